/*
 * Drives a loading screen. setup finds a seek bar and an outlined text view in the given root
 * view, styles them, blocks touches on the bar and queues loading of the background image.
 * setProgress and setLoadingText then update those views through shared singleton fields. setup
 * must run first: until then, or if a view id is not found, the fields stay null and the update
 * calls do nothing.
 */
package com.pelraria.busniess.loading

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.pelraria.business.R
import com.pelraria.business.utils.DensityUtils
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R as AppR

/**
 * 加载页：进度条、加载文字与背景图
 */
object LoadingOverlay {

    private var progressBar: SeekBar? = null
    private var loadingText: StrokeTextView? = null

    fun setup(activity: Activity, rootView: View) {
        progressBar = rootView.findViewById(AppR.id.progressBar)
        loadingText = rootView.findViewById(AppR.id.tv_loading)

        loadingText?.setShaderWidth(6)
        loadingText?.setShaderColor(activity.resources.getColor(R.color.white))
        loadingText?.text = "正在努力加载（0%）"

        // Returning true consumes every touch, so the bar moves only through setProgress.
        progressBar?.setOnTouchListener(LoadingTouchBlocker)

        val mProgressDrawable =
            activity.resources.getDrawable(AppR.drawable.progressbar_webview_drawable)
        progressBar?.progressDrawable = mProgressDrawable

        val thumbBitmap =
            BitmapFactory.decodeResource(activity.resources, AppR.drawable.progressbar_webview_thumb)
        // The decoded thumb is drawn unscaled at the top-left of a 19 by 45 dp bitmap, so any part
        // beyond that size is cut off.
        val resThumbBitmap = Bitmap.createBitmap(
            DensityUtils.dp2px(19), DensityUtils.dp2px(45),
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(resThumbBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = activity.resources.getColor(R.color.white)
        canvas.drawBitmap(thumbBitmap, 0f, 0f, paint)
        val progressThumb: Drawable = BitmapDrawable(activity.resources, resThumbBitmap)
        progressBar?.thumb = progressThumb

        val backgroundView = rootView.findViewById<ImageView>(AppR.id.iv_loading_bg)
        backgroundView.post(LoadBackgroundTask(activity, backgroundView))
    }

    /**
     * SeekBar clamps the value to its range, which is 0 to 100 unless changed.
     */
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    /**
     * Replaces the initial 0% text set in setup.
     */
    fun setLoadingText(text: String) {
        loadingText?.text = text
    }

    /** 拦截触摸，禁止用户拖动进度条 */
    private object LoadingTouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    private class LoadBackgroundTask(
        private val activity: Activity,
        private val view: ImageView
    ) : Runnable {
        override fun run() {
            // The view's width and height are read when the posted runnable runs, not when setup
            // queues it.
            ImageLoader.load(
                activity, view, AppR.drawable.loading_bg,
                view.width, view.height
            )
        }
    }

}
