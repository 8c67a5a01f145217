/*
 * Shows a centered dialog from a fixed layout whose second text view scrolls on its own; the close
 * icon dismisses it. show and dismiss are overridden only to print and swallow any exception the
 * base Dialog throws, so callers need no try blocks around them.
 */
package com.pelraria.identify.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.drarelin.cy.kantu.android.R

/**
 * 防沉迷介绍弹窗。
 */
class AntiIndulgenceDetailDialog(context: Context) : Dialog(context,R.style.WeslyDialog) {
    init {
        setContentView(R.layout.dialog_anti_indulgence_detail_layout)
        window?.setGravity(Gravity.CENTER)
        val tipTV=findViewById<TextView>(R.id.tv_content_2)
        // ScrollingMovementMethod lets long text scroll inside the TextView's own bounds.
        tipTV.movementMethod= ScrollingMovementMethod.getInstance()



        findViewById<ImageView>(R.id.iv_close).run {

            setOnClickListener {
                dismiss()
            }
        }

    }

    override fun dismiss() {
        try {
           super.dismiss()
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    override fun show() {

        try {
            super.show()
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
    }
}
