/*
 * Checks that a content event handed to the receiver reaches a registered listener only after the
 * main looper runs its queued work, and that removing the listener stops any further delivery. The
 * receiver is built with new content and permission notifiers, and the listener records each event
 * it gets into a local list.
 */
package com.dorrizo.usercontext.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.internal.listeners.ContentNotifier;
import com.dorrizo.usercontext.internal.listeners.PermissionNotifier;
import com.dorrizo.usercontext.protocol.ContentEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentConnectorReceiverImplTest {

    @Test
    public void contentReachesTheAppListenerOnItsLooperUntilRemoved() {
        ContentConnectorReceiverImpl receiver = new ContentConnectorReceiverImpl(new ContentNotifier(), new PermissionNotifier());
        final List<ContentEvent> received = new ArrayList<ContentEvent>();
        ContentListener listener = new ContentListener() {
            @Override
            public void contentEvent(ContentEvent event) {
                received.add(event);
            }
        };
        receiver.addContentListener(listener);
        ContentEvent event = new ContentEvent();

        // Delivery is posted rather than made inline, so the list is still empty right after
        // notifyContent and fills only once the main looper is idled.
        receiver.notifyContent(event);
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // The listener gets the very instance passed to notifyContent.
        assertSame(event, received.get(0));

        // After removal a second event is sent and the looper idled again; the size staying at one
        // shows nothing reached the listener.
        receiver.removeContentListener(listener);
        receiver.notifyContent(new ContentEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
