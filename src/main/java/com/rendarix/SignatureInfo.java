/*
 * Computes a lowercase hex SHA-1 fingerprint of the app's own signing certificate and caches it in
 * one shared instance. getSha1 fetches the signatures from PackageManager, digests the first one,
 * and keeps the first non-empty result for later calls.
 */
package com.rendarix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureInfo {

    private static SignatureInfo instance = null;

    /**
     * 应用全局的Context
     */
    private Context context;

    /**
     * 单例模式
     */
    private SignatureInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 单例功能
     */
    public static SignatureInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SignatureInfo.class) {
                if (instance == null) {
                    instance = new SignatureInfo(context);
                }
            }
        }
        return instance;
    }

    //签名信息
    String sha1 = null;

    /**
     * 刷新
     */
    public void refresh() {
        // 刷新数据也只是更新一下软件签名信息
        getSha1();
    }

    /**
     * 获取软件签名信息
     */
    public String getSha1() {
        if (TextUtils.isEmpty(sha1)) {
            // The fingerprint is computed only while the cache is null or empty, so refresh() does
            // not replace a value that is already cached.
            sha1 = findSha1(context, context.getPackageName(), "SHA1");
        }
        return sha1;
    }

    /**
     * 获取软件签名信息
     */
    private static String findSha1(Context context, String packageName, String algorithm) {
        String sha1 = null;
        Signature[] signs = getSignatures(context, packageName);
        // Only the first signature is digested. The algorithm argument must be exactly "SHA1"; any
        // other value leaves the result null.
        for (Signature sign : signs) {
            if ("SHA1".equals(algorithm)) {
                sha1 = digest(sign, "SHA1");
                break;
            }
        }
        return sha1;
    }

    /**
     * 获取一个包的签名信息
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        Signature[] signatures = null;
        try {
            // GET_SIGNATURES fills the signatures array with the package's signing certificates; a
            // missing package leaves the result null.
            packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatures;
    }

    /**
     * 获取签名的信息
     */
    public static String digest(Signature sign, String algorithm) {
        byte[] signBytes = sign.toByteArray();
        // This value is returned unchanged when the algorithm is not available.
        String fingerprint = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signBytes);
                StringBuilder hexString = new StringBuilder();
                String hex;
                for (byte byteSign : digest) {
                    // OR-ing 0x100 forces a three-digit hex string, so dropping the first digit
                    // keeps a leading zero: byte 0x0A gives "10a", then "0a". Twenty SHA-1 bytes
                    // give forty characters with no separators.
                    hex = Integer.toHexString(0xFF & byteSign | 0x100);
                    hexString.append(hex.substring(1, 3));
                }
                fingerprint = hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }
}
