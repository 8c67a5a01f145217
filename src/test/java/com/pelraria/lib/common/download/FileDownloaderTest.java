package com.pelraria.lib.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * 100,000 zero bytes; the first test sets the last one, so a truncated file would not match.
     */
    private final byte[] apk = new byte[100_000];

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port; download() reads it back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", exchange -> {
            // The content length is sent, so the downloader can report a total and percentages.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Recorder download(String path, File dest) throws Exception {
        Recorder recorder = new Recorder();
        FileDownloader.download("http://127.0.0.1:" + server.getAddress().getPort() + path, dest, recorder);
        // Success and failure both count down; ten seconds bounds a hung download.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void theUpdateApkArrivesWithProgressTo100() throws Exception {
        apk[99_999] = 7;
        // The cache directory does not exist yet, so the download has to create it.
        File dest = new File(folder.getRoot(), "cache/x.apk");
        Recorder recorder = download("/a.apk", dest);
        // "progress" appears once, however many updates arrive.
        assertEquals("start progress success", recorder.events);
        assertEquals(100, recorder.lastProgress);
        assertEquals(100_000L, recorder.total);
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(dest.toPath())));
    }

    @Test
    public void aMissingFileFailsAndLeavesNothing() throws Exception {
        File dest = new File(folder.getRoot(), "y.apk");
        Recorder recorder = download("/missing.apk", dest);
        assertEquals("start failure", recorder.events);
        assertFalse(dest.exists());
        // No partial ".tmp" file is left behind either.
        assertFalse(new File(dest.getPath() + ".tmp").exists());
    }

    private static class Recorder extends DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Begins as "start" so the string reads in call order; progress is added only on its first
         * call.
         */
        String events = "start";
        int lastProgress = -1;
        long total;

        @Override
        public void onProgress(int progress, long total) {
            if (lastProgress == -1) {
                events += " progress";
            }
            lastProgress = progress;
            this.total = total;
        }

        @Override
        public void onSuccess() {
            events += " success";
            done.countDown();
        }

        @Override
        public void onFailure() {
            events += " failure";
            done.countDown();
        }
    }
}
