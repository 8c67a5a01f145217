package com.pelraria.busniess.login.pay;

import android.app.Activity;

import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.busniess.login.model.SessionRefreshModel;
import com.pelraria.busniess.union.callback.UnionStateListener;

/**
 * Signs the saved account in again at start: the Xiaomi session (MiLoginManager) and the login
 * server's (SessionRefreshModel, which answers with event 3, 35 or 6).
 */
public class AutoLoginHelper {

    public static void login(Activity activity, UnionStateListener listener) {
        // The listener only goes to the Xiaomi sign-in. The server refresh below reports through
        // events, not through it.
        MiLoginManager.INSTANCE.miLoginDirect(activity, listener);
        AccountManager accountManager = AccountManager.getInstance(activity);
        // Uses the saved login token and platform of the current account.
        new SessionRefreshModel().refreshSession(accountManager.getLoginToken(), accountManager.getCurPlatform(), AppConfig.getOnlyMark());
    }
}
