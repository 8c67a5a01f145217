package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Xiaomi game SDK (com.xiaomi.gamecenter.sdk), which no registry serves. Login
 * answers with the Xiaomi account signed in on this device (set by a test or the start through
 * setAccount; otherwise one derived from the device id) and a new session id; it fails (-102)
 * before Init. Pay answers unpaid (-18004) unless a test's own call to setPayResult says
 * otherwise. Exit answers 10001 (exit confirmed). What Xiaomi's servers then know (each uid's
 * session, each paid order's amount) is kept JVM-wide for the stand-in backend's Xiaomi checks.
 */
public class MiCommplatform {

    private static final MiCommplatform instance = new MiCommplatform();
    private static Context context;
    private static MiAppInfo appInfo;
    private static Long accountUid;
    private static String accountNickname;
    private static int payResult = -18004;
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> SERVICE =
            (Map<String, Object>) System.getProperties().computeIfAbsent("xiaomi.service", k -> new ConcurrentHashMap<>());

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        MiCommplatform.context = context;
        MiCommplatform.appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** The Xiaomi account signed in on this device. */
    public static void setAccount(long uid, String nickname) {
        accountUid = uid;
        accountNickname = nickname;
    }

    /** The code the next purchases answer with (0 paid). */
    public static void setPayResult(int code) {
        payResult = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        long uid = accountUid != null ? accountUid
                : Math.abs((long) String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode());
        String nickname = accountNickname != null ? accountNickname : "小米用户" + uid % 10000;
        String session = UUID.randomUUID().toString();
        SERVICE.put("session:" + uid, session);
        listener.finishLoginProcess(0, new MiAccountInfo(uid, nickname, session));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        if (payResult == 0) SERVICE.put("paid:" + buyInfo.getCpOrderId(), buyInfo.getAmount());
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }
}
