/*
 * Carries out H5 share requests. shareImage writes a base64 image to a picture file and shares it
 * through an intent. shareWebpage builds link parameters with a thumbnail and shares through the
 * SDK. fetchShareLink requests an invite URL and returns it to a named JS function. The request's
 * platform string is passed unchanged as the share target, and handleStub does nothing with its
 * arguments.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import android.app.Activity
import com.pelraria.business.StringUtils
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.share.ShareManager
import com.pelraria.business.share.ShareParams
import com.pelraria.busniess.ktccy.gold.InviteShareModel
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import com.pelraria.lib.common.util.FileUtil
import com.pelraria.lib.common.util.ThumbUtils
import com.drarelin.cy.kantu.android.R
import java.io.File
import org.json.JSONObject

class ShareHandler {

    fun shareImage(param: JSONObject, activity: Activity) {
        val imgStr = param.optString("imageDataBase64")
        val format = param.optString("fileType")
        val shareTarget = param.optString("platform")
        // optString gives an empty string for missing keys, so any absent field ends here with the
        // share_fail toast.
        if (StringUtils.isEmpty(shareTarget) ||
            StringUtils.isEmpty(imgStr) ||
            StringUtils.isEmpty(format)
        ) {
            ToastUtils.show(R.string.share_fail)
            return
        }
        val fileName = "ccy_" + System.currentTimeMillis() + "." + format
        // The name is built from the timestamp and the page's fileType. If fileType holds a path
        // separator, as in "png/x", File.name keeps only the last segment "x", the names differ
        // and the share fails.
        if (File(fileName).name != fileName) {
            ToastUtils.show(R.string.share_fail)
            return
        }
        // An empty returned path, or a file that does not exist afterwards, ends with the
        // share_fail toast.
        val savePath = FileUtil.saveToPictures(imgStr, fileName)
        if (StringUtils.isEmpty(savePath)) {
            ToastUtils.show(R.string.share_fail)
            return
        }
        val imgFile = File(savePath)
        if (!imgFile.exists()) {
            ToastUtils.show(R.string.share_fail)
            return
        }
        val shareManager = ShareManager()
        val shareParams = ShareParams()
        shareParams.setImage(imgFile)
        shareParams.setType(2)
        shareManager.shareViaIntent(activity, shareParams, shareTarget)
    }

    fun shareWebpage(param: JSONObject, activity: Activity) {
        // No field is checked here, so missing keys become empty strings in the share params.
        val shareUrl = param.optString("webpageUrl")
        val shareTitle = param.optString("title")
        val shareDesc = param.optString("description")
        val shareTarget = param.optString("platform")
        val shareThumb = param.optString("shareThumb")
        val shareParams = ShareParams()
        shareParams.setType(3)
        shareParams.setUrl(shareUrl)
        shareParams.setTitle(shareTitle)
        shareParams.setDescription(shareDesc)
        // The thumbnail string is decoded to a bitmap and then compressed before it is set.
        var thumbBmp = ThumbUtils.decodeThumb(shareThumb)
        thumbBmp = ThumbUtils.compressThumb(thumbBmp)
        shareParams.setThumbnail(thumbBmp)
        val shareManager = ShareManager()
        shareManager.shareViaSdk(activity, shareParams, shareTarget)
    }

    fun fetchShareLink(param: JSONObject, jsHelper: NativeH5Bridge, callback: H5Callback<*>?) {
        val jsCallback = jsHelper.extractCallback(param)
        // Without a JS callback name there is nothing to answer, so no request is made.
        if (StringUtils.isEmpty(jsCallback)) {
            return
        }
        val reqParams = jsHelper.getParams(param)
        if (reqParams != null) {
            // Missing keys fall back to from "101" and qid "ccy". If getParams returns null,
            // nothing is requested or sent.
            val channel = reqParams.optString("from", "101")
            val sharedType = reqParams.optString("qid", "ccy")
            InviteShareModel().requestInviteUrl(channel, sharedType, object : InviteShareModel.ShareUrlCallback {
                override fun onUrlReady(shareUrl: String?) {
                    val callbackData = JSONObject()
                    // org.json drops a key put with a null value, so a null shareUrl sends the
                    // empty object {} to JS.
                    callbackData.put("url", shareUrl)
                    val finalCallback = jsHelper.wrapCallback(jsCallback, callbackData.toString())
                    if (callback != null) {
                        callback.onResult(finalCallback)
                    }
                }
            })
        }
    }

    fun handleStub(param: JSONObject, activity: Activity, jsHelper: NativeH5Bridge?) {
    }
}
