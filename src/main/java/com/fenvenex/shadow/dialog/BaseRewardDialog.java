/*
 * Base for reward dialogs. The constructor inflates the subclass layout, looks up the shared views
 * into DialogViews and registers the material view with AdTracker. Each show binds the config
 * data, starts the close countdown and the header animations, wires the double button to close,
 * then shows the dialog and notifies config.callback. Closing by button dismisses and then reports
 * onDialogClose, and countdown expiry dismisses and then reports onCountdownFinish, so
 * onDialogDismiss comes before either. The static isDialogShowing flag follows the last show or
 * dismiss across all instances.
 */
package com.fenvenex.shadow.dialog;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.fenvenex.shadow.tracker.AdTracker;
import com.fenvenex.shadow.mediation.display.info.MaterialMarker;
import com.fenvenex.shadow.mediation.source.MaterialSource;
import com.fenvenex.shadow.widget.AnimBaseMaterialView;
import com.fenvenex.shadow.widget.CountdownCallback;
import com.fenvenex.shadow.widget.CountdownCloseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励视频 dialog 基类
 */
public abstract class BaseRewardDialog extends Dialog implements AdDialog {


    /**
     * 当前是否有弹窗在展示
     */
    public static boolean isDialogShowing = false;

    /**
     * Starts true and is cleared the first time the window gains focus.
     */
    private boolean firstFocusPending = true;

    /**
     * Built in the constructor right after setContentView, because the view lookups need the
     * inflated content.
     */
    protected DialogViews views;

    /**
     * Assigned only after initViews has run, so an initViews override sees it as null.
     */
    protected RewardConfig config;

    /**
     * Null when the dialog is shown without mediation material.
     */
    private MaterialSource mediationSource;

    public BaseRewardDialog(RewardConfig config, MaterialSource materialSource) {
        // getLayoutId is called here before the subclass constructor body runs, so an override
        // must not depend on subclass fields.
        super(config.activity, R.style.AdvRewardDialog);
        View contentView = LayoutInflater.from(config.activity).inflate(getLayoutId(), null);
        setContentView(contentView);
        this.mediationSource = materialSource;
        this.views = new DialogViews(this);

        initViews();
        // Uses the config parameter because the config field is not yet assigned at this point.
        AdTracker.track(views.materialView, config.renderConfig);

        this.config = config;
        configureWindow();
    }

    /**
     * Runs last in the constructor and can be overridden. By default neither the back key nor a
     * touch outside closes the dialog.
     */
    protected void configureWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected void initViews() {

    }

    @Override
    public MaterialMarker getDisplayView() {
        return views.materialView;
    }

    @Override
    public void show() {
        // Binding runs on every show, so showing again reapplies the config and restarts the
        // countdown and animations.
        views.bindData(this, config);
        applyBackground();
        bindCloseListener();
        super.show();
        // Set only after super.show returns, so it stays false if the platform call throws.
        isDialogShowing = true;
        if (config.callback != null) {
            config.callback.onDialogShow(this);
        }
    }

    @Override
    public void dismiss() {
        // Both the countdown and the close button end up here, so onDialogDismiss is reported for
        // either path.
        super.dismiss();
        isDialogShowing = false;
        if (config.callback != null) {
            config.callback.onDialogDismiss(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocusPending) {
            firstFocusPending = false;
        }
        // release runs on every focus gain, not only the first, so the source sees it again
        // whenever focus comes back.
        if (hasFocus && mediationSource != null) {
            mediationSource.release();
        }
    }

    protected void applyBackground() {
        if (views.contentLayout != null) {
            // A failure while setting the background is ignored, and the layout keeps its own
            // background.
            try {
                views.contentLayout.setBackgroundResource(R.drawable.shape_black_bg);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Package-private, so only subclasses in this package can supply the layout.
     */
    abstract int getLayoutId();

    /**
     * Subclasses can override this. By default it closes the dialog and reports onDialogClose.
     */
    protected void onCloseClick() {
        dismissWithCallback();
    }

    private void bindCloseListener() {
        // Layouts without the double button get no close handler here; with one, a click closes
        // the dialog through onCloseClick.
        if (views.doubleLayout == null) {
            return;
        }
        views.doubleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
    }

    /**
     * onDialogDismiss is reported from inside dismiss, so listeners see it before onDialogClose.
     */
    protected void dismissWithCallback() {
        dismiss();
        if (config.callback != null) {
            config.callback.onDialogClose(this);
        }
    }

    /**
     * One reward line for the description text: a display name and an amount.
     */
    static class PropItem {
        String name;
        int amount;

        PropItem(String name, int amount) {
            this.name = name;
            this.amount = amount;
        }
    }

    /**
     * Holds the views shared by reward layouts; each field is null when the inflated layout has no
     * view with that id.
     */
    public static class DialogViews {

        public ImageView headerBg;
        public CountdownCloseView closeView;
        public TextView descText;
        public LinearLayout doubleLayout;
        public ImageView doubleIcon;
        public TextView doubleText;
        public TextView goldsTip;
        public ImageView headerIcon;
        public AnimBaseMaterialView materialView;
        public ImageView starView;
        public ViewGroup rootView;
        public RelativeLayout contentLayout;

        private DialogViews(Dialog dialog) {
            headerBg = dialog.findViewById(R.id.adv_header_bg);
            closeView = dialog.findViewById(R.id.adv_header_close);
            descText = dialog.findViewById(R.id.adv_header_desc);
            doubleLayout = dialog.findViewById(R.id.adv_double_ll);
            doubleIcon = dialog.findViewById(R.id.adv_double_icon);
            doubleText = dialog.findViewById(R.id.adv_double_text);
            goldsTip = dialog.findViewById(R.id.adv_header_golds_tip);
            headerIcon = dialog.findViewById(R.id.adv_header_icon);
            materialView = dialog.findViewById(R.id.adv_material_view);
            starView = dialog.findViewById(R.id.adv_star_view);
            rootView = dialog.findViewById(R.id.adv_root_view);
            contentLayout = dialog.findViewById(R.id.content);
        }

        /**
         * 各个视图的通用绑定方法
         */
        public void bindData(final Dialog dialog, final RewardConfig config) {
            // Without a material source the material view is hidden, leaving only the reward
            // content.
            if (!config.hasMediation) {
                materialView.setVisibility(View.GONE);
            }
            if (descText != null) {
                bindDescText(descText, config);
            }
            if (doubleLayout != null) {
                // Reward types 1 and 3 hide the button, but its icon and background are still set
                // below.
                if (config.rewardType == 3
                        || config.rewardType == 1) {
                    // 这两种奖励类型不展示翻倍按钮
                    doubleLayout.setVisibility(View.GONE);
                } else {
                    // An empty doubleText keeps the text that comes from the layout.
                    if (!TextUtils.isEmpty(config.doubleText)) {
                        doubleText.setText(config.doubleText);
                    }
                }
                doubleIcon.setBackgroundResource(R.drawable.reward_double_video_icon);
                doubleLayout.setBackgroundResource(R.drawable.reward_double_btn);
            }
            if (headerIcon != null) {
                bindIcon(headerIcon, config);
            }
            if (closeView != null) {
                // The countdown drives the auto-close: at zero the dialog is dismissed, and then
                // onCountdownFinish is reported with the same dialog.
                closeView.startCountdown(config.countdownSeconds, new CountdownCallback() {
                    @Override
                    public void onCountdownStart() {
                        // 开始倒计时
                        if (config.callback != null) {
                            config.callback.onCountdownStart(dialog);
                        }
                    }

                    @Override
                    public void onCountdownTick(int remainingSeconds) {
                    }

                    @Override
                    public void onCountdownFinish() {
                        // 倒计时结束，自动关闭弹窗
                        dialog.dismiss();
                        if (config.callback != null) {
                            config.callback.onCountdownFinish(dialog);
                        }
                    }
                });
            }
            if (headerBg != null) {
                // The header background turns once every seven seconds, at constant speed and
                // without end.
                headerBg.setImageResource(R.drawable.reward_back_anim);
                startRotation(headerBg);
            }
            if (starView != null) {
                starView.setBackgroundResource(R.drawable.reward_skinning_star1);
                startScaleIn(starView);
            }
        }

        /**
         * A custom description wins unless the scene is bigcheckin. That scene always builds its
         * text from the reward amounts, using its own string resources.
         */
        private void bindDescText(TextView descText, RewardConfig config) {
            // 优先使用自定义描述
            if (!TextUtils.isEmpty(config.description) && !"bigcheckin".equals(config.scene)) {
                descText.setText(config.description);
                return;
            }
            // 收集所有有效的道具
            List<PropItem> propItems = buildPropItems(config);
            // With no positive amounts the layout's existing text is kept.
            if (propItems.isEmpty()) {
                return;
            }
            // Format arguments are amount then name. For 100 gold and 5 beans the two-item string
            // gets 100, the gold name, 5, the bean name. A third item is never shown.
            if (propItems.size() == 1) {
                descText.setText(Html.fromHtml(String.format(StringUtils.getStringRes(
                        "bigcheckin".equals(config.scene) ? R.string.dialog_checkin_props_one : R.string.dialog_props_one),
                        propItems.get(0).amount, propItems.get(0).name)));
            } else if (propItems.size() >= 2) {
                descText.setText(Html.fromHtml(String.format(StringUtils.getStringRes(
                        "bigcheckin".equals(config.scene) ? R.string.dialog_checkin_props_two : R.string.dialog_props_two),
                        propItems.get(0).amount, propItems.get(0).name, propItems.get(1).amount, propItems.get(1).name)));
            }
        }

        /**
         * The order is fixed as gold, bean, peach, and only amounts above zero are included. With
         * gold 0, bean 5 and peach 2, the list is bean then peach.
         */
        private List<PropItem> buildPropItems(RewardConfig config) {
            List<PropItem> list = new ArrayList<>();
            if (config.goldAmount > 0) {
                list.add(new PropItem(StringUtils.getStringRes(R.string.props_gold), config.goldAmount));
            }
            if (config.beanAmount > 0) {
                list.add(new PropItem(StringUtils.getStringRes(R.string.props_bean), config.beanAmount));
            }
            if (config.peachAmount > 0) {
                list.add(new PropItem(StringUtils.getStringRes(R.string.props_peach), config.peachAmount));
            }
            return list;
        }


        private void bindIcon(ImageView headerIcon, RewardConfig config) {
            // A fallback resource is set right after the load call whether or not a URL was given.
            // iconType 1 picks one icon, and any other value picks the gold icon.
            String iconUrl = config.iconUrl;
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.load(config.activity, headerIcon, iconUrl);
            }
            if (config.iconType == 1) {
                headerIcon.setImageResource(R.drawable.tl_reward_icon);
            } else {
                // 默认金币图标
                headerIcon.setImageResource(R.drawable.gold_dia_reward_icon);
            }
        }

        private void startRotation(ImageView headerBg) {
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(7000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            headerBg.startAnimation(rotateAnimation); // 开始执行动画
        }

        private void startScaleIn(ImageView starView) {
            // Scales from zero to full size around the centre after a 300 ms delay and over 600
            // ms; overshoot tension 2 makes it bounce past full size before settling.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(600);
            scaleAnimation.setStartOffset(300);
            scaleAnimation.setInterpolator(new OvershootInterpolator(2.0f));
            starView.startAnimation(scaleAnimation); // 开始执行动画
        }
    }
}
