package com.plugin.permission;

import android.app.Activity;

public interface PermissionCallback {
    /** code 0 granted, 2 refused, 1 refused with no permission recorded. */
    void permissionCallback(Activity activity, int code);

    void secondConfirm(Activity activity);
}
