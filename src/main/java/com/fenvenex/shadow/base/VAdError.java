/*
 * Exception for failed SDK requests, carried by Result.failure. It can hold the network response
 * of a failed call; only the constructor that takes a response sets it, and all the others leave
 * it null. It also holds a network time in milliseconds, which stays 0 until it is set.
 */
package com.fenvenex.shadow.base;

import com.mooc.network.core.NetworkResponse;

public class VAdError extends Exception {
    public final NetworkResponse networkResponse;
    /**
     * Unlike networkResponse this can be changed after construction, so the time can be filled in
     * once it is measured.
     */
    private long networkTimeMs;

    public VAdError() {
        networkResponse = null;
    }

    public VAdError(NetworkResponse response) {
        networkResponse = response;
    }

    public VAdError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VAdError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VAdError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return this.networkTimeMs;
    }
}
