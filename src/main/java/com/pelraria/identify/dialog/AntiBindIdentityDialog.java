/*
 * Shows a dialog with two text fields for identity verification and submits them through
 * AntiIndulgenceClient.bindIdentity. The nested Builder inflates the layout at full screen width
 * and a fixed height, and handles the close and confirm clicks. Both fields must be non-empty
 * before a request is sent. The result string from the client is passed on to the listener set on
 * the builder, and the dialog stays open after submitting.
 */
package com.pelraria.identify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.StringUtils;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.identify.api.AntiIndulgenceClient;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.widget.StrokeTextView;
import com.drarelin.cy.kantu.android.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Description: 防沉迷实名认证弹框
 */
public class AntiBindIdentityDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create().
     */
    private AntiBindIdentityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the focused field still has its window token, and only then
        // closes.
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public static class Builder implements View.OnClickListener, Observer {
        private Context context;
        private AntiBindIdentityDialog dialog;
        /**
         * Receives the result string forwarded from each bindIdentity callback.
         */
        private AntiIndulgenceClient.BindCallback listener; // 结果的监听器

        /**
         * etPhone supplies the value that submitIdentity treats as the name.
         */
        EditText etPhone;
        EditText etIdentifyCode;
        private StrokeTextView btnSure;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must run before show(); it builds a new dialog each time it is called.
         */
        public Builder create() {
            dialog = new AntiBindIdentityDialog(context, R.style.InputDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_bind_identity_layout, null);
            bindViews(layout);

            // Width follows the screen width in pixels, while height is a fixed dimension
            // resource.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_395);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, height);
            dialog.setContentView(layout, layoutParams);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            return this;
        }

        private void bindViews(View view) {
            etPhone = view.findViewById(R.id.edit_phone);
            etIdentifyCode = view.findViewById(R.id.edit_identifyCode);
            ImageView ivClose = view.findViewById(com.fenvenex.shadow.dialog.R.id.iv_close);
            ivClose.setOnClickListener(this);
            btnSure = view.findViewById(R.id.btn_sure);
            btnSure.setShaderColor(context.getResources().getColor(com.fenvenex.shadow.dialog.R.color.color_996021));
            btnSure.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sure:
                    submitIdentity();
                    break;
                case com.fenvenex.shadow.dialog.R.id.iv_close:
                    dismissDialog();
                    break;
            }
        }

        /**
         * The name is checked before the second field, and the first empty one shows its toast and
         * stops. Each valid submission creates a new client.
         */
        private void submitIdentity() {
            String name = etPhone.getText().toString();
            String identifyCode = etIdentifyCode.getText().toString();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showLongToast(ResourceUtils.getStringById(R.string.name_waring));
                return;
            }
            if (StringUtils.isEmpty(identifyCode)) {
                ToastUtils.showLongToast(ResourceUtils.getStringById(R.string.identify_error_waring));
                return;
            }

            AntiIndulgenceClient client = new AntiIndulgenceClient();
            // The listener is read when the result arrives, not when the request is sent, so a
            // later setListener still receives it.
            client.bindIdentity(name, identifyCode, new AntiIndulgenceClient.BindCallback() {
                @Override
                public void onBindResult(String identifyResult) {
                    if (listener != null) {
                        listener.onBindResult(identifyResult);
                    }
                }
            });
        }

        public Builder setListener(AntiIndulgenceClient.BindCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Acts only while the dialog is showing; otherwise the reference is kept and show() can
         * still open it. Any exception from dismissing is swallowed.
         */
        public void dismissDialog() {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns the builder for chaining, as in new
         * Builder(ctx).create().setListener(cb).show().
         */
        public Builder show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
            return this;
        }

        @Override
        public void update(Observable o, Object arg) {

        }
    }
}
