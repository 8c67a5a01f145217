/*
 * A Serializable holder for one H5 order, with each order field kept as a mutable String.
 */
package com.pelraria.busniess.pay.bean

import java.io.Serializable

data class H5OrderBean(
    var item_id: String,
    var name: String,
    var num: String,
    var price: String,
    var order_id: String,
    var huawei_id: String,
    var apple_id: String,
    var serialVersionUID: Long = 1332881211939971609L
) : Serializable
