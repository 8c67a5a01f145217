package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.busniess.login.pay.AutoLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.SignIn;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {

    /**
     * Observers may add events off the test thread while await reads the list.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final Observer observer = (o, arg) -> events.add(((EventMessage) arg).getType());
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        LoginTestSupport.phoneAccount("13800000011");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatcher.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance().deleteObserver(observer);
    }

    @Test
    public void autoLoginRenewsTheSession() throws Exception {
        String token = account().getLoginToken();
        AutoLoginHelper.login(screen, null);
        // Event type 3 marks a finished renewal; the token must differ afterwards.
        await(() -> events.contains(3));

        assertTrue(account().isOnline());
        assertNotEquals(token, account().getLoginToken());
    }

    @Test
    public void refusedSessionLogsOut() throws Exception {
        // The server forgets the token, so the auto-login is refused. Event 6 follows, and the
        // account ends offline.
        SignIn.reset();
        AutoLoginHelper.login(screen, null);
        await(() -> events.contains(6));

        assertFalse(account().isOnline());
    }

    @Test
    public void unreachableServerKeepsTheSession() throws Exception {
        String token = account().getLoginToken();
        // Six truncated replies are queued for the token login, so the attempts find no readable
        // answer.
        StubServer.fault("/login/main_login/loginwithtoken", "truncated", "truncated", "truncated", "truncated", "truncated", "truncated");
        AutoLoginHelper.login(screen, null);
        // Event 35 reports the failure. The old token and online state must survive it.
        await(() -> events.contains(35));

        assertTrue(account().isOnline());
        assertEquals(token, account().getLoginToken());
    }
}
