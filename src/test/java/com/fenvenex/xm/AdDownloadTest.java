package com.fenvenex.xm;

import static com.fenvenex.xm.XmTestSupport.VIDEO;
import static com.fenvenex.xm.XmTestSupport.ad;
import static com.fenvenex.xm.XmTestSupport.run;
import static com.fenvenex.xm.XmTestSupport.tracked;
import static com.fenvenex.xm.XmTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.util.FileUtil;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.ad.AdTrackedItem;
import com.fenvenex.xm.download.DownloadManager;
import com.fenvenex.xm.download.notification.DownloadNotifier;
import com.fenvenex.xm.video.RewardVideoActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int tracks;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The stub server's call log outlives a test, so later lookups count only the tracking
        // calls made after this baseline.
        tracks = StubServer.calls("/xm/track").size();
        // A download left running by an earlier test could add its notification or tracking calls
        // to this test, so this one waits for it to finish.
        until("no download running", () -> DownloadManager.getInstance().pendingPaths.isEmpty());
    }

    private String packageOf(File apk) {
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    /** The notifier is the process's one, made with the context of the SDK's first start. */
    private static ShadowNotificationManager notifications() throws Exception {
        Field manager = DownloadNotifier.class.getDeclaredField("manager");
        manager.setAccessible(true);
        return shadowOf((NotificationManager) manager.get(DownloadNotifier.getInstance()));
    }

    @Test
    public void aClickOnTheAdDownloadsItsAppUnderANotification() throws Exception {
        // The player's shadow needs media info for the URL to prepare it; here the video is 8000
        // ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(8000, 0));
        String ad = ad();
        Intent intent = new Intent(app, RewardVideoActivity.class).putExtra(RewardVideoActivity.EXTRA_AD, ad);
        ActivityController<RewardVideoActivity> host = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        // 1.5 s of clock lets the player start before the ad is clicked.
        run(1500);
        host.get().findViewById(R.id.xm_rl_bottom).performClick();
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("xm_download_notify", notification.getChannelId());

        TextView action = host.get().findViewById(R.id.xm_tv_operation);
        // The button turns to "安装应用" once the file is complete. Waiting on the text avoids
        // guessing how long the download takes.
        until("the app downloaded", () -> "安装应用".contentEquals(action.getText()));
        File apk = FileUtil.getDownloadFile(app, new Gson().fromJson(ad, AdTrackedItem.class).getUrl());
        assertEquals("test.xm.idiommaster", packageOf(apk));
        // The download's notification is gone once it has finished.
        assertEquals(0, notifications().size());
        tracked("download_start", tracks);
        tracked("download_end", tracks);
        host.pause().stop().destroy();
    }

    @Test
    public void eachDownloadHasItsOwnNotificationAndAFailedOneShowsAgain() throws Exception {
        // Two ads whose URLs differ only in "n=". That gives each its own URL hash, and so its own
        // notification id.
        AdTrackedItem first = new Gson().fromJson(ad("clickid=", "n=1&clickid="), AdTrackedItem.class);
        AdTrackedItem second = new Gson().fromJson(ad("clickid=", "n=2&clickid="), AdTrackedItem.class);
        // The first attempt fails with a 500. The second run of the same URL must show a
        // notification again.
        StubServer.fault("/xm/app.apk", "500");
        AdManager.getInstance().downloadAd(first);
        until("the failed download's end", () -> DownloadManager.getInstance().pendingPaths.isEmpty());

        AdManager.getInstance().downloadAd(first);
        AdManager.getInstance().downloadAd(second);
        for (AdTrackedItem each : new AdTrackedItem[]{first, second}) {
            // A download's notification id is its URL's hashCode.
            Notification shown = notifications().getNotification(each.getUrl().hashCode());
            assertEquals(each.getUrl(), shadowOf(shown.deleteIntent).getSavedIntent().getStringExtra("extra_raw_url"));
        }
        until("the downloads' end", () -> DownloadManager.getInstance().pendingPaths.isEmpty());
    }

    @Test
    public void aFullDownloadFolderLosesItsOldestFilesFirst() throws Exception {
        AdTrackedItem ad = new Gson().fromJson(ad(), AdTrackedItem.class);
        File apk = FileUtil.getDownloadFile(app, ad.getUrl());
        // Nine older files, old-0 the oldest: their times are 1_000_000_000_000 ms plus 0, 1000, …
        // 8000 ms. The download must delete old-0 and old-1 but keep old-2 through old-8.
        for (int i = 0; i < 9; i++) {
            File old = new File(apk.getParentFile(), "old-" + i + ".apk");
            Files.write(old.toPath(), new byte[]{1});
            assertTrue(old.setLastModified(1_000_000_000_000L + i * 1000L));
        }
        // A one-byte file already sits at the target path. The package check below shows that the
        // download replaced it.
        Files.write(apk.toPath(), new byte[]{1});

        AdManager.getInstance().downloadAd(ad);
        until("the download's end", () -> DownloadManager.getInstance().pendingPaths.isEmpty());
        assertEquals("test.xm.idiommaster", packageOf(apk));
        assertFalse(new File(apk.getParentFile(), "old-0.apk").exists());
        assertFalse(new File(apk.getParentFile(), "old-1.apk").exists());
        assertTrue(new File(apk.getParentFile(), "old-2.apk").exists());
        assertTrue(new File(apk.getParentFile(), "old-8.apk").exists());
    }
}
