package com.pelraria.identify.bean

/**
 * Every field has a default, so missing JSON keys still parse; a missing one stays null, so the
 * readers' fallbacks (90 minutes for duration_limit) apply. duration_limit is in minutes; the
 * restrict dialog divides it by 60.
 */
data class AntiData(var city_status:String?=null,
                    var duration_status:String?=null,
                    var game_minute:String?=null,
                    var duration_limit:Int?=null,
                    var binding_status:String?=null)
