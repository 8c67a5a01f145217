/*
 * Base activity that wires shared setup into the lifecycle: an optional status bar style and
 * analytics before super.onCreate, registration in ActivityRegistry, and a loading dialog that is
 * dismissed on destroy. The resume and pause callbacks bracket a stay-time measurement that is
 * recorded when it is at least one second. It also overrides startActivity and finish to apply
 * slide transitions that can each be switched off for a single call. Its hook methods, inherited
 * from SwipeBackBySystemActivity, decide which of these features run.
 */
package com.pelraria.business.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelraria.business.R;
import com.pelraria.business.display.AnalyticsManager;
import com.pelraria.business.app.b.ViewRevealHelper;
import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.common.toast.custom.CustomToast;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.statistics.ActivityCodeMap;
import com.pelraria.business.report.EventRecorder;
import com.pelraria.lib.common.util.StatusBarUtil;

public class BaseActivity extends SwipeBackBySystemActivity {
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;
    protected Activity hostActivity;
    /**
     * One-shot flag: the next startActivity or hideThenShowContent clears it after using it.
     */
    public boolean slideExitPending = false; // 为true时下一次startActivity使用反向动画，hideThenShowContent会先隐藏再显示内容
    private boolean animateEnter = true;
    private boolean animateExit = true;
    /**
     * Set in onCreate and in each onResume; reportPageStay measures from here.
     */
    private long resumeTimeMillis;
    private PermissionCallback permissionCallback;
    private LoadingDialog loadingDialog; //转圈等待Dialog

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Done before super.onCreate so the window flags are set before any content view is
        // attached.
        if (isStatusBarEnabled()) {
            StatusBarUtil.applyStatusBar(this, true, isStatusBarTranslucent(), isStatusBarDarkText());
        }
        if (isTrackingEnabled()) {
            initAnalytics();
        }

        super.onCreate(savedInstanceState);
        hostActivity = this;
        resumeTimeMillis = System.currentTimeMillis();
        ActivityRegistry.register(this);
    }

    private void initAnalytics() {
        try {
            AnalyticsManager.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the first child of android.R.id.content and shows it again when the reveal helper
     * reports onFinish. If slideExitPending is false it does nothing.
     */
    protected void hideThenShowContent() {
        if (slideExitPending) {
            Window window = getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            ViewGroup rootView = decorView.findViewById(android.R.id.content);
            final View contentView = rootView.getChildAt(0);
            contentView.setVisibility(View.GONE); //这个控件先隐藏
            ViewRevealHelper helper = new ViewRevealHelper(this);
            helper.start(new ViewRevealHelper.RevealCallback() {
                @Override
                public void onFinish() {
                    contentView.setVisibility(View.VISIBLE);
                }
            });
            slideExitPending = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportPageStay();
        resumed = false;
    }

    public void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * The dialog is created once and reused; the cancelable flag is reapplied on every call. Does
     * nothing while the activity is finishing or destroyed.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (isFinishingOrDestroyed()) {
            return;
        }

        try {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogFactory.createProgressDialog(BaseActivity.this);
            }
            loadingDialog.setCancelable(cancelable);

            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            // The field is cleared only when the dialog was showing, so a dialog that is not
            // showing is kept for reuse.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: resumed at 10 000 ms and paused at 12 500 ms records 2500 ms; a stay of 800 ms is
     * dropped. An empty page name or the string "null" is reported as "other".
     */
    protected void reportPageStay() {
        String curPage = getPageName();
        if (TextUtils.isEmpty(curPage) || "null".equals(curPage)) {
            curPage = "other";
        }
        long startTime = getResumeTime();
        if (startTime > 0) {
            long stayMillis = System.currentTimeMillis() - startTime;
            if (stayMillis >= 1000) {
                EventRecorder.recordEvent(curPage, getReportExtra(), stayMillis);
            }
        }
    }

    /**
     * 可自由设定动画效果的startActivity。
     * @param intent    待启动的Activity
     * @param useAnim   true则使用默认动画
     */
    public void startActivityAnimated(Intent intent, boolean useAnim) {
        // Applies to the next startActivity only, which resets animateEnter to true afterwards.
        animateEnter = useAnim;
        startActivity(intent);
    }

    /**
     * 重写startActivity，供调用方使用。
     * @param intent    待启动的Activity
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (slideExitPending) {
            // overridePendingTransition has to follow super.startActivity to apply to that
            // transition. A pending slideExit takes priority and uses the reverse (back-style)
            // animation.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            slideExitPending = false;
        } else if (animateEnter) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        animateEnter = true;
    }

    /**
     * 可自由设定动画效果的finish。
     * @param useAnim   true则使用默认动画
     */
    public void finishWithAnimation(boolean useAnim) {
        // Applies to the next finish only, which resets animateExit to true.
        animateExit = useAnim;
        finish();
    }

    /**
     * 重写finish。供调用方使用。
     */
    @Override
    public void finish() {
        // Pending custom toasts are cancelled before the activity leaves.
        CustomToast.cancelAll();
        super.finish();
        if (animateExit) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        animateExit = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        ActivityRegistry.unregister(BaseActivity.this);
    }

    @Override
    public Resources getResources() {
        try {
            Resources res = super.getResources();
            // Any font scale other than 1 is replaced by a default configuration, so the system
            // font size setting does not resize this activity's text. On an exception it returns
            // the plain resources.
            if (res.getConfiguration().fontScale != 1) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getResources();
    }

    /**
     * 当前页面名称，用于停留时长统计。
     * @return String对象，即当前Activity要做为page的名称。
     */
    protected String getPageName() {
        // Maps the simple class name to a page code; subclasses can override this to report under
        // another name.
        return ActivityCodeMap.getCode(this, getClass().getSimpleName());
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is used for one result only and is then cleared; requestCode and
        // permissions are not passed on, only grantResults.
        if (permissionCallback != null) {
            PermissionManager.getInstance().onRequestPermissionsResult(grantResults, permissionCallback);
            permissionCallback = null;
        }
    }

    protected long getResumeTime() {
        return resumeTimeMillis;
    }

    public boolean isFinishingOrDestroyed() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so below that only isFinishing is
        // checked.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    protected String getReportExtra() {
        // Default extra is the literal string "null"; subclasses override it to attach page
        // details to the stay-time record.
        return "null";
    }
}
