/*
 * Shows a phone-number sign-in or bind dialog and drives it through its nested builder. The
 * builder inflates the layout and picks the title image and button text from the bind flag. It
 * routes the close, get-code and confirm clicks through one onClick. Input is checked locally, and
 * only valid values reach the LoginListener, which sends the code or submits. startCountDown is
 * public and only acts while the dialog is showing. Closing the dialog hides the keyboard and
 * cancels any running countdown.
 */
package com.pelraria.common.view.widget.nickname;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.AppHolder;
import com.pelraria.business.StringUtils;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.widget.StrokeTextView;
import com.drarelin.cy.kantu.android.R;

/**
 * Description: 手机号登录或绑定的弹框
 */
public class LoginDialog extends Dialog {

    /**
     * Private, so instances come only from LoginDialogBuilder.create().
     */
    private LoginDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss(), while the focused field is still attached and its window
        // token can be used to hide the keyboard.
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * Builds and controls one login or bind dialog. Call create() before show(). Once dismiss()
     * has run, the builder holds no dialog and show() does nothing.
     */
    public static class LoginDialogBuilder implements View.OnClickListener {
        /**
         * Appended to the whole seconds left, so 42 seconds shows as "42s".
         */
        private String timeSuffix = "s";    // 倒计时的后缀
        private int unusedFlag = 1;
        private Context context;
        private LoginDialog dialog;
        private LoginListener listener; // 弹框交互的监听器
        /**
         * Holds at most one running timer; startCountDown replaces it and cancelCountDown clears
         * it.
         */
        private CountDownTimer countDownTimer;

        EditText etPhone;
        EditText etIdentifyCode;
        TextView tvGetIdentifyCode;
        ImageView ivTitle;
        StrokeTextView btnSure;

        /**
         * Read in create() to choose between the bind and the login title image and button text.
         */
        private boolean isBind;
        private ConstraintLayout inputLayout;
        private ViewStub nicknameStub;

        public LoginDialogBuilder(Context context, boolean isBind) {
            this.context = context;
            this.isBind = isBind;
        }

        public LoginDialogBuilder setListener(LoginListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and rebinds every view field, so references from an
         * earlier call are replaced.
         */
        public LoginDialogBuilder create() {
            dialog = new LoginDialog(context, R.style.InputDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login_layout, null);
            bindViews(layout);

            // The content gets a fixed pixel size taken from dimension resources, not the size of
            // the layout itself.
            int width = context.getResources().getDimensionPixelSize(R.dimen.dp_342);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_319);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(layout, layoutParams);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // Whatever closes the dialog, this listener cancels the countdown, so ticks stop
            // updating views of a closed dialog.
            dialog.setOnDismissListener(this::onDialogDismiss);

            if (isBind) {
                ivTitle.setImageResource(com.pelraria.business.R.drawable.bind_title_icon);
                btnSure.setText("确认绑定");
            } else {
                ivTitle.setImageResource(com.pelraria.business.R.drawable.login_title_icon);
                btnSure.setText("手机号登录");
            }

            btnSure.setShaderWidth(6);
            btnSure.setShaderColor(context.getResources().getColor(com.fenvenex.shadow.dialog.R.color.color_996021));

            return this;
        }

        private void onDialogDismiss(DialogInterface dialog) {
            cancelCountDown();
        }

        private void bindViews(View view) {
            etPhone = view.findViewById(R.id.edit_phone);
            etIdentifyCode = view.findViewById(R.id.edit_identifyCode);
            tvGetIdentifyCode = view.findViewById(R.id.tv_get_identifyCode);
            ivTitle = view.findViewById(R.id.iv_top_title);
            btnSure = view.findViewById(R.id.btn_sure);
            inputLayout = view.findViewById(R.id.cl_login_input);
            nicknameStub = view.findViewById(R.id.vs_nickname);

            ImageView ivClose = view.findViewById(com.fenvenex.shadow.dialog.R.id.iv_close);
            ivClose.setOnClickListener(this);
            tvGetIdentifyCode.setOnClickListener(this);
            btnSure.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any click from a view with another id is ignored.
            switch (v.getId()) {
                case R.id.btn_sure:
                    submitLogin();
                    break;
                case com.fenvenex.shadow.dialog.R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_get_identifyCode:
                    requestIdentifyCode();
                    break;
            }
        }

        /**
         * The phone is checked before the code, and the first failure shows a toast and stops.
         * With no listener set, valid input is dropped silently.
         */
        private void submitLogin() {
            String phone = etPhone.getText().toString();
            String identifyCode = etIdentifyCode.getText().toString();
            if (!StringUtils.isMobileNumber(phone)) {
                ToastUtils.showLongToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(identifyCode)) {
                ToastUtils.showLongToast("请输入验证码");
                return;
            }

            if (listener != null) {
                listener.onSubmit(phone, identifyCode);
            }
        }

        /**
         * Focus moves to the code field so the user can type the code next. The countdown does not
         * start here.
         */
        private void requestIdentifyCode() {
            String phone = etPhone.getText().toString();
            if (!StringUtils.isMobileNumber(phone)) {
                ToastUtils.showLongToast("请输入正确的手机号");
                return;
            }
            etIdentifyCode.requestFocus();
            if (listener != null) {
                listener.onSendCode(etPhone.getText().toString());
            }
        }

        /**
         * Calling it again restarts from 60 seconds, because any running timer is cancelled first.
         */
        public void startCountDown() {
            // A dialog already closed gets no countdown: nothing would cancel it.
            if (dialog == null || !dialog.isShowing()) return;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Runs 60 s and ticks every 1 s. Each tick divides the remaining milliseconds by 1000
            // with integer division, so 42,999 ms shows 42.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    if (tvGetIdentifyCode != null) {
                        tvGetIdentifyCode.setText(second + timeSuffix);
                        // The get-code view stays disabled for the whole countdown, so no second
                        // request can be sent from it.
                        tvGetIdentifyCode.setEnabled(false);
                    }
                }

                @Override
                public void onFinish() {
                    if (tvGetIdentifyCode != null) {
                        // The label comes from the application-wide context, not from the dialog's
                        // context.
                        tvGetIdentifyCode.setText(AppHolder.getContext().getString(R.string.get_smscode));
                        tvGetIdentifyCode.setEnabled(true);
                    }
                }
            };
            countDownTimer.start();
        }

        private void cancelCountDown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * Clearing dialog and listener makes later show() calls do nothing and drops any later
         * submissions. Any exception from dismissing is swallowed.
         */
        public void dismiss() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    listener = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Does nothing before create() or after dismiss(), and swallows any exception from
         * showing.
         */
        public void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Only empties the code field; the phone number and the countdown are left as they are.
         */
        public void clearIdentifyCode() {
            if (etIdentifyCode != null) {
                etIdentifyCode.setText("");
            }
        }
    }

    /**
     * Both callbacks receive only a phone number that passed StringUtils.isMobileNumber; onSubmit
     * also gets a non-empty code.
     */
    public interface LoginListener {
        void onSubmit(String phone, String code);        // 提交登录

        void onSendCode(String phone);
    }
}
