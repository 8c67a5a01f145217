package com.pelraria.business.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pelraria.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    private static String toast() {
        // Runs what is queued on the main thread first, so a toast posted there is the one read as
        // the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void imageIsSavedToPicturesAndScannedOrTheFailureShown() throws Exception {
        // The part after the comma is base64; the saved file must hold exactly its decoded bytes,
        // asserted just below.
        MediaUtils.saveImageToGallery("data:image/png;base64,iVBORw0KGgo=", "idiom.png");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "idiom.png");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Files.readAllBytes(saved.toPath()));
        assertEquals("保存成功", toast());
        // One scan request per save, for the file's absolute path in Pictures.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertEquals(saved.getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());

        // An empty payload counts as a failure: the failure toast shows instead of the success
        // one.
        MediaUtils.saveImageToGallery("data:image/png;base64,", "empty.png");
        assertEquals("保存失败", toast());
    }
}
