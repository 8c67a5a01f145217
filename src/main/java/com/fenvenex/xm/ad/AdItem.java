/*
 * Ad model that reads display text and size from an AdInfo and reads URLs, package and ad type
 * from an ExtraInfo, returning null, zero or false when either object is missing. Player callbacks
 * keep the latest VideoProgress and report numbered events through AdReporter, while download and
 * install callbacks update local flags and then forward to AdEvents. Each progress tick also asks
 * DownloadLauncher whether to start a download, and each tenth of playback is reported at most
 * once.
 */
package com.fenvenex.xm.ad;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.download.DownloadLauncher;
import com.fenvenex.xm.download.DownloadTask;
import com.fenvenex.xm.report.AdReporter;
import com.fenvenex.xm.video.VideoEvent;
import com.fenvenex.xm.video.VideoProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdItem extends AdData {
    private String key;
    private String type;
    private String adToken;
    private String creativeId;
    private AdInfo info;
    private String slotId;
    private ExtraInfo extra;
    private String localPath;
    private List<AdMaterial> materials;
    private TouchInfo touchInfo;

    private VideoProgress progress;
    private DownloadConfig downloadTask;
    private int duration;
    private String startTime;
    private String endTime;
    private int state;

    private boolean visible;
    private boolean downloaded;
    private boolean finished;
    private boolean played;
    private boolean ready;

    private long timeMillis;
    private String appId;
    private String title;
    private String description;
    private List<String> clickUrls;
    private List<String> showUrls;
    private List<String> playUrls;
    private final Map<String, Boolean> flags = new HashMap<>();
    /**
     * One slot per tenth of playback for markStep; slot 0 starts true, so reaching step 0 is never
     * reported and only steps 1 through 9 can trigger a report.
     */
    private boolean trackedSteps[] = {true, false, false, false, false, false, false, false, false, false};
    private List<String> trackUrls;

    @Override
    public String getId() {
        return key;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getAdTitle() {
        return info == null ? null : info.getTitle();
    }

    /**
     * True only when there is a landing URL that the SDK has not yet recorded as downloaded; with
     * no ExtraInfo it is false.
     */
    @Override
    public boolean needsDownload() {
        return extra != null && !SdkWrapper.getInstance().isDownloaded(extra.getUrl());
    }

    @Override
    public String getPackageName() {
        return extra == null ? null : extra.getPackageName();
    }

    @Override
    public List<AdMaterial> getMaterials() {
        return materials;
    }

    @Override
    public String getAdDesc() {
        return info == null ? null : info.getDesc();
    }

    @Override
    public double getRatio() {
        return info == null ? 0 : info.getRatio();
    }

    @Override
    public int getWidth() {
        return info == null ? 0 : info.getWidth();
    }

    @Override
    public int getHeight() {
        // compactMode comes from AdData; when it is set, a fixed value overrides the height from
        // AdInfo.
        if (compactMode) {
            return 11;
        }
        return info == null ? 0 : info.getHeight();
    }

    @Override
    public boolean isVip() {
        return info != null && info.isVip();
    }

    @Override
    public String getSubtitle() {
        return description;
    }

    @Override
    public String getLocalPath() {
        // The stored path is looked up by landing URL only while nothing is cached; a null lookup
        // is not cached, so later calls try again.
        if (localPath == null && extra != null) {
            localPath = AdManager.getInstance().getStoredValue(extra.getUrl());
        }
        return localPath;
    }

    @Override
    public void onShow(boolean visible) {
        AdEvents.onShow(this, visible);
        markTime();
    }

    @Override
    public void onClick(int x, int y) {
        // TouchInfo is created on the first click and then reused, so each later click overwrites
        // the same coordinates before AdEvents reads them.
        if (touchInfo == null) {
            touchInfo = new TouchInfo();
        }
        touchInfo.setX(x);
        touchInfo.setY(y);
        AdEvents.onClick(this);
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getLandingUrl() {
        return extra == null ? null : extra.getUrl();
    }

    @Override
    public boolean isOrganic() {
        return info != null && info.isOrganic();
    }

    @Override
    public boolean isSkippable() {
        return extra != null && extra.isSkippable();
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        AdEvents.onDownloadStart(this, task);
    }

    @Override
    public void onDownloadProgress(DownloadTask task) {
        // The download progress value is kept in duration, which getDuration returns.
        this.duration = task.getProgress();
        AdEvents.onDownloadProgress(this, task);
    }

    @Override
    public void onDownloadPause(DownloadTask task) {
        AdEvents.onDownloadPause(this);
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        downloaded = true;
        // State 1 at completion also marks the ad as played; other states leave played unchanged.
        if (state == 1) {
            this.played = true;
        }
        AdEvents.onDownloadComplete(this, task);
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        AdEvents.onDownloadFailed(this, task);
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
    public void onClose() {
        AdEvents.onClose(this);
    }

    @Override
    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    @Override
    public void setTouchInfo(TouchInfo touchInfo) {
        this.touchInfo = touchInfo;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public String getUrl() {
        return extra == null ? null : extra.getUrl();
    }

    @Override
    public void setPackageName(String packageName) {
        if (extra != null) {
            extra.setPackageName(packageName);
        }
    }

    @Override
    public String getAdType() {
        return extra == null ? null : extra.getAdType();
    }

    @Override
    public void onVideoEvent(VideoEvent event) {

    }

    @Override
    public void setUrl(String url) {
        // setUrl and setExtraUrl create ExtraInfo on demand, so after either call getUrl,
        // getLandingUrl and needsDownload read from that object.
        if (extra == null) {
            extra = new ExtraInfo();
        }
        extra.setUrl(url);
    }

    public void setExtraUrl(String url) {
        if (extra == null) {
            extra = new ExtraInfo();
        }
        extra.setExtraUrl(url);
    }

    public String getAppId() {
        return appId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }

    public List<String> getPlayUrls() {
        return playUrls;
    }

    public List<String> getExtraUrls() {
        return extra == null ? null : extra.getExtraUrls();
    }

    public VideoProgress getProgress() {
        return progress;
    }

    @Override
    public void onVideoStart(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(12, this);
    }

    @Override
    public void onVideoProgress(VideoProgress progress) {
        this.progress = progress;
        // getPercent divided by 10 picks the tenth: 35 gives step 3, which is reported once; 100
        // gives 10, which markStep rejects.
        if (markStep(progress.getPercent() / 10)) {
            AdReporter.report(13, this);
        }
        // This runs on every tick, reported or not, and hands the duration and played time to
        // DownloadLauncher to decide whether to start the download.
        DownloadLauncher.tryStartDownload(this, progress.duration, progress.playedTime);
    }

    // Returns true only the first time a given tenth of playback (0..9) is reached.
    private boolean markStep(int step) {
        boolean result = false;
        // Out-of-range steps, such as 10 or negative values, return false and leave the array
        // unchanged.
        if (step >= 0 && step <= 9 && !trackedSteps[step]) {
            trackedSteps[step] = true;
            result = true;
        }
        return result;
    }

    @Override
    public void onVideoPause(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(14, this);
    }

    @Override
    public void onVideoResume(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(15, this);
    }

    @Override
    public void onVideoComplete(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(16, this);
    }

    @Override
    public void onVideoError(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(17, this);
    }

    @Override
    public void onVideoClose(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(19, this);
    }

    @Override
    public void onVideoSkip(VideoProgress progress) {
        this.progress = progress;
        AdReporter.report(20, this);
    }

    public String getAdToken() {
        return adToken;
    }

    public List<String> getImages() {
        return info == null ? null : info.getImages();
    }

    public boolean isVisible() {
        return visible;
    }

    public DownloadConfig getDownloadTask() {
        return downloadTask;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCompleted() {
        // Either flag is enough, so a finished ad counts as completed even when it has not been
        // downloaded.
        return finished || downloaded;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean isDownloadEnabled() {
        // All three must hold: the ad is visible, a download config is present, and that config is
        // enabled.
        return visible && downloadTask != null && downloadTask.isEnabled();
    }

    public boolean isPlayed() {
        return played;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void markTime() {
        // Stores the wall-clock milliseconds of the latest call; onShow calls it after sending its
        // event.
        this.timeMillis = System.currentTimeMillis();
    }

    public List<String> getTrackUrls() {
        return trackUrls;
    }

}
