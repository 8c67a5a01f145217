package com.pelraria.business.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.pelraria.business.AppHolder;
import com.pelraria.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * JUnit makes a new instance per test, so clicks starts empty in each.
     */
    private final List<String> clicks = new ArrayList<>();
    private final DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
        @Override
        public void onLeftClick(String content) {
            clicks.add("left:" + content);
        }

        @Override
        public void onRightClick(String content) {
            clicks.add("right:" + content);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fails the test unless the latest dialog is showing.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmDialogHandsTheContentToTheTappedSideAndCloses() {
        // The helper returns the dialog unshown; show() is needed.
        DialogHelper.showConfirmDialog(activity, "切换账号？", "switch", callback).show();
        Dialog dialog = shown();
        assertEquals("切换账号？", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        // The right button passes this dialog's content, "switch", and dismisses it.
        dialog.findViewById(R.id.text_right).performClick();
        assertFalse(dialog.isShowing());

        DialogHelper.showNonCancelableDialog(activity, "t", "bind", callback).show();
        // The close icon counts as a left click carrying the content "bind".
        shown().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("right:switch", "left:bind"), clicks);
    }

    @Test
    public void singleButtonDialogMapsCloseToLeftAndConfirmToRight() {
        CommonSingleBtnDialog single = DialogHelper.showSingleButtonDialog(activity, "t", "reload", callback);
        single.show();
        shown().findViewById(R.id.text_right).performClick();
        assertFalse(single.getDialog().isShowing());
        DialogHelper.showSingleButtonDialog(activity, "t", "later", callback).show();
        shown().findViewById(R.id.iv_close).performClick();
        // substring(6) drops "right:" (6 characters), leaving only the content.
        assertEquals("reload", clicks.get(0).substring(6));
        assertEquals("left:later", clicks.get(clicks.size() - 1));
    }
}
