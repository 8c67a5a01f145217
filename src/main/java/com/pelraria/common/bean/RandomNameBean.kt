package com.pelraria.common.bean

import java.io.Serializable

/**
 * 获取随机昵称
 *
 */
data class RandomNameBean(var nickname: String) : Serializable
