/*
 * Full-screen update dialog with a single update button, assembled by the nested Builder. create
 * inflates the layout, looks up the version, description and button views, wires the button to the
 * builder's click handler and stretches the window to the parent's size. The version and
 * description setters write into those looked-up views, so they only take effect after create. The
 * listener is read at click time, so it may be set before or after create.
 */
package com.pelraria.business.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.lib.common.widget.StrokeTextView;

public class ForeceUpgradeDialog extends Dialog {

    private Activity activity;

    /**
     * Keeps the context as an Activity only when it is one; the single-argument constructor leaves
     * this field null.
     */
    public ForeceUpgradeDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public ForeceUpgradeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private TextView versionView;
        private TextView descView;
        private StrokeTextView updateButton;
        private Listener listener;
        private ForeceUpgradeDialog dialog;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /**
         * The imageurl argument is not read; each call inflates a fresh view and replaces the
         * stored view and dialog references.
         */
        public ForeceUpgradeDialog create(String imageurl) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_enforcement_update_version, null);
            updateButton = view.findViewById(R.id.tv_update_button);
            updateButton.setShaderColor(R.color.color_996021);
            descView = view.findViewById(R.id.tv_update_dsc);
            versionView = view.findViewById(R.id.tv_version);
            updateButton.setOnClickListener(clickListener);
            dialog = new ForeceUpgradeDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowManager = window.getAttributes();
            windowManager.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowManager);

            return dialog;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the dialog stays open either way.
                if (v.getId() == R.id.tv_update_button) {
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
            }
        };

        public interface Listener {
            void onUpdate();
        }

        public void setVersion(String versionName) {
            if (versionView != null && !TextUtils.isEmpty(versionName)) {
                // Example: "1.2.0" shows as 发现新版本v1.2.0; a null or empty name keeps the layout's
                // own text.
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
