package com.pelraria.busniess.ktccy.bean;

/**
 * The balance server's answer (selectBonusUrl): the player's gold and diamonds.
 */
public class GoldInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int balance;
        /**
         * The field names are the answer's keys and must stay as they are.
         */
        private int diamond_balance;

        public int getBalance() {
            return balance;
        }

        public int getDiamond_balance() {
            return diamond_balance;
        }
    }
}
