package com.tordavex.sdk.tinker.utils;

import android.content.Context;
import android.os.Build;

public class AbiUtils {

    /** The device's preferred ABI, the one a patch's native libraries must be built for. */
    public static String getAbi(Context context) {
        // The first entry is the preferred one; CPU_ABI covers an empty list.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }
}
