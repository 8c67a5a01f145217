/*
 * Starts a pay order from a URL handed in by the H5 page. The item id is taken from the URL, and
 * nothing happens if the URL is empty, lacks "itemId", or the activity is closing.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler2

import android.app.Activity
import android.text.TextUtils
import com.pelraria.business.StringUtils
import com.pelraria.busniess.login.pay.MiPayHelper
import org.json.JSONObject

object ItemOpener {
    fun openItem(params: JSONObject, activity: Activity) {
        val url = params.optString("url")
        if (StringUtils.isEmpty(url)) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) return
        if (url!!.contains("itemId")) {
            // "a?itemId=42&x=1" splits to ["a?", "=42&x=1"], so the id passed on is "42&x=1". Only
            // the text between the first and second "itemId" is used.
            val singleParamList = url.split("itemId")
            if (singleParamList.size > 1 && !TextUtils.isEmpty(singleParamList[1])) {
                // drop the separator character that follows "itemId"
                MiPayHelper.requestPayOrder(activity, singleParamList[1].substring(1))
                return
            }
        }
    }

}
