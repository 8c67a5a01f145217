package com.fenvenex.xm.newvideo;

import android.content.Context;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.newvideo.model.VideoSource;

/**
 * What the video players share: the SDK's context and the proxy remote videos play through.
 */
public class VideoEnvironment {
    /**
     * One proxy is shared by all players.
     */
    private static final CacheProxy CACHE_PROXY = new CacheProxy();

    public static Context getContext() {
        return SdkWrapper.getInstance().getContext();
    }

    public static CacheProxy getCacheProxy() {
        return CACHE_PROXY;
    }

    /**
     * The SDK keeps no video cache: a remote video plays straight from its address.
     */
    public static class CacheProxy {
        /**
         * Returns the address unchanged: a local path plays as a file, and a remote one streams
         * with nothing cached.
         */
        public String getProxyUrl(VideoSource source) {
            return source.url;
        }
    }
}
