package com.plugin.permission;

public interface PermissionCallbackAll {
    void done(boolean verifySucessState);
}
