/*
 * Turns ad tracking events into outgoing HTTP calls in two ways. createRequest gathers fields of
 * an AdTrackedItem, picks a URL list by event type, fills touch placeholders into that list in
 * place, and returns a ReportRequest for ReportTask to send. reportEvent instead takes the item's
 * URL list for an event key, keeps the valid URLs, substitutes time, click and video-progress
 * values, and submits one StringRequest per URL directly through SdkWrapper without a ReportTask.
 */
package com.fenvenex.xm.report;

import android.text.TextUtils;

import com.mooc.network.request.StringRequest;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.TrackingInfo;
import com.fenvenex.xm.ad.AdTrackedItem;
import com.fenvenex.xm.video.VideoProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRequestFactory {

    /**
     * 参数说明：
     * type 上报类型
     */
    public static ReportRequest createRequest(int type, AdTrackedItem item) {
        if (item == null) return null;
        // The item's token is the sole target of the parameter request; the selected URL list
        // becomes the report URLs.
        String[] urls = new String[]{item.getToken()};
        String[] reportUrls = selectUrls(type, item);
        String userAgent = SdkWrapper.getInstance().getPresetParams().getUserAgent();
        String adv_id = item.getId();
        String newsType = "null";
        String from = "null";
        String to = item.getPackageName();
        int idx = 1;
        boolean isclientreport = false;
        // Type 1 always reports false; other types follow item.isInitialized(), which decides
        // whether ReportTask also sends the report URLs.
        if (1 != type) isclientreport = item.isInitialized();
        // An unknown type still builds a request, with reqtype 0 from toReportType and null report
        // URLs from selectUrls.
        int reqType = toReportType(type);
        int pgnum = 1;
        String apiver = "3.0.4";
        String isretreatad = "0";
        String isdownload = item.isDownloadAd() ? "1" : "0";
        String isfirst = "1";
        String ishbicon = "0";
        TrackingInfo trackingInfo = item.getTrackingInfo();
        String webSiteAppId = trackingInfo == null ? null : trackingInfo.getAppId();
        String webSiteAppSlot = trackingInfo == null ? null : trackingInfo.getSlotId();
        // Must run before the constructor, which flattens reportUrls into the reporturl parameter,
        // so that parameter already carries the filled values.
        applyAdParams(reportUrls, item.getTouchInfo());
        // Because of the constructor's argument order, webSiteAppSlot fills both slotidval and
        // tagid, and the ishbicon string ends up in gametype.
        return new ReportRequest(urls, reportUrls, userAgent, adv_id, newsType, from, to, idx, isclientreport, reqType, pgnum, apiver, isretreatad, isdownload, isfirst, webSiteAppSlot, ishbicon, webSiteAppId, webSiteAppSlot);
    }

    /**
     * Picks the item's URL list for an event type. Types 1, 2 and 5 share one list, 3 and 7
     * another; any unknown type yields null, which means no report URLs are sent.
     */
    private static String[] selectUrls(int type, AdTrackedItem item) {
        if (type == 1) {
            return item.getSignatureTimes();
        } else if (type == 2) {
            return item.getSignatureTimes();
        } else if (type == 3) {
            return item.getTimeStamps();
        } else if (type == 4) {
            return item.getDownloadTrackUrls();
        } else if (type == 5) {
            return item.getSignatureTimes();
        } else if (type == 6) {
            return item.getClickTrackUrls();
        } else if (type == 7) {
            return item.getTimeStamps();
        } else if (type == 8) {
            return item.getFinishUrls();
        }
        return null;
    }

    private static void applyAdParams(String[] urls, TouchInfo touchInfo) {
        // Rewrites entries of the passed array itself rather than a copy; a null or empty array or
        // missing touch info leaves the URLs with their placeholders.
        if (urls == null || urls.length <= 0 || touchInfo == null) return;
        for (int i = 0; i < urls.length; i++) {
            urls[i] = fillPlaceholders(urls[i], touchInfo.getReqWidth(), touchInfo.getReqHeight(), touchInfo.getDownX(), touchInfo.getDownY(), touchInfo.getUpX(), touchInfo.getUpY());
        }
    }

    private static String fillPlaceholders(String url, int reqWidth, int reqHeight, int downX, int downY, int upX, int upY) {
        // Null or empty URLs pass through unchanged.
        if (TextUtils.isEmpty(url)) return url;
        // A sum of zero or less marks the touch data as unusable: all zeros, for example, fills
        // sizes with "0" and coordinates with "-999".
        boolean invalidCoord = reqWidth + reqHeight + downX + downY + upX + upY <= 0;
        if (invalidCoord) {
            url = url.replace("__REQ_WIDTH__", "0")
                    .replace("__REQ_HEIGHT__", "0")
                    .replace("__WIDTH__", "0")
                    .replace("__HEIGHT__", "0")
                    .replace("__DOWN_X__", "-999")
                    .replace("__DOWN_Y__", "-999")
                    .replace("__UP_X__", "-999")
                    .replace("__UP_Y__", "-999");
        } else {
            // __WIDTH__ and __HEIGHT__ take the requested size, the same values as the __REQ_
            // placeholders.
            url = url.replace("__REQ_WIDTH__", String.valueOf(reqWidth))
                    .replace("__REQ_HEIGHT__", String.valueOf(reqHeight))
                    .replace("__WIDTH__", String.valueOf(reqWidth))
                    .replace("__HEIGHT__", String.valueOf(reqHeight))
                    .replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY));
        }
        return url;
    }

    /**
     * Fills placeholders in the item's URLs for an event key and sends them. Null or empty input,
     * an unknown key, or no URLs all end the call early.
     */
    public static void reportEvent(TrackEvent event, AdTrackedItem item) {
        if (event == null || item == null) return;
        String key = event.getEventKey();
        if (TextUtils.isEmpty(key)) return;
        // 过滤不支持的事件
        if (!item.hasUrlKey(key)) return;
        HashMap<String, List<String>> urlMap = item.getUrlMap();
        if (urlMap == null) return;
        // 获取到原始链接 由于链接需要构造 所以会新创建一个列表
        List<String> list = urlMap.get(key);
        if (list == null || list.isEmpty()) return;
        // URLs that fail isValidUrl are dropped here; if none survive, fillTrackUrls returns on
        // the empty list and nothing is sent.
        List<String> urlList = new ArrayList<>(list.size());
        for (String url : list) {
            if (!SdkWrapper.getInstance().isValidUrl(url)) continue;
            urlList.add(url);
        }
        fillTrackUrls(urlList, event);
    }

    private static void fillTrackUrls(List<String> list, TrackEvent event) {
        if (list == null || list.isEmpty()) return;
        int length = list.size();
        List<String> urls = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            String url = list.get(i);
            // Read per URL, so two URLs in one call can carry different timestamps.
            long timeMillis = System.currentTimeMillis();
            url = url.replace("$TS", timeMillis + "");
            url = url.replace("{TIMESTAMP}", timeMillis + "");
            // A ClickEvent must carry touch info, since its coordinates are read directly; an
            // empty click id becomes "-999".
            if (ClickEvent.class.isAssignableFrom(event.getClass())) {
                ClickEvent clickEvent = (ClickEvent) event;
                TouchInfo touchInfo = clickEvent.getTouchInfo();
                url = url.replace("${DOWNX}", touchInfo.getDownX() + "");
                url = url.replace("${DOWNY}", touchInfo.getDownY() + "");
                url = url.replace("${UPX}", touchInfo.getUpX() + "");
                url = url.replace("${UPY}", touchInfo.getUpY() + "");
                url = url.replace("__CLICK_ID__", !TextUtils.isEmpty(clickEvent.getClickId()) ? clickEvent.getClickId() : "-999");
            }
            if (ProgressEvent.class.isAssignableFrom(event.getClass())) {
                ProgressEvent progressEvent = (ProgressEvent) event;
                VideoProgress videoProgress = progressEvent.getVideoProgress();
                // ${PROGRESS} is replaced before {PROGRESS}; in the other order, "${PROGRESS}"
                // would become "$" followed by the value.
                url = url.replace("${PROGRESS}", String.valueOf(progressEvent.getProgress()));
                url = url.replace("{PROGRESS}", String.valueOf(progressEvent.getProgress()));

                // Placeholders are fed from VideoProgress fields as written here, e.g.
                // __BEGIN_TIME__ from skipCount and __END_TIME__ from the event's progress; scene,
                // behavior and status are fixed.
                url = url.replace("__VIDEO_TIME__", videoProgress.duration + "");
                url = url.replace("__BEGIN_TIME__", videoProgress.skipCount + "");
                url = url.replace("__END_TIME__", progressEvent.getProgress() + "");
                url = url.replace("__PLAY_FIRST_FRAME__", videoProgress.pauseCount + "");
                url = url.replace("__PLAY_LAST_FRAME__", videoProgress.errorCount + "");
                url = url.replace("__TYPE__", videoProgress.state + "");
                url = url.replace("__SCENE__", "1");
                url = url.replace("__BEHAVIOR__", "1");
                url = url.replace("__STATUS__", "0");
            } else {
                // Non-progress events still fill both progress placeholders, with "-999".
                url = url.replace("${PROGRESS}", "-999");
                url = url.replace("{PROGRESS}", "-999");
            }
            urls.add(url);
        }
        sendTrackUrls(urls);
    }

    private static void sendTrackUrls(List<String> urlList) {
        // One header map is shared by every request in the batch and carries the device user
        // agent.
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", SdkWrapper.getInstance().getPresetParams().getUserAgent());
        for (String url : urlList) {
            // Method code 1 with listeners that ignore the outcome; an exception while building or
            // submitting one URL is swallowed so the rest are still sent.
            try {
                StringRequest request = new StringRequest(1, url, new Result.ResultListener<String>() {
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
                SdkWrapper.getInstance().addRequest(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Not a simple shift: type 1 becomes 99, 6 stays 6, while 7 and 8 map to 5 and 7; any other
     * type gives 0.
     */
    private static int toReportType(int type) {
        if (type == 1) {
            return 99;
        } else if (type == 2) {
            return 1;
        } else if (type == 3) {
            return 2;
        } else if (type == 4) {
            return 3;
        } else if (type == 5) {
            return 4;
        } else if (type == 6) {
            return 6;
        } else if (type == 7) {
            return 5;
        } else if (type == 8) {
            return 7;
        }
        return 0;
    }
}
