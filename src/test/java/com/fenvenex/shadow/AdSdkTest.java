package com.fenvenex.shadow;

import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drarelin.cy.kantu.android.R;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.c.AppListReporter;
import com.fenvenex.shadow.c.LinkUrlConfig;
import com.fenvenex.shadow.dialog.BaseRewardDialog;
import com.fenvenex.shadow.dialog.PigRewardDialog;
import com.fenvenex.shadow.impl.ShadowHost;
import com.fenvenex.shadow.mediation.view.RoundImageView;
import com.fenvenex.shadow.widget.NAlphaLineFrameLayout;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.busniess.welcome.init.AdSdkInitializer;
import com.pelraria.common.entity.ShowAdDiaEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * A bare BaseActivity, so the dialog has a real top screen to attach to.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void aSignInRewardShowsItsAmountsOverTheTopScreenAndClosesOnItsCountdown() throws Exception {
        // Built and resumed before the reward, so it is the top screen.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        reward(new ShowAdDiaEntity(10, 5, 0, "bigcheckin", "2", 0L));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PigRewardDialog);
        // The dialog is built on the top activity, not on the application.
        assertSame(screen.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(dialog.isShowing() && BaseRewardDialog.isDialogShowing);
        assertEquals("签到成功，获得10金币和5仙豆", text(dialog, R.id.adv_header_desc));
        // The countdown starts at 3 seconds.
        assertEquals("3秒后关闭", text(dialog, R.id.adv_header_close));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adv_double_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.adv_material_view).getVisibility());

        // Still 3 before any time passes.
        assertEquals("3秒后关闭", text(dialog, R.id.adv_header_close));
        // Four seconds of main-looper time; the dialog is gone while the label still reads 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1秒后关闭", text(dialog, R.id.adv_header_close));
        assertFalse(dialog.isShowing() || BaseRewardDialog.isDialogShowing);

        // Type 1: no more ads to watch, so no double button; a single amount.
        reward(new ShowAdDiaEntity(0, 0, 7, "bigcheckin", "1", 0L));
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("签到成功，获得7灵果", text(single, R.id.adv_header_desc));
        assertEquals(View.GONE, single.findViewById(R.id.adv_double_ll).getVisibility());
        single.dismiss();
        // Torn down so the next test starts without this screen.
        screen.pause().stop().destroy();
    }

    @Test
    public void urlJsonAddressesReplaceTheDefaults() throws Exception {
        // Serves url.json and the report endpoints.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AdSdkInitializer.init(app);
        String defaultUrl = ShadowHost.getInstance().getHostConfig().getAppListUrl();
        assertEquals("https://applist.log.kantu.test/adlink/applist", defaultUrl);
        // The fetch runs in the background, so wait until the address changes.
        await(() -> !defaultUrl.equals(LinkUrlConfig.getInstance().getAppListUrl()));
        assertEquals("http://sdk-link.example/adlink/applist", LinkUrlConfig.getInstance().getAppListUrl());
        assertEquals("http://sdk-link.example/adlink/location", LinkUrlConfig.getInstance().getLocationUrl());
    }

    @Test
    public void theAppListGoesUpWithTheInstalledPackagesAtMostOnceAnHour() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.othergame";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        // Counted first, since earlier tests may have called it too.
        int before = StubServer.calls("/adlink/applist").size();

        // Cleared so the wait below sees only this call's list.
        StubServer.state().remove("applist");
        AppListReporter.report();
        // the server records a call before it handles it: wait for the list it keeps
        await(() -> StubServer.state().get("applist") != null);
        assertEquals(before + 1, StubServer.calls("/adlink/applist").size());
        @SuppressWarnings("unchecked")
        List<String> packages = (List<String>) StubServer.state().get("applist");
        assertTrue(packages.contains(app.getPackageName()) && packages.contains("com.example.othergame"));

        AppListReporter.report();
        // Gives a call that should not happen time to arrive.
        Thread.sleep(500);
        assertEquals(before + 1, StubServer.calls("/adlink/applist").size());

        // Moving the stored time back 61 minutes gets past the hourly limit.
        SdkWrapper.getInstance().putLong(app, "xm_applist_last_report_time", System.currentTimeMillis() - 61 * 60 * 1000L);
        AppListReporter.report();
        await(() -> StubServer.calls("/adlink/applist").size() == before + 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornerRadiiSetAfterLayoutRoundTheCornersAtOnce() {
        // Native graphics mode, so drawing produces real pixels.
        RoundImageView image = new RoundImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.layout(0, 0, 100, 100);
        // Radii set after layout must take effect without another layout.
        image.setCornerRadius(new float[]{20, 20, 20, 20});
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        image.draw(canvas);
        canvas.restoreToCount(1);
        assertEquals(Color.RED, picture.getPixel(50, 50));
        // The corner pixel is cut away while the centre keeps the colour.
        assertEquals(0, Color.alpha(picture.getPixel(1, 1)));
    }

    @Test
    public void theRingsPulseAgainWhenTheirViewIsAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        NAlphaLineFrameLayout rings = new NAlphaLineFrameLayout(activity);
        content.addView(rings);
        // Detached and attached again; the pulse must restart.
        content.removeView(rings);
        content.addView(rings);
        // Cleared so only invalidation after the re-attach counts.
        shadowOf(rings).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(rings).wasInvalidated());
    }

    /**
     * Sends the reward through the event dispatcher, the way the app does.
     */
    private static void reward(ShowAdDiaEntity entity) {
        EventMessage message = new EventMessage();
        message.setType(36);
        message.setData(entity);
        EventDispatcher.getInstance().dispatch(message);
    }
}
