package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in backend's anti-addiction service, per account (the one the login token "lt" was
 * issued to, so the new token of a relaunch keeps it; an unknown token is refused): real-name
 * binding (binding_status "2" unbound, "1" bound but under 18, "0" bound adult) and play time.
 * Unbound and under-age players get DAILY_LIMIT minutes a day; once today's reported minutes reach
 * it, duration_status is "1" and the app stops play.
 */
final class AntiIndulgence {

    static final int DAILY_LIMIT = 90;

    private AntiIndulgence() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/center/anti_indulgence/index", call -> signedIn(call, accid -> call.reply(Endpoints.bean(0, "", status(accid)))));
        routes.put("/center/anti_indulgence/record_time", call -> signedIn(call, accid -> recordTime(call, accid)));
        routes.put("/center/anti_indulgence/bind_identity", call -> signedIn(call, accid -> bindIdentity(call, accid)));
    }

    /** Answers for the account the call's login token names, or refuses an unknown token. */
    private static String signedIn(StubServer.Call call, Function<String, String> answer) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return call.reply(Endpoints.bean(2, "登录已失效，请重新登录", null));
        return answer.apply((String) account.get("accid"));
    }

    private static String today(String accid) {
        return "anti_minutes:" + accid + ":" + LocalDate.now();
    }

    private static Map<String, Object> status(String accid) {
        String binding = (String) StubServer.state().getOrDefault("anti_binding:" + accid, "2");
        int minutes = (Integer) StubServer.state().getOrDefault(today(accid), 0);
        boolean limited = !"0".equals(binding);
        Map<String, Object> data = new HashMap<>();
        data.put("binding_status", binding);
        data.put("duration_status", limited && minutes >= DAILY_LIMIT ? "1" : "0");
        data.put("duration_limit", limited ? DAILY_LIMIT : 0);
        data.put("game_minute", String.valueOf(minutes));
        return data;
    }

    private static String recordTime(StubServer.Call call, String accid) {
        int minutes = Integer.parseInt(call.param("report_minute").isEmpty() ? "0" : call.param("report_minute"));
        StubServer.state().merge(today(accid), minutes, (a, b) -> (Integer) a + (Integer) b);
        return call.reply(Endpoints.bean(0, "", status(accid)));
    }

    /** An 18-character ID number whose digits 7-14 are the birth date; 18 years on, an adult. */
    private static String bindIdentity(StubServer.Call call, String accid) {
        String id = call.param("IDcard");
        LocalDate birth;
        try {
            if (call.param("name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) throw new IllegalArgumentException();
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException invalid) {
            return call.reply(Endpoints.bean(1, "身份信息有误", null));
        }
        String binding = Period.between(birth, LocalDate.now()).getYears() >= 18 ? "0" : "1";
        StubServer.state().put("anti_binding:" + accid, binding);
        return call.reply(Endpoints.bean(0, "", Map.of("binding_status", binding)));
    }
}
