/*
 * Listener with separate callbacks for a cancel outcome and a confirm outcome.
 */
package com.pelraria.business.update.manager;

public interface UpdateCallback {
    void onCancel();

    void onConfirm();
}
