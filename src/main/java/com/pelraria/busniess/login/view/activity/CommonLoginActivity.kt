/*
 * Runs a sign-in screen offering WeChat, QQ and SMS phone login, each started from onClick, which
 * first asks for the phone-state permission at most once per calendar day unless it was refused
 * with "don't ask again". The SMS path runs from the LoginDialog into SmsLoginModel, whose results
 * come back through onLoginResult, onNicknameChanged and onLoginError. Result code 20 opens a
 * captcha dialog whose rid is sent with later verify calls, and code 96 asks for confirmation,
 * sets captchaMode to "1" and resubmits the saved phone and code. The activity also observes
 * EventDispatcher, registering in onCreate and unregistering in onDestroy, and closes itself
 * through finishLogin on any successful path.
 */
package com.pelraria.busniess.login.view.activity

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ishumei.sdk.captcha.SmCaptchaWebView
import com.ishumei.smantifraud.SmAntiFraud
import com.pelraria.business.ApiUrls
import com.pelraria.business.AppHolder
import com.pelraria.business.report.ActEntryReporter
import com.pelraria.business.report.InstallLogReporter
import com.pelraria.business.report.OpenLogReporter
import com.pelraria.business.app.account.bean.AccountInfo
import com.pelraria.business.app.account.bean.LoginInfo
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.base.BaseActivity
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.common.view.dialog.DialogHelper
import com.pelraria.business.permission.PermissionChecker
import com.pelraria.business.utils.DensityUtils
import com.pelraria.business.utils.social.QqHelper
import com.pelraria.business.utils.social.WeChatHelper
import com.pelraria.busniess.login.LoginContract
import com.pelraria.busniess.login.callback.LoginCallback
import com.pelraria.busniess.login.launcher.LoginLauncher
import com.pelraria.busniess.login.model.SmsLoginModel
import com.pelraria.busniess.nativeh5.helper.H5CommonRequestHelper
import com.pelraria.busniess.nativeh5.navigation.H5Launcher
import com.pelraria.busniess.permission.util.PermissionUtils
import com.pelraria.common.view.widget.nickname.LoginDialog
import com.pelraria.common.view.widget.nickname.NicknameDialog
import com.pelraria.lib.common.util.ScreenUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R
import java.util.Observable
import java.util.Observer

open class CommonLoginActivity : BaseActivity(), View.OnClickListener, LoginContract.LoginListener, Observer {

    companion object {
        /**
         * onRequestPermissionsResult acts only on results carrying this request code and ignores
         * every other code.
         */
        protected const val REQUEST_CODE_LOGIN_PERMISSION: Int = 1000

        //需要人机验证
        private const val CODE_ILLEGAL_PARAMS = 20

        //需弹框确认后重新提交
        private const val CODE_TOO_MUCH_TIME_IN_ONE = 96

        /**
         * Character offsets into the agreement text built in setupViews; SERVICE spans indexes 6
         * to 11, the first bracketed title, and PRIVATE starts the second bracketed title, which
         * runs to the end of the text.
         */
        private const val SERVICE_START_INDEX = 6
        private const val SERVICE_END_INDEX = 12
        private const val PRIVATE_START_INDEX = 13
    }

    /**
     * Created in onCreate with this activity as its listener, so its results arrive in
     * onLoginResult, onNicknameChanged and onLoginError.
     */
    private var loginModel: SmsLoginModel? = null

    /**
     * Null until the mobile button first opens the SMS dialog; each later tap replaces it with a
     * fresh builder.
     */
    private var verifyDialog: LoginDialog.LoginDialogBuilder? = null

    /**
     * Saved from the dialog's submit so that submitLoginRequest can resend the same values after
     * the code 96 confirmation.
     */
    private var phone: String? = null
    private var smsCode: String? = null

    /**
     * Set only by a passed captcha with a non-empty rid, and it stays set afterwards; every
     * verifySmsCode call passes it, so it is null before any captcha.
     */
    private var captchaRid: String? = null

    private var captchaWebView: SmCaptchaWebView? = null

    private var captchaDialog: Dialog? = null
    private var captchaContainer: RelativeLayout? = null

    /**
     * Becomes true on a passed captcha and is never reset, so it stays true even after a later
     * captcha dialog is built.
     */
    private var captchaPassed = false

    /**
     * Kept so that onDestroy can end the endlessly repeating cloud animations.
     */
    private var cloudAnimatorSet: AnimatorSet? = null

    //要修改昵称时的dialog
    private var nicknameDialog: NicknameDialog? = null


    /**
     * Records the last login button tapped: 1 WeChat, 2 mobile, 3 QQ, as set in onClick.
     */
    private var loginType = 0

    /**
     * 默认为"0"，收到"96"并在弹框中确认后置为"1"再重新提交
     */
    private var captchaMode: String = "0"

    /**
     * 第一条协议文案
     */
    private val serviceAgreementSpan = object : ClickableSpan() {
        // Opens the agreement page and clears the TextView's highlight so the tapped link does not
        // stay tinted, then reports the tap.
        override fun onClick(widget: View) {
            H5Launcher.openNoTitleUrl(hostActivity, ApiUrls.userAgreementUrl, false)
            removeLinkHighlight(widget as TextView)
            ActEntryReporter.reportEntry("3010001", "", "click2", "click")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            styleLinkPaint(ds)
        }
    }

    /**
     * 第二条协议文案
     */
    private val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            H5Launcher.openNoTitleUrl(hostActivity, ApiUrls.privacyPolicyUrl, false)
            removeLinkHighlight(widget as TextView)
            ActEntryReporter.reportEntry("3010001", "", "click1", "click")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            styleLinkPaint(ds)
        }
    }

    /**
     * A highlight color of 0 is fully transparent, so the selection tint that LinkMovementMethod
     * draws on a tapped span becomes invisible.
     */
    private fun removeLinkHighlight(view: TextView?) {
        view?.highlightColor = 0
    }

    /**
     * Shared by both spans so that the two links draw alike: a fixed color, no underline and no
     * shadow.
     */
    private fun styleLinkPaint(paint: TextPaint) {
        paint.color = resources.getColor(R.color.color_70b9a7)
        paint.isUnderlineText = false
        paint.clearShadowLayer()
    }

    /**
     * The views are set up before loginModel exists, which is harmless because the SMS model is
     * only used after the user taps a button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_idioms)

        setupViews()

        loginModel = SmsLoginModel(AppHolder.getContext(), this)
        ActEntryReporter.reportEntry("3010001", "", "", "show")
        //注册监听消息
        EventDispatcher.getInstance().addObserver(this)
        H5CommonRequestHelper.clearCache()
        PermissionUtils.showPrivacyPolicy(this)
    }

    open fun setupViews() {
        val tv_login_wechat = findViewById<StrokeTextView>(R.id.tv_login_wechat)
        val iv_login_cloud_top = findViewById<View>(R.id.iv_login_cloud_top)
        val iv_login_cloud_bottom = findViewById<View>(R.id.iv_login_cloud_bottom)
        tv_login_wechat?.setShaderWidth(5)
        tv_login_wechat?.setShaderColor(resources.getColor(com.pelraria.business.R.color.color_54791D))
        //登录即已同意《服务协议》和《隐私条款》
        val tvLoginAgreement = findViewById<TextView>(R.id.tv_login_agreement)
        // With this 19-character text, the first span covers indexes 6 to 11 and the second covers
        // 13 to 19, so the two links are the bracketed titles and not the plain text around them.
        val spannable = SpannableString("登录即已同意《服务协议》和《隐私条款》")

        spannable.setSpan(serviceAgreementSpan, SERVICE_START_INDEX, SERVICE_END_INDEX, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(privacyPolicySpan, PRIVATE_START_INDEX, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tvLoginAgreement.text = spannable
        // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
        tvLoginAgreement.movementMethod = LinkMovementMethod.getInstance()

        findViewById<LinearLayout>(R.id.ll_login_wechat).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_login_mobile).setOnClickListener(this)
    
        findViewById<TextView>(R.id.tv_login_qq).setOnClickListener(this)

        // Each cloud slides one and a half screen widths; on a 1080 px screen that is 1620 px,
        // taking 25 seconds per pass.
        val cloudWidth = ScreenUtils.getScreenWidth(this) * 1.5f
        // Posting defers building the animators to the view's message queue, so translationX is
        // read when the runnable runs and not during onCreate.
        iv_login_cloud_top.post {
            val anim1 = ObjectAnimator.ofFloat(
                iv_login_cloud_top,
                "translationX",
                iv_login_cloud_top.translationX,
                iv_login_cloud_top.translationX + cloudWidth
            )
            anim1.interpolator = LinearInterpolator()
            anim1.repeatMode = ObjectAnimator.RESTART
            anim1.repeatCount = ObjectAnimator.INFINITE
            anim1.duration = 25000

            val anim2 = ObjectAnimator.ofFloat(
                iv_login_cloud_bottom,
                "translationX",
                iv_login_cloud_bottom.translationX,
                iv_login_cloud_bottom.translationX + cloudWidth
            )
            anim2.repeatMode = ObjectAnimator.RESTART
            anim2.repeatCount = ObjectAnimator.INFINITE
            anim2.interpolator = LinearInterpolator()
            anim2.duration = 25000
            // The bottom cloud waits 8 seconds before its first pass, so the two clouds stay out
            // of step; with RESTART, each pass jumps back to the start position.
            anim2.startDelay = 8000

            cloudAnimatorSet = AnimatorSet()
            cloudAnimatorSet?.playTogether(anim1, anim2)
            cloudAnimatorSet?.start()
        }
    }

    /**
     * The stored flag and timestamp decide whether a tap asks for permission before logging in.
     * With the defaults false and 0, the first tap asks, because time 0 is never today.
     */
    override fun onClick(v: View?) {
        val permissionDenied = PreferenceStore.getBoolean("key_permission_deny", false)
        val lastPermissionRequestTime = PreferenceStore.getLong("key_permission_day", 0)
        when (v?.id) {
            com.drarelin.cy.kantu.android.mi.R.id.ll_login_wechat -> {
                loginType = 1
                // The permission is requested only when it is missing, it has not been refused
                // with "don't ask again", and the last request was not made today; in every other
                // case the login starts at once.
                if (!PermissionChecker.hasPermissions(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) && !permissionDenied && !DateUtils.isToday(
                        lastPermissionRequestTime
                    )
                ) {
                    // The chosen login runs from the permission callback, after the prompt, and
                    // not in this click handler.
                    PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
                        override fun call() {
                            loginWeChat()
                        }

                    })
                } else {
                    loginWeChat()
                }
            }
            com.drarelin.cy.kantu.android.mi.R.id.tv_login_mobile -> {
                loginType = 2
                if (!PermissionChecker.hasPermissions(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) && !permissionDenied && !DateUtils.isToday(
                        lastPermissionRequestTime
                    )
                ) {
                    PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
                        override fun call() {
                            loginMobile()
                        }

                    })
                } else {
                    loginMobile()
                }
            }
            com.drarelin.cy.kantu.android.mi.R.id.tv_login_qq -> {
                loginType = 3
                if (!PermissionChecker.hasPermissions(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) && !permissionDenied && !DateUtils.isToday(
                        lastPermissionRequestTime
                    )
                ) {
                    PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
                        override fun call() {
                            loginQQ()
                        }

                    })
                } else {
                    loginQQ()
                }
            }
        }
    }

    /**
     * Each call builds and shows a new LoginDialog and replaces the previous builder reference, so
     * the callbacks below always act on the newest dialog.
     */
    private fun showVerifyDialog() {
        verifyDialog = LoginDialog.LoginDialogBuilder(this, false)
        verifyDialog!!.create().setListener(object : LoginDialog.LoginListener {
            // Keeps the phone and code so that a later confirmation can resend them, then verifies
            // with the current captchaRid and captchaMode.
            override fun onSubmit(phoneNo: String?, smsCode: String?) {
                showLoadingDialog(true)
                this@CommonLoginActivity.phone = phoneNo
                this@CommonLoginActivity.smsCode = smsCode
                loginModel?.verifySmsCode(phoneNo, smsCode, captchaRid, captchaMode)
                ActEntryReporter.reportEntry("3010005", "", "", "click")
            }

            // The loading dialog shown here is dismissed when one of the listener callbacks, such
            // as onLoginError or onLoginResult, comes back.
            override fun onSendCode(phoneNo: String?) {
                showLoadingDialog(true)
                loginModel?.sendSmsCode(phoneNo, "login")
                ActEntryReporter.reportEntry("3010004", "", "", "click")
            }
        }).show()
    }

    /**
     * 微信登录
     */
    fun loginWeChat() {
        // The loading dialog stays up until the LoginLauncher callback fires or the install check
        // fails; on success, finishLogin dismisses it.
        showLoadingDialog(true)
        ActEntryReporter.reportEntry("3010002", "", "", "click")
        val wxHelper = WeChatHelper.getInstance(hostActivity)
        if (wxHelper.isWxInstalled) {
            LoginLauncher().login(this, 2, object : LoginCallback {
                override fun onFailure(platform: Int, subCode: Int, message: String?) {
                    dismissLoadingDialog()
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showLongToast(message)
                    }
                }

                override fun onSuccess(loginInfo: LoginInfo?) {
                    ToastUtils.showLongToastRes(R.string.login_success)
                    finishLogin()
                }

            })
        } else {
            dismissLoadingDialog()
            ToastUtils.showLongToastRes(R.string.no_install_weixin)
        }
    }

    /**
     * QQ登录
     */
    fun loginQQ() {
        // Same flow as loginWeChat, but QqHelper.getInstance may return null, so a null helper is
        // treated as QQ not installed.
        showLoadingDialog(true)
        ActEntryReporter.reportEntry("3010007", "", "", "click")
        val qqHelper = QqHelper.getInstance(hostActivity)
        if (qqHelper != null && qqHelper.isQQInstalled) {
            LoginLauncher().login(this, 3, object : LoginCallback {
                override fun onFailure(platform: Int, subCode: Int, message: String?) {
                    dismissLoadingDialog()
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showLongToast(message)
                    }
                }

                override fun onSuccess(loginInfo: LoginInfo?) {
                    ToastUtils.showLongToastRes(R.string.login_success)
                    finishLogin()
                }
            })
        } else {
            dismissLoadingDialog()
            ToastUtils.showLongToastRes(R.string.no_install_qq)
        }
    }

    /**
     * 手机号登录
     */
    fun loginMobile() {
        // No loading dialog is shown here, because nothing is requested until the user acts inside
        // the SMS dialog.
        ActEntryReporter.reportEntry("3010003", "", "", "click")
        showVerifyDialog()
    }

    /**
     * Opens the H5 page only when the stored account reports that it is online; the activity
     * always finishes either way.
     */
    fun finishLogin() {
        var userInfo : AccountInfo = AccountManager.getInstance(this).getAccountInfo() 
        if(userInfo.isOnLine()) {
            H5Launcher.openFreshH5(this)
        }
        dismissLoadingDialog()
        finish()
    }

    /**
     * Ends the infinite cloud animations and removes the observer added in onCreate, so no more
     * events reach this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginModel?.clearListener()
        cloudAnimatorSet?.end()
        //解绑观察者
        EventDispatcher.getInstance().deleteObserver(this@CommonLoginActivity)
        nicknameDialog?.dismiss()
    }

    /**
     * Error text is not shown here; the loading dialog is closed and, if the SMS dialog exists,
     * its startCountDown is called.
     */
    override fun onLoginError(s: String?) {
        dismissLoadingDialog()
        if (verifyDialog != null) {
            verifyDialog?.startCountDown()
        }
    }

    override fun onNicknameChanged(loginType: String?) {
        dismissLoadingDialog()
        // An empty type is the plain success case: close the SMS dialog, toast and leave the
        // screen.
        if (TextUtils.isEmpty(loginType)) {
            verifyDialog?.dismiss()
            ToastUtils.showLongToastRes(R.string.login_success)
            finishLogin()
        } else if("changenickname" == loginType) {
        }
    }

    /**
     * Codes arrive as strings, so the int constants are turned into text, for example "20", before
     * comparing. Any other code shows the message, if there is one.
     */
    override fun onLoginResult(code: String?, message: String?) {
        dismissLoadingDialog()
        if (CODE_ILLEGAL_PARAMS.toString() == code) {
            //需要人机验证
            if (captchaWebView == null) {
                createCaptchaDialog()
            }
            verifyDialog?.clearIdentifyCode()
            // Any exception thrown by show is printed and otherwise ignored, so this callback does
            // not fail.
            try {
                captchaDialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (CODE_TOO_MUCH_TIME_IN_ONE.toString() == code) {
            // The left button does nothing and closes the dialog only. The right button switches
            // captchaMode to "1", which then stays in effect for every later submit on this
            // screen.
            val dialog = DialogHelper.showNonCancelableDialog(this, message, "", object : DialogHelper.DialogCallback {
                override fun onLeftClick(dialogFrom: String) {

                }

                override fun onRightClick(dialogFrom: String) {
                    captchaMode = "1"
                    submitLoginRequest()
                }
            })
            dialog.show()
        }
        else if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLongToast(message)
        }
    }

    /**
     * The captcha view fills a width of screen minus 60 dp at a 300:210 ratio; for example, with a
     * 1080 px screen and 180 px margin, the width is 900 px and the height is 630 px.
     */
    private fun createCaptchaDialog() {
        captchaDialog = Dialog(this, R.style.WeslyDialog)
        captchaContainer = RelativeLayout(this)

        val captchaWidth: Int = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(60)
        val captchaHeight = (captchaWidth.toDouble() / 300 * 210).toInt()
        captchaWebView = SmCaptchaWebView(this)

        val captchaParams = RelativeLayout.LayoutParams(captchaWidth, captchaHeight)
        captchaWebView!!.setLayoutParams(captchaParams)

        // The overlay is the same size as the captcha view and stacks on top of it; it stays
        // hidden until the web view reports an error.
        val tvNotNetwork = TextView(this)
        tvNotNetwork.text = getString(R.string.tx_not_network)
        tvNotNetwork.width = captchaWidth
        tvNotNetwork.height = captchaHeight
        tvNotNetwork.textSize = 15f
        tvNotNetwork.gravity = Gravity.CENTER
        tvNotNetwork.visibility = View.GONE
        tvNotNetwork.setBackgroundColor(resources.getColor(R.color.color_f4f4f4))
        tvNotNetwork.setTextColor(resources.getColor(R.color.color_3))

        // Tapping the overlay hides it and reloads the captcha; onReady also hides it if the
        // reload works.
        tvNotNetwork.setOnClickListener {
            tvNotNetwork.visibility = View.GONE
            captchaWebView?.reloadCaptcha()
        }

        val resultListener: SmCaptchaWebView.ResultListener = object : SmCaptchaWebView.ResultListener {
            override fun onReady() {
                if (tvNotNetwork.visibility == View.VISIBLE) {
                    tvNotNetwork.visibility = View.GONE
                }
            }

            override fun onError(errCode: Int) {
                tvNotNetwork.visibility = View.VISIBLE
            }

            // A failed attempt leaves the dialog open and the old rid, if any, unchanged; a passed
            // one stores the rid and closes the dialog.
            override fun onSuccess(rid: CharSequence, success: Boolean) {
                captchaPassed = success
                if (captchaPassed && !TextUtils.isEmpty(rid)) {
                    captchaRid = rid.toString()
                }
                if (captchaPassed) {
                    dismissCaptchaDialog()
                }
            }
        }

        // Dismissing, whether from a passed captcha or by the user, drops all three references, so
        // captchaWebView == null tells onLoginResult to build afresh.
        captchaDialog?.setOnDismissListener {
            captchaDialog = null
            captchaContainer = null
            captchaWebView = null
        }

        // The organization comes from resources, the app id is the package name, and the device id
        // comes from the anti-fraud SDK, all before the view loads.
        val option = SmCaptchaWebView.SmOption()
        option.setOrganization(getString(R.string.shumei_organization))
        option.setAppId(packageName)
        option.setDeviceId(SmAntiFraud.getDeviceId())
        captchaWebView?.initWithOption(option, resultListener)

        captchaContainer?.removeAllViews()
        captchaContainer?.addView(captchaWebView)
        captchaContainer?.addView(tvNotNetwork)

        captchaDialog?.setContentView(captchaContainer)
    }

    private fun dismissCaptchaDialog() {
        captchaDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Called only after the code 96 confirmation, and it reuses the phone and code saved by the
     * SMS dialog's submit.
     */
    private fun submitLoginRequest() {
        val phoneNo = phone
        val smsCode = smsCode
        var captchaIsShow = false
        // The container exists only between createCaptchaDialog and the dialog's dismissal, so
        // this is true only while a captcha dialog is still alive.
        captchaContainer?.run {
            if (visibility == View.VISIBLE) {
                captchaIsShow = true
            }
        }
        if (captchaIsShow) {
            // While a captcha dialog is alive, the resend happens only after a passed captcha, and
            // then without a loading dialog; otherwise an error toast is shown.
            if (captchaPassed) {
                loginModel?.verifySmsCode(phoneNo, smsCode, captchaRid, captchaMode)
            } else {
                ToastUtils.showLongToastRes(R.string.captcha_error)
            }
        } else {
            // The loading dialog comes after the request here, which the SMS dialog's submit does
            // the other way round.
            loginModel?.verifySmsCode(phoneNo, smsCode, captchaRid, captchaMode)
            showLoadingDialog(true)
        }
    }

    /**
     * Only events with code 42 matter. Non-null data closes the nickname dialog and finishes the
     * login, with a failure toast first when the data is -1; null data only closes the dialog.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is EventMessage) {
            if (arg.getCode() == 42) {
                nicknameDialog?.dismiss()
                if (arg.getData() != null) {
                    if (arg.getData() == -1) {
                        ToastUtils.showLongToast("昵称修改失败，请重试")
                    }
                    finishLogin()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_LOGIN_PERMISSION -> {
                // Checks each returned permission. The install and open reports, plus a grant
                // event, are sent only when READ_PHONE_STATE is granted; otherwise a refusal event
                // is sent.
                if (permissions.isNotEmpty()) {
                    for (i in permissions.indices) {
                        val permission = permissions[i]
                        if (Manifest.permission.READ_PHONE_STATE == permission) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                InstallLogReporter.reportInstall()
                                OpenLogReporter.reportOpen()
                                ActEntryReporter.reportEntry("3010031", "page", "", "click")
                            } else {
                                ActEntryReporter.reportEntry("3010032", "page", "", "click")
                            }
                        }
                        // A refusal for which shouldShowRequestPermissionRationale returns false
                        // sets the stored flag, which stops onClick from ever asking again.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            val shouldShowRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                            if (!shouldShowRequestRationale) {
                                PreferenceStore.setBoolean("key_permission_deny", true)
                            }
                        }
                    }
                }
                if ("kanTuldinoms" == "kanTuldinomsMi" || "kanTuldinomsTikTok" == "kanTuldinomsMi") {
                    when (loginType) {
                        1 -> loginWeChat()
                        2 -> loginMobile()
                        3 -> loginQQ()
                    }
                }
                // Stamped after every result for this request code, so onClick asks at most once
                // per calendar day.
                PreferenceStore.setLong("key_permission_day", System.currentTimeMillis())
            }
            else -> {
            }
        }
    }

    override fun isTrackingEnabled(): Boolean = true

}
