/*
 * Shows a centered warning dialog built by the nested builder, with a confirm button, a detail
 * link and a close icon, each forwarding to its own optional listener. create must run first, and
 * its cancelable flag controls both back-key and outside-touch dismissal. Only the close icon also
 * releases the dialog, after its listener runs; confirm and detail leave closing to their
 * listeners.
 */
package com.pelraria.identify.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R

/**
 * 防沉迷解绑提示弹窗。
 */
class AntiUnbindWaringDialog(context: Context) : Dialog(context,R.style.WeslyDialog) {

    class UnbindWarningBuilder{
        /**
         * All three listeners are read at click time, so the setters may be called before or after
         * create.
         */
        private var confirmListener:View.OnClickListener?=null
        private var detailListener:View.OnClickListener?=null
        private var closeListener:View.OnClickListener?=null
        private var dialog:AntiUnbindWaringDialog?=null
        private var confirmButton:StrokeTextView?=null

        fun create(context: Context,cancelable:Boolean):UnbindWarningBuilder
        {
            dialog = AntiUnbindWaringDialog(context)

            dialog?.run {

                setContentView(R.layout.dialog_anti_unbind_waring_layout)

                window?.setGravity(Gravity.CENTER)
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)

                confirmButton=findViewById(R.id.btn_sure)

                confirmButton?.shaderColor = context.resources.getColor(com.fenvenex.shadow.dialog.R.color.color_996021)

                confirmButton?.setOnClickListener {
                    confirmListener?.onClick(it)
                }

                val gotoTV=  findViewById<TextView>(R.id.tv_go_to_detail)

                gotoTV.setOnClickListener {

                         detailListener?.onClick(it)
                }

                // The close listener runs before release, because release sets closeListener to
                // null.
                findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                    closeListener?.onClick(it)
                    release()
                }


            }

            return this
        }

        /**
         * Accepts null, so the confirm listener can be cleared; the other two setters take
         * non-null listeners.
         */
        fun setConfirmListener(listener: View.OnClickListener?):UnbindWarningBuilder
        {
            confirmListener=listener
            return this
        }

        fun setDetailListener(lis: View.OnClickListener):UnbindWarningBuilder
        {
            detailListener=lis
            return this
        }

        fun setCloseListener(listener: View.OnClickListener):UnbindWarningBuilder
        {
            closeListener=listener
            return this
        }

        fun show():UnbindWarningBuilder
        {
            try {
                dialog?.show()
            }catch (e:Exception)
            {
                e.printStackTrace()
            }
            return this
        }

        /**
         * Dismisses only when showing and clears the three listeners. The dialog reference itself
         * is kept, so a later show displays the same dialog again.
         */
        fun release()
        {
            try {

               dialog?. run {
                   if(isShowing)
                   {
                       dismiss()
                   }

               }

                detailListener=null

                confirmListener=null

                closeListener=null
            }catch (e:Exception)
            {
                e.printStackTrace()
            }
        }
    }
}
