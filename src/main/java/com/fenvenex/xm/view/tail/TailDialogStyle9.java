package com.fenvenex.xm.view.tail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.dialog.ProgressView;

public class TailDialogStyle9 extends TailDialogBase {

    /**
     * 3秒倒计时进度条
     */
    private ProgressView progressBar;
    /**
     * 倒计时总秒数
     */
    private int totalSeconds = 3;
    /**
     * 计时秒数记录
     */
    private int elapsedSeconds = 0;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            progressBar.setVisibility(View.INVISIBLE);
            showSkipButton();
            container.findViewById(R.id.xm_iv_close).setVisibility(View.VISIBLE);
        }
    };

    public TailDialogStyle9(Activity activity, AdData adInfo, DialogBinder clickListener) {
        super(activity, adInfo, clickListener);
    }

    @Override
    protected void setupContent() {
        container.findViewById(R.id.xm_ll_root).setOnClickListener(null);
        downloadView.setOnClickListener(this);
        progressBar = container.findViewById(R.id.xm_reward_over_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(totalSeconds);
        progressBar.setProgress(elapsedSeconds);

        startCountdown();
    }

    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                ++elapsedSeconds;
                if (progressBar != null) {
                    progressBar.setProgress(elapsedSeconds);
                }
                if (elapsedSeconds == totalSeconds) {
                    handler.sendEmptyMessage(0);
                    // 倒计时结束，停止计时
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style9;
    }
}
