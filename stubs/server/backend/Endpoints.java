package backend;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's endpoints, by path.
 */
final class Endpoints {

    private static final Random RANDOM = new Random();

    private Endpoints() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/pubTool/getPos02", Endpoints::serverLocation);
        routes.put("/login/ucenter/random_nn", Endpoints::randomNickname);
        routes.put("/invite/randomhost2/jsonrandomhost_s", Endpoints::inviteLink);
        routes.put("/app-control/polling.config", Endpoints::pollingConfig);
        AdService.register(routes);
        routes.put("/androidupdate/android", Endpoints::update);
        AdServer.register(routes);
        AntiIndulgence.register(routes);
        SignIn.register(routes);
        Shop.register(routes);
        Player.register(routes);
        routes.put("/game/index/init", call -> call.reply(bean(0, "", game(call))));
        routes.put("/game/gold/more_count", call -> call.reply(bean(0, "", Map.of("count", game(call).get("hints")))));
        routes.put("/game/picture/init", Endpoints::pictureInit);
        routes.put("/game/gallery/cards", Endpoints::galleryCards);
        routes.put("/game/picture/lock_map", call -> call.reply(bean(0, "", Map.of("unlocked", game(call).get("level")))));
        for (String log : new String[]{"activity", "button", "spamuserlog", "ontime", "applist", "install",
                "shareinstall", "open", "push"}) {
            routes.put("/apppubliclogs/" + log, Endpoints::log);
        }
    }

    /**
     * The game of the player the call's login token names (state "game:<lt>"): the level reached
     * (the first unsolved picture) and the free hints left; a new player starts at level 1 with 3.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> game(StubServer.Call call) {
        return (Map<String, Object>) StubServer.state().computeIfAbsent("game:" + call.param("lt"), k -> {
            Map<String, Object> game = new ConcurrentHashMap<>();
            game.put("level", 1);
            game.put("hints", 3);
            return game;
        });
    }

    /** The picture of the player's current level. */
    private static String pictureInit(StubServer.Call call) {
        int level = (Integer) game(call).get("level");
        Map<String, Object> data = new HashMap<>();
        data.put("level", level);
        data.put("picture", "https://h5.kantu.test/kantuccy/v1/pictures/" + level + ".png");
        return call.reply(bean(0, "", data));
    }

    /** One card per level solved so far. */
    private static String galleryCards(StubServer.Call call) {
        int level = (Integer) game(call).get("level");
        List<Integer> cards = new ArrayList<>();
        for (int solved = 1; solved < level; solved++) {
            cards.add(solved);
        }
        return call.reply(bean(0, "", Map.of("cards", cards)));
    }

    /**
     * Where the device is, as the server tells it by address: state "location" is
     * "province,city,district", set by a test or the start; status 0 while unknown.
     */
    private static String serverLocation(StubServer.Call call) {
        Object location = StubServer.state().get("location");
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", location == null ? 0 : 1);
        reply.put("cache", 30 * 60 * 1000L);
        if (location != null) {
            String[] parts = location.toString().split(",");
            Map<String, String> position = new HashMap<>();
            position.put("province", parts[0]);
            position.put("city", parts[1]);
            position.put("country", parts[2]);
            reply.put("position", position);
        }
        return call.reply(reply);
    }

    /** The remote switches the app polls for: stubs/server/data/polling-config.json, sent as it is. */
    private static String pollingConfig(StubServer.Call call) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/polling-config.json")), StandardCharsets.UTF_8);
    }

    /**
     * The update check: the newest release is stubs/server/data/update.json (a test may set state
     * "update" over its fields). An app whose version ("appver") is below its versionCode gets it,
     * with the address of its apk (built into target/stub-files/apk) on the host asked; others get no data.
     */
    @SuppressWarnings("unchecked")
    private static String update(StubServer.Call call) throws Exception {
        Map<String, Object> release = StubServer.GSON.fromJson(
                new String(Files.readAllBytes(Paths.get("stubs/server/data/update.json")), StandardCharsets.UTF_8), Map.class);
        Object asked = StubServer.state().get("update");
        if (asked != null) release.putAll((Map<String, Object>) asked);
        if (number(call.param("appver")) >= number(release.get("versionCode"))) {
            return call.reply(bean(0, "", null));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("update2v", release.get("versionName"));
        data.put("des", release.get("description"));
        data.put("update_type", release.get("update_type"));
        data.put("url", "https://" + call.host + "/apk/" + release.get("apk"));
        return call.reply(bean(0, "", data));
    }

    private static int number(Object value) {
        try {
            return Double.valueOf(String.valueOf(value)).intValue();
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    /** A new random nickname: an adjective, a noun and four digits. */
    private static String randomNickname(StubServer.Call call) {
        String[] adjectives = {"快乐的", "聪明的", "勇敢的", "安静的"};
        String[] nouns = {"书生", "画师", "棋手", "诗人"};
        Map<String, Object> data = new HashMap<>();
        data.put("nickname", adjectives[RANDOM.nextInt(adjectives.length)] + nouns[RANDOM.nextInt(nouns.length)]
                + (1000 + RANDOM.nextInt(9000)));
        return call.reply(bean(0, "", data));
    }

    /**
     * The signed-in player's invite link: the landing host and a query naming a new share record
     * (state "invite:ID": the account and what the app sent in "longattr", Base64 of
     * "from=..&qqid=..&invitecode=..").
     */
    private static String inviteLink(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return call.reply(bean(2, "登录已失效，请重新登录", null));
        String shared;
        try {
            shared = StubServer.decode(call.param("longattr"));
        } catch (IllegalArgumentException notBase64) {
            return call.reply(bean(1, "参数错误", null));
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        StubServer.state().put("invite:" + id, "accid=" + account.get("accid") + "&" + shared);
        Map<String, Object> data = new HashMap<>();
        data.put("invitation_hosts", List.of("https://h5.kantu.test"));
        data.put("secret_query_str", "/invite.html?s=" + id);
        return call.reply(bean(0, "", data));
    }

    /**
     * A log the app sends, kept in the call record; code 0 saves it. A batch ("data") must be a
     * JSON array of logs, else code 1.
     */
    private static String log(StubServer.Call call) {
        String data = call.params.get("data");
        try {
            if (data != null) JsonParser.parseString(data).getAsJsonArray();
        } catch (RuntimeException notAnArray) {
            return call.reply(bean(1, "data is no list of logs", null));
        }
        return call.reply(bean(0, "", null));
    }

    /** The app's reply wrapper (CommonBean): code, message, data. */
    static Map<String, Object> bean(int code, String message, Object data) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("code", code);
        bean.put("message", message);
        bean.put("data", data);
        return bean;
    }
}
