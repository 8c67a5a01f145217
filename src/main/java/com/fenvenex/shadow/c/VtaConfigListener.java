package com.fenvenex.shadow.c;

import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.SpUtil;

import org.json.JSONObject;

class VtaConfigListener implements Result.ResultListener<String> {
    SimInfo config;

    @Override
    public void onSuccess(Result<String> result) {
        try {
            String srcString = result.data;
            ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
            String srcStr = processor != null ? processor.processString(srcString) : srcString;
            JSONObject json = new JSONObject(srcStr);
            if ("0".equals(json.optString("code"))) {
                JSONObject data = json.optJSONObject("data");
                if (data != null && !"{}".equals(data.toString())) {
                    if (data.has("srcqid") && data.has("srcplat")) {
                        String vtaQid = data.optString("srcqid");
                        String vtaPlatform = data.optString("srcplat");
                        if (SdkWrapper.getInstance().isBlank(vtaQid)) {
                            vtaQid = "null";
                        }
                        if (SdkWrapper.getInstance().isBlank(vtaPlatform)) {
                            vtaPlatform = "null";
                        }
                        config.vtaQid = vtaQid;
                        config.vtaPlatform = vtaPlatform;
                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_vta_qid", config.vtaQid);
                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_vta_plat", config.vtaPlatform);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Result<String> result) {
    }
}
