/*
 * Declares static methods that are all implemented in the native library loaded when the class is
 * first used.
 */
package com.pelraria.business.utils;

public class EncryptUtils {

    static {
        // A missing library makes this throw UnsatisfiedLinkError, so no method here can be
        // called.
        System.loadLibrary("proguard");
    }

    /**
     * 切换服务器
     */
    public native static synchronized void changeServer(boolean release);

    /**
     * base64编码
     */
    public native static synchronized String nativeBase64Encrypt(String str);

    /**
     * base64解码
     */
    public native static synchronized String nativeBase64Decrypt(String str);

    /**
     * 签名
     */
    public native static synchronized String encryptBPSgin(String param);

    /**
     * 参数加密
     */
    public native static synchronized String encryptParam(String param);

    /**
     * 通用请求编码
     */
    public native static String encodeCommonHttpReq(String param);

    /**
     * 通用请求解码
     */
    public native static byte[] decodeCommonHttpReq(String param);

    public native static String getShieldedParams(String params);

    public native static String encodeSecurity(String param);

}
