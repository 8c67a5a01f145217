/*
 * Shows a user-center card dialog for the signed-in user. The static entry point posts a throttled
 * profile request, then decrypts and parses the reply. Only after that does it build the dialog
 * with the parsed data and show it. When created, the dialog fills its header from the account
 * session and its stats from the supplied profile, then fetches balances and the defend team
 * asynchronously. It also registers with the global event dispatcher so nickname changes reach
 * update(). userInfo must be set before the first show(), and dismissing unregisters the observer.
 */
package com.pelraria.common.view.widget.nickname

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.pelraria.business.ApiUrls
import com.pelraria.business.App
import com.pelraria.business.StringUtils
import com.pelraria.business.report.ActEntryReporter
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.config.AppConfig
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.display.AnalyticsManager
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.busniess.game.bean.MyTeamBean
import com.pelraria.busniess.game.bean.TeamItemBean
import com.pelraria.busniess.game.bean.UserInfoBean
import com.pelraria.busniess.ktccy.balance.BalanceManager
import com.pelraria.busniess.nativeh5.navigation.H5Launcher
import com.pelraria.common.entity.ChangeNameEntity
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.util.ClipboardUtil
import com.pelraria.lib.common.util.DensityUtil
import com.pelraria.lib.common.util.JsonUtils
import com.pelraria.lib.common.util.ScreenUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R
import java.util.Observable
import java.util.Observer

/**
 * The dialog is its own click listener for every tappable view in the card, and its own Observer
 * so EventDispatcher messages arrive in update().
 */
class UserCenterDialog(private var activity: Activity, style: Int) :
    Dialog(activity, style), View.OnClickListener, Observer {
    /**
     * Read only once, in onCreate, so assigning it after the dialog was first shown does not
     * re-render the card.
     */
    var userInfo: UserInfoBean? = null
    /**
     * Only this class can assign it; the dismiss listener in bindViews recycles it when it is set
     * and not already recycled.
     */
    var avatarBitmap: Bitmap? = null
        private set
    /**
     * Created lazily on the first showMoreMenu call, then reused for later taps so only one
     * nickname dialog exists per card.
     */
    private var menuDialog: NicknameDialog? = null
    /**
     * Prefix for the card and border image paths that bindTeamCard builds.
     */
    private val assetBaseUrl = "file:///android_asset/resource/assets/cards/"

    companion object {
        /**
         * Shared by every instance through the companion, so the 2000 ms throttle applies across
         * dialogs, not per dialog.
         */
        var lastShowTime: Long = 0
        /**
         * True while a profile request is in flight; both callback branches clear it so a later
         * call can proceed.
         */
        var requesting = false

        /**
         * 弹出个人中心
         */
        fun showUserCenter(activity: Activity) {
            // Calls within 2000 ms of the last accepted call are dropped, for example, accepted at
            // 10000 ms, a call at 11500 is ignored (diff 1500), and one at 12001 passes unless a
            // request is still pending.
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastShowTime > 2000) {
                if (requesting) return
                requesting = true
                // The HashMap copy constructor copies the common parameters, so adding "lt" does
                // not alter the map getCommonParams returned.
                val params = HashMap<String, String>(AppConfig.getCommonParams())
                val loginToken = AccountManager.getInstance(App.getContext()).loginToken
                params["lt"] = loginToken
                HttpRequest.post(ApiUrls.gameGalleryUserUrl, params, UserInfoCallback(activity))
                // Set after posting, so the throttle window starts from when the request went out.
                lastShowTime = System.currentTimeMillis()
            }
        }

        /**
         * Keeps the requesting activity so the dialog can be built on it once the reply arrives.
         */
        private class UserInfoCallback(val activity: Activity) : ResultCallback {
            override fun onSuccess(result: String?) {
                // Cleared before any parsing, so an empty body, a decrypt failure or a thrown
                // exception still lets the next call request again.
                requesting = false
                try {
                    if (TextUtils.isEmpty(result)) return
                    // isEmpty returned false above, so result is non-null at this point.
                    val userInfoJson = ParamCrypto.decryptParams(result!!)
                    if (TextUtils.isEmpty(userInfoJson)) return
                    // The TypeToken subclass keeps the generic CommonBean<UserInfoBean> type so
                    // Gson can build the nested data object.
                    val infoBeanType = object : TypeToken<CommonBean<UserInfoBean?>?>() {}.type
                    val userInfoBean: CommonBean<UserInfoBean>? =
                        JsonUtils.fromJsonType(userInfoJson, infoBeanType)
                    val infoBean = userInfoBean?.data
                    // When data is null no dialog is built, but the entry report below still runs.
                    if (infoBean != null) {
                        // 显示用户信息卡
                        val userCenterDialog = UserCenterDialog(
                            activity, R.style.WeslyDialog
                        )
                        userCenterDialog.userInfo = infoBean
                        // The dialog is not shown on an activity that is already finishing, since
                        // its window could not be attached.
                        if (activity != null && !activity.isFinishing) {
                            userCenterDialog.show()
                        }
                    }
                    // 打点上报
                    ActEntryReporter.reportEntry(
                        "3030001",
                        "page",
                        "",
                        "show"
                    )
                } catch (e: Exception) {
                    // Any exception from decrypting, parsing or showing is only printed;
                    // requesting was already reset.
                    e.printStackTrace()
                }
            }

            override fun onFailure(errorMsg: String?) {
                // On failure only the flag is reset; nothing is shown and nothing is retried.
                requesting = false
            }
        }
    }

    /**
     * Order matters: the content view must exist before findViewById, and bindViews runs before
     * fillCardInfo, which in turn starts loadMyTeam.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            LayoutInflater.from(activity).inflate(
                R.layout.layout_usercenter,
                null
            )
        )
        //设置对话框宽高
        val lp = window?.attributes
        // Full screen width with content height, centred by the gravity set next.
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        // 沉浸模式
        setImmersiveWindow()
        // Besides wiring clicks, bindViews registers the dismiss listener that undoes the observer
        // registration made at the end of onCreate.
        bindViews() //绑定事件
        if (userInfo != null) {
            fillCardInfo(userInfo!!) // 填充用户信息卡数据
        }
        // Touches outside the card do not close it; only the close icon or back does.
        setCanceledOnTouchOutside(false)
        val closeView = findViewById<ImageView>(R.id.iv_usercenter_close)
        closeView.setOnClickListener(this)

        val editNicknameIv = findViewById<ImageView>(R.id.iv_edit_nickanme)
        editNicknameIv.setOnClickListener(this)

        // 观察货币
        observeCurrency()
        // 添加观察者
        EventDispatcher.getInstance().addObserver(this)
    }


    /**
     * Dispatches by view id; most branches send an entry report before acting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.drarelin.cy.kantu.android.mi.R.id.iv_usercenter_close -> {
                ActEntryReporter.reportEntry(
                    "3030002",
                    "page",
                    "",
                    "click"
                )
                dismiss()
            }

            com.drarelin.cy.kantu.android.mi.R.id.tv_cardinfo_goldetail -> {
                ActEntryReporter.reportEntry(
                    "3030005",
                    "page",
                    "",
                    "click"
                )
                H5Launcher.openNoTitleUrl(activity, ApiUrls.goldDetailUrl, false)
            }

            com.drarelin.cy.kantu.android.mi.R.id.tv_cardinfo_diamondetail -> {
                ActEntryReporter.reportEntry(
                    "3030007",
                    "page",
                    "",
                    "click"
                )
                H5Launcher.openNoTitleUrl(activity, ApiUrls.diamondDetailUrl, false)
            }

            // Tapping the ID text and tapping the copy button both copy the invite code; the toast
            // appears only when the copy call returns true.
            com.drarelin.cy.kantu.android.mi.R.id.tv_user_id,
            com.drarelin.cy.kantu.android.mi.R.id.tv_user_copy -> {
                //复制用户ID
                val context = App.getContext()
                val accountManager = AccountManager.getInstance(this.context)
                if (ClipboardUtil.copy(context, accountManager.inviteCode)) {
                    ToastUtils.show(R.string.copied)
                }
            }

            // Tapping the name text and tapping the edit icon both open the nickname menu.
            com.drarelin.cy.kantu.android.mi.R.id.tv_usercenter_name,
            com.drarelin.cy.kantu.android.mi.R.id.iv_edit_nickanme -> {
                ActEntryReporter.reportEntry(
                    "3030003",
                    "page",
                    "",
                    "click"
                )
                showMoreMenu()
            }
        }
    }

    /**
     * Reuses the one NicknameDialog and reports a show event on every call, including repeat
     * opens.
     */
    private fun showMoreMenu() {
        if (menuDialog == null) {
            menuDialog = NicknameDialog(activity, R.style.WeslyDialog, 2)
            menuDialog?.setNicknameListener(MenuClickListener());
        }
        menuDialog?.show()
        // 上报
        ActEntryReporter.reportEntry(
            "3030009",
            "page",
            "",
            "show"
        )
    }

    /**
     * Fills header fields straight from AccountManager rather than from userInfo, so they render
     * even when no profile was supplied.
     */
    private fun bindViews() {
        // 头像
        if (!StringUtils.isEmpty(AccountManager.getInstance(this.context).figureUrl)) {
            ImageLoader.display(
                context,
                findViewById<ImageView>(R.id.iv_usercenter_avatar),
                AccountManager.getInstance(this.context).figureUrl
            )
        } else {
            findViewById<ImageView>(R.id.iv_usercenter_avatar).setImageResource(R.drawable.ic_avatar_default)
        }
        // 昵称
        findViewById<TextView>(R.id.tv_usercenter_name).text =
            AccountManager.getInstance(this.context).displayName
        // 等级进度
        val levelView =
            findViewById<StrokeTextView>(R.id.stv_usercenter_level)
        levelView.setShaderColor(com.pelraria.business.R.color.color_734A29)
        // 邀请码
        findViewById<TextView>(R.id.tv_user_id).text =
            AccountManager.getInstance(this.context).inviteCode
        val tvUserId = findViewById<TextView>(R.id.tv_user_id)
        tvUserId.setOnClickListener(this)
        // 拷贝按钮
        val tvUserCopy = findViewById<TextView>(R.id.tv_user_copy)
        tvUserCopy.setOnClickListener(this)
        // 金币明细
        val goldDetailView = findViewById<TextView>(R.id.tv_cardinfo_goldetail)
        goldDetailView.setOnClickListener(this)
        // 钻石明细
        val dmdDetailView =
            findViewById<TextView>(R.id.tv_cardinfo_diamondetail)
        dmdDetailView.setOnClickListener(this)

        //昵称
        val tvUserName = findViewById<TextView>(R.id.tv_usercenter_name)
        tvUserName.setOnClickListener(this)

        // 设置昵称的宽度
        val nameWidth = ScreenUtils.getScreenWidth(this.context) * 0.37333333f
        val params = tvUserName.layoutParams
        params.width = nameWidth.toInt()
        tvUserName.layoutParams = params

        // 等级进度条，取消滑动
        findViewById<SeekBar>(R.id.pb_usercenter_level).setOnTouchListener(
            TouchConsumer()
        )
        val sb = findViewById<SeekBar>(R.id.pb_usercenter_level)
        sb.thumb = null
        // Runs on every dismissal, whether from the close icon or from back.
        setOnDismissListener { dialog: DialogInterface? ->
            // 注销消息
            EventDispatcher.getInstance().deleteObserver(this)
            // 回收bitmap
            if (avatarBitmap != null && !avatarBitmap!!.isRecycled) {
                avatarBitmap!!.recycle()
            }
        }
    }

    /**
     * Fills stats from the fetched profile; numeric fields are shown with toString, and
     * achievement and rank are set as given.
     */
    private fun fillCardInfo(info: UserInfoBean) {
        // 等级进度
        if (info.card_main != null) {
            // The progress fraction becomes a truncated percentage, for example, 0.456 × 100 =
            // 45.6 → 45, shown as "45%" and set as the bar value; skipped entirely when card_main
            // is null.
            val level = (info.progress * 100).toInt()
            findViewById<StrokeTextView>(R.id.stv_usercenter_level).text = "$level%"
            findViewById<SeekBar>(R.id.pb_usercenter_level).progress = level
        }
        // 成就
        findViewById<TextView>(R.id.tv_cardinfo_acheve).text = info.achievement

        // 排名
        findViewById<TextView>(R.id.tv_cardinfo_rank).text = info.rank

        // 战力
        findViewById<TextView>(R.id.tv_cardinfo_fight).text =
            info.fight_point.toString()
        // 卡牌
        findViewById<TextView>(R.id.tv_cardinfo_cardnum).text =
            info.card_num.toString()
        // 仙豆
        findViewById<TextView>(R.id.tv_cardinfo_dou).text = info.xian_dou.toString()
        // 灵果
        findViewById<TextView>(R.id.tv_cardinfo_guo).text = info.ling_guo.toString()
        // 我的队伍
        loadMyTeam()
    }

    /**
     * Only EventMessage objects with code 42, non-null data, type 1 and a non-empty nickname
     * change the name text; everything else is ignored.
     */
    override fun update(observable: Observable?, o: Any?) {
        // 观察的消息，更新UI
        if (o is EventMessage) {
            if (o.code == 42) { // 昵称
                o.data?.let {
                    val nickEntity = o.data as ChangeNameEntity
                    if (nickEntity.type == 1) {
                        if (!TextUtils.isEmpty(nickEntity.nickanme)) {
                            findViewById<TextView>(R.id.tv_usercenter_name).text =
                                nickEntity.nickanme
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the balance once and writes gold and diamond into their views when the callback
     * fires.
     */
    private fun observeCurrency() {
        BalanceManager.fetchBalance(object : BalanceManager.BalanceCallback {
            override fun callback(gold: Int, diamond: Int) {
                findViewById<TextView>(R.id.tv_cardinfo_gold).text = gold.toString()
                findViewById<TextView>(R.id.tv_cardinfo_diamond).text = diamond.toString()
            }
        })
    }

    // 加载我的队伍
    private fun loadMyTeam() {

        // This request sends only the login token, without the common parameters used by
        // showUserCenter.
        val params: MutableMap<String, String> = HashMap()
        val localToken: String = AppConfig.getLoginToken()
        params["lt"] = localToken

        HttpRequest.post(ApiUrls.defendTeamUrl,
            params, object : ResultCallback {
                override fun onFailure(errorMsg: String) {}
                override fun onSuccess(result: String) {
                    if (StringUtils.isEmpty(result)) return
                    val teamJson = ParamCrypto.decryptParams(result)
                    // An empty decrypted string is skipped, leaving the team section as laid out.
                    if (teamJson.length > 0) {
                        val teamListType = object : TypeToken<CommonBean<MyTeamBean>>() {}

                        val teamResponse: CommonBean<MyTeamBean> = JsonUtils.fromJsonType(teamJson, teamListType.type)
                        val myTeam: MyTeamBean? = teamResponse.data

                        if (myTeam != null) {
                            try {
                                val teamItems: ArrayList<TeamItemBean>? = myTeam.cards
                                if (teamItems != null && teamItems.isNotEmpty()) {
                                    // At least three cards are required because showTeamCards
                                    // binds indices 0 to 2; extra cards are ignored, and fewer
                                    // leave the tips view visible.
                                    if (teamItems.size >= 3) {
                                        showTeamCards(teamItems) // 填充卡牌队伍信息
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }
                }
            })
    }


    // 显示我的卡牌队伍
    private fun showTeamCards(teamCards: java.util.ArrayList<TeamItemBean>) {
        // Reveals the card row and hides the tips text before binding the three slots.
        val rlCards = findViewById<RelativeLayout>(R.id.rl_myteam_cards)
        rlCards.visibility = View.VISIBLE
        val tipsView = findViewById<TextView>(R.id.tv_myteam_tips)
        tipsView.visibility = View.GONE
        bindTeamCard(teamCards, 0)
        bindTeamCard(teamCards, 1)
        bindTeamCard(teamCards, 2)
    }

    private fun bindTeamCard(teamCards: java.util.ArrayList<TeamItemBean>, index: Int) {
        // A card_id of 0 is replaced by 1; for example, id 5, star 3, level 2 gives "card_5_3.png"
        // and "card_border_2b.png" under assetBaseUrl.
        val cardId = if (teamCards[index].card_id == 0) 1 else teamCards[index].card_id
        val starId = teamCards[index].card_star
        val levelId = teamCards[index].card_lv
        var cardUrl = assetBaseUrl + "card_" + cardId + "_" + starId + ".png"
        var bdUrl = assetBaseUrl + "card_border_" + levelId + "b.png"
        val cardView = when (index) {
            0 -> findViewById<ImageView>(R.id.iv_uc_card_01)
            1 -> findViewById<ImageView>(R.id.iv_uc_card_02)
            2 -> findViewById<ImageView>(R.id.iv_uc_card_03)
            else -> null
        }
        if (cardView != null) {
            try {
                // Loads at 51×68 dp with a default card placeholder; load exceptions are swallowed
                // so one bad slot does not stop the others.
                ImageLoader.load(
                    App.getContext(), cardView, cardUrl,
                    DensityUtil.dp2px(App.getContext(), 51),
                    DensityUtil.dp2px(App.getContext(), 68),
                    R.drawable.ic_card_myteam_default
                )
            } catch (e: java.lang.Exception) {
            }
        }

        val cardBorder = when (index) {
            0 -> findViewById<ImageView>(R.id.iv_uc_cardb_01)
            1 -> findViewById<ImageView>(R.id.iv_uc_cardb_02)
            2 -> findViewById<ImageView>(R.id.iv_uc_cardb_03)
            else -> null
        }
        if (cardBorder != null) {
            try {
                ImageLoader.load(
                    App.getContext(), cardBorder, bdUrl,
                    DensityUtil.dp2px(App.getContext(), 51),
                    DensityUtil.dp2px(App.getContext(), 68),
                    R.drawable.ic_card_myteam_default
                )
            } catch (e: java.lang.Exception) {
            }
        }
    }

    // 沉浸模式
    private fun setImmersiveWindow() {
        try {
            val decorView = window!!.decorView
            // LAYOUT_STABLE with FULLSCREEN hides the status bar while keeping the layout from
            // shifting; any failure, such as a null window, is only printed.
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            decorView.systemUiVisibility = uiOptions
            AnalyticsManager.getInstance().applyImmersive(window)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 进度条的触摸事件，不做响应
     */
    private class TouchConsumer : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returning true marks every touch as handled, so the SeekBar never receives drag
            // events.
            return true
        }
    }

    /**
     * Only sends entry reports for each nickname dialog action; it changes no UI here, and name
     * updates arrive through update().
     */
    private class MenuClickListener: NicknameDialog.NicknameListener {
        override fun onRandomNameRequested() {

            ActEntryReporter.reportEntry(
                "3030010",
                "page",
                "",
                "click"
            )
        }

        override fun onSubmitRequested() {

            ActEntryReporter.reportEntry(
                "3030011",
                "page",
                "",
                "click"
            )
        }

        override fun onEditClick() {
            ActEntryReporter.reportEntry(
                "3030012",
                "page",
                "",
                "click"
            )
        }

        override fun onDismissRequested() {
            ActEntryReporter.reportEntry(
                "3030015",
                "page",
                "",
                "click"
            )
        }
    }
}
