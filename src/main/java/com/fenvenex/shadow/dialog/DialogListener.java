/*
 * Callbacks for a reward dialog's own lifecycle: shown, dismissed, closed by its close control,
 * and countdown started and finished. Because it extends Marker, a listener can also be passed
 * wherever a Marker is expected.
 */
package com.fenvenex.shadow.dialog;

import android.content.DialogInterface;

import com.fenvenex.shadow.mediation.model.Marker;

public interface DialogListener extends Marker {

    /**
     * 弹窗自身的展示进行监听
     */
    void onDialogShow(DialogInterface dialogInterface);


    /**
     * 弹窗自身的关闭按钮使用监听
     */
    void onDialogClose(DialogInterface dialogInterface);


    /**
     * 弹窗自身的倒计时监听
     */
    void onCountdownFinish(DialogInterface dialogInterface);

    /**
     * 弹窗自身的开始倒计时监听
     */
    void onCountdownStart(DialogInterface dialogInterface);


    /**
     * 弹窗自身的消失监听
     */
    void onDialogDismiss(DialogInterface dialogInterface);


}
