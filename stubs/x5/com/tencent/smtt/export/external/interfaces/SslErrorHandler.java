// Stand-in for Tencent X5 (TBS SDK): decides a page load with a TLS error, handed on to the
// system handler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Offers only cancel(); the X5 and system handlers also have proceed().
 */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
