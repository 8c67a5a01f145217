package com.fenvenex.shadow.dialog;

import android.app.Activity;

import com.fenvenex.shadow.mediation.display.RenderConfig;

/**
 * What a reward dialog shows and whom it tells (RewardDialogLauncher#showRewardDialog).
 */
public class RewardConfig {
    /** The screen the dialog shows over. */
    public Activity activity;
    /**
     * The render settings the dialog's material view is drawn with.
     */
    public RenderConfig renderConfig;
    public DialogListener callback;
    /** Set by the launcher: whether an ad's material is bound into the dialog. */
    public boolean hasMediation;

    /** 1 and 3 show no double button. */
    public int rewardType;
    /** The double button's text; null keeps the layout's. */
    public String doubleText;
    /** Seconds until the dialog closes itself. */
    public int countdownSeconds;
    /** A text of its own instead of the amounts. */
    public String description;
    /** Where the reward comes from; "bigcheckin" is the daily sign-in. */
    public String scene;

    public int goldAmount;
    public int beanAmount;
    public int peachAmount;
    public String iconUrl;
    /** 1 shows the TL icon, any other the gold one. */
    public int iconType;
}
