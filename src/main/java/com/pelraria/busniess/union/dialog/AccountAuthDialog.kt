/*
 * Runs a two-step account binding dialog: the user first picks one of several existing accounts,
 * then verifies it by WeChat or by SMS code, and the chosen verification is sent as a bind
 * request. showAccounts must be called after onCreate, because it looks up the list view in the
 * content that onCreate sets. The step and loginType fields drive onClick: step 0 shows the
 * account list, and step 1 shows the verification panel inflated from a ViewStub. Both bind
 * requests post to the same URL, decrypt and parse the reply, and on code "0" save the returned
 * account through AccountManager before notifying callback and dismissing.
 */
package com.pelraria.busniess.union.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelraria.business.ApiUrls
import com.pelraria.business.AppHolder
import com.pelraria.business.StringUtils
import com.pelraria.business.app.account.bean.AccountInfo
import com.pelraria.business.app.account.bean.LoginInfo
import com.pelraria.business.app.account.session.AccountManager
import com.pelraria.business.app.bean.EventMessage
import com.pelraria.business.app.config.AppConfig
import com.pelraria.business.common.storage.PreferenceStore
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.crypto.ParamCrypto
import com.pelraria.business.http.HttpRequest
import com.pelraria.business.http.ResultCallback
import com.pelraria.business.utils.social.WeChatHelper
import com.pelraria.busniess.login.listener.LoginListener
import com.pelraria.busniess.login.callback.LoginCallback
import com.pelraria.busniess.login.thirdparty.WeChatLogin
import com.pelraria.busniess.login.bean.LoginResponseInfo
import com.pelraria.busniess.login.model.SmsLoginModel
import com.pelraria.busniess.union.bean.AccidBean
import com.pelraria.busniess.union.bean.UnionLoginBean
import com.pelraria.busniess.walk.api.DialogStyleFetcher
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.util.JsonUtils
import com.pelraria.lib.common.widget.StrokeTextView
import com.drarelin.cy.kantu.android.R

/**
 * openId and nickname are sent unchanged in both bind requests. callback receives the outcome of a
 * bind request, while AuthListener only hears about a cancel at step 0.
 */
class AccountAuthDialog(
	context: Context,
	themeResId: Int,
	val openId: String,
	private val nickname: String,
	val callback: LoginListener?
) : Dialog(context, themeResId), View.OnClickListener {
	private var listener: AuthListener? = null
	private var adapter: AccountSelectAdapter? = null
	private var loginBean: UnionLoginBean? = null
	private var loginModel: SmsLoginModel? = null
	private var countDownTimer: CountDownTimer? = null
	private var step = 0  //0-选择账号，1-安全验证
	private var loginType = 0  //0-微信登录，1-短信登录
	/**
	 * Stays null until the first "next step" click inflates the ViewStub; after that it is reused
	 * and only shown or hidden.
	 */
	private var authView: View? = null

	/**
	 * Appended to the remaining seconds on the get-code button, so 59 seconds left reads "59s".
	 */
	private val smsSuffix = "s"

	private val bindTip = "系统检测到您的手机曾经登录过以下账号，是否需要进行绑定？"
	private val securityTip = "为了确保该账号的安全性，需要进行一次安全验证："

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)

		setContentView(R.layout.dialog_union_login_select)
		window.setGravity(Gravity.CENTER)
		// The model reports SMS results here: a sent code starts the button countdown, a failure
		// re-enables the button and shows the server's description if there is one, and onSuccess
		// does nothing.
		loginModel = SmsLoginModel(AppHolder.getContext(), object : LoginListener {
			override fun onSmsCodeSent(s: String?) {
				// Any running countdown is cancelled first, so two timers never write to the same
				// button when codes are requested again.
				if (countDownTimer != null) {
					countDownTimer?.cancel()
					countDownTimer = null
				}
				// Runs 60 s with 1 s ticks. Integer division truncates, so 59400 ms left shows
				// "59s". The button stays disabled until onFinish restores its label and enables
				// it.
				countDownTimer = object : CountDownTimer(60000, 1000) {
					override fun onTick(millisUntilFinished: Long) {
						val seconds = millisUntilFinished / 1000
						// findViewById returns null when the view is not in the dialog's
						// hierarchy, so the button is only touched when it exists.
						if (findViewById<TextView>(R.id.tv_auth_getcode) != null) {
							findViewById<TextView>(R.id.tv_auth_getcode).text = seconds.toString() + smsSuffix
							findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = false
						}
					}

					override fun onFinish() {
						if (findViewById<TextView>(R.id.tv_auth_getcode) != null) {
							findViewById<TextView>(R.id.tv_auth_getcode).text = AppHolder.getContext().getString(R.string.get_smscode)
							findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = true
						}
					}
				}
				countDownTimer?.start()
			}

			override fun onFailure(error: String?, desc: String?) {
				// The get-code click disabled this button before sending, so a failed send must
				// re-enable it or the user could not retry.
				findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = true
				if (!TextUtils.isEmpty(desc)) {
					ToastUtils.show(desc)
				}
			}

			override fun onSuccess(type: String?) {
			}
		})

		findViewById<StrokeTextView>(R.id.stv_title).setShaderColor(context.resources.getColor(R.color.color_C13301))
		findViewById<StrokeTextView>(R.id.stv_title).setShaderWidth(8)
		// Touching outside does not close the dialog; it closes only through the cancel button,
		// the close icon, or a successful bind.
		setCanceledOnTouchOutside(false)
		findViewById<TextView>(R.id.btn_account_auth_cancel).setOnClickListener(this)
		findViewById<TextView>(R.id.btn_account_auth_nextstep).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_account_select_close).setOnClickListener(this)
	}

	/**
	 * Replaces the adapter on each call; the first account (index 0) starts out selected.
	 */
	fun showAccounts(loginBean: UnionLoginBean) {
		this.loginBean = loginBean
		adapter = AccountSelectAdapter(context, loginBean.accid_arr)
		findViewById<RecyclerView>(R.id.rv_union_account_select).layoutManager = LinearLayoutManager(context)
		findViewById<RecyclerView>(R.id.rv_union_account_select).adapter = adapter
	}

	fun setListener(listener: AuthListener) {
		this.listener = listener
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.btn_account_auth_cancel -> {
				// At step 0 the cancel button dismisses and notifies listener. At step 1 it acts
				// as "back" and restores the list, tip text and button label without closing.
				if (step == 0) {
					dismiss()
					listener?.onAuthCancel()
				} else {
					//返回
					step = 0
					authView?.visibility = View.GONE
					findViewById<RecyclerView>(R.id.rv_union_account_select).visibility = View.VISIBLE
					findViewById<TextView>(R.id.tv_account_auth_tip).text = bindTip
					findViewById<TextView>(R.id.btn_account_auth_cancel).text = "跳过"
				}
			}

			R.id.btn_account_auth_nextstep -> {
				if (step == 0) {
					// The first time, the stub is inflated and its option rows and get-code button
					// are wired to this listener. On later visits both option rows are hidden
					// first, so refreshLoginOptions shows only the ones that apply to the
					// currently selected account.
					if (authView == null) {
						authView = findViewById<ViewStub>(R.id.vs_account_auth).inflate()
						findViewById<LinearLayout>(R.id.ll_auth_wechat).setOnClickListener(this)
						findViewById<LinearLayout>(R.id.ll_auth_phone).setOnClickListener(this)
						findViewById<TextView>(R.id.tv_auth_getcode).setOnClickListener(this)
					} else {
						findViewById<LinearLayout>(R.id.ll_auth_wechat).visibility = View.GONE
						findViewById<LinearLayout>(R.id.ll_auth_phone_all).visibility = View.GONE
					}
					refreshLoginOptions()
					authView?.visibility = View.VISIBLE
					findViewById<EditText>(R.id.et_auth_phone).clearFocus()
					findViewById<RecyclerView>(R.id.rv_union_account_select).visibility = View.GONE
					findViewById<TextView>(R.id.tv_account_auth_tip).text = securityTip
					findViewById<TextView>(R.id.btn_account_auth_cancel).text = "返回"
					step = 1
				} else {
					// loginType 0 is WeChat verification. If WeChat is not installed, nothing
					// happens and no message is shown.
					if (loginType == 0) {
						//微信登录
						val wxLogin = WeChatHelper.getInstance(AppHolder.getContext())
						if (wxLogin.isWxInstalled) {
							WeChatLogin.getInstance().login(object : LoginCallback {
								override fun onLoginSuccess(info: LoginInfo?) {
									val unionId = info?.unionid
									val accidBean = adapter?.getSelectedAccount()
									// The bind is sent only when the WeChat login returned a
									// non-empty unionid and an account is selected; the unionid
									// becomes the old account name.
									if (!TextUtils.isEmpty(unionId) && accidBean != null) {
										submitWechatBind(openId, accidBean.accId, unionId!!)
									}
								}

								override fun onLoginFailed(t: Int, code: Int, platformErrMsg: String?) {
									ToastUtils.show("微信登录失败")
								}
							})
						}
					} else {
						val phone = findViewById<EditText>(R.id.et_auth_phone).text.toString()
						val smsCode = findViewById<EditText>(R.id.et_auth_code).text.toString()
						val accidBean = adapter?.getSelectedAccount()
						// The request goes out only with a selected account, a phone number that
						// passes StringUtils.isMobileNumber, and a non-empty code. Otherwise the
						// click does nothing.
						if (accidBean != null && StringUtils.isMobileNumber(phone) && !TextUtils.isEmpty(smsCode)) {
							submitPhoneBind(openId, accidBean.accId, phone, smsCode)
						}
					}
				}
			}

			R.id.ll_auth_phone -> {
				findViewById<ImageView>(R.id.iv_auth_selection_phone).setImageResource(R.drawable.ic_account_auth_selected)
				findViewById<ImageView>(R.id.iv_auth_selection_wechat).setImageResource(R.drawable.ic_account_auth_unselected)
				loginType = 1

				// Choosing phone verification enables the phone, code and get-code inputs that the
				// WeChat choice disables.
				findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = true
				findViewById<EditText>(R.id.et_auth_phone).isEnabled = true
				findViewById<EditText>(R.id.et_auth_code).isEnabled = true

				findViewById<EditText>(R.id.et_auth_phone).requestFocus()
				showSoftKeyboard()
			}

			R.id.ll_auth_wechat -> {
				findViewById<ImageView>(R.id.iv_auth_selection_phone).setImageResource(R.drawable.ic_account_auth_unselected)
				findViewById<ImageView>(R.id.iv_auth_selection_wechat).setImageResource(R.drawable.ic_account_auth_selected)
				loginType = 0

				findViewById<EditText>(R.id.et_auth_phone).clearFocus()
				findViewById<EditText>(R.id.et_auth_code).clearFocus()
				findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = false
				findViewById<EditText>(R.id.et_auth_phone).isEnabled = false
				findViewById<EditText>(R.id.et_auth_code).isEnabled = false
			}

			// The phone is checked before a code is requested. The button is disabled at once so
			// repeated taps cannot send again; onSmsCodeSent keeps it disabled through the
			// countdown, and onFailure re-enables it.
			R.id.tv_auth_getcode -> {
				val phone = findViewById<EditText>(R.id.et_auth_phone).text.toString()
				if (!StringUtils.isMobileNumber(phone)) {
					ToastUtils.show("请输入正确的手机号")
					return
				}
				findViewById<EditText>(R.id.et_auth_code).requestFocus()
				// "check_login" is passed to the model as the purpose of the SMS code.
				loginModel?.sendSmsCode(phone, "check_login")
				findViewById<TextView>(R.id.tv_auth_getcode).isEnabled = false
			}

			R.id.iv_account_select_close -> {
				dismiss()
			}
		}
	}

	private fun refreshLoginOptions() {
		// Looks up the selected account's login methods in account_list by accId. userType 1 shows
		// the phone group and userType 2 shows the WeChat row; any other value shows nothing.
		val account = adapter?.getSelectedAccount()
		if (account != null && loginBean != null && loginBean!!.account_list != null) {
			val list = loginBean!!.account_list[account.accId]
			if (list != null) {
				for (info in list) {
					if (info.userType == 1) {
						findViewById<LinearLayout>(R.id.ll_auth_phone_all).visibility = View.VISIBLE
					} else if (info.userType == 2) {
						findViewById<LinearLayout>(R.id.ll_auth_wechat).visibility = View.VISIBLE
					}
				}
			}
			// With no WeChat row visible for this account, phone is selected automatically: the
			// click sets loginType to 1, enables the inputs, focuses the phone field and opens the
			// keyboard. With only the WeChat row, WeChat is selected; with both, loginType keeps its
			// previous value.
			if (findViewById<LinearLayout>(R.id.ll_auth_wechat).visibility == View.GONE) {
				findViewById<LinearLayout>(R.id.ll_auth_phone).performClick()
			} else if (findViewById<LinearLayout>(R.id.ll_auth_phone_all).visibility == View.GONE) {
				findViewById<LinearLayout>(R.id.ll_auth_wechat).performClick()
			}
		}
	}

	//手机号绑定
	private fun submitPhoneBind(openId: String, accId: String, phone: String, smsCode: String) {
		// Sends newUserType 9 with the phone as old account name and oldUserType "1", plus the
		// mobile number and SMS code. The device fields come from AppConfig on every call.
		val map = HashMap<String, String>()
		val url = ApiUrls.xiaomiWeixinLoginUrl
		val userType = 9
		map["smdeviceid"] = AppConfig.getSmDeviceId()
		map["appinfolist"] = AppConfig.getAppInfoList()
		map["startingprogram"] = AppConfig.getStartingProgram()
		map["installtime"] = AppConfig.getInstallTime()

		map["accId"] = accId
		map["sms_code"] = smsCode

		map["mobile"] = phone
		map["newAccountName"] = openId
		map["openId"] = openId
		map["oldAccountName"] = phone
		map["newUserType"] = userType.toString()
		map["oldUserType"] = "1"
		map["sex"] = "0"
		map["figureurl"] = ""
		map["nickname"] = nickname
		// An empty reply is ignored. A reply that fails to parse gives null and is also ignored.
		// On a non-"0" code the server's code and message go to callback and the dialog stays
		// open. A transport failure reports nothing.
		HttpRequest.post(url, map, object : ResultCallback {
			override fun onSuccess(result: String?) {
				if (TextUtils.isEmpty(result)) {
					return
				}
				val dataDecrypt = ParamCrypto.decryptParams(result)
				val info = JsonUtils.fromJson(dataDecrypt, LoginResponseInfo::class.java)
				if (info != null) {
					if ("0" == info.code) {
						saveLoginResult(AppHolder.getContext(), info, userType, false)
						callback?.onSuccess(null)
						dismiss()
					} else {
						callback?.onFailure(info.code, info.message)
					}
				}
			}

			override fun onFailure(error: String?) {
			}
		})
	}

	//微信绑定
	private fun submitWechatBind(openId: String, accId: String, unionId: String) {
		// Differs from the phone request only in its old account fields: the WeChat unionid with
		// oldUserType "2", and no mobile or SMS code.
		val map = HashMap<String, String>()
		val url = ApiUrls.xiaomiWeixinLoginUrl
		val userType = 9
		map["smdeviceid"] = AppConfig.getSmDeviceId()
		map["appinfolist"] = AppConfig.getAppInfoList()
		map["startingprogram"] = AppConfig.getStartingProgram()
		map["installtime"] = AppConfig.getInstallTime()

		map["accId"] = accId
		map["newAccountName"] = openId
		map["openId"] = openId
		map["oldAccountName"] = unionId
		map["newUserType"] = userType.toString()
		map["oldUserType"] = "2" //微信
		map["sex"] = "0"
		map["figureurl"] = ""
		map["nickname"] = nickname
		HttpRequest.post(url, map, object : ResultCallback {
			override fun onSuccess(result: String?) {
				if (TextUtils.isEmpty(result)) {
					return
				}
				val dataDecrypt = ParamCrypto.decryptParams(result)
				val info = JsonUtils.fromJson(dataDecrypt, LoginResponseInfo::class.java)
				if (info != null) {
					if ("0" == info.code) {
						saveLoginResult(AppHolder.getContext(), info, userType, false)
						callback?.onSuccess(null)
						dismiss()
					} else {
						callback?.onFailure(info.code, info.message)
					}
				}
			}

			override fun onFailure(error: String?) {
			}
		})
	}

	//保存登录结果
	private fun saveLoginResult(context: Context?, info: LoginResponseInfo?, userType: Int, merge: Boolean) {
		// merge picks event type 3 over 2; both bind paths pass false, so they send type 2. The
		// dialog style is fetched again only after the account is stored.
		if (context != null && info != null) {
			val event = EventMessage()
			if (merge) {
				event.setType(3)
			} else {
				event.setType(2)
			}

			saveAccountInfo(context, info, userType, event)
			DialogStyleFetcher.fetchDialogStyle()
		}
	}

	//存储帐号信息
	private fun saveAccountInfo(context: Context, info: LoginResponseInfo, loginType: Int, event: EventMessage) {
		// Nothing is saved unless the reply has both data and userinfo.
		info.data?.let { data ->
			data.userinfo?.let { userInfo ->
				val infoList = userInfo.info
				// Keyed by the parsed usertype, so two entries for the same platform leave only
				// the later one in the map.
				val infoMap = HashMap<Int, LoginInfo>()
				infoList?.let {
					for (infoBean in it) {
						val sex = StringUtils.toInt(infoBean.sex)
						val platform = StringUtils.toInt(infoBean.usertype)
						val loginInfo = LoginInfo()
						loginInfo.nickname = infoBean.nickname
						loginInfo.figureurl = infoBean.figureurl
						loginInfo.account = infoBean.accountname
						loginInfo.sex = sex
						loginInfo.platform = platform
						loginInfo.regDate = infoBean.createtime
						infoMap[platform] = loginInfo
					}
				}
				// The second argument is the userType of the bind request, which is 9 for both
				// paths.
				val account = AccountInfo(infoMap, loginType)

				account.isOnLine = true
				account.loginToken = data.login_token
				account.tsid = data.tsid
				account.inviteCode = data.invite_code
				account.accid = userInfo.accid
				account.mid = userInfo.mid
				account.mobile = userInfo.mobile
				// When the server reports "1", the two stored invite values are cleared.
				if ("1" == data.have_invited) {
					account.isHaveInvited = true
					PreferenceStore.putString("share_install_invite_code", null)
					PreferenceStore.putString("share_install_from", null)
				} else {
					account.isHaveInvited = false
				}
				account.have_invited = data.have_invited

				//因为前面存过了，因此这边设为空
				data.login_token = ""
				// This changes info.data itself, so the JSON kept in server_data never contains
				// the token or tsid that are stored as separate fields.
				data.tsid = ""
				account.server_data = JsonUtils.toJson(data)
				PreferenceStore.putString("share_install_only_mark", null)
				val accountManager = AccountManager.getInstance(context)
				// The account is passed together with the event built in saveLoginResult, so the
				// event type set there goes along with this save.
				accountManager.saveAccount(account, event)
			}
		}
	}

	//显示键盘
	private fun showSoftKeyboard() {
		val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		// SHOW_FORCED opens the keyboard for the phone field when the phone option is picked,
		// including the automatic pick from refreshLoginOptions.
		imm.showSoftInput(findViewById<EditText>(R.id.et_auth_phone), InputMethodManager.SHOW_FORCED)
	}

	/**
	 * Single-selection list: selectedPosition holds exactly one index, and the dialog reads it
	 * back when building a bind request.
	 */
	class AccountSelectAdapter(private val context: Context, private val accounts: ArrayList<AccidBean>)
		: RecyclerView.Adapter<AccountViewHolder>() {
		private var selectedPosition = 0

		override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AccountViewHolder {
			val view = LayoutInflater.from(context).inflate(R.layout.layout_account_selection_item, null)
			return AccountViewHolder(view)
		}

		override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
			val account = accounts[position]
			ImageLoader.loadAvatar(context, holder.avatarView, account.avatarURL)
			holder.nameView?.text = account.nickName
			if (position == selectedPosition) {
				holder.selectIcon?.setImageResource(R.drawable.ic_account_auth_selected)
			} else {
				holder.selectIcon?.setImageResource(R.drawable.ic_account_auth_unselected)
			}
			// The position is captured when the row is bound. notifyDataSetChanged re-binds every
			// row, so the old row's icon switches to unselected and the new one to selected.
			holder.itemView?.setOnClickListener {
				select(position)
				notifyDataSetChanged()
			}
		}

		fun select(position: Int) {
			selectedPosition = position
		}

		/**
		 * Indexes the list directly, so an empty account list throws IndexOutOfBoundsException on
		 * any caller.
		 */
		fun getSelectedAccount(): AccidBean {
			return accounts[selectedPosition]
		}

		override fun getItemCount(): Int {
			return accounts.size
		}
	}

	/**
	 * Fields are nullable because findViewById gives null when an id is missing from the item
	 * layout; callers use safe calls.
	 */
	class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val selectIcon: ImageView? = itemView.findViewById(R.id.iv_account_select)
		val avatarView: ImageView? = itemView.findViewById(R.id.iv_account_avatar)
		private val typeView: TextView? = itemView.findViewById(R.id.tv_account_type)
		val nameView: TextView? = itemView.findViewById(R.id.tv_account_name)
	}

	/**
	 * Called only when the user cancels at the account-selection step, not when the dialog closes
	 * any other way.
	 */
	interface AuthListener {
		fun onAuthCancel()
	}
}
