package com.pelraria.busniess.login;

/**
 * What the login screens and binders implement to follow an SMS login or phone bind.
 */
public interface LoginContract {

    /**
     * Adds nothing to the listener package's LoginListener; an implementer of this type is also
     * one of that.
     */
    interface LoginListener extends com.pelraria.busniess.login.listener.LoginListener {
    }
}
