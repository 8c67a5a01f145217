/*
 * Turns a successful login into a JS call that passes the values of getNickname, getFigureurl,
 * getOpenId and getUnionid under the keys nick, headpic, openId and unionID.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import android.text.TextUtils
import com.pelraria.business.app.account.bean.LoginInfo
import com.pelraria.busniess.login.callback.LoginCallback
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback for login results, passes user info to JS.
 */
class JsLoginCallback(private val callbackName: String, private val callback: H5Callback<*>?) : LoginCallback {

    override fun onLoginSuccess(loginInfo: LoginInfo) {
        val json = JSONObject()
        try {
            json.put("nick", loginInfo.getNickname())
            json.put("headpic", loginInfo.getFigureurl())
            json.put("openId", loginInfo.getOpenId())
            json.put("unionID", loginInfo.getUnionid())
            // With an empty callbackName no script is built, so JS gets nothing even though login
            // succeeded.
            if (!TextUtils.isEmpty(callbackName)) {
                val jsScript = "javascript:" + callbackName + "(" + json.toString() + ")"
                if (callback != null) {
                    callback.onResult(jsScript)
                }
            }
        } catch (e: JSONException) {
            // A JSONException from put is printed and no script is sent.
            e.printStackTrace()
        }
    }

    /**
     * Failed logins are not reported to JS.
     */
    override fun onLoginFailed(type: Int, resultCode: Int, errMsg: String) {
    }
}
