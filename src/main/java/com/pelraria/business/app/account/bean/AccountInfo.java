package com.pelraria.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录账号信息
 */

public class AccountInfo implements Serializable {
    /**用户id*/
    private String mAccid;
    private String mMid;
    private String mTsid;
    /**登录令牌*/
    private String mLoginToken;
    /**账号昵称*/
    private String appellation;
    /**当前登录平台*/
    private int mIntCurPlatform;
    /**账号缓存集合*/
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    /**
     * Applies only to Java serialization; Gson storage in AccountStorage uses the field names as
     * JSON keys, so renaming a field drops its stored value.
     */
    private static final long serialVersionUID = 7622326531104992489L;

    /**手机号*/
    private String mMobile;

    /**邀请码*/
    private String mInviteCode;

    /**是否已经绑定邀请人（"1"：已绑定；"0"：未绑定）*/
    private String have_invited;

    private boolean isOnLine;
    /**是否已经绑定邀请人*/
    private boolean haveInvited;

    /**服务器数据*/
    private String server_data;

    public AccountInfo() {
    }

    /**
     * Copies the entries, so later changes to the caller's map are not seen here; a null map
     * throws.
     */
    public AccountInfo(final Map<Integer, LoginInfo> map, final int platform) {
        mAccountMap.putAll(map);
        mIntCurPlatform = platform;
    }

    public void setAccid(String mAccid) {
        this.mAccid = mAccid;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * Returns the live map, so callers that change it change this account.
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getAppellation() {
        return appellation;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String token) {
        mLoginToken = token;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        mMid = mid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String mTsid) {
        this.mTsid = mTsid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    /**
     * Keeps the "1"/"0" string in step with the boolean.
     */
    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
        if (haveInvited) {
            have_invited = "1";
        } else {
            have_invited = "0";
        }
    }

    public String getHave_invited() {
        return have_invited;
    }

    /**
     * Sets only the string; the boolean haveInvited is left as it was.
     */
    public void setHave_invited(String have_invited) {
        this.have_invited = have_invited;
    }

    public String getServer_data() {
        return server_data;
    }

    public void setServer_data(String server_data) {
        this.server_data = server_data;
    }
}
