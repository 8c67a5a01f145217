package com.fenvenex.xm.view.tail;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.fenvenex.xm.view.overlay.StateListener;

/**
 * 尾帧Dialog
 */
public class TailDialog extends Dialog {

    private StateListener callback;

    public TailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        callback.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callback.onEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
