/*
 * Centered optional-upgrade prompt with cancel and confirm buttons, a close icon, a version label
 * and a scrollable description, assembled by the nested Builder. create inflates the layout,
 * styles both buttons' shader width and colour, routes all three clickable views through one
 * handler, and sizes the window to a fraction of the screen width and to content height. Cancel
 * and close are handled alike and lead to onCancel, while confirm leads to onConfirm, each after
 * the dialog is dismissed.
 */
package com.pelraria.business.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.business.update.manager.UpdateCallback;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.widget.StrokeTextView;

/**
 * 更新升级
 */

public class NormalUpgradeDialog extends Dialog {


    public NormalUpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalUpgradeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private StrokeTextView cancelButton;
        private StrokeTextView okButton;
        private TextView descView;
        private TextView versionView;
        private UpdateCallback listener;
        private View view;
        private ImageView closeView;
        /**
         * Set by create and dismissed by the click handler; no click can arrive before create,
         * because the views do not exist until then.
         */
        NormalUpgradeDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(UpdateCallback listener) {
            this.listener = listener;
        }

        public NormalUpgradeDialog create(String imageurl) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_not_enforcement_update_version, null);
            descView = view.findViewById(R.id.tv_update_dsc);
            cancelButton = view.findViewById(R.id.btn_cancel);
            // The shader colour is resolved from resources into an actual colour value before it
            // is passed.
            cancelButton.setShaderWidth(6);
            cancelButton.setShaderColor(context.getResources().getColor(R.color.color_525558));
            okButton = view.findViewById(R.id.btn_ok);
            okButton.setShaderWidth(6);
            okButton.setShaderColor(context.getResources().getColor(R.color.color_996021));
            versionView = view.findViewById(R.id.tv_version);
            cancelButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            closeView = view.findViewById(R.id.iv_close);
            closeView.setOnClickListener(clickListener);
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new NormalUpgradeDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams windowManager = window.getAttributes();
            // Width is 0.9866667 of the screen width: a 1080-pixel-wide screen gives (int) 1065.6
            // = 1065 pixels.
            windowManager.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9866667f);
            windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowManager);
            // An outside tap dismisses the dialog without going through the click handler, so no
            // callback fires.
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with the dialog already closed; with no
                // listener set nothing happens and the dialog stays up.
                if (v.getId() == R.id.btn_cancel || v.getId() == R.id.iv_close) {
                    if (listener != null) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                } else if (v.getId() == R.id.btn_ok) {
                    if (listener != null) {
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                }
            }
        };

        public void setVersion(String versionName) {
            if (versionView != null && !TextUtils.isEmpty(versionName)) {
                // "3.1" shows as 发现新版本v3.1; calls made before create, or with empty text, change
                // nothing.
                versionView.setText("发现新版本v" + versionName);
            }
        }

        public void setDescription(String desc) {
            if (descView != null && !TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
        }
    }
}
