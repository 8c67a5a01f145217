/*
 * Parsed shape of the dialog style response; only the nested pop value is ever read, through
 * getDiaStyle.
 */
package com.pelraria.busniess.walk.bean;

/**
 * 说明：金币弹窗样式
 */
public class DialogStyleBean {
    private int code;
    private DataBean data;
    private String message;

    /**
     * Returns 0 when data or pop is absent, and pop's value otherwise.
     */
    public int getDiaStyle() {
        if (data != null && data.pop != null)
            return data.pop.value;
        else return 0;
    }

    public static class DataBean {

        private PopBean pop;

        public static class PopBean {
            private String name;
            private int value;
        }
    }
}
