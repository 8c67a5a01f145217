/*
 * Fills macros in tracking URLs and sends each URL as a request whose result is ignored.
 * sendTrackers builds the final strings on the calling thread. requestAll then builds and queues
 * the requests in an SDK background task, and all requests in a batch share one header map
 * carrying the SDK user agent.
 */
package com.fenvenex.xm.ad;

import com.mooc.network.request.StringRequest;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.base.Task;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.video.VideoProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTracker {

    public static void sendTrackers(List<String> urls, VideoProgress progress, TouchInfo touchInfo, String clickId) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        int size = urls.size();
        List<String> trackUrls = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String url = urls.get(i);
            // The time is read once per URL, so two URLs in one call can get slightly different
            // values; both $TS and {TIMESTAMP} take it in milliseconds.
            long time = System.currentTimeMillis();
            String trackUrl = url.replace("$TS", time + "");
            trackUrl = trackUrl.replace("{TIMESTAMP}", time + "");
            // Without touch data the coordinate macros stay in the URL as written.
            if (touchInfo != null) {
                trackUrl = trackUrl.replace("${DOWNX}", touchInfo.getDownX() + "");
                trackUrl = trackUrl.replace("${DOWNY}", touchInfo.getDownY() + "");
                trackUrl = trackUrl.replace("${UPX}", touchInfo.getUpX() + "");
                trackUrl = trackUrl.replace("${UPY}", touchInfo.getUpY() + "");
            }
            if (progress != null) {
                // Playback macros take the VideoProgress fields as written here, and __SCENE__,
                // __BEHAVIOR__ and __STATUS__ always get fixed values; with no progress, all of
                // these macros stay unfilled.
                trackUrl = trackUrl.replace("${PROGRESS}", progress.playedTime + "");
                trackUrl = trackUrl.replace("{PROGRESS}", progress.playedTime + "");
                trackUrl = trackUrl.replace("__VIDEO_TIME__", progress.duration + "");
                trackUrl = trackUrl.replace("__BEGIN_TIME__", progress.skipCount + "");
                trackUrl = trackUrl.replace("__END_TIME__", progress.playedTime + "");
                trackUrl = trackUrl.replace("__PLAY_FIRST_FRAME__", progress.pauseCount + "");
                trackUrl = trackUrl.replace("__PLAY_LAST_FRAME__", progress.errorCount + "");
                trackUrl = trackUrl.replace("__SCENE__", "1");
                trackUrl = trackUrl.replace("__TYPE__", progress.state + "");
                trackUrl = trackUrl.replace("__BEHAVIOR__", "1");
                trackUrl = trackUrl.replace("__STATUS__", "0");
            }
            // A null click ID leaves __CLICK_ID__ in the URL, while an empty one removes the
            // macro.
            if (clickId != null) {
                trackUrl = trackUrl.replace("__CLICK_ID__", clickId);
            }
            trackUrls.add(trackUrl);
        }
        // The list keeps the input order and size, one final URL per input.
        requestAll(trackUrls);
    }

    public static void requestAll(final List<String> urls) {
        Task task = new Task() {
            @Override
            public void run() {
                // One header map is built per batch, and every request in the batch returns it.
                final Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", SdkWrapper.getInstance().getPresetParams().getUserAgent());
                for (String url : urls) {
                    // A failure while building or queueing one request is swallowed, so the rest
                    // of the list is still sent.
                    try {
                        StringRequest request = new StringRequest(0, url,
                                new Result.ResultListener<String>() {
                                    @Override
                                    public void onSuccess(Result<String> response) {

                                    }

                                    @Override
                                    public void onFailure(Result<String> error) {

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
        };
        SdkWrapper.getInstance().execute(task);
    }

}
