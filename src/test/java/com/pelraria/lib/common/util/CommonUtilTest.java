package com.pelraria.lib.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.bean.CommonBean;
import com.pelraria.business.utils.HashUtils;
import com.pelraria.business.update.bean.CheckInfo;
import com.pelraria.business.update.manager.ApkFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/**
 * Robolectric supplies Bitmap, Base64, Calendar and a SystemClock that moves only when
 * ShadowSystemClock advances it, so the click timings below are exact.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void theUpdateReplyParsesAndBrokenTextGivesNull() {
        CheckInfo info = JsonUtils.fromJson("{\"code\":0,\"data\":{\"update2v\":\"2.0\",\"url\":\"https://u.test/a.apk\"}}", CheckInfo.class);
        assertEquals(0, info.getCode());
        assertEquals("https://u.test/a.apk", info.getData().getDownloadUrl());
        // Text that is not JSON must give null rather than throw.
        assertNull(JsonUtils.fromJson("<html>", CheckInfo.class));

        // The anonymous TypeToken subclass keeps the Map<String, String> type argument, which a
        // plain Class cannot carry.
        CommonBean<Map<String, String>> bean = JsonUtils.fromJsonType("{\"code\":3,\"data\":{\"order_id\":\"o1\"}}",
                new TypeToken<CommonBean<Map<String, String>>>() {}.getType());
        assertEquals(3, bean.getCode());
        assertEquals("o1", bean.getData().get("order_id"));
    }

    @Test
    public void aSecondClickInsideTheWindowIsDropped() {
        assertTrue(ClickThrottle.shouldAllow());
        assertFalse(ClickThrottle.shouldAllow());
        // One millisecond short of the window, clicks are still dropped. At exactly WINDOW_MS
        // after the allowed click, the next one passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickThrottle.WINDOW_MS - 1));
        assertFalse(ClickThrottle.shouldAllow());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(ClickThrottle.shouldAllow());
    }

    @Test
    public void sameDayEndsAtMidnightAndNeedsTheSameYear() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertTrue(DateUtils.isSameDay(midnight.getTimeInMillis()));
        // One millisecond before today's midnight is yesterday.
        assertFalse(DateUtils.isSameDay(midnight.getTimeInMillis() - 1));
        // Same day of the year one year back: the year must match too, not just the day number.
        midnight.add(Calendar.YEAR, -1);
        midnight.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        assertFalse(DateUtils.isSameDay(midnight.getTimeInMillis()));
    }

    @Test
    public void theApkIsNamedByTheUrlsHashAndCheckedByMd5() throws Exception {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        String path = ApkFileUtils.getApkPath("https://u.test/a.apk");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("cache");
        // The file name comes only from the URL's hash, so the same URL always gives the same path
        // under the "cache" external files dir.
        assertEquals(new File(dir, HashUtils.hash("https://u.test/a.apk") + ".apk").getPath(), path);

        File apk = new File(path);
        // Index 0 is "exists" and index 1 is "not empty": missing gives [false, …], and an empty
        // file gives {true, false}.
        assertFalse(FileUtil.getFileStatus(apk)[0]);
        apk.createNewFile();
        assertArrayEquals(new boolean[]{true, false}, FileUtil.getFileStatus(apk));
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertTrue(FileUtil.getFileStatus(apk)[1]);
        // The MD5 of the three bytes "abc", as lowercase hex. A missing file gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getFileMd5(apk));
        assertNull(FileUtil.getFileMd5(new File(dir, "missing")));
    }

    @Test
    public void h5ImagesGoOutAsOneLineBase64AndComeBackAsFiles() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        String png = BitmapUtils.encodePng(bitmap);
        // Android's Base64.DEFAULT breaks lines every 76 characters, so a single line shows a
        // no-wrap encoding.
        assertFalse(png.contains("\n"));
        byte[] bytes = Base64.decode(png, Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

        // The data-URL prefix must be stripped, so the saved file holds exactly the decoded bytes.
        // An empty source gives "".
        String saved = FileUtil.saveToPictures("data:image/png;base64," + png, "ccy_1.png");
        assertEquals(bytes.length, new File(saved).length());
        assertEquals("", FileUtil.saveToPictures("", "ccy_2.png"));
    }

    @Test
    public void bigShareThumbsShrinkUnder32k() {
        Bitmap big = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1200; x += 3) {
            for (int y = 0; y < 1200; y += 3) {
                // Scattered, varied colours keep the PNG from compressing under the limit, which
                // is the precondition asserted below.
                big.setPixel(x, y, 0xFF000000 | (x * 7919 + y * 104729));
            }
        }
        String thumb = BitmapUtils.encodePng(big);
        byte[] decoded = ThumbUtils.decodeThumb(thumb);
        assertTrue(decoded.length > 32 * 1024);
        byte[] small = ThumbUtils.compressThumb(decoded);
        assertTrue(small.length <= 32 * 1024);
        // The thumb must shrink in pixels, not only in encoding quality.
        assertTrue(BitmapFactory.decodeByteArray(small, 0, small.length).getWidth() < 1200);
        assertNull(ThumbUtils.decodeThumb(""));
    }
}
