package com.pelraria.identify.api

import com.google.gson.reflect.TypeToken
import com.pelraria.business.ApiUrls
import com.pelraria.business.AppHolder
import com.pelraria.business.StringUtils
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.business.utils.LogUtils
import com.pelraria.business.utils.ResourceUtils
import com.pelraria.identify.antiindulgence.AntiIndulgenceManager
import com.pelraria.identify.bean.AntiData
import com.pelraria.lib.common.util.JsonUtils
import com.drarelin.cy.kantu.android.R
import org.json.JSONObject

/**
 * Client for the identity-binding and play-time endpoints. Every response body is decrypted with
 * ParamCrypto before parsing, and results are delivered only through callbacks or stored values.
 */
class AntiIndulgenceClient {


    interface BindCallback{

        fun onBindResult(status:String )
    }


    /**
     * Posts the name and ID number with the login token. On success it passes binding_status to
     * the callback and shows a toast. On a server error it shows the server message, or a fallback
     * text when that message is empty.
     */
    fun bindIdentity(name:String,identify:String,callback: BindCallback?)
    {
        val params=HashMap<String,String>()
        params["name"]=name
        params["IDcard"]=identify
        params["lt"]=AccountManager.getInstance(AppHolder.context).loginToken
        HttpRequest.post(ApiUrls.bindIdentityUrl,params,object :ResultCallback{
            override fun onSuccess(result: String?) {
                // An empty body ends here silently: no callback and no toast.
                if(StringUtils.isEmpty(result))
                {
                    return
                }
                result?.run {
                    val realData= ParamCrypto.decryptParams(this)
                    LogUtils.logDebug("anti_indulgence","current user bind  $realData")
                    JSONObject(realData).run {

                        // code is compared as a string here, while reportPlayTime reads it as an
                        // Int from CommonBean.
                        if(optString("code") == "0")
                        {


                            // If code is "0" but data is missing, the network-error toast is shown
                            // and the callback is never called.
                            optJSONObject("data")?.run {

                                // Falls back to "0" when the field is absent.
                                val status=optString("binding_status","0")

                                callback?.onBindResult(status)

                                ToastUtils.show(ResourceUtils.getStringById(R.string.bind_susscess))

                            }?:also {

                                ToastUtils.show(R.string.bad_net_work)
                            }

                        }
                        else
                        {
                            optString("message").also {

                                ToastUtils.show(if(StringUtils.isEmpty(it)) ResourceUtils.getStringById(R.string.bind_fail) else it)
                            }
                        }

                    }


                }

            }

            override fun onFailure(error: String?) {

                ToastUtils.show(R.string.bad_net_work)
            }

        })
    }

    /**
     * Fetches the current anti-indulgence state and stores it. There is no callback and failures
     * are ignored, so the stored values keep whatever they held before.
     */
    fun fetchAntiData()
    {
        val params=HashMap<String,String>()
        params["lt"]=AccountManager.getInstance(AppHolder.context).loginToken
        HttpRequest.post(ApiUrls.antiIndulgenceIndexUrl,params,object :ResultCallback{

            override fun onSuccess(result: String?) {
                if(StringUtils.isEmpty(result))
                {
                    return
                }
                result?.run {
                    val realData=ParamCrypto.decryptParams(this)

                    LogUtils.logDebug("anti_indulgence","current user  anti data  $realData")

                    val bean= JsonUtils.fromJsonType<CommonBean<AntiData>>(realData,object :TypeToken<CommonBean<AntiData>>(){}.type)

                    bean?.run {

                        this.data?.run {

                            // Missing fields fall back to defaults: binding "2", duration "0", and
                            // a limit of 90 minutes.
                            AntiIndulgenceManager.saveAntiValue("binding_status",binding_status?:"2")

                            AntiIndulgenceManager.saveAntiValue("duration_status",duration_status?:"0")

                            // The event is posted after the two status values are saved but before
                            // duration_limit is written, so a listener reading the limit
                            // synchronously can still see the old value.
                            EventDispatcher.getInstance().post(32)

                            // 90 matches the default that AntiImmaturityRestrictDialog reads.
                            PreferenceStore.putInt("duration_limit",duration_limit?:90)

                        }

                    }

                }
            }

            override fun onFailure(error: String?) {

            }

        })
    }

    interface AntiDataCallback{

        fun onAntiData(antiData:AntiData?)
    }

    /**
     * Reports played minutes. The callback runs only when code is 0 and data is non-null. Failures
     * and empty bodies are silent.
     */
    fun reportPlayTime(time:Int,callback: AntiDataCallback?)
    {
        val params=HashMap<String,String>()
        params["report_minute"]="$time"
        // Unlike the other two requests, a null token is sent here as an empty string.
        params["lt"]=AccountManager.getInstance(AppHolder.context).loginToken?:""
        HttpRequest.post(ApiUrls.recordTimeUrl,params,object :ResultCallback{

            override fun onSuccess(result: String?) {
                if(StringUtils.isEmpty(result))
                {
                    return
                }

                result?.run {
                    val realData=ParamCrypto.decryptParams(this)

                    val bean= JsonUtils.fromJsonType<CommonBean<AntiData>>(realData,object : TypeToken<CommonBean<AntiData>>(){}.type)

                    LogUtils.logDebug("anti_indulgence","upload  time  count  $realData")

                    bean?.run {

                        if(code==0)
                        {
                            data?.also {

                                callback?.onAntiData(it)
                            }
                        }

                    }

                }

            }

            override fun onFailure(error: String?) {

            }

        })
    }

}
