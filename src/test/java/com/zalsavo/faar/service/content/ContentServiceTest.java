/*
 * End-to-end tests of content delivery through the connector. start() runs a local BackEndServer
 * holding three content items, for place 5, place 6 and no place. It then points the service at
 * that server through system properties, starts the main service, enables a connector from an
 * activity and registers a listener that collects ContentEvents. The tests drive place events,
 * push broadcasts and searches, then wait on the collected events or callback results. stop()
 * shuts the server and clears the properties so the next test starts from the same state.
 */
package com.zalsavo.faar.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorrizo.usercontext.service.ServiceHost.recordInto;
import static com.dorrizo.usercontext.service.ServiceHost.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.internal.ContextCoreConnectorImpl;
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;
import com.dorrizo.usercontext.service.ServiceHost;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.service.ServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

    /**
     * The property names set in start and cleared in stop. Keeping them in one array keeps the two
     * in step.
     */
    private static final String[] SETTINGS = { "usercontext.baseServiceUrl", "usercontext.apiKey", "usercontext.customOptIn" };

    /**
     * Receiver permission for the push broadcasts. sendBroadcast delivers only to receivers that
     * hold it.
     */
    private static final String SEND = "com.google.android.c2dm.permission.SEND";

    private BackEndServer server;
    private Application app;
    private ContextCoreConnector connector;
    /**
     * Copy-on-write lists let the listener and callbacks append while the test thread polls their
     * size in waitFor.
     */
    private final List<ContentEvent> events = new CopyOnWriteArrayList<ContentEvent>();
    private final List<Object> results = new CopyOnWriteArrayList<Object>();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        server.content.add(5L, content("c-1", "shoes"));
        server.content.add(6L, content("c-2", "food"));
        // Content with a null place is not tied to a place. The tests expect it to be missing from
        // place 5's delivery but reachable by push and by search.
        server.content.add(null, content("c-3", "shoes"));
        System.setProperty(SETTINGS[0], server.getBaseUrl());
        System.setProperty(SETTINGS[1], "key-1");
        System.setProperty(SETTINGS[2], "true");
        ServiceHost.startMainService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        connector = new ContextCoreConnectorImpl(activity);
        connector.enable(activity, recordInto(results));
        // enable reports through recordInto. Its "enabled" result is removed so that later waits
        // on results count from zero.
        waitFor(() -> results.size() == 1);
        assertEquals("enabled", results.remove(0));
        connector.addContentListener(new ContentListener() {
            @Override
            public void contentEvent(ContentEvent event) {
                events.add(event);
            }
        });
    }

    @After
    public void stop() {
        server.stop();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void placeEventDeliversThatPlacesContentAndHistoryCountsEachDelivery() throws Exception {
        OrganizationPlaceEvent event = new OrganizationPlaceEvent();
        event.setPlaceId(5L);
        event.setType("AT");
        event.setTime(1000L);
        // Place 5 holds only c-1, so the event must deliver exactly that and not the place-less
        // c-3.
        ServiceContainer.getInstance(app).getPlaceEventSource().recordPlaceEvent(event);
        waitFor(() -> events.size() == 1);
        assertEquals(List.of("c-1"), ids(events.get(0)));

        // The same event is sent again, and history then shows one entry delivered twice. History
        // counts each delivery, not each distinct item.
        ServiceContainer.getInstance(app).getPlaceEventSource().recordPlaceEvent(event);
        waitFor(() -> events.size() == 2);
        connector.requestContentHistory(recordInto(results));
        waitFor(() -> results.size() == 1);
        @SuppressWarnings("unchecked")
        List<ContentDescriptorHistory> history = (List<ContentDescriptorHistory>) results.get(0);
        assertEquals(1, history.size());
        assertEquals("c-1", history.get(0).getContentDescriptor().getIdentifier());
        assertEquals(Integer.valueOf(2), history.get(0).getDeliveredToUserCount());
    }

    @Test
    public void pushesDeliverContentAndSearchReturnsOnlyMatchingContent() throws Exception {
        // An IC push carries its content in the extras, while the TC push below names the stored
        // c-3 by its uuid.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("NT", "IC")
                .putExtra("contentUUID", "p-1").putExtra("title", "Now").putExtra("actionTag", "open"), SEND);
        waitFor(() -> events.size() == 1);
        assertEquals("Now", events.get(0).getContent().get(0).getTitle());
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("NT", "TC")
                .putExtra("contentUUID", "c-3"), SEND);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("c-3"), ids(events.get(1)));

        QueryForAnyAttributes query = new QueryForAnyAttributes();
        query.whereAttributeContains("category", "shoes");
        // One search uses a query and the other passes null. The null search returns the
        // INVALID_ARGUMENTS code instead of a list. The order of the two callbacks is not fixed,
        // so the code is found with contains and removed by value, leaving the list at index 0.
        ContentServiceFactory.createConnector(app).searchContent(query, recordInto(results));
        ContentServiceFactory.createConnector(app).searchContent(null, recordInto(results));
        waitFor(() -> results.size() == 2);
        assertTrue(results.contains(ContextConnectorError.INVALID_ARGUMENTS.getErrorCode()));
        results.remove(Integer.valueOf(ContextConnectorError.INVALID_ARGUMENTS.getErrorCode()));
        List<String> found = new ArrayList<String>();
        for (Object descriptor : (List<?>) results.get(0)) {
            found.add(((com.dorrizo.usercontext.protocol.ContentDescriptor) descriptor).getIdentifier());
        }
        // c-1 and c-3 are both in the "shoes" category, and c-2 ("food") is left out.
        assertEquals(List.of("c-1", "c-3"), found);
    }

    /**
     * Test content whose title equals its uuid and whose campaign id is derived from the uuid. Its
     * single category attribute is what the search matches.
     */
    private static ContentDescriptor content(String uuid, String category) {
        ContentDescriptor descriptor = new ContentDescriptor();
        descriptor.setUuid(uuid);
        descriptor.setCampaignId("campaign-" + uuid);
        descriptor.setTitle(uuid);
        ContentAttributes attributes = new ContentAttributes();
        attributes.add("category", category);
        descriptor.setContentAttributes(attributes);
        return descriptor;
    }

    /**
     * Gathers the identifiers of an event's content, which the asserts compare with the uuids
     * given to content().
     */
    private static List<String> ids(ContentEvent event) {
        List<String> ids = new ArrayList<String>();
        for (com.dorrizo.usercontext.protocol.ContentDescriptor descriptor : event.getContent()) {
            ids.add(descriptor.getIdentifier());
        }
        return ids;
    }

}
