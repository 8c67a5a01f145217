/*
 * Shows a seven-day sign-in reward grid as a full-width dialog, from which the user claims today's
 * reward or moves on once it is claimed. The dialog holds a SignInConfigBean that updateConfig
 * sets and passes to the inner SignInAdapter, which draws one cell per day from that config's coin
 * list, extra rewards and sign counts. The action button either calls requestSignIn, which posts
 * the claim, parses the encrypted reply and dispatches reward and balance events, or dispatches
 * event 41 with a shop payload; both paths then dismiss. Showing, clicking and dismissing each
 * send an ActEntryReporter entry with a platform code taken from the AccountManager.
 */
package com.pelraria.common.view.widget.nickname

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.pelraria.business.AppHolder
import com.pelraria.business.ApiUrls
import com.pelraria.business.report.ActEntryReporter
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.config.AppConfig
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.busniess.ktccy.balance.BalanceManager
import com.pelraria.common.bean.SignInBean
import com.pelraria.common.bean.SignInCfgDetailBean
import com.pelraria.common.bean.SignInConfigBean
import com.pelraria.common.entity.ShowAdDiaEntity
import com.pelraria.lib.common.util.JsonUtils
import com.pelraria.lib.common.util.ScreenUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R

/**
 * The dialog is its own click listener for the action button and the close icon, both wired in
 * initViews.
 */
class SignInDialog(activity: Activity, themeResId: Int) : Dialog(activity, themeResId), View.OnClickListener {

    private var adapter: SignInAdapter? = null
    private var detailList: List<SignInCfgDetailBean>? = null
    /**
     * Stays null until updateConfig is called. A null config makes the button go to the shop and
     * makes the grid cells skip binding.
     */
    var config: SignInConfigBean? = null
        private set
    /**
     * Kept so that show can check whether the host activity is finishing.
     */
    private var activity: Activity? = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_signin)
        // Widens the window to the full screen width and lets the height follow the layout's
        // content.
        val layoutParams =
            window!!.attributes.apply {
                width = ScreenUtils.getScreenWidth(context)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        window!!.attributes = layoutParams

        // Runs on every dismiss, so a dismiss that follows a button click also produces this close
        // report.
        setOnDismissListener {
            ActEntryReporter.reportEntry(
                "3020002",
                "page",
                "",
                "",
                "",
                "close"
            )
        }
        initViews()
    }

    private fun initViews() {
        // Picks the button label: "get more coins" once today is signed, otherwise "claim sign-in
        // reward". The same check is repeated in updateConfig for configs that arrive after
        // creation.
        if (config != null && config!!.todayIsSign == 1) {
            findViewById<StrokeTextView>(R.id.stv_signin_getcoin)?.text = "获取更多金币"
            // build channel check
            if("kanTuldinomsMi" == "kanTuldinomsMi"||"kanTuldinomsVivo" == "kanTuldinomsMi"||"kanTuldinomsHw" == "kanTuldinomsMi"||"kanTuldinomsOppo" == "kanTuldinomsMi") {
                // The first comparison in the condition matches two identical literals, so the
                // condition holds and the button is hidden whenever today is already signed.
                findViewById<StrokeTextView>(R.id.stv_signin_getcoin).visibility = View.GONE
            }
        } else {
            findViewById<StrokeTextView>(R.id.stv_signin_getcoin)?.text = "领取签到奖励"
        }

        val ctx = context
        // Three columns, so the seven day cells fill two full rows plus one cell.
        val gridLayoutManager =  GridLayoutManager(ctx,3)
        findViewById<RecyclerView>(R.id.rv_signin)?.layoutManager= gridLayoutManager
        // Receives whatever config is set when the dialog is created, which may be null.
        // updateConfig pushes later configs through adapter.updateConfig.
        adapter = SignInAdapter(ctx,config)
        findViewById<RecyclerView>(R.id.rv_signin)?.adapter= adapter
        findViewById<StrokeTextView>(R.id.stv_signin_getcoin).setShaderWidth(6)
        findViewById<StrokeTextView>(R.id.stv_signin_getcoin).setShaderColor(ctx.resources.getColor(com.fenvenex.shadow.dialog.R.color.color_996021))
        findViewById<StrokeTextView>(R.id.stv_signin_getcoin).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_signin_close)?.setOnClickListener(this)
    }

    /**
     * The when matches on ids from the mi-flavour R class, while the views were looked up through
     * the module's R.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.drarelin.cy.kantu.android.mi.R.id.stv_signin_getcoin -> {
                val accountMngr: AccountManager = AccountManager.getInstance(context)
                val platform: String = accountMngr.getCurPlatform().toString()
                // Turns the account platform into a report code: "1" gives "2", "2" gives "1", "3"
                // stays "3", and any other value gives "0". For example, getCurPlatform()
                // returning 2 sends "1" to requestSignIn and to the click report.
                var curPlatform = "0"
                when(platform) {
                    "1"->{
                      curPlatform = "2"
                    }
                    "2"->{
                        curPlatform = "1"
                    }
                    "3"->{
                        curPlatform = "3"
                    }
                }
                // Only an unsigned day (todayIsSign == 0) triggers a claim. A signed day and a
                // missing config both go to the shop event.
                if (config!=null){
                    if ( config!!.todayIsSign == 0) {
                        //应该签到领取
                        requestSignIn(curPlatform)
                        // The flag is set right after the request is posted, without waiting for
                        // the reply, so the claim branch cannot run twice on this config.
                        config?.todayIsSign = 1
                    }else{
                        EventDispatcher.getInstance().dispatch(41, "{type:\"shop\"}")
                    }
                }else{
                    EventDispatcher.getInstance().dispatch(41, "{type:\"shop\"}")
                }
                // The dialog closes before the request returns, so the reply handler only works on
                // fields and static dispatchers, never on dialog views.
                dismiss()
                ActEntryReporter.reportEntry(
                    "3020001",
                    "page",
                    "",
                    "",
                    curPlatform,
                    "click"
                )
            }
            com.drarelin.cy.kantu.android.mi.R.id.iv_signin_close -> {
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Returns without showing when the host activity is finishing, because a finishing activity's
     * window can no longer host a dialog.
     */
    override fun show() {
        if(activity != null && activity!!.isFinishing){
            return
        }
        super.show()
        val accountMngr: AccountManager = AccountManager.getInstance(context)
        val info = accountMngr.getAccountInfo()
        // This mapping reads info.curPlatform and defaults to "2", so 1, null and unlisted values
        // all report "2". 2 reports "1", 3 reports "3" and 0 reports "0", which differs from the
        // mapping in onClick.
        var curPlatform: String = "2"
        when(info?.curPlatform){
            2 -> curPlatform = "1"
            3->curPlatform = "3"
            0->curPlatform = "0"
        }
        ActEntryReporter.reportEntry("3020001", "page", "", "", curPlatform, "show")
    }

    /**
     * Stores the new config, passes it to the adapter so the grid rebinds, and updates the button
     * label only when the button view can be found.
     */
    fun updateConfig(config: SignInConfigBean){
        this.config = config
        this.detailList = config.extraConfig
        adapter?.updateConfig(config)
        val v: StrokeTextView? = findViewById<StrokeTextView>(R.id.stv_signin_getcoin)
        if (v != null) {
            if (this.config != null && this.config!!.todayIsSign == 1) {
                findViewById<StrokeTextView>(R.id.stv_signin_getcoin)?.text = "获取更多金币"
                // build channel check
                if("kanTuldinomsMi" == "kanTuldinomsMi"||"kanTuldinomsVivo" == "kanTuldinomsMi"||"kanTuldinomsHw" == "kanTuldinomsMi"||"kanTuldinomsOppo" == "kanTuldinomsMi") {
                    findViewById<StrokeTextView>(R.id.stv_signin_getcoin).visibility = View.GONE
                }
            } else {
                findViewById<StrokeTextView>(R.id.stv_signin_getcoin)?.text = "领取签到奖励"
            }
        }
    }

    private fun requestSignIn(type: String) {
        // Copies the common request parameters so the shared map is left untouched, then adds the
        // login token under "lt".
        val params = HashMap(AppConfig.getCommonParams())
        params["lt"] = AccountManager.getInstance(AppHolder.getContext()).getLoginToken()
        // The reply is decrypted with ParamCrypto, then parsed as a CommonBean wrapping a
        // SignInBean. An empty body, a failed parse, missing data or a nonzero code all end the
        // handler silently, as a failed request does.
        HttpRequest.post(ApiUrls.rewardSignUrl, params, object : ResultCallback {
            override fun onSuccess(data: String?) {
                if (TextUtils.isEmpty(data)) return
                val signInBeanCommon = JsonUtils.fromJsonType(
                    ParamCrypto.decryptParams(data),
                    object : TypeToken<CommonBean<SignInBean?>?>() {}.type
                ) as CommonBean<SignInBean>?
                if (signInBeanCommon == null) return
                val signInBean = signInBeanCommon.data
                if (signInBean == null) return
                if (signInBeanCommon.code.toInt() == 0) {
                    if (config != null) {
                        val message = EventMessage()
                        // Event 36 carries a ShowAdDiaEntity with the bonus, xiandou and lingguo
                        // amounts from the reply and the position "bigcheckin".
                        message.type = 36
                        // build channel check
                        if("kanTuldinomsMi" == "kanTuldinomsMi"||"kanTuldinomsVivo" == "kanTuldinomsMi"||"kanTuldinomsHw" == "kanTuldinomsMi"||"kanTuldinomsOppo" == "kanTuldinomsMi") {
                            message.data= ShowAdDiaEntity(
                                gold = signInBean.bonus,
                                xiandou = signInBean.xiandou,
                                lingguo = signInBean.lingguo,
                                position = "bigcheckin",
                                type = "1"
                            )
                        }else {
                            // Here the type depends on remaining ads. With adAllNum 5 and
                            // watchAdNum 3 the difference is 2, which is above zero, so the type
                            // is "2"; with 5 and 5 it is "1".
                            message.data= ShowAdDiaEntity(
                                gold = signInBean.bonus,
                                xiandou = signInBean.xiandou,
                                lingguo = signInBean.lingguo,
                                position = "bigcheckin",
                                type = if(config!!.adAllNum - config!!.watchAdNum > 0) "2" else "1"
                            )
                        }
                        EventDispatcher.getInstance().dispatch(message)
                        // Reports a show entry with the platform code passed into this method, not
                        // a recomputed one.
                        ActEntryReporter.reportEntry(
                            "3020001",
                            "page",
                            "",
                            "",
                            type,
                            "show"
                        )
                        // Event 39 is sent when the balance callback fires, whatever coins and
                        // diamonds are.
                        BalanceManager.requestBalance(object : BalanceManager.BalanceCallback{
                            override fun callback(
                                coins: Int,
                                diamonds: Int
                            ) {
                                EventDispatcher.getInstance()
                                    .dispatch(39)
                            }

                        })
                    }
                }
            }

            override fun onFailure(error: String?) {}
        })
    }
    /**
     * Always reports seven cells, one for each day. Cell index `position` stands for day position
     * + 1.
     */
    inner class SignInAdapter(private val context: Context,private var config: SignInConfigBean?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent,viewType)
        }
        fun createHolder(parent: ViewGroup, viewType: Int):SignInViewHolder{
            // Inflates with no parent, so the cell's root layout params come from the RecyclerView
            // rather than from the XML.
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_grid_sigin, null)
            return SignInViewHolder(inflatedView)
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as SignInViewHolder,position)
        }
        /**
         * Builds the cell title from the day's coin amount plus any extra rewards for that day,
         * picks the icon, then styles the cell as claimed, current or upcoming.
         */
        fun bindHolder(holder: SignInViewHolder, position: Int){
            if (config==null)return
            // Stops binding when the config or its coin list is missing, so the cell keeps
            // whatever the recycled view last showed.
            config!!.coinConfig?:return
            val coinConf = config?.coinConfig
            val extra = config?.extraConfig

            val pos = position +1/** 对应的天数*/
            // Uses the zero-based position to index coinConfig, so coinConfig[0] is the coin
            // amount for day 1.
            val headText = StringBuilder("金币${coinConf!![position]}")

            var iResId = R.drawable.ic_signin_coin
            // Every extra entry whose day equals this cell's day is appended to the title, and the
            // icon follows the last match. For day 3 with 50 coins and one entry des "X", num 2,
            // type 1, the title is "金币50+X2" and the icon is the dou drawable.
            extra?.let {detailCfg ->
                for (signInCfgDetailBean in detailCfg) {
                    if (signInCfgDetailBean.day==pos){
                        headText.append("+${signInCfgDetailBean.des}${signInCfgDetailBean.num}")
                        if (signInCfgDetailBean.type==1){
                            iResId = R.drawable.ic_signin_dou
                        }else if(signInCfgDetailBean.type==2){
                            iResId = R.drawable.ic_signin_guo
                        }
                    }
                }
            }

            holder.getTitleView()?.text =  headText.toString()
            holder.getIconView()?.setImageResource(iResId)

            // Hides the done mark before styling, because recycled holders may still show it from
            // an earlier day.
            holder.getDoneLayout()?.let { view ->
                if (!(view.visibility==View.GONE)){
                    holder.getDoneLayout()?.visibility = View.GONE
                }
            }
            if (config!=null){

                // signinNum counts the days claimed before today. With signNum 3 and today signed
                // it is 2: cells 0 and 1 are claimed, cell 2 is today's and shows the done mark,
                // and cells 3 to 6 look normal. With today unsigned it stays 3, and cell 3 is
                // highlighted without the mark.
                var signinNum = if (config!!.todayIsSign==1) {
                    config!!.signNum-1
                }else{
                    config!!.signNum
                }

                if (signinNum>position){
                    //已经领取
                    holder.getBgLayout()?.setBackgroundResource(R.drawable.item_signin_selected)
                    holder.getDayView()?.setTextColor(context.resources.getColor(R.color.sihnin_text_select))
                    holder.getDoneLayout()?.visibility = View.VISIBLE
                    holder.getTitleView()?.setBackgroundResource(R.drawable.signin_text_select)
                }else if (signinNum==position/*当前课领取*/){
                    // Both branches highlight the current cell. They differ only in whether the
                    // done mark is shown.
                    if (config!=null && config!!.todayIsSign==0){
                        //当前项并未领取
                        holder.getBgLayout()?.setBackgroundResource(R.drawable.item_signin_selected)
                        holder.getDayView()?.setTextColor(context.resources.getColor(R.color.sihnin_text_select))
                        holder.getTitleView()?.setBackgroundResource(R.drawable.signin_text_select)
                    }else{//当前项并已经领取
                        holder.getBgLayout()?.setBackgroundResource(R.drawable.item_signin_selected)
                        holder.getDayView()?.setTextColor(context.resources.getColor(R.color.sihnin_text_select))
                        holder.getDoneLayout()?.visibility = View.VISIBLE
                        holder.getTitleView()?.setBackgroundResource(R.drawable.signin_text_select)
                    }
                } else{
                    holder.getDayView()?.setTextColor(context.resources.getColor(R.color.signin_text_normal))
                    holder.getBgLayout()?.setBackgroundResource(R.drawable.item_signin_normal)
                    holder.getTitleView()?.setBackgroundResource(R.drawable.signin_text_normal)
                }
            }

            // Uses the one-based day, so position 0 shows "第1天".
            holder.getDayView()?.text =  "第${pos}天"
        }
        override fun getItemCount(): Int {
            return 7
        }
        /**
         * Replaces the adapter's own copy of the config and rebinds every cell, because any field
         * change can move which cells are claimed.
         */
        fun updateConfig(config:SignInConfigBean){
            this.config = config
            notifyDataSetChanged()
        }
        /**
         * Looks each view up once when the holder is created. Any of them may be null if the
         * layout lacks that id, which is why callers use safe calls.
         */
        inner class SignInViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
            private val bgLayout: RelativeLayout? = itemView.findViewById(R.id.rl_signin_bg) // 背景
            private val iconView: ImageView? = itemView.findViewById(R.id.iv_signin_item) // icon
            private val titleView: TextView? = itemView.findViewById(R.id.tv_signin_item) // 下标
            private val goldLayout: LinearLayout? = itemView.findViewById(R.id.ll_signin_gold)
            private val doneLayout: RelativeLayout? = itemView.findViewById(R.id.rl_signin_item_done)
            private val dayView: TextView? = itemView.findViewById(R.id.tv_signin_item_day) // 天
            fun getBgLayout(): RelativeLayout?{
                return bgLayout
            }
            fun getIconView(): ImageView?{
                return iconView
            }
            fun getTitleView(): TextView?{
                return titleView
            }
            fun getDoneLayout(): RelativeLayout?{
                return doneLayout
            }
            fun getDayView(): TextView?{
                return dayView
            }

        }
    }
}
