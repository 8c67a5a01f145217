package backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the ad SDK's services (com.fenvenex.shadow): its link service (url.json, the
 * addresses of the others: stubs/server/data/url.json as it is), the device's region by address
 * and the regions it was seen in, the VTA source and the installed-app list.
 */
final class AdService {

    /** The app's id with the SDK (adv_app_id in the app's resources), in url.json's path. */
    private static final String APP_ID = "kantu-mi";

    private AdService() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/adlink/" + APP_ID + "/url.json", AdService::urlJson);
        routes.put("/adlink/location", AdService::location);
        routes.put("/adlink/history", AdService::history);
        routes.put("/adlink/vta", AdService::vta);
        routes.put("/adlink/applist", AdService::appList);
    }

    private static String urlJson(StubServer.Call call) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/url.json")), StandardCharsets.UTF_8);
    }

    /**
     * The region of state "location" ("province,city,district", set by a test or the start); code
     * 0 while it is unknown.
     */
    private static String location(StubServer.Call call) {
        Object location = StubServer.state().get("location");
        if (location == null) return "{\"code\":\"0\"}";
        String[] parts = location.toString().split(",");
        Map<String, String> data = new HashMap<>();
        data.put("country", "CN");
        data.put("countryName", "中国");
        data.put("province", parts[0]);
        data.put("provinceName", parts[0]);
        data.put("city", parts[1]);
        data.put("cityName", parts[1]);
        data.put("position", parts[2]);
        data.put("positionName", parts[2]);
        return reply("1", data);
    }

    /** The regions of state "history" ("country,province,city,city code"); code 0 without. */
    private static String history(StubServer.Call call) {
        Object history = StubServer.state().get("history");
        if (history == null) return "{\"code\":\"0\"}";
        String[] parts = history.toString().split(",");
        Map<String, String> data = new HashMap<>();
        data.put("hispidc", parts[0]);
        data.put("hispid", parts[1]);
        data.put("hiscid", parts[2]);
        data.put("hiscidc", parts[3]);
        return reply("1", data);
    }

    /** The source that brought the device, state "vta" ("qid,platform"); no data without. */
    private static String vta(StubServer.Call call) {
        Object vta = StubServer.state().get("vta");
        Map<String, String> data = new HashMap<>();
        if (vta != null) {
            data.put("srcqid", vta.toString().split(",")[0]);
            data.put("srcplat", vta.toString().split(",")[1]);
        }
        return reply("0", data);
    }

    /**
     * The installed apps the device sends ("applist": gzip, Base64; entries "@!@", fields "!@#!@"),
     * kept as state "applist" (their package names).
     */
    private static String appList(StubServer.Call call) throws Exception {
        byte[] zipped = Base64.getMimeDecoder().decode(call.param("applist"));
        String list = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
        List<String> packages = new ArrayList<>();
        for (String entry : list.split("@!@")) {
            packages.add(entry.split("!@#!@")[0]);
        }
        StubServer.state().put("applist", packages);
        return "{\"code\":\"1\"}";
    }

    private static String reply(String code, Map<String, String> data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("data", data);
        return StubServer.GSON.toJson(reply);
    }
}
