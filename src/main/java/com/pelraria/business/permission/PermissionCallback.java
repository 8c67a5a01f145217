/*
 * Receives the outcome of a runtime permission request: granted or denied.
 */
package com.pelraria.business.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
