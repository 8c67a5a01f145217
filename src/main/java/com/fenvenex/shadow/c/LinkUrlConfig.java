package com.fenvenex.shadow.c;

import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.SpUtil;
import com.fenvenex.shadow.impl.ShadowHost;
import com.mooc.network.request.StringRequest;

public class LinkUrlConfig {
    private static boolean loaded;

    String locationUrl;
    String extInfoUrl;
    String cloudCtrlUrl;
    String vtaInfoUrl;
    String dspRequestUrl;
    String sdkRequestReportUrl;
    String sdkReturnReportUrl;
    String sdkShowReportUrl;
    String sdkClickReportUrl;
    String sdkCommonReportUrl;
    private String unionRequestUrl;
    String historyLocationUrl;
    String hbaseLinkUrl;
    String appListUrl;

    private ShadowHost sdkImpl;

    private static final String urlTemplate = SdkWrapper.getInstance().isDebugMode() ?
            "http://sdk-link.example/adlink-test/%s/url.json"
            : "http://sdk-link.example/adlink/%s/url.json";

    public static LinkUrlConfig getInstance() {
        return LinkUrlConfigHolder.instance;
    }

    private LinkUrlConfig() {
        locationUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_LOCATION_INFO_URL", null);
        extInfoUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_EXT_INFO_URL", null);
        vtaInfoUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_VTA_INFO_URL", null);
        cloudCtrlUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_CLOUD_CTRL_URL", null);
        dspRequestUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_DSP_REQUEST_URL", null);
        unionRequestUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_UNION_REQUEST_URL", null);
        sdkRequestReportUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_SDK_REQUEST_REPORT_URL", null);
        sdkReturnReportUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_SDK_RETURN_REPORT_URL", null);
        sdkShowReportUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_SDK_SHOW_REPORT_URL", null);
        sdkClickReportUrl = SpUtil.getString(ShadowHost.getInstance().getContext(), "SP_LINK_SDK_CLICK_REPORT_URL", null);
        sdkCommonReportUrl = SpUtil.getString(SdkWrapper.getInstance().getContext(), "SP_LINK_SDK_COMMON_REPORT_URL", null);
        hbaseLinkUrl = SpUtil.getString(SdkWrapper.getInstance().getContext(), "SP_LINK_HBASE_LINK_URL", null);
        historyLocationUrl = SpUtil.getString(SdkWrapper.getInstance().getContext(), "SP_LINK_HISTORY_LOCATION_INFO_URL", null);
        appListUrl = SpUtil.getString(SdkWrapper.getInstance().getContext(), "SP_LINK_APP_LIST_URL", null);
        this.sdkImpl = ShadowHost.getInstance();
    }

    /**
     * Asks the link service for url.json, once per process (a failed answer is asked again on
     * the next call): its addresses replace the defaults and are kept for the next start. The
     * VTA source ids are asked for next, from its "source" address.
     */
    public void load() {
        if (loaded) {
            return;
        }
        LinkUrlListener listener = new LinkUrlListener() {
            @Override
            public void onSuccess(Result<String> result) {
                super.onSuccess(result);
                loaded = true;
                SimInfo.getInstance().load();
            }
        };
        listener.config = this;
        String url = String.format(urlTemplate, SdkWrapper.getInstance().getHostIdentity().getAppId());
        SdkWrapper.getInstance().execute(new StringRequest(0, url, listener));
    }

    public String getLocationUrl() {
        if (SdkWrapper.getInstance().isValidUrl(locationUrl)) {
            return locationUrl;
        }
        return sdkImpl.getHostConfig().getLocationUrl();
    }

    public String getHistoryLocationUrl() {
        if (SdkWrapper.getInstance().isValidUrl(historyLocationUrl)) {
            return historyLocationUrl;
        }
        return sdkImpl.getHostConfig().getHistoryLocationUrl();
    }

    public String getSdkCommonReportUrl() {
        if (SdkWrapper.getInstance().isValidUrl(sdkCommonReportUrl)) {
            return sdkCommonReportUrl;
        }
        return sdkImpl.getHostConfig().getSdkCommonReportUrl();
    }

    public String getAppListUrl() {
        if (SdkWrapper.getInstance().isValidUrl(appListUrl)) {
            return appListUrl;
        }
        return sdkImpl.getHostConfig().getAppListUrl();
    }

    private static class LinkUrlConfigHolder {
        private static LinkUrlConfig instance = new LinkUrlConfig();
    }
}
