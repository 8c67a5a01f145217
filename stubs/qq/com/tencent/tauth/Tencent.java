package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. QQ counts as
 * installed when the package com.tencent.mobileqq is; login then answers as QQ would for the
 * account on this device: an openid per app and device (MD5 of app id and device id) and a new
 * access token, or an error when QQ is missing.
 */
public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        try {
            String device = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + device).getBytes(StandardCharsets.UTF_8));
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", String.format("%032X", new BigInteger(1, digest)));
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", "7776000");
            // Answered at once here. With QQ, the result arrives only after the activity result
            // reaches Tencent.onActivityResultData.
            listener.onComplete(response);
            return 0;
        } catch (JSONException | java.security.NoSuchAlgorithmException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
    }
}
