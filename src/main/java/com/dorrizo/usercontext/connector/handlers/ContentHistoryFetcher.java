/*
 * Builds the delivery history for this app's organization. It reads the history from the content
 * API, using the organization id from the user application processor. Each entry is mapped to the
 * public ContentDescriptorHistory, entries the mapper turns into null are skipped, and the list
 * goes to the callback.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorHistoryMapper;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the content delivered to this app's organization, mapped to the public type.
 */
public final class ContentHistoryFetcher {

    private final ContentApi contentApi;
    private final UserApplicationProcessor userApplicationProcessor;

    public ContentHistoryFetcher(ContentApi contentApi, UserApplicationProcessor userApplicationProcessor) {
        this.contentApi = contentApi;
        this.userApplicationProcessor = userApplicationProcessor;
    }

    /**
     * Runs synchronously and calls only success; an empty history yields an empty list. An
     * exception from the API reaches the caller rather than failure.
     */
    public void execute(Callback<List<ContentDescriptorHistory>> callback) {
        List<ContentDescriptorHistory> history = new ArrayList<ContentDescriptorHistory>();
        // The fully qualified name is needed because the public ContentDescriptorHistory is
        // imported under the same simple name.
        for (com.zalsavo.faar.protocol.content.ContentDescriptorHistory delivered
                : contentApi.getDeliveryHistory(userApplicationProcessor.getOrganizationId())) {
            // The mapper gives null for a history without a descriptor.
            ContentDescriptorHistory mapped = ContentDescriptorHistoryMapper.map(delivered);
            if (mapped != null) {
                history.add(mapped);
            }
        }
        callback.success(history);
    }
}
