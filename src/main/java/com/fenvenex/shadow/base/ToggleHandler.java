/*
 * Switches a feature on or off and takes a callback that declares no methods.
 */
package com.fenvenex.shadow.base;

public interface ToggleHandler {

    interface Callback {
    }

    void setEnabled(boolean enabled, Callback callback);
}
