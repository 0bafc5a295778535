/*
 * Checks that a zak filled with ten drawables through put keeps ten entries when an eleventh
 * arrives, dropping the one read least recently rather than the one put first.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZakTest {
    @Test
    public void keepsTheTenMostRecentlyUsedDrawables() {
        zak cache = new zak();
        for (int i = 0; i < 10; i++) {
            cache.put("key" + i, new ColorDrawable(i));
        }
        // Reading key0 leaves key1 as the least recently used entry, so the put of key10 must
        // evict key1 and keep key0.
        cache.get("key0");
        cache.put("key10", new ColorDrawable(10));
        assertEquals(10, cache.size());
        assertNull(cache.get("key1"));
        assertNotNull(cache.get("key0"));
        assertNotNull(cache.get("key10"));
    }
}
