/*
 * Binds and unbinds a WeChat, QQ or phone login on the current account, and asks for confirmation
 * in a dialog before any unbind. Three cached LoginInfo fields hold the bound state for each login
 * type and decide which dialog a toggle shows. Each bind re-reads its field from AccountManager,
 * and each successful unbind clears it. WeChat and QQ binds run a third-party login first and then
 * pass its result to ThirdBindModel. Phone binding goes through an SMS dialog whose results come
 * back through the LoginListener methods at the end. One shared loading dialog stays up across
 * each asynchronous chain, and the optional BindingCallback is told of bind, unbind, cancel and
 * failure.
 */
package com.pelraria.busniess.bind;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.report.ActEntryReporter;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogHelper;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.utils.social.QqHelper;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.busniess.login.LoginContract;
import com.pelraria.busniess.login.callback.BindingCallback;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.thirdparty.QqLogin;
import com.pelraria.busniess.login.thirdparty.WeChatLogin;
import com.pelraria.busniess.login.model.SmsLoginModel;
import com.pelraria.busniess.login.model.ThirdBindModel;
import com.pelraria.busniess.login.model.ThirdUnBindModel;
import com.pelraria.common.view.widget.nickname.LoginDialog;
import com.drarelin.cy.kantu.android.R;

/**
 * 第三方绑定.
 *
 * 用于绑定或解绑QQ, 微信账号.
 */

public class ThirdPartyBinder implements LoginContract.LoginListener {
    private Context context;
    /**
     * Created lazily on first show and dropped on dismiss, so each show after a dismiss builds a
     * new dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Sends SMS codes and binds the phone; it is given this object as its listener, so its
     * outcomes arrive in onSuccess and the two onFailure methods.
     */
    private SmsLoginModel loginModel;

    /**
     * These three are read at construction and kept up to date by each bind or unbind made here.
     * A null means that login type is not bound.
     * Together they decide whether an account may be unbound.
     */
    private LoginInfo authInfo; // 手机号登录信息.
    private LoginInfo weChatInfo; // 微信用户信息.
    private LoginInfo qqInfo; // QQ用户信息.

    private AccountManager accountManager;

    /**
     * Set on each bindPhone call and null until then, which is why the listener methods check it
     * before use.
     */
    private LoginDialog.LoginDialogBuilder dialogBuilder; // 用于绑定手机号.

    /**
     * May be null; every use below is guarded.
     */
    private BindingCallback callback; // 绑定事件回调.

    /**
     * 构造方法.
     *
     * @param context  必要的.
     * @param callback 可选的.
     */
    public ThirdPartyBinder(Context context, BindingCallback callback) {
        this.context = context;
        this.callback = callback;
        // Passing this makes the SMS model report its results back to this binder.
        if (loginModel == null) loginModel = new SmsLoginModel(
                context, this);
        // Kept so that bindQq and the phone success handler can re-read login info after a change.
        if (accountManager == null) accountManager = AccountManager.getInstance(this.context);
        // 登录类型: 1 手机号, 2 微信, 3 QQ
        if (authInfo == null)
            authInfo = accountManager.getLoginInfo(1);
        if (weChatInfo == null)
            weChatInfo = accountManager.getLoginInfo(2);
        if (qqInfo == null)
            qqInfo = accountManager.getLoginInfo(3);
    }

    /**
     * 绑定或解绑微信账号.
     */
    public void toggleWeChatBinding() {
        // Three cases. If WeChat is not bound, it is bound. If WeChat is the only login (no QQ and
        // no phone), the user is asked to bind a phone instead of unbinding. Otherwise the unbind
        // is confirmed. Example: weChatInfo set, qqInfo null and authInfo set take the third
        // branch.
        if (weChatInfo == null) {
            bindWeChat();
            return;
        } else if (qqInfo == null && authInfo == null) {
            DialogHelper.showNonCancelableDialog(context,
                    "解绑后将无法登录，请先绑定手机号", "",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onLeftClick(String tag) {
                            // Declining here reports onFailure to the callback, not onCancel.
                            if (callback != null)
                                callback.onFailure();
                            // authInfo is null in this branch, so hasPhone is false.
                            trackBindEvent(false, true);
                        }

                        @Override
                        public void onRightClick(String tag) {
                            bindPhone();
                            // Logged as soon as the phone dialog opens, before any binding result.
                            trackBindEvent(false, false);
                        }
                    }).setLeftText("取消").setRightText("去绑定").show();
            return;
        } else {
            DialogHelper.showNonCancelableDialog(context,
                    "解绑后可能影响您的提现行为", "",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onLeftClick(String tag) {
                            if (callback != null)
                                callback.onCancel();
                            // authInfo may be set or null here, because a bound QQ alone is enough
                            // to reach this branch; the report id follows authInfo.
                            trackBindEvent(authInfo != null, true);
                        }

                        @Override
                        public void onRightClick(String tag) {
                            unbindWeChat();
                            trackBindEvent(authInfo != null, false);
                        }
                    }).setLeftText("取消").setRightText("确认解绑").show();
            return;
        }
    }

    /**
     * hasPhone picks the event id, and cancel picks the last two values. Example:
     * trackBindEvent(true, false) reports "3040014" with "1" and "click"; trackBindEvent(false,
     * true) reports "3040013" with "2" and "close".
     */
    private void trackBindEvent(boolean hasPhone, boolean cancel) {
        if (hasPhone) {
            ActEntryReporter.reportEntry("3040014",
                    "page", "", "", cancel ? "2" : "1", cancel ? "close" : "click");
        } else {
            ActEntryReporter.reportEntry("3040013",
                    "page", "", "", cancel ? "2" : "1", cancel ? "close" : "click");
        }
    }

    /**
     * 绑定或解绑QQ账号.
     */
    public void toggleQqBinding() {
        // Same three-way decision as the WeChat toggle with WeChat and QQ swapped, except that no
        // events are reported and both declines call onCancel.
        if (qqInfo == null) {
            bindQq();
            return;
        } else if (weChatInfo == null && authInfo == null) {
            DialogHelper.showNonCancelableDialog(context,
                    "解绑后将无法登录，请先绑定手机号", "",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onLeftClick(String tag) {
                            if (callback != null)
                                callback.onCancel();
                        }

                        @Override
                        public void onRightClick(String tag) {
                            bindPhone();
                        }
                    }).setLeftText("取消").setRightText("去绑定").show();
            return;
        } else {
            DialogHelper.showNonCancelableDialog(context,
                    "解绑后可能影响您的提现行为", "",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onLeftClick(String tag) {
                            if (callback != null)
                                callback.onCancel();
                        }

                        @Override
                        public void onRightClick(String tag) {
                            unbindQq();
                        }
                    }).setLeftText("取消").setRightText("确认解绑").show();
            return;
        }
    }

    /**
     * 弹出绑定手机号的对话框.
     */
    public void bindPhone() {
        // A new builder on each call replaces the old one, so the countdown and dismiss in the
        // listener methods act on the latest dialog.
        dialogBuilder = new LoginDialog.LoginDialogBuilder(context, true);
        dialogBuilder.create()
                .setListener(new LoginDialog.LoginListener() {
                    @Override
                    public void onSubmit(String phone, String code) {
                        // Loading stays up until one of the LoginListener methods hides it.
                        showLoading();
                        loginModel.loginBySms(phone, code, 1);
                    }

                    @Override
                    public void onSendCode(String phone) {
                        showLoading();
                        loginModel.sendSmsCode(phone, "bind");
                    }
                }).show();
    }

    /**
     * 绑定微信账号跟用户的账号.
     */
    private void bindWeChat() {
        // Without WeChat installed, only a toast is shown; there is no loading and no callback.
        if (WeChatHelper.getInstance(context).isWxInstalled()) {
            showLoading();
            WeChatLogin.getInstance().login(
                    new LoginCallback() {
                        @Override
                        public void onFailure(int type, int operateType, String msg) {
                            dismissLoading();
                            if (callback != null)
                                callback.onFailure();
                        }

                        @Override
                        public void onSuccess(LoginInfo info) {
                            // Second stage: the third-party login result is bound to the current
                            // account, and the loading dialog stays shown until this finishes.
                            new ThirdBindModel(context).bindThirdAccount(info,
                                    new LoginCallback() {
                                        @Override
                                        public void onFailure(int type, int operateType, String msg) {
                                            dismissLoading();
                                            if (callback != null)
                                                callback.onFailure();
                                        }

                                        @Override
                                        public void onSuccess(LoginInfo info) {
                                            // Re-read from AccountManager for type 2 instead of
                                            // taken from info, so the cache matches what
                                            // AccountManager now stores.
                                            weChatInfo = AccountManager
                                                    .getInstance(context).getLoginInfo(2);
                                            ToastUtils.show(context.getString(R.string.bind_susscess));
                                            if (callback != null)
                                                callback.onBindSuccess();
                                            dismissLoading();
                                        }
                                    });
                        }
                    });
        } else {
            ToastUtils.show(R.string.no_install_weixin);
        }
    }

    /**
     * 解绑微信账号和用户的账号.
     */
    private void unbindWeChat() {
        showLoading();
        // weChatInfo is non-null here, because only the toggle's third branch leads to this
        // method.
        new ThirdUnBindModel(context).unbindThirdAccount(weChatInfo,
                new LoginCallback() {
                    @Override
                    public void onFailure(int type, int operateType, String msg) {
                        // A failed unbind is reported as onCancel and leaves weChatInfo set, so
                        // WeChat still counts as bound.
                        dismissLoading();
                        if (callback != null)
                            callback.onCancel();
                    }

                    @Override
                    public void onSuccess(LoginInfo info) {
                        // Clearing the field makes the next toggle offer a bind.
                        weChatInfo = null;
                        if (callback != null)
                            callback.onUnbindSuccess();
                        ToastUtils.show(
                                "微信" + context.getString(R.string.unbind_susscess));
                        dismissLoading();
                    }
                });
    }

    /**
     * 绑定QQ账号跟用户的账号.
     */
    private void bindQq() {
        // Only reached when qqInfo is null; the refreshed value is not checked, and the login
        // below runs regardless.
        if (qqInfo == null) {
            qqInfo = accountManager.getLoginInfo(3);
        }
        if (QqHelper.getInstance(context).isQQInstalled()) {
            showLoading();
            // The QQ login needs context to be a BaseActivity, because of this cast.
            QqLogin.getInstance()
                    .login((BaseActivity) context,
                            new LoginCallback() {
                                @Override
                                public void onFailure(int type, int operateType, String msg) {
                                    dismissLoading();
                                    if (callback != null)
                                        callback.onFailure();
                                }

                                @Override
                                public void onSuccess(LoginInfo info) {
                                    new ThirdBindModel(context).bindThirdAccount(info,
                                            new LoginCallback() {
                                                @Override
                                                public void onFailure(int type, int operateType, String msg) {
                                                    dismissLoading();
                                                    if (callback != null)
                                                        callback.onFailure();
                                                }

                                                @Override
                                                public void onSuccess(LoginInfo info) {
                                                    qqInfo = accountManager.getLoginInfo(3);
                                                    ToastUtils.show(context.getString(R.string.bind_susscess));
                                                    dismissLoading();
                                                    if (callback != null)
                                                        callback.onBindSuccess();
                                                }
                                            });
                                }
                            });
        } else {
            // Without QQ installed, only a toast is shown; there is no loading and no callback.
            ToastUtils.show(R.string.no_install_qq);
        }

    }

    /**
     * 解绑QQ账号和用户的账号.
     */
    private void unbindQq() {
        showLoading();
        new ThirdUnBindModel(context).unbindThirdAccount(qqInfo,
                new LoginCallback() {
                    @Override
                    public void onFailure(int type, int operateType, String msg) {
                        // A failed unbind is reported as onCancel and leaves qqInfo set.
                        dismissLoading();
                        if (callback != null)
                            callback.onCancel();
                    }

                    @Override
                    public void onSuccess(LoginInfo info) {
                        // Clearing the field makes the next toggle offer a bind.
                        qqInfo = null;
                        ToastUtils.show(
                                "QQ" + context.getString(R.string.unbind_susscess));
                        dismissLoading();
                        if (callback != null)
                            callback.onUnbindSuccess();
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////    Loading Dialog   //////////////////////////
    ///////////////////////////////////////////////////////////////////////

    public void showLoading() {
        // Non-cancelable, so the back key does not hide it while a request is running.
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean cancelable) {
        // context must be a BaseActivity, since this cast sits outside the try. A finishing or
        // destroyed activity gets no dialog.
        if (((BaseActivity) context).isFinishingOrDestroyed()) return;
        try {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogFactory.createProgressDialog(context);
            }
            loadingDialog.setCancelable(cancelable);
            // A show while the dialog is already visible is skipped, so nested showLoading calls
            // leave one dialog on screen.
            if (!loadingDialog.isShowing()) loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Nulling after dismiss makes the next show create a new dialog. Errors from dismiss
            // are printed and ignored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////    Listener   //////////////////////////
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onFailure(String msg) {
        // The SMS code was sent (LoginListener.onSmsSent). The loading is hidden and the phone
        // dialog counts down, but the outer callback is not called.
        dismissLoading();
        if (dialogBuilder != null)
            dialogBuilder.startCountDown();
    }

    @Override
    public void onSuccess(String msg) {
        // Phone bind succeeded. The SMS dialog closes and authInfo is re-read, so a later WeChat
        // or QQ toggle no longer takes the bind-a-phone-first branch.
        if (dialogBuilder != null)
            dialogBuilder.dismiss();
        authInfo = accountManager.getLoginInfo(1);
        if (callback != null)
            callback.onBindSuccess();
        dismissLoading();
        // An empty or null msg shows the default bind-success text; otherwise the given message is
        // shown.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.show(R.string.bind_susscess);
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onFailure(String tag, String msg) {
        // Hides loading and reports onFailure. The SMS dialog is left open, and a toast appears
        // only for a non-empty msg.
        dismissLoading();
        if (callback != null)
            callback.onFailure();
        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
    }
}
