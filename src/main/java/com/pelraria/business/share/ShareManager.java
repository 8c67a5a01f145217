/*
 * Routes a share to the intent-based or SDK-based WeChat sharer; the type string "weChat" selects
 * the session target and any other value, including null, the timeline.
 */
package com.pelraria.business.share;

import android.content.Context;

/**
 * Description: 分享管理
 */

public class ShareManager {

    /**
     * A new sharer is made per call; neither sharer holds state.
     */
    public void shareViaIntent(Context context, ShareParams shareParams, String type) {
        IntentShare intentShare = new IntentShare();
        if ("weChat".equals(type)) {
            intentShare.shareToSession(context, shareParams);
        } else {
            intentShare.shareToTimeline(context, shareParams);
        }
    }

    public void shareViaSdk(Context context, ShareParams shareParams, String type) {
        WxSdkShare wxSdkShare = new WxSdkShare();
        if ("weChat".equals(type)) {
            wxSdkShare.shareToSession(context, shareParams);
        } else {
            wxSdkShare.shareToTimeline(context, shareParams);
        }
    }
}
