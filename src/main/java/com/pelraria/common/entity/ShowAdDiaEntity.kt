package com.pelraria.common.entity

import java.io.Serializable

/**
 * 显示广告dialog信息
 */
data class ShowAdDiaEntity(var gold: Int, var xiandou: Int, var lingguo: Int, var position: String, var type: String, var serialVersionUID: Long = -1441791822936971601) : Serializable
