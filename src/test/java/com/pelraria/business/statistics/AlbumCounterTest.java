package com.pelraria.business.statistics;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.pelraria.business.AppHolder;
import com.pelraria.business.common.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumCounterTest {

    @Test
    public void jpegAndPngImagesAreCountedAndAFailedQueryStoresZero() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The gif is inserted too, but only jpeg and png count, so 2 is expected.
        for (String type : new String[]{"image/jpeg", "image/png", "image/gif"}) {
            ContentValues image = new ContentValues();
            // substring(6) drops "image/", giving e.g. "photo.jpeg".
            image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "photo." + type.substring(6));
            image.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        AlbumCounter.count();
        assertEquals(2, PreferenceStore.getInt("ALBUM_COUNT", -1));

        // With no context the query fails, and count must store 0 instead of keeping 2.
        AppHolder.setContext(null);
        try {
            AlbumCounter.count();
        } finally {
            // Restored in finally so later tests get a context even if count throws.
            AppHolder.setContext(RuntimeEnvironment.getApplication());
        }
        assertEquals(0, PreferenceStore.getInt("ALBUM_COUNT", -1));
    }
}
