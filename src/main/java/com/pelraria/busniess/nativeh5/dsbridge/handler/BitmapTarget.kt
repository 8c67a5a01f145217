/*
 * Takes a bitmap loaded by Glide, encodes it as base64 PNG and hands a JS call string to the H5
 * callback.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import com.pelraria.lib.common.util.BitmapUtils

/**
 * Glide target that encodes bitmap as PNG and sends base64 to JS.
 */
class BitmapTarget(private val prefix: String, private val callback: H5Callback<*>?) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            val base64 = BitmapUtils.encodePng(resource)
            if (!TextUtils.isEmpty(base64)) {
                // With prefix "onImg" this yields javascript:onImg({"img":"<base64>"}).
                val jsScript = "javascript:" + prefix + "({\"img\":\"" + base64 + "\"})"
                if (callback != null) {
                    callback.onResult(jsScript)
                }
                return
            }
            // An empty encoding still answers JS, as a call with no argument.
            val jsScript = "javascript:" + prefix + "()"
            if (callback != null) {
                callback.onResult(jsScript)
            }
        } catch (e: Exception) {
            // If encoding throws, the exception is only printed and no script reaches the
            // callback.
            e.printStackTrace()
        }
    }

    /**
     * Nothing to release, because the bitmap is not kept after onResourceReady.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
