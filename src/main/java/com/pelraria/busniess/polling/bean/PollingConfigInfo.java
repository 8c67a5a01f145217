/*
 * Serializable holder for one polling setting, the interval between polls, which is read and
 * written through its getter and setter.
 */
package com.pelraria.busniess.polling.bean;

import java.io.Serializable;

public class PollingConfigInfo implements Serializable {

    private static final long serialVersionUID = -4686889336101657043L;
    /**
     * 轮询间隔时间
     */
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
