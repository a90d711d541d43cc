/*
 * Enriches analytics client events with user, organization, time zone, location and application
 * id, serializes them to JSON and hands them to the log uploader, which also uploads the stored
 * log on request. Location arrives through notifyFix and only the last fix is kept.
 * setUserApplicationProcessor must run before logClientEvent, which otherwise throws, and events
 * are dropped when the user manager has no current user.
 */
package com.dorrizo.usercontext.privateapi;

import com.ralrelix.android.util.Clock;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.eventlog.LogUploader;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.UserManager;

import java.util.Map;
import java.util.TimeZone;

public class EventLogProcessorImpl implements EventLogProcessor {

    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(EventLogProcessorImpl.class);

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(EventLogProcessorImpl.class);

    private final LogUploader logUploader;

    private final JsonMapper jsonMapper;

    private final Clock clock;

    private final UrlBuilder urlBuilder;

    private final UserManager userManager;

    /**
     * Application id from the constructor, written into an event's attributes under IDENTIFIER
     * whenever the event has an attribute map.
     */
    private final String identifier;

    private UserApplicationProcessor userApplicationProcessor;

    /**
     * Most recent fix from notifyFix; it stays null until the first fix arrives, and until then
     * events carry no coordinates.
     */
    private LocationFix lastFix;

    public EventLogProcessorImpl(UserManager userManager, Clock clock, LogUploader logUploader, UrlBuilder urlBuilder, String applicationId) {
        this.logUploader = logUploader;
        this.urlBuilder = urlBuilder;
        this.jsonMapper = ProtocolMapperFactory.create();
        this.userManager = userManager;
        this.clock = clock;
        this.identifier = applicationId;
    }

    @Override
    public void uploadLogsToServer(ServiceCallback<String> serviceCallback) {
        // String.format appends the current user's numeric id straight after the URL built with
        // the "?user_id=" segment, so for id 42 the final characters are 42.
        String logFileUrl = urlBuilder.buildUrl(
                "analytics",
                "clientlogfile",
                "?user_id=");

        logUploader.uploadLogFile(String.format("%s%d",logFileUrl,userManager.getCurrentUser().getId()),serviceCallback);
    }

    @Override
    public void logClientEvent(ClientEvent clientEvent) {

        // This check comes before the user check, so a missing processor throws even when no user
        // is current.
        if ( userApplicationProcessor == null) {
            throw new IllegalStateException("setUserApplicationProcessor(UserApplicationProcessor uap) must be called with non-null parameter before call logClientEvent()");
        }

        // With no current user the event is neither enriched nor uploaded.
        if (userManager.getCurrentUser() != null) {
            clientEvent.setUserId(userManager.getCurrentUser().getId().toString());

            // The organization id from the user application processor is stored as a decimal
            // string, and setAttribute discards it if the event has no attribute map.
            setAttribute(clientEvent, AttributeType.USER_CONTEXT.ORGANIZATION_ID.name(), Long.toString(userApplicationProcessor.getOrganizationId()));

            updateClientEventWithTimeZone(clientEvent);

            if (lastFix != null) {
                clientEvent.setLatitude(Double.toString(lastFix.getLatitude()));
                clientEvent.setLongitude(Double.toString(lastFix.getLongitude()));
            }

            setAttribute(clientEvent, AttributeType.USER_CONTEXT.IDENTIFIER.name(), identifier);

            privateLogger.debug(clientEvent.toString());

            // toJson returns null and logs the failure when the mapper throws.
            String data = toJson(clientEvent);

            logUploader.logEvent(data);
        }
    }

    /**
     * Writes into the event's existing attribute map; a null map stays null and the value is
     * discarded, since no map is created.
     */
    private static void setAttribute(ClientEvent clientEvent, String key, String value) {
        Map<String, String> attributes = clientEvent.getAttributes();
        if (attributes != null) {
            attributes.put(key, value);
            clientEvent.setAttributes(attributes);
        }
    }

    /**
     * Keeps the event's timestamp when it parses as a long, otherwise replaces it with the current
     * epoch milliseconds, then stores the default time zone's offset at that instant with daylight
     * saving included. For "12345" the value is kept; for null, "" or "12a" it becomes the current
     * time; in a zone at UTC+2 the stored offset is 7200000.
     */
    public void updateClientEventWithTimeZone(ClientEvent clientEvent) {

        String timestamp;

        if (clientEvent.getTimestamp() == null || clientEvent.getTimestamp().length() == 0 || !isLong(clientEvent.getTimestamp())) {
            timestamp = String.valueOf(System.currentTimeMillis());
        }
        else {
            timestamp = clientEvent.getTimestamp();
        }
        clientEvent.setTimestamp(timestamp);
        // Long.valueOf cannot throw here because the timestamp was either accepted by isLong or
        // produced by currentTimeMillis.
        int timezone = TimeZone.getDefault().getOffset(Long.valueOf(timestamp));
        clientEvent.setTimeZoneOffset(timezone);
    }

    /**
     * True when Long.parseLong accepts the string, so "-5" passes while "5.0" and values beyond
     * the long range fail.
     */
    private static boolean isLong(String input) {
        boolean isLong = true;
        try {
            Long.parseLong(input);
        }
        catch(NumberFormatException e){
            isLong = false;
        }
        return isLong;
    }


    private String toJson(ClientEvent clientEvent) {
        String json = null;
        try {
            json = jsonMapper.writeValueAsString(clientEvent);
        }
        catch (Exception ex) {
            logger.error("Unable to convert event to JSON", ex);
            privateLogger.debug("Missed event: " + clientEvent.toString());
        }
        return json;
    }

    @Override
    public void notifyFix(LocationFix fix) {
        this.lastFix = fix;
    }

    @Override
    public void setUserApplicationProcessor(UserApplicationProcessor userApplicationProcessor) {
        if (userApplicationProcessor == null) {
            throw new IllegalArgumentException("The userApplicationProcessor parameter "
                    + "cannot be null.");
        }
        this.userApplicationProcessor = userApplicationProcessor;
    }

}
