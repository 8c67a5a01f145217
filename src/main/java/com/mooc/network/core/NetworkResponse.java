package com.mooc.network.core;

/**
 * A raw answer as it came over the wire.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    /**
     * Only the body is given; Volley fills the status and headers with its defaults.
     */
    public NetworkResponse(byte[] data) {
        super(data);
    }
}
