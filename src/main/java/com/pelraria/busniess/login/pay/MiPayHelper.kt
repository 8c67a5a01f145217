/*
 * Takes a purchase from a goods id to the SDK payment screen through a chain of HTTP callbacks.
 * requestPayOrder posts to shopOrderUrl, and OrderQueryCallback then posts the returned order to
 * shopPayUrl with payment "MIPAY", handing orderId and price to startUnionPay on success.
 * startUnionPay has the server check the stored uid and session (verifySession, then
 * UnionVerifyCallback), running the union login first when a value is missing, before payWithMi
 * calls miUniPay. Each response is decrypted with ParamCrypto and accepted only when its code is
 * 0.
 */
package com.pelraria.busniess.login.pay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.pelraria.business.ApiUrls
import com.pelraria.business.AppHolder
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.busniess.ktccy.balance.BalanceManager
import com.pelraria.busniess.pay.bean.H5OrderBean
import com.pelraria.busniess.union.callback.UnionAction
import com.pelraria.busniess.union.callback.UnionCallback
import com.pelraria.lib.common.util.JsonUtils
import com.pelraria.lib.common.util.ThreadUtils
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo

/**
 * 小米联运支付辅助类：拉起支付、Session校验
 */
object MiPayHelper {

    /**
     * Time in milliseconds of the last requestPayOrder call that got past the 3000 ms check; only
     * requestPayOrder reads or writes it.
     */
    private var lastClickTime: Long = 0

    /**
     * Reached only after the server has accepted the session, from UnionVerifyCallback or its
     * retry.
     */
    private fun payWithMi(activity: Activity, cpOrderId: String?, amount: String?) {
        if (TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(amount)) {
            return
        }
        try {
            val buyInfo = MiBuyInfo()
            buyInfo.cpOrderId = cpOrderId
            buyInfo.cpUserInfo = "cpUserInfo"
            // amount is non-null here because of the isEmpty check above. It is parsed as a float
            // and truncated, so "6.99" becomes 6. Text that does not parse, such as "abc", throws
            // NumberFormatException into the catch below, and no payment is started.
            buyInfo.amount = amount!!.toFloat().toInt()
            MiCommplatform.getInstance().miUniPay(activity, buyInfo, PayProcessListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onUnionResult(activity: Activity, result: UnionAction?) {

    }

    fun handleResult(activity: Activity, data: Intent) {
        
    }
    /**
     * 获取小米联运订单并支付
     */
    fun requestPayOrder(activity: Activity, goodsId: String) {
        // The stamp is updated only when a call passes. Calls at 10000 and 12500 ms leave the
        // second dropped (2500 < 3000) with lastClickTime still 10000, so a call at 13001 passes.
        if ((System.currentTimeMillis() - lastClickTime) < 3000) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // This map is handed to OrderQueryCallback, which clears it and reuses it for the
        // shopPayUrl request.
        val params = HashMap<String, String>()
        val loginToken = AccountManager.getInstance(AppHolder.getContext()).getLoginToken()
        params["lt"] = loginToken
        params["id"] = goodsId
        HttpRequest.post(ApiUrls.shopOrderUrl, params, OrderQueryCallback(params, activity))
    }
    /**
     * 支付流程入口
     */
    fun startUnionPay(activity: Activity, params: Map<String, String>) {
        // The uid comes from preferences while the session id comes from MiLoginManager. Both must
        // be non-empty, along with orderId and price, to skip the login step.
        val uid = PreferenceStore.getString("key_union_mi_uid", "")
        val sessionId = MiLoginManager.sessionId
        val orderId = params["orderId"]
        val price = params["price"]
        if (uid.isNotEmpty() && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(
                price
            )
        ) {
            // The non-null assertions hold because the condition above has already checked each
            // value for emptiness.
            verifySession(activity, uid, sessionId!!, orderId!!, price!!)
        } else {
            // If any value is missing, the union login is run first. The callback re-reads the uid
            // and session id once login completes.
            MiLoginManager.loginUnion(activity, UnionLoginCallback(sessionId, activity, uid, orderId, price))
        }
    }
    // --- 内部实现 ---

    private object PayProcessListener : OnPayProcessListener {
        override fun finishPayProcess(code: Int) {
            // Code -18006 is matched and ignored. Code 0 schedules the follow-up, and any other
            // code does nothing.
            if (code == -18006) {}
            else if (code == 0) {
                // PayCompleteTask is a single object, so each successful payment posts the same
                // Runnable to run 2000 ms later on the main thread.
                ThreadUtils.getMainHandler().postDelayed(PayCompleteTask,2000L)
            }
        }
    }

    private object PayCompleteTask : Runnable {
        override fun run() {
            BalanceManager.requestBalance(object : BalanceManager.BalanceCallback {
                override fun callback(code: Int, balanceNum: Int) {
                    // The event is posted whatever code and balanceNum the balance request
                    // returns.
                    EventDispatcher.getInstance().post(39)
                }
            })
        }
    }
    /**
     * The subclass keeps the full generic type at runtime, so Gson can build
     * CommonBean<HashMap<String,String>> despite erasure.
     */
    private class VerifyResultToken : TypeToken<CommonBean<HashMap<String,String>>>()

    private fun verifySession(activity: Activity, uid: String, sessionId: String, orderId: String, price: String) {
        val params = HashMap<String, String>()
        val loginToken = AccountManager.getInstance(AppHolder.getContext()).getLoginToken()
        params["lt"] = loginToken
        params["uid"] = uid
        params["session_id"] = sessionId
        /**
         * The params map goes to the callback so that a failed check can clear it and reuse it for
         * one retry.
         */
        HttpRequest.post(ApiUrls.xiaomiCheckUrl, params, UnionVerifyCallback(activity, orderId,price,params,uid))
    }

    private class UnionLoginCallback(
        private val sessionId: String?,
        private val activity: Activity,
        private val uid: String,
        private val orderId: String?,
        private val price: String?
    ) : UnionCallback {

        /**
         * It reads MiLoginManager.sessionId and the stored uid again, so the values captured
         * before login are not used for the check.
         */
        override fun onComplete() {
            val session = MiLoginManager.sessionId
            // If login finishes without a session, the flow stops here and no verification is
            // sent.
            if (!TextUtils.isEmpty(session))
                verifySession(activity, PreferenceStore.getString("key_union_mi_uid", ""), session!!, orderId!!,price!!,)
        }
    }

    private class OrderQueryCallback( private val params : HashMap<String, String> ,
                                      private val activity: Activity
    ) : ResultCallback {
        private class H5OrderToken : TypeToken<CommonBean<H5OrderBean?>>()
        private class ResultMapToken : TypeToken<CommonBean<HashMap<String,String>>>()
        override fun onSuccess(s: String) {
            if (TextUtils.isEmpty(s))
                return
            /**
             * The body is decrypted before parsing. A null bean, a non-zero code or null data
             * leaves the order unpaid.
             */
            val jsonBean: CommonBean<H5OrderBean>? = JsonUtils.fromJsonType(ParamCrypto.decryptParams(s),H5OrderToken().type)
            if (jsonBean!= null && jsonBean.code == 0 && jsonBean.data != null){
                val orderName = jsonBean.data!!.name
                val orderId = jsonBean.data!!.order_id
                val price = jsonBean.data!!.price
                // 请求小米支付
                params.clear()
                val loginToken = AccountManager.getInstance(AppHolder.getContext()).getLoginToken()
                params["lt"] = loginToken
                params["order_id"] = orderId
                params["payment"] = "MIPAY"
                HttpRequest.post(ApiUrls.shopPayUrl, params ,object : ResultCallback{
                    override fun onSuccess(value: String) {
                        if (TextUtils.isEmpty(value)) return
                        val orderBean: CommonBean<HashMap<String, String>>? = JsonUtils.fromJsonType(ParamCrypto.decryptParams(value),
                            ResultMapToken().type)

                        if (orderBean != null && orderBean.code == 0 && orderBean.data != null) {
                            // Only orderId and price are put in, which are the two keys
                            // startUnionPay reads.
                            val result = HashMap<String, String>(2)
                            result["orderId"] = orderId
                            result["price"] = price
                            startUnionPay(activity, result)
                        }
                    }
                    override fun onFailure(error: String) {

                    }

                } )
            }

        }

        override fun onFailure(s: String) {

        }
    }

    private class UnionVerifyCallback(
        private val activity: Activity,
        private val orderId: String,
        private val price: String,
        private val params: HashMap<String, String>,
        private val uid: String

    ) : ResultCallback {
        private class HashMapBeanToken: TypeToken<CommonBean<HashMap<String,String>>>()
        override fun onSuccess(s: String) {
            if ( TextUtils.isEmpty(s)) {
                return
            }
            /**
             * A null bean or any non-zero code falls through to the else branch, which logs in
             * again.
             */
            val jsonBean: CommonBean<HashMap<String, String>>? = JsonUtils.fromJsonType(ParamCrypto.decryptParams(s), VerifyResultToken().type)
            if (jsonBean != null && jsonBean.code == 0) {

                payWithMi(activity, orderId, price)
            } else {
                // After login the check is sent once more. This time the session id comes from the
                // "key_union_mi_sessionid" preference, not from MiLoginManager.sessionId.
                MiLoginManager.loginUnion(activity, object : UnionCallback {
                    override fun onComplete() {
                        val sessionId = PreferenceStore.getString("key_union_mi_sessionid", "")
                        params.clear()
                        val loginToken = AccountManager.getInstance(AppHolder.getContext()).getLoginToken()
                        params["lt"] = loginToken
                        params["uid"] = uid
                        params["session_id"] = sessionId
                        HttpRequest.post(ApiUrls.xiaomiCheckUrl, params, object : ResultCallback {
                            override fun onSuccess(value: String) {
                                if (TextUtils.isEmpty(value)) {
                                    return
                                }
                                val bean: CommonBean<HashMap<String, String>>? = JsonUtils.fromJsonType(ParamCrypto.decryptParams(value),
                                    HashMapBeanToken().type)
                                // This is the only retry. A second non-zero code ends the flow
                                // without another login.
                                if (bean != null && bean.code == 0)
                                    payWithMi(activity, orderId, price)
                            }

                            override fun onFailure(error: String) {

                            }
                        })
                    }
                })
            }
        }

        override fun onFailure(s: String) {

        }
    }

}
