/*
 * Loads name/value settings from an XML asset into a static map and serves them through static
 * methods backed by a lazily created singleton. init parses the asset's property elements into the
 * map, replacing what was there. getConfig returns the stored value or the caller's default, and
 * isConfigExist checks presence. The map is created by the private constructor, so it exists only
 * after a method that calls getInstance has run.
 */
package com.plugin.config;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginConfig {
    /**
     * Known keys; each string must match the name attribute used in the XML asset.
     */
    public class ConfigKey {
        public static final String IS_NEED_SPLASH_SCREEN = "is_need_splash_sreen";
        public static final String SPLASH_SCREEN_DELAY_MILLIS = "splash_screen_delay_millis";
        public static final String IS_SDK_SHARE = "is_sdk_share";
    }

    private static final String CONFIG_PATH = "fitfun_plugin_config.xml";
    // xml 键值
    private static final String CONFIG_ELEMENT_TAG = "property";
    private static final String CONFIG_PROPERTY_KEY_NAME = "name";
    private static Map<String, String> m_config_map;

    public static String getConfig(String key, String default_value) {
        return getInstance().getProperty(key, default_value);
    }


    /**
     * Writes to the map directly without calling getInstance, so before init, getConfig or
     * isConfigExist has run the map is still null and this throws.
     */
    public static void putConfig(String key, String value) {
        m_config_map.put(key, value);
    }


    public static boolean isConfigExist(String key) {
        return getInstance().isPropertyExist(key);
    }

    public static boolean init(Context context) {
        return getInstance().loadConfig(context);
    }

    private static PluginConfig s_instance;

    /**
     * Lazy creation that takes the class lock only while the instance is still null.
     */
    private static PluginConfig getInstance() {
        if (null == s_instance) {
            synchronized (PluginConfig.class) {
                if (null == s_instance) {
                    s_instance = new PluginConfig();
                }
            }
        }
        return s_instance;
    }

    private PluginConfig() {
        m_config_map = new HashMap<>();
    }

    private boolean loadConfig(Context context) {
        if (null == context) {
            return false;
        }

        try (InputStream inputStream = context.getAssets().open(CONFIG_PATH)) {
            // Cleared only after the asset opens; if parsing fails midway, the map keeps the
            // entries read so far and init returns false.
            m_config_map.clear();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only property elements count; nextText reads their text body, and a repeated
                // name keeps the last value.
                if (eventType == XmlPullParser.START_TAG
                        && CONFIG_ELEMENT_TAG.equals(parser.getName())) {
                    String key_name = parser.getAttributeValue(null,
                            CONFIG_PROPERTY_KEY_NAME);
                    String value_string = parser.nextText();
                    m_config_map.put(key_name, value_string);
                }
                eventType = parser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * A present key wins even if its stored value is empty; only an absent key yields
     * default_value.
     */
    private String getProperty(String key, String default_value) {
        if (isPropertyExist(key)) {
            return m_config_map.get(key);
        }
        return default_value;
    }


    private boolean isPropertyExist(String key) {
        return m_config_map.containsKey(key);
    }


}
