/*
 * Checks that a stored language kind drives both the application locale and the texts that
 * DynamicSetLanguage looks up by key, starting from the en-rUS default.
 */
package com.plugin.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Switch_languageTest {

    @Test
    public void storedKindBecomesTheAppLocaleAndItsTexts() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("en-rUS", Switch_language.getLanguageKind());
        assertEquals("OK", DynamicSetLanguage.stringFormat(app, "confirm"));

        Switch_language.setLanguageKind("zh-rCN");
        assertEquals("zh-rCN", Switch_language.getLanguageKind());
        List<Integer> states = new ArrayList<>();
        // dynamicSet applies the stored kind to the application's configuration and reports one
        // state through its callback, which the test expects to be 0.
        DynamicSetLanguage.dynamicSet(app, (context, state) -> states.add(state));
        assertEquals(List.of(0), states);
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals("确定", DynamicSetLanguage.stringFormat(app, "confirm"));
        assertEquals("网络未连接", DynamicSetLanguage.stringFormat(app, "NetworkConnected"));

        Switch_language.setLanguageKind("en-rGB");
        // changeAppLanguage is expected to report 1, so states becomes [0, 1]; en-rGB maps to
        // Locale.UK and the confirm text returns to English.
        Switch_language.changeAppLanguage(result -> states.add(result));
        assertEquals(List.of(0, 1), states);
        assertEquals(Locale.UK, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals("OK", DynamicSetLanguage.stringFormat(app, "confirm"));
    }
}
