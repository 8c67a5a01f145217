/*
 * Shared base for the login models: it turns a decoded LoginResponseInfo into an AccountInfo,
 * hands it to AccountManager with an event message, and builds the device and install parameters
 * that each request adds. Subclasses call saveLoginInfo when the event type should depend on
 * whether this is a session check, or call saveAccount directly with their own event. saveAccount
 * reads the response's data and user info, maps each per-platform info entry by its user type,
 * copies tokens and ids, and stores the remaining data as JSON.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;

import com.pelraria.business.StringUtils;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.walk.api.DialogStyleFetcher;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * login model 的基类
 */
public class LoginBaseModel {
    /**
     * @param platform 登录方式
     */
    protected void saveLoginInfo(Context context, LoginResponseInfo response, int platform, boolean isCheckSession) {
        // A null context or response drops the save, and no event is sent.
        if (context == null || response == null) {
            return;
        }
        EventMessage eventMessage = new EventMessage();
        // Type 3 is used for session-check saves (nickname change and session refresh pass true),
        // type 2 for fresh logins.
        if (isCheckSession) {
            eventMessage.setType(3);
        } else {
            eventMessage.setType(2);
        }
        saveAccount(context,response,platform, eventMessage);
        // Runs after saveAccount even if saveAccount returned early without saving.
        DialogStyleFetcher.fetchDialogStyle();
    }

    /**
     * Without data or user info nothing is saved and AccountManager is not called, so the given
     * event is not delivered.
     */
    public void saveAccount(Context context, LoginResponseInfo response, int platform, EventMessage eventMessage) {
        LoginResponseInfo.DataBean dataBean = response.getData();
        if (dataBean == null) {
            return;
        }

        LoginResponseInfo.DataBean.UserinfoBean userinfoBean = dataBean.getUserinfo();
        if (userinfoBean == null) {
            return;
        }

        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> infoBeanList = userinfoBean.getInfo();
        // Keyed by numeric user type, so two entries with the same type keep only the later one.
        Map<Integer, LoginInfo> loginInfoMap = new HashMap<>();
        if (infoBeanList != null) {
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean infoBean : infoBeanList) {
                int sex = StringUtils.toInt(infoBean.getSex());
                int type = StringUtils.toInt(infoBean.getUsertype());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setNickname(infoBean.getNickname());
                loginInfo.setFigureurl(infoBean.getFigureurl());
                loginInfo.setAccount(infoBean.getAccountname());
                loginInfo.setSex(sex);
                loginInfo.setPlatform(type);
                loginInfo.setRegDate(infoBean.getCreatetime());
                loginInfoMap.put(type, loginInfo);
            }
        }

        // platform is the caller's login method, stored next to the map rather than taken from it.
        AccountInfo accountInfo = new AccountInfo(loginInfoMap, platform);
        accountInfo.setOnLine(true);
        accountInfo.setLoginToken(dataBean.getLogin_token());
        accountInfo.setAppellation(userinfoBean.getAppellation());
        accountInfo.setTsid(dataBean.getTsid());
        accountInfo.setInviteCode(dataBean.getInvite_code());
        accountInfo.setAccid(userinfoBean.getAccid());
        accountInfo.setMid(userinfoBean.getMid());
        accountInfo.setMobile(userinfoBean.getMobile());
        // Only the string "1" counts as invited, and in that case the stored share-install invite
        // code and source are cleared.
        if ("1".equals(dataBean.getHave_invited())) {
            accountInfo.setHaveInvited(true);
            // 清空分享拉新
            PreferenceStore.putString("share_install_invite_code", (String) null);
            PreferenceStore.putString("share_install_from", (String) null);
        } else {
            accountInfo.setHaveInvited(false);
        }
        // The raw flag is kept as well as the boolean.
        accountInfo.setHave_invited(dataBean.getHave_invited());
        // Token and tsid are blanked on the data bean before it is serialised, so server_data
        // holds no copy of them; both were already copied into accountInfo above, so this order
        // must stay.
        dataBean.setLogin_token("");
        dataBean.setTsid("");
        accountInfo.setServer_data(JsonUtils.toJson(dataBean));

        // Cleared on every save that gets this far.
        PreferenceStore.putString("share_install_only_mark", (String) null);
        AccountManager.getInstance(context).saveAccount(accountInfo, eventMessage);
    }

    /**
     * Returns a new map on each call; open_password is turned into text by concatenation.
     */
    protected Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("laststat", AppConfig.getLastStat());
        params.put("thisstat", AppConfig.getThisStat());
        params.put("appinfo", AppConfig.getAppInfo());
        params.put("smdeviceid", AppConfig.getSmDeviceId());
        params.put("appinfolist", AppConfig.getAppInfoList());
        params.put("startingprogram", AppConfig.getStartingProgram());
        params.put("installtime", AppConfig.getInstallTime());
        params.put("device_restart", AppConfig.getDeviceRestart());
        params.put("open_password", AppConfig.getOpenPassword() + "");
        return params;
    }
}
