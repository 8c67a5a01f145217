package com.pelraria.busniess.union.bean

import java.io.Serializable

/**
 * @Description: 一级联盟登录数据
 */
data class UnionLoginBean(
    var flag: Int,
    var accid_arr: ArrayList<AccidBean>,
    var account_list: HashMap<String, ArrayList<AccidInfoBean>>,
    var serialVersionUID: Long = 3890544218114566112L
) : Serializable
