/*
 * Serializable card record with star, level, count, id, name, and current, max and base attack and
 * health, all defaulting to zero or empty.
 */
package com.pelraria.busniess.game.bean

import java.io.Serializable

data class TeamItemBean(
    var card_star: Int = 0,
    var card_lv: Int = 0,
    var card_num: Int = 0,
    var card_id: Int = 0,
    var name: String = "",
    var attack: Int = 0,
    var max_attack: Int = 0,
    var base_attack: Int = 0,
    var health: Int = 0,
    var max_health: Int = 0,
    var base_health: Int = 0,
    var max_num: Int = 0
) : Serializable {}
