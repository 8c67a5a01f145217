package com.fenvenex.shadow.branch.source.csj;

public class CSJLoadMaterialError extends Exception {
    private final int code;

    public CSJLoadMaterialError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
