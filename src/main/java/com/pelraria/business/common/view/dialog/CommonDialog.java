/*
 * Builds a centered two-button confirmation dialog from a fixed layout and exposes chained setters
 * for its title, button texts and cancel behaviour. Callers construct it, call build, and then
 * call show. build must come before any setter or setListener, because those use the dialog and
 * views that build creates. Button clicks reach the ClickListener through one shared
 * View.OnClickListener that dispatches on view id, while the close icon reports a left click and
 * then dismisses.
 */
package com.pelraria.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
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
public class CommonDialog {
    private Dialog dialog;
    private TextView titleView;
    private StrokeTextView leftButton;
    private StrokeTextView rightButton;
    private View closeView;
    private Display display;
    private Context context;

    /**
     * Only stores the context and reads the default display; no views exist until build runs.
     */
    public CommonDialog(Context context){
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonDialog build(){
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog,null);
        closeView = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.text_title);
        leftButton = view.findViewById(R.id.text_left);
        rightButton = view.findViewById(R.id.text_right);
        leftButton.setShaderWidth(6);
        leftButton.setShaderColor(R.color.color_996021);
        rightButton.setShaderWidth(6);
        rightButton.setShaderColor(R.color.color_996021);
        dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window is 90% of the screen width, truncated to an int: a screen 1080 px wide gives
        // 972 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(AppHolder.getContext()) * 0.9f);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        // The close icon is wired here rather than in setListener, so it works even without a
        // listener. It reports onLeftClick when a listener is set and always dismisses.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onLeftClick();
                }
                dismiss();
            }
        });
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable){
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancelable){
        this.dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CommonDialog setTitle(String titleText){
        titleView.setText(titleText);
        return this;
    }

    public CommonDialog setLeftText(String leftButtonText){
        leftButton.setText(leftButtonText);
        return this;
    }
    public CommonDialog setRightText(String rightButtonText){
        rightButton.setText(rightButtonText);
        return this;
    }

    /**
     * Does nothing before build, since dialog is still null; exceptions from showing are printed
     * and swallowed.
     */
    public void show(){
        try {
            if (dialog != null){
                dialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismiss(){
        try {
            if (dialog != null){
                dialog.dismiss();
            }
        }catch (Exception e){
        }
    }

    private ClickListener listener;
    public CommonDialog setListener(ClickListener clickListener){
        this.listener = clickListener;
        // The buttons have no click handling until this runs. Both share clickListener, which is
        // assigned by its field initializer during construction and so is ready here.
        leftButton.setOnClickListener(this.clickListener);
        rightButton.setOnClickListener(this.clickListener);
        return this;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids other than the two button ids are ignored. No button click dismisses the dialog
            // here, so dismissal is left to the listener.
            int id = view.getId();
            if (id == R.id.text_left){
                if (listener != null){
                    listener.onLeftClick();
                }
            }else if (id == R.id.text_right){
                if (listener != null){
                    listener.onRightClick();
                }
            }
        }
    };

    public interface ClickListener{
        void onLeftClick();
        void onRightClick();
    }
}
