/*
 * Reports whether polling verify codes are on, from a stored boolean that defaults to false when
 * unset.
 */
package com.pelraria.busniess.polling.util;

import com.pelraria.business.common.storage.PreferenceStore;

public class PollingVerifyHelper {

    public static boolean isVerifyCodeEnabled() {
        return PreferenceStore.getBoolean("polling_verify_code_onff", false);
    }
}
