/*
 * Shares a webpage link to WeChat through its open SDK, either to a chat session or to the
 * timeline. Only URL-type params are acted on; anything else is ignored. sendWebpage builds the
 * message from the params and sends it through the API object held by WeChatHelper.
 */
package com.pelraria.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelraria.business.AppHolder;
import com.pelraria.business.R;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.lib.common.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WxSdkShare {

    public void shareToSession(Context context, ShareParams shareParams) {
        if (shareParams.getType() == ShareParams.SHARE_TYPE_URL) {
            sendWebpage(SendMessageToWX.Req.WXSceneSession, shareParams);
        }
    }

    public void shareToTimeline(Context context, ShareParams shareParams) {
        if (shareParams.getType() == ShareParams.SHARE_TYPE_URL) {
            sendWebpage(SendMessageToWX.Req.WXSceneTimeline, shareParams);
        }
    }

    /**
     * The Context parameter of the public methods is not used; the application context from
     * AppHolder is used instead.
     */
    private void sendWebpage(int scene, ShareParams shareParams) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareParams.getTitle();
        msg.description = shareParams.getDescription();
        byte[] thumData = shareParams.getThumbnail();
        // Without a supplied thumbnail, the ic_back drawable is decoded and converted to bytes as
        // a fallback.
        if (null == thumData) {
            Bitmap bmp = BitmapFactory.decodeResource(AppHolder.getContext().getResources(), R.drawable.ic_back);
            thumData = ImageUtils.bitmapToBytes(bmp);
        }
        msg.thumbData = thumData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which the SDK echoes in
        // its response to identify this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        WeChatHelper.getInstance(AppHolder.getContext()).getWxApi().sendReq(req);
    }

}
