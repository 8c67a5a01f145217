/*
 * Runs a common HTTP request for H5. It takes the request body from the "params" field and the JS
 * function name from "callback", and forwards the resulting script to the H5 callback when one is
 * set.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import com.pelraria.busniess.nativeh5.helper.H5CommonRequestHelper
import com.pelraria.busniess.nativeh5.helper.JsCallback
import org.json.JSONObject

/**
 * Runnable that executes HTTP request and sends result to JS.
 */
class HttpRequestTask(private val reqType: Int, private val params: JSONObject, private val callback: H5Callback<*>?) : Runnable {

    override fun run() {
        H5CommonRequestHelper.executeCommonHttpReq(reqType, params.optString("params"), params.optString("callback"),
            JsCallback { script ->
                if (callback != null) {
                    callback.onResult(script)
                }
            })
    }
}
