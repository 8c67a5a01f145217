/*
 * Turns a string map into a JSON object and encrypts its text with EncryptUtils, and decrypts
 * server replies, each in one of two modes chosen by an encryptType string. Encryption yields an
 * empty string on any error, and decryption returns an empty string when the reply is not JSON or
 * decryption throws. In the PHP mode the whole reply, or its "code" field, is decoded. In the Java
 * mode only the "RQXGIr" field is decrypted, and a reply without it passes through unchanged.
 */
package com.pelraria.business.crypto;

import com.pelraria.business.StringUtils;
import com.pelraria.business.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数加密/解密工具类。
 *
 * <p>支持两种加密方式：</p>
 *
 * <ul>
 *     <li>encrypt_type_php：
 *         调用 EncryptUtils.getShieldedParams(...) 加密明文 JSON。</li>
 *
 *     <li>encrypt_type_java：
 *         调用 EncryptUtils.nativeBase64Encrypt(...) 加密明文 JSON。</li>
 * </ul>
 */
public class ParamCrypto {

    /**
     * 使用默认 encrypt_type_php 方式对参数做加密
     */
    public static String encryptParams(Map<String, String> params) {
        return encryptParams(params, "encrypt_type_php");
    }

    /**
     * 统一入口：
     * <ul>
     *     <li>encryptType = "encrypt_type_php" → 使用 getShieldedParams()</li>
     *     <li>encryptType = "encrypt_type_java" → 使用 nativeBase64Encrypt()</li>
     * </ul>
     * 出现异常时返回空串。
     */
    public static String encryptParams(Map<String, String> params, String encryptType) {

        // An empty type falls back to the PHP mode, matching the one-argument overload.
        if (StringUtils.isEmpty(encryptType)) {
            encryptType = "encrypt_type_php";
        }

        String encryptionResult = "";
        try {
            // A null map makes the loop below throw, which the outer catch turns into an empty
            // result.
            JSONObject originalJson = new JSONObject();

            // 1、把 Map 转为 JSONObject（值为 null 时写入 "null"）
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Null values are written as the text "null" rather than dropped, e.g. {a=null,
                // b=1} becomes {"a":"null","b":"1"}.
                String value = entry.getValue() == null ? "null" : entry.getValue();

                // Entries with a null key are skipped; a failed put is logged and the loop
                // continues with the next entry.
                if (key != null) {
                    try {
                        originalJson.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // =========================
            //  encrypt_type_php
            // =========================
            if ("encrypt_type_php".equals(encryptType)) {
                encryptionResult = EncryptUtils.getShieldedParams(originalJson.toString());
                return encryptionResult;
            }

            // =========================
            //  encrypt_type_java
            //  使用 EncryptUtils.nativeBase64Encrypt()
            // =========================
            if ("encrypt_type_java".equals(encryptType)) {
                String jsonStr = originalJson.toString();
                encryptionResult = EncryptUtils.nativeBase64Encrypt(jsonStr);
                return encryptionResult;
            }

            // 其他类型默认走 getShieldedParams
            encryptionResult = EncryptUtils.getShieldedParams(originalJson.toString());

        } catch (Throwable e) {
            // Catching Throwable also covers errors thrown from EncryptUtils; the result then
            // stays the empty string set above.
            e.printStackTrace();
        }

        return encryptionResult;
    }

   /* =========================================================
     *  解密方法
     * ========================================================= */

    /**
     * 使用默认 encrypt_type_php 方式对参数做解密
     */
    public static String decryptParams(String responseBody) {
        return decryptParams(responseBody, "encrypt_type_php");
    }

    /**
     * 统一解密入口
     *
     * @param responseBody 服务器返回的 JSON 字符串
     * @param encryptType  加密方式
     */
    public static String decryptParams(String responseBody, String encryptType) {

        if (StringUtils.isEmpty(encryptType)) {
            encryptType = "encrypt_type_php";
        }

        try {
            // A body that is not JSON, including null, throws here and the method returns an empty
            // string in both modes.
            JSONObject jsonObj = new JSONObject(responseBody);

            // =========================
            // encrypt_type_php
            // =========================
            if (!"encrypt_type_java".equals(encryptType)) {

                // A reply with a "code" field has that field's text decoded; otherwise the whole
                // JSON text is decoded.
                String encryptedData = jsonObj.has("code")
                        ? jsonObj.optString("code")
                        : jsonObj.toString();

                byte[] plainBytes = EncryptUtils.decodeCommonHttpReq(encryptedData);
                // The bytes are turned into text with the platform default charset.
                return new String(plainBytes);
            }

            // =========================
            // encrypt_type_java 解密
            // 没有 RQXGIr 字段时原样返回
            // =========================
            String result = responseBody;

            // Without this field the original body is returned as is, so a plain JSON reply still
            // reaches the caller's parser.
            if (jsonObj.has("RQXGIr")) {

                String encryptStr = jsonObj.optString("RQXGIr");

                result = EncryptUtils.nativeBase64Decrypt(encryptStr);

                // Any result StringUtils reports as empty becomes "", so callers only need an
                // emptiness check.
                if (StringUtils.isEmpty(result)) {
                    result = "";
                }
            }

            return result;

        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Shallow copy into a new HashMap; a null or empty source gives an empty map, so callers can
     * modify the result without touching the source.
     */
    public static Map<String, String> copyMap(Map<String, String> source) {
        Map<String, String> copy = new HashMap<>();
        if (source != null && !source.isEmpty()) {
            copy.putAll(source);
        }
        return copy;
    }
}
