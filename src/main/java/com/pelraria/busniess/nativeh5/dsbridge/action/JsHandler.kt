package com.pelraria.busniess.nativeh5.dsbridge.action

import android.app.Activity
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import org.json.JSONObject

/**
 * JS Bridge 方法处理器（单例）。
 */
object JsHandler {

    /**
     * @param param H5 传来的参数 JSON。
     * @param handler JS 层的回调句柄。
     * @param activity 当前 Activity。
     */
    fun handle(param: JSONObject?, handler: H5Callback<*>?, activity: Activity) {
    }
}
