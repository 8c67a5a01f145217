/*
 * Hands a built "javascript:" callback string back to whatever runs it.
 */
package com.pelraria.busniess.nativeh5.helper;

public interface JsCallback {
    void evaluate(final String strCallback);
}
