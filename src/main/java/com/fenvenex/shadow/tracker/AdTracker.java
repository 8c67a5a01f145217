package com.fenvenex.shadow.tracker;

import android.view.View;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.c.LinkUrlConfig;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.display.info.MaterialMarker;
import com.fenvenex.shadow.util.Reporter;
import com.mooc.network.b.MapPostRequest;

import java.util.Map;

/**
 * Tells the SDK's report service when an ad's material comes on screen.
 */
public class AdTracker {

    /** The material's view is reported once, when it is attached to a window while visible. */
    public static void track(MaterialMarker marker, final RenderConfig config) {
        // Only a marker that is a View can be watched for attachment. Any other marker is never
        // reported.
        if (!(marker instanceof View)) {
            return;
        }
        ((View) marker).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The listener removes itself on the first attach, so it reports at most once.
                // Later re-attaches, as in a recycled list, report nothing.
                view.removeOnAttachStateChangeListener(this);
                // A view that is not VISIBLE at its first attach is never reported, even if it is
                // shown later.
                if (view.getVisibility() == View.VISIBLE) {
                    report(config);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private static void report(RenderConfig config) {
        // getCommonParams returns a new map, so the keys added here do not leak into other
        // requests.
        Map<String, String> params = Reporter.getCommonParams();
        params.put("event", "show");
        // Without a render config, the mode is sent as "0".
        params.put("mode", SdkWrapper.getInstance().formatInt(config == null ? 0 : config.mode));
        SdkWrapper.getInstance().execute(new MapPostRequest(1, LinkUrlConfig.getInstance().getSdkCommonReportUrl(),
                params, null, null));
    }
}
