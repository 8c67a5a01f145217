package com.pelraria.busniess.login.utils;

import android.content.Context;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.lib.common.util.JsonUtils;

/**
 * Keeps the OAuth token a third-party sign-in (2 WeChat, 3 QQ) gave, one per platform.
 */
public class LoginUtils {

    public static void saveOauthToken(Context context, int platform, Oauth2AccessToken token) {
        // One key per platform, e.g. "oauth_token_3" for QQ. A later sign-in on the same platform
        // overwrites the earlier token.
        PreferenceStore.setString("oauth_token_" + platform, JsonUtils.toJson(token));
    }

    /**
     * Reads back what saveOauthToken stored under the same key.
     */
    public static Oauth2AccessToken getOauthToken(int platform) {
        return JsonUtils.fromJson(PreferenceStore.getString("oauth_token_" + platform, ""), Oauth2AccessToken.class);
    }
}
