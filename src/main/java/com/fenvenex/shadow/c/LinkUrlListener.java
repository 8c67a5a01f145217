package com.fenvenex.shadow.c;

import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.SpUtil;

import org.json.JSONObject;

class LinkUrlListener implements Result.ResultListener<String> {
    LinkUrlConfig config;

    @Override
    public void onSuccess(Result<String> result) {
        try {
            String srcString = result.data;
            JSONObject json = new JSONObject(srcString);
            if (json.has("pos")) {
                config.locationUrl = json.optString("pos");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_LOCATION_INFO_URL", config.locationUrl);
            }
            if (json.has("front")) {
                config.extInfoUrl = json.optString("front");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_EXT_INFO_URL", config.extInfoUrl);
            }
            if (json.has("source")) {
                config.vtaInfoUrl = json.optString("source");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_VTA_INFO_URL", config.vtaInfoUrl);
            }
            if (json.has("advctrl")) {
                config.cloudCtrlUrl = json.optString("advctrl");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_CLOUD_CTRL_URL", config.cloudCtrlUrl);
            }
            if (json.has("dsp")) {
                config.dspRequestUrl = json.optString("dsp");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_DSP_REQUEST_URL", config.dspRequestUrl);
            }
            if (json.has("sdkreq")) {
                config.sdkRequestReportUrl = json.optString("sdkreq");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_REQUEST_REPORT_URL", config.sdkRequestReportUrl);
            }
            if (json.has("sdkret")) {
                config.sdkReturnReportUrl = json.optString("sdkret");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_RETURN_REPORT_URL", config.sdkReturnReportUrl);
            }
            if (json.has("sdkshow")) {
                config.sdkShowReportUrl = json.optString("sdkshow");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_SHOW_REPORT_URL", config.sdkShowReportUrl);
            }
            if (json.has("sdkclk")) {
                config.sdkClickReportUrl = json.optString("sdkclk");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_CLICK_REPORT_URL", config.sdkClickReportUrl);
            }
            if (json.has("sdkrpt")) {
                config.sdkCommonReportUrl = json.optString("sdkrpt");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_COMMON_REPORT_URL", config.sdkCommonReportUrl);
            }
            if (json.has("dsptags")) {
                config.hbaseLinkUrl = json.optString("dsptags");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_HBASE_LINK_URL", config.hbaseLinkUrl);
            }
            if (json.has("hispos")) {
                config.historyLocationUrl = json.optString("hispos");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_HISTORY_LOCATION_INFO_URL", config.historyLocationUrl);
            }
            if (json.has("applist")) {
                config.appListUrl = json.optString("applist");
                SpUtil.putString(SdkWrapper.getInstance().getContext(), "SP_LINK_APP_LIST_URL", config.appListUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Result<String> result) {
    }
}
