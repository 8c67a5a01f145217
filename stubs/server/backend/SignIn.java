package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the sign-in service on the login host and for WeChat's token service
 * (api.weixin.qq.com). Accounts have one login per user type (1 phone, 2 WeChat, 3 QQ, 9 Xiaomi),
 * found by "usertype:accountname" (the phone, the unionid or openid, the Xiaomi uid); login tokens
 * name accounts. SMS codes are issued, written to the log and to state "sms:PHONE", never sent.
 * WeChat auth codes are what the WeChat app got: state "wx_code:CODE" names the WeChat user, once.
 * State is plain maps (shared across sandboxes, see StubServer); a test clears it with reset().
 */
public final class SignIn {

    private static final Random RANDOM = new Random();

    /** What a rename that is not free costs, as the app's confirmation names it. */
    private static final int RENAME_DIAMONDS = 20;

    private SignIn() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/login/send_sms/sendmessage", SignIn::sendSms);
        routes.put("/login/main_login/loginwithmessage", SignIn::loginWithSms);
        routes.put("/login/account_api/bind_mobile", SignIn::bindMobile);
        routes.put("/login/main_login/loginwithtoken", SignIn::loginWithToken);
        routes.put("/login/main_login/loginwithotheraccount", SignIn::loginWithOther);
        routes.put("/login/account_api/bind_other", SignIn::bindOther);
        routes.put("/login/account_api/unbind_other", SignIn::unbindOther);
        routes.put("/login/ucenter/update_nickname", SignIn::updateNickname);
        routes.put("/third_union/xiaomi_info/is_regist", SignIn::xiaomiIsRegistered);
        routes.put("/third_union/xiaomi_info/weixin_login", SignIn::xiaomiMerge);
        routes.put("/sns/oauth2/access_token", SignIn::weChatToken);
    }

    /** Forgets every account (with its anti-addiction state and invite links), token and code. */
    public static void reset() {
        StubServer.state().keySet().removeIf(key -> key.startsWith("sms") || key.startsWith("wx_code:") || key.startsWith("registered:") || key.equals("signin")
                || key.startsWith("anti_") || key.startsWith("invite:"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> table(String name) {
        Map<String, Object> signIn = (Map<String, Object>) StubServer.state().computeIfAbsent("signin", k -> new ConcurrentHashMap<>());
        return (Map<String, Object>) signIn.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> account(String accid) {
        return accid == null ? null : (Map<String, Object>) table("accounts").get(accid);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> logins(Map<String, Object> account) {
        return (Map<String, Map<String, String>>) account.get("logins");
    }

    private static Map<String, Object> findAccount(String usertype, String accountName) {
        return account((String) table("keys").get(usertype + ":" + accountName));
    }

    static Map<String, Object> accountOfToken(StubServer.Call call) {
        return account((String) table("tokens").get(param(call, "lt")));
    }

    static Collection<Object> accounts() {
        return table("accounts").values();
    }

    private static synchronized Map<String, Object> newAccount(String nickname) {
        String accid = String.valueOf(10000001 + table("accounts").size());
        Map<String, Object> account = new ConcurrentHashMap<>();
        account.put("accid", accid);
        account.put("appellation", nickname);
        account.put("logins", new LinkedHashMap<String, Map<String, String>>());
        table("accounts").put(accid, account);
        return account;
    }

    private static void addLogin(Map<String, Object> account, String usertype, String accountName, StubServer.Call call) {
        Map<String, String> login = new HashMap<>();
        login.put("usertype", usertype);
        login.put("accountname", accountName);
        login.put("nickname", param(call, "nickname").isEmpty() ? (String) account.get("appellation") : param(call, "nickname"));
        login.put("figureurl", param(call, "figureurl"));
        login.put("sex", param(call, "sex").isEmpty() ? "0" : param(call, "sex"));
        login.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        logins(account).put(usertype, login);
        table("keys").put(usertype + ":" + accountName, account.get("accid"));
        if ("1".equals(usertype)) account.put("mobile", accountName);
    }

    /** The reply to every sign-in: a new login token and the account with its logins. */
    private static String signedIn(StubServer.Call call, Map<String, Object> account, boolean first, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        table("tokens").put(token, account.get("accid"));
        Map<String, Object> userinfo = new HashMap<>();
        userinfo.put("accid", account.get("accid"));
        userinfo.put("mid", "m" + account.get("accid"));
        userinfo.put("mobile", account.getOrDefault("mobile", ""));
        userinfo.put("appellation", account.get("appellation"));
        userinfo.put("info", new ArrayList<>(logins(account).values()));
        Map<String, Object> data = new HashMap<>();
        data.put("login_token", token);
        data.put("tsid", UUID.randomUUID().toString());
        data.put("invite_code", "K" + account.get("accid"));
        data.put("have_invited", "0");
        data.put("first_login", first ? "1" : "0");
        data.put("register_bonus", first ? "100" : "0");
        data.put("userinfo", userinfo);
        return call.reply(Endpoints.bean(0, message, data));
    }

    /** A request field; the app sends an absent value as the text "null". */
    private static String param(StubServer.Call call, String name) {
        String value = call.param(name);
        return "null".equals(value) ? "" : value;
    }

    static String refuse(StubServer.Call call, int code, String message) {
        return call.reply(Endpoints.bean(code, message, null));
    }

    private static boolean isMobile(String phone) {
        return phone.matches("^1\\d{10}$");
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    private static boolean takeSmsCode(String phone, String code) {
        return !code.isEmpty() && StubServer.state().remove("sms:" + phone, code);
    }

    private static String sendSms(StubServer.Call call) {
        String phone = param(call, "mobile_num");
        if (!isMobile(phone)) return refuse(call, 1, "请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StubServer.state().put("sms:" + phone, code);
        System.out.println("stub-server: SMS code " + code + " for " + phone + " (" + param(call, "type") + ")");
        return call.reply(Endpoints.bean(0, "验证码已发送", null));
    }

    /**
     * After 3 wrong codes for a phone the server asks for the captcha (20) until a request carries
     * its rid; a new account from a device that already registered one needs confirming (96).
     */
    private static String loginWithSms(StubServer.Call call) {
        String phone = param(call, "mobile_num");
        String failures = "sms_failures:" + phone;
        if ((Integer) StubServer.state().getOrDefault(failures, 0) >= 3 && param(call, "rid").isEmpty()) {
            return refuse(call, 20, "请完成安全验证");
        }
        if (!param(call, "sms_code").equals(StubServer.state().get("sms:" + phone))) {
            StubServer.state().merge(failures, 1, (a, b) -> (Integer) a + (Integer) b);
            return refuse(call, 3, "验证码错误");
        }
        Map<String, Object> account = findAccount("1", phone);
        String device = "registered:" + param(call, "smdeviceid");
        if (account == null && StubServer.state().containsKey(device) && !"1".equals(param(call, "re_register_confirm"))) {
            return refuse(call, 96, "该设备已注册过账号，确定继续注册新账号吗？");
        }
        takeSmsCode(phone, param(call, "sms_code"));
        StubServer.state().remove(failures);
        boolean first = account == null;
        if (first) {
            account = newAccount("用户" + phone.substring(7));
            addLogin(account, "1", phone, call);
            StubServer.state().put(device, account.get("accid"));
        }
        return signedIn(call, account, first, "登录成功");
    }

    private static String bindMobile(StubServer.Call call) {
        Map<String, Object> account = accountOfToken(call);
        String phone = param(call, "mobile_num");
        if (account == null) return refuse(call, 2, "登录已失效，请重新登录");
        if (!takeSmsCode(phone, param(call, "sms_code"))) return refuse(call, 3, "验证码错误");
        if (findAccount("1", phone) != null) return refuse(call, 5, "该手机号已绑定其他账号");
        addLogin(account, "1", phone, call);
        return signedIn(call, account, false, "绑定成功");
    }

    private static String loginWithToken(StubServer.Call call) {
        Map<String, Object> account = accountOfToken(call);
        if (account == null) return refuse(call, 2, "登录已失效，请重新登录");
        table("tokens").remove(param(call, "lt"));
        return signedIn(call, account, false, "");
    }

    /** A third-party user is its unionid, or its openid without one. */
    private static String thirdPartyName(StubServer.Call call) {
        return param(call, "unionid").isEmpty() ? param(call, "openid") : param(call, "unionid");
    }

    private static String loginWithOther(StubServer.Call call) {
        String usertype = param(call, "usertype");
        String name = thirdPartyName(call);
        if (name.isEmpty() || usertype.isEmpty()) return refuse(call, 1, "参数错误");
        Map<String, Object> account = findAccount(usertype, name);
        boolean first = account == null;
        if (first) {
            account = newAccount(param(call, "nickname").isEmpty() ? "用户" + name.substring(Math.max(0, name.length() - 4)) : param(call, "nickname"));
            addLogin(account, usertype, name, call);
        }
        return signedIn(call, account, first, "登录成功");
    }

    private static String bindOther(StubServer.Call call) {
        Map<String, Object> account = accountOfToken(call);
        String name = thirdPartyName(call);
        if (account == null) return refuse(call, 2, "登录已失效，请重新登录");
        if (name.isEmpty()) return refuse(call, 1, "参数错误");
        if (findAccount(param(call, "usertype"), name) != null) return refuse(call, 5, "该账号已绑定其他账号");
        addLogin(account, param(call, "usertype"), name, call);
        return signedIn(call, account, false, "绑定成功");
    }

    private static String unbindOther(StubServer.Call call) {
        Map<String, Object> account = accountOfToken(call);
        if (account == null) return refuse(call, 2, "登录已失效，请重新登录");
        Map<String, String> login = logins(account).get(param(call, "usertype"));
        if (login == null) return refuse(call, 6, "未绑定该账号");
        if (logins(account).size() == 1) return refuse(call, 7, "不能解绑唯一的登录方式");
        logins(account).remove(param(call, "usertype"));
        table("keys").remove(param(call, "usertype") + ":" + login.get("accountname"));
        return signedIn(call, account, false, "解绑成功");
    }

    /** A nickname another account holds is refused (4). */
    private static String updateNickname(StubServer.Call call) {
        Map<String, Object> account = accountOfToken(call);
        String nickname = param(call, "nickname").trim();
        if (account == null) return refuse(call, 2, "登录已失效，请重新登录");
        if (nickname.isEmpty()) return refuse(call, 1, "昵称不能为空");
        for (Object other : table("accounts").values()) {
            if (other != account && nickname.equals(((Map<?, ?>) other).get("appellation"))) return refuse(call, 4, "昵称已被占用");
        }
        // A rename that is not free costs RENAME_DIAMONDS of the account's diamonds.
        synchronized (account) {
            int diamonds = (Integer) account.getOrDefault("diamonds", 0);
            boolean paid = !"free".equals(param(call, "type"));
            if (paid && diamonds < RENAME_DIAMONDS) return refuse(call, 3, "钻石不足，修改昵称需消耗" + RENAME_DIAMONDS + "个钻石");
            if (paid) account.put("diamonds", diamonds - RENAME_DIAMONDS);
            account.put("appellation", nickname);
        }
        return signedIn(call, account, false, "修改成功");
    }

    /**
     * flag 1: the Xiaomi uid has an account. flag 0: it has none; accid_arr lists the accounts
     * with a phone or WeChat login that have no Xiaomi login yet (the stand-in serves one device,
     * so these are the ones signed in from it), to merge with.
     */
    private static String xiaomiIsRegistered(StubServer.Call call) {
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> accids = new ArrayList<>();
        Map<String, List<Map<String, Object>>> accountList = new HashMap<>();
        boolean registered = findAccount("9", param(call, "openId")) != null;
        if (!registered) {
            for (Object value : table("accounts").values()) {
                @SuppressWarnings("unchecked") Map<String, Object> account = (Map<String, Object>) value;
                if (logins(account).containsKey("9")) continue;
                List<Map<String, Object>> infos = new ArrayList<>();
                for (Map<String, String> login : logins(account).values()) {
                    if (!"1".equals(login.get("usertype")) && !"2".equals(login.get("usertype"))) continue;
                    Map<String, Object> info = new HashMap<>();
                    info.put("accid", account.get("accid"));
                    info.put("appTypeId", param(call, "apptypeid"));
                    info.put("avatarURL", login.get("figureurl"));
                    info.put("nickName", login.get("nickname"));
                    info.put("userType", Integer.parseInt(login.get("usertype")));
                    infos.add(info);
                }
                if (infos.isEmpty()) continue;
                Map<String, Object> accid = new HashMap<>();
                accid.put("accId", account.get("accid"));
                accid.put("nickName", account.get("appellation"));
                accid.put("avatarURL", "");
                accids.add(accid);
                accountList.put((String) account.get("accid"), infos);
            }
        }
        data.put("flag", registered ? 1 : 0);
        data.put("accid_arr", accids);
        data.put("account_list", accountList);
        return call.reply(Endpoints.bean(0, "", data));
    }

    /** Merges a Xiaomi uid into an earlier account, once the user proved the phone (code) or WeChat login. */
    private static String xiaomiMerge(StubServer.Call call) {
        Map<String, Object> account = account(param(call, "accId"));
        String oldType = param(call, "oldUserType");
        String oldName = param(call, "oldAccountName");
        if (account == null || findAccount(oldType, oldName) != account) return refuse(call, 5, "账号验证失败");
        if ("1".equals(oldType) && !takeSmsCode(oldName, param(call, "sms_code"))) return refuse(call, 3, "验证码错误");
        if (findAccount("9", param(call, "openId")) != null) return refuse(call, 5, "该小米账号已绑定其他账号");
        addLogin(account, "9", param(call, "openId"), call);
        return signedIn(call, account, false, "绑定成功");
    }

    /** WeChat's token service: the auth code's user gets an openid per app. */
    private static String weChatToken(StubServer.Call call) throws Exception {
        // Unlike WeChat's own token service, which also checks the app's secret and grant_type,
        // this stub reads only the code and a non-empty appid, and ignores the secret and
        // grant_type.
        Object user = StubServer.state().remove("wx_code:" + param(call, "code"));
        Map<String, Object> reply = new HashMap<>();
        if (user == null || param(call, "appid").isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
            return StubServer.GSON.toJson(reply);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((param(call, "appid") + ":" + user).getBytes(StandardCharsets.UTF_8));
        reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("expires_in", 7200);
        reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("openid", "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 27));
        reply.put("scope", "snsapi_userinfo");
        return StubServer.GSON.toJson(reply);
    }
}
