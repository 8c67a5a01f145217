/*
 * run() merges device and host fields from SdkWrapper with the report's own parameters, optionally
 * passes them through the ParamProcessor, and submits a method-1 StringRequest carrying that map
 * to every valid target URL. When the report's isclientreport parameter equals "1", it then
 * submits a method-0 request with only a user-agent header to each valid report URL of the
 * ReportRequest.
 */
package com.fenvenex.xm.report;

import com.mooc.network.request.StringRequest;
import com.fenvenex.shadow.base.DebugLog;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.base.HostIdentity;
import com.fenvenex.shadow.base.Task;

import java.util.HashMap;
import java.util.Map;

public class ReportTask implements Task {

    /**
     * Only read by run(); the cast there requires it to be a ReportRequest once the report-URL
     * stage is reached.
     */
    private ReportParams params;

    public ReportTask(ReportParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        String[] urls = params.getUrls();
        // No target URLs means nothing is sent at all, report URLs included.
        if (urls == null || urls.length == 0) return;
        // Any exception inside, such as a null identity object or a failing processor, ends the
        // run silently; requests already submitted stay submitted.
        try {
            Map<String, String> map = new HashMap<>();

            PresetParams device = SdkWrapper.getInstance().getPresetParams();
            HostIdentity host = SdkWrapper.getInstance().getHostIdentity();

            // Text fields go through orNullText and numeric ones through the format helpers before
            // being stored.
            map.put("softtype", SdkWrapper.getInstance().orNullText(host.getSoftType()));
            map.put("softname", SdkWrapper.getInstance().orNullText(host.getSoftName()));
            map.put("position", SdkWrapper.getInstance().orNullText(device.getPosition()));
            map.put("imei", SdkWrapper.getInstance().orNullText(device.getImei()));
            map.put("qid", SdkWrapper.getInstance().orNullText(host.getQid()));
            map.put("typeid", SdkWrapper.getInstance().orNullText(host.getTypeId()));
            map.put("ver", SdkWrapper.getInstance().orNullText(device.getVersion()));
            map.put("ttaccid", SdkWrapper.getInstance().orNullText(host.getTtAccId()));
            map.put("deviceid", SdkWrapper.getInstance().orNullText(device.getDeviceId()));
            map.put("os", SdkWrapper.getInstance().orNullText(device.getOs()));
            map.put("lat", SdkWrapper.getInstance().formatFloat(device.getLat()));
            map.put("lng", SdkWrapper.getInstance().formatFloat(device.getLng()));
            map.put("coordtime", SdkWrapper.getInstance().formatLong(device.getCoordTime()));
            map.put("vendor", SdkWrapper.getInstance().orNullText(device.getVendor()));
            map.put("network", SdkWrapper.getInstance().orNullText(device.getNetwork()));
            map.put("operatortype", SdkWrapper.getInstance().formatInt(device.getOperatorType()));
            map.put("city", SdkWrapper.getInstance().orNullText(device.getCity()));
            map.put("oaid", SdkWrapper.getInstance().orNullText(host.getOaid()));
            map.put("aaid", SdkWrapper.getInstance().orNullText(host.getAaid()));
            map.put("hispidc", SdkWrapper.getInstance().orNullText(device.getHispidc()));
            map.put("hispid", SdkWrapper.getInstance().orNullText(device.getHispid()));
            map.put("hiscidc", SdkWrapper.getInstance().orNullText(device.getHiscidc()));
            map.put("hiscid", SdkWrapper.getInstance().orNullText(device.getHiscid()));
            map.put("srcplat", SdkWrapper.getInstance().orNullText(device.getSrcPlat()));
            map.put("srcqid", SdkWrapper.getInstance().orNullText(device.getSrcQid()));
            // Added last, so on any key shared with the device and host fields the report's value
            // wins.
            map.putAll(params.getParams());
            ParamProcessor paramProcessor = SdkWrapper.getInstance().getParamProcessor();
            // The processor may return a different map; whatever it returns is what every target
            // receives.
            if (paramProcessor != null) map = paramProcessor.processParams(map);
            for (int i = 0, length = urls.length; i < length; i++) {
                String url = urls[i];
                if (!SdkWrapper.getInstance().isValidUrl(url)) continue;
                // Effectively final copy of the reassigned map, needed so the anonymous request
                // below can capture it; all targets share this one map.
                Map<String, String> finalMap = map;
                StringRequest request = new StringRequest(1, url, new Result.ResultListener<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        // Responses are only logged while isOnline() is true; the outcome never
                        // changes what is sent.
                        if (SdkWrapper.getInstance().isOnline() && result != null)
                            DebugLog.debug("xm", "onResponse::response=" + result.data);
                    }

                    @Override
                    public void onFailure(Result<String> result) {
                        if (SdkWrapper.getInstance().isOnline() && result != null)
                            DebugLog.debug("xm", "onErrorResponse::response=" + result.data);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return finalMap;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // Read at send time from the live header map of the report.
                        return params.getHeaders();
                    }
                };
                SdkWrapper.getInstance().execute(request);
            }
            // Reached only after every target request was submitted, so this gate controls just
            // the report URLs.
            if (!"1".equals(params.getParams().get("isclientreport"))) return;
            // Throws ClassCastException for any other ReportParams type; the catch below absorbs
            // it.
            String[] reportUrls = ((ReportRequest) params).getReportUrls();
            if (reportUrls == null || reportUrls.length == 0) return;
            Map<String, String> headers = new HashMap<>();
            // This uses the device user agent directly, unlike the posts' header, which went
            // through orNullText.
            headers.put("User-Agent", device.getUserAgent());
            for (int i = 0, size = reportUrls.length; i < size; i++) {
                String url = reportUrls[i];
                if (!SdkWrapper.getInstance().isValidUrl(url)) continue;
                // Method code 0, no parameters, and results ignored.
                StringRequest request = new StringRequest(0, url, new Result.ResultListener<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                    }

                    @Override
                    public void onFailure(Result<String> result) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                };
                SdkWrapper.getInstance().execute(request);
            }
        } catch (Exception e) {
        }
    }
}
