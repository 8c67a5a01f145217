package com.pelraria.business.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.common.version.AppInitializer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StubServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** Waits for the one answer a request gets. */
    static class Result implements ResultCallback {
        /**
         * A count of 1 means the first answer releases await; a later call would overwrite the
         * fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String success;
        String failure;

        @Override
        public void onSuccess(String json) {
            success = json;
            done.countDown();
        }

        @Override
        public void onFailure(String errMsg) {
            // A null message is kept as "null", so a failure field that is still null means
            // onFailure never ran.
            failure = errMsg == null ? "null" : errMsg;
            done.countDown();
        }

        /** Answers arrive on the main thread, so it runs while waiting. */
        Result await() throws InterruptedException {
            // 20 s limit in all. The test runs on the main thread, so a plain blocking wait would
            // keep the callback from ever running; it polls every 20 ms and idles the looper in
            // between.
            long end = System.currentTimeMillis() + 20000;
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
    }

    private static JSONObject lastParams(String url) throws Exception {
        List<Map<String, String>> calls = StubServer.calls(url.substring(url.indexOf('/', 8)));
        return new JSONObject(calls.get(calls.size() - 1).get("params"));
    }

    @Test
    public void phpRequestCarriesEncodedParamsAndItsReplyDecodes() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("lt", "token-1");
        Result result = new Result();
        HttpRequest.post(ApiUrls.randomNicknameUrl, params, result);

        result.await();
        JSONObject sent = lastParams(ApiUrls.randomNicknameUrl);
        assertEquals("token-1", sent.getString("lt"));
        // apptypeid and ver are added by HttpRequest; the caller passed only lt.
        assertEquals("kantuccy", sent.getString("apptypeid"));
        assertEquals("mi", sent.getString("ver"));
        // The reply body arrives still encoded and is decoded with the default type.
        JSONObject reply = new JSONObject(ParamCrypto.decryptParams(result.success));
        assertEquals(0, reply.getInt("code"));
        assertFalse(reply.getJSONObject("data").getString("nickname").isEmpty());
    }

    @Test
    public void javaRequestReachesTheServerAndItsReplyDecodes() throws Exception {
        // The location is province, city, district separated by commas; the reply's city is the
        // second part.
        StubServer.state().put("location", "浙江省,杭州市,西湖区");
        Result result = new Result();
        HttpRequest.post(ApiUrls.getPosUrl, result);

        result.await();
        // StubServer records which encryption the request used.
        assertEquals("java", StubServer.calls("/pubTool/getPos02").get(0).get("encryption"));
        assertEquals("100", lastParams(ApiUrls.getPosUrl).getString("appver"));
        JSONObject reply = new JSONObject(ParamCrypto.decryptParams(result.success, "encrypt_type_java"));
        assertEquals(1, reply.getInt("status"));
        assertEquals("杭州市", reply.getJSONObject("position").getString("city"));
    }

    @Test
    public void retrofitObservableCallGivesTheWholeResponse() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The Rx call sends params as given, so the test encodes them itself under the key rOSwHu.
        params.put("rOSwHu", ParamCrypto.encryptParams(new HashMap<>(), "encrypt_type_java"));
        Response<String> response = RetrofitClient.createRx(HttpApi.class)
                .postResponseObservable(ApiUrls.getPosUrl, params).toBlocking().first();

        // A whole Response is returned, so the HTTP code is visible alongside the body.
        assertEquals(200, response.code());
        assertTrue(new JSONObject(ParamCrypto.decryptParams(response.body(), "encrypt_type_java")).has("status"));
    }

    @Test
    public void serverErrorAndMissingEndpointAreFailuresWithNoMessage() throws Exception {
        StubServer.fault("/login/ucenter/random_nn", "500");
        Result error = new Result();
        HttpRequest.post(ApiUrls.randomNicknameUrl, new HashMap<>(), error);
        Result missing = new Result();
        // The "-none" suffix reaches no endpoint.
        HttpRequest.post(ApiUrls.updateNicknameUrl + "-none", new HashMap<>(), missing);

        // Both arrive through onFailure with "", not null.
        assertEquals("", error.await().failure);
        assertEquals("", missing.await().failure);
    }

    @Test
    public void emptyOrUndecodableRepliesDecodeToNothing() throws Exception {
        // Faults are used one per request in order: first "empty", then "garbage".
        StubServer.fault("/login/ucenter/random_nn", "empty", "garbage");
        Result empty = new Result();
        HttpRequest.post(ApiUrls.randomNicknameUrl, new HashMap<>(), empty);
        // Waits for the first answer before sending the second, so each request meets its own
        // fault.
        empty.await();
        Result garbage = new Result();
        HttpRequest.post(ApiUrls.randomNicknameUrl, new HashMap<>(), garbage);

        assertEquals("", empty.success);
        assertEquals("", ParamCrypto.decryptParams(empty.success));
        assertEquals("", ParamCrypto.decryptParams(garbage.await().success));
        assertEquals("", ParamCrypto.decryptParams("{\"code\":\"not base64!\"}"));
        // An undecodable reply still arrives through onSuccess.
        assertNull(garbage.failure);
    }

    @Test
    public void brokenRepliesAreRetriedAsOftenAsAsked() throws Exception {
        StubServer.fault("/login/ucenter/random_nn", "truncated", "truncated");
        Result retried = new Result();
        // Two retries mean three attempts: two truncated replies, then a good one, which is what
        // the success below checks.
        HttpRequest.send("POST", ApiUrls.randomNicknameUrl, new HashMap<>(), "encrypt_type_php", 2, 0, retried);
        retried.await();
        StubServer.fault("/login/ucenter/random_nn", "truncated");
        Result once = new Result();
        // postWithTimeout makes one attempt, so a single truncated reply already fails it.
        HttpRequest.postWithTimeout(ApiUrls.randomNicknameUrl, new HashMap<>(), 5, once);

        assertTrue(new JSONObject(ParamCrypto.decryptParams(retried.success)).has("data"));
        assertTrue(once.await().failure.length() > 0);
    }
}
