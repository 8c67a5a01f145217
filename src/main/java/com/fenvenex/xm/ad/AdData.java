package com.fenvenex.xm.ad;

import android.text.TextUtils;
import android.view.View;

import com.fenvenex.xm.AdConstants;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.listener.DownloadStatusListener;
import com.fenvenex.xm.video.VideoEvent;
import com.fenvenex.xm.video.VideoProgress;

import java.util.List;

/**
 * An ad as the SDK shows it: its texts, pictures, video and overlay template, and the download
 * and video callbacks that AdItem and AdTrackedItem each report in their own way.
 */
public abstract class AdData implements AdDownloadListener, AdVideoListener {
    protected boolean compactMode;
    private String videoUrl;
    private String iconUrl;
    /**
     * The ad label's picture; without one the label is hidden.
     */
    private String label;
    private String rating;
    private String downloadCount;
    private int templateType;
    private boolean screenTemplate;
    /**
     * The ad offers an app: a click downloads it (getUrl() is the APK's address).
     */
    private boolean downloadAd;
    private boolean fakeClose;
    /**
     * Runtime state is kept out of the ad's serialized form.
     */
    private transient int state = AdConstants.DEFAULT_STATE;
    private transient boolean clicked;
    transient DownloadStatusListener downloadListener;

    public abstract String getId();

    public abstract String getType();

    public abstract String getAdTitle();

    public abstract String getPackageName();

    public abstract String getAdType();

    public abstract String getUrl();

    public abstract String getAdDesc();

    public abstract String getSubtitle();

    public abstract String getLocalPath();

    public abstract String getSlotId();

    public abstract String getLandingUrl();

    public abstract boolean needsDownload();

    public abstract boolean isVip();

    public abstract boolean isOrganic();

    public abstract boolean isSkippable();

    public abstract void setPackageName(String packageName);

    public abstract void setUrl(String url);

    public abstract List<AdMaterial> getMaterials();

    public abstract double getRatio();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract TouchInfo getTouchInfo();

    public abstract void setTouchInfo(TouchInfo touchInfo);

    public abstract void onShow(boolean visible);

    public abstract void onClick(int x, int y);

    public abstract void onClose();

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelVisibility() {
        // Both null and empty labels hide it.
        return TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
    }

    public String getRating() {
        return rating;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public int getTemplateType() {
        return templateType;
    }

    public boolean isScreenTemplate() {
        return screenTemplate;
    }

    public boolean isDownloadAd() {
        return downloadAd;
    }

    public boolean isDownloadEnabled() {
        // Gives the same flag as isDownloadAd.
        return downloadAd;
    }

    public boolean isFakeCloseEnabled() {
        return fakeClose;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * A download is kept under the address it downloads from.
     */
    public String getKey() {
        // Changing the URL with setUrl also changes the key a download is kept under.
        return getUrl();
    }

    /**
     * The listener hears of this ad's download from now on, starting with its state now: idle.
     */
    public void setDownloadListener(DownloadStatusListener listener) {
        // listener must not be null: it is told onIdle at once, whatever the download's real
        // state.
        downloadListener = listener;
        listener.onIdle();
    }

    /**
     * Event "1": playback began in a view of this size, which the request-size macros carry.
     */
    public void onVideoStart(int width, int height) {
        // An existing TouchInfo is reused, so earlier touch points survive. Only the view size is
        // replaced.
        TouchInfo info = getTouchInfo() != null ? getTouchInfo() : new TouchInfo();
        info.setWidth(width);
        info.setHeight(height);
        setTouchInfo(info);
        onVideoStart(new VideoProgress());
    }

    /**
     * Event "17": the ad was clicked where the touch info says.
     */
    public void onClick(TouchInfo info) {
        setTouchInfo(info);
        // Only the press point is passed on. The release point stays in the stored TouchInfo.
        onClick(info.getDownX(), info.getDownY());
    }

    /**
     * Event "3": the first frame played; it is tracked like the quartiles after it.
     */
    public void onVideoPlay(VideoProgress progress) {
        VideoEvent event = new VideoEvent("3", progress.duration, progress.playedTime, progress.state, false);
        event.progress = progress;
        onVideoEvent(event);
    }

    /**
     * Each second of playback.
     */
    public void onVideoTick(VideoProgress progress) {
        onVideoProgress(progress);
    }

    public void onEvent(VideoEvent event) {
        onVideoEvent(event);
    }
}
