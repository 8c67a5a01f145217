package com.pelraria.busniess.union.bean

import java.io.Serializable

/**
 * @Description: 二级联盟accid数据
 */
data class AccidInfoBean(
    var accid: String,
    var appTypeId: String,
    var avatarURL: String,
    var nickName: String,
    var userType: Int,
    var serialVersionUID: Long = 3890544218114536112L
) : Serializable
