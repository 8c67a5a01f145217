package com.pelraria.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.login.view.activity.LoginIdiomsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Where the launch screen sends the player: to login when signed out, to the game after
 * auto-login, or on to a game that is already open.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
    }

    /**
     * Pops the next started intent from the application's queue, or null once it is empty; calling
     * it also drains a launch queued by earlier steps.
     */
    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewUserIsSentToTheLoginScreen() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();

        assertEquals(LoginIdiomsActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
        welcome.destroy();
    }

    @Test
    public void aSignedInUserWaitsForAutoLoginThenGoesToTheGame() throws Exception {
        LoginTestSupport.phoneAccount("13800000001");
        // Drains anything the account setup queued, so the null check below sees only what the
        // welcome screen starts.
        nextScreen();

        // Only created: the game launch has to wait for auto-login, so nothing may be started yet.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
        assertNull(nextScreen());

        Intent[] game = {null};
        // The one-element array lets the lambda keep the intent it polled.
        LoginTestSupport.await(() -> (game[0] = nextScreen()) != null);
        assertEquals(MainGameH5Activity.class.getName(), game[0].getComponent().getClassName());
        assertTrue(game[0].getBooleanExtra("autoLogin", false));
        welcome.destroy();
    }

    @Test
    public void aWakeUpWhileTheGameIsOpenIsForwardedToIt() {
        ActivityController<MainGameH5Activity> game = Robolectric.buildActivity(MainGameH5Activity.class).create();
        // Clears whatever was queued while the game was created, so the next intent read is the
        // forward.
        nextScreen();
        Intent wakeUp = new Intent(app, WelcomeActivity.class).putExtra("from_key", "wakeup").putExtra("page", "sign");

        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, wakeUp).create();

        Intent forwarded = nextScreen();
        assertEquals(MainGameH5Activity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("sign", forwarded.getStringExtra("page"));
        assertTrue(welcome.get().isFinishing());
        welcome.destroy();
        game.destroy();
    }
}
