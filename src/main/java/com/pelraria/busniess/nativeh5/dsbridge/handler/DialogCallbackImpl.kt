/*
 * Posts event 28 through EventDispatcher when the dialog's right button is clicked; the left
 * button does nothing.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handler

import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.view.dialog.DialogHelper

/**
 * Implements [DialogHelper.DialogCallback]; the right click posts event 28.
 */
class DialogCallbackImpl : DialogHelper.DialogCallback {

    override fun onRightClick(from: String) {
        EventDispatcher.getInstance().post(28)
    }

    override fun onLeftClick(from: String) {
    }
}
