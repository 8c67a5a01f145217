/*
 * Keeps the current account as one process-wide instance. It is loaded from AccountStorage when
 * first created and replaced through saveAccount, which updates memory, writes storage and then
 * dispatches an event. Most identifier getters return an empty string unless isOnline holds.
 * isOnline needs both the account's online flag and a LoginInfo entry for the current platform
 * index. logout clears the flag, saves with event type 6 and resets several cached preference
 * values. Load and the two save methods lock on the instance, while the getters read accountInfo
 * without locking.
 */
package com.pelraria.business.app.account.session;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.c.AccountStorage;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;

import java.util.Map;

public class AccountManager {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AccountManager instance;
    private Context appContext;
    private AccountInfo accountInfo;

    /**
     * Double-checked locking: the context is used only by the call that creates the instance, and
     * later calls ignore their argument.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        appContext = context.getApplicationContext();
        // If storage yields null, every getter behaves as logged out until saveAccount supplies an
        // account.
        loadAccountInfo(appContext);
    }

    private synchronized void loadAccountInfo(Context context) {
        accountInfo = AccountStorage.loadAccount(context);
    }

    /**
     * Memory is updated before the write and the dispatch, so event listeners that call back into
     * the getters see the new account. A null message saves without notifying anyone.
     */
    public synchronized void saveAccount(AccountInfo info, EventMessage message) {
        this.setAccountInfo(info);
        AccountStorage.saveAccount(this.appContext, info);
        if (message != null) {
            EventDispatcher.getInstance().dispatch(message);
        }
    }

    private void setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
    }

    public boolean isLocalAccount() {
        // With no account, getCurPlatform returns -1, so this is false.
        return this.getCurPlatform() == 0;
    }

    public int getCurPlatform() {
        if (this.accountInfo != null) {
            return this.accountInfo.getCurPlatform();
        }
        return -1;
    }

    public LoginInfo getCurrentLoginInfo() {
        if (this.accountInfo != null) {
            int platformIndex = this.accountInfo.getCurPlatform();
            // Looks up the login entry keyed by the current platform index; null when that
            // platform has no entry.
            return this.accountInfo.getAccountMap().get(platformIndex);
        }
        return null;
    }

    public LoginInfo getLoginInfo(int platformIndex) {
        if (this.accountInfo != null) {
            Map<Integer, LoginInfo> accountMap = this.accountInfo.getAccountMap();
            return accountMap.get(platformIndex);
        }
        return null;
    }

    public String getAccid() {
        // Offline yields an empty string rather than null, so callers can concatenate without
        // checks.
        return !this.isOnline() ? "" : this.accountInfo.getAccid();
    }

    public String getMid() {
        return !this.isOnline() ? "" : this.accountInfo.getMid();
    }

    public String getMobile() {
        return !this.isOnline() ? "" : this.accountInfo.getMobile();
    }


    public boolean isOnline() {
        if (this.accountInfo == null) {
            return false;
        }
        LoginInfo info = this.getCurrentLoginInfo();

        // Example: the online flag is true but the map has no entry for the current platform, so
        // the result is false.
        return info != null && this.accountInfo.isOnLine();
    }

    public void logout() {
        if (this.accountInfo == null) {
            return;
        }
        this.accountInfo.setOnLine(false);
        // Saving with type 6 also dispatches the event before the preference cleanup below runs.
        this.saveAccountWithType(this.accountInfo, 6);
        //退出登陆需要清除首次还查看关系的标识
        PreferenceStore.putBoolean("key_get_first_login_reward", false);
        PreferenceStore.remove("balance_coins");
        PreferenceStore.remove("balance_diamond");
        PreferenceStore.remove("GoldAndMoneyModel_infos");
        // The timestamp is reset to 0 instead of removed, so readers see the earliest possible
        // time.
        PreferenceStore.putLong("balance_last_request_time", 0L);
    }

    /**
     * Synchronized methods re-enter on the same monitor, so calling the synchronized saveAccount
     * here cannot deadlock.
     */
    public synchronized void saveAccountWithType(AccountInfo info, int type) {
        EventMessage message = new EventMessage();
        message.setType(type);
        this.saveAccount(info, message);
    }

    //获取登陆用的token
    public String getLoginToken() {
        return !this.isOnline() ? "" : this.accountInfo.getLoginToken();
    }

    public String getTsid() {
        return !this.isOnline() ? "" : this.accountInfo.getTsid();
    }

    public String getInviteCode() {
        return !this.isOnline() ? "" : this.accountInfo.getInviteCode();
    }

    public String getFigureUrl() {
        LoginInfo info = this.getPreferredLoginInfo();
        return info != null ? info.getFigureurl() : "";
    }

    /**
     * The account's appellation wins when non-empty; otherwise the preferred login's nickname is
     * used. If no login is available, the appellation value is returned as it was read.
     */
    public String getDisplayName() {
        String name = "";
        if (this.accountInfo != null) {
            name = this.accountInfo.getAppellation();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        LoginInfo info = this.getPreferredLoginInfo();
        if (info != null) {
            name = info.getNickname();
        }
        return name;
    }

    /**
     * Example: the map holds keys 1 and 3 and the current platform is 1, so the entry for 3 is
     * returned.
     */
    public LoginInfo getPreferredLoginInfo() {
        if (!this.isOnline()) {
            return null;
        }

        Map<Integer, LoginInfo> accountMap = this.accountInfo.getAccountMap();
        // A missing map is treated like no preferred login.
        if (accountMap == null) {
            return null;
        }

        // platform 2 first, then platform 3, else the current platform
        if (accountMap.containsKey(2)) {
            return accountMap.get(2);
        }
        if (accountMap.containsKey(3)) {
            return accountMap.get(3);
        }
        return getCurrentLoginInfo();
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setHaveInvited(boolean haveInvited) {
        if (!this.isOnline()) {
            return;
        }
        // Only the in-memory account changes; storage is updated on the next saveAccount call.
        this.accountInfo.setHaveInvited(haveInvited);
    }
}
