/*
 * Loads string elements from an XML asset into one of two static maps and looks keys up in the
 * same map. Every public method first stores its int argument in the shared mValue, and the
 * private load and lookup methods read that field: 1 selects m_config_map, any other value selects
 * mPublicMap. A lookup therefore uses the map chosen by the most recent public call. A missing key
 * is logged and returned as an empty string.
 */
package com.plugin.config;

import android.content.Context;
import android.util.Xml;

import com.myandroid.utils.Logcat;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PublicConfig {
    private static final String CONFIG_PROPERTY_KEY_NAME = "name";
    private static final String CONFIG_ELEMENT_TAG = "string";

    /**
     * Public static maps filled only by loadConfig; clear empties both at once.
     */
    public static Map<String, String> m_config_map = new HashMap<>();
    public static Map<String, String> mPublicMap = new HashMap<>();
    public static final String PUBLIC_MAP_PATH = "fitfun_plugin_config_public.xml";
    public static final String SDK_URL = "sdk_url";
    private static int mValue;

    public static String getConfig(String key, int value) {
        mValue = value;
        return getInstance().getProperty(key);
    }

    public static void clear() {
        m_config_map.clear();
        mPublicMap.clear();
    }


    public static boolean isConfigExist(String key, int value) {
        mValue = value;
        return getInstance().isPropertyExist(key);
    }

    public static boolean init(Context context, String filePath, int value) {
        mValue = value;
        return getInstance().loadConfig(context, filePath);
    }

    private static PublicConfig s_instance;

    private synchronized static PublicConfig getInstance() {
        if (null == s_instance) {
            s_instance = new PublicConfig();
        }
        return s_instance;
    }

    private boolean loadConfig(Context context, String filePath) {
        if (null == context) {
            return false;
        }
        // Neither map is cleared first, so loading again adds to the existing entries and
        // overwrites repeated names.
        try (InputStream inputStream = context.getAssets().open(filePath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if ((eventType == XmlPullParser.START_DOCUMENT || eventType == XmlPullParser.START_TAG)
                        && CONFIG_ELEMENT_TAG.equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, CONFIG_PROPERTY_KEY_NAME);
                    String text = parser.nextText();
                    // Example: init(ctx, path, 1) fills m_config_map, while init(ctx,
                    // PUBLIC_MAP_PATH, 2) fills mPublicMap.
                    if (mValue == 1) {
                        m_config_map.put(name, text);
                    } else {
                        mPublicMap.put(name, text);
                    }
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
     * Example: getConfig("sdk_url", 2) reads mPublicMap; if the key is absent it returns "" rather
     * than null.
     */
    private String getProperty(String key) {
        if (isPropertyExist(key)) {
            if (mValue == 1) {
                return m_config_map.get(key);
            }
            return mPublicMap.get(key);
        }

        Logcat.showInfo("map中无该key,mValue=" + mValue);
        return "";
    }


    private boolean isPropertyExist(String key) {
        if (mValue == 1) {
            return m_config_map.containsKey(key);
        }
        return mPublicMap.containsKey(key);
    }
}
