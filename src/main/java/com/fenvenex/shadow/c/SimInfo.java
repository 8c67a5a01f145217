package com.fenvenex.shadow.c;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.e.SpUtil;

public class SimInfo {
    private static boolean loaded;

    String vtaQid;
    String vtaPlatform;
    public static SimInfo getInstance() {
        return VtaConfigHolder.instance;
    }

    private SimInfo() {
        vtaQid = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_vta_qid", null);
        vtaPlatform = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_vta_plat", null);
    }

    public String getVtaQid() {
        return vtaQid;
    }
    public String getVtaPlatform() {
        return vtaPlatform;
    }

    private static class VtaConfigHolder {
        private static SimInfo instance = new SimInfo();
    }
}
