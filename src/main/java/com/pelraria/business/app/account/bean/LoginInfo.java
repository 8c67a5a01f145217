package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * One login platform's profile inside an AccountInfo (platform 1 phone, 2 WeChat, 3 QQ, 9 Xiaomi
 * union). Stored with the account as JSON by Gson, so a renamed field loses its stored value.
 */
public class LoginInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable after fields are added; change it only to reject
     * old ones.
     */
    private static final long serialVersionUID = 1L;

    private int platform;
    private String nickname;
    private String figureurl;
    private String account;
    private int sex;
    private String regDate;
    private String openId;
    private String unionid;
    /**
     * Its class must stay Serializable as well, or serializing this profile fails.
     */
    private Oauth2AccessToken oauthToken;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public Oauth2AccessToken getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }
}
