/*
 * Builds every network endpoint as a static string from string resources. init always loads
 * production values first. For the test environment it then overwrites every field with test
 * values, so no production value survives. Resource values are host strings that one of three
 * prefix helpers turns into full URLs. The helpers share one StringBuffer. All fields stay null
 * until init runs.
 */
package com.pelraria.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.pelraria.business.R;

/***
 * 网络请求配置
 */
public class UrlConfig {

    /**
     * Used as the second path segment of indexPageUrl.
     */
    public static String h5SecondParams;
    public static String h5ExchangeSecondParams;
    /**
     * Must be assigned before indexPageUrl, which is built from it.
     */
    public static String kantuccyH5BaseUrl;
    public static String indexPageUrl;
    public static String moneyStrategiesH5Url;
    public static String loginUrl;
    public static String coinsUrl;
    public static String hostUrl;
    public static String advExtUrl;
    public static String locationUrl;
    public static String bonusUrl;
    public static String upgradeVersionUrl;
    public static String pollingUrl;
    public static String adPollingUrl;
    public static String taskUrl;
    public static String bddBrushUrl;
    public static String bddAppActUrl;
    public static String bddButtonsUrl;
    public static String bddWebTimeUrl;
    public static String bddAppListUrl;
    public static String bddInstallUrl;
    public static String bddOnlineUrl;
    public static String publicLogsUrl;
    public static String styleUrl;
    public static String signinUrl;
    public static String pushTokenUrl;
    public static String gameTaskUrl;
    public static String historyPositionUrl;
    public static String antiIndulgenceUrl;
    public static String vtaInfoUrl;
    public static String advPositionUrl;
    public static String gameUserinfoUrl;
    public static String gameMainUrl;
    public static String gameUserinfoBackupUrl;

    /**
     * Scratch buffer shared by the prefix helpers; each helper empties it before appending, and
     * toString returns a separate String, so reusing the buffer does not alter earlier results.
     */
    private static StringBuffer urlBuffer = new StringBuffer();

    /**
     * 加载url
     *
     * @param context 上下文
     * @param isTest  是否测试环境
     */
    public static void init(Context context, boolean isTest) {
        // Production loading always runs; the test branch only replaces the values it produced.
        Resources resources = context.getResources();
        loadProductionUrls(resources);
        if (isTest) {
            loadTestUrls(resources);
        }
    }

    /**
     * 加载生产环境url
     *
     * @param resources Resources资源对象
     */
    private static void loadProductionUrls(Resources resources) {
        h5SecondParams = resources.getString(R.string.h5_second_params);
        h5ExchangeSecondParams = resources.getString(R.string.h5_exchange_second_params);
        kantuccyH5BaseUrl = prefixHttps(resources.getString(R.string.h5_kantuccy_apph5));
        indexPageUrl = kantuccyH5BaseUrl + "/" + h5SecondParams + "/" + resources.getString(R.string.game_version) + "/index.html";
        // Stored as read, with no scheme prefix added, unlike the prefixed URLs below.
        moneyStrategiesH5Url = resources.getString(R.string.strategies_to_make_money_h5_url);
        loginUrl = prefixHttps(resources.getString(R.string.login_url));
        coinsUrl = prefixHttps(resources.getString(R.string.coins_url));
        locationUrl = prefixHttps(resources.getString(R.string.dingwei_url));
        bonusUrl = prefixHttps(resources.getString(R.string.bonus_url));
        hostUrl = prefixHttps(resources.getString(R.string.gethost_url));
        upgradeVersionUrl = prefixHttps(resources.getString(R.string.type_up_version_url));
        pollingUrl = prefixHttps(resources.getString(R.string.polling_url));
        advExtUrl = prefixHttps(resources.getString(R.string.adv_ext_url));
        adPollingUrl = prefixHttps(resources.getString(R.string.adpolling_url));
        taskUrl = prefixHttps(resources.getString(R.string.task_url));
        bddBrushUrl = prefixHttps(resources.getString(R.string.bddbrush_url));
        bddAppActUrl = prefixHttps(resources.getString(R.string.bddappact_url));
        bddButtonsUrl = prefixHttps(resources.getString(R.string.bddbuttons_url));
        bddWebTimeUrl = prefixHttps(resources.getString(R.string.bddwebtime_url));
        bddAppListUrl = prefixHttps(resources.getString(R.string.bddaplist_url));
        bddInstallUrl = prefixHttps(resources.getString(R.string.bddinstall_url));
        bddOnlineUrl = prefixHttps(resources.getString(R.string.bddonline_url));
        publicLogsUrl = prefixHttps(resources.getString(R.string.publiclogs_url));
        styleUrl = prefixHttps(resources.getString(R.string.style_url));
        signinUrl = prefixHttps(resources.getString(R.string.signin_url));
        pushTokenUrl = prefixHttps(resources.getString(R.string.push_token_url));
        gameTaskUrl = prefixHttps(resources.getString(R.string.game_task_url));
        historyPositionUrl = prefixHttps(resources.getString(R.string.history_position_url));
        antiIndulgenceUrl = prefixHttps(resources.getString(R.string.anti_indulgence_url));
        vtaInfoUrl = prefixHttps(resources.getString(R.string.vta_info_url));
        advPositionUrl = prefixHttps(resources.getString(R.string.adv_position_url));
        gameUserinfoUrl = prefixHttps(resources.getString(R.string.game_userinfo_url));
        gameMainUrl = prefixHttps(resources.getString(R.string.game_main_url));
        // Reads the same resource as gameUserinfoUrl, so in production both fields hold the same
        // URL.
        gameUserinfoBackupUrl = prefixHttps(resources.getString(R.string.game_userinfo_url));

    }

    /**
     * 加载测试环境url
     *
     * @param resources Resources资源对象
     */
    private static void loadTestUrls(Resources resources) {
        h5SecondParams = resources.getString(R.string.test_h5_second_params);
        h5ExchangeSecondParams = resources.getString(R.string.test_h5_exchange_second_params);
        kantuccyH5BaseUrl = prefixHttps(resources.getString(R.string.test_h5_kantuccy_apph5));
        // The game version segment comes from the same resource in both environments; only the
        // base and second params differ.
        indexPageUrl = kantuccyH5BaseUrl + "/" + h5SecondParams + "/" + resources.getString(R.string.game_version) + "/index.html";
        moneyStrategiesH5Url = resources.getString(R.string.strategies_to_make_money_h5_url_test);
        loginUrl = prefixTestHttp(resources.getString(R.string.test_login_url));
        // This and several other test URLs read the production resource name and differ from
        // production only by prefix.
        coinsUrl = prefixTestHttp(resources.getString(R.string.coins_url));
        locationUrl = prefixTestHttp(resources.getString(R.string.test_dingwei_url));
        bonusUrl = prefixTestHttp(resources.getString(R.string.test_bonus_url));
        hostUrl = prefixTestHttp(resources.getString(R.string.gethost_url));
        upgradeVersionUrl = prefixTestHttp(resources.getString(R.string.test_type_up_version_url));
        pollingUrl = prefixTestHttp(resources.getString(R.string.test_polling_url));
        advExtUrl = prefixTestHttp(resources.getString(R.string.test_adv_ext_url));
        adPollingUrl = prefixTestHttp(resources.getString(R.string.test_adpolling_url));
        taskUrl = prefixTestHttp(resources.getString(R.string.task_url));
        bddButtonsUrl = prefixTestHttp(resources.getString(R.string.bddbuttons_url));
        bddBrushUrl = prefixTestHttp(resources.getString(R.string.test_bddbrush_url));
        bddAppActUrl = prefixTestHttp(resources.getString(R.string.test_bddappact_url));
        bddWebTimeUrl = prefixTestHttp(resources.getString(R.string.test_bddwebtime_url));
        bddAppListUrl = prefixTestHttp(resources.getString(R.string.test_bddaplist_url));
        bddInstallUrl = prefixTestHttp(resources.getString(R.string.test_bddinstall_url));
        bddOnlineUrl = prefixTestHttp(resources.getString(R.string.test_bddonline_url));
        publicLogsUrl = prefixTestHttp(resources.getString(R.string.publiclogs_url));
        styleUrl = prefixTestHttp(resources.getString(R.string.style_url_test));
        signinUrl = prefixTestHttp(resources.getString(R.string.signin_url));
        pushTokenUrl = prefixTestHttp(resources.getString(R.string.push_token_url));
        // gameTaskUrl, antiIndulgenceUrl, gameMainUrl and gameUserinfoBackupUrl use the https test
        // prefix instead of http.
        gameTaskUrl = prefixTestHttps(resources.getString(R.string.game_task_url));
        historyPositionUrl = prefixTestHttp(resources.getString(R.string.history_position_url));
        antiIndulgenceUrl = prefixTestHttps(resources.getString(R.string.anti_indulgence_url));
        vtaInfoUrl = prefixTestHttp(resources.getString(R.string.vta_info_url));
        advPositionUrl = prefixTestHttp(resources.getString(R.string.test_adv_position_url));
        gameUserinfoUrl = prefixTestHttp(resources.getString(R.string.test_game_userinfo_url));
        gameMainUrl = prefixTestHttps(resources.getString(R.string.game_main_url));
        // In test the backup no longer matches gameUserinfoUrl: it uses the production resource
        // with an https test prefix, while gameUserinfoUrl uses the test resource over http.
        gameUserinfoBackupUrl = prefixTestHttps(resources.getString(R.string.game_userinfo_url));
    }

    private static String prefixTestHttp(String host) {
        // Emptying first keeps text from the previous call out of the result.
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("http://test-");
        urlBuffer.append(host);
        return urlBuffer.toString();
    }

    private static String prefixTestHttps(String host) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://test-");
        urlBuffer.append(host);
        return urlBuffer.toString();
    }

    private static String prefixHttps(String host) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://");
        urlBuffer.append(host);
        return urlBuffer.toString();
    }
}
