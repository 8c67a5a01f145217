package com.pelraria.common.bean

import java.io.Serializable

/**
 * @description:  签到配置明细
 *
 */
data class SignInCfgDetailBean(
    //序列化随机数
    var serialVersionUID: Long = -1431791822946971609L,
    var type: Int,
    var day: Int,
    var num: Int,
    var des: String
): Serializable
