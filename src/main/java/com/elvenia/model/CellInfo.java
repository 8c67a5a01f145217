package com.elvenia.model;

import org.json.JSONObject;

/**
 * 基站信息接口类
 */
public interface CellInfo {
    /**
     * 获取基站类型
     *
     * @return 基站类型，1: CDMA，0: GSM
     */
    int getType();

    /**
     * 获取信息json数据
     *
     * @return json数据
     */
    JSONObject toJson();
}
