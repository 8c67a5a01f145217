package com.pelraria.busniess.nativeh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;
import com.pelraria.busniess.nativeh5.helper.H5CommonRequestHelper;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.common.version.AppInitializer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import backend.SignIn;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NativeH5BridgeTest {
    private static final String INIT_URL = "https://api.app.example/game/index/init";

    private ActivityController<CommonH5Activity> controller;
    private CommonH5Activity screen;
    private WebView page;
    private SHBridgeHelper bridge;

    @Before
    public void setUp() throws Exception {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        // The screen loads a page so that its web view has the SHBridge interface registered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("url", "https://h5.kantu.test/kantuccy/v1/index.html");
        controller = Robolectric.buildActivity(CommonH5Activity.class, intent).setup();
        screen = controller.get();
        page = H5ScreensTest.systemWebView(screen);
        bridge = (SHBridgeHelper) shadowOf(page).getJavascriptInterface("SHBridge");
    }

    @After
    public void tearDown() {
        // Destroys the screen so that it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a bridge message: the request under "params" and the page function to call back under
     * "callback".
     */
    private static String message(Object params, String callback) throws Exception {
        return new JSONObject().put("params", params).put("callback", callback).toString();
    }

    /** The next script the app runs in the page that calls the given callback. */
    private String awaitScript(String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(page).getLastEvaluatedJavascript();
            // Only the newest script is seen. If another script runs after the expected one, this
            // call is missed.
            if (script != null && script.startsWith(prefix)) {
                return script;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no call of " + callback + ", last: " + shadowOf(page).getLastEvaluatedJavascript());
    }

    private static JSONObject argument(String script) throws Exception {
        // The JSON argument lies between the first "(" and the last ")". A call with no argument,
        // "javascript:cb()", does not parse.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    private static void login(String token) {
        // Only platform 1 is signed in. The token set here is what the bridge puts into requests.
        AccountInfo account = new AccountInfo(Collections.singletonMap(1, new LoginInfo()), 1);
        account.setOnLine(true);
        account.setAccid("2001");
        account.setLoginToken(token);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(account, null);
    }

    @Test
    public void pageRequestIsSignedEncodedAndItsDecodedReplyReachesTheCallback() throws Exception {
        login("lt-game-1");
        JSONObject request = new JSONObject().put("url", INIT_URL).put("needDecrypt", true)
                .put("data", new JSONObject().put("lt", "__lt__").put("from", "page").toString());
        bridge.call("httpPost", message(request.toString(), "onInit"));

        JSONObject reply = argument(awaitScript("onInit"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(1, reply.getJSONObject("data").getInt("level"));
        JSONObject sent = new JSONObject(StubServer.calls("/game/index/init").get(StubServer.calls("/game/index/init").size() - 1).get("params"));
        assertEquals("lt-game-1", sent.getString("lt"));
        assertEquals("page", sent.getString("from"));
        assertEquals("KTCCYAND", sent.getString("softname"));
        // The bridge adds "softname" and a hex "sign" to what the page sent.
        assertTrue(sent.getString("sign").matches("[0-9a-fA-F]+"));
    }

    @Test
    public void preloadedReplyServesThePageWithoutAnotherRequest() throws Exception {
        login("lt-game-2");
        // init() requests lock_map ahead of the page. The loop waits up to 500 × 20 ms for that
        // call, and the next second lets its reply be cached.
        H5CommonRequestHelper.init();
        for (int i = 0; i < 500 && StubServer.calls("/game/picture/lock_map").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(1000);
        // StubServer keeps calls from earlier tests, so the count is taken relative to this
        // baseline.
        int sentBefore = StubServer.calls("/game/picture/lock_map").size();
        JSONObject request = new JSONObject().put("url", "https://api.app.example/game/picture/lock_map")
                .put("needDecrypt", true).put("data", "{\"lt\":\"__lt__\"}");

        bridge.call("httpPost", message(request.toString(), "onMap"));
        assertEquals(1, argument(awaitScript("onMap")).getJSONObject("data").getInt("unlocked"));
        assertEquals(sentBefore, StubServer.calls("/game/picture/lock_map").size());

        // The cached reply is used once; the page's next ask goes to the server.
        bridge.call("httpPost", message(request.toString(), "onMapAgain"));
        awaitScript("onMapAgain");
        assertEquals(sentBefore + 1, StubServer.calls("/game/picture/lock_map").size());
    }

    @Test
    public void failedOrUrlLessRequestCallsBackEmpty() throws Exception {
        // The stub answers this path with a 500.
        StubServer.fault("/game/gold/more_count", "500");
        JSONObject request = new JSONObject().put("url", "https://api.app.example/game/gold/more_count").put("data", "{}");
        bridge.call("httpGet", message(request.toString(), "onCount"));
        // A failed request calls back with no argument.
        assertEquals("javascript:onCount()", awaitScript("onCount"));

        // A request with no "url" also calls back empty.
        bridge.call("httpPost", message("{}", "onNothing"));
        assertEquals("javascript:onNothing()", awaitScript("onNothing"));
    }

    @Test
    public void shareLinkOfTheSignedInPlayerCarriesItsInviteCode() throws Exception {
        // Clears earlier sign-ins so that phoneAccount creates the account whose id the link must
        // carry.
        SignIn.reset();
        String accid = LoginTestSupport.phoneAccount("13800000041");
        bridge.call("getShareUrl", message(new JSONObject().put("from", "202"), "onShareUrl"));

        String url = argument(awaitScript("onShareUrl")).getString("url");
        assertTrue(url, url.startsWith("https://h5.kantu.test/invite.html?s="));
        // The stub stores the shared query string under the link's "s" value. It is found again by
        // the text after "?s=".
        String shared = (String) StubServer.state().get("invite:" + url.substring(url.indexOf("?s=") + 3));
        // The invite code is "K" followed by the account id, e.g. "K2001" for account 2001.
        assertEquals("accid=" + accid + "&from=202&qqid=ccy&invitecode=K" + accid, shared);
    }

    @Test
    public void pickedImageComesBackToThePageAsBase64() throws Exception {
        bridge.call("pickImage", message(new JSONObject(), "onImage"));
        // pickImage starts the picker from the main thread, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = new File(screen.getCacheDir(), "picked.png");
        // A small real PNG, so that decoding succeeds and the reply carries ".png" and non-empty
        // base64.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject image = argument(awaitScript("onImage"));
        assertEquals(".png", image.getString("format"));
        assertTrue(Base64.getDecoder().decode(image.getString("img")).length > 0);

        bridge.call("pickImage", message(new JSONObject(), "onNoImage"));
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled pick still calls back, with an empty "img".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", argument(awaitScript("onNoImage")).getString("img"));

        // A picked file that is no picture: the page hears of it and the loading closes.
        File broken = new File(screen.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        bridge.call("pickImage", message(new JSONObject(), "onBadImage"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        assertEquals("", argument(awaitScript("onBadImage")).getString("img"));
        // A failed decode must also close the loading dialog, not just answer the page.
        assertNull(LoginTestSupport.showing(LoadingDialog.class));
    }

    @Test
    public void sharedImageIsSavedAndHandedToWeChatOrRefused() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject params = new JSONObject().put("imageDataBase64", Base64.getEncoder().encodeToString(png.toByteArray()))
                .put("fileType", "png").put("platform", "timeline");

        // An empty callback is passed: sharing is checked through the started intent, not a page
        // reply.
        bridge.call("shareImage", message(params, ""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // "timeline" sends the image to this WeChat screen.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is handed over as a content URI to a file named ccy_<digits>.png.
        assertTrue(stream.getPath().matches(".*/ccy_\\d+\\.png"));

        // params.put changes params in place. Only fileType differs from the accepted share.
        bridge.call("shareImage", message(params.put("fileType", "../x"), ""));
        shadowOf(Looper.getMainLooper()).idle();
        // A file type such as "../x" is refused: nothing is started and a toast is shown instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("分享失败", ((TextView) toast.getView().findViewById(com.pelraria.business.R.id.msg)).getText().toString());
    }
}
