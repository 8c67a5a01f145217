package com.pelraria.identify.antiindulgence

import android.app.Activity
import android.view.View
import com.pelraria.business.AppHolder
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.base.ActivityTracker
import com.pelraria.business.app.base.ActivityTracker.ActivityVisibilityListener
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.utils.LogUtils
import com.pelraria.business.utils.ResourceUtils
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity
import com.pelraria.busniess.login.view.activity.LoginIdiomsActivity
import com.pelraria.common.version.VersionCode
import com.pelraria.identify.api.AntiIndulgenceClient
import com.pelraria.identify.bean.AntiData
import com.pelraria.identify.dialog.AntiBindIdentityDialog
import com.pelraria.identify.dialog.AntiImmaturityRestrictDialog.ImmaturityResBuilder
import com.pelraria.identify.dialog.AntiIndulgenceDetailDialog
import com.pelraria.identify.dialog.AntiUnbindWaringDialog.UnbindWarningBuilder
import com.drarelin.cy.kantu.android.R
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

/**
 * Registers itself with EventDispatcher when the object is first touched; events sent before that
 * are not received.
 */
object AntiIndulgenceManager : Observer {
    private var currentActivity: WeakReference<Activity>? = null
    private var detailDialog: AntiIndulgenceDetailDialog? = null

    private var unbindWarningDialog: UnbindWarningBuilder? = null
    private var bindIdentityDialog: AntiBindIdentityDialog.Builder? = null
    private var immaturityRestrictDialog: ImmaturityResBuilder? = null

    private var timerRunning = false

    init {
        EventDispatcher.getInstance().addObserver(this)
    }

    /**
     * Keeps only a weak reference to the visible activity so a destroyed activity can be
     * collected.
     */
    val timerCallback = object : ActivityVisibilityListener {
        // Exceptions thrown while checking or showing a dialog are printed and dropped, so they
        // never escape the visibility callback.
        override fun onVisible(activity: Activity) = try {
            currentActivity = WeakReference(activity)
            checkAndShowDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        override fun onHidden(activity: Activity) {
            // Called from stopTimer's path only when the binding status is not "0"; with "0" the
            // timer is not running anyway, because timerTask and checkAndShowDialog never start it
            // then.
            if (readBindingStatus() == "0") return
            stopTimer()
        }
    }

    fun showRestrictNotice() {
        AntiIndulgenceClient().fetchAntiData()
    }

    private fun readBindingStatus(): String {
        // Defaults to "2" when nothing is stored, which is the same value resetAntiStatus writes.
        val value = readAntiValue(KEY_BINDING_STATUS, "2")
        LogUtils.logDebug(TAG, "current bind status  $value")
        return value
    }

    private fun readDurationStatus() = readAntiValue(KEY_DURATION_STATUS, "0")

    fun saveAntiValue(key: String, content: String) {
        // Every key gets the PREFIX added; KEY_TIME_COUNT and KEY_DURATION_LIMIT are written
        // directly to PreferenceStore without it.
        PreferenceStore.putString("$PREFIX$key", content)
    }

    fun readAntiValue(key: String, dValue: String): String {
        return PreferenceStore.getString("$PREFIX$key", dValue)
    }

    fun isAntiIndulgenceOn(): Boolean = PreferenceStore.getBoolean(VALUE_ANTI_INDULGENCE_ON_OFF, false)

    private fun checkAndShowDialog() {
        if (!isAntiIndulgenceOn()) {
            return
        }
        val accountManager = AccountManager.getInstance(AppHolder.getContext())
        if (!accountManager.isOnline()) {
            return
        }
        val bindingStatus = readBindingStatus()
        // Only statuses "1" and "2" keep the timer going or show a dialog; any other value stops
        // the timer. A duration status of "1" shows a dialog; "0" keeps counting.
        if (bindingStatus == "1" || bindingStatus == "2") {
            val durationStatus = readDurationStatus()
            if (durationStatus == "1") {
                showDialogByStatus(bindingStatus, true)
            } else if (durationStatus == "0") {
                startTimer()
            } else {
                stopTimer()
            }
        } else {
            stopTimer()
        }
    }

    private fun showDialogByStatus(bindingStatus: String, showHide: Boolean) {
        val activity = currentActivity?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Dialogs appear only over MainGameH5Activity once its game is ready; visits to other
        // screens are skipped until the game screen becomes visible again.
        if (activity !is MainGameH5Activity || !activity.gameReady) {
            return
        }
        if (bindingStatus == "1") {
            showImmaturityDialog(activity)
        } else if (bindingStatus == "2") {
            showUnbindWarning(activity, showHide)
        }
    }

    fun showUnbindWarning(activity: Activity, showHide: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        // Any previous warning is released before a new one is built, so at most one is kept here.
        unbindWarningDialog?.release()
        unbindWarningDialog = null
        unbindWarningDialog = UnbindWarningBuilder().create(activity, !showHide)
            .setConfirmListener(View.OnClickListener {
                if (AccountManager.getInstance(AppHolder.getContext()).isLocalAccount()) {
                    LoginIdiomsActivity.start(activity)
                    ToastUtils.show(ResourceUtils.getStringById(R.string.visitor_unbind_waring))
                } else {
                    showBindIdentityDialog(activity)
                }
            })
            .setDetailListener(View.OnClickListener {
                if (AccountManager.getInstance(AppHolder.getContext()).isLocalAccount()) {
                    LoginIdiomsActivity.start(activity)
                    ToastUtils.show(ResourceUtils.getStringById(R.string.visitor_unbind_waring))
                } else {
                    showDetailDialogInternal(activity)
                }
            })
            .setCloseListener(View.OnClickListener {
                // Closing does nothing when the dialog was built with showHide false; otherwise
                // visitors are sent to login and signed-in users are logged out.
                if (!showHide) return@OnClickListener
                if (AccountManager.getInstance(AppHolder.getContext()).isLocalAccount()) {
                    LoginIdiomsActivity.start(activity)
                    ToastUtils.show(ResourceUtils.getStringById(R.string.visitor_unbind_waring))
                } else {
                    refreshAccount()
                }
            })
            .show()
    }

    fun showBindIdentityDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The callback is cleared so that a released dialog cannot report a result.
        if (bindIdentityDialog != null) {
            bindIdentityDialog?.release()
            bindIdentityDialog?.setBindCallback(null)
        }
        bindIdentityDialog = null
        bindIdentityDialog = AntiBindIdentityDialog.Builder(activity)
            .prepare().setBindCallback(object : AntiIndulgenceClient.BindCallback {
                override fun onBindResult(bindingStatus: String) {
                    saveAntiValue(KEY_BINDING_STATUS, bindingStatus)
                    EventDispatcher.getInstance().dispatch(EVENT_BINDING_STATUS_CHANGED)
                    // Because stopTimer returns while in the foreground, this cancels nothing when
                    // called from a visible screen.
                    if (bindingStatus == "0") {
                        stopTimer()
                    }
                    unbindWarningDialog?.release()
                    bindIdentityDialog?.release()
                }
            }).show()
    }

    private fun showDetailDialogInternal(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (detailDialog != null && detailDialog!!.isShowing) {
            detailDialog!!.dismiss()
        }
        detailDialog = null
        detailDialog = AntiIndulgenceDetailDialog(activity)
        detailDialog!!.show()
        // Clears the field on dismissal, so a dialog that is already gone is not dismissed again.
        detailDialog!!.setOnDismissListener { detailDialog = null }
    }

    fun showImmaturityDialog(activity: Activity) {
        immaturityRestrictDialog?.release()
        immaturityRestrictDialog = null
        immaturityRestrictDialog = ImmaturityResBuilder().create(activity)
            .setClickListener(View.OnClickListener { refreshAccount() }).show()
    }

    private fun refreshAccount() {
        AccountManager.getInstance(AppHolder.getContext()).logout()
    }

    // Counts played minutes; from the fifth one on, each tick reports the count and stores the answer
    private val timerTask = Runnable {
        // Cleared first so that startTimer below can post again; while the flag is true,
        // startTimer does nothing.
        timerRunning = false
        val count = PreferenceStore.getInt(KEY_TIME_COUNT, 0) + 1
        LogUtils.logDebug(TAG, "show time minute  $count")
        PreferenceStore.putInt(KEY_TIME_COUNT, count)
        if (count >= 5) {
            AntiIndulgenceClient().reportPlayTime(count, object : AntiIndulgenceClient.AntiDataCallback {
                override fun onAntiData(antiData: AntiData) {
                    try {
                        saveAntiValue(KEY_BINDING_STATUS, antiData.binding_status ?: "2")
                        saveAntiValue(KEY_DURATION_STATUS, antiData.duration_status ?: "0")
                        // The minute count goes back to zero only after a report is answered, so
                        // failed reports keep the count rising and every later tick reports again.
                        PreferenceStore.putInt(KEY_TIME_COUNT, 0)
                        PreferenceStore.putInt(KEY_DURATION_LIMIT, antiData.duration_limit ?: 90)
                        if (antiData.duration_status == "1" && ActivityTracker.isForeground()) {
                            // The double-bang assumes the server sent binding_status whenever
                            // duration_status is "1"; a null throws and is caught below, after the
                            // fallback values have already been saved.
                            showDialogByStatus(antiData.binding_status!!, true)
                            // Runs after the dialog is shown; with the app in the foreground,
                            // stopTimer returns without cancelling.
                            stopTimer()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // The task reschedules itself unless the stored binding status is "0" or the stored
        // duration status is "1"; it reads the stored values, so an asynchronous report answer
        // only affects the next tick once it has been saved.
        if (readBindingStatus() != "0" && readDurationStatus() != "1") {
            startTimer()
        }
    }

    private fun startTimer() {
        if (timerRunning) return
        LogUtils.logDebug(TAG, "start timer ")
        timerRunning = true
        // The delay is 20 s when the version code is "1" and 60 s otherwise, so with 60 s ticks
        // the first report goes out after 5 minutes.
        ThreadUtils.getMainHandler().postDelayed(timerTask, if (VersionCode.getVersion() == "1") 20_000L else 60_000L)
    }

    private fun stopTimer() {
        // While any activity is in the foreground, this returns without cancelling, so the timer
        // keeps running across activity switches and stops only once the app is in the background.
        if (ActivityTracker.isForeground()) return
        timerRunning = false
        LogUtils.logDebug(TAG, "cancel timer")
        ThreadUtils.getMainHandler().removeCallbacks(timerTask)
    }

    private fun resetAntiStatus() {
        saveAntiValue(KEY_BINDING_STATUS, "2")
        saveAntiValue(KEY_DURATION_STATUS, "0")
        PreferenceStore.putInt(KEY_TIME_COUNT, 0)
        PreferenceStore.putInt(KEY_DURATION_LIMIT, 0)
    }

    override fun update(o: Observable?, arg: Any?) {
        // Events without a payload are ignored; any non-null payload is cast to EventMessage.
        if (arg == null) return
        val type: Int = (arg as EventMessage).type
        when (type) {
            6 -> {
                resetAntiStatus()
            }
            // Local binding changes (EVENT_BINDING_STATUS_CHANGED, which is 34) trigger a fresh
            // fetch, the same as event 2.
            2, EVENT_BINDING_STATUS_CHANGED -> {
                showRestrictNotice()
            }
            32, 33 -> {
                checkAndShowDialog()
            }
            else -> {
            }
        }
    }

    private const val TAG = "anti_indulgence"
    private const val PREFIX = "anti_indulgence_"
    private const val KEY_BINDING_STATUS = "binding_status"
    private const val KEY_DURATION_STATUS = "duration_status"
    private const val KEY_TIME_COUNT = "duration_time_count"
    private const val KEY_DURATION_LIMIT = "duration_limit"
    private const val VALUE_ANTI_INDULGENCE_ON_OFF = "anti_indulgence_on_off"
    private const val EVENT_BINDING_STATUS_CHANGED = 34
}
