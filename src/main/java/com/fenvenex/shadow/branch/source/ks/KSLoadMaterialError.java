package com.fenvenex.shadow.branch.source.ks;

public class KSLoadMaterialError extends Exception {
    private final int code;

    public KSLoadMaterialError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
