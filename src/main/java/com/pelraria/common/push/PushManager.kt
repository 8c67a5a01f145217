package com.pelraria.common.push

import android.content.Context
import com.pelraria.lib.push.PushClient
import com.pelraria.lib.push.PushListener

class PushManager {

    private val brandHuawei = "HUAWEI"
    private val brandXiaomi = "XIAOMI"
    private val brandOppo = "OPPO"
    private val brandVivo = "VIVO"
    private val listener = object : PushListener {}


    private var pushClient: PushClient? = null

    fun initialize() { }

    fun prepare(context: Context) { }

    companion object {
        private var instance: PushManager? = null

        fun getInstance(): PushManager? {
            return instance
        }

        fun setInstance(manager: PushManager?) {
            instance = manager
        }

        fun getOrCreate(): PushManager {
            if (getInstance() == null) {
                setInstance(PushManager())
            }
            // Safe only because nothing here can clear the instance between the null check and
            // this read. A call to setInstance(null) from another thread in that gap would make
            // this throw.
            return getInstance()!!
        }
    }

    fun setPushEnabled(context: Context, enable: Boolean) {
        try {
            if (enable) {
                // pushClient is never assigned here, so both calls do nothing until it is set.
                pushClient?.openPush(context)
            } else if (!enable) {
                pushClient?.closePush(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
