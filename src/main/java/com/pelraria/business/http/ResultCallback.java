package com.pelraria.business.http;

/**
 * 网络请求结果回调。
 *
 *     - onSuccess(String json):
 *           请求成功且响应体不为空时触发，参数为服务器返回的响应体字符串（未解密）。
 *
 *     - onFailure(String msg):
 *           请求失败时触发，msg 通常是 throwable.getMessage()；
 *           响应或响应体为空时 msg 为空串。
 */
public interface ResultCallback {
    /**
     * Receives the body exactly as the server sent it; decrypting is up to the caller.
     */
    void onSuccess(String json);

    /**
     * May be "" (empty body) or a throwable message, which can be null.
     */
    void onFailure(String errMsg);
}
