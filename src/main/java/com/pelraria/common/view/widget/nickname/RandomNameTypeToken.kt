/*
 * Captures CommonBean<RandomNameBean> as a full generic type, so JSON parsing keeps the type
 * argument.
 */
package com.pelraria.common.view.widget.nickname

import com.google.gson.reflect.TypeToken
import com.pelraria.business.app.bean.CommonBean
import com.pelraria.common.bean.RandomNameBean

class RandomNameTypeToken : TypeToken<CommonBean<RandomNameBean>>() {}
