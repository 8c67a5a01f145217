/*
 * Collects the backend endpoints the app calls as public static string constants. Each one is
 * built by appending a fixed path to a base address held in UrlConfig. The constants are grouped
 * by service region. Some regions share one base address, while the same path family can sit on
 * different bases. Each value is concatenated once, when ApiUrls is initialized, so a base address
 * changed in UrlConfig after that is not reflected here.
 */
package com.pelraria.business;

import com.pelraria.business.app.config.UrlConfig;

/**
 * 应用所有请求的API接口地址
 *
 */
public class ApiUrls {

    // area 用户服务/自动登录
    public static final String sendSmsUrl = UrlConfig.loginUrl + "/login/send_sms/sendmessage";
    /**
     * Change-bind SMS sending uses the same login base as plain SMS sending, but its code check
     * sits under account_api rather than send_sms.
     */
    public static final String sendChangeBindSmsUrl = UrlConfig.loginUrl + "/login/send_sms/send_change_bind_message";
    public static final String checkChangeBindSmsCodeUrl = UrlConfig.loginUrl + "/login/account_api/check_change_bind_sms_code";
    /**
     * The login variants differ only in their last path segment under main_login; the existence
     * check alone sits under visitor_login.
     */
    public static final String loginWithMessageUrl = UrlConfig.loginUrl + "/login/main_login/loginwithmessage";
    public static final String loginWithSiUrl = UrlConfig.loginUrl + "/login/main_login/loginwithsi";
    public static final String loginNameUserTypeExistUrl = UrlConfig.loginUrl + "/login/visitor_login/loginname_usertype_is_exist";
    public static final String loginWithTokenUrl = UrlConfig.loginUrl + "/login/main_login/loginwithtoken";
    public static final String loginWithOtherAccountUrl = UrlConfig.loginUrl + "/login/main_login/loginwithotheraccount";
    /**
     * Binding and unbinding other accounts and binding a mobile number all go through account_api
     * on the login base.
     */
    public static final String bindOtherUrl = UrlConfig.loginUrl + "/login/account_api/bind_other";
    public static final String unbindOtherUrl = UrlConfig.loginUrl + "/login/account_api/unbind_other";
    public static final String bindMobileUrl = UrlConfig.loginUrl + "/login/account_api/bind_mobile";
    // endregion

    // area 定位服务
    public static final String getPosUrl = UrlConfig.locationUrl + "/pubTool/getPos02";
    // endregion

    // area 首页
    public static final String selectBonusUrl = UrlConfig.bonusUrl + "/select_bonus/index";
    // endregion

    // area 随机域名
    public static final String randomHostUrl = UrlConfig.hostUrl + "/invite/randomhost2/jsonrandomhost_s";
    // endregion

    // area 升级服务
    public static final String androidUpdateUrl = UrlConfig.upgradeVersionUrl + "/androidupdate/android";
    // endregion

    // area 轮询服务
    public static final String pollingConfigUrl = UrlConfig.pollingUrl + "/app-control/polling.config";
    // endregion

    // area 日志服务
    public static final String activityLogUrl = UrlConfig.bddAppActUrl + "/apppubliclogs/activity";
    /**
     * Each log kind reads its own base field from UrlConfig while sharing the apppubliclogs path
     * prefix, so these endpoints can be on separate hosts; install and shareinstall are the one
     * pair that share a base.
     */
    public static final String buttonLogUrl = UrlConfig.bddButtonsUrl + "/apppubliclogs/button";
    public static final String spamUserLogUrl = UrlConfig.bddBrushUrl + "/apppubliclogs/spamuserlog";
    public static final String onTimeLogUrl = UrlConfig.bddWebTimeUrl + "/apppubliclogs/ontime";
    public static final String appListLogUrl = UrlConfig.bddAppListUrl + "/apppubliclogs/applist";
    public static final String installLogUrl = UrlConfig.bddInstallUrl + "/apppubliclogs/install";
    public static final String shareInstallLogUrl = UrlConfig.bddInstallUrl + "/apppubliclogs/shareinstall";
    public static final String openLogUrl = UrlConfig.bddOnlineUrl + "/apppubliclogs/open";
    // endregion

    // area 广告
    public static final String advFixUrl = UrlConfig.advExtUrl + "/app-fix/adv/advFix.data";
    /**
     * Fixed ad configuration and polled ad data come from two different bases, advExtUrl and
     * adPollingUrl, so changing one base does not move the other endpoint.
     */
    public static final String advDataUrl = UrlConfig.adPollingUrl + "/advertisement-cloud-api/data/adv.data";
    public static final String windowAdvStyleUrl = UrlConfig.styleUrl + "/window_adv/style";
    // endregion

    // area 签到
    public static final String openSignTipUrl = UrlConfig.taskUrl + "/task/open_sign_tip";
    /**
     * Although it is listed under sign-in, the push log uses the apppubliclogs path of the log
     * endpoints, on publicLogsUrl.
     */
    public static final String pushLogUrl = UrlConfig.publicLogsUrl + "/apppubliclogs/push";
    /**
     * The index, sign and rewarded-video calls all use signinUrl, while the sign tip above uses
     * taskUrl.
     */
    public static final String indexUrl = UrlConfig.signinUrl + "/index/index";
    public static final String rewardSignUrl = UrlConfig.signinUrl + "/reward/sign"; // 签到接口
    public static final String watchAdRewardUrl = UrlConfig.signinUrl + "/reward/watchAdReward"; // 激励视频接口
    // endregion

    // area 推送
    public static final String clientIdReportUrl = UrlConfig.pushTokenUrl + "/clientid_report/index"; // token上报
    // endregion

    // area 游戏任务
    public static final String taskFinishUrl = UrlConfig.gameTaskUrl + "/task/task_finish";
    // endregion

    // area 用户活动范围
    public static final String userSphereUrl = UrlConfig.historyPositionUrl + "/zt_userinfo/query/getUserSphereOfActivity"; // 获取用户的活动范围
    // endregion

    // area 防沉迷服务
    public static final String bindIdentityUrl = UrlConfig.antiIndulgenceUrl + "/center/anti_indulgence/bind_identity"; // 绑定实名身份信息
    /**
     * Identity binding, time reporting and the index call share one base and the anti_indulgence
     * path, differing only in the final segment.
     */
    public static final String recordTimeUrl = UrlConfig.antiIndulgenceUrl + "/center/anti_indulgence/record_time"; // 游戏在线时长上报
    public static final String antiIndulgenceIndexUrl = UrlConfig.antiIndulgenceUrl + "/center/anti_indulgence/index";
    // endregion

    // area 用户信息
    public static final String userDataUrl = UrlConfig.vtaInfoUrl + "/querydata/query/getUserData";
    /**
     * The area code file reuses the app-fix/adv path of advFixUrl, but on advPositionUrl.
     */
    public static final String areaCodeUrl = UrlConfig.advPositionUrl + "/app-fix/adv/areaCode.data";
    // endregion

    // area 游戏
    public static final String gameGalleryUserUrl = UrlConfig.gameUserinfoUrl + "/game/gallery/user";
    // endregion

    // area 用户页
    public static final String goldDetailUrl = UrlConfig.kantuccyH5BaseUrl + "/" + UrlConfig.h5ExchangeSecondParams + "/glodDetail.html";
    /**
     * Each H5 page is joined as base, slash, the h5ExchangeSecondParams segment, slash, then the
     * page file; a base B and a segment S give B/S/diamondDetail.html.
     */
    public static final String diamondDetailUrl = UrlConfig.kantuccyH5BaseUrl + "/" + UrlConfig.h5ExchangeSecondParams + "/diamondDetail.html";
    public static final String userAgreementUrl = UrlConfig.kantuccyH5BaseUrl + "/" + UrlConfig.h5ExchangeSecondParams + "/useragreement.html";
    public static final String privacyPolicyUrl = UrlConfig.kantuccyH5BaseUrl + "/" + UrlConfig.h5ExchangeSecondParams + "/privacypolicy.html";
    /**
     * Unlike the pages above, this is the UrlConfig value itself with nothing appended.
     */
    public static final String webPageUrl = UrlConfig.indexPageUrl;
    // endregion

    // area 应用市场支付
    public static final String shopOrderCheckUrl = UrlConfig.gameUserinfoUrl + "/shop/order/check"; // 虚拟币充值订单检查
    /**
     * Order creation and pay notification use gameUserinfoBackupUrl, while the order check just
     * above uses gameUserinfoUrl, so changing either base affects only its own calls.
     */
    public static final String shopOrderUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/order"; // 虚拟币充值订单获取
    public static final String shopPayUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/pay"; // 虚拟币充值支付完成提醒接口
    /**
     * The registration checks here and the bind-and-login calls below follow one pattern:
     * loginUrl, then third_union, then a per-vendor folder, then a fixed final segment. Each
     * vendor has one of each.
     */
    public static final String xiaomiIsRegistUrl = UrlConfig.loginUrl + "/third_union/xiaomi_info/is_regist"; // 判断小米账号是否已经注册过
    public static final String vivoIsRegistUrl = UrlConfig.loginUrl + "/third_union/vivo_info/is_regist"; // 判断vivo账号是否已经注册过
    public static final String huaweiIsRegistUrl = UrlConfig.loginUrl + "/third_union/huawei_info/is_regist"; // 判断huawei账号是否已经注册过
    public static final String oppoIsRegistUrl = UrlConfig.loginUrl + "/third_union/oppo_info/is_regist"; // 判断oppo账号是否已经注册过
    public static final String xiaomiWeixinLoginUrl = UrlConfig.loginUrl + "/third_union/xiaomi_info/weixin_login"; // 小米账号绑定并登陆
    public static final String vivoWeixinLoginUrl = UrlConfig.loginUrl + "/third_union/vivo_info/weixin_login"; // vivo账号绑定并登陆
    public static final String huaweiWeixinLoginUrl = UrlConfig.loginUrl + "/third_union/huawei_info/weixin_login"; // huawei账号绑定并登陆
    public static final String oppoWeixinLoginUrl = UrlConfig.loginUrl + "/third_union/oppo_info/weixin_login"; // oppo账号绑定并登陆
    /**
     * The payment result checks for each vendor sit on the backup shop base under shop/order,
     * beside order and pay, not on the login base.
     */
    public static final String xiaomiCheckUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/xiaomi_check"; // 小米虚拟币支付结果确认接口
    public static final String vivoCheckUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/vivo_check"; // vivo虚拟币支付结果确认接口
    public static final String huaweiCheckUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/huawei_check"; // huawei虚拟币支付结果确认接口
    public static final String oppoCheckUrl = UrlConfig.gameUserinfoBackupUrl + "/shop/order/oppo_check"; // oppo虚拟币支付结果确认接口
    /**
     * Nickname generation and nickname update both use the ucenter path on the login base.
     */
    public static final String randomNicknameUrl = UrlConfig.loginUrl + "/login/ucenter/random_nn"; // 随机昵称
    public static final String updateNicknameUrl = UrlConfig.loginUrl + "/login/ucenter/update_nickname"; // 更新昵称

    /**
     * The arena defend team setting is listed in this block, but it is a game call on the backup
     * game base.
     */
    public static final String defendTeamUrl = UrlConfig.gameUserinfoBackupUrl + "/game/arena/defend_team"; // 防守队伍设置

}
