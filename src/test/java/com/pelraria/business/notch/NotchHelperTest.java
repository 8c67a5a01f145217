package com.pelraria.business.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;

import com.pelraria.business.notch.base.NotchProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotchHelperTest {

    @Test
    public void cutoutTheWindowReportsIsTheNotchAndTheContentGoesUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // With no cutout reported yet, both helpers see no notch and a height of 0.
        assertFalse(new PieNotchHelper().hasNotch(window));
        assertEquals(0, new PieNotchHelperAlt().getNotchHeight(window));

        // The window manager reports a cutout 90 px high at the top of the display.
        ViewRootImpl root = window.getDecorView().getViewRootImpl();
        // Works on a copy of the controller's current state, so only the cutout changes.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        // The top safe inset of 90 is the height both helpers must report; the bounding rect sits
        // in the top 90 px.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(100, 0, 220, 90), null, null));
        root.getInsetsController().onStateChanged(state);
        // The state change is handled on the main looper, so it runs before the window is queried.
        shadowOf(Looper.getMainLooper()).idle();

        for (NotchProvider helper : new NotchProvider[]{new PieNotchHelper(), new PieNotchHelperAlt()}) {
            assertTrue(helper.hasNotch(window));
            assertEquals(90, helper.getNotchHeight(window));
        }
        // Applying the mode lets content go under the cutout: short-edges mode plus the
        // layout-fullscreen flag.
        new PieNotchHelper().applyNotchMode(activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    @Test
    public void vendorFeatureOrATallStatusBarMeansANotch() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // Without the vendor feature the helper reports no notch and a height of 0.
        assertFalse(new OppoNotchHelper().hasNotch(window));
        assertEquals(0, new OppoNotchHelper().getNotchHeight(window));
        assertFalse(new VivoNotchHelper().hasNotch(window));
        // At the default density the status bar is not above the 80 px line.
        assertFalse(new DefaultNotchHelper().hasNotch(window));

        // The Oppo helper keys on this system feature alone; once it is present it reports 24.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(new OppoNotchHelper().hasNotch(window));
        assertEquals(24, new OppoNotchHelper().getNotchHeight(window));

        // 24 dp at 4 px a dp: a status bar taller than 80 px holds a notch.
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        assertEquals(96, new DefaultNotchHelper().getNotchHeight(window));
        assertTrue(new DefaultNotchHelper().hasNotch(window));
    }
}
