package com.pelraria.common.bean

import java.io.Serializable

/**
 * @description:  签到配置
 *
 */
data class SignInConfigBean(
    //序列化随机数
    var serialVersionUID: Long = -1441791822946971609L,
    //当天是否已经签到
    var todayIsSign: Int,

    //广告奖励金币翻倍状态
    var isGetDouble: Int,

    //签到币数量配置，数组
    var coinConfig: ArrayList<Int>? =null,
    //签到天数
    var signNum: Int,
    //视频广告每天看过的次数
    var watchAdNum: Int,
    //视频广告总共需要看的次数
    var adAllNum: Int,

    //签到额外配置
    var extraConfig: ArrayList<SignInCfgDetailBean>? =null
): Serializable
