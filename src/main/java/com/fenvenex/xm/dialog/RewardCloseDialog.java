package com.fenvenex.xm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before a rewarded video is closed: the reward comes only with the whole video.
 */
public class RewardCloseDialog {
    private final AlertDialog dialog;

    public interface RewardCloseListener {
        void onGiveUp();

        void onContinue();
    }

    public RewardCloseDialog(Activity activity, final RewardCloseListener listener) {
        // Built once, so show() and isShowing() always refer to the same dialog. It is not
        // cancelable: only the two buttons close it, and each tells the listener.
        dialog = new AlertDialog.Builder(activity)
                .setMessage("看完视频才能获得奖励，确定放弃吗？")
                .setCancelable(false)
                .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onContinue();
                    }
                })
                .setNegativeButton("放弃奖励", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onGiveUp();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Callers can check this so the dialog is not shown again while it is up.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
