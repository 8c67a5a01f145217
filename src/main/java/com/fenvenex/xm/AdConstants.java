package com.fenvenex.xm;

public class AdConstants {
    /**
     * The state of an ad nothing has happened to yet.
     */
    public static int DEFAULT_STATE = 0;
}
