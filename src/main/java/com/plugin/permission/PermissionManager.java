/*
 * Runs Android runtime permission requests through one shared instance that keeps the current
 * activity, permission, mode and callbacks between a request and its result. For one permission,
 * judgePermissionState checks the grant. If it is denied, a value stored per permission in the
 * "permissionData" preferences decides whether to show a localized explanation dialog, whose
 * button starts the system request, or to report code 2 at once. The host activity must forward
 * onRequestPermissionsResult to setRequestPermissionsResult, which uses mState to choose between
 * the single-permission codes and the all-or-nothing done flag. setPermissionCallback stores a
 * code for the current permission and, for 2, shows a reminder dialog whose button hands control
 * to secondConfirm.
 */
package com.plugin.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.plugin.language.DynamicSetLanguage;

public class PermissionManager {

    /**
     * Created lazily by getInstance. All request state lives in this one instance, so a second
     * request started before the first result arrives overwrites the fields the result handler
     * reads.
     */
    private static PermissionManager sInstance;

    public static final String[] GAME_PERMISSION = new String[]{
    };

    /**
     * 以下三组用于权限分组申请
     */
    public static final String[] GAME_split1 = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final String[] GAME_split2 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    public static final String[] GAME_split3 = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Both single and multiple requests use this code, and setRequestPermissionsResult ignores a
     * result that carries any other code.
     */
    private static final int REQUEST_CODE_DEFAULT = 36639;

    private static final String TAG = "FitfunSDK";

    /**
     * A value of 1 selects single-permission handling in setRequestPermissionsResult, and any
     * other value sends the result to mPermissionCallbackAll. It starts at 1 and each judge call
     * overwrites it.
     */
    private int mState = 1;

    public Activity mActivity;

    private String mPermission;

    private String title;
    private String message;
    private String button;
    /**
     * Holds the localized name that getState works out for mPermission; both dialogs read it when
     * building their message.
     */
    private String state;

    public PermissionCallback mPermissionCallback;

    public PermissionCallbackAll mPermissionCallbackAll;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static PermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (PermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 第一次询问权限弹出,自己写的那个.
     */
    public void openExplainDialog() {
        Logcat.showInfo("activity="+mActivity);
        // getState must run before the message is built, because the generic branch concatenates
        // state.
        getState();
        title = DynamicSetLanguage.stringFormat(mActivity,"permission_hint");
        // Camera, storage and location have their own texts. Any other permission gets the generic
        // start + state + end text. A permission that getState does not map is named as it is.
        if(mPermission.equals(Manifest.permission.CAMERA)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_canmera");
        } else if(mPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_storage");
        } else if(mPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_location");
        } else {
            // Example: for RECORD_AUDIO, state is the localized "audio" text, so the message is
            // the start text, then that name, then " . \n", then the end text.
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_start") + state + " . \n" +
                    DynamicSetLanguage.stringFormat(mActivity,"permission_explain_end");
        }
        button = DynamicSetLanguage.stringFormat(mActivity,"confirm");
        // The dialog theme is looked up by the resource name "permissionAlertDialog" through
        // ResourceUtil.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, ResourceUtil.getStyleId(mActivity,"permissionAlertDialog"));
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Not cancelable, so the button is the only way out, and that button always starts the
        // system request.
        dialog.setCancelable(false);
        dialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //去调用standard系统弹窗
                ActivityCompat.requestPermissions(mActivity, new String[]{mPermission}, REQUEST_CODE_DEFAULT);
            }
        });
        dialog.show();
    }

    /**
     * 获取提示语的状态
     */
    private void getState() {
        // The mapping has two steps: permission to index, then index to localized name. An unknown
        // permission keeps -1 and is named by itself.
        int state1 = -1;
        // mPermission must already be set, as judgePermissionState does; a switch on a null String
        // throws NullPointerException.
        switch (mPermission) {
            case Manifest.permission.CAMERA:
                state1 = 0;
                break;
            case Manifest.permission.RECORD_AUDIO:
                state1 = 1;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                state1 = 2;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                state1 = 3;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                state1 = 4;
                break;
            default:
                break;
        }

        switch (state1) {
            case 0:
                state = DynamicSetLanguage.stringFormat(mActivity,"camera");
                break;
            case 1:
                state = DynamicSetLanguage.stringFormat(mActivity,"audio");
                break;
            case 2:
                state = DynamicSetLanguage.stringFormat(mActivity,"phone");
                break;
            case 3:
                state = DynamicSetLanguage.stringFormat(mActivity,"location");
                break;
            case 4:
                state = DynamicSetLanguage.stringFormat(mActivity,"storage");
                break;
            default:
                // Example: ACCESS_COARSE_LOCATION is not mapped, so the message shows the raw
                // permission string.
                state = mPermission;
                break;
        }
    }

    /**
     * 此为如果用户勾选了拒绝并且我没有权限时再弹出的确认框
     */
    public void showRemindDialog() {
        // Chooses the same message as openExplainDialog, except that the generic branch ends with
        // the "message_public" text.
        getState();

        title = DynamicSetLanguage.stringFormat(mActivity,"permission_hint");

        if(mPermission.equals(Manifest.permission.CAMERA)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_canmera");
        } else if(mPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_storage");
        } else if(mPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_location");
        } else {
            message = DynamicSetLanguage.stringFormat(mActivity,"permission_explain_start") + state + " . \n" +
                    DynamicSetLanguage.stringFormat(mActivity,"message_public");
        }
        button = DynamicSetLanguage.stringFormat(mActivity,"confirm");

        Log.i(TAG, "message=" + message);

        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, ResourceUtil.getStyleId(mActivity,"permissionAlertDialog"));
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //去设置中权限申请返回值
                mPermissionCallback.secondConfirm(mActivity);
            }
        });
        dialog.show();
    }

    /**
     * 检测是否提示
     */
    private boolean checkIsShowPermission(String permission) {
        SharedPreferences data = mActivity.getSharedPreferences("permissionData", Context.MODE_PRIVATE);
        // A missing key reads as 1, so a permission never saved counts as show. Only a stored 2
        // returns false; any other saved code, such as 0, returns true.
        int permissionValue = data.getInt(permission, 1);
        Log.i(TAG, "permissionValue=" + permissionValue);
        if (permissionValue != 2) {
            return true;
        }
        return false;
    }

    /**
     * 保存状态
     */
    private void saveIsShowPermission(String permission, int code) {
        // Keys are permission strings in the same "permissionData" file that checkIsShowPermission
        // reads. apply writes to disk asynchronously, but the new value can be read back at once.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("permissionData", Context.MODE_PRIVATE).edit();
        editor.putInt(permission, code);
        editor.apply();
    }

    /**
     * 询问系统权限，询问前先看本地保存的状态值
     *
     * @param activity
     * @param state1
     */
    public void judgePermissionState(final Activity activity, final String permission, int state1, final PermissionCallback permissionCallback) {
        // All four fields are stored before branching because the dialog, its button and
        // setRequestPermissionsResult read them later.
        mState = state1;
        mActivity = activity;
        mPermission = permission;
        mPermissionCallback = permissionCallback;
        // When the permission is granted, or the device is below Android 6.0, code 0 is reported
        // at once with no dialog.
        if (!judgePermissionAuthorize(activity, permission)) {
            Logcat.showInfo("权限检测：用户拒绝权限:" + permission);
            //用户已拒绝：判断提示状态,false即2,true即1
            if(checkIsShowPermission(permission)) {
                //用户第一禁止时,直接调用自己的那个弹窗.
                openExplainDialog();
            } else {
                //禁止两次了
                callback(2);
            }
        } else {
            Logcat.showInfo("权限检测：用户同意权限:" + permission);
            callback(0);
        }
    }

    /**
     * 询问系统权限全部
     *
     * @param permissions
     * @param activity
     * @param state1
     */
    public void judgePermissionStateAll(String[] permissions, final Activity activity, int state1, final PermissionCallbackAll permissionCallbackAll) {
        // The caller should pass a value other than 1 so the result reaches done; a 1 would send
        // it to the single-permission callback instead.
        mState = state1;
        mPermissionCallbackAll = permissionCallbackAll;
        // Requests the whole array, including entries that are already granted.
        if (!judgePermissionAuthorize(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_DEFAULT);
        } else {
            Logcat.showInfo("权限检测：用户同意权限1");
            mPermissionCallbackAll.done(true);
        }
    }

    /**
     * 判断权限是否开启
     *
     * @param context
     * @return
     */
    public boolean judgePermissionAuthorize(final Context context, String permission) {
        // Below API 23 permissions are granted at install, so true is returned without a check.
        if (isMarshmallow()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Logcat.showInfo("权限检测：用户拒绝权限1:" + permission);
                return false;
            } else {
                Logcat.showInfo("权限检测：用户同意权限1:" + permission);
                return true;
            }
        } else {
            Logcat.showInfo("6.0以下");
            return true;
        }
    }

    /**
     * 判断多个权限是否开启
     *
     * @param context
     * @return
     */
    public boolean judgePermissionAuthorize(final Context context, String[] permissions) {
        if (isMarshmallow()) {
            // Returns false at the first permission that is not granted; an empty array returns
            // true.
            for (String permission : permissions) {
                //循环去判断多个权限，如果全部同意再执行
                Logcat.showError("权限申请开始");
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            Logcat.showInfo("6.0以下");
            return true;
        }
    }

    /**
     * Activity的onRequestPermissionsResult调用
     */
    public void setRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes are ignored, so other requests made by the activity
        // pass through untouched.
        if (REQUEST_CODE_DEFAULT == requestCode) {
            if(mState == 1) {
                //单个权限询问
                if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    Logcat.showInfo("请求权限回调：用户同意获取该系统权限");
                    callback(0);
                } else {
                    Logcat.showInfo("请求权限回调：用户拒绝获取该系统权限");
                    // Both rationale branches report 2; only a null mPermission reports 1.
                    if (mPermission != null) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermission)) {
                            Log.i(TAG, "该权限是:" + mPermission);
                            callback(2);
                        } else {
                            Log.i(TAG, "该权限是:" + mPermission + ",调用弹窗提醒玩家");
                            callback(2);
                        }
                    } else {
                        Log.i(TAG, "该权限是: mPermission为null");
                        callback(1);
                    }
                }
            } else {
                //多次多个权限询问
                boolean per = verifyPermissions(grantResults);
                mPermissionCallbackAll.done(per);
            }
        }
    }

    /**
     * 多次请求权限回调，有一个不同意就return
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限回调
     *
     * @param code 对应情况code
     */
    private void callback(int code) {
        // Codes sent: 0 granted, 2 denied, 1 when no permission was recorded. With no callback
        // set, the result is only logged.
        if (null != mPermissionCallback) {
            //申请回调
            mPermissionCallback.permissionCallback(mActivity, code);
        } else {
            Log.i(TAG, "mPermissionCallback 为null");
        }
    }

    /**
     * 是否为6.0以上
     *
     * @return true is
     */
    private boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The host calls this with a code, which is stored for the current permission so that
     * checkIsShowPermission sees it on the next request. A code of 2 suppresses later explanation
     * dialogs and also shows the reminder dialog now.
     */
    public void setPermissionCallback(int code) {
        Logcat.showInfo("检测权限，code="+code);
        saveIsShowPermission(mPermission, code);
        if(code == 2) {
            showRemindDialog();
        }
    }

}
