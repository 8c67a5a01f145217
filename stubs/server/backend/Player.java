package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the player services of the game server: the daily sign-in (its config and the
 * claim, on the sign-in host), the user card and the arena defend team (on the game host). State
 * is kept on the signed-in account (SignIn): "sign_days" and "sign_date" (the streak and the day
 * of the last claim), the "coins" the balance reports, "xiandou", "lingguo" and the "team".
 */
final class Player {

    /** Coins of each day of the seven-day streak. */
    private static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};
    /** Extra rewards: day, type (1 仙豆, 2 灵果), name, number. */
    private static final Object[][] SIGN_EXTRAS = {{3, 1, "仙豆", 5}, {7, 2, "灵果", 2}};

    private Player() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/index/index", Player::signConfig);
        routes.put("/reward/sign", Player::sign);
        routes.put("/game/gallery/user", Player::userInfo);
        routes.put("/game/arena/defend_team", Player::defendTeam);
    }

    /** Days of the streak that still counts today: claimed today, or through yesterday. */
    private static int streak(Map<String, Object> account) {
        Object last = account.get("sign_date");
        String today = LocalDate.now().toString();
        if (today.equals(last)) return (Integer) account.get("sign_days");
        if (LocalDate.now().minusDays(1).toString().equals(last)) return (Integer) account.get("sign_days") % 7;
        return 0;
    }

    private static String signConfig(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        List<Integer> coins = new ArrayList<>();
        for (int coin : SIGN_COINS) coins.add(coin);
        List<Map<String, Object>> extras = new ArrayList<>();
        for (Object[] extra : SIGN_EXTRAS) {
            extras.add(Map.of("day", extra[0], "type", extra[1], "des", extra[2], "num", extra[3]));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("todayIsSign", LocalDate.now().toString().equals(account.get("sign_date")) ? 1 : 0);
        data.put("isGetDouble", 0);
        data.put("coinConfig", coins);
        data.put("signNum", streak(account));
        data.put("watchAdNum", 0);
        data.put("adAllNum", 0);
        data.put("extraConfig", extras);
        return call.reply(Endpoints.bean(0, "", data));
    }

    /** Today's claim: the next day of the streak, credited to the account; once a day (1). */
    private static String sign(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        synchronized (account) {
            if (LocalDate.now().toString().equals(account.get("sign_date"))) return SignIn.refuse(call, 1, "今日已签到");
            int day = streak(account) + 1;
            Map<String, Object> data = new HashMap<>();
            data.put("num", day);
            data.put("ad_num", 0);
            data.put("bonus", SIGN_COINS[day - 1]);
            data.put("xiandou", 0);
            data.put("lingguo", 0);
            for (Object[] extra : SIGN_EXTRAS) {
                if ((Integer) extra[0] == day) data.put((Integer) extra[1] == 1 ? "xiandou" : "lingguo", extra[3]);
            }
            account.put("sign_days", day);
            account.put("sign_date", LocalDate.now().toString());
            for (String[] credit : new String[][]{{"coins", "bonus"}, {"xiandou", "xiandou"}, {"lingguo", "lingguo"}}) {
                account.merge(credit[0], data.get(credit[1]), (a, b) -> (Integer) a + (Integer) b);
            }
            return call.reply(Endpoints.bean(0, "签到成功", data));
        }
    }

    /** The account's defend team: a new player gets the three starter cards. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> team(Map<String, Object> account) {
        return (List<Map<String, Object>>) account.computeIfAbsent("team", k -> {
            List<Map<String, Object>> team = new ArrayList<>();
            String[] names = {"青龙", "白虎", "朱雀"};
            for (int id = 1; id <= names.length; id++) {
                Map<String, Object> card = new HashMap<>();
                card.put("card_id", id);
                card.put("card_star", 1);
                card.put("card_lv", 1);
                card.put("card_num", 1);
                card.put("name", names[id - 1]);
                card.put("attack", 10 * id);
                card.put("health", 100 + 10 * id);
                team.add(card);
            }
            return team;
        });
    }

    private static String defendTeam(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        return call.reply(Endpoints.bean(0, "", Map.of("cards", team(account))));
    }

    /**
     * The user card: nickname, invite code and level (the game's, ten pictures a level), what the
     * account holds, its rank by coins among the accounts and its team's strength.
     */
    private static String userInfo(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        int solved = (Integer) Endpoints.game(call).get("level") - 1;
        int coins = (Integer) account.getOrDefault("coins", 0);
        int rank = 1;
        for (Object other : SignIn.accounts()) {
            Object theirs = ((Map<?, ?>) other).get("coins");
            if (theirs != null && (Integer) theirs > coins) rank++;
        }
        List<Map<String, Object>> team = team(account);
        int fight = 0;
        for (Map<String, Object> card : team) fight += (Integer) card.get("attack") + (Integer) card.get("health");
        Map<String, Object> data = new HashMap<>();
        data.put("nickname", account.get("appellation"));
        data.put("invite_code", "K" + account.get("accid"));
        data.put("level", solved / 10 + 1);
        data.put("progress", solved % 10 / 10f);
        data.put("achievement", "猜出" + solved + "个成语");
        data.put("rank", "第" + rank + "名");
        data.put("fight_point", fight);
        data.put("card_num", team.size());
        data.put("xian_dou", account.getOrDefault("xiandou", 0));
        data.put("ling_guo", account.getOrDefault("lingguo", 0));
        data.put("card_main", Map.of("card_id", team.get(0).get("card_id"), "card_lv", team.get(0).get("card_lv")));
        return call.reply(Endpoints.bean(0, "", data));
    }
}
