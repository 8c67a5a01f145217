package com.pelraria.busniess.nativeh5.dsbridge.handler;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.pelraria.busniess.nativeh5.dsbridge.H5Callback;
import com.pelraria.busniess.nativeh5.dsbridge.action.JsHandler;
import com.pelraria.busniess.nativeh5.dsbridge.handler2.ItemOpener;
import com.pelraria.busniess.nativeh5.helper.H5CommonRequestHelper;
import com.pelraria.lib.common.util.ThreadUtils;

import org.json.JSONObject;

/**
 * The methods a page of an activity calls through the bridge. Each takes the page's message
 * ({"params": {...}, "callback": "name"}) and the callback that hands scripts back to the page.
 */
public class NativeH5Bridge {
    /**
     * Request code that onActivityResult matches for the gallery.
     */
    static final int REQUEST_PICK_IMAGE = 2;

    private final Activity activity;
    /**
     * Only one pick is pending at a time. A second pickImage replaces the first, whose answer then
     * never comes.
     */
    private ImagePicker pendingPicker;

    public NativeH5Bridge(Activity activity) {
        this.activity = activity;
    }

    public void httpGet(JSONObject param, H5Callback<?> callback) {
        // The request runs on a worker thread because bridge methods are called on the main
        // thread.
        ThreadUtils.execute(new HttpRequestTask(H5CommonRequestHelper.REQUESTTYPE_GET, param, callback));
    }

    public void httpPost(JSONObject param, H5Callback<?> callback) {
        ThreadUtils.execute(new HttpRequestTask(H5CommonRequestHelper.REQUESTTYPE_POST, param, callback));
    }

    public void pickImage(JSONObject param, H5Callback<?> callback) {
        pendingPicker = new ImagePicker(activity, extractCallback(param), callback);
        pendingPicker.openGallery();
    }

    /** The picture at params.url, as base64 PNG. */
    public void loadImage(JSONObject param, H5Callback<?> callback) {
        JSONObject params = getParams(param);
        // Missing or unparseable params do nothing, and the page's callback is never called.
        if (params != null) {
            Glide.with(activity).asBitmap().load(params.optString("url"))
                    .into(new BitmapTarget(extractCallback(param), callback));
        }
    }

    public void shareImage(JSONObject param, H5Callback<?> callback) {
        JSONObject params = getParams(param);
        if (params != null) {
            new ShareHandler().shareImage(params, activity);
        }
    }

    public void shareWebpage(JSONObject param, H5Callback<?> callback) {
        JSONObject params = getParams(param);
        if (params != null) {
            new ShareHandler().shareWebpage(params, activity);
        }
    }

    public void getShareUrl(JSONObject param, H5Callback<?> callback) {
        // Receives the whole message, not just params.
        new ShareHandler().fetchShareLink(param, this, callback);
    }

    /** Signs in with Xiaomi; the page's callback gets the user's info. */
    public void login(JSONObject param, H5Callback<?> callback) {
        new LoginLauncher().login(activity, 9, new JsLoginCallback(extractCallback(param), callback));
    }

    /** Buys the item of params.url ("...itemId=<id>") through Xiaomi pay. */
    public void openItem(JSONObject param, H5Callback<?> callback) {
        JSONObject params = getParams(param);
        if (params != null) {
            ItemOpener.INSTANCE.openItem(params, activity);
        }
    }

    public void handle(JSONObject param, H5Callback<?> callback) {
        // params may be null here when it is missing or unparseable.
        JsHandler.INSTANCE.handle(getParams(param), callback, activity);
    }

    public String extractCallback(JSONObject param) {
        // Gives "" when the message has no callback key.
        return param.optString("callback");
    }

    /**
     * params may come as an object or as a JSON string. {"params":"{\"url\":\"u\"}"} parses to
     * {"url":"u"}. When it is missing, parsing "" throws and the result is null.
     */
    public JSONObject getParams(JSONObject param) {
        JSONObject params = param.optJSONObject("params");
        if (params == null) {
            try {
                params = new JSONObject(param.optString("params"));
            } catch (Exception e) {
                return null;
            }
        }
        return params;
    }

    public String wrapCallback(String callbackName, String data) {
        // ("cb", "{\"a\":1}") gives "javascript:cb({\"a\":1})". data must already be valid JS.
        return "javascript:" + callbackName + "(" + data + ")";
    }

    /** The gallery's answer to pickImage. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && pendingPicker != null) {
            // A cancel or failure reaches the picker as null data.
            pendingPicker.handleResult(resultCode == Activity.RESULT_OK ? data : null);
            // Cleared so a second result for the same code is not handled again.
            pendingPicker = null;
        }
    }

    public void clearPendingRequest() {
        // After this, a late gallery result is ignored.
        pendingPicker = null;
    }
}
