package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

public class GDTLoadMaterialError extends LoadMaterialError {

    public GDTLoadMaterialError(int code, String msg, Throwable throwable) {
        super(code, msg, throwable);
    }

    public GDTLoadMaterialError(int code, String msg) {
        super(code, msg);
    }
}
