package com.pelraria.busniess.ktccy.balance;

import android.content.Context;
import android.net.Uri;

import com.pelraria.business.app.config.UrlConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Answers the game pages' files from the app's assets (assets/h5/<path on the H5 host>) when the
 * app ships them; any other file loads from the network.
 */
public class LocalResourceInterceptor {
    private static final String ASSET_DIR = "h5";

    public boolean canIntercept(String url) {
        // The trailing slash keeps a longer host that only begins with the same text from
        // matching.
        return url != null && url.startsWith(UrlConfig.kantuccyH5BaseUrl + "/");
    }

    /** Null when the app ships no such file. */
    public WebResourceResponse intercept(Context context, String url) {
        // The url's path, without query or fragment, names the asset: path /js/a.js opens
        // h5/js/a.js.
        String path = Uri.parse(url).getPath();
        try {
            // The type is guessed from the file name and may be null. The encoding is declared as
            // UTF-8.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "utf-8",
                    context.getAssets().open(ASSET_DIR + path));
        } catch (IOException e) {
            // A missing asset makes open throw, and null lets the page load the file from the
            // network.
            return null;
        }
    }
}
