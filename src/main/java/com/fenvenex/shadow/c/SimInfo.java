package com.fenvenex.shadow.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.Reporter;
import com.fenvenex.shadow.util.SpUtil;
import com.mooc.network.b.ParamRequest;

import java.util.Map;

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

    /**
     * Asks the VTA service (url.json's "source") for the source ids, once per process; a failed
     * answer is asked again on the next call.
     */
    public void load() {
        String url = LinkUrlConfig.getInstance().vtaInfoUrl;
        if (loaded || !SdkWrapper.getInstance().isValidUrl(url)) {
            return;
        }
        VtaConfigListener listener = new VtaConfigListener() {
            @Override
            public void onSuccess(Result<String> result) {
                super.onSuccess(result);
                loaded = true;
            }
        };
        listener.config = this;
        SdkWrapper.getInstance().execute(new ParamRequest(1, url, listener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = Reporter.getCommonParams();
                ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
                return processor != null ? processor.processParams(map) : map;
            }
        });
    }

    public String getSimOperator() {
        return telephony().getSimOperator();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSimSerial() {
        try {
            return telephony().getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) SdkWrapper.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static class VtaConfigHolder {
        private static SimInfo instance = new SimInfo();
    }
}
