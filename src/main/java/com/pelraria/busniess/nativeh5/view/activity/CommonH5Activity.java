/*
 * Hosts either a web page or an HTML string in a CommonWebView under a TitleBar, configured from
 * intent extras. onCreate runs readIntent, then setupFromIntent for the title bar and URL flags,
 * then bindViews for the web view, clients and error view, and only then loads, so each step
 * relies on fields set by the step before. The inner PageClient and ProgressChromeClient feed page
 * events back into the activity to drive the back button, the progress bar or preloading view, the
 * title and the error layout. They then forward those events to optional listeners that subclasses
 * supply through the create* hooks. The activity observes EventDispatcher until onDestroy, where
 * it also tears the web view down.
 */
package com.pelraria.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.util.NetworkTypeUtils;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.util.KeyboardUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.drarelin.cy.kantu.android.R;

import java.util.Observable;
import java.util.Observer;

public class CommonH5Activity extends BaseActivity implements Observer {

    private LinearLayout webViewContainer;
    protected CommonWebView webView;
    private ProgressBar progressBar;
    protected RelativeLayout errorLayout;
    protected LinearLayout loadingCircleLayout;
    protected ScrollView loadingScroll;
    protected ImageView loadingImage;
    /**
     * Null unless a subclass overrides createPageListener; each PageClient callback checks it
     * before forwarding.
     */
    private H5ClientCallback pageListener;
    /**
     * Null unless a subclass overrides createChromeListener; ProgressChromeClient checks it before
     * forwarding.
     */
    private H5ChromeCallback chromeListener;
    private CommonChromeClient chromeClient;
    private CommonWebViewClient webClient;
    /**
     * Taken from the "url" extra. It is loaded only when html is empty, scanned by setupFromIntent
     * for query flags, and returned by getReportExtra.
     */
    protected String url;
    protected String from;
    /**
     * When true, the second left title button stays hidden both at setup and in updateBackButton.
     * It is set from the "hide_title_left" extra or from the isHideLeft=1 URL flag.
     */
    protected boolean hideTitleLeft;
    private String html;
    /**
     * When non-empty, this caller-supplied title always wins over the page's own title in
     * updateTitle.
     */
    private String title;
    private boolean hideTitleBar;
    private boolean showShareButton;
    /**
     * Chooses how all progress is shown: the preloading image plus the loading dialog when true,
     * the thin progress bar when false.
     */
    private boolean showPreloading;
    /**
     * Drawable id shown in loadingImage while preloading; it is 0 when the extra is absent.
     */
    private int preloadingImageId;
    private LoadingDialog loadingDialog;
    protected TitleBar titleBar;
    private FrameLayout webFrame;
    /**
     * Must be read from the intent before bindViews runs, because it only reaches the web view
     * through the CommonWebView constructor.
     */
    private boolean allowPaste = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_h5);
        EventDispatcher.getInstance().addObserver(this);
        readIntent();

        setupFromIntent();

        bindViews();
        // When a subclass returns false, nothing loads until retry() runs, for example after a tap
        // on the error layout.
        if (shouldLoadOnCreate()) {
            startLoad();

        }
        // Runs after the load has started; with show_preloading off it does nothing.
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
     * Creates the web view in code so that allowPaste can go to its constructor, attaches both
     * clients, and adds the view to the container.
     */
    private void bindViews() {
        webViewContainer = findViewById(R.id.webViewContainer);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error_layout);
        loadingCircleLayout = findViewById(R.id.layout_count_time_circle);
        loadingScroll = findViewById(R.id.sc_loading);
        loadingImage = findViewById(R.id.iv_loading);

        webView = new CommonWebView(this,allowPaste);
        webView.setBackgroundColor(Color.parseColor("#ffda83"));

        // Each hook is called once here, and its result is kept for the life of the activity.
        pageListener = createPageListener();
        chromeListener = createChromeListener();
        chromeClient = new ProgressChromeClient(this);
        // createJsBridge returns null by default, and that value is passed straight to
        // CommonWebViewClient.
        webClient = new PageClient(this, webView, createJsBridge());
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        webViewContainer.addView(webView);

        // A tap on the error layout repeats the network check and the load.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Reads title and flag fields that readIntent fills, so it must run after readIntent. The
     * click listeners use webView, which bindViews creates later, but they only fire on taps after
     * onCreate.
     */
    protected void setupFromIntent() {
        titleBar = findViewById(R.id.titleBar);
        webFrame = findViewById(R.id.fg_web);
        if (hideTitleLeft) {
            titleBar.setLeftSecondBtnVisible(false);
        } else {
            titleBar.setLeftSecondBtnVisible(true);
        }

        // This is separate from hideTitleLeft: the extra hides the first left button, the one that
        // walks web history.
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setLeftBtnVisible(false);
        }

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }

        // Title-bar back: close the keyboard if it is open, then step back in web history, and
        // finish only when there is no history left.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                if (ScreenUtils.isKeyboardShowing(CommonH5Activity.this)) {
                    // 如果软键盘是开启状态。点击返回键时，先关闭软键盘
                    ScreenUtils.hideKeyboard(CommonH5Activity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The second left button always closes the activity and ignores web history.
        titleBar.setLeftSecondBtnOnClickListener(new TitleBar.LeftSecondClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        if (showShareButton) {
            initShareButton();
            onShareSetup();
        }

        // Flags are matched by plain substring search anywhere in the URL, so
        // "…?a=1&isfullscreen=1" hides the title bar just as "…?isfullscreen=1" does.
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                KeyboardUtils.setAdjustKeyboard(this, false);
            }
            // Full screen takes precedence: when it is present, touming and isHideLeft are never
            // checked.
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
            } else {
                if (url.contains("touming=1")) {
                    titleBar.setCustomStatusBarColor(ContextCompat.getColor(this,com.pelraria.business.R.color.transparent));
                    titleBar.setBackgroundColor(ContextCompat.getColor(this,com.pelraria.business.R.color.transparent));
                    titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                    titleBar.setTitleVisibility(View.INVISIBLE);
                } else if (url.contains("isHideLeft=1")) {
                    hideTitleLeft = true;
                    titleBar.setLeftSecondBtnVisible(false);
                }
            }
        }
    }

    /**
     * Absent boolean extras default to false and the image id defaults to 0; string extras may be
     * null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitleBar = intent.getBooleanExtra("hideTitle", false);
        showShareButton = intent.getBooleanExtra("showShareBtn", false);
        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        showPreloading = intent.getBooleanExtra("show_preloading", false);
        preloadingImageId = intent.getIntExtra("preloading_image_id", 0);
        allowPaste = intent.getBooleanExtra("allow_paste", false);
    }

    /**
     * html takes priority over url. With no network nothing loads and only the error layout shows;
     * it is hidden again on the next successful check.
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

    /**
     * startLoad and doLoad only forward to loadContent; startLoad is the entry point from onCreate
     * and retry.
     */
    private void startLoad() {
        doLoad();
    }

    private void doLoad() {
        loadContent();
    }

    /**
     * Sets the title bar text once a page reaches 100%. With no title extra, hideTitleBar false
     * and a page title "Help", the bar shows "Help". With hideTitleBar true it shows "". When a
     * title extra was passed, the text is never changed here.
     */
    private void updateTitle(String webTitle) {
        if (!TextUtils.isEmpty(title)) {
            // 如果有传入的标题，使用传入的标题，不用网页的title
            return;
        }
        if (TextUtils.isEmpty(webTitle)) {
            titleBar.setTitelText("");
            return;
        }

        // A page title equal to any of these three strings is treated as a failed load and blanks
        // the title.
        if (TextUtils.equals("找不到网页", webTitle)
                || TextUtils.equals("网页无法打开", webTitle)
                || TextUtils.equals("about:blank", webTitle)) {
            // 如果网页加载错误，使用默认的标题
            titleBar.setTitelText("");
            return;
        }
        if (hideTitleBar) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(webTitle);
        }
    }

    /**
     * Runs on every page start and finish, so once history exists it overrides the visibility set
     * in setupFromIntent.
     */
    private void updateBackButton() {
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setLeftSecondBtnVisible(true);
        } else {
            titleBar.setLeftSecondBtnVisible(false);
        }
    }

    /**
     * Called from PageClient.onReceivedError. Besides showing the error layout and blanking the
     * title, it tells the web view to load an empty URL.
     */
    private void showLoadError() {
        errorLayout.setVisibility(View.VISIBLE);
        titleBar.setTitelText("");

        webView.loadUrl("");
    }

    /**
     * Handles progress below 100. In preloading mode each tick re-runs showPreloading. Otherwise
     * it ensures the bar is visible and the preloading scroll is gone before setting the value;
     * for example, progress 40 sets the bar to 40.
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
     * Called at 100%. It either ends preloading through hideLoading, or hides the bar and resets
     * it to 0 for the next page.
     */
    private void hidePreloading() {
        if (showPreloading) {
            hideLoading();
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Protected so subclasses can end preloading themselves; it does nothing when preloading is
     * off.
     */
    protected void hideLoading() {
        if (showPreloading) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the web view from its container before stopping and destroying it. Any exception is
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

    /**
     * Falls back to the web view's current URL when there is no url extra, as when only html was
     * passed.
     */
    @Override
    protected String getReportExtra() {
        return TextUtils.isEmpty(url) ? webView.getUrl() : url;
    }

    /**
     * System back follows the same rule as the title bar's left button, without the keyboard step.
     */
    @Override
    public void onBackPressed() {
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
     * the page, 30 clears the web view, and all other types do nothing.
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
                if (webView != null) {
                    webView.clearWebView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 goes to the chrome client; every other code goes to the web view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        } else {
            if (webView != null) {
                webView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Empty here; it runs together with onShareSetup only when the showShareBtn extra is true.
     */
    private void initShareButton() {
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

    /**
     * Subclass hook. The default true makes onCreate start loading immediately.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Runs the base client first, then the activity's UI updates, then pageListener.
     */
    private class PageClient extends CommonWebViewClient {
        PageClient(Activity activity,
                   WebView webView, WebViewConfig bridge) {
            super(activity, webView,  bridge);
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

            updateBackButton();
            if (pageListener != null) {
                pageListener.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            updateBackButton();
            if (pageListener != null) {
                pageListener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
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
            // Below 100 only the progress display changes. At 100 the loading UI ends and the
            // title is refreshed from the page.
            if (progress < 100) {
                updateProgress(progress);
            } else {
                hidePreloading();
                updateTitle(webView.getTitle());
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
                if (chromeListener
                        .onJsConfirm(webView, url, message, result)) {
                    return true;
                } else {
                    return super.onJsConfirm(webView, url, message, result);
                }
            }
            return super.onJsConfirm(webView, url, message, result);
        }
    }


}
