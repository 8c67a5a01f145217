/*
 * Serializable holder for a mutable list of team card entries.
 */
package com.pelraria.busniess.game.bean

import java.io.Serializable

data class MyTeamBean(var cards: ArrayList<TeamItemBean>) : Serializable {}
