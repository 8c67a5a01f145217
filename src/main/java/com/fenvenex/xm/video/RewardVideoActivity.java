package com.fenvenex.xm.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdTrackedItem;
import com.google.gson.Gson;

/**
 * Hosts one rewarded video ad: VideoPresenter plays it under its overlay template. The ad comes as
 * the ad server sends it, JSON in the extra "ad". The result is RESULT_OK when the video played
 * to its end (its end card showed), else RESULT_CANCELED; the extra "code" says how it closed
 * (0 by the user, 1 given up after a player error).
 */
public class RewardVideoActivity extends Activity {
    public static final String EXTRA_AD = "ad";
    public static final String EXTRA_CODE = "code";

    private VideoPresenter presenter;
    /**
     * Set only when the end card shows; read when the presenter reports a close, to pick the
     * result.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_activity_reward_video);
        // A missing extra gives a null ad here, and malformed JSON throws while parsing.
        AdTrackedItem ad = new Gson().fromJson(getIntent().getStringExtra(EXTRA_AD), AdTrackedItem.class);
        presenter = new VideoPresenter(this, findViewById(android.R.id.content), new EventRouter(ad, new EventRouter.Listener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onClose(int code) {
                // The close code from the presenter is passed through unchanged.
                setResult(completed ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_CODE, code));
            }

            @Override
            public void onEndCardShow() {
                completed = true;
            }

            @Override
            public void onVideoClick() {
            }

            @Override
            public void onSkip() {
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays paused while the presenter's dialog shows, so returning to the screen does not
        // play under it.
        if (presenter.isPaused() && !presenter.isDialogShowing()) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused; one already paused or ended is left as it is.
        if (presenter.isPlaying()) {
            presenter.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback whenever the screen goes, including when the system destroys it.
        presenter.stop();
    }
}
