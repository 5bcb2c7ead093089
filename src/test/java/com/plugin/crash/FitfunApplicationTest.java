/*
 * Confirms that creating the Robolectric application runs the plug-in's start-up before any test
 * code. After it, the static application reference, both config stores, a US locale, the crash
 * handler as the default uncaught-exception handler and the xUtils app are all in place.
 */
package com.plugin.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.plugin.config.PluginConfig;
import com.plugin.config.PublicConfig;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class FitfunApplicationTest {

    @Test
    public void startUpInitialisesEverything() {
        // The cast only succeeds because the test application is FitfunApplication.
        FitfunApplication app = (FitfunApplication) RuntimeEnvironment.getApplication();
        assertSame(app, FitfunApplication.sApplication);
        assertEquals("false", PluginConfig.getConfig("is_need_splash_sreen", "missing"));
        assertEquals("10001", PublicConfig.mPublicMap.get("appId"));
        assertEquals(Locale.US, app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof FitfunCrashHandler);
        assertNotNull(x.app());
    }
}
