/*
 * Walks the PermissionManager singleton through its explain-then-request flow on a plain
 * Robolectric activity. judgePermissionState first shows an explanation dialog, and its positive
 * button triggers the system request. setRequestPermissionsResult then turns the result into a
 * code passed to PermissionCallback: 0 when granted, 2 when denied. judgePermissionStateAll
 * reports a single boolean for a whole group. resetPlugin in setUp gives every test a fresh
 * singleton.
 */
package com.plugin.permission;

import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.resetPlugin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * The request code the manager is expected to pass to the system request and to accept back;
     * results under any other code are ignored.
     */
    private static final int REQUEST_CODE = 36639;

    /**
     * Records every callback in order as "code N" or "secondConfirm", so tests can assert the
     * exact sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private PermissionManager manager;

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void permissionCallback(Activity activity, int code) {
            calls.add("code " + code);
        }

        @Override
        public void secondConfirm(Activity activity) {
            calls.add("secondConfirm");
        }
    };

    @Before
    public void setUp() {
        resetPlugin();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = PermissionManager.getInstance();
    }

    /**
     * Clicks the positive button of the newest alert dialog and drains the looper so the click's
     * follow-up work runs before the next assertion.
     */
    private static void pressLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void explainThenSystemPromptThenRememberedRefusal() {
        manager.judgePermissionState(activity, Manifest.permission.CAMERA, 1, callback);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission request", shadowOf(explain).getTitle());
        assertEquals("The camera is used to take pictures for your avatar.", shadowOf(explain).getMessage());
        pressLatestDialog();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(REQUEST_CODE, request.requestCode);

        // A denial yields code 2. Handing that code back through setPermissionCallback shows the
        // explanation again, and confirming it calls secondConfirm.
        manager.setRequestPermissionsResult(REQUEST_CODE, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("code 2"), calls);
        // as GamePlayerProxyActivity.permissionCallback does
        manager.setPermissionCallback(2);
        assertEquals("The camera is used to take pictures for your avatar.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        pressLatestDialog();
        assertEquals(List.of("code 2", "secondConfirm"), calls);

        // Once the permission has been refused, asking again answers code 2 at once with no
        // dialog, and a result under the wrong request code adds no call.
        ShadowAlertDialog.reset();
        manager.judgePermissionState(activity, Manifest.permission.CAMERA, 1, callback);
        assertEquals("code 2", calls.get(2));
        manager.setRequestPermissionsResult(REQUEST_CODE + 1, new String[0], new int[0]);
        assertEquals(3, calls.size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // When the permission is actually granted, judging it reports code 0 straight away.
        manager.judgePermissionState(activity, Manifest.permission.CAMERA, 1, callback);
        assertEquals("code 0", calls.get(calls.size() - 1));
    }

    @Test
    public void grantedAtThePromptIsZeroAndUnknownPermissionIsOne() {
        // A permission without its own text gets a generic message that names its group, here
        // "phone".
        manager.judgePermissionState(activity, Manifest.permission.READ_PHONE_STATE, 1, callback);
        assertEquals("The game needs the permission: phone . \nPlease allow it in the next prompt.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        pressLatestDialog();
        manager.setRequestPermissionsResult(REQUEST_CODE, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("code 0"), calls);

        // A fresh instance gets a denied result with an empty permission list and reports code 1.
        // mPermissionCallback is set directly because no judge call has stored a callback.
        resetPlugin();
        PermissionManager fresh = PermissionManager.getInstance();
        fresh.mPermissionCallback = callback;
        fresh.setRequestPermissionsResult(REQUEST_CODE, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("code 1", calls.get(1));
    }

    @Test
    public void allAtOnceIsDoneOnlyWhenEveryPermissionIsGranted() {
        List<Boolean> done = new ArrayList<>();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // judgePermissionStateAll asks for every listed permission in one request with no
        // explanation dialog, and reports false if any of them is denied.
        manager.judgePermissionStateAll(permissions, activity, 2, done::add);
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        manager.setRequestPermissionsResult(REQUEST_CODE, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), done);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // When every permission is already granted it reports true without a new request, so the
        // last request is still the same object.
        manager.judgePermissionStateAll(permissions, activity, 2, done::add);
        assertEquals(List.of(false, true), done);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
