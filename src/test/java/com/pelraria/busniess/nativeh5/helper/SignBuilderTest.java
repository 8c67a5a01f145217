package com.pelraria.busniess.nativeh5.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelraria.business.utils.HashUtils;
import com.pelraria.common.version.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SignBuilderTest {

    @Test
    public void signPairsEachKeyWithTheMirroredValueAndTheTimestampsSecret() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        // 300 consecutive timestamps give many different hash tails, so many different secrets are
        // covered.
        for (int t = 0; t < 300; t++) {
            String ts = String.valueOf(1700000000 + t);
            TreeMap<String, String> params = new TreeMap<>();
            params.put("a", "1");
            params.put("b", "2");
            String hash = HashUtils.hash(ts);
            // The secret ends with the hash tail from index 30 read as hex, e.g. a tail "1f" gives
            // "kantu-secret-31".
            String secret = "kantu-secret-" + Integer.parseInt(hash.substring(30), 16);

            // The keys a, b and ts are sorted, and each is joined to the value at the mirrored
            // position of the sorted values 1, 2, ts. That gives a+ts, b+2 and ts+1.
            assertEquals(HashUtils.hash("kantu-sms-key" + "a" + ts + "b2" + "ts1" + secret),
                    new SignBuilder().sign(params, ts));
        }
        // With no parameters sign returns null, even though a timestamp is given.
        assertNull(new SignBuilder().sign(new TreeMap<>(), "1"));
    }
}
