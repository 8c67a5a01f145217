/*
 * Plain serializable holder for an update-check response: an integer result code and its OtaInfo
 * payload, each read and written through matching getters and setters.
 */
package com.pelraria.business.update.bean;

import java.io.Serializable;

/**
 * 更新接口返回
 */

public class CheckInfo implements Serializable {
    private static final long serialVersionUID = 5200634576303340401L;
    private int code;
    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtaInfo getData() {
        return data;
    }

    public void setData(OtaInfo data) {
        this.data = data;
    }
}
