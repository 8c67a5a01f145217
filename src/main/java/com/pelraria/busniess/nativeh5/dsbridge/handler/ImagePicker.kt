/*
 * Lets an H5 page pick a gallery image and receive it as base64. openGallery starts the system
 * picker with NativeH5Bridge.REQUEST_PICK_IMAGE, and the activity result for that code must be
 * passed to handleResult. handleResult resolves the Uri to a file and loads it with ImageLoader.
 * It then encodes the image on a background thread and posts the JS call on the main thread. Each
 * early exit and each load failure answers the page with an empty image and format.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelraria.business.AppHolder
import com.pelraria.business.StringUtils
import com.pelraria.business.app.base.BaseActivity
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.util.BitmapUtils
import com.pelraria.lib.common.util.FileUtil
import com.pelraria.lib.common.util.ThreadUtils
import java.io.File

/**
 * Gallery image picking for H5.
 */
class ImagePicker(private val activity: Activity, private val callbackName: String, private val callback: H5Callback<*>?) {

    /**
     * Launch system gallery.
     */
    fun openGallery() {
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            activity.startActivityForResult(intent, NativeH5Bridge.REQUEST_PICK_IMAGE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handle gallery result.
     */
    fun handleResult(data: Intent?) {
        // A null intent, or one without data, gives a null Uri here.
        val uri: Uri? = data?.data
        if (uri == null) {
            sendToJs("", "")
            return
        }

        val picturePath = FileUtil.getPathFromUri(AppHolder.getContext(), uri)
        if (StringUtils.isEmpty(picturePath)) {
            sendToJs("", "")
            return
        }

        val imgFile = File(picturePath)
        if (!imgFile.exists()) {
            sendToJs("", "")
            return
        }

        // The loading indicator is shown only for BaseActivity hosts, and the same check guards
        // its dismissal below.
        if (activity is BaseActivity) {
            activity.showLoading()
        }

        // Only a .png suffix, in any letter case, keeps PNG encoding. photo.PNG gives format .png,
        // while photo.jpeg or photo.webp is re-encoded as JPEG with format .jpg.
        val isPng = picturePath.endsWith(".png", ignoreCase = true)

        ImageLoader.load(AppHolder.getContext(), imgFile, object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Encode off the main thread, then deliver on the main thread
                ThreadUtils.runInBackground(object : Runnable {
                    override fun run() {
                        var base64Image: String?
                        var format: String

                        if (isPng) {
                            base64Image = BitmapUtils.encodePng(resource)
                            format = ".png"
                        } else {
                            base64Image = BitmapUtils.encodeJpeg(resource)
                            format = ".jpg"
                        }

                        ThreadUtils.getMainHandler().post(object : Runnable {
                            override fun run() {
                                if (activity is BaseActivity) {
                                    activity.dismissLoadingDialog()
                                }
                                // A null encoding is sent as an empty image string, but the format
                                // is still set.
                                sendToJs(base64Image ?: "", format)
                            }
                        })
                    }
                })
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // A failed load clears the loading dialog and answers JS with empty values.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (activity is BaseActivity) {
                    activity.dismissLoadingDialog()
                }
                sendToJs("", "")
            }
        })
    }

    /**
     * Send result to JS.
     */
    private fun sendToJs(img: String, format: String) {
        // For callbackName "onPick" and a PNG this gives
        // javascript:onPick({"img":"<base64>","format":".png"}).
        val jsScript = "javascript:" + callbackName + "({\"img\":\"" + img + "\",\"format\":\"" + format + "\"})"
        if (callback != null) {
            callback.onResult(jsScript)
        }
    }
}
