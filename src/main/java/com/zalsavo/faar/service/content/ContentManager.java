/*
 * Turns place events, push notifications and search queries into EventContent bundles and passes
 * them to the user-context listener and to registered listeners. A place event goes through the
 * shared place listener to handlePlaceEvent, which posts it to the server. The returned
 * descriptors are saved in recordCache, keyed by campaign id with a running display count, and
 * then delivered. A time push fetches one descriptor by UUID, while an instant push builds its
 * descriptor locally from the push fields. getDeliveryHistory reads the cached records back. When
 * communications are disabled, both network fetches return early, and userDeleted empties the
 * cache.
 */
package com.zalsavo.faar.service.content;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;
import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.protocol.content.OrganizationPlaceEventContent;
import com.zalsavo.faar.protocol.content.PushEventContent;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.PushEventBuilder;
import com.zalsavo.faar.service.error.UserNotFoundException;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorMapper;
import com.dorrizo.usercontext.connector.mapper.MapperUtilities;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContentManager extends ListenableSource<EventContent> implements ContentApi, UserDeletionListener {

    /**
     * One comparator instance is shared by every sort, since it holds no state.
     */
    private static final EventTimeComparator RECORD_ORDER = new EventTimeComparator();
    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(ContentManager.class);
    static final PublicLogger PUBLIC_LOG = PublicLoggerFactory.getLogger(ContentManager.class);

    private final InterestsProcessor interestsProcessor;
    /**
     * Holds one ContentRecord per campaign id; written only by storeRecords and read back by
     * getDeliveryHistory.
     */
    private final ContentRecordCache recordCache;
    private final RestCall restCall;
    private final UrlBuilder urlBuilder;
    /**
     * Receives the mapped ContentEvent for each delivery and also holds the
     * InternalContentConnectorReceivers passed to addListener.
     */
    private final UserContextContentEventListener contentEventListener;
    /**
     * Supplies the organization id stamped on push-based bundles, read when each bundle is built.
     */
    UserApplicationProcessor userApplicationProcessor;
    private UserContextProperties properties;

    /**
     * Created once in the constructor, so getPlaceListener always returns the same instance and
     * every event it accepts goes to handlePlaceEvent.
     */
    private final Callback2<OrganizationPlaceEvent> placeEventListener;
    private EventLogProcessor eventLogProcessor;

    public ContentManager(InterestsProcessor interestsProcessor, ContentRecordCache recordCache, RestCall restCall,
            UrlBuilder urlBuilder, UserContextContentEventListener contentEventListener,
            MapperUtilities mapperUtilities, 
            UserContextProperties properties, 
            EventLogProcessor eventLogProcessor, 
            UserApplicationProcessor userApplicationProcessor) {
        this.interestsProcessor = interestsProcessor;
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
        this.recordCache=recordCache;
        this.contentEventListener = contentEventListener;
        this.properties=properties;
        this.eventLogProcessor=eventLogProcessor;
        this.userApplicationProcessor=userApplicationProcessor;

        this.placeEventListener = new Callback2<OrganizationPlaceEvent>() {
        	
        	@Override
			public final void accept(OrganizationPlaceEvent placeEvent) {
				handlePlaceEvent(placeEvent);				
			}
        };
    }

    /**
     * Copies the cache contents, sorts them ascending by event time with null times first, then
     * reverses the list so the newest come first. Example: times 5, null, 9 sort to null, 5, 9 and
     * reverse to 9, 5, null.
     */
    private List<ContentRecord> sortedRecords() {
        List<ContentRecord> records = new ArrayList<ContentRecord>(recordCache.getAll());
        Collections.sort(records,RECORD_ORDER);
        Collections.reverse(records);
        return records;
    }

    @Override
    public final List<ContentDescriptorHistory> getDeliveryHistory(Long organizationId) {
        // This copy only sets the initial capacity of history; the loop below walks a second
        // sorted copy.
        List<ContentRecord> records = sortedRecords();
        List<ContentDescriptorHistory> history = new ArrayList<ContentDescriptorHistory>(records.size());

        for (ContentRecord cr : sortedRecords()) {

            // organizationId must not be null, because equals is called on it; records with a null
            // organization id never match.
            if (organizationId.equals(cr.getOrganizationId())) {
                ContentDescriptorHistory entry = new ContentDescriptorHistory();
                entry.setContentDescriptor(cr.getContentDescriptor());
                entry.setDeliveredToUserCount(cr.getDisplayCount());
                // The last delivery time is the event time of the place event that last stored
                // this campaign.
                entry.setLastDeliveryTime(cr.getEventTime());

                history.add(entry);
            }
        }

        List<ContentDescriptor> descriptors = new ArrayList<ContentDescriptor>();
        for (ContentDescriptorHistory entry : history) {
            descriptors.add(entry.getContentDescriptor());
        }
        // Each returned descriptor is logged as a CONTENT_DELIVERED event with trigger type
        // QUERIED, even when history is empty, in which case nothing is logged.
        logQueried(descriptors);
        return history;
    }

    @Override
    public final void fetchSearchContent(ContentFilter contentFilter, final ServiceCallback<List<ContentDescriptor>> callback) {
        // Adapts the array response to the list-typed callback and forwards failures unchanged.
        ServiceCallback<ContentDescriptor[]> responseCallback = new ServiceCallback<ContentDescriptor[]>() {
        	
            @Override
            public final void failure(int statusCode, String errorMessage) {
                callback.failure(statusCode, errorMessage);
            }

            @Override
            public final void success(ContentDescriptor[] response) {
                // A null body is reported as an empty successful result, and nothing is logged.
                if (response == null) {
                    List<ContentDescriptor> records = Collections.emptyList();
                    callback.success(records);
                }
                else {
                    logQueried(Arrays.asList(response));
                    callback.success(Arrays.asList(response));
                }
            }
        };

        RestPostWorker<ContentFilter, ContentDescriptor[]> restWorker = new RestPostWorker<ContentFilter, ContentDescriptor[]>(
                restCall);
        // The filter is the POST body, sent to the URL built from the segments content, search and
        // contentattributes.
        restWorker.post(this.urlBuilder.buildUrl("content", "search", "contentattributes"), contentFilter, ContentDescriptor[].class, responseCallback);
    }

    @Override
    public final Callback2<OrganizationPlaceEvent> getPlaceListener() {
        return placeEventListener;
    }

    public final void handlePlaceEvent(final OrganizationPlaceEvent placeEvent) {
    	// With communications disabled, nothing is requested, stored or delivered for this event.
    	if (properties.isCommunicationsDisabled()) {
			return;
		}    	
        Long orgId = placeEvent.getOrganizationId();
        Boolean includeProfile = interestsProcessor.isProfilingAllowed();
        try{
            StringBuilder sb = new StringBuilder();
            sb.append("search");

            // filter
            sb.append("?filter=");
            // The profiling flag becomes the filter value in the path: true gives
            // "search?filter=true", and a null Boolean gives "search?filter=null".
            sb.append(includeProfile);

            ServiceCallback<ContentDescriptor[]> responseCallback = new ServiceCallback<ContentDescriptor[]>() {

                @Override
                public final void failure(int statusCode, String errorMessage) {

                    // On failure the error is only logged; no records are stored and no listener
                    // is told.
                    PUBLIC_LOG.error("Unable to get place based content", errorMessage);

                }

                @Override
                public final void success(ContentDescriptor[] response) {
                    List<ContentDescriptor> records;
                    if (response == null) {
                        records = Collections.emptyList();
                    }
                    else {
                        records = Arrays.asList(response);
                    }

                    // Records are stored before delivery, so the display count and history already
                    // include this event when listeners run.
                    storeRecords(placeEvent, records);
                    OrganizationPlaceEventContent placeEventContent = new OrganizationPlaceEventContent(placeEvent, records);
                    notifyContent(placeEventContent);
                }

            };

            RestPostWorker<OrganizationPlaceEvent, ContentDescriptor[]> restPostWorker = new RestPostWorker<OrganizationPlaceEvent, ContentDescriptor[]>(
                    restCall);
            String contextPath = this.urlBuilder.buildUrl("content", sb.toString());
            // The place event itself is the POST body.
            restPostWorker.post(contextPath, placeEvent, ContentDescriptor[].class, responseCallback);
        }catch(UserNotFoundException e){
            LOG.debug("User does not exist, no need to fetch content");
        }
    }

    @Override
    public final void fetchTimeContent(final PushEvent pushEvent) {
    	
    	if (properties.isCommunicationsDisabled()) {
			return;
		}
    	    	
    	RestGetWorker<ContentDescriptor> restGetWorker = new RestGetWorker<ContentDescriptor>(this.restCall);
    	
        // The descriptor is requested at content/<contentUUID> taken from the push.
        String url = this.urlBuilder.buildUrl("content", pushEvent.getContentUUID());

        ServiceCallback<ContentDescriptor> bundleCallback = new ServiceCallback<ContentDescriptor>() {
            @Override
            public final void failure(int statusCode, String errorMessage) {
                PUBLIC_LOG.error("Unable to get time based content", errorMessage);
            }

            @Override
            public final void success(ContentDescriptor contentDescriptor) {
                EventContent bundle;
                // The organization id is read when the response arrives, not when the request was
                // made.
                Long organizationId=userApplicationProcessor.getOrganizationId();
                // Both branches build the same bundle; a non-null descriptor is appended to it. If
                // the bundle ends up with no descriptors, notifyContent discards it.
                if(contentDescriptor == null) {
                    bundle = PushEventBuilder.toContent(pushEvent,organizationId);
                } else {
                    bundle = PushEventBuilder.toContent(pushEvent,organizationId);
                    bundle.getContentDescriptors().add(contentDescriptor);
                }
                notifyContent(bundle);
            }
        };

        restGetWorker.get(url, ContentDescriptor.class, bundleCallback);
    }

    @Override
    public final void deliverPushEvent(PushEvent content) {
        // Pushes with a null or blank action tag are dropped silently; for example, "  " trims to
        // length 0.
        if (content.getActionTag() != null && content.getActionTag().trim().length() > 0) {
            Long organizationId=userApplicationProcessor.getOrganizationId();
            PushEventContent bundle=new PushEventContent();
            bundle.setPushEvent(content);
            bundle.setOrganizationId(organizationId);

            ContentDescriptor cd = new ContentDescriptor();
            // The push's content UUID serves as the campaign id; the title and description are
            // copied as given.
            cd.setCampaignId(content.getContentUUID());
            cd.setDescription(content.getDescription());
            cd.setTitle(content.getTitle());

            ContentAttributes attributes = new ContentAttributes();
            // The action tag is carried to listeners as a content attribute under the key "XD".
            attributes.add("XD", content.getActionTag());
            cd.setContentAttributes(attributes);

            bundle.addContentDescriptor(cd);

            notifyContent(bundle);
        }
    }

    @Override
    public final void addListener(InternalContentConnectorReceiver internalContentConnectorReceiver) {
        // The receiver is registered with contentEventListener, not with this class's own
        // EventContent listeners.
        this.contentEventListener.addListener(internalContentConnectorReceiver);

    }

    /**
     * Bundles with no descriptors reach no listener and are not logged. Otherwise the order is
     * fixed: first the mapped ContentEvent goes to contentEventListener, then the analytics events
     * are logged, then registered EventContent listeners are notified.
     */
    private void notifyContent(EventContent eventBundle) {
        if (!eventBundle.getContentDescriptors().isEmpty()) {
            ContentEvent userContextEvent = new ContentEvent();
            userContextEvent.setType(eventBundle.getType());
            userContextEvent.setTime(eventBundle.getEventTime());

            List content = new ArrayList();
            if(eventBundle.getContentDescriptors() != null) {
                for(ContentDescriptor contentDescriptor : eventBundle.getContentDescriptors()) {
                    // Each descriptor is converted through ContentDescriptorMapper into the
                    // content list of the user-context event.
                    content.add(ContentDescriptorMapper.map(contentDescriptor));
                }
            }
            userContextEvent.setContent(content);
            this.contentEventListener.notifyContent(userContextEvent);
            logDelivered(eventBundle);
            notifyListeners(eventBundle);
        }
    }

    /**
     * Logs one CONTENT_DELIVERED event per descriptor. A TIME bundle also records its trigger
     * type, and a PLACE bundle records its place id and trigger type; bundles of any other type
     * carry only the content id.
     */
    private void logDelivered(final EventContent content) {

        for (ContentDescriptor cd : content.getContentDescriptors() ) {
        	
        	ClientEvent clientEvent = new ClientEvent();
        	Map<String, String> attributes = clientEvent.getAttributes();
        	
            attributes.put(AttributeType.CONTENT.CONTENT_ID.name(), cd.getUuid());
            
            clientEvent.setType(EventType.CONTENT.CONTENT_DELIVERED.name());
            
            if(Trigger.TYPE.TIME.name().equals(content.getType())){
            	
                attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.TIME.name());
                
            } else if(Trigger.TYPE.PLACE.name().equals(content.getType())){
            	
            	// The bundle's place id must be non-null for PLACE bundles, since toString is
            	// called on it.
            	attributes.put(AttributeType.CONTENT.TRIGGER_ID.name(), content.getPlaceId().toString());
                attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.PLACE.name());
                
            }
            
            eventLogProcessor.logClientEvent(clientEvent);
        }
    }

    /**
     * Logs the same CONTENT_DELIVERED event type as logDelivered, but with trigger type QUERIED
     * and no trigger id.
     */
    private void logQueried(final List<ContentDescriptor> content) {

        for (ContentDescriptor cd : content) {
        	
        	ClientEvent clientEvent = new ClientEvent();
        	Map<String, String> attributes = clientEvent.getAttributes();                        	
        	
        	clientEvent.setType(EventType.CONTENT.CONTENT_DELIVERED.name());
        	
            attributes.put(AttributeType.CONTENT.CONTENT_ID.name(), cd.getUuid());
            attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.QUERIED.name());
                        
            eventLogProcessor.logClientEvent(clientEvent);
        }
    }

    /**
     * Each descriptor replaces the cached record for its campaign id with one carrying this
     * event's time, organization and place, and the previous display count plus one. Examples: a
     * stored count of 2 becomes 3, and a missing record or a null count becomes 1.
     */
    protected final void storeRecords(OrganizationPlaceEvent placeEvent, List<ContentDescriptor> records) {
        for(ContentDescriptor cd : records) {
            ContentRecord cr = new ContentRecord();
            cr.setContentDescriptor(cd);
            cr.setEventTime(placeEvent.getTime());
            cr.setOrganizationId(placeEvent.getOrganizationId());
            cr.setPlaceId(placeEvent.getPlaceId());

            ContentRecord storedCr = recordCache.getRecord(cd.getCampaignId());
            Integer displayCount = 0;
            if(storedCr != null) {
                displayCount = storedCr.getDisplayCount();
            }

            cr.setDisplayCount((displayCount == null ? 0 : displayCount.intValue())+1);
            // A null expiry is passed to the cache as 0; what 0 means is up to the cache.
            long expiryTime = cd.getExpires() == null ? 0L : cd.getExpires().longValue();
            recordCache.putRecord(cd.getCampaignId(), cr, expiryTime);
        }

    }

    @Override
    public void userDeleted() {
        // Empties every cached record, so getDeliveryHistory returns nothing afterwards.
        recordCache.clear();
    }

}
