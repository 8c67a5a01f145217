package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.ktccy.balance.BalanceManager;
import com.pelraria.busniess.login.pay.MiLoginManager;
import com.pelraria.busniess.login.pay.MiPayHelper;
import com.pelraria.busniess.nativeh5.H5ScreensTest;
import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.SignIn;
import backend.StubServer;

/** A page's login and item purchase through the bridge: Xiaomi login, the shop, Xiaomi pay. */
@RunWith(RobolectricTestRunner.class)
public class PageLoginAndPurchaseTest {
    private static final String ORDER = "/shop/order/order";
    private static final String PAY = "/shop/order/pay";
    private static final String CHECK = "/shop/order/xiaomi_check";
    private static final String BALANCE = "/select_bonus/index";

    private ActivityController<CommonH5Activity> controller;
    private WebView page;
    private SHBridgeHelper bridge;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        // Clears any Xiaomi session an earlier test left behind.
        MiLoginManager.INSTANCE.setSessionId(null);
        MiLoginManager.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
        forgetLastPurchase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("url", "https://h5.kantu.test/kantuccy/v1/index.html");
        controller = Robolectric.buildActivity(CommonH5Activity.class, intent).setup();
        page = H5ScreensTest.systemWebView(controller.get());
        // The page reaches native code only through the object it registered as "SHBridge".
        bridge = (SHBridgeHelper) shadowOf(page).getJavascriptInterface("SHBridge");
    }

    @After
    public void tearDown() {
        // The next test starts with -18004, the result under which purchases stay unpaid.
        MiCommplatform.setPayResult(-18004);
        controller.pause().stop().destroy();
    }

    private static void forgetLastPurchase() throws Exception {
        Field lastClick = MiPayHelper.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // 0 keeps the helper's repeat-purchase window from dropping the first buy of this test.
        lastClick.setLong(null, 0);
    }

    private JSONObject pageLogin(long uid) throws Exception {
        MiCommplatform.setAccount(uid, "米粉" + uid);
        bridge.call("login", new JSONObject().put("params", new JSONObject()).put("callback", "onLogin").toString());
        // String.valueOf, since no script has run yet and the last one is then null.
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("javascript:onLogin("));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The text between the first '(' and the last ')', e.g. "javascript:onLogin({...})" gives
        // "{...}".
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    private void buy(String itemId) throws Exception {
        JSONObject params = new JSONObject().put("url", "https://h5.kantu.test/kantuccy/v1/shop.html?itemId=" + itemId);
        bridge.call("openItem", new JSONObject().put("params", params).put("callback", "").toString());
    }

    /** Waits for the call to the path, runs the main thread a while for its answer, then 3 s on. */
    private static void answered(String path, int before) throws Exception {
        await(() -> StubServer.calls(path).size() > before);
        // About one second (50 × 20 ms) of real time for answers from network threads.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Then three seconds of main-thread time, so delayed steps also run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void pageLoginCallsBackWithTheXiaomiUser() throws Exception {
        JSONObject user = pageLogin(5101);

        assertEquals("米粉5101", user.getString("nick"));
        assertEquals("5101", user.getString("unionID"));
        // A page login through Xiaomi sets the current platform to 9.
        assertEquals(9, account().getCurPlatform());
    }

    @Test
    public void purchaseStaysUnpaidByDefault() throws Exception {
        pageLogin(5102);
        int checks = StubServer.calls(CHECK).size();
        int balances = StubServer.calls(BALANCE).size();

        buy("101");
        answered(CHECK, checks);

        // An unpaid purchase never asks for the balance.
        assertEquals(balances, StubServer.calls(BALANCE).size());
        // "-1" is only the default passed in, so this means no diamond balance was cached.
        assertEquals("-1", PreferenceStore.getString("balance_diamond", "-1"));
    }

    @Test
    public void paidPurchaseSignsInToXiaomiFirstAndRefreshesTheBalance() throws Exception {
        // Signed in by phone, not through the page, so the purchase must sign in to Xiaomi itself.
        // The check carries that Xiaomi uid.
        LoginTestSupport.phoneAccount("13800000021");
        MiCommplatform.setAccount(5103, "米粉5103");
        MiCommplatform.setPayResult(0);
        int checks = StubServer.calls(CHECK).size();

        buy("101");
        answered(CHECK, checks);
        await(() -> "60".equals(PreferenceStore.getString("balance_diamond", "-1")));

        assertEquals("5103", new JSONObject(StubServer.calls(CHECK).get(checks).get("params")).getString("uid"));
    }

    @Test
    public void anIncrementWithoutABalanceCachesNothingWhenTheBalanceIsRefused() throws Exception {
        LoginTestSupport.phoneAccount("13800000022");
        // Makes the server forget the session, so the balance request that follows is refused.
        SignIn.reset();
        int balances = StubServer.calls(BALANCE).size();

        BalanceManager.instance.addToBalance("coin", 10);
        answered(BALANCE, balances);

        assertEquals("-1", PreferenceStore.getString("balance_coins", "-1"));
    }

    @Test
    public void orderForAnUnknownItemOrWithAnUnknownTokenStopsBeforePaying() throws Exception {
        pageLogin(5104);
        int orders = StubServer.calls(ORDER).size();
        int pays = StubServer.calls(PAY).size();

        buy("999");
        answered(ORDER, orders);
        // The second order carries a token the server no longer knows; neither order should reach
        // payment.
        SignIn.reset();
        // Without this, the second buy would fall inside the repeat-purchase window and never be
        // sent.
        forgetLastPurchase();
        buy("101");
        answered(ORDER, orders + 1);

        assertEquals(pays, StubServer.calls(PAY).size());
    }

    @Test
    public void repeatedCallWithinThreeSecondsIsDropped() throws Exception {
        int orders = StubServer.calls(ORDER).size();

        buy("101");
        // The second call comes within three seconds of the first and is dropped, so only one
        // order reaches the server.
        buy("101");
        answered(ORDER, orders);

        assertEquals(orders + 1, StubServer.calls(ORDER).size());
    }
}
