/*
 * Reads SIM data through the platform TelephonyManager and turns it into a presence flag and an
 * operator category code. One shared instance caches the telephony service, the SIM operator
 * string and the SIM state. updateSimInfo fills these fields; it runs on refresh() or when
 * getSimStatus still sees the unknown state. getOperatorType only reads the cached operator, so it
 * reports 0 until one of those updates has run.
 */
package com.aldavio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 获取SIM卡信息
 */
public class SimInfo {

    private static SimInfo instance = null;

    /**
     * 应用全局的Context
     */
    private Context context;

    /**
     * 单例模式
     */
    private SimInfo(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's Activity or Service.
        this.context = context.getApplicationContext();
    }

    /**
     * 单例功能
     */
    public static SimInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SimInfo.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    instance = new SimInfo(context);
                }
            }
        }
        return instance;
    }

    TelephonyManager telephonyManager;
    String operator;
    /**
     * Starts at 0, the value of TelephonyManager.SIM_STATE_UNKNOWN, so the first getSimStatus call
     * triggers a read.
     */
    int simState = 0;

    /**
     * 刷新
     */
    public void refresh() {
        updateSimInfo();
    }

    /**
     * 获取SIM卡信息
     */
    @SuppressLint("HardwareIds")
    private void updateSimInfo() {
        if (context == null) {
            return;
        }

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // 如果TelephonyManager未创建成功，那么SIM卡信息很可能也是获取不到了。
        if (telephonyManager == null) {
            return;
        }

        // SIM Card运营商信息
        operator = telephonyManager.getSimOperator();
        // 获取SIM卡的状态
        simState = telephonyManager.getSimState();
    }

    public String getSimStatus() {
        String simStatus = "0";
        // Re-reads only while the state is unknown; once a known state is cached, later changes
        // are seen only after refresh().
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            updateSimInfo();
        }
        try {
            // Any other state, such as READY or PIN_REQUIRED, counts as a card being present and
            // yields "1".
            if (simState != TelephonyManager.SIM_STATE_UNKNOWN &&
                    simState != TelephonyManager.SIM_STATE_ABSENT) {
                // 存在SIM卡，则标记SIM卡状态为1；
                simStatus = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simStatus;
    }

    /**
     * 获取运营商
     */
    public int getOperatorType() {
        String operatorNum = operator;
        // A null or empty operator, including before any update, maps to 0; for example "46001"
        // maps to 3, and a code not listed maps to 99.
        if (TextUtils.isEmpty(operatorNum)) {
            return 0;
        }

        /**
         * 中国移动
         * 46000 46002 46004 46007
         */
        if (operatorNum.equals("46000") || operatorNum.equals("46002") ||
                operatorNum.equals("46004") || operatorNum.equals("46007")) {
            // 中国移动
            return 1;

            /**
             * 中国联通
             * 46001 46006  46009
             */
        } else if (operatorNum.equals("46001") || operatorNum.equals("46006") ||
                operatorNum.equals("46009")) {
            // 中国联通
            return 3;

            /**
             * 中国电信
             * 46003  46005  46011
             */
        } else if (operatorNum.equals("46003") || operatorNum.equals("46005") ||
                operatorNum.equals("46011")) {
            // 中国电信
            return 2;

        } else {
            //其它国家或地区
            return 99;
        }
    }

    public void release() {
    }
}
