package com.plugin.snapshot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
