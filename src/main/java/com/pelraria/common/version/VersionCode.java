/*
 * Returns the fixed string "2" whatever the build resources say.
 */
package com.pelraria.common.version;

public class VersionCode {
    public static String getVersion() {
        return "2";
    }
}
