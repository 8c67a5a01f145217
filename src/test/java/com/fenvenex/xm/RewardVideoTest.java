package com.fenvenex.xm;

import static com.fenvenex.xm.XmTestSupport.VIDEO;
import static com.fenvenex.xm.XmTestSupport.ad;
import static com.fenvenex.xm.XmTestSupport.calls;
import static com.fenvenex.xm.XmTestSupport.picture;
import static com.fenvenex.xm.XmTestSupport.run;
import static com.fenvenex.xm.XmTestSupport.tracked;
import static com.fenvenex.xm.XmTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdTrackedItem;
import com.fenvenex.xm.report.ReportRequestFactory;
import com.fenvenex.xm.video.RewardVideoActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardVideoTest {
    private ActivityController<RewardVideoActivity> host;
    /**
     * Baseline of tracking calls; the call log keeps earlier tests' calls.
     */
    private int tracks;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        tracks = StubServer.calls("/xm/track").size();
        // An 8000 ms video, so the quartiles fall at 2, 4 and 6 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /** The host is closed again: the activity registry outlives a test. */
    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    private RewardVideoActivity play(String ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardVideoActivity.class)
                .putExtra(RewardVideoActivity.EXTRA_AD, ad);
        host = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        return host.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs what the button click posted before the test looks at the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theVideoPlaysToItsEndCardTrackingStartQuartilesAndCompletion() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // With the music stream above zero, the player starts at volume 1, and the voice button
        // has something to mute.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        RewardVideoActivity screen = play(ad());
        // 4.5 s plus the later 4.5 s gives 9 s, past the 8 s video, so the second run reaches
        // completion and the end card.
        run(4500);
        assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);
        screen.findViewById(R.id.xm_iv_voice_status).performClick();
        assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
        assertEquals("成语大师", text(screen, R.id.xm_tv_name));
        assertEquals("立即下载", text(screen, R.id.xm_tv_operation));
        picture(screen, null, "target/reward-video-cover.png");

        run(4500);
        Dialog endCard = ShadowDialog.getLatestDialog();
        assertTrue(endCard.isShowing());
        assertEquals("成语大师", ((TextView) endCard.findViewById(R.id.xm_tv_title)).getText().toString());
        assertEquals("立即下载", ((TextView) endCard.findViewById(R.id.xm_tv_operation)).getText().toString());
        picture(screen, endCard, "target/reward-video-end-card.png");
        for (String event : new String[]{"open", "start", "first_quartile", "midpoint", "third_quartile", "played_2s"}) {
            tracked(event, tracks);
        }
        Map<String, String> complete = tracked("complete", tracks);
        // The duration is the media info's 8000 ms length.
        assertEquals("8000", complete.get("duration"));
        assertEquals("6", complete.get("type"));

        endCard.findViewById(R.id.xm_iv_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Both the completed video and giving up return code 0. The result code tells them apart.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra(RewardVideoActivity.EXTRA_CODE, -1));
    }

    @Test
    public void closingAsksFirstAndGivingUpEndsWithoutTheReward() throws Exception {
        RewardVideoActivity screen = play(ad());
        run(2500);
        screen.findViewById(R.id.xm_tv_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Asking to close pauses the video and tracks it.
        assertEquals("4", tracked("pause", tracks).get("type"));
        run(2000);
        // The positive button keeps watching: resume is tracked, and the activity stays open.
        tap(ask, DialogInterface.BUTTON_POSITIVE);
        tracked("resume", tracks);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.xm_tv_close).performClick();
        // The negative button gives up, finishing with RESULT_CANCELED.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra(RewardVideoActivity.EXTRA_CODE, -1));
    }

    @Test
    public void aPlayerErrorOffersARetry() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // No media info is registered for this URL, so the shadow player fails to prepare, and the
        // error dialog shows.
        String broken = "https://xm-dsp.kantu.test/xm/broken.mp4";
        // Puts the broken URL in place of the video's in the ad's JSON.
        RewardVideoActivity screen = play(ad(VIDEO, broken));
        run(500);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        tracked("error", tracks);

        // Registered only now, so that the retry, unlike the first try, can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), new ShadowMediaPlayer.MediaInfo(8000, 0));
        tap(error, DialogInterface.BUTTON_POSITIVE);
        run(1500);
        tracked("start", tracks);
        assertFalse(screen.isFinishing());
        // The retry makes a new player; the failed one must still end up released.
        until("the failed player's release", () -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aFatalErrorReleasesThePlayerAndTheRetryKeepsTheMute() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(8000, 0);
        // A server-died error 3 s in. The mute at 2 s comes before it, and the retry's new player
        // must keep that mute.
        video.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), video);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        RewardVideoActivity screen = play(ad());
        run(2000);
        screen.findViewById(R.id.xm_iv_voice_status).performClick();
        run(2000);
        until("the failed player's release", () -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);

        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        run(1000);
        // The last player created is the retry's.
        assertEquals(0f, shadowOf(players.get(players.size() - 1)).getLeftVolume(), 0f);
    }

    @Test
    public void aTrackEventSendsTheAddressesOfItsKey() throws Exception {
        play(ad());
        ReportRequestFactory.reportEvent(() -> "10", new Gson().fromJson(ad(), AdTrackedItem.class));
        assertEquals("-999", tracked("error", tracks).get("progress"));
    }

    @Test
    public void aClickOnTheAdReportsItWithTheDeviceFields() throws Exception {
        // Baseline of report calls, as for tracking.
        int reports = StubServer.calls("/xm/report").size();
        // With downloadAd false, the button reads "查看详情" and the click reports rather than
        // downloads.
        RewardVideoActivity screen = play(ad("\"downloadAd\": true", "\"downloadAd\": false"));
        run(1500);
        assertEquals("查看详情", text(screen, R.id.xm_tv_operation));

        screen.findViewById(R.id.xm_rl_bottom).performClick();
        // Exactly one report must follow the click.
        until("the click's report", () -> calls("/xm/report", reports).size() == 1);
        Map<String, String> report = calls("/xm/report", reports).get(0);
        for (String field : new String[]{"softtype", "softname", "imei", "qid", "typeid", "ver", "deviceid", "os",
                "lat", "lng", "vendor", "network", "operatortype", "city", "oaid", "aaid", "srcplat", "srcqid"}) {
            assertTrue(field, report.containsKey(field));
        }
        assertEquals("6", report.get("reqtype"));
        assertEquals("xm-ad-1001", report.get("adv_id"));
        assertEquals("reward-video-1", report.get("tagid"));
        tracked("click", tracks);
    }
}
