/*
 * Keeps coin and diamond balances as strings in PreferenceStore and hands them to BalanceCallback
 * objects. fetchBalance answers from that cache when both values are present, and otherwise
 * requests them through GoldMoneyModel, whose result FetchCallback forwards. addToBalance goes
 * through fetchBalance: IncrementCallback receives the current pair, adds the amount to one
 * currency and writes it back with cacheBalances.
 */
package com.pelraria.busniess.ktccy.balance

import android.os.SystemClock
import com.pelraria.business.StringUtils
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.busniess.ktccy.bean.GoldInfo
import com.pelraria.busniess.ktccy.gold.GoldMoneyModel

/**
 * 余额缓存管理
 */
object BalanceManager {

    /** The object under the name its Java callers use. */
    @JvmField
    val instance = this

    /**
     * 缓存余额
     */
    fun cacheBalances(coins: String?, diamonds: String?) {
        // A null or empty value leaves its stored string untouched, so IncrementCallback can
        // update one currency by passing null for the other.
        if (StringUtils.isNotEmpty(coins)) {
            PreferenceStore.putString("balance_coins", coins + "")
        }
        if (StringUtils.isNotEmpty(diamonds)) {
            PreferenceStore.putString("balance_diamond", diamonds + "")
        }
    }

    /**
     * 缓存的最后请求时间已经过了两分钟
     */
    private fun isBalanceStale(): Boolean {
        val lastRequestTime: Long = PreferenceStore.getLong("balance_last_request_time", 0L)
        // A missing time reads as 0, so the cache then counts as stale once uptime passes 120000
        // ms.
        return SystemClock.elapsedRealtime() - lastRequestTime > (60000 * 2)
    }

    /**
     * 在缓存余额上增加指定类型的数额
     */
    fun addToBalance(incrementType: String, amount: Int) {
        // Example: with 50 coins cached, addToBalance("coin", 10) stores "60".
        fetchBalance(IncrementCallback(incrementType, amount))
    }

    /**
     * 从缓存获取余额并回调
     */
    fun fetchBalance(callback: BalanceCallback?) {
        val coins: String = PreferenceStore.getString("balance_coins", "-1")
        val diamonds: String = PreferenceStore.getString("balance_diamond", "-1")
        // "-1" marks a missing value; if either is missing, the callback waits for the request.
        if (coins == "-1" || diamonds == "-1") {
            // 缓存中没有时直接请求
            requestBalance(callback)
        } else {
            callback?.callback(StringUtils.toInt(coins), StringUtils.toInt(diamonds))
            // 但是有可能数据过期了，重新请求一次
            if (isBalanceStale()) {
                // The caller was already answered from cache, so this refresh passes no callback.
                requestBalance(null)
            }
        }
    }

    /**
     * 直接请求更新
     */
    fun requestBalance(callback: BalanceCallback?) {
        GoldMoneyModel().refresh(FetchCallback(callback), true)
    }

    interface BalanceCallback {
        fun callback(coins: Int, diamonds: Int)
    }

    /**
     * 增加金额的回调
     */
    class IncrementCallback(
        private val incrementType: String,
        private val amount: Int
    ) : BalanceCallback {
        override fun callback(coins: Int, diamonds: Int) {
            // Any other type caches nothing.
            if ("coin" == incrementType) {
                cacheBalances((coins + amount).toString(), null)
            } else if ("diamond" == incrementType) {
                cacheBalances(null, (diamonds + amount).toString())
            }
        }
    }

    /**
     * 请求完成后回调余额
     */
    private class FetchCallback(private val callback: BalanceCallback?) :
        GoldMoneyModel.GoldInfoCallback {
        override fun onInfoLoaded(info: GoldInfo?, refreshed: Boolean) {
            // An answer without balances is no balance: the callback is not called, as when the
            // request fails, so IncrementCallback never caches the amount alone.
            val data = info?.data ?: return
            callback?.callback(data.balance, data.diamond_balance)
        }
    }

}
