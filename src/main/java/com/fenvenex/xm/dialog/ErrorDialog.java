package com.fenvenex.xm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells that the video could not play and offers to try again or give up.
 */
public class ErrorDialog {
    private final Activity activity;
    /**
     * Must be set before showError. Both buttons call it without a null check.
     */
    private ErrorListener listener;

    public interface ErrorListener {
        void onGiveUp();

        void onRetry();
    }

    public ErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * @param count how many times the video has failed so far
     */
    public void showError(int count) {
        // Not cancelable, so neither back nor an outside tap dismisses it: the user leaves only by
        // retry or give up. Each call builds and shows a new dialog.
        new AlertDialog.Builder(activity)
                .setMessage("视频播放失败（第" + count + "次），重试还是放弃奖励？")
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRetry();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGiveUp();
                    }
                })
                .show();
    }
}
