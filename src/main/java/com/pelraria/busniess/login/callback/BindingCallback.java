package com.pelraria.busniess.login.callback;

/**
 * The outcome of binding or unbinding a login method (ThirdPartyBinder).
 */
public interface BindingCallback {
    /**
     * Failure and cancel are shared by bind and unbind; only success is reported separately.
     */
    void onFailure();

    void onCancel();

    void onBindSuccess();

    void onUnbindSuccess();
}
