package com.pelraria.common.bean

import java.io.Serializable

/**
 * 金币详情数据模型
 *
 */
data class BonusBean(
    //序列化随机数
    var serialVersionUID: Long = -1441791822946943601L,
    //金币余额
    var bonus_balance : Int ,
    //今日获得金币
    var bonus_today : Int ,
    //累计收益金币
    var bonus_all : Int ,
    //钻石余额
    var diamond_balance : Int ,
    //今日获得钻石
    var diamond_today : Int ,
    //累计收益钻石
    var diamond_all : Int
): Serializable
