package com.plugin.language;

import android.content.Context;

/**
 * Applies the stored language at start-up and reads texts in the app's current language.
 */
public class DynamicSetLanguage {

    /**
     * Reports state 0 when a language was applied, 1 when none was.
     */
    public static void dynamicSet(final Context context, final dynamicCallback callback) {
        Switch_language.changeAppLanguage(new Switch_language.changeLanguageCallBack() {
            @Override
            public void onCallBack(int result) {
                if (callback != null) {
                    callback.onCallback(context, result == 1 ? 0 : 1);
                }
            }
        });
    }

    /**
     * The string resource named key. Switch_language sets the language on the application's
     * resources, so the text is read from those.
     */
    public static String stringFormat(Context context, String key) {
        Context app = context.getApplicationContext();
        return app.getResources().getString(app.getResources().getIdentifier(key, "string", app.getPackageName()));
    }

    public interface dynamicCallback {
        void onCallback(Context context, int state);
    }
}
