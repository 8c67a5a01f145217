/*
 * Builds the fixed parameter set of one ad report from constructor arguments, holding params and
 * headers in two maps that ReportTask later reads and sends to each entry of urls. reportUrls is
 * kept separately; apart from being flattened into the reporturl parameter, it is only sent by
 * ReportTask when isclientreport is "1".
 */
package com.fenvenex.xm.report;

import com.fenvenex.shadow.base.SdkWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Report payload. Every parameter and header value passes through orNullText() on the way in, so
 * getParams() returns already-processed values.
 */
public class ReportRequest implements ReportParams {
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Targets of the parameter request; ReportTask returns early when this is null or empty.
     */
    private String[] urls;
    /**
     * Stored by reference; ReportRequestFactory may already have rewritten its entries in place.
     */
    private String[] reportUrls;

    public ReportRequest(String[] urls, String[] reportUrls, String userAgent, String adv_id, String newsType, String from, String to, int idx, boolean isclientreport, int reqType, int pgnum, String apiver, String isretreatad, String isdownload, String isfirst, String slotidval, String ishbicon, String webSiteAppId, String webSiteAppSlot) {
        this.urls = urls;
        this.reportUrls = reportUrls;
        addHeader("User-Agent", userAgent);
        addParam("adv_id", adv_id);
        addParam("newstype", newsType);
        addParam("from", from);
        addParam("to", to);
        addParam("idx", SdkWrapper.getInstance().formatInt(idx));
        addParam("refer", "null");
        addParam("isclientreport", SdkWrapper.getInstance().formatBoolean(isclientreport));
        String reportUrl;
        if (reportUrls != null && reportUrls.length != 0) {
            // Joins the URLs with tab separators: {"a","b"} gives "[a, b]", then "[a\t b]", and
            // the substring below drops the brackets to "a\t b"; the space after each comma stays,
            // and commas inside a URL also become tabs.
            reportUrl = Arrays.toString(reportUrls).replace(",", "\t");
            reportUrl = reportUrl.substring(1, reportUrl.length() - 1);
        } else {
            reportUrl = "null";
        }
        addParam("reporturl", reportUrl);
        addParam("reqtype", SdkWrapper.getInstance().formatInt(reqType));
        addParam("pgnum", SdkWrapper.getInstance().formatInt(pgnum));
        addParam("apiver", apiver);
        // Anything other than exactly "1", null included, is sent as "0".
        addParam("isretreatad", !"1".equals(isretreatad) ? "0" : "1");
        addParam("isdownload", isdownload);
        addParam("isfirst", isfirst);
        addParam("ishbicon", "null");
        addParam("slotidval", slotidval);
        addParam("frequency", "null");
        addParam("deepness", "null");
        addParam("reqtime", "null");
        addParam("timerunner", "null");
        addParam("isflagship", "0");
        addParam("gametype", ishbicon);
        addParam("userpath", "null");
        addParam("useragent", userAgent);
        addParam("appid", webSiteAppId);
        addParam("tagid", webSiteAppSlot);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, so addParam calls after construction still reach ReportTask.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String[] getUrls() {
        return urls;
    }

    public void addParam(String key, String value) {
        // Because of this, ReportTask compares "isclientreport" against "1"; it
        // matches only if formatBoolean(true) is "1" and orNullText() leaves it unchanged.
        value = SdkWrapper.getInstance().orNullText(value);
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        value = SdkWrapper.getInstance().orNullText(value);
        headers.put(key, value);
    }

    public String[] getReportUrls() {
        return reportUrls;
    }
}
