package com.pelraria.business.common.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.AppHolder;
import com.pelraria.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastFromAnotherThreadShowsOnTheMainThread() throws Exception {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> ToastUtils.show("保存成功"));
        worker.start();
        worker.join();
        // From a worker thread, the toast is only posted to the main looper, so nothing shows
        // until that task runs.
        assertNull(ShadowToast.getLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The text lives in the custom layout's R.id.msg, and the toast is long.
        assertEquals("保存成功", ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
