/*
 * Singleton poller that posts encrypted client parameters to the polling-config URL. It feeds each
 * reply through PollingConfigParser and passes the resulting polling_interval to processToRePoll,
 * so the server can change how often requests run. The interval is saved under this worker's own
 * preference key.
 */
package com.pelraria.busniess.polling;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpApi;
import com.pelraria.business.http.RetrofitClient;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;
import com.pelraria.busniess.polling.parser.PollingConfigParser;
import retrofit2.Response;

import java.util.Map;

import rx.Observable;

/**
 * @desc 配置轮询
 */
public class ConfigPollingWorker extends AbstractPollingWorker {
    private static ConfigPollingWorker instance;

    private ConfigPollingWorker() {
    }

    public static ConfigPollingWorker getInstance() {
        // Lazily creates the one instance; the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (ConfigPollingWorker.class) {
                if (instance == null) {
                    instance = new ConfigPollingWorker();
                }
            }
        }
        return instance;
    }

    @Override
    protected Observable<Response<String>> getStringObservable() {
        HttpApi httpApi = RetrofitClient.createRx(HttpApi.class);
        // Logged-out users send haslogin "0" and the literal text "null" as ttaccid; logged-in
        // users send "1" and their account id.
        String loginStatus = "0";
        String accId = "null";
        if (AppConfig.isLoggedIn()) {
            accId = AppConfig.getAccId();
            loginStatus = "1";
        }
        Map<String, String> map = AppConfig.getCommonParams();
        map.put("haslogin", loginStatus);
        map.put("ttaccid", accId);
        // The whole parameter map is encrypted into one string, then the map is emptied so that
        // only this single field is posted.
        String encrypt = ParamCrypto.encryptParams(map, "encrypt_type_java");
        map.clear();
        map.put("rOSwHu", encrypt);
        return httpApi.postResponseObservable(ApiUrls.pollingConfigUrl, map);
    }

    @Override
    protected Class getBeanClass() {
        return PollingConfigInfo.class;
    }

    @Override
    protected void parseResponse(String response) {
        PollingConfigInfo bean = parseConfig(response);
        applyConfig(bean);
    }

    private PollingConfigInfo parseConfig(String response) {
        PollingConfigParser parser = new PollingConfigParser();
        return parser.parse(response);
    }

    private void applyConfig(PollingConfigInfo bean) {
        if (null == bean) return;

        // A reply without polling_interval yields 0, which processToRePoll ignores because it is
        // below 300 s.
        processToRePoll(bean.getPolling_interval());
    }

    @Override
    protected String takeQueueTimeKey() {
        // The base constructor also reads this key, so a saved interval is reused on the next
        // start.
        return "queue_request_interval";
    }
}
