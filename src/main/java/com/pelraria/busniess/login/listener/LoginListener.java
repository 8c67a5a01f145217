package com.pelraria.busniess.login.listener;

/**
 * The steps of an SMS login or phone bind (SmsLoginModel): code sent, signed in, refused. Screens
 * name them in several ways; each name hands on to the next, so an implementer overrides the
 * names it uses.
 */
public interface LoginListener {

    /** The code was sent; type is what it was asked for ("login", "bind", "check_login"). */
    default void onSmsSent(String type) {
        // Each default passes the call to the next name, so overriding an earlier name stops the
        // calls to the later ones.
        onSmsCodeSent(type);
    }

    default void onSmsCodeSent(String type) {
        onLoginError(type);
    }

    default void onLoginError(String type) {
        onFailure(type);
    }

    /**
     * Ends the one-argument chain. It is a separate overload from onFailure(code, message), which
     * ends at onLoginResult.
     */
    default void onFailure(String type) {
    }

    /** Signed in or bound; message is shown to the user when not empty. */
    default void onLoginSuccess(String message) {
        onSuccess(message);
    }

    default void onSuccess(String message) {
        onNicknameChanged(message);
    }

    /**
     * Ends the success chain.
     */
    default void onNicknameChanged(String message) {
    }

    /** Refused: the server's code ("" without an answer) and message. */
    default void onFailure(String code, String message) {
        onLoginResult(code, message);
    }

    default void onLoginResult(String code, String message) {
    }
}
