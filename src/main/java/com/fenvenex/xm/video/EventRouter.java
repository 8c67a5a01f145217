/*
 * Sends video playback events to an optional UI listener and to the ad record's reporting methods,
 * choosing by the event's type string. The presenter builds VideoEvent objects and calls onEvent.
 * Known types call the matching listener callback, if there is one, and a dedicated ad method. Any
 * other type falls through to the ad's generic onEvent. The ad record also supplies the video URL
 * that the presenter loads.
 */
package com.fenvenex.xm.video;

import android.text.TextUtils;

import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.ad.AdData;

import java.util.HashSet;
import java.util.Set;

public class EventRouter {

    public interface Listener {
        void onPlayStart();

        void onClose(int code);

        void onEndCardShow();

        void onVideoClick();

        void onSkip();
    }

    private Listener listener;

    private AdData adRecord;

    /**
     * Static set of event type strings, filled once when the class loads. It is public and
     * mutable, and every instance shares it.
     */
    public static Set<String> trackedEvents;

    public EventRouter(AdData adRecord, Listener listener) {
        this.adRecord = adRecord;
        this.listener = listener;
    }

    static {
        trackedEvents = new HashSet<>();
        trackedEvents.add("1");
        trackedEvents.add("2");
        trackedEvents.add("3");
        trackedEvents.add("4");
        trackedEvents.add("5");
        trackedEvents.add("6");
        trackedEvents.add("7");
        trackedEvents.add("12");
        trackedEvents.add("32");
        trackedEvents.add("33");
        trackedEvents.add("landing_page_close");
    }

    public String getVideoUrl() {
        // An empty value makes the presenter finish the activity.
        return adRecord.getVideoUrl();
    }

    public AdData getAd() {
        return adRecord;
    }

    /**
     * Null events and events with an empty type are dropped without any report. Otherwise the
     * first matching branch wins; for example, type "8" calls only onVideoPause with the event's
     * progress and never touches the listener.
     */
    public void onEvent(VideoEvent event) {
        if (event == null) {
            return;
        }
        String type = event.type;
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("1".equals(type)) {
            if (listener != null) {
                listener.onPlayStart();
            }
            TouchInfo info = event.touchInfo;
            // Type "1" needs touchInfo set on the event, or this line throws.
            adRecord.onVideoStart(info.getWidth(), info.getHeight());
        } else if ("7".equals(type)) {
            if (listener != null) {
                listener.onEndCardShow();
            }
            adRecord.onVideoComplete(event.progress);
        } else if ("33".equals(type)) {
            adRecord.onVideoError(event.progress);
        } else if ("17".equals(type)) {
            if (listener != null) {
                listener.onVideoClick();
            }
            // 上报click for 结束卡
            TouchInfo info = event.touchInfo;
            // Type "17" also needs touchInfo, and marks the ad as clicked after reporting.
            adRecord.onClick(info);
            adRecord.setClicked(true);
        } else if ("12".equals(type)) {
            if (listener != null) {
                // The code comes from the presenter's exitWithCode. It is 0 when the viewer gives
                // up in the close dialog or closes the end card, and 1 when they give up after a
                // playback error.
                listener.onClose(event.code);
            }
            adRecord.onVideoClose(event.progress);
        } else if ("10".equals(type)) {
            if (listener != null) {
                listener.onSkip();
            }
            adRecord.onVideoSkip(event.progress);
        } else if ("3".equals(type)) {
            adRecord.onVideoPlay(event.progress);
        } else if ("tick".equals(type)) {
            adRecord.onVideoTick(event.progress);
        } else if ("8".equals(type)) {
            adRecord.onVideoPause(event.progress);
        } else if ("9".equals(type)) {
            adRecord.onVideoResume(event.progress);
        } else {
            // 其他事件统一上报
            adRecord.onEvent(event);
        }
    }
}
