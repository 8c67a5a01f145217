/*
 * Builds a centered dialog with a title, one confirm button and a close icon, using the same
 * chained-setter pattern as the two-button dialog. build creates the Dialog and its views and must
 * come before every setter and setListener; show and dismiss skip their work while the dialog is
 * null. The confirm button forwards to onConfirmClick only after setListener attaches the shared
 * click handler. The close icon calls onCloseClick and then dismisses.
 */
package com.pelraria.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.AppHolder;
import com.pelraria.business.R;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.widget.StrokeTextView;

/**
 * 通用提示窗，不带提示文字
 */
public class CommonSingleBtnDialog {
    private Dialog dialog;
    private TextView titleView;
    private StrokeTextView confirmButton;
    private View closeView;
    private Context context;

    public CommonSingleBtnDialog(Context context){
        this.context = context;
    }

    /**
     * 构建dialog
     */
    public CommonSingleBtnDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_single_btn_dialog, null);
        closeView = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.text_title);
        confirmButton = view.findViewById(R.id.text_right);
        // Unlike the two-button dialog, only the shader colour is set here, not a shader width.
        confirmButton.setShaderColor(R.color.color_996021);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Width is 90% of the screen width; for example, 720 px becomes 648 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(AppHolder.getContext()) * 0.9f);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        // The close handler dismisses even when no listener is set, so the dialog can always be
        // closed from the icon.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * 设置是否可以返回
     */
    public CommonSingleBtnDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置是否可以点击范围外
     */
    public CommonSingleBtnDialog setCanceledOnTouchOutside(boolean cancelable) {
        this.dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 设置标题
     */
    public CommonSingleBtnDialog setTitle(String titleText) {
        titleView.setText(titleText);
        return this;
    }

    /**
     * 显示
     */
    public void show() {
        // Failures during show are printed and swallowed so that callers do not crash.
        if (dialog != null) {
            try {
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 消失
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        }catch (Exception e){
        }
    }

    /**
     * Exposes the underlying Dialog, which is null until build has run.
     */
    public Dialog getDialog(){
        return dialog;
    }


    private ClickListener listener;

    /**
     * 点击监听
     */
    public CommonSingleBtnDialog setListener(ClickListener clickListener) {
        this.listener = clickListener;
        confirmButton.setOnClickListener(this.clickListener);
        return this;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the confirm button's id is handled. It does not dismiss on its own, so the
            // listener decides what happens.
            if (id == R.id.text_right) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        }
    };

    public interface ClickListener {
        void onCloseClick();

        void onConfirmClick();
    }
}
