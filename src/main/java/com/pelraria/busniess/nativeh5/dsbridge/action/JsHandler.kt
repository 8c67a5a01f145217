/*
 * Maps a JSON command from the H5 bridge to a native dialog: "signin" opens the sign-in dialog and
 * "usercenter" opens the user center.
 */
package com.pelraria.busniess.nativeh5.dsbridge.action

import android.app.Activity
import com.drarelin.cy.kantu.android.R
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import com.pelraria.common.bean.SignInConfigBean
import com.pelraria.common.view.widget.nickname.SignInDialog
import com.pelraria.common.view.widget.nickname.UserCenterDialog
import com.pelraria.lib.common.util.JsonUtils
import org.json.JSONObject

/**
 * JS Bridge 方法处理器（单例）。
 */
object JsHandler {

    /**
     * @param param H5 传来的参数 JSON：{"type":"signin","data":签到配置} 打开每日签到，
     * {"type":"usercenter"} 打开个人中心。
     * @param handler JS 层的回调句柄。
     * @param activity 当前 Activity。
     */
    fun handle(param: JSONObject?, handler: H5Callback<*>?, activity: Activity) {
        // A null param yields null here and, like any unknown type, matches no branch, so nothing
        // is shown and the handler is never called back.
        when (param?.optString("type")) {
            "signin" -> {
                val dialog = SignInDialog(activity, R.style.WeslyDialog)
                // If data does not parse to a SignInConfigBean, the dialog is shown without
                // updateConfig.
                JsonUtils.fromJson(param.optString("data"), SignInConfigBean::class.java)?.let { dialog.updateConfig(it) }
                dialog.show()
            }
            "usercenter" -> UserCenterDialog.showUserCenter(activity)
        }
    }
}
