package com.pelraria.common.view.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.lib.common.util.ScreenUtils;
import com.fenvenex.mediation.R;

/**
 * A title bar that inflates a fixed child layout into itself. It exposes setters and getters for
 * the title, two left buttons, a right-hand area with an image and text, a dot icon and a
 * status-bar strip. Every constructor runs init, which finds the child views once and hooks the
 * clickable ones to one shared listener. That listener routes each tap by view id to whichever of
 * four single-slot callbacks has been set. Background setters on the bar are redirected to an
 * inner background view, and most view setters return quietly when their child view was not found.
 */
public class TitleBar extends RelativeLayout {

    private LeftSecondClickListener leftSecondListener;
    private LeftClickListener leftListener;
    private RightClickListener rightListener;
    private RightDotClickListener rightDotListener;

    private Context context;
    private RelativeLayout titleBarLayout;
    private FrameLayout statusBarBackground;

    private View titleBarBackground;
    private ImageView leftButton,leftSecondButton, rightImageButton, rightDotImage;
    private TextView titleText,rightButtonText,dotNumberText;
    private LinearLayout rightLayout;
    private FrameLayout contentFrame;
    private RelativeLayout messageLayout;
    private View bottomDivider;
    //占位View
    private View placeholderView;


    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        // Called from every constructor, so each view lookup happens once. The shared
        // clickListener is already assigned here, because field initialisers run before the rest
        // of a constructor body.
        this.context = context;
        // Passing this with attach set to true puts the inflated layout inside the TitleBar. The
        // returned view is the TitleBar itself, so the lookups search its new children.
        View view = LayoutInflater.from(this.context).inflate(com.drarelin.cy.kantu.android.R.layout.widget_title_bar, this, true);
        statusBarBackground = view.findViewById(com.drarelin.cy.kantu.android.R.id.f_custom_statusBarBg);
        placeholderView = view.findViewById(R.id.view_placeholder);
        titleBarLayout = view.findViewById(R.id.rl_titleBarWidget_titleBar);
        titleBarBackground = view.findViewById(R.id.v_titleBarWidget_titleBarBg);
        leftButton = view.findViewById(R.id.imgBtn_titleBarWidget_leftImgBtn);
        // The two left buttons, the right layout and the dot image all share clickListener, which
        // tells them apart by id.
        leftButton.setOnClickListener(clickListener);
        leftSecondButton = view.findViewById(R.id.iv_titleBarWidget_leftSecondBtn);
        leftSecondButton.setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.tv_titleBarWidget_titelText);
        // The title starts in a fixed colour resource; setTitelTextColor or
        // setContentTitleTextColor override it.
        titleText.setTextColor(getResources().getColor(com.pelraria.business.R.color.color_914E00));
        rightLayout = view.findViewById(R.id.ll_widgetTitleBar_right);
        contentFrame = view.findViewById(com.drarelin.cy.kantu.android.R.id.fl_content);
        // The right listener sits on the whole right-hand layout, not on the image or text inside
        // it.
        rightLayout.setOnClickListener(clickListener);
        rightImageButton = view.findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn);
        rightButtonText = view.findViewById(R.id.tv_titleBarWidget_rightBtn);
        dotNumberText = view.findViewById(R.id.tv_titleBarWidget_dot_number);
        rightDotImage = view.findViewById(R.id.iv_titleBarWidget_dot_img);
        messageLayout = view.findViewById(R.id.rl_titleBarWidget_message);
        rightDotImage.setOnClickListener(clickListener);
        bottomDivider = view.findViewById(R.id.v_titleBarWidget_bottomDivider);
        // On screens 480px wide or less, the title and the right text get fixed pixel sizes,
        // computed from sp when the bar is created.
        if(ScreenUtils.getScreenWidth(this.context) <= 480) {
            // spToPx(10) at scaledDensity 1.5 gives 15, which setTextSize takes as pixels.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(10));
            // 9sp at scaledDensity 1.5 gives 13.5 + 0.5, which truncates to 14px.
            rightButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(9));
        }
    }

    /**
     * 获取标题栏右边按钮TextView
     */
    public TextView getmRightBtnTv(){
        return rightButtonText;
    }

    /**
     * 设置标题栏右边按钮TextView 字体大小
     */
    public void setRightTextSize(int size){
        // setTextSize(int) is read as sp, unlike the pixel sizes applied in init.
        rightButtonText.setTextSize(size);
    }

    /**
     * 设置标题栏右边布局排列方向,HORIZONTAL or VERTICAL
     */
    public void setRightLlOrientation(int value){
        rightLayout.setOrientation(value);
        rightLayout.invalidate();
    }

    /**
     * 设置标题栏图片是否显示,（GONE隐藏or VISIBLE 显示）
     */
    public void setRightImgBtnVisibility(int value){
        rightImageButton.setVisibility(value);
    }

    /**
     * 设置标题栏标题是否显示,（GONE隐藏or VISIBLE 显示）
     */
    public void setTitleVisibility(int value){
        titleText.setVisibility(value);
    }

    /**
     * 设置标题栏右边按钮是否显示,（GONE隐藏or VISIBLE 显示）
     */
    public void setRightBtnTvVisibility(int value){
        rightButtonText.setVisibility(value);
    }


    /**
     * 设置状态栏背景颜色
     */
    public void setCustomStatusBarColor(@ColorInt int color){
        // Returns quietly when the layout had no status-bar background view.
        if(statusBarBackground==null){
            return;
        }
        statusBarBackground.setBackgroundColor(color);
    }

    /**
     * Takes a drawable or colour resource id, not a colour value.
     */
    public void setCustomStatusBarResource(int color){
        if(statusBarBackground==null){
            return;
        }
        statusBarBackground.setBackgroundResource(color);
    }

    /**
     * 统一设置所有的父容器的下的资源
     */
    @Override
    public void setBackgroundResource(int drawable){
        // Before init has found the inner background view, or if the layout lacks it, the call
        // falls back to the TitleBar's own background. After that only the inner view changes, and
        // the status-bar strip is left alone.
        if(titleBarBackground == null){
            super.setBackgroundResource(drawable);
            return;
        }
        titleBarBackground.setBackgroundResource(drawable);
    }

    @Override
    public void setBackgroundColor(@ColorInt int drawable){
        if(titleBarBackground == null){
            super.setBackgroundColor(drawable);
            return;
        }
        titleBarBackground.setBackgroundColor(drawable);
    }

    /**
     * 获取标题栏父容器内容背景布局
     */
    public View getTitleBarBackgroundView(){
        return titleBarBackground;
    }

    /**
     * 获取状态栏背景控件，为设置其他属性
     */
    public View getStatusBarBackgroundView(){
        return statusBarBackground;
    }






    public void setLeftImgBtnImg(int img){
        if(leftButton==null){
            return;
        }
        leftButton.setImageResource(img);
    }


    public void setRightDotImg(int img){
        if(rightDotImage==null){
            return;
        }
        rightDotImage.setImageResource(img);
    }

    /**
     * Size is in sp, since TextView.setTextSize(float) uses that unit.
     */
    public void setTitleTextSize(float size){
        if(titleText==null){
            return;
        }
        titleText.setTextSize(size);
    }

    public void setTitelText(String text){
        if(titleText==null){
            return;
        }
        titleText.setText(text);
    }

    /**
     * Takes a colour value; setContentTitleTextColor below takes a colour resource id instead.
     */
    public void setTitelTextColor(int color){
        if(titleText==null){
            return;
        }
        titleText.setTextColor(color);
    }

    public void setContentTitleTextColor(int color){
        if(titleText==null){
            return;
        }
        // The id is resolved through getResources().getColor, which throws if no such colour
        // resource exists.
        titleText.setTextColor(getResources().getColor(color));
    }

    public View getTitleText() {
        return titleText;
    }

    public View getRightDotImg() {
        return rightDotImage;
    }

    public View getRightDotNumber() {
        return dotNumberText;
    }

    public void setRightImgBtn(int img){
        if(rightImageButton==null){
            return;
        }
        rightImageButton.setImageResource(img);
    }

    public void setRightBtnText(String text){
        if(rightButtonText==null){
            return;
        }
        rightButtonText.setText(text);
    }

    public void setRightBtnTextColor(@ColorInt int color){
        if(rightButtonText==null){
            return;
        }
        rightButtonText.setTextColor(color);
    }
    /**
     * Resource-id variant of setRightBtnTextColor.
     */
    public void setRightTextColor(int color){
        if(rightButtonText==null){
            return;
        }
        rightButtonText.setTextColor(getResources().getColor(color));
    }
    public void setRightBtnBackgroundResource(int rsid){
        if(rightButtonText==null){
            return;
        }
        rightButtonText.setBackgroundResource(rsid);
    }

    public void setLeftBtnVisible(boolean visible){
        if (leftButton == null) {
            return;
        }
        // Hiding uses GONE, so the button takes no space in the layout.
        if (visible) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    public void setLeftSecondBtnVisible(boolean visible){
        if (leftSecondButton == null) {
            return;
        }
        if (visible) {
            leftSecondButton.setVisibility(View.VISIBLE);
        } else {
            leftSecondButton.setVisibility(View.GONE);
        }
    }

    public void setLeftSecondBtnImg(int img){
        if(leftSecondButton==null){
            return;
        }
        leftSecondButton.setImageResource(img);
    }

    /**
     * 设置左边按钮点击时间
     */
    public void setLeftBtnOnClickListener(LeftClickListener listener){
        // Each button holds one listener; a later call replaces it and null stops callbacks.
        this.leftListener = listener;
    }


    public void setLeftSecondBtnOnClickListener(LeftSecondClickListener listener){
        this.leftSecondListener = listener;
    }

    /**
     * 设置右边按钮点击事件
     */
    public void setRightBtnOnClickListener(RightClickListener listener){
        this.rightListener = listener;
    }

    /**
     * 设置右边图标点击事件
     */
    public void setRightDotOnClickListener(RightDotClickListener listener){
        this.rightDotListener = listener;
    }

    //处理各种点击事件
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id to the matching callback; unset callbacks and unknown ids are
            // ignored.
            switch (v.getId()) {
                case R.id.imgBtn_titleBarWidget_leftImgBtn:
                    if (leftListener != null) {
                        leftListener.onClick();
                    }
                    break;
                case R.id.iv_titleBarWidget_leftSecondBtn:
                    if (leftSecondListener != null) {
                        leftSecondListener.onClick();
                    }
                    break;
                case R.id.ll_widgetTitleBar_right:
                    if (rightListener != null) {
                        rightListener.onClick();
                    }
                    break;
               case R.id.iv_titleBarWidget_dot_img:
                   if (rightDotListener != null) {
                       rightDotListener.onClick();
                   }
                   break;
                default:
                    break;
            }
        }
    };

    /**
     * Four separate no-argument callbacks, one per clickable area.
     */
    public interface RightDotClickListener {
        void onClick();
    }
    public interface RightClickListener {
        void onClick();
    }

    public interface LeftSecondClickListener {
        void onClick();
    }
    public interface LeftClickListener {
        void onClick();
    }

    private int spToPx(float spValue) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10sp at scaledDensity 2.75
        // is 27.5, and 28.0 truncates to 28.
        return (int) (spValue * scale + 0.5f);
    }
}
