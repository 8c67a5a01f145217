package com.pelraria.business.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppHolder.setContext(context);
        restart();
    }

    /** Drops the in-memory singleton, as a new process would. */
    private static AccountManager restart() throws Exception {
        // Resets the private field by its name "instance"; renaming that field breaks every test
        // here. The next getInstance then rebuilds from what was stored.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static LoginInfo login(int platform, String nickname) {
        LoginInfo info = new LoginInfo();
        info.setPlatform(platform);
        info.setNickname(nickname);
        info.setFigureurl("https://img.test/" + platform + ".png");
        return info;
    }

    @Test
    public void savedAccountIsLoadedAfterRestart() throws Exception {
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, login(1, "phone"));
        logins.put(2, login(2, "wechat"));
        // Platform 1 is the current login; the reloaded manager still reports platform 1.
        AccountInfo account = new AccountInfo(logins, 1);
        account.setOnLine(true);
        account.setAccid("1001");
        account.setLoginToken("token-1");
        // Saved with type 2, yet the current login read back below stays platform 1.
        AccountManager.getInstance(context).saveAccountWithType(account, 2);

        AccountManager loaded = restart();
        assertTrue(loaded.isOnline());
        assertEquals("1001", loaded.getAccid());
        assertEquals("token-1", loaded.getLoginToken());
        assertEquals(1, loaded.getCurrentLoginInfo().getPlatform());
        // WeChat is preferred over the current phone login for name and picture.
        assertEquals("wechat", loaded.getDisplayName());
        // The picture follows the same preference: platform 2's URL, not platform 1's.
        assertEquals("https://img.test/2.png", loaded.getFigureUrl());
    }

    @Test
    public void logoutKeepsAccountOfflineClearsBalanceAndTellsObservers() throws Exception {
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(3, login(3, "qq"));
        AccountInfo account = new AccountInfo(logins, 3);
        account.setOnLine(true);
        account.setAccid("1002");
        AccountManager.getInstance(context).saveAccount(account, null);
        // Balance values set beforehand so logout's clearing shows: coins read back as the
        // default, and the request time as 0.
        PreferenceStore.putString("balance_coins", "120");
        PreferenceStore.putLong("balance_last_request_time", 99L);

        final List<Integer> types = new ArrayList<>();
        Observer observer = (o, arg) -> types.add(((EventMessage) arg).getType());
        EventDispatcher.getInstance().addObserver(observer);
        try {
            AccountManager.getInstance(context).logout();
        } finally {
            // Removed in finally so a failing logout leaves no observer on the shared dispatcher
            // to record other tests' events.
            EventDispatcher.getInstance().deleteObserver(observer);
        }

        // Exactly one event, of type 6.
        assertEquals(List.of(6), types);
        assertEquals("-1", PreferenceStore.getString("balance_coins", "-1"));
        assertEquals(0L, PreferenceStore.getLong("balance_last_request_time", -1L));
        AccountManager loaded = restart();
        assertFalse(loaded.isOnline());
        // The accid reloads as "", while the per-platform login info is kept.
        assertEquals("", loaded.getAccid());
        assertEquals("qq", loaded.getLoginInfo(3).getNickname());
    }
}
