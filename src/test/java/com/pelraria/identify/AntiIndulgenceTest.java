package com.pelraria.identify;

import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.showing;
import static com.pelraria.busniess.login.LoginTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.nativeh5.H5ScreensTest;
import com.pelraria.busniess.polling.parser.PollingConfigParser;
import com.pelraria.busniess.welcome.WelcomeActivity;
import com.pelraria.identify.antiindulgence.AntiIndulgenceManager;
import com.pelraria.identify.api.AntiIndulgenceClient;
import com.pelraria.identify.dialog.AntiImmaturityRestrictDialog;
import com.pelraria.identify.dialog.AntiUnbindWaringDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

/** Play time and real-name binding, as a signed-in player meets them over the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AntiIndulgenceTest {

    /**
     * Calls to this path are counted to show that a rejected form sends nothing.
     */
    private static final String BIND = "/center/anti_indulgence/bind_identity";
    private ActivityController<MainGameH5Activity> game;

    /** A new process: the tracker on this application, the play-time timer not running. */
    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        LoginTestSupport.trackThisApplication();
        // timerRunning is static and outlives a test; reset so this test's launch starts the timer
        // again.
        Field timerRunning = AntiIndulgenceManager.class.getDeclaredField("timerRunning");
        timerRunning.setAccessible(true);
        timerRunning.set(null, false);
        // Parses the stub server's polling config so every test starts from the same values.
        new PollingConfigParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/polling-config.json"))));
    }

    @After
    public void tearDown() {
        if (game != null) game.pause().stop().destroy();
    }

    /** The app from its launcher: auto-login renews the session, then the game page loads. */
    private void launchGame() throws Exception {
        // A relaunch destroys the running game first.
        if (game != null) game.pause().stop().destroy();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
        Intent[] next = {null};
        // Skips other launches until the game's intent, which carries what auto-login set.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainGameH5Activity.class.getName()));
        welcome.destroy();
        game = Robolectric.buildActivity(MainGameH5Activity.class, next[0]).setup();
        WebView page = H5ScreensTest.systemWebView(game.get());
        // Reports the game page as finished loading, as a real load would.
        shadowOf(page).getWebViewClient().onPageFinished(page, ApiUrls.webPageUrl);
    }

    /** Plays minute by minute, each report answered; the minute the dialog shows, or 0. */
    private static int play(int most, Class<? extends Dialog> until) throws Exception {
        for (int minute = 1; minute <= most; minute++) {
            // Moves the main looper on a minute so the play-time timer ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // The stored count must fall below 5 before the next minute, so each report is
            // answered before play goes on.
            await(() -> PreferenceStore.getInt("duration_time_count", 0) < 5);
            if (showing(until) != null) return minute;
        }
        return 0;
    }

    @Test
    public void unboundPlayerIsWarnedAtTheLimitKeptAcrossARelaunchAndBindingLiftsIt() throws Exception {
        LoginTestSupport.phoneAccount("13800000031");
        launchGame();
        // 45 minutes in the first run bring no warning.
        assertEquals(0, play(45, AntiUnbindWaringDialog.class));

        String token = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginToken();
        launchGame();
        assertNotEquals(token, AccountManager.getInstance(RuntimeEnvironment.getApplication()).getLoginToken());
        // After a relaunch, which renews the token, the warning comes at the 45th minute.
        assertEquals(45, play(60, AntiUnbindWaringDialog.class));

        Dialog warning = showing(AntiUnbindWaringDialog.class);
        assertEquals("查看防沉迷说明", text(warning, R.id.tv_go_to_detail));
        assertEquals("去实名认证", text(warning, R.id.btn_sure));

        warning.findViewById(R.id.btn_sure).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        int binds = StubServer.calls(BIND).size();
        ((EditText) form.findViewById(R.id.edit_identifyCode)).setText("110101199001011237");
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals(binds, StubServer.calls(BIND).size());
        assertEquals("请输入真实姓名", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.pelraria.business.R.id.msg)).getText().toString());

        ((EditText) form.findViewById(R.id.edit_phone)).setText("张三");
        form.findViewById(R.id.btn_sure).performClick();
        await(() -> !form.isShowing() && "0".equals(AntiIndulgenceManager.INSTANCE.readAntiValue("duration_status", "")));
        assertFalse(warning.isShowing());
        assertEquals("0", AntiIndulgenceManager.INSTANCE.readAntiValue("binding_status", ""));
    }

    @Test
    public void underAgePlayerPastTheTimeIsStoppedAndSignedOut() throws Exception {
        LoginTestSupport.phoneAccount("13800000032");
        List<String> bound = new CopyOnWriteArrayList<>();
        // Binds an under-age identity before launch; "1" in the callback marks it done.
        new AntiIndulgenceClient().bindIdentity("李四", "110101201501011234", bound::add);
        await(() -> bound.contains("1"));
        launchGame();

        // The restriction comes at minute 90, worded as 1.5 hours.
        assertEquals(90, play(100, AntiImmaturityRestrictDialog.class));
        Dialog restrict = showing(AntiImmaturityRestrictDialog.class);
        assertTrue(text(restrict, R.id.tv_content_2).contains("1.5小时"));

        restrict.findViewById(R.id.btn_sure).performClick();
        // Confirming signs the player out and closes the game.
        assertFalse(AccountManager.getInstance(RuntimeEnvironment.getApplication()).isOnline());
        assertTrue(game.get().isFinishing());
    }
}
