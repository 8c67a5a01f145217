package com.pelraria.busniess.nativeh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.nativeh5.navigation.H5Launcher;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.nativeh5.view.activity.NoTitleH5Activity;
import com.pelraria.common.version.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5ScreensTest {

    /**
     * Every controller built through open() is recorded here so that tearDown can destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    /** Screens are closed again: the activity registry outlives a test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * All test screens go through here, so each one is closed after the test.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The system web view inside a screen's page host (the X5 stand-in's only child). */
    public static WebView systemWebView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.webViewContainer);
        // The page host is the container's first child, and the web view is the host's first
        // child. Any other layout makes this cast fail.
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /**
     * Fails at once if the launcher started nothing, instead of a null intent failing later.
     */
    private static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    @Test
    public void gameScreenLoadsIndexPageUnderLoadingOverlayUntilPageLoads() {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only starts the game screen. The test then builds that screen from the
        // recorded intent.
        H5Launcher.openGameWithBundle(welcome, true, null);
        Intent intent = started(welcome);
        assertEquals(MainGameH5Activity.class.getName(), intent.getComponent().getClassName());

        MainGameH5Activity game = open(MainGameH5Activity.class, intent);
        WebView page = systemWebView(game);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(ApiUrls.webPageUrl, shadow.getLastLoadedUrl());
        assertTrue(ApiUrls.webPageUrl.startsWith("https://h5.kantu.test/"));
        assertNotNull(shadow.getJavascriptInterface("SHBridge"));
        TextView loadingText = game.findViewById(R.id.tv_loading);
        // Before any progress event the overlay text shows 0%.
        assertEquals("正在努力加载（0%）", loadingText.getText().toString());
        assertFalse(game.getGameReady());

        // Progress is fed straight to the chrome client, so 60 should appear verbatim in the text.
        shadow.getWebChromeClient().onProgressChanged(page, 60);
        assertEquals("正在努力加载（60%）", loadingText.getText().toString());
        shadow.getWebViewClient().onPageFinished(page, ApiUrls.webPageUrl);
        // The loading overlay is the loading text's grandparent. It hides once the page finishes.
        assertEquals(View.GONE, ((View) loadingText.getParent().getParent()).getVisibility());
        assertTrue(game.getGameReady());
    }

    @Test
    public void gameScreenShowsRetryWhenIndexPageFails() {
        // A null intent is enough, because the game screen always loads ApiUrls.webPageUrl.
        MainGameH5Activity game = open(MainGameH5Activity.class, null);
        WebView page = systemWebView(game);
        View error = game.findViewById(R.id.error_layout);

        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", ApiUrls.webPageUrl);
        // onPageFinished still fires after an error. The error layout must stay visible and the
        // game must not count as ready.
        shadowOf(page).getWebViewClient().onPageFinished(page, ApiUrls.webPageUrl);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(game.getGameReady());

        View overlay = (View) game.findViewById(R.id.tv_loading).getParent().getParent();
        assertEquals(View.GONE, overlay.getVisibility());
        // Tapping the error layout hides it, brings the overlay back and reloads the index page.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(ApiUrls.webPageUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void titledPageShowsErrorLayoutOnFailedLoadAndRetries() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("url", ApiUrls.goldDetailUrl).putExtra("title", "金币明细");
        CommonH5Activity screen = open(CommonH5Activity.class, intent);
        WebView page = systemWebView(screen);
        View error = screen.findViewById(R.id.error_layout);
        assertEquals(ApiUrls.goldDetailUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());

        // On a failed load the page is cleared, so the last loaded URL becomes "".
        shadowOf(page).getWebViewClient().onReceivedError(page, -6, "refused", ApiUrls.goldDetailUrl);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("", shadowOf(page).getLastLoadedUrl());

        // A retry reloads the URL from the intent, not the cleared one.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(ApiUrls.goldDetailUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void noTitlePageClosesFromItsCloseButtonOrHidesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument decides whether the close button is shown: true shows it, false hides
        // it.
        H5Launcher.openNoTitleUrl(host, ApiUrls.userAgreementUrl, true);
        NoTitleH5Activity page = open(NoTitleH5Activity.class, started(host));
        assertEquals(ApiUrls.userAgreementUrl, shadowOf(systemWebView(page)).getLastLoadedUrl());
        View close = page.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(page.isFinishing());

        H5Launcher.openNoTitleUrl(host, ApiUrls.privacyPolicyUrl, false);
        NoTitleH5Activity plain = open(NoTitleH5Activity.class, started(host));
        assertEquals(View.GONE, plain.findViewById(R.id.iv_close).getVisibility());
    }
}
