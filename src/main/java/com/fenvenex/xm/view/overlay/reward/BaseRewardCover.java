/*
 * Base for the reward float covers. The constructor inflates the subclass layout into an
 * XMContainer, binds the shared title, description, label, progress bar, sound icon and bottom
 * area, and then calls bindContent. updateProgress and setProgress show remaining time on the bar.
 * Taps on the bottom area or sound icon go through onClick to the ViewListener, then to
 * onViewClicked for subclass views. touchInfo is refreshed on each press and sent with every ad
 * click; exposureTracker is attached after construction and started by onExposed.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.widget.XMContainer;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.util.DownloadAnimator;
import com.fenvenex.xm.util.ViewUtils;
import com.fenvenex.xm.dialog.ProgressView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;

public abstract class BaseRewardCover implements View.OnClickListener, RewardView {

    protected TextView wifiTip;
    protected RelativeLayout bottomLayout;
    protected ImageView voiceIcon;
    protected ViewListener listener;
    /**
     * Created before bindViews and bindContent run, so subclasses may use it inside bindContent.
     */
    protected DownloadAnimator exposureTracker;
    protected ProgressView progressBar;
    /**
     * Set only by updateProgress, so it is 0 until the first progress update.
     */
    protected int totalDuration;
    private TouchInfo touchInfo = new TouchInfo();
    private TextView nameText;
    private TextView descText;
    private ImageView labelIcon;
    private TextView operationText;
    /**
     * voiceOn holds the current sound state; voiceRead records that it has already been seeded
     * from the device volume.
     */
    private boolean voiceOn;
    private boolean voiceRead;
    private AdData adData;
    private final Activity activity;
    private XMContainer container;

    /**
     * getLayoutId and bindContent run while this constructor is still executing, before any
     * subclass field initializer has run. Fields those methods assign must therefore have no
     * initializer, or the initializer would reset them once this constructor returns.
     */
    public BaseRewardCover(Activity activity, AdData adData, ViewListener listener) {
        this.activity = activity;
        this.adData = adData;
        this.listener = listener;

        container = (XMContainer) LayoutInflater.from(this.activity).inflate(getLayoutId(), null);
        exposureTracker = new DownloadAnimator();
        bindViews(container, this.adData);
        bindContent(container, this.adData);
    }

    protected abstract void bindContent(View container, AdData adData);

    protected abstract int getLayoutId();

    /**
     * A null container or adData skips all binding and leaves every view field null.
     */
    private void bindViews(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        nameText = container.findViewById(R.id.xm_tv_name);
        descText = container.findViewById(R.id.xm_tv_desc);
        bottomLayout = container.findViewById(R.id.xm_rl_bottom);
        voiceIcon = container.findViewById(R.id.xm_iv_voice_status);
        progressBar = container.findViewById(R.id.xm_reward_progressbar);
        labelIcon = container.findViewById(R.id.xm_iv_label);
        operationText = container.findViewById(R.id.xm_tv_operation);
        wifiTip = container.findViewById(R.id.xm_tv_wifi_tip);

        bottomLayout.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);

        nameText.setText(adData.getAdTitle());
        if (descText != null) {
            descText.setText(adData.getAdDesc());
        }

        ViewUtils.bindLabel(labelIcon, adData.getLabel());

        // Posted rather than run now, so attaching happens after the constructor and bindContent
        // have returned.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (exposureTracker != null) {
                    exposureTracker.attach(bottomLayout, shouldTrackExposure());
                }
            }
        });

        // 记录按下位置和容器尺寸，点击时上报
        this.container.setXMOnTouchListener(new XMContainer.TouchListener() {
            @Override
            public void onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is handled, so the up point copies the press point. A tap at
                // (120, 40) in a 720 x 200 container reports down and up as (120, 40), with width
                // 720 and height 200.
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    int downX = (int) motionEvent.getX();
                    int downY = (int) motionEvent.getY();
                    int width = view.getWidth();
                    int height = view.getHeight();

                    touchInfo.setDownX(downX);
                    touchInfo.setDownY(downY);

                    touchInfo.setUpX(downX);
                    touchInfo.setUpY(downY);

                    touchInfo.setWidth(width);
                    touchInfo.setHeight(height);
                }
            }
        });
    }

    /**
     * Overridable hook that is read when the tracker is attached.
     */
    public boolean shouldTrackExposure() {
        return true;
    }

    @Override
    public void attachTo(ViewGroup rootContainer) {
        rootContainer.removeAllViews();
        rootContainer.addView(container);
    }

    @Override
    public void updateProgress(int totalDuration, int currentPosition) {
        this.totalDuration = totalDuration;
        progressBar.setMax(totalDuration);
        progressBar.setProgress(totalDuration - currentPosition);
        progressBar.setVisibility(View.VISIBLE);

        // The music volume gives the sound state at the first call only; later calls keep the
        // state the user chose with the sound icon.
        AudioManager mAudioManager = (AudioManager) AdManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null && !voiceRead) {
            voiceOn = (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
            voiceRead = true;
        }

        updateVoice(voiceOn);
    }

    @Override
    public void show() {

    }

    @Override
    public void hideViews() {
        progressBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (wifiTip != null) {
            wifiTip.setVisibility(View.GONE);
        }
        if (voiceIcon != null) {
            voiceIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOperationText(String text) {
        operationText.setText(text);
    }

    /**
     * Takes the same units as updateProgress: with totalDuration 30 and progress 12 the bar shows
     * 18. Any negative value hides the bar instead.
     */
    @Override
    public void setProgress(int progress) {
        if (progress >= 0) {
            int current = totalDuration - progress;
            progressBar.setProgress(current);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExposed() {
        if (exposureTracker != null) {
            exposureTracker.start();
        }
    }

    @DrawableRes
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.xm_icon_enable_voice : R.drawable.xm_icon_mute_voice;
    }

    private void updateVoice(boolean voiceOn) {
        voiceIcon.setImageResource(getVoiceIconRes(voiceOn));
        if (listener != null) {
            listener.onVoiceChanged(voiceOn);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.xm_rl_bottom) {
            if (listener != null) {
                listener.onAdClick(touchInfo);
            }
        } else if (id == R.id.xm_iv_voice_status) {
            voiceOn = !voiceOn;
            updateVoice(voiceOn);
        }
        onViewClicked(view);
    }

    public void onViewClicked(View view) {
    }
}
