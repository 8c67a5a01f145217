/*
 * Hosts either a web page or an HTML string in a CommonWebView with no title bar, showing only a
 * close button pushed below the status bar. onCreate runs readIntent, then setupFromIntent, then
 * bindViews, and only then loads, so each step sees fields the step before has set. The inner
 * PageClient and ProgressChromeClient drive the progress bar or preloading view and the error
 * layout, then forward events to optional listeners supplied through the create* hooks. It
 * observes EventDispatcher until onDestroy. One event type clears the web view two seconds later,
 * and only if the activity is not resumed at that moment.
 */
package com.pelraria.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.busniess.nativeh5.webclient.H5ChromeCallback;
import com.pelraria.busniess.nativeh5.webclient.H5ClientCallback;
import com.pelraria.busniess.nativeh5.webclient.WebViewConfig;
import com.pelraria.busniess.nativeh5.view.widget.CommonWebView;
import com.pelraria.busniess.nativeh5.view.widget.CommonChromeClient;
import com.pelraria.busniess.nativeh5.view.widget.CommonWebViewClient;
import com.pelraria.lib.common.util.NetworkTypeUtils;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.util.KeyboardUtils;
import com.pelraria.lib.common.util.ThreadUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.drarelin.cy.kantu.android.R;

import java.util.Observable;
import java.util.Observer;

public class NoTitleH5Activity extends BaseActivity implements Observer {
    private LinearLayout webViewContainer;
    protected CommonWebView webView;
    private ProgressBar progressBar;
    /**
     * Looked up in setupFromIntent; it closes the activity, or is hidden when default_back is
     * false.
     */
    private View closeButton;
    protected RelativeLayout errorLayout;
    protected LinearLayout loadingCircleLayout;
    protected ScrollView loadingScroll;
    protected ImageView loadingImage;
    /**
     * Null unless a subclass overrides createPageListener; PageClient checks it before each
     * forward.
     */
    private H5ClientCallback pageListener;
    private H5ChromeCallback chromeListener;
    private CommonChromeClient chromeClient;
    private CommonWebViewClient webClient;
    protected String url;
    protected String from;
    protected boolean hideTitleLeft;
    private String html;
    private String title;
    private boolean hideTitle;
    private boolean showShareButton;
    /**
     * True selects the preloading image and dialog; false selects the progress bar.
     */
    private boolean showPreloading;
    /**
     * readIntent replaces this value with the "default_back" extra, which itself defaults to true.
     */
    private boolean defaultBack = true;
    private int preloadingImageId;
    private LoadingDialog loadingDialog;

    /**
     * Its padding is cleared in setupFromIntent whenever a url extra is present.
     */
    private FrameLayout webFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_invite_h5);
        EventDispatcher.getInstance().addObserver(this);
        // Must come before setupFromIntent, which reads url, defaultBack and showShareButton.
        readIntent();

        setupFromIntent();

        bindViews();
        // When a subclass returns false, nothing loads until retry() runs, for example after a tap
        // on the error layout.
        if (shouldLoadOnCreate()) {
            startLoad();
        }
        showPreloading();
        hideThenShowContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    /**
     * Builds the web view in code and fills the container with MATCH_PARENT in both directions.
     */
    private void bindViews() {
        webViewContainer = findViewById(R.id.webViewContainer);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error_layout);
        loadingCircleLayout = findViewById(R.id.layout_count_time_circle);
        loadingScroll = findViewById(R.id.sc_loading);
        loadingImage = findViewById(R.id.iv_loading);

        webView = new CommonWebView(this);

        pageListener = createPageListener();
        chromeListener = createChromeListener();
        chromeClient = new ProgressChromeClient(this);
        // createJsBridge returns null by default, and that value is passed straight to
        // CommonWebViewClient.
        webClient = new PageClient(this, webView, createJsBridge());
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, layoutParams);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    protected void setupFromIntent() {
        webFrame = findViewById(R.id.fg_web);
        if (showShareButton) {
            initShareButton();
            onShareSetup();
        }

        // Only KeyBoardAdjust=1 is checked here, by substring search; any non-null url also sets
        // webFrame's padding to zero.
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                KeyboardUtils.setAdjustKeyboard(this, false);
            }
            webFrame.setPadding(0, 0, 0, 0);
        }

        // The id comes from another module's R class, so the inflated layout must contain a view
        // with that id.
        closeButton = findViewById(com.fenvenex.shadow.dialog.R.id.iv_close);

        if (defaultBack) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keep the close button below the status bar
            FrameLayout.LayoutParams closeLayoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            // Adds to the layout margin: a 12px margin with a 24px status bar becomes 36px.
            // Because the addition accumulates, it must run once per view, which holds since
            // onCreate is its only caller.
            closeLayoutParams.topMargin += ScreenUtils.getStatusBarHeight(this);
            closeButton.setLayoutParams(closeLayoutParams);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Read before the other extras are used, so setupFromIntent sees the caller's choice.
        defaultBack = intent.getBooleanExtra("default_back", true);
        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareButton = intent.getBooleanExtra("showShareBtn", false);
        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        showPreloading = intent.getBooleanExtra("show_preloading", false);
        preloadingImageId = intent.getIntExtra("preloading_image_id", 0);
    }

    /**
     * html takes priority over url. When offline nothing loads and only the error layout shows; a
     * tap on that layout retries.
     */
    private void loadContent() {
        if (NetworkTypeUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startLoad() {
        doLoad();
    }

    private void doLoad() {
        loadContent();
    }

    /**
     * Called from PageClient.onReceivedError. It shows the error layout and tells the web view to
     * load an empty URL; there is no title to clear here.
     */
    private void showLoadError() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.loadUrl("");
    }

    /**
     * Handles progress below 100. In preloading mode each tick re-runs showPreloading; otherwise
     * the bar is shown, the preloading scroll is hidden, and the bar is set, so progress 40 gives
     * 40.
     */
    private void updateProgress(int progress) {
        if (showPreloading) {
            // 不需要显示进度条
            showPreloading();
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadingScroll.getVisibility() != View.GONE) {
                loadingScroll.setVisibility(View.GONE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Called at 100%. It either ends preloading or hides the bar and resets it to 0. Unlike the
     * titled activity, it updates no title.
     */
    private void hideProgress() {
        if (showPreloading) {
            // 不需要显示进度条
            hidePreloading();
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Does nothing unless show_preloading was set. The dialog is created once and reused, and a
     * failing show() is printed and ignored.
     */
    private void showPreloading() {
        if (showPreloading) {
            // 不需要显示进度条
            progressBar.setVisibility(View.GONE);
            loadingScroll.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(preloadingImageId);
            if (loadingDialog == null) {
                loadingDialog = ProgressDialogFactory.createProgressDialog(this);
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Protected so subclasses can end preloading themselves; it does nothing when preloading is
     * off.
     */
    protected void hidePreloading() {
        if (showPreloading) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the web view from its container before stopping and destroying it. Exceptions are
     * printed and swallowed so that onDestroy completes.
     */
    private void destroyWebView() {
        try {
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void retry() {
        startLoad();
    }

    @Override
    protected String getReportExtra() {
        // Falls back to the web view's current URL when there is no url extra, as when only html
        // was passed.
        return TextUtils.isEmpty(url) ? webView.getUrl() : url;
    }

    @Override
    public void onBackPressed() {
        // System back walks web history first and finishes only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().deleteObserver(this);
        destroyWebView();
    }

    /**
     * Anything that is not an EventMessage is ignored. Type 6 finishes the activity, 12 reloads
     * the page, and 30 schedules stopWebView; all other types do nothing.
     */
    @Override
    public void update(Observable o, Object arg1) {
        if (arg1 == null || !(arg1 instanceof EventMessage)) {
            return;
        }
        EventMessage msg = (EventMessage) arg1;
        switch (msg.getType()) {
            case 6:
                finish();
                break;
            case 12:
                if (webView != null)
                    webView.reload();
                break;
            case 30:
                // The clear is posted to the main thread 2000 ms later instead of running now, and
                // the lambda keeps a reference to this activity until then.
                ThreadUtils.getMainHandler().postDelayed(() -> stopWebView(), 2000L);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inherited resumed flag when it runs, so the web view is kept if the page came
     * back to the foreground within the two seconds. Exceptions are printed and swallowed.
     */
    private void stopWebView() {
        try {
            if (!resumed && webView != null) {
                webView.clearWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to the chrome client, guarded against null; every other code goes to
        // the web view.
        if (requestCode == 1) {
            if (chromeClient != null) {
                chromeClient.handleActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (webView != null) {
                webView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initShareButton() {

    }

    /**
     * Returns true for the base class's status bar hook.
     */
    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void onShareSetup() {

    }

    /**
     * Subclass hook. The default null leaves every page callback with the base client's behaviour.
     */
    protected H5ClientCallback createPageListener() {
        return null;
    }

    protected H5ChromeCallback createChromeListener() {
        return null;
    }

    protected WebViewConfig createJsBridge() {
        return null;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Runs the base client first and then forwards to pageListener; apart from errors, it touches
     * no activity UI.
     */
    private class PageClient extends CommonWebViewClient {
        PageClient(Activity activity, WebView webView,
                   WebViewConfig bridge) {
            super(activity, webView, bridge);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView,
                                                String url) {

            // A true from pageListener claims the URL; otherwise the base client decides.
            if (pageListener != null) {
                if (pageListener.shouldOverrideUrl(webView, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url,
                                  Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);

            if (pageListener != null) {
                pageListener.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (pageListener != null) {
                pageListener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Base handling runs first, then the error layout, then the listener.
            showLoadError();
            if (pageListener != null) {
                pageListener.onReceivedError(webView, errorCode, description,
                        failingUrl);
            }
        }
    }

    /**
     * Maps progress onto the activity's loading UI and lets chromeListener intercept JavaScript
     * alert and confirm dialogs.
     */
    private class ProgressChromeClient extends CommonChromeClient {

        public ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Below 100 only the progress display changes; at 100 the loading UI ends.
            if (progress < 100) {
                updateProgress(progress);
            } else {
                hideProgress();
            }
            if (chromeListener != null) {
                chromeListener.onProgress(webView, progress);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message,
                                 JsResult result) {
            // If the listener returns true it has handled the alert; otherwise the base client
            // does. onJsConfirm below follows the same rule.
            if (chromeListener != null) {
                if (chromeListener.onJsAlert(webView, url, message, result)) {
                    return true;
                } else {
                    return super.onJsAlert(webView, url, message, result);
                }
            }
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message,
                                   JsResult result) {
            if (chromeListener != null) {
                if (chromeListener.onJsConfirm(webView, url, message,
                        result)) {
                    return true;
                } else {
                    return super.onJsConfirm(webView, url, message, result);
                }
            }
            return super.onJsConfirm(webView, url, message, result);
        }
    }
}
