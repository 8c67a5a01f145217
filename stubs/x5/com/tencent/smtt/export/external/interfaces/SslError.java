// Stand-in for Tencent X5 (TBS SDK): a TLS error of a page load (the app only passes it on).
package com.tencent.smtt.export.external.interfaces;

/**
 * Holds no certificate, URL or error code, unlike the X5 class.
 */
public class SslError {
}
