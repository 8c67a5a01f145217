package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad SDK's ad server (xm-dsp.kantu.test), a plain stand-in: it serves the one ad of
 * stubs/server/data/xm-ad.json (video, pictures, tracking and report addresses, the app to
 * download), issues a click id for each download click, and takes the tracking requests and the
 * reports, which the server's call record keeps. Its pictures are the files under
 * stubs/server/pages/xm, and the app is the APK stubs/build.sh packs.
 */
final class AdServer {

    private static final AtomicInteger CLICKS = new AtomicInteger();

    private AdServer() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/xm/ad", call -> new String(Files.readAllBytes(Paths.get("stubs/server/data/xm-ad.json")), StandardCharsets.UTF_8));
        routes.put("/xm/track", call -> "");
        routes.put("/xm/report", AdServer::report);
        routes.put("/xm/click", AdServer::click);
    }

    /** A report must name its ad (adv_id) and the kind of report (reqtype). */
    private static String report(StubServer.Call call) {
        boolean complete = !call.param("adv_id").isEmpty() && !call.param("reqtype").isEmpty();
        return StubServer.GSON.toJson(Map.of("code", complete ? 0 : 1));
    }

    /** The click redirect: a new click id, and the app's direct address. */
    private static String click(StubServer.Call call) {
        Map<String, Object> data = new HashMap<>();
        data.put("clickid", "click-" + CLICKS.incrementAndGet());
        data.put("dstlink", "https://" + call.host + "/xm/app.apk");
        return StubServer.GSON.toJson(Map.of("ret", 0, "data", data));
    }
}
