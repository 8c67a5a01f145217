/*
 * Activity base that can wrap the layout passed to setContentView(int) in a
 * CustomSlidingPaneLayout, so dragging the content to the right closes the activity. The wrapper
 * puts an empty left pane under a white content pane. A slide past one third, or a fully opened
 * pane, calls finish. The protected hooks all return false, so subclasses switch on swipe-back,
 * the status bar styling, and tracking by overriding them.
 */
package com.pelraria.business.app.base;

import androidx.fragment.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.business.R;

import java.lang.reflect.Field;

/**
 * 实现系统滑动退出Activity
 */
public class SwipeBackBySystemActivity extends FragmentActivity implements
        SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.SwipeLockListener {

    /**
     * 方法的作用：用可侧滑的容器包裹界面View
     * @param contentView  存放要设置的界面View
     * @return 返回管理滑动容器
     */
    private View wrapWithSwipeLayout(View contentView) {
        // The activity acts as the lock listener, so isSwipeDisabled decides whether touches can
        // start the drag.
        CustomSlidingPaneLayout slidingPaneLayout = new CustomSlidingPaneLayout(this);
        slidingPaneLayout.setListener(this);
        // 通过反射把 mOverhangSize 设为0
        try {
            // Accesses a private SlidingPaneLayout field by name; if the field is absent, the
            // error is printed and the default overhang stays.
            Field overhangField = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangField.setAccessible(true);
            overhangField.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPaneLayout.setPanelSlideListener(this);
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        // 加入左侧占位控件
        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Index 0 is the pane revealed underneath; index 1 is the pane the user drags.
        slidingPaneLayout.addView(leftView, 0);

        // 设置Activity背景色
        contentView.setBackgroundColor(getResources().getColor(android.R.color.white));
        slidingPaneLayout.addView(contentView, 1);
        return slidingPaneLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload wraps; setContentView(View) passes through unwrapped.
        if(isSwipeBackEnabled()) {
            View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            super.setContentView(wrapWithSwipeLayout(contentView));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // Example: on a 1080 px wide pane, an offset above about 0.333 (past roughly 360 px)
        // finishes without waiting for onPanelOpened. Later slide events can call finish again.
        if (slideOffset > 1f/3f) {
            onPanelOpened(view);
        }
    }

    @Override
    public void onPanelOpened(View view) {
        // 侧滑打开即关闭当前Activity，并覆盖退出动画
        finish();
        // Called after finish so this fade-free exit replaces any transition finish set.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelClosed(View view) {
        // 不处理这个case
    }

    @Override
    public boolean isSwipeDisabled() {
        // Returning false lets swipes start; override to block them.
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isStatusBarEnabled() {
        return false;
    }

    protected boolean isStatusBarDarkText() {
        return false;
    }

    protected boolean isTrackingEnabled() {
        return false;
    }

    protected boolean isStatusBarTranslucent() { return false; }
}
