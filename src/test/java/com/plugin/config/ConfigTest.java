/*
 * Covers the two config stores. PluginConfig loads key/value pairs from an asset. When the asset
 * cannot be opened, init returns false and leaves the current map as it is; a successful init
 * replaces the map and so drops entries added at runtime. PublicConfig keeps separate maps chosen
 * by an index: map 2 is filled at start-up, and map 1 stays empty until init loads the public
 * asset into it.
 */
package com.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void pluginConfigReadsItsAssetAndKeepsTheMapWhenTheAssetIsMissing() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PluginConfig.isConfigExist("is_need_splash_sreen"));
        // The asset's value wins over the supplied default.
        assertEquals("false", PluginConfig.getConfig("is_need_splash_sreen", "true"));
        assertEquals("AND_00000005", PluginConfig.getConfig("ChannelID", "AND_00000005"));

        PluginConfig.putConfig("resProxy", "http://example.com/{0}");
        // Pointing getAssets at the system resources makes the plug-in's asset unreadable without
        // changing the real application.
        Context withoutAsset = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertFalse(PluginConfig.init(withoutAsset));
        // A failed init keeps the entry that putConfig added at runtime.
        assertEquals("http://example.com/{0}", PluginConfig.getConfig("resProxy", ""));

        assertTrue(PluginConfig.init(app));
        assertFalse(PluginConfig.isConfigExist("resProxy"));
    }

    @Test
    public void publicConfigKeepsTwoMaps() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            assertEquals("127.0.0.1:18090", PublicConfig.getConfig(PublicConfig.SDK_URL, 2));
            assertFalse(PublicConfig.isConfigExist(PublicConfig.SDK_URL, 1));
            // An absent key or an unloaded map gives an empty string, not null.
            assertEquals("", PublicConfig.getConfig(PublicConfig.SDK_URL, 1));
            assertEquals("", PublicConfig.getConfig("noSuchKey", 2));

            assertTrue(PublicConfig.init(app, PublicConfig.PUBLIC_MAP_PATH, 1));
            assertEquals("10001", PublicConfig.getConfig("appId", 1));
            // clear() empties both maps at once.
            PublicConfig.clear();
            assertFalse(PublicConfig.isConfigExist("appId", 1));
            assertFalse(PublicConfig.isConfigExist("appId", 2));
        } finally {
            // Reloads map 2 from the asset so the static state left for later tests matches
            // start-up.
            PublicConfig.init(app, PublicConfig.PUBLIC_MAP_PATH, 2);
        }
    }
}
