/*
 * Centered install prompt with a close icon, a confirm button, a version label and a scrollable
 * description, assembled by the nested Builder. create inflates the layout, binds both clickable
 * views to one shared handler, and sizes the window to full width and content height, cancellable
 * by an outside touch. Taps go to an UpdateCallback: close leads to onCancel, confirm to
 * onConfirm. The version and description setters only fill views that create has already looked
 * up.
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
import com.pelraria.lib.common.widget.StrokeTextView;

/**
 * 安装的弹出框
 */
public class NormalUpInstallDialog extends Dialog {


    public NormalUpInstallDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalUpInstallDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private StrokeTextView okButton;
        private TextView contentView;
        private ImageView closeView;
        private TextView versionView;
        private UpdateCallback listener;
        private View view;
        NormalUpInstallDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(UpdateCallback listener) {
            this.listener = listener;
        }

        /**
         * imageurl is not read; each call builds a new dialog and overwrites the one the click
         * handler dismisses.
         */
        public NormalUpInstallDialog create(String imageurl) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_install_update_version, null);
            closeView = view.findViewById(R.id.im_close_comment);
            contentView = view.findViewById(R.id.tv_update_context);
            okButton = view.findViewById(R.id.btn_ok);
            okButton.setShaderColor(R.color.color_996021);
            versionView = view.findViewById(R.id.tv_version);
            closeView.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            // Lets a long description scroll inside its TextView instead of stretching the dialog.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new NormalUpInstallDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams windowManager = window.getAttributes();
            windowManager.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowManager);
            // An outside tap dismisses without passing through the click handler, so neither
            // onCancel nor onConfirm is called.
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and both happen only when a listener is set;
                // without one, taps neither notify anyone nor close the dialog.
                if (v.getId() == R.id.im_close_comment) {
                    if (listener != null) {
                        listener.onCancel();
                        dialog.dismiss();
                    }
                } else if (v.getId() == R.id.btn_ok) {
                    if (listener != null) {
                        listener.onConfirm();
                        dialog.dismiss();
                    }
                }
            }
        };

        public void setVersion(String versionName) {
            if (versionView != null && !TextUtils.isEmpty(versionName)) {
                // Prefixes only a lowercase v: "2.0" becomes v2.0, while empty input keeps the
                // layout text.
                versionView.setText("v" + versionName);
            }
        }

        public void setDescription(String desc) {
            if (contentView != null && !TextUtils.isEmpty(desc)) {
                contentView.setText(desc);
            }
        }
    }
}
