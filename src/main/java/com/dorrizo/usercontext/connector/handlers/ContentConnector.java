/*
 * Runs a content search for a public query and returns public content descriptors through a
 * callback. The query's non-public search attributes are read by reflection and copied into a
 * content filter, which is sent to the content service. On success, each returned platform
 * descriptor is mapped to a public one. Errors from the service are forwarded unchanged, and any
 * exception while the request is being prepared is logged and reported as an unexpected error.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.content.ContentApi;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorMapper;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Query;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentConnector {

    private static final PublicLogger logger = PublicLoggerFactory
            .getLogger(ContentConnector.class);

    private ContentApi contentService;

    public ContentConnector(ContentApi contentService) {
        this.contentService = contentService;
        // Instantiate the query mapper.
    }

    public void searchContent(Query query,
            final Callback<List<ContentDescriptor>> callback) {

        try {
            // Any other Query subtype throws ClassCastException here. A null query passes the cast
            // but fails at getClass; both cases end in the catch block.
            final QueryForAnyAttributes attributeQuery = (QueryForAnyAttributes) query;

            ContentFilter contentFilter = new ContentFilter();

            // The search attributes getter is not public, read it reflectively.
            Method method = attributeQuery.getClass().getDeclaredMethod(
                    "getSearchAttributes");
            // Without setAccessible, invoke would throw IllegalAccessException for the non-public
            // getter. getDeclaredMethod looks only at the runtime class itself, so a subclass that
            // does not declare the getter would fail with NoSuchMethodException.
            method.setAccessible(true);

            contentFilter
                    .setSearchAttributes((Map) (method.invoke(attributeQuery)));

            // The service answers through this anonymous callback, which translates each outcome
            // into a call on the caller's callback.
            contentService.fetchSearchContent(contentFilter,
                    new ServiceCallback() {
                        @Override
                        public void failure(final int errorCode,
                                final String errorMessage) {
                            // Forward error to callback.
                            callback.failure(errorCode, errorMessage);
                        }// failure()

                        @Override
                        public void success(final Object responseObject) {
                            // Map to public object.
                            final List<com.zalsavo.faar.protocol.content.ContentDescriptor> metaResponse = (List<com.zalsavo.faar.protocol.content.ContentDescriptor>) responseObject;

                            // The list keeps the service's order and holds one public descriptor
                            // for each returned entry.
                            final List<ContentDescriptor> descriptors = new ArrayList<ContentDescriptor>();
                            for (com.zalsavo.faar.protocol.content.ContentDescriptor descriptor : metaResponse) {
                                descriptors.add(ContentDescriptorMapper.map(descriptor));
                            }
                            // Forward mapped response to callback.
                            callback.success(descriptors);
                        }// success()
                    });

        } catch (Exception e) {
            // The caller receives a failure callback instead of an exception, whether the cause
            // was the wrong query type or the reflective lookup.
            logger.error(
                    "Error invoking getter method on Query object, in mapper.",
                    e);
            callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(),
                    ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorMessage());

        }

    }

}
