/*
 * Computes a request signature by hashing a fixed key resource, the sorted parameters joined in a
 * crossed key/value order, and a secret picked from a resource array by the timestamp's hash.
 */
package com.pelraria.busniess.nativeh5.helper;

import android.text.TextUtils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.utils.HashUtils;
import com.drarelin.cy.kantu.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class SignBuilder {

    /**
     * 签名算法
     */
    public String sign(TreeMap<String, String> params, String ts) {
        // Returns null for missing params or ts; otherwise ts is added to the caller's map, so the
        // joined string includes it.
        if (params == null || params.isEmpty() || TextUtils.isEmpty(ts)) {
            return null;
        }
        params.put("ts", ts);

        // 取ts哈希值的后两位，按16进制转为秘钥数组下标
        int i = 0;
        try {
            String registerDtHex = hash(ts);
            String registerDtHex2 = registerDtHex.substring((registerDtHex.length() - 2), registerDtHex.length());
            // The last two hex digits give an index of 0 to 255, e.g. a hash ending in "3a" picks
            // entry 58; if hashing or parsing fails, entry 0 is used.
            i = Integer.parseInt(registerDtHex2, 16);
        } catch (Exception e) {
        }
        String secret = AppHolder.getContext().getResources().getStringArray(R.array.input_invite_code_secret)[i];

        // 哈希（固定秘钥字符串 + 拼接后的参数 + 秘钥数组中对应的密钥值）
        return hash(AppHolder.getContext().getResources().getString(R.string.sms_key) + joinPairs(params) + secret);
    }

    /**
     * Each key, in ascending order, is followed by the value of the key at the mirrored position:
     * keys a, b, c with values 1, 2, 3 give "a3b2c1".
     */
    private String joinPairs(TreeMap<String, String> params) {
        //取出key
        Set<String> keys = params.keySet();
        List<String> combineList = new ArrayList(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < combineList.size(); i++) {
            String key = combineList.get(i);
            sb.append(key);
            // 取倒序位置上key对应的值
            String value = params.get(combineList.get(combineList.size() - i - 1));
            sb.append(value);
        }
        return sb.toString();
    }

    public static String hash(String val) {
        // Null or empty input yields null instead of a hash.
        if (val == null || val.equals("")) {
            return null;
        }
        return HashUtils.hash(val);
    }
}
