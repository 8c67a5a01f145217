/*
 * Shares text or an image by sending ACTION_SEND intents aimed directly at WeChat's share
 * activities. The type argument of the send methods picks the target: 0 selects ShareImgUI, any
 * other value ShareToTimeLineUI. Share types other than text and image, such as URL, are ignored
 * here. Launch failures, such as the app not being installed, are caught and printed.
 */
package com.pelraria.business.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelraria.business.R;
import com.pelraria.business.app.event.EventDispatcher;

public class IntentShare {

    public void shareToSession(Context context, ShareParams shareParams) {
        if (shareParams.getType() == ShareParams.SHARE_TYPE_TEXT) {
            // share to session
            sendTextIntent(context, 0, shareParams);
        } else if (shareParams.getType() == ShareParams.SHARE_TYPE_IMAGE) {
            sendImageIntent(context, 0, shareParams);
        }
    }

    public void shareToTimeline(Context context, ShareParams shareParams) {
        if (shareParams.getType() == ShareParams.SHARE_TYPE_TEXT) {
            // Text goes through type 0 here as well, so it targets the same ShareImgUI component
            // as a session share.
            sendTextIntent(context, 0, shareParams);
        } else if (shareParams.getType() == ShareParams.SHARE_TYPE_IMAGE) {
            sendImageIntent(context, 1, shareParams);
        }
    }

    private void sendTextIntent(Context context, int type, ShareParams shareParams) {
        ComponentName componentName;
        if (type == 0) {
            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }

        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareParams.getText());
        // NEW_TASK is required when the context is not an activity; together with MULTIPLE_TASK
        // each share starts in a new task instead of reusing an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendImageIntent(Context context, int type, ShareParams shareParams) {
        ComponentName componentName;
        if (type == 0) {
            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The description goes under the extra key Kdescription as given, and the image file
        // becomes a Uri through FileUriUtils.
        intent.putExtra("Kdescription", shareParams.getDescription());
        Uri uri = FileUriUtils.getUri(context, shareParams.getImage());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            // The chooser needs NEW_TASK of its own, as the share intent does.
            Intent shareIntent = shareParams.isChooser() ? Intent.createChooser(intent, context.getString(R.string.share_pic))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
            context.startActivity(shareIntent);
            // Event 30 is posted only after startActivity returns without throwing; with a chooser
            // that means the chooser opened, not that the user finished sharing.
            if (shareParams.isRecordShare()) {
                EventDispatcher.getInstance().post(30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
