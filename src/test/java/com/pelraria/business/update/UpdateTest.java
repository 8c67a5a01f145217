package com.pelraria.business.update;

import static com.pelraria.busniess.login.LoginTestSupport.showing;
import static com.pelraria.busniess.login.LoginTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelraria.business.R;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.notification.UpdateNotification;
import com.pelraria.business.update.dialog.ForeceUpgradeDialog;
import com.pelraria.business.update.dialog.NormalUpInstallDialog;
import com.pelraria.business.update.dialog.NormalUpgradeDialog;
import com.pelraria.business.update.manager.ApkFileUtils;
import com.pelraria.business.update.manager.UpdateConfig;
import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.busniess.login.LoginTestSupport;
import com.pelraria.busniess.welcome.WelcomeActivity;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubServer;

/**
 * The update job through the app's own start: the welcome flow checks in auto mode against the
 * stand-in backend, which names a newer release when a test asks for one (state "update") and
 * serves the archive the build signed with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryMappedFileDataSource.class)
public class UpdateTest {

    /**
     * The archive's path serves to count download requests and, with the host, to find the saved
     * file.
     */
    private static final String APK = "/apk/kantu-1.0.0.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The device the app was installed on holds it signed with the key the build signs updates with. */
    public static void signedLikeTheBuild(Application app) throws Exception {
        // Read relative to the working directory; the build must have written this certificate
        // first.
        signedWith(app, Files.readAllBytes(Paths.get("target/app-sign.crt")));
    }

    private static void signedWith(Application app, byte[] certificate) {
        // The downloaded archive's signer is compared with these signatures.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
    }

    public static void onWifi(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; without it the download first asks about mobile data.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        // Clearing both singletons makes each test build fresh managers with no state from earlier
        // tests.
        for (Class<?> type : new Class<?>[]{UpdateManager.class, UpdateNotification.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clearing the daily show times makes the once-a-day prompt due again.
        PreferenceStore.remove("today_first_show_time");
        PreferenceStore.remove("today_slient_show_time");
        signedLikeTheBuild(app);
    }

    @After
    public void tearDown() {
        // Removing the release lets later tests see the app as current; the screens are destroyed
        // so their dialogs don't carry over.
        StubServer.state().remove("update");
        PreferenceStore.remove("key_show_bdd_privacy_policy");
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /** The backend's newest release becomes 1.0.1 (versionCode 101, above the app's 100), of this type. */
    private static void newerRelease(String updateType) {
        StubServer.state().put("update", Map.of("versionCode", "101", "versionName", "1.0.1", "update_type", updateType));
    }

    /** A user who agreed to the privacy policy and granted the phone and storage permissions. */
    private void agreedAndGranted() {
        // false means the privacy policy prompt is not shown again.
        PreferenceStore.setBoolean("key_show_bdd_privacy_policy", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Starts the app from its launcher screen and opens the screen the welcome flow leads to
     * before the main thread runs on, as a device does (the welcome screen leaves in onCreate).
     */
    private void openApp() {
        // Only created: the welcome screen starts the next screen in onCreate, and that intent is
        // read back below.
        screens.add(Robolectric.buildActivity(WelcomeActivity.class).create());
        Intent next = shadowOf(app).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(activityClass(next), next).setup());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A missing class fails the test through AssertionError instead of a checked
            // exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Dialog> T awaitShown(Class<T> type) throws InterruptedException {
        LoginTestSupport.await(() -> showing(type) != null);
        return showing(type);
    }

    /** The system installer's intent, once something has asked for it. */
    private Intent installer() {
        // Takes started intents in order and discards those that are not the installer, so a later
        // call sees only newer ones.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private Intent awaitInstaller() throws InterruptedException {
        Intent[] found = {null};
        LoginTestSupport.await(() -> (found[0] = installer()) != null);
        return found[0];
    }

    /** Until the apk has been asked for once more than before and its download has ended. */
    private static void awaitDownload(int downloads) throws InterruptedException {
        // A request having arrived doesn't mean the file is written, so it also waits for
        // downloading to clear.
        LoginTestSupport.await(() -> StubServer.calls(APK).size() > downloads && !UpdateConfig.getInstance().downloading);
    }

    /** Lets the answers of the checks sent so far reach the main thread. */
    private static void awaitChecks(int count) throws InterruptedException {
        LoginTestSupport.await(() -> StubServer.calls("/androidupdate/android").size() >= count);
        // About 1 s (50 × 20 ms) of main-looper work, where the check answers arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void assertOpensTheInstaller(Intent installer) {
        assertNotNull(installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The archive is handed over through the app's file provider.
        assertEquals(app.getPackageName() + ".fileprovider", installer.getData().getAuthority());
    }

    @Test
    public void noPromptWhenTheAppIsCurrent() throws Exception {
        agreedAndGranted();
        onWifi(app);
        int checks = StubServer.calls("/androidupdate/android").size();
        int downloads = StubServer.calls(APK).size();

        openApp();
        awaitChecks(checks + 1);

        assertNull(showing(NormalUpgradeDialog.class));
        assertEquals(downloads, StubServer.calls(APK).size());
    }

    @Test
    public void anOptionalUpdatePromptsOnceADayAndDownloadsOnConfirm() throws Exception {
        newerRelease("1");
        agreedAndGranted();
        onWifi(app);

        openApp();
        NormalUpgradeDialog prompt = awaitShown(NormalUpgradeDialog.class);
        assertEquals("发现新版本v1.0.1", text(prompt, R.id.tv_version));
        int checks = StubServer.calls("/androidupdate/android").size();
        // A second check while the prompt shows must not open another one; exactly one is counted
        // below.
        UpdateConfig.getInstance().checkUpdate(app, 0);
        awaitChecks(checks + 1);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(NormalUpgradeDialog.class::isInstance).count());

        prompt.findViewById(R.id.btn_ok).performClick();

        assertOpensTheInstaller(awaitInstaller());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1010 opens the installer when tapped.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1010).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, tap.getAction());
        // The archive is kept at the path derived from its URL.
        assertTrue(new File(ApkFileUtils.getApkPath("https://update.kantu.test" + APK)).isFile());
    }

    @Test
    public void onMobileDataTheDownloadAsksFirst() throws Exception {
        newerRelease("1");
        agreedAndGranted();
        // No onWifi here, so the network counts as mobile data.
        int downloads = StubServer.calls(APK).size();

        openApp();
        awaitShown(NormalUpgradeDialog.class).findViewById(R.id.btn_ok).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您当前处于移动网络，确认用流量下载？", text(confirm, R.id.text_title));
        // Nothing is downloaded until the user confirms.
        assertEquals(downloads, StubServer.calls(APK).size());
        confirm.findViewById(R.id.text_right).performClick();
        assertOpensTheInstaller(awaitInstaller());
        assertEquals(downloads + 1, StubServer.calls(APK).size());
    }

    @Test
    public void aForcedUpdateShowsTheOneButtonDialogAndItsApkSignedLikeTheAppOpensTheInstaller() throws Exception {
        newerRelease("2");
        onWifi(app);

        openApp();
        ForeceUpgradeDialog forced = awaitShown(ForeceUpgradeDialog.class);
        assertEquals("发现新版本v1.0.1", text(forced, R.id.tv_version));
        // The forced dialog can't be dismissed.
        assertFalse(shadowOf(forced).isCancelable());
        assertNull(installer());

        forced.findViewById(R.id.tv_update_button).performClick();

        // Found without waiting: the archive is already on disk when the forced dialog appears.
        assertOpensTheInstaller(installer());
        // The forced dialog stays open after the installer opens.
        assertTrue(forced.isShowing());
    }

    @Test
    public void aForcedUpdateDownloadedWhileNoScreenIsOpenIsOfferedAtTheNextStart() throws Exception {
        newerRelease("2");
        onWifi(app);
        int downloads = StubServer.calls(APK).size();

        // Checks with no screen open, so the forced dialog can't show yet.
        UpdateConfig.getInstance().checkUpdate(app, 0);
        awaitDownload(downloads);
        assertNull(showing(ForeceUpgradeDialog.class));

        openApp();
        assertNotNull(awaitShown(ForeceUpgradeDialog.class));
    }

    @Test
    public void anApkSignedByAnotherKeyIsNotInstalled() throws Exception {
        newerRelease("2");
        onWifi(app);
        // A certificate other than the build's, so the archive's signer does not match.
        signedWith(app, new byte[]{0x30, 0x03, 0x02, 0x01, 0x07});
        int downloads = StubServer.calls(APK).size();

        openApp();
        awaitDownload(downloads);

        assertNull(showing(ForeceUpgradeDialog.class));
        assertNull(installer());
        // The mismatched archive is deleted and never offered.
        assertFalse(new File(ApkFileUtils.getApkPath("https://update.kantu.test" + APK)).exists());
    }

    @Test
    public void aDownloadThatFailedResumesWhenTheNetworkChangesThenPromptsToInstall() throws Exception {
        newerRelease("3");
        onWifi(app);
        // The first download fails with status 500.
        StubServer.fault(APK, "500");
        int downloads = StubServer.calls(APK).size();

        openApp();
        awaitDownload(downloads);
        assertNull(showing(NormalUpInstallDialog.class));

        // A connectivity change restarts the failed download.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NormalUpInstallDialog install = awaitShown(NormalUpInstallDialog.class);
        assertEquals("v1.0.1", text(install, R.id.tv_version));
        install.findViewById(R.id.btn_ok).performClick();

        assertOpensTheInstaller(installer());
    }
}
