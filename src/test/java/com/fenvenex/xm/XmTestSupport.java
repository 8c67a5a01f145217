package com.fenvenex.xm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * The ad SDK's tests: the stand-in ad server's ad, time passing for the player, its tracking
 * requests, pictures.
 */
final class XmTestSupport {
    static final String VIDEO = "https://xm-dsp.kantu.test/xm/video.mp4";

    private XmTestSupport() {
    }

    /** The ad the stand-in ad server serves, each "from" then "to" pair replaced. */
    static String ad(String... replacements) throws IOException {
        String json;
        try (InputStream in = new URL("https://xm-dsp.kantu.test/xm/ad").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Replacements come in from/to pairs, each replacing every occurrence. An odd count throws
        // on the last index.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        return json;
    }

    /** Lets the main thread's clock move on in steps of 100 ms while the player's thread works. */
    static void run(long millis) throws InterruptedException {
        // Each step moves the clock 100 ms and sleeps 5 ms of real time. For example, run(1500) is
        // 15 steps: 1.5 s of clock and about 75 ms real.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Runs (the clock as well) until the condition holds, at most 10 s of real time. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is wall time, not clock time. The clock still moves 20 ms per try, so the
        // player and timers keep going while waiting.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The calls the stand-in got on the path after the first "from" of them, as their params. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> calls(String path, int from) {
        List<Map<String, String>> params = new ArrayList<>();
        List<Map<String, String>> calls = StubServer.calls(path);
        // Skips the first "from" calls, the baseline. A "from" larger than the log throws.
        for (Map<String, String> call : calls.subList(from, calls.size())) {
            // Each call's params are kept as a JSON text.
            params.add(new Gson().fromJson(call.get("params"), Map.class));
        }
        return params;
    }

    /** The tracking request of the event after the first "from" tracking calls, once it came. */
    static Map<String, String> tracked(String event, int from) throws InterruptedException {
        List<Map<String, String>> found = new ArrayList<>();
        until("tracking of " + event, () -> {
            // Refilled on every try, so only the last look counts. The first match is the earliest
            // after the baseline.
            found.clear();
            calls("/xm/track", from).stream().filter(p -> event.equals(p.get("event"))).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Writes the screen, and the dialog over it if one is given, to a PNG. */
    static void picture(Activity screen, Dialog dialog, String file) throws IOException {
        View root = screen.getWindow().getDecorView();
        // A decor view of zero size makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        if (dialog != null) {
            View over = dialog.getWindow().getDecorView();
            // The dialog is centred horizontally and drawn at the bottom. For example, a 720 px
            // wide screen with a 600 px dialog shifts it 60 px.
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, root.getHeight() - over.getHeight());
            over.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
