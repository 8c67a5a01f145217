package com.fenvenex.xm.view.tail;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.widget.XMContainer;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.util.DownloadAnimator;
import com.fenvenex.xm.util.ViewUtils;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.RatingView;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.StateListener;

/**
 * 尾帧对话框基类
 */
public abstract class TailDialogBase implements View.OnClickListener, StateListener, MessageView {

    /**
     * 根布局
     */
    protected XMContainer container;
    /**
     * 上下文
     */
    protected Activity activity;
    /**
     * 广告点击回调
     */
    private DialogBinder clickListener;

    /**
     * 广告数据
     */
    protected AdData adInfo;
    /**
     * icon
     */
    private ImageView iconView;
    /**
     * 评论数
     */
    private TextView peopleNumView;
    /**
     * 内容描述
     */
    private TextView descView;
    /**
     * 分值View
     */
    private RatingView ratingView;
    /**
     * 广告按钮
     */
    private TextView operationView;
    /**
     * 尾帧对话框
     */
    private TailDialog dialog;
    /**
     * 触摸点信息
     */
    private TouchInfo touchInfo = new TouchInfo();
    /**
     * 下载动画
     */
    private DownloadAnimator animator;
    /**
     * 背景容器
     */
    protected LinearLayout bgLayout;
    /**
     * 下载区容器
     */
    protected View downloadView;
    protected ImageView endImage;

    private final boolean fullScreen;

    /**
     * 构造方法
     *
     * @param activity      上下文
     * @param adInfo        当前加载的广告
     * @param clickListener 广告点击回调
     */
    public TailDialogBase(Activity activity, AdData adInfo, boolean fullScreen, DialogBinder clickListener) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.fullScreen = fullScreen;
        this.clickListener = clickListener;
    }

    public TailDialogBase(Activity activity, AdData adInfo, DialogBinder clickListener) {
        this(activity, adInfo, false, clickListener);
    }

    @Override
    public void show() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        container = (XMContainer) inflater.inflate(getLayoutId(), null);
        iconView = container.findViewById(R.id.xm_iv_icon);
        peopleNumView = container.findViewById(R.id.xm_tv_people_num);
        descView = container.findViewById(R.id.xm_tv_desc);
        ratingView = container.findViewById(R.id.xm_rs_starts);
        bgLayout = container.findViewById(R.id.xm_ll_bg);
        downloadView = container.findViewById(R.id.xm_ll_download);
        endImage = container.findViewById(R.id.xm_iv_end_image);
        TextView titleView = container.findViewById(R.id.xm_tv_title);
        ImageView labelView = container.findViewById(R.id.xm_iv_label);
        container.findViewById(R.id.xm_ll_root).setOnClickListener(this);
        container.findViewById(R.id.xm_iv_close).setOnClickListener(this);
        operationView = container.findViewById(R.id.xm_tv_operation);
        View closeFakeView = container.findViewById(R.id.xm_iv_close_fake);

        if (closeFakeView != null && adInfo.isFakeCloseEnabled()) {
            closeFakeView.setOnClickListener(this);
        } else {
            ViewUtils.setVisibility(closeFakeView, View.GONE);
        }
        descView.setText(adInfo.getAdDesc());
        AdManager.getInstance().display(activity, iconView, adInfo.getIconUrl());
        ViewUtils.setVisibility(labelView, adInfo.getLabelVisibility());
        titleView.setText(adInfo.getAdTitle());
        peopleNumView.setText(adInfo.getDownloadCount() + "");
        ratingView.setRating("5", adInfo.getRating() + "");

        container.setXMOnTouchListener(new XMContainer.TouchListener() {
            @Override
            public void onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int width = view.getWidth();
                    int height = view.getHeight();
                    touchInfo.setDownX(x);
                    touchInfo.setDownY(y);
                    touchInfo.setUpX(x);
                    touchInfo.setUpY(y);
                    touchInfo.setWidth(width);
                    touchInfo.setHeight(height);
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    touchInfo.setUpX(x);
                    touchInfo.setUpY(y);
                }
            }
        });

        setupContent();

        dialog = new TailDialog(activity, fullScreen ? R.style.XMDialogStyleLight : R.style.XMDialogStyleLight);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // 禁止点击外部关闭
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(this);
        dialog.show();
    }

    /**
     * 显示跳过按钮
     */
    protected void showSkipButton() {
        View closeFakeView = container.findViewById(R.id.xm_iv_close_fake);

        if (closeFakeView != null && adInfo.isFakeCloseEnabled()){
            closeFakeView.setVisibility(View.VISIBLE);
            closeFakeView.setOnClickListener(this);
        } else {
            ViewUtils.setVisibility(closeFakeView, View.INVISIBLE);
        }
    }

    protected abstract void setupContent();

    protected abstract int getLayoutId();

    @Override
    public void setText(String s) {
        operationView.setText(s);
    }

    @Override
    public void onClick(View view) {
        if (shouldIgnoreClick(view)) {
            return;
        }
        if (view.getId() == R.id.xm_iv_close) {
            dialog.dismiss();
            clickListener.onClose();
        } else {
            clickListener.onAdClick(touchInfo);
        }
    }

    @Override
    public void onStart() {
        if (animator == null) {
            animator = new DownloadAnimator();
            animator.attach(downloadView);
        }
    }

    @Override
    public void onEnd() {
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * 是否需要忽略点击事件，默认不忽略任何点击事件
     *
     * @param view 点击目标view
     * @return true为需要忽略
     */
    protected boolean shouldIgnoreClick(View view) {
        return false;
    }
}
