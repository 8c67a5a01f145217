/*
 * Shows a nickname editor in one of two layouts, chosen by the type argument: type 1 fills the
 * screen from the top and cannot be cancelled, while other types are centered at 90% of the screen
 * width. The user can type a name or fetch a random one from the server, which is decrypted,
 * parsed and placed in the edit box. Submitting checks the text, then either sends it straight to
 * ChangeNameModel for type 1 or closes this dialog and asks for confirmation first. Type 1 dialogs
 * register with EventDispatcher in onCreate, unregister on dismiss, and close themselves from
 * update() when a matching rename event arrives. Each user action is also forwarded to an optional
 * NicknameListener.
 */
package com.pelraria.common.view.widget.nickname

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelraria.business.App
import com.pelraria.business.ApiUrls
import com.pelraria.business.StringUtils
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.event.EventDispatcher
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.config.AppConfig
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.common.view.dialog.DialogHelper
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.display.AnalyticsManager
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.business.report.ActEntryReporter
import com.pelraria.busniess.login.model.ChangeNameModel
import com.pelraria.busniess.login.view.activity.LoginIdiomsActivity
import com.pelraria.common.bean.RandomNameBean
import com.pelraria.common.entity.ChangeNameEntity
import com.pelraria.lib.common.util.DensityUtil
import com.pelraria.lib.common.util.JsonUtils
import com.pelraria.lib.common.util.ScreenUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R
import java.util.HashMap
import java.util.Observable
import java.util.Observer

class NicknameDialog(private val activity: Activity, themeResId: Int, type: Int) : Dialog(activity, themeResId),
    View.OnClickListener, Observer {
    /**
     * Selects the variant: 1 is full-screen, cannot be cancelled and renames without confirmation;
     * 2 gets the alternate card layout in initViews; any other value is centered at 90% width but
     * keeps the layout's default views.
     */
    val editType = type
    /**
     * Optional receiver of user actions, set through setNicknameListener; while it is null, clicks
     * are still handled but nobody is notified.
     */
    var listener: NicknameListener? = null
        private set

    fun setNicknameListener(listener: NicknameListener) {
        this.listener = listener

    }

    /**
     * Window sizing happens after setContentView, and the observer is added only for type 1, which
     * matches the removal in the dismiss listener that initViews installs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit_nickname)

        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Type 1 takes the full width at the top and ignores back presses and outside touches;
        // other types stay centered.
        if (editType == 1) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            window!!.setGravity(Gravity.TOP)
            setCancelable(false)
        } else {
            // For example, a 1080 px wide screen gives 1080 * 0.9 = 972 px.
            lp.width = (ScreenUtils.getScreenWidth(App.getContext()) * 0.9f).toInt()//宽高可设置具体大小
            window!!.setGravity(Gravity.CENTER)
        }
        // Reassigning the attributes is what applies the changed width and height to the window.
        window!!.attributes = lp

        initViews()
        applyImmersiveMode()
        if (editType == 1) {
            EventDispatcher.getInstance().addObserver(this)
            ActEntryReporter.reportEntry("3010019", "page", "", "show")
        }
    }

    /**
     * Hides the status bar while keeping the layout stable, then lets AnalyticsManager adjust the
     * window; any exception is printed and ignored, so dialog creation still completes.
     */
    private fun applyImmersiveMode() {
        try {
            val decorView = window!!.decorView
            val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = flag

            AnalyticsManager.getInstance().applyImmersive(window)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        // Submit, random-name and both close icons all route to onClick, while the edit box gets
        // its own listener below.
        findViewById<StrokeTextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<StrokeTextView>(R.id.btn_random_name).setOnClickListener(this)
        findViewById<StrokeTextView>(R.id.btn_random_name).setShaderWidth(6)
        // Both buttons get the same 6-wide stroke in the same color.
        findViewById<StrokeTextView>(R.id.btn_random_name).setShaderColor(com.fenvenex.shadow.dialog.R.color.color_996021)
        findViewById<StrokeTextView>(R.id.btn_submit).setShaderWidth(6)
        findViewById<StrokeTextView>(R.id.btn_submit).setShaderColor(com.fenvenex.shadow.dialog.R.color.color_996021)
        findViewById<ImageView>(R.id.iv_editname_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_editname_uc_close).setOnClickListener(this)
        // Clicking the edit box only notifies the listener, and reports for type 1; it does not
        // change the text.
        findViewById<EditText>(R.id.edit_nickname).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onEditClick()
                if (editType == 1) ActEntryReporter.reportEntry(
                    "3010021",
                    "page",
                    "",
                    "click"
                )
            }
        })

        // Type 1 hides the regular close icon and shows the background and role images.
        if (editType == 1) {
            val close = findViewById<ImageView>(R.id.iv_editname_close)
            close.visibility = View.GONE
            val iv_nickaname_body_bg = findViewById<ImageView>(R.id.iv_nickaname_body_bg)
            iv_nickaname_body_bg.visibility = View.VISIBLE
            val iv_nickname_role = findViewById<ImageView>(R.id.iv_nickname_role)
            iv_nickname_role.visibility = View.VISIBLE
            val iv_nickname_pz = findViewById<ImageView>(R.id.iv_nickname_pz)
            // The bottom margin depends on the measured height of iv_nickname_pz, which is zero
            // until that view is laid out, so the work is posted rather than run during setup; a
            // 200 px tall image gives a 100 px margin.
            iv_nickname_pz.post {
                findViewById<ImageView>(R.id.iv_nickname_role).setImageResource(R.drawable.ic_editname_role)
                val iv_nickname_role = findViewById<ImageView>(R.id.iv_nickname_role)
                val layoutParams =
                    iv_nickname_role.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = findViewById<ImageView>(R.id.iv_nickname_pz).height / 2
                iv_nickname_role.layoutParams = layoutParams
            }

            val iv_nickaname_hdj = findViewById<ImageView>(R.id.iv_nickaname_hdj)
            iv_nickaname_hdj.setImageResource(R.drawable.nickname_top_hdj)
        } else if (editType == 2) {
            val iv_hdj_line = findViewById<ImageView>(R.id.iv_hdj_line)
            iv_hdj_line.visibility = View.GONE
            val iv_nickname_uc_title = findViewById<ImageView>(R.id.iv_nickname_uc_title)
            iv_nickname_uc_title.visibility = View.VISIBLE
            val tv_nickname_tips = findViewById<ImageView>(R.id.tv_nickname_tips)
            tv_nickname_tips.visibility = View.GONE

            val iv_nickaname_body_bg = findViewById<ImageView>(R.id.iv_nickaname_body_bg)
            iv_nickaname_body_bg.visibility = View.GONE
            val tv_nickname_uc_tips = findViewById<TextView>(R.id.tv_nickname_uc_tips)
            tv_nickname_uc_tips.visibility = View.VISIBLE
            val iv_nickname_pz = findViewById<ImageView>(R.id.iv_nickname_pz)
            iv_nickname_pz.visibility = View.INVISIBLE

            val iv_nickaname_hdj = findViewById<ImageView>(R.id.iv_nickaname_hdj)
            iv_nickaname_hdj.visibility = View.GONE

            val iv_editname_close = findViewById<ImageView>(R.id.iv_editname_close)
            iv_editname_close.visibility = View.GONE
            val iv_editname_uc_close = findViewById<ImageView>(R.id.iv_editname_uc_close)
            iv_editname_uc_close.visibility = View.VISIBLE

            val iv_editname_top = findViewById<ImageView>(R.id.iv_editname_top)
            iv_editname_top.setImageResource(com.pelraria.business.R.drawable.common_dialog_top_bg)

            val rl_editname_body = findViewById<RelativeLayout>(R.id.rl_editname_body)
            val body_layoutParams =
                rl_editname_body.layoutParams as RelativeLayout.LayoutParams
            body_layoutParams.leftMargin = 0
            body_layoutParams.rightMargin = 0
            rl_editname_body.layoutParams = body_layoutParams

            val top_layoutParams = iv_editname_top.layoutParams as RelativeLayout.LayoutParams
            top_layoutParams.leftMargin = DensityUtil.dp2px(App.getContext(), 10)
            top_layoutParams.rightMargin = DensityUtil.dp2px(App.getContext(), 10)
            top_layoutParams.topMargin = 0
            iv_editname_top.layoutParams = top_layoutParams

            val rl_editname_body_second = findViewById<RelativeLayout>(R.id.rl_editname_body_second)
            val rl_editname_body_second_layoutParams =
                rl_editname_body_second.layoutParams as RelativeLayout.LayoutParams
            // A negative margin pulls this section up by one pixel so it overlaps the top image.
            rl_editname_body_second_layoutParams.topMargin = -1
            rl_editname_body_second.layoutParams = rl_editname_body_second_layoutParams

            val btn_submit = findViewById<StrokeTextView>(R.id.btn_submit)
            val submit_top_layoutParams = btn_submit.layoutParams as RelativeLayout.LayoutParams
            // This margin and the one below are raw pixels, not converted from dp like the top
            // image margins.
            submit_top_layoutParams.bottomMargin = 40
            btn_submit.layoutParams = submit_top_layoutParams

            val nickname_pz = findViewById<ImageView>(R.id.iv_nickname_pz)
            val pz_lp = nickname_pz.layoutParams as RelativeLayout.LayoutParams
            pz_lp.topMargin = 30
            nickname_pz.layoutParams = pz_lp
        }

        // Removing the observer on dismiss stops the shared EventDispatcher from holding and
        // notifying a closed dialog; this runs on every dismissal path, including the one from
        // update().
        setOnDismissListener {
            if (editType == 1) EventDispatcher.getInstance()
                .deleteObserver(this@NicknameDialog)
        }
    }


    /**
     * Listener callbacks fire after the dialog's own handling, and for submit they fire even when
     * the text was rejected.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.drarelin.cy.kantu.android.mi.R.id.btn_submit -> {
                confirmSubmit()
                if (listener != null) {
                    listener!!.onSubmitRequested()
                }
            }
            com.drarelin.cy.kantu.android.mi.R.id.btn_random_name -> {
                fetchRandomName()
                if (listener != null) {
                    listener!!.onRandomNameRequested()
                }
                if (editType == 1) {
                    ActEntryReporter.reportEntry("3010020", "page", "", "click")
                }
            }
            // Dismissal waits for the top_out animation to end, but the activity and the listener
            // are told right away.
            com.drarelin.cy.kantu.android.mi.R.id.iv_editname_close, com.drarelin.cy.kantu.android.mi.R.id.iv_editname_uc_close -> {
                val animation: Animation =
                    AnimationUtils.loadAnimation(activity, R.anim.top_out)
                val nicknameRoot = findViewById<RelativeLayout>(R.id.rl_edit_nickname_root)
                nicknameRoot.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })

                // Only a LoginIdiomsActivity host gets this direct callback; other hosts rely on
                // the listener.
                if (activity is LoginIdiomsActivity) {
                    activity.onNicknameDialogClose()
                }

                listener?.onDismissRequested()
            }
        }
    }

    /**
     * Returns without showing when the host activity is finishing, since a dialog cannot attach to
     * a window that is going away.
     */
    override fun show() {
        if (activity.isFinishing) return
        super.show()

        var animation: Animation = AnimationUtils.loadAnimation(activity, R.anim.top_in)
        val nicknameRoot = findViewById<RelativeLayout>(R.id.rl_edit_nickname_root)
        nicknameRoot.startAnimation(animation)
        val visible = findViewById<RelativeLayout>(R.id.rl_edit_nickname_root)
        visible.visibility = View.VISIBLE

        // Clears any earlier text so each showing starts empty.
        findViewById<EditText>((R.id.edit_nickname)).setText("")
    }

    /**
     * Posts the common params plus the login token under lt; the params are copied into a new map,
     * so the shared map is not changed.
     */
    private fun fetchRandomName() {
        val params = HashMap<String, String>(AppConfig.getCommonParams())
        params["lt"] = AccountManager.getInstance(App.getContext()).loginToken
        HttpRequest.post(ApiUrls.randomNicknameUrl, params, object : ResultCallback {
            override fun onSuccess(result: String?) {
                // An empty response is ignored without a message; otherwise the body is decrypted
                // and parsed through RandomNameTypeToken, and a non-empty nickname replaces the
                // edit text with the cursor placed after it.
                if (!StringUtils.isEmpty(result)) {
                    val desResult = ParamCrypto.decryptParams(result)
                    val bean = JsonUtils.fromJsonType(
                        desResult,
                        RandomNameTypeToken().type
                    ) as CommonBean<RandomNameBean>?
                    val nickname = bean?.data?.nickname
                    if (nickname != null) {
                        if (nickname.isNotEmpty()) {
                            val editText = findViewById<EditText>(R.id.edit_nickname)
                            editText.setText(nickname)
                            editText.setSelection(nickname.length)
                        }
                    }
                }
            }

            // Only request failures show a toast; a missing or empty nickname leaves the box
            // unchanged.
            override fun onFailure(error: String?) {
                ToastUtils.show("获取昵称失败")
            }
        })
    }

    private fun confirmSubmit() {
        val editText = findViewById<EditText>(R.id.edit_nickname)
        val nickname = editText.text.toString()
        // The empty check runs first, so its message wins; isNullOrBlank then catches names made
        // only of whitespace, such as three spaces.
        if (StringUtils.isEmpty(nickname)) {
            ToastUtils.show("昵称不能为空")
            return
        }

        if (nickname.isNullOrBlank()) {
            ToastUtils.show("昵称不能全为空格")
            return
        }

        if (editType == 1) {
            //submit
            doSubmitNickname(nickname)
        } else {
            // This dialog closes before the confirmation appears, and the rename runs later from
            // the captured nickname; since non-type-1 dialogs never registered an observer,
            // update() plays no part in this path.
            this@NicknameDialog.dismiss()
            DialogHelper.showConfirmDialog(
                activity,
                "确认使用20个钻石修改昵称吗？",
                "",
                object : DialogHelper.DialogCallback {
                    override fun onLeftClick(dialogFrom: String) {
                        //取消
                        if (editType == 2) {
                            ActEntryReporter.reportEntry("3030015", "page", "", "click")
                        }
                    }

                    // Only the right button submits; the left button just reports for type 2 and
                    // leaves this dialog closed.
                    override fun onRightClick(dialogFrom: String) {
                        doSubmitNickname(nickname)
                        //确认
                        if (editType == 2) {
                            ActEntryReporter.reportEntry("3030014", "page", "", "click")
                        }
                    }

                }).setCancelable(false).show()
        }
    }

    private fun doSubmitNickname(nickname: String) {
        // The result arrives through EventDispatcher, and update() closes the dialog when it sees
        // a matching event. Only type 1 renames for free; the others were confirmed at 20 diamonds.
        ChangeNameModel().changeNickname(editType == 1, nickname)
    }

    /**
     * Closes only for an EventMessage with code 42 whose data is a ChangeNameEntity of type 1;
     * every other event is ignored.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (arg is EventMessage) {
            if (arg.code == 42) {
                if (arg.data != null && arg.data is ChangeNameEntity) {
                    if ((arg.data as ChangeNameEntity).type == 1) {
                        this.dismiss()//change name dialog close
                    }
                }
            }
        }
    }


    /**
     * Notifications of user actions; none of them can stop the dialog's own handling.
     */
    interface NicknameListener {
        fun onEditClick()
        fun onRandomNameRequested()
        fun onSubmitRequested()
        fun onDismissRequested()
    }
}
