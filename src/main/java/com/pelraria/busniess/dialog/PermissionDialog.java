/*
 * Shows a dialog asking for the device-information permission, with one confirm button whose tap
 * goes to the listener. It can be closed with back but not by touching outside.
 */
package com.pelraria.busniess.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.ClickThrottle;
import com.pelraria.lib.common.util.DrawableUtils;
import com.drarelin.cy.kantu.android.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Listener listener;

    private TextView contentText;
    private TextView confirmButton;

    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context appContext) {
        context = appContext;
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_open_permissions, null);
        int color = context.getResources().getColor(com.pelraria.business.R.color.white);
        // White background with 12 dp rounded corners.
        content.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(color, DensityUtils.dp2px(12)));
        setContentView(content);

        contentText = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        setupWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // The text is set in code, replacing whatever the layout holds.
        contentText.setText("因游戏业务要求，需要您提供以下权限：设备信息。");
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed width of 300 dp, independent of screen size.
        params.width = DensityUtils.dp2px(300);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.shouldAllow()) {
            return;
        }

        // Only the confirm button is handled. The dialog does not dismiss itself, so closing it is
        // left to the listener.
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();
    }
}
