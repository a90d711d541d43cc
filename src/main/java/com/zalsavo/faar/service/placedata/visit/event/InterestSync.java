package com.zalsavo.faar.service.placedata.visit.event;

import com.ralrelix.android.task.BaseTask;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.OrganizationPlaceEvents;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.sync.beacon.events.BeaconMonitor;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Stamps each organization place event with the organization and runs the listening tasks (the
 * place state job) again; sends the current place states to the server.
 */
public final class InterestSync implements Callback2<OrganizationPlaceEvent>, BeaconMonitor {

    private final UrlBuilder urlBuilder;
    private final UserApplicationProcessor userApplicationProcessor;
    private final UserContextProperties properties;
    private final RestCall restCall;
    private final List<BaseTask> tasks = new ArrayList<BaseTask>();

    public InterestSync(UrlBuilder urlBuilder, UserApplicationProcessor userApplicationProcessor,
            UserContextProperties properties, RestCall restCall) {
        this.urlBuilder = urlBuilder;
        this.userApplicationProcessor = userApplicationProcessor;
        this.properties = properties;
        this.restCall = restCall;
    }

    @Override
    public void accept(OrganizationPlaceEvent event) {
        if (userApplicationProcessor.isRegistered()) {
            event.setOrganizationId(userApplicationProcessor.getOrganizationId());
        }
        synchronized (tasks) {
            for (BaseTask task : tasks) {
                task.triggerNow();
            }
        }
    }

    @Override
    public void addListener(BaseTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * POSTs the events to {base}user/{userId}/placestate; nothing is sent while communications are
     * disabled.
     */
    @Override
    public void send(OrganizationPlaceEvents events, ServiceCallback<Void> callback) {
        if (properties.isCommunicationsDisabled()) {
            callback.success(null);
            return;
        }
        try {
            restCall.postObject(urlBuilder.buildUserUrl("placestate"), events, Void.class);
        } catch (HttpStatusCodeException e) {
            callback.failure(e.getStatusCode().value(), e.getMessage());
            return;
        } catch (RuntimeException e) {
            callback.failure(10001, e.getMessage());
            return;
        }
        callback.success(null);
    }
}
