package com.pelraria.busniess.union.bean

import java.io.Serializable

/**
 * @Description: accid数据
 */
data class AccidBean(
    var accId: String,
    var nickName: String,
    var avatarURL: String,
    var serialVersionUID: Long = 3890544218114566105L
) : Serializable
