package com.pelraria.common.view.widget.nickname;

import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.nativeh5.H5ScreensTest;
import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;
import com.pelraria.common.entity.ShowAdDiaEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.SignIn;
import backend.StubServer;

/** The game page opens the daily sign-in and the user centre through the bridge's handle. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndUserCenterTest {
    private ActivityController<MainGameH5Activity> controller;
    private WebView page;
    /**
     * Copy-on-write, so the loop in event() cannot fail while the observer adds.
     */
    private final List<EventMessage> events = new CopyOnWriteArrayList<>();
    private final Observer observer = (o, arg) -> events.add((EventMessage) arg);

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        LoginTestSupport.phoneAccount("13700000001");
        controller = Robolectric.buildActivity(MainGameH5Activity.class).setup();
        page = H5ScreensTest.systemWebView(controller.get());
        // Registered after setup, so only events caused by the test are recorded.
        EventDispatcher.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // The dispatcher is a single instance; left registered, this observer would keep
        // collecting in later tests.
        EventDispatcher.getInstance().deleteObserver(observer);
        controller.pause().stop().destroy();
    }

    /** What the page's script does: SHBridge.call("handle", {"params": ...}). */
    private Dialog pageAsks(String params) throws Exception {
        // Kept so the wait only ends on a new dialog that is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        ((SHBridgeHelper) shadowOf(page).getJavascriptInterface("SHBridge")).call("handle", "{\"params\":" + params + "}");
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A signed-in request to the service, as the page makes it; the decoded reply. */
    private static JSONObject post(String url) throws Exception {
        // Copied before the token is added, so the map AppConfig returns is not written to here.
        Map<String, String> params = new HashMap<>(AppConfig.getCommonParams());
        params.put("lt", AppConfig.getLoginToken());
        String[] reply = {null};
        HttpRequest.post(url, params, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                reply[0] = ParamCrypto.decryptParams(json);
            }

            @Override
            public void onFailure(String error) {
                // An empty object ends the wait; the test then fails on the missing "data" instead
                // of hanging.
                reply[0] = "{}";
            }
        });
        await(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /**
     * The first recorded event of the type, or null if none.
     */
    private EventMessage event(int type) {
        for (EventMessage event : events) {
            if (event.getType() == type) return event;
        }
        return null;
    }

    @Test
    public void aClaimCreditsTheDayAndTheBalanceAndASecondClaimTheSameDayIsRefused() throws Exception {
        JSONObject config = post(ApiUrls.indexUrl).getJSONObject("data");
        Dialog signIn = pageAsks("{\"type\":\"signin\",\"data\":" + config + "}");
        assertEquals("领取签到奖励", text(signIn, R.id.stv_signin_getcoin));
        signIn.findViewById(R.id.stv_signin_getcoin).performClick();
        // The claim is credited once the page is asked to refresh its money display.
        await(() -> "javascript:updateUserMoneyInfo()".equals(shadowOf(page).getLastEvaluatedJavascript()));
        // Here type 36 carries the reward as a ShowAdDiaEntity.
        ShowAdDiaEntity reward = (ShowAdDiaEntity) event(36).getData();
        assertEquals(10, reward.getGold());
        assertEquals("bigcheckin", reward.getPosition());
        assertEquals("10", PreferenceStore.getString("balance_coins", ""));

        // The page still offers today's claim: the service refuses it, nothing is credited.
        events.clear();
        // Counted before the second try, so the wait sees exactly one more claim reach the
        // service.
        int claims = StubServer.calls("/reward/sign").size();
        pageAsks("{\"type\":\"signin\",\"data\":" + config + "}").findViewById(R.id.stv_signin_getcoin).performClick();
        await(() -> StubServer.calls("/reward/sign").size() == claims + 1);
        // Still 10: the refused claim credited nothing.
        assertEquals(10, post(ApiUrls.selectBonusUrl).getJSONObject("data").getInt("balance"));
        assertNull(event(36));
    }

    @Test
    public void withoutAConfigTheButtonTakesTheGamePageToTheShop() throws Exception {
        int claims = StubServer.calls("/reward/sign").size();
        pageAsks("{\"type\":\"signin\"}").findViewById(R.id.stv_signin_getcoin).performClick();
        // Without a config the click sends the page to the shop and no claim goes out.
        assertEquals("javascript:commonAppUseJsFunc({type:\"shop\"})", shadowOf(page).getLastEvaluatedJavascript());
        assertEquals(claims, StubServer.calls("/reward/sign").size());
    }

    @Test
    public void userCentreShowsTheStandInUserAndBalanceAndItsPaidRenameCostsDiamonds() throws Exception {
        // A claim first, so the centre shows a balance of 10.
        post(ApiUrls.rewardSignUrl);
        Dialog card = pageAsks("{\"type\":\"usercenter\"}");
        // The balance and the cards block fill in after the dialog shows, so both are awaited.
        await(() -> text(card, R.id.tv_cardinfo_gold).equals("10")
                && card.findViewById(R.id.rl_myteam_cards).getVisibility() == View.VISIBLE);
        assertEquals("用户0001", text(card, R.id.tv_usercenter_name));
        assertEquals("K" + AppConfig.getAccId(), text(card, R.id.tv_user_id));
        assertEquals("第1名", text(card, R.id.tv_cardinfo_rank));
        assertEquals("0", text(card, R.id.tv_cardinfo_diamond));
        assertEquals("3", text(card, R.id.tv_cardinfo_cardnum));

        // A paid rename: refused with the service's message while the player has too few diamonds.
        assertEquals("钻石不足，修改昵称需消耗20个钻石", rename(card, "画中仙"));
        assertEquals("用户0001", text(card, R.id.tv_usercenter_name));

        // With enough, it renames and costs 20: the user centre then counts 5 of 25.
        SignIn.account(AppConfig.getAccId()).put("diamonds", 25);
        assertEquals("修改成功", rename(card, "画中仙"));
        await(() -> text(card, R.id.tv_usercenter_name).equals("画中仙"));
        assertEquals("画中仙", AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccountInfo().getAppellation());
        card.findViewById(R.id.iv_usercenter_close).performClick();
        Thread.sleep(2000); // the user centre opens at most once in two seconds
        Dialog again = pageAsks("{\"type\":\"usercenter\"}");
        await(() -> text(again, R.id.tv_cardinfo_diamond).equals("5"));
    }

    /** Renames through the user centre's edit, confirming the cost; the message the app then shows. */
    private static String rename(Dialog card, String name) throws Exception {
        // Cleared so the wait below ends on this rename's toast, not an earlier one.
        ShadowToast.reset();
        card.findViewById(R.id.iv_edit_nickanme).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText(name);
        edit.findViewById(R.id.btn_submit).performClick();
        // Confirms the cost in the dialog the submit opened.
        ShadowDialog.getLatestDialog().findViewById(com.pelraria.business.R.id.text_right).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.pelraria.business.R.id.msg)).getText().toString();
    }
}
