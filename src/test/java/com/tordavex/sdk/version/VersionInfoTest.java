package com.tordavex.sdk.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {

    @Test
    public void patchStateIsKeptInItsFileCountedPerPatchAndResetByANewAppVersion() {
        Context context = RuntimeEnvironment.getApplication();
        VersionInfo info = VersionInfo.initialize(context);
        String uuid = info.getUuid();
        int gray = info.getGrayValue();
        // The gray value is 1 to 10. A null limit allows every client, 10 allows any value, and 0
        // allows none.
        assertTrue(gray >= 1 && gray <= 10);
        assertTrue(info.isGrayAllowed(null));
        assertTrue(info.isGrayAllowed(10));
        assertFalse(info.isGrayAllowed(0));

        info.updateVersion(3, "md5-a");
        info.increaseCrashTimes("md5-a");
        // Counters are kept per patch MD5, so a retry for another MD5 leaves this patch's retry
        // count at 0.
        info.increaseRetryTimes("md5-other");
        info.updateApplySuccess("md5-a");

        // A new start reads the same state from the file.
        info = VersionInfo.initialize(context);
        assertEquals(uuid, info.getUuid());
        assertEquals(3, (int) info.getPatchVersion());
        assertEquals(1, (int) info.getCrashTimes());
        assertEquals(0, (int) info.getRetryTimes());
        assertEquals(1, (int) info.getApplySuccess());
        // Only a patch version above the stored 3 counts as new for the same app version.
        assertFalse(info.checkVersion(3, info.getAppVersion()));
        assertTrue(info.checkVersion(4, info.getAppVersion()));

        // Another app version drops the patch and keeps the client's uuid and gray value.
        info = new VersionInfo(context, context.getPackageName(), "2.0_2");
        assertEquals(0, (int) info.getPatchVersion());
        assertEquals("", info.getPatchMd5());
        assertEquals(uuid, info.getUuid());
        assertEquals(gray, (int) info.getGrayValue());

        assertTrue(VersionInfo.reset(context));
        // reset must give a fresh uuid through getInstance.
        assertNotEquals(uuid, VersionInfo.getInstance().getUuid());
    }
}
