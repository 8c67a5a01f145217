package com.pelraria.busniess.welcome.init

import android.app.Application
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.drarelin.cy.kantu.android.R
import com.fenvenex.shadow.base.HostConfig
import com.fenvenex.shadow.base.ImageLoader
import com.fenvenex.shadow.base.SdkWrapper
import com.fenvenex.shadow.base.HostIdentity
import com.fenvenex.shadow.c.IdProvider
import com.fenvenex.shadow.c.LinkUrlConfig
import com.fenvenex.shadow.callback.TaskCallback
import com.fenvenex.shadow.cell.CellInfoCollector
import com.fenvenex.shadow.dialog.RewardConfig
import com.fenvenex.shadow.dialog.RewardDialogLauncher
import com.fenvenex.shadow.impl.PresetParamsImpl
import com.fenvenex.shadow.impl.ShadowHost
import com.fenvenex.shadow.lifecycle.ActivityTracker
import com.fenvenex.xm.ad.AdManager
import com.mooc.network.core.NetworkQueueProvider
import com.pelraria.business.AppHolder
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.config.AppConfig
import com.pelraria.business.app.config.UrlConfig
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.app.lifecycle.ActivityRegistry
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.common.entity.ShowAdDiaEntity
import com.pelraria.lib.common.util.ThreadPoolUtils
import java.util.Observable
import java.util.Observer

/**
 * The ad SDK's start: ShadowHost with the app's parts, handed to SdkWrapper; the SDK's activity
 * tracking, location, url.json and cell listening; and the reward dialog on the app's reward
 * event (36, a ShowAdDiaEntity), over the top screen.
 */
object AdSdkInitializer : Observer {

    /** Seconds until the reward dialog closes itself. */
    private const val REWARD_COUNTDOWN_SECONDS = 3

    /**
     * Lets Java callers use AdSdkInitializer.init(app) without INSTANCE.
     */
    @JvmStatic
    fun init(app: Application) {
        // The SDK's background tasks run on the app's thread pool through this TaskCallback.
        SdkWrapper.init(
            ShadowHost(
                app, false, PresetParamsImpl(app), AppHostConfig, NetworkQueueProvider.getQueue(app, null),
                null, GlideImages, TaskCallback { ThreadPoolUtils.execute(it) }, AppIdentity
            )
        )
        AdManager.init(app)
        ActivityTracker.register(app)
        CellInfoCollector.getInstance(app).startCellListening()
        IdProvider.getInstance()
        LinkUrlConfig.getInstance().load()
        // Added last, so a reward event sent before init finishes is never seen.
        EventDispatcher.getInstance().addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        // Other events, and args that are not an EventMessage, are ignored.
        val message = arg as? EventMessage ?: return
        if (message.type != 36) return
        // Destructuring goes by the component order of ShowAdDiaEntity, not by name. Reordering
        // its properties changes which value lands where.
        val (gold, beans, peaches, scene, type) = message.data as? ShowAdDiaEntity ?: return
        val config = RewardConfig()
        // The dialog goes over whichever activity is on top when the event arrives.
        config.activity = ActivityRegistry.getTopActivity()
        config.goldAmount = gold
        config.beanAmount = beans
        config.peachAmount = peaches
        config.scene = scene
        // type is text. "2" becomes 2, while "" or any non-number becomes 0.
        config.rewardType = type.toIntOrNull() ?: 0
        // The dialog closes itself after 3 seconds.
        config.countdownSeconds = REWARD_COUNTDOWN_SECONDS
        RewardDialogLauncher.showRewardDialog(config, null)
    }

    /** The app's facts and the SDK services' default addresses (on the app's own hosts). */
    private object AppHostConfig : HostConfig {
        override fun getDeviceId(): String? = AppConfig.getIme()
        override fun getVersionName(): String? = AppConfig.getVersionName()
        /**
         * Same source as AppIdentity.getOaid.
         */
        override fun getOaid(): String? = AppIdentity.oaid
        override fun getChannelId(): String? = AppConfig.getChannel()
        /**
         * The SDK path is appended to the app's host, e.g. locationUrl + "/adlink/location".
         */
        override fun getLocationUrl() = UrlConfig.locationUrl + "/adlink/location"
        override fun getHistoryLocationUrl() = UrlConfig.historyPositionUrl + "/adlink/history"
        override fun getSdkCommonReportUrl() = UrlConfig.publicLogsUrl + "/adlink/report"
        override fun getAppListUrl() = UrlConfig.bddAppListUrl + "/adlink/applist"
    }

    /** The app's identity with the SDK. */
    private object AppIdentity : HostIdentity {
        private fun string(id: Int) = AppHolder.getContext().getString(id)
        override fun getAppId() = string(R.string.adv_app_id)
        override fun getAppKey() = string(R.string.adv_app_key)
        /**
         * Gives "" until an oaid has been stored.
         */
        override fun getOaid(): String = PreferenceStore.getString("oaid", "")
        override fun getAaid(): String = PreferenceStore.getString("aaid", "")
        override fun getSoftType() = string(R.string.adv_soft_type)
        override fun getSoftName() = string(R.string.app_name)
        override fun getQid(): String? = AppConfig.getChannel()
        override fun getTypeId() = string(R.string.adv_type_id)
        override fun getTtAccId(): String? = AppConfig.getAccId()
    }

    /** The SDK's pictures, through Glide. */
    private object GlideImages : ImageLoader {
        /**
         * Only fetches the image into Glide's cache. Nothing is displayed.
         */
        override fun load(context: Context, url: String?, callback: ImageLoader.ImageCallback?) {
            Glide.with(context).load(url).preload()
        }

        override fun display(context: Context, imageView: ImageView, url: String?, placeholder: Int) {
            Glide.with(context).load(url).placeholder(placeholder).into(imageView)
        }

        /**
         * Without a placeholder, loading goes through the app's own ImageLoader.
         */
        override fun display(context: Context, imageView: ImageView, url: String?) {
            com.pelraria.lib.common.image.ImageLoader.load(context, imageView, url)
        }
    }
}
