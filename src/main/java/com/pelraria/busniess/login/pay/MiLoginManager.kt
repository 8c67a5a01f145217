/*
 * Wraps Xiaomi game SDK login: initSdk writes the WeChat and QQ ids into AppIds and starts the
 * SDK, then login, loginUnion or miLoginDirect open the SDK login screen. A successful SDK login
 * stores the uid and session id in PreferenceStore and in sessionId. In the plain login path it
 * then posts the uid to a registration check, whose decrypted reply either logs in through
 * ThirdLoginModel at once or shows AccountAuthDialog so the user can pick a linked account. The
 * singleton's loginCallBack and unionListener decide which path a finished login takes, so they
 * must be set before the SDK answers.
 */
package com.pelraria.busniess.login.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.pelraria.business.ApiUrls
import com.pelraria.business.AppHolder
import com.pelraria.business.app.account.bean.LoginInfo
import com.pelraria.business.app.account.bean.Oauth2AccessToken
import com.pelraria.business.app.account.settings.AppIds
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.http.ResultCallback
import com.pelraria.business.http.HttpRequest
import com.pelraria.busniess.login.callback.LoginCallback
import com.pelraria.busniess.login.model.ThirdLoginModel
import com.pelraria.busniess.login.listener.LoginListener
import com.pelraria.busniess.union.dialog.AccountAuthDialog
import com.pelraria.busniess.union.bean.UnionLoginBean
import com.pelraria.busniess.union.callback.UnionCallback
import com.pelraria.busniess.union.callback.UnionEventListener
import com.pelraria.busniess.union.callback.UnionStateListener
import com.pelraria.lib.common.util.JsonUtils
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnExitListner
import com.xiaomi.gamecenter.sdk.OnInitProcessListener
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo
import com.xiaomi.gamecenter.sdk.entry.MiAppType
import com.drarelin.cy.kantu.android.R

/**
 * 小米登录
 */
object MiLoginManager {
    /**
     * Set by both SDK login listeners on success; stays null until the first successful login.
     */
    var sessionId: String? = null
    // true：已经能取上 sessionId
    private var miLoggedIn = false
    /**
     * Gets the final result of the plain login path, SDK errors included; clearLoginCallBack drops
     * it, after which results are lost.
     */
    private var loginCallBack: LoginCallback? = null
    /**
     * When non-null, a successful SDK login only calls its onComplete and clears it, skipping the
     * server check.
     */
    private var unionListener: UnionCallback? = null

    /**
     * Handed to AccountAuthDialog when the user must choose an account; null unless bindLoginView
     * was called.
     */
    private var loginView: LoginListener? = null

    /**
     * A null context does nothing, so the ids stay unset and the SDK is not started.
     */
    fun initSdk(context: Context?) {
        context?.let {
            AppIds.wxAppId = it.resources.getString(R.string.mi_wx_appid)
            AppIds.wxAppSecret = it.resources.getString(R.string.mi_wx_appsecret)
            AppIds.qqAppId = it.resources.getString(R.string.mi_qq_appid)
            val appInfo = MiAppInfo().apply {
                appId = it.resources.getString(R.string.mi_app_id)
                appKey = it.resources.getString(R.string.mi_app_key)
                appType = MiAppType.online
            }

            // The application context is passed, so the SDK does not keep the given context.
            MiCommplatform.Init(it.applicationContext, appInfo, MiInitListener())
        }
    }

    /**
     * Clearing unionListener makes a successful login go through the server check and end in
     * loginCallBack.
     */
    fun login(activity: Activity, thirdLoginCallBack: LoginCallback) {
        loginCallBack = thirdLoginCallBack
        unionListener = null
        miLogin(activity)
    }

    fun bindLoginView(loginView: LoginListener) {
        this.loginView = loginView
    }

    /**
     * be used to login immediately.
     */
    fun miLoginDirect(activity: Activity, stateListener: UnionStateListener?) {
        // MiLoginListener only stores uid and session id, so no caller is told the result.
        unionListener = null
        MiCommplatform.getInstance().miLogin(activity, MiLoginListener)
    }

    /**
     * loginCallBack is left as it was, so SDK failures still reach it while success reaches only
     * listener.
     */
    fun loginUnion(activity: Activity, listener: UnionCallback) {
        unionListener = listener
        miLogin(activity)
    }

    fun exitApp(activity: Activity, eventListener: UnionEventListener?) {
        // The activity is finished only when the SDK reports code 10001.
        MiCommplatform.getInstance().miAppExit(activity, MiExitListener(activity))
    }

    fun onMainCreate(activity: Activity) {
        MiCommplatform.getInstance().onMainActivityCreate(activity)
    }

    fun onMainDestroy(activity: Activity) {
        MiCommplatform.getInstance().onMainActivityDestory()
    }

    fun clearLoginCallBack() {
        loginCallBack = null
    }

    private fun miLogin(activity: Activity) {
        MiCommplatform.getInstance().miLogin(activity, MiLoginCallback(activity))
    }

    /**
     * Sends the uid as openId with usertype 9, the same platform number used in LoginInfo and in
     * errors.
     */
    private fun requestUnionLogin(activity: Activity, openId: String, nickname: String) {
        val requestMap = HashMap<String, String>()
        requestMap["openId"] = openId
        requestMap["usertype"] = "9"
        HttpRequest.post(ApiUrls.xiaomiIsRegistUrl, requestMap, UnionLoginCallback(openId, nickname, activity))
    }

    /**
     * Uses the application context; the result goes through LoginCallbackRelay to whatever
     * loginCallBack holds when the answer comes.
     */
    private fun loginThird(info: LoginInfo) {
        ThirdLoginModel(AppHolder.getContext()).loginWithThird(info, LoginCallbackRelay())
    }

    /**
     * Forwards results to the current loginCallBack, always reporting errors with platform 9
     * whatever platform it received.
     */
    internal class LoginCallbackRelay : LoginCallback {
        override fun onLoginSuccess(loginInfo: LoginInfo?) {
            loginCallBack?.onLoginSuccess(loginInfo)
        }

        override fun onLoginError(platform: Int, errorCode: Int, errorMsg: String?) {
            loginCallBack?.onLoginError(9, errorCode, errorMsg)
        }

    }

    internal class MiLoginCallback(private val activity: Activity) : OnLoginProcessListener {
        override fun finishLoginProcess(
            code: Int,
            miAccountInfo: MiAccountInfo?
        ) {
            // 0 is success, -102 and -12 become errors with code 0; any other code calls nothing.
            when (code) {
                0 -> {
                    miLoggedIn = true

                    // The !! throws if the SDK reports success with null account info.
                    val username = miAccountInfo!!.uid
                    val nickname = miAccountInfo.nikename

                    // 存储用户信息
                    PreferenceStore.putString("key_union_mi_uid", username.toString())
                    sessionId = miAccountInfo.sessionId

                    PreferenceStore.putString("key_union_mi_sessionid", miAccountInfo.sessionId)

                    // Example: after loginUnion, unionListener is set, so onComplete fires and no
                    // request is sent; after login it is null, so requestUnionLogin runs.
                    if (unionListener == null) {
                        requestUnionLogin(activity, username.toString(), nickname)
                    } else {
                        unionListener?.onComplete()
                        unionListener = null
                    }
                }

                -102 -> loginCallBack?.onLoginError(9, 0, "小米登录失败")

                -12 -> loginCallBack?.onLoginError(9, 0, "登录已取消")
            }
        }

    }

    internal class UnionLoginCallback(
        private val openId: String,
        private val nickname: String,
        private val activity: Activity
    ) : ResultCallback {
        override fun onSuccess(data: String?) {
            // A null or empty reply ends here with no callback.
            if (TextUtils.isEmpty(data)) return
            data.let {
                // The reply is decrypted before parsing; a null bean or null data ends silently.
                val unionLoginData = ParamCrypto.decryptParams(it)
                val unionBean = JsonUtils.fromJsonType<CommonBean<UnionLoginBean>>(
                    unionLoginData,
                    object : TypeToken<CommonBean<UnionLoginBean>>() {}.type
                )
                unionBean?.run { 
                    val accountBean = unionBean.data
                    accountBean?.run { 
                        // flag 1, or flag 0 without bound accounts: log in directly; flag 0 with accounts: let the user choose
                        if (accountBean.flag == 1 || (accountBean.flag == 0 && (accountBean.accid_arr == null || accountBean.accid_arr.size == 0))) {
                            // The Mi uid serves as both unionid and the token uid of the
                            // third-party login.
                            val unionLoginInfo = LoginInfo()
                            unionLoginInfo.platform = 9
                            unionLoginInfo.unionid = openId
                            unionLoginInfo.nickname = nickname
                            val oauth2AccessToken = Oauth2AccessToken()
                            oauth2AccessToken.uid = openId
                            unionLoginInfo.oauthToken = oauth2AccessToken
                            loginThird(unionLoginInfo)
                        } else if (accountBean.flag == 0 && accountBean.accid_arr != null && accountBean.accid_arr.size > 0) {
                            val authDialog = AccountAuthDialog(activity, R.style.WeslyDialog ,openId, nickname,loginView)
                            authDialog.setListener(object : AccountAuthDialog.AuthListener {
                                // Cancelling the dialog falls back to the same direct login as
                                // flag 1.
                                override fun onAuthCancel() {
                                    val unionLoginInfo = LoginInfo()
                                    unionLoginInfo.platform = 9
                                    unionLoginInfo.unionid = openId
                                    unionLoginInfo.nickname = nickname
                                    val oauth2AccessToken = Oauth2AccessToken()
                                    oauth2AccessToken.uid = openId
                                    unionLoginInfo.oauthToken = oauth2AccessToken
                                    loginThird(unionLoginInfo)
                                }
                            })
                            // The dialog is shown before the account list is filled in.
                            authDialog.show()
                            authDialog.showAccounts(accountBean)
                        }
                    }
                }
            }
        }

        override fun onFailure(error: String?) {
            // Failure is only logged; loginCallBack is never told.
            Log.d("error", error)
        }

    }

    internal class MiInitListener : OnInitProcessListener {
        /**
         * Init results are ignored, so a failed init is not reported.
         */
        override fun finishInitProcess(arrayList: List<String>?, i: Int) {

        }

        override fun onMiSplashEnd() {}
    }

    /**
     * Shared by every miLoginDirect call; failures are ignored.
     */
    internal object MiLoginListener : OnLoginProcessListener {
        override fun finishLoginProcess(i: Int, miAccountInfo: MiAccountInfo?) {
            if (i == 0) {
                val uid = miAccountInfo!!.uid
                PreferenceStore.putString("key_union_mi_uid", uid.toString())
                sessionId = miAccountInfo.sessionId
                PreferenceStore.putString("key_union_mi_sessionid", miAccountInfo.sessionId)
            }
        }
    }

    internal class MiExitListener(private val activity: Activity?) : OnExitListner {
        override fun onExit(code: Int) {
            // Any other exit code leaves the activity open.
            if (code == 10001) {
                activity?.finish()
            }
        }

    }

}
