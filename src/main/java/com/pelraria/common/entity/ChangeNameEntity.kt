package com.pelraria.common.entity

import java.io.Serializable

/**
 * 修改昵称信息
 */
data class ChangeNameEntity(var type: Int, var nickanme: String) : Serializable
