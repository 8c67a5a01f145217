package com.ishumei.sdk.captcha;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.UUID;

/**
 * Stand-in for the Shumei captcha view (com.ishumei.sdk.captcha.SmCaptchaWebView), which no
 * registry serves: a view the user taps to pass the check. initWithOption and reloadCaptcha make
 * it ready (onReady); a tap passes it and hands over a new request id (onSuccess(rid, true)).
 * Without an organization or app id it fails (onError(1001)), as the service refuses them.
 */
public class SmCaptchaWebView extends TextView {

    private SmOption option;
    private ResultListener listener;

    public SmCaptchaWebView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("点击完成安全验证");
        setOnClickListener(v -> {
            if (listener != null && option != null && option.ready()) {
                listener.onSuccess(UUID.randomUUID().toString().replace("-", ""), true);
            }
        });
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        this.option = option;
        this.listener = listener;
        reloadCaptcha();
        return option.ready() ? 0 : 1001;
    }

    public void reloadCaptcha() {
        if (option.ready()) {
            listener.onReady();
        } else {
            listener.onError(1001);
        }
    }

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        boolean ready() {
            return organization != null && !organization.isEmpty() && appId != null && !appId.isEmpty();
        }
    }
}
