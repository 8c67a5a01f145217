/*
 * Holds a player's profile values as a Serializable data class; every property is mutable and has
 * a default, so it can be built empty.
 */
package com.pelraria.busniess.game.bean

import java.io.Serializable

data class UserInfoBean(
        var achievement: String? = null,
        var rank: String = "",
        var fight_point: Int = 0,
        var card_num: Int = 0,
        var xian_dou: Int = 0,
        var ling_guo: Int = 0,
        var card_main: MainCardBean? = null,
        var progress: Float = 0.0f,
        var serialVersionUID: Long = 1431791822946971609L
) : Serializable
