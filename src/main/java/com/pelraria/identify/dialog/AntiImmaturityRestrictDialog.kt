/*
 * Shows a modal notice that the allowed play time is used up, built through the nested builder.
 * create must run first: it inflates the layout, routes both the confirm button and the close icon
 * to the single listener, and formats the limit from the stored duration_limit. show and release
 * act only on the dialog that create made, and release drops both the dialog and the listener.
 */
package com.pelraria.identify.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelraria.business.StringUtils
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R
import java.text.DecimalFormat

/**
 * 在线时长已达上限、无法继续游戏的提示弹窗。
 */
class AntiImmaturityRestrictDialog(context: Context) : Dialog(context,R.style.WeslyDialog) {



    class ImmaturityRestrictBuilder{

        /**
         * Read at click time rather than captured, so setClickListener works whether it is called
         * before or after create.
         */
        private var confirmListener:View.OnClickListener?=null

        private var dialog:AntiImmaturityRestrictDialog?=null
        private var confirmButton: StrokeTextView? = null


        fun create(context: Context):ImmaturityRestrictBuilder
        {
            dialog= AntiImmaturityRestrictDialog(context)

            dialog?.run {
                setContentView(R.layout.dialog_anti_immaturity_restrict_layout)
                window?.setGravity(Gravity.CENTER)
                // Neither the back key nor outside touches dismiss it. The buttons only forward to
                // the listener, so closing is left to the listener's code, for example a call to
                // release.
                setCancelable(false)
                setCanceledOnTouchOutside(false)

                confirmButton=findViewById(R.id.btn_sure)

                confirmButton?.shaderColor = context.resources.getColor(com.fenvenex.shadow.dialog.R.color.color_996021)

                confirmButton?.setOnClickListener {

                    confirmListener?.onClick(it)
                }

                val close=findViewById<ImageView>(R.id.iv_close)

                close.setOnClickListener {
                    confirmListener?.onClick(it)
                }
                val decimalFormat = DecimalFormat("0.0")

                // Converts minutes to hours: the default 90 gives 1.5, and 100 gives 1.666...,
                // which the "0.0" pattern formats as 1.7.
                val hour=PreferenceStore.getInt("duration_limit",90)/60.0f

                val durationHour=decimalFormat.format(hour)

                val contentTV=findViewById<TextView>(R.id.tv_content_2)

                // Builds three colored HTML font spans, with the formatted hours placed in the
                // middle one.
                contentTV.text= StringUtils.fromHtml("<font color='#914E00'>\u60a8\u7684\u5728\u7ebf\u65f6\u95f4\u5df2\u7ecf\u8fbe\u5230</font><font color='#E36E2A'>$durationHour\u5c0f\u65f6</font><font color='#914E00'>\u65e0\u6cd5\u7ee7\u7eed\u6e38\u620f</font>")
            }


            return this
        }

        fun setClickListener(lis: View.OnClickListener):ImmaturityRestrictBuilder
        {
            confirmListener=lis
            return this
        }

        fun show():ImmaturityRestrictBuilder
        {
            // Any exception from show is printed and swallowed; calling this before create does
            // nothing.
            try {
                dialog?.show()
            }catch (e:Exception)
            {
                e.printStackTrace()
            }
            return this
        }

        /**
         * Dismisses only if showing, then clears both references, so later show or release calls
         * do nothing.
         */
        fun release()
        {
            try {
                dialog?.run {
                    if(isShowing)
                    {
                        dismiss()
                    }
                }

                dialog=null
                confirmListener=null
            }catch (e:Exception)
            {
                e.printStackTrace()
            }
        }
    }
}
