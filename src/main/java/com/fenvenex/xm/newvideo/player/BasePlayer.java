package com.fenvenex.xm.newvideo.player;

/**
 * A media player engine and what it reports, each report naming the engine it came from.
 */
public interface BasePlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(BasePlayer player, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(BasePlayer player);
    }

    interface OnErrorListener {
        /**
         * The return says whether the error was handled. With MediaPlayer, false makes it call the
         * completion listener next.
         */
        boolean onError(BasePlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(BasePlayer player, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(BasePlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(BasePlayer player);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sarNum/sarDen give the pixel aspect ratio; 1/1 means square pixels.
         */
        void onVideoSizeChanged(BasePlayer player, int width, int height, int sarNum, int sarDen);
    }
}
