package com.pelraria.common.bean

import java.io.Serializable

/**
 * @description:  每日签到
 *
 */
data class SignInBean(
    var num: Int,
    var ad_num: Int,
    var bonus: Int,
    var xiandou: Int,
    var lingguo: Int,
//序列化随机数
    var serialVersionUID: Long = -1441791822946971601L
) : Serializable
