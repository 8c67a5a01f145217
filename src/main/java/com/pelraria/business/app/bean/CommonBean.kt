/*
 * Serializable wrapper carrying a code, a message and optional typed data.
 */
package com.pelraria.business.app.bean

import java.io.Serializable

data class CommonBean<T> (var serialVersionUID : Long = -1451791822946971609L,var code:Int = 0, var message: String = "", var data: T? = null):
    Serializable
