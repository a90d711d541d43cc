/*
 * Checks ContentRecordCache's size cap and its expiry. Filling it with 50 records and adding a
 * 51st trims it to 45. A record whose expiry time has passed is not returned, while records with a
 * zero or future expiry are kept and stored in the shared preferences file, so a new cache on the
 * same context still finds them.
 */
package com.zalsavo.faar.service.cache.privateapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalsavo.faar.service.content.ContentRecord;
import com.zalsavo.faar.service.content.ContentRecordCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessorCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a record with only the place id set, so the id is the value that identifies what came
     * back.
     */
    private static ContentRecord record(long placeId) {
        ContentRecord record = new ContentRecord();
        record.setPlaceId(placeId);
        return record;
    }

    @Test
    public void keepsTheNewestMaxElementsOnceTheBufferIsFull() {
        ContentRecordCache cache = new ContentRecordCache(context);
        for (int i = 0; i < 50; i++) {
            cache.putRecord("c" + i, record(i), 0);
        }
        assertEquals(50, cache.getAll().size());

        // Worked numbers: c0 to c49 fill 50 slots, and adding c50 leaves 45, so six entries go.
        // The asserts show they are the oldest, c0 to c5, with c6 now the oldest kept.
        cache.putRecord("c50", record(50), 0);

        assertEquals(45, cache.getAll().size());
        assertNull(cache.getRecord("c5"));
        assertEquals(Long.valueOf(6), cache.getRecord("c6").getPlaceId());
        assertNotNull(cache.getRecord("c50"));
    }

    @Test
    public void dropsExpiredEntriesAndKeepsTheRestInItsFile() {
        ContentRecordCache cache = new ContentRecordCache(context);
        long now = System.currentTimeMillis();
        cache.putRecord("past", record(1), now - 1000);
        cache.putRecord("future", record(2), now + 60000);
        cache.putRecord("never", record(3), 0);

        assertNull(cache.getRecord("past"));
        assertEquals(2, cache.getAll().size());
        // A new cache instance on the same context reads the stored entries, which shows they were
        // persisted and not only held in memory.
        assertEquals(Long.valueOf(2), new ContentRecordCache(context).getRecord("future").getPlaceId());
        // Two entries in the file means the expired record was not stored alongside the other two.
        assertEquals(2, context.getSharedPreferences("com.zalsavo.faar.cache.ContentDescriptor", 0).getAll().size());
    }
}
