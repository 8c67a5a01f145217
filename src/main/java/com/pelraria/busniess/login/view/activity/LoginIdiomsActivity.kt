/*
 * Shows a stripped-down login screen on top of CommonLoginActivity and runs the login when its
 * single button is pressed. A click may first ask for phone-state and storage permissions,
 * depending on two stored preference values. Login then resumes from either the permission
 * callback or onRequestPermissionsResult. proceedLogin keeps a loading dialog up until
 * LoginLauncher calls back, then finishes the login or toasts the error.
 */
package com.pelraria.busniess.login.view.activity

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelraria.business.report.ActEntryReporter
import com.pelraria.business.app.account.bean.LoginInfo
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.permission.PermissionChecker
import com.pelraria.busniess.login.callback.LoginCallback
import com.pelraria.busniess.login.launcher.LoginLauncher
import com.pelraria.busniess.login.pay.MiLoginManager
import com.pelraria.busniess.permission.util.PermissionUtils
import com.pelraria.lib.common.util.ActivityUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R

/**
 * 成语登录页面。
 *
 * 继承 [CommonLoginActivity]，改造为极简模式：
 * - 隐藏微信 logo 图标
 * - 按钮文字改为"登录"
 * - 隐藏底部按钮区域
 */
class LoginIdiomsActivity : CommonLoginActivity() {

    /**
     * The base setup runs first, and initLoginViews then hides and relabels views from it.
     */
    override fun setupViews() {
        super.setupViews()
        initLoginViews()
    }

    /**
     * 隐藏 logo 图标，按钮文字改为"登录"，隐藏底部按钮区域。
     */
    private fun initLoginViews() {
        // 隐藏微信 logo 图标
        val wechatIcon = findViewById<ImageView>(R.id.iv_wechat_login)
        wechatIcon.visibility = View.GONE

        // 按钮文字改为"登录"
        val wechatText = findViewById<StrokeTextView>(R.id.tv_login_wechat)
        wechatText.setText("登录")

        // 隐藏底部按钮区域（保留占位）
        val bottomLayout = findViewById<LinearLayout>(R.id.ll_login_btn_bottom)
        bottomLayout.visibility = View.INVISIBLE
    }

    /**
     * Only the view whose id matches ll_login_wechat is handled; any other clicked view gets no
     * action here.
     */
    override fun onClick(v: View?) {
        if (v?.id == com.drarelin.cy.kantu.android.mi.R.id.ll_login_wechat) {
            val isPermissionDeny = PreferenceStore.getBoolean("key_permission_deny", false)
            val permissionDay = PreferenceStore.getLong("key_permission_day", 0L)
            // The permission request is shown only when the permissions are missing, no denial
            // flag is stored and the stored day is not today. With the default 0L the day check
            // passes, so a first click with missing permissions asks for them.
            val needGuard =
                !PermissionChecker.hasPermissions(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.STORAGE) &&
                !isPermissionDeny && !DateUtils.isToday(permissionDay)
            if (needGuard) {
                PermissionUtils.requestStoragePermissions(this, object : PermissionUtils.PermissionCallback {
                    override fun call() {
                        proceedLogin()
                    }
                })
            } else {
                proceedLogin()
            }
        }
    }

    private fun proceedLogin() {
        ActEntryReporter.reportEntry("3010008", "", "2", "click")
        // Both callback branches dismiss this dialog, so it stays up until the launcher reports
        // back.
        showLoadingDialog(true)
        MiLoginManager.bindLoginView(this)
        LoginLauncher().login(this, 9, object : LoginCallback {
            override fun onLoginSuccess(loginInfo: LoginInfo?) {
                dismissLoadingDialog()
                ToastUtils.show(R.string.login_success)
                finishLogin()
            }

            // On failure the screen stays open, and a null or empty message means no toast is
            // shown.
            override fun onLoginFailed(type: Int, resultCode: Int, errMsg: String?) {
                dismissLoadingDialog()
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 权限请求返回后继续登录
        if (requestCode == REQUEST_CODE_LOGIN_PERMISSION) {
            proceedLogin()
        }
    }

    /** Closing the nickname dialog ends the login as a nickname change does. */
    fun onNicknameDialogClose() {
        finishLogin()
    }

    companion object {

        /**
         * The coin count goes into the start extras under the key "coins"; the overload below
         * passes 0.
         */
        fun start(context: Context, coins: Int) {
            val bundle = Bundle()
            bundle.putInt("coins", coins)
            ActivityUtils.startActivity(context, LoginIdiomsActivity::class.java, bundle)
        }

        fun start(context: Context) {
            start(context, 0)
        }
    }
}
