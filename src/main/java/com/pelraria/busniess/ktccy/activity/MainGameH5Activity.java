package com.pelraria.busniess.ktccy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.busniess.loading.LoadingOverlay;
import com.pelraria.busniess.nativeh5.view.widget.CommonWebView;
import com.pelraria.busniess.nativeh5.view.widget.InterceptingWebViewClient;
import com.pelraria.busniess.nativeh5.view.widget.ListenerChromeClient;
import com.pelraria.busniess.nativeh5.webclient.H5ChromeCallback;
import com.pelraria.lib.common.util.NetworkTypeUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.drarelin.cy.kantu.android.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The game: its H5 index page, under the loading overlay until the page has loaded. Other code
 * shows its dialogs over this screen once the game is ready.
 */
public class MainGameH5Activity extends BaseActivity implements Observer, H5ChromeCallback {
    /** The loading overlay, inflated ahead by the welcome screen; used once. */
    public static View loadingView;

    private CommonWebView webView;
    private ListenerChromeClient chromeClient;
    private RelativeLayout errorLayout;
    private View overlay;
    private boolean gameReady;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_game_h5);
        EventDispatcher.getInstance().addObserver(this);

        // Clearing the static field means a later game screen inflates its own overlay. It also
        // stops the field holding this screen's view.
        overlay = loadingView != null ? loadingView : getLayoutInflater().inflate(R.layout.layout_mainpage_loading, null);
        loadingView = null;
        ((ViewGroup) findViewById(R.id.fl_loading)).addView(overlay);
        // Progress and text set in onProgress go to this overlay.
        LoadingOverlay.INSTANCE.setup(this, overlay);

        webView = new CommonWebView(this);
        // Set before load(), so onPageFinished can hide the overlay for the first page.
        webView.setWebViewClient(new GameClient(this, webView));
        chromeClient = new ListenerChromeClient(this);
        chromeClient.setListener(this);
        webView.setWebChromeClient(chromeClient);
        ((LinearLayout) findViewById(R.id.webViewContainer)).addView(webView);

        errorLayout = findViewById(R.id.error_layout);
        // A tap retries the whole load, network check included.
        errorLayout.setOnClickListener(v -> load());
        load();
    }

    private void load() {
        // With no network the page is not requested at all; the retry layout shows at once.
        if (NetworkTypeUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.GONE);
            // On a retry the overlay comes back and covers the page until it finishes again.
            overlay.setVisibility(View.VISIBLE);
            webView.loadUrl(ApiUrls.webPageUrl);
        } else {
            showLoadError();
        }
    }

    /** The page failed to load: the retry layout replaces it. */
    public void showLoadError() {
        overlay.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public boolean getGameReady() {
        return gameReady;
    }

    /**
     * Null when no dialog is held or after the held one was dismissed.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Holds the dialog shown over the game (mode: how the caller shows it) until it is dismissed.
     */
    public void setDialogWithMode(Dialog dialog, int mode) {
        this.dialog = dialog;
        if (dialog != null) {
            // This replaces any dismiss listener the caller set on the dialog.
            dialog.setOnDismissListener(d -> this.dialog = null);
        }
    }

    @Override
    public void onProgress(WebView webView, int progress) {
        LoadingOverlay.INSTANCE.setProgress(progress);
        // The text shows the progress as a percent, e.g. progress 40 reads "40%".
        LoadingOverlay.INSTANCE.setLoadingText("正在努力加载（" + progress + "%）");
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Returning false leaves alerts and confirms to the web view's own handling.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return false;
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

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the screen closes only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The dispatcher is shared; only EventMessage arguments are handled here, others are
        // ignored.
        if (!(arg instanceof EventMessage)) {
            return;
        }
        switch (((EventMessage) arg).getType()) {
            case 6:
                finish();
                break;
            case 12:
                webView.reload();
                break;
            case 39:
                webView.updateUserMoneyInfo();
                break;
            case 41:
                // The data of this type must be a String, or the cast throws ClassCastException.
                webView.commonAppUseJsFunc((String) ((EventMessage) arg).getData());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1 go to the chrome client; every other code goes to the web
        // view.
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        } else {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the dispatcher from holding this activity and sending it events
        // after destroy.
        EventDispatcher.getInstance().deleteObserver(this);
        if (dialog != null) {
            // The dismiss listener then clears the field, so the dialog does not outlive this
            // window.
            dialog.dismiss();
        }
        webView.destroy();
    }

    private class GameClient extends InterceptingWebViewClient {
        GameClient(Activity activity, WebView webView) {
            super(activity, webView, null);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A page that finishes while the retry layout shows neither hides the overlay nor
            // marks the game ready.
            if (errorLayout.getVisibility() != View.VISIBLE) {
                overlay.setVisibility(View.GONE);
                // Never reset to false, so a later reload or failed retry keeps it true.
                gameReady = true;
            }
        }
    }
}
