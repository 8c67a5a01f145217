/*
 * Serializable pair of a card id and that card's level.
 */
package com.pelraria.busniess.game.bean

import java.io.Serializable

data class MainCardBean(var card_id: Int, var card_lv: Int, var serialVersionUID : Long = 1331781822946971609L) :
    Serializable {}
