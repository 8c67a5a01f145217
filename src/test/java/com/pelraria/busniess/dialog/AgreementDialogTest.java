package com.pelraria.busniess.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.busniess.nativeh5.view.activity.NoTitleH5Activity;
import com.pelraria.common.version.AppInitializer;
import com.pelraria.lib.common.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    private final List<String> choices = new ArrayList<>();
    private Activity activity;
    private AgreementDialog dialog;

    /** The throttle's last click may come from another test, on a clock that starts again. */
    @Before
    @After
    public void forgetLastClick() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastAllowed");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE rather than MIN_VALUE itself. If the throttle subtracts this from
        // the current time, the difference stays positive and far past any window, where MIN_VALUE
        // would wrap negative.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Before
    public void setUp() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener below records each choice in order, so the tests can assert both which
        // choices fired and how many.
        dialog = new AgreementDialog(activity, R.style.WeslyDialog);
        dialog.setListener(new AgreementDialog.Listener() {
            @Override
            public void onDisagree() {
                choices.add("disagree");
            }

            @Override
            public void onAgree() {
                choices.add("agree");
            }
        });
        dialog.show();
    }

    /** Past the click throttle. */
    private static void later() {
        // Two seconds of main-thread time, so a click after an earlier one is not dropped by the
        // throttle that all these views share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void agreeShowsTheTickThenAgreesASecondLater() {
        // The tick shows at once, but the agree callback waits about a second. At 900 ms nothing
        // has fired; by 1100 ms it has, exactly once.
        dialog.findViewById(R.id.rl_privacy_agree).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_privacy_agree_selected).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(choices.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("agree"), choices);
    }

    @Test
    public void disagreeKeepsTheDialogAndTheLinksOpenTheDocuments() {
        // Disagree reports at once and leaves the dialog open.
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertEquals(List.of("disagree"), choices);
        assertTrue(dialog.isShowing());

        // Without this, the policy-link click would fall inside the throttle window opened by the
        // disagree click.
        later();
        dialog.findViewById(R.id.tv_privacy_policy).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoTitleH5Activity.class.getName(), opened.getComponent().getClassName());
        // The document's address travels in the "url" extra of the page activity's intent.
        assertEquals(ApiUrls.privacyPolicyUrl, opened.getStringExtra("url"));
        assertTrue(dialog.isShowing());
    }
}
