package com.pelraria.business.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Before
    public void setUp() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void objectsRoundTripAndNullIsKeptAsEmpty() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertTrue(PreferenceStore.setObject("list", list));
        assertEquals(list, PreferenceStore.getObject("list"));

        // Storing null keeps the key, and reading it returns null.
        assertTrue(PreferenceStore.setObject("list", null));
        assertTrue(PreferenceStore.contains("list"));
        assertNull(PreferenceStore.getObject("list"));

        // A plain Object is refused: setObject returns false and writes no key.
        assertFalse(PreferenceStore.setObject("thread", new Object()));
        assertFalse(PreferenceStore.contains("thread"));
    }
}
