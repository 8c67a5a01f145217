package com.pelraria.business.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Adds nothing, so every check is of BaseActivity itself. It is public static so Robolectric
     * can instantiate it.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void screenRegistersShowsLoadingAndRoutesOnePermissionResult() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        // setup() runs create, start, postCreate, resume and visible, which is when the registry
        // records the screen.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, ActivityRegistry.getTopActivity());
        // The registry is keyed by the canonical class name.
        assertTrue(ActivityRegistry.contains(Screen.class.getCanonicalName()));

        screen.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        screen.dismissLoadingDialog();
        assertFalse(loading.isShowing());

        final List<String> results = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied() {
                results.add("denied");
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        PermissionManager.getInstance().requestPermissions(screen, camera, callback);
        // The result is delivered by hand; Robolectric shows no permission prompt.
        screen.onRequestPermissionsResult(9999, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // The callback is consumed by the first result.
        screen.onRequestPermissionsResult(9999, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, no request is made and the callback runs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager.getInstance().requestPermissions(screen, camera, callback);
        // Only one "denied" and one "granted": the second result added nothing, and "granted" came
        // from the third request.
        assertEquals(List.of("denied", "granted"), results);

        screen.finish();
        // finish() alone clears the current activity; the top activity stays until destroy.
        assertNull(ActivityRegistry.getCurrentActivity());
        controller.pause().stop().destroy();
        assertNull(ActivityRegistry.getTopActivity());
    }
}
