/*
 * Picks a push vendor from the device brand, builds a PushClient for it and turns push on or off
 * through that client. Callers get the shared instance from getOrCreate and must call prepare
 * before setPushEnabled, since pushClient stays null until then and toggling does nothing.
 */
package com.pelraria.common.push

import android.content.Context
import android.os.Build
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

    fun prepare(context: Context) {
        // The brand is matched ignoring case, and any brand other than the three listed, such as
        // SAMSUNG, falls back to XIAOMI.
        val vendor = listOf(brandHuawei, brandOppo, brandVivo).firstOrNull { it.equals(Build.BRAND, true) } ?: brandXiaomi
        pushClient = PushClient(context, vendor, listener)
    }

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
            return getInstance()!!
        }
    }

    /**
     * Exceptions from the client are printed and swallowed, so callers get no failure signal.
     */
    fun setPushEnabled(context: Context, enable: Boolean) {
        try {
            if (enable) {
                pushClient?.openPush(context)
            } else if (!enable) {
                pushClient?.closePush(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
