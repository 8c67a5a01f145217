/*
 * Ad model whose tracking is driven by URL lists: per-event lists in urlMap, time-based progress
 * points in links, and arrays for show, click, download, deep-link, install and finish tracking.
 * Several getters fill time, package and click-ID macros into a fresh array on each call. Video
 * callbacks map to event type codes. track and markOnce let a type listed in
 * EventRouter.trackedEvents through only once per item, and onVideoProgress fires each progress
 * point once. Outgoing URLs go to AdTracker, which fills in the remaining touch and playback
 * macros.
 */
package com.fenvenex.xm.ad;

import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.AdConstants;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.TrackingInfo;
import com.fenvenex.xm.download.DownloadTask;
import com.fenvenex.xm.video.EventRouter;
import com.fenvenex.xm.video.ProgressTrack;
import com.fenvenex.xm.video.VideoEvent;
import com.fenvenex.xm.video.VideoProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTrackedItem extends AdData {
    private String id;
    private String clickId;
    private String packageName;
    private int state = AdConstants.DEFAULT_STATE;
    private String ratioKey;
    private String name;
    private String appId;

    private HashMap<String, List<String>> urlMap;
    private List<AdMaterial> materials;
    private String cacheKey;

    private String adType;
    private String token;

    private String[] showTimeUrls;
    private String[] clickTimeUrls;
    private String[] downloadTimeUrls;
    private String[] deepLinkUrls;
    private String[] installUrls;
    private String[] finishUrls;
    private String landingUrl;

    private String deeplink;
    private String deepLinkUrl;

    private String subtitle;
    private String numberText;
    private String localPath;
    public TouchInfo touchInfo;

    private String slotId;
    private List<ProgressTrack> links;
    private String[] playTimeUrls;
    private int priority;
    private boolean skippable;

    private boolean initialized;
    private boolean hasBeenShown;
    private boolean hasBeenClicked;

    private final Map<String, Boolean> reportedKeys = new HashMap<>();
    private final Map<String, Boolean> markedKeys = new HashMap<>();

    private String organicFlag;
    private TrackingInfo trackingInfo;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return name;
    }

    @Override
    public String getAdTitle() {
        return appId;
    }

    @Override
    public boolean needsDownload() {
        return hasBeenShown || hasBeenClicked;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void setUrl(String url) {
        this.adType = url;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onShow(boolean visible) {
        AdEvents.onShow(this, visible);
    }

    @Override
    public void onClick(int x, int y) {
        if (touchInfo == null) {
            touchInfo = new TouchInfo();
        }
        touchInfo.setX(x);
        touchInfo.setY(y);
        AdEvents.onClick(this);
    }

    @Override
    public void onDownloadProgress(DownloadTask task) {
        AdEvents.onDownloadProgress(this, task);
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        AdEvents.onDownloadStart(this, task);
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        AdEvents.onDownloadComplete(this, task);
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        AdEvents.onDownloadFailed(this, task);
    }

    @Override
    public void onDownloadPause(DownloadTask task) {
        AdEvents.onDownloadPause(this);
    }

    @Override
    public void onInstallStart() {
        AdEvents.onInstallStart(this);
    }

    @Override
    public void onInstallComplete() {
        AdEvents.onInstallComplete(this);
    }

    @Override
    public void onAppOpen() {
        AdEvents.onAppOpen(this);
    }

    @Override
    public void onDownloadCancel(DownloadTask task) {
        AdEvents.onDownloadCancel(this, task);
    }

    @Override
    public String getUrl() {
        // A non-empty deep-link URL takes precedence over the landing URL, and getLocalPath uses
        // the same choice as its storage key.
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            return deepLinkUrl;
        }
        return landingUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String[] getSignatureTimes() {
        // A new SimpleDateFormat is built on each call and formats local time to the millisecond
        // as a 17-digit string, which replaces each time_stamp token in the play-time URLs.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = dateFormat.format(new Date());
        return replaceTokens(playTimeUrls, "time_stamp", timeStamp);
    }

    public String[] getTimeStamps() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = dateFormat.format(new Date());
        return replaceTokens(showTimeUrls, "time_stamp", timeStamp);
    }

    public String[] getClickTrackUrls() {
        // {dev_time} becomes whole Unix seconds (for example, 5000 ms gives 5), then __CLICK_ID__
        // becomes clickId; with a null or empty click ID, the second step leaves that macro in
        // place.
        String [] clickUrls = replaceTokens(clickTimeUrls, "{dev_time}", String.valueOf(System.currentTimeMillis() / 1000L));
        return replaceTokens(clickUrls, "__CLICK_ID__", clickId);
    }

    public String[] getDownloadTrackUrls() {
        String [] clickUrls = replaceTokens(downloadTimeUrls, "{dev_time}", String.valueOf(System.currentTimeMillis() / 1000L));
        return replaceTokens(clickUrls, "__CLICK_ID__", clickId);
    }

    public String[] getInstallUrls() {
        return installUrls;
    }

    public String[] getDeepLinkUrls() {
        String [] clickUrls = replaceTokens(deepLinkUrls, "{dev_time}", String.valueOf(System.currentTimeMillis() / 1000L));
        // Macros are filled in the order time, package name, click ID; a null or empty value
        // leaves its macro untouched.
        clickUrls = replaceTokens(clickUrls, "{packageName}", packageName);
        return replaceTokens(clickUrls, "__CLICK_ID__", clickId);
    }

    public String[] getFinishUrls() {
        return finishUrls;
    }

    private static String[] replaceTokens(String[] input, String token, String replacement) {
        // Null input or an empty replacement returns the same array unchanged; otherwise a new
        // array holds each element with every occurrence of the token replaced.
        if (input == null || TextUtils.isEmpty(replacement)) {
            return input;
        }
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = input[i].replace(token, replacement);
        }
        return output;
    }

    @Override
    public String getAdDesc() {
        return cacheKey;
    }

    @Override
    public List<AdMaterial> getMaterials() {
        return materials;
    }

    @Override
    public double getRatio() {
        return SdkWrapper.getInstance().parseDouble(ratioKey, 5);
    }

    @Override
    public int getWidth() {
        return priority;
    }

    @Override
    public int getHeight() {
        return SdkWrapper.getInstance().parseInt(numberText);
    }

    @Override
    public boolean isVip() {
        return "1".equals(organicFlag);
    }

    @Override
    public void onClose() {
        AdEvents.onClose(this);
    }

    public HashMap<String, List<String>> getUrlMap() {
        return urlMap;
    }

    public boolean hasUrlKey(String key) {
        return urlMap != null && urlMap.containsKey(key);
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public List<ProgressTrack> getLinks() {
        return links;
    }

    public final boolean markOnce(String type) {
        // Types outside EventRouter.trackedEvents are always allowed; a listed type returns true
        // once and false afterwards. markedKeys is kept apart from reportedKeys, so markOnce and
        // track do not block each other.
        if (EventRouter.trackedEvents.contains(type)) {
            Boolean flag = markedKeys.get(type);
            if (flag != null) {
                return false;
            }
            markedKeys.put(type, true);
        }
        return true;
    }

    @Override
    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    @Override
    public void setTouchInfo(TouchInfo touchInfo) {
        this.touchInfo = touchInfo;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public boolean isOrganic() {
        return false;
    }

    @Override
    public boolean isSkippable() {
        return skippable;
    }

    @Override
    public String getLocalPath() {
        if (localPath == null) {
            // Keyed by getUrl, so a deep-link URL and a landing URL lead to different stored
            // paths; a null lookup is not cached.
            localPath = AdManager.getInstance().getStoredValue(getUrl());
        }
        return localPath;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getToken() {
        return token;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    @Override
    public void onVideoStart(VideoProgress progress) {
    }

    @Override
    public void onVideoProgress(VideoProgress progress) {
        List<ProgressTrack> tracks = getLinks();
        if (tracks == null) {
            return;
        }
        // Progress is matched against the track points in whole seconds.
        int time = progress.playedTime / 1000 * 1000;
        // Integer division drops the remainder, so 4730 ms becomes 4000; a point at 4000 then
        // matches any tick from 4000 to 4999, and a point not on a whole second never matches.
        for (ProgressTrack track : tracks) {
            // The loop stops at the first point with this time, whether that point just fired or
            // fired before, so a later point with the same time is never checked.
            if (track.time == time) {
                if (!track.reported) {
                    track.reported = true;
                    // The point is marked reported even when it has no URLs, so it is never
                    // revisited.
                    if (track.urls != null && track.urls.size() != 0) {
                        AdTracker.sendTrackers(track.urls, progress, touchInfo, clickId);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onVideoPause(VideoProgress progress) {
        track("7", progress, touchInfo, clickId);
    }

    @Override
    public void onVideoResume(VideoProgress progress) {
        track("33", progress, touchInfo, clickId);
    }

    @Override
    public void onVideoComplete(VideoProgress progress) {
        track("12", progress, touchInfo, clickId);
    }

    @Override
    public void onVideoError(VideoProgress progress) {
        track("10", progress, touchInfo, clickId);
    }

    @Override
    public void onVideoClose(VideoProgress progress) {
    }

    @Override
    public void onVideoSkip(VideoProgress progress) {
    }

    @Override
    public void onVideoEvent(VideoEvent event) {
        // Generic events go through the same track path, keyed by their type string.
        track(event.type, event.progress, touchInfo, clickId);
    }

    private void track(String type, VideoProgress progress, TouchInfo touchInfo, String clickId) {
        // The once-only flag is set before urlMap is checked, so a listed type that has no URLs at
        // this moment is still used up and will not send later.
        if (EventRouter.trackedEvents.contains(type)) {
            Boolean flag = reportedKeys.get(type);
            if (flag != null) {
                return;
            }
            reportedKeys.put(type, true);
        }
        HashMap<String, List<String>> map = getUrlMap();
        if (map == null) {
            return;
        }
        List<String> urls = map.get(type);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Only URLs the SDK accepts as valid are kept; if none are, the empty list makes
        // sendTrackers return without sending a request.
        List<String> copy = new ArrayList<>(urls.size());
        for (String s : urls) {
            if (SdkWrapper.getInstance().isValidUrl(s)) {
                copy.add(s);
            }
        }
        AdTracker.sendTrackers(copy, progress, touchInfo, clickId);
    }
}
