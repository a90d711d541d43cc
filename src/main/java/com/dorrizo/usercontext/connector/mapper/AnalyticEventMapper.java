package com.dorrizo.usercontext.connector.mapper;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.analytics.event.AnalyticsEventReporter;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.GimbalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * AnalyticEventMapper -- copies the attributes of an AnalyticEvent onto a ClientEvent
 */
public final class AnalyticEventMapper {

    /**
     * The logger is keyed to AnalyticsEventReporter, so these messages appear under that class.
     */
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(AnalyticsEventReporter.class);

    /**
     * Copies the attributes of a valid AnalyticEvent, read through reflection, onto the client event.
     * An invalid event or a failed lookup leaves the client event with an empty attribute map.
     *
     * @param event      the event to read the attributes from
     * @param clientEvent the event to set the attributes on
     */
   public static void copyAttributes(AnalyticEvent event, ClientEvent clientEvent) throws GimbalException {

        Map attributes = new HashMap();

        // An invalid event is not read at all, so the client event gets an empty map, not null.
        if (event.checkValidity() == true) {
        try {
            // getAttributes is looked up by name and made accessible, so renaming it on
            // AnalyticEvent silently turns every event's attributes into an empty map.
            Method method = AnalyticEvent.class.getDeclaredMethod("getAttributes");
            method.setAccessible(true);

            attributes = (Map) method.invoke(event);

        } catch (SecurityException e) {
            // Every reflection failure is only logged at debug level and falls through with the
            // empty map; none reaches the caller.
            logger.debug(e.getMessage());
        } catch (NoSuchMethodException e) {
            logger.debug(e.getMessage());

        } catch (IllegalArgumentException e) {
            logger.debug(e.getMessage());

        } catch (IllegalAccessException e) {
            logger.debug(e.getMessage());

        } catch (InvocationTargetException e) {
            logger.debug(e.getMessage());}
        }
        // Runs on every path, so the client event's previous attributes are always replaced.
        clientEvent.setAttributes(attributes);
    }

}
