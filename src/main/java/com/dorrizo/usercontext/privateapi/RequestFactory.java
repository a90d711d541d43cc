/*
 * Creates the request handler objects that connectors run, passing through the processors and
 * stores they need, and each method returns a new handler per call. The single CredentialsBuilder
 * held here is used only by the registration and terms-of-service requests, which each build fresh
 * credentials when created.
 */
package com.dorrizo.usercontext.privateapi;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.profile.ProfileData;
import com.dorrizo.usercontext.connector.handlers.ConnectorUtils;
import com.dorrizo.usercontext.connector.handlers.CredentialsRegistrar;
import com.dorrizo.usercontext.connector.handlers.ContentHistoryFetcher;
import com.dorrizo.usercontext.connector.handlers.PermissionStatusReporter;
import com.dorrizo.usercontext.connector.handlers.PlaceEventsFetcher;
import com.dorrizo.usercontext.connector.handlers.PlacesFetcher;
import com.dorrizo.usercontext.connector.handlers.PrivatePlaceRequest;
import com.dorrizo.usercontext.connector.handlers.PrivatePointOfInterestRequest;
import com.dorrizo.usercontext.connector.handlers.ProfileRequest;
import com.dorrizo.usercontext.connector.handlers.UserRegistrar;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.fenrirel.source.VisitSourceWrapper;

public class RequestFactory {

    /**
     * When built by InternalContextConnectorFactory this is its cached builder, so credentials
     * depend on the properties read at first use.
     */
    private final CredentialsBuilder credentialBuilder;

    public RequestFactory(CredentialsBuilder credentialBuilder) {
        this.credentialBuilder = credentialBuilder;
    }

    /**
     * Argument order differs from the constructor: the reporter takes the user application
     * processor first and the plugin registry second.
     */
    public PermissionStatusReporter getGetStatusRequest(PluginRegistry pluginRegistry, UserApplicationProcessor userAuthentication) {
        return new PermissionStatusReporter(userAuthentication, pluginRegistry);
    }

    /**
     * buildCredentials is called again for each new registrar.
     */
    public CredentialsRegistrar getRegisterRequest(UserApplicationProcessor userAuthentication) {
        return new CredentialsRegistrar(userAuthentication,  credentialBuilder.buildCredentials());
    }

    /**
     * Combines the user application processor, place service and geofence processor into one
     * private place request.
     */
    public PrivatePlaceRequest getPrivatePlaceRequest(UserApplicationProcessor userApplicationProcessor, PlaceServiceBase placeServiceBase, GeofenceProcessor geofenceProcessor) {
        return new PrivatePlaceRequest(userApplicationProcessor, placeServiceBase, geofenceProcessor);
    }

    /**
     * Passes the six collaborators through unchanged and in the same order.
     */
    public PlaceEventsFetcher getLatestPlaceEventRequest(PlaceEventSource placeEventSource, PlaceEventServiceApi placeEventServiceApi, UserApplicationProcessor userApplicationProcessor, PlaceStore placeStore, PlaceServiceBase placeServiceBase, GeofenceProcessor geofenceProcessor) {
        return new PlaceEventsFetcher(placeEventSource, placeEventServiceApi, userApplicationProcessor, placeStore, placeServiceBase, geofenceProcessor);
    }

    /**
     * Content history handler built from the content API and the user application processor.
     */
    public ContentHistoryFetcher getContentDescriptorHistoryRequest(ContentApi contentApi, UserApplicationProcessor userApplicationProcessor) {
        return new ContentHistoryFetcher(contentApi, userApplicationProcessor);
    }

    /**
     * Builds a PlacesFetcher over the place store, together with the user application processor
     * and the geofence processor.
     */
    public PlacesFetcher getOrganizationPlaceRequest(UserApplicationProcessor userApplicationProcessor, PlaceStore placeStore, GeofenceProcessor geofenceProcessor) {
        return new PlacesFetcher(userApplicationProcessor, placeStore, geofenceProcessor);
    }

    /**
     * Profile handler built from the interests processor and the profile data.
     */
    public ProfileRequest getProfileRequest(InterestsProcessor interestsProcessor, ProfileData profileData) {
        return new ProfileRequest(interestsProcessor, profileData);
    }

    /**
     * Like getRegisterRequest it calls buildCredentials for each registrar, and it also passes the
     * user manager.
     */
    public UserRegistrar getTermsOfServiceAcceptedRequest(UserManager userManager, UserApplicationProcessor userApplicationProcessor) {
        return new UserRegistrar(userManager, userApplicationProcessor, credentialBuilder.buildCredentials());
    }

    public ConnectorUtils getUpdatePermissionsRequest(UserApplicationProcessor userApplicationProcessor) {
        return new ConnectorUtils();
    }

    /**
     * Takes the visit source wrapper and the geofence processor; unlike the place requests, it is
     * given no user application processor.
     */
    public PrivatePointOfInterestRequest getPrivatePointOfInterestRequest(VisitSourceWrapper visitSourceWrapper,
                                                           GeofenceProcessor geofenceProcessor) {
        return new PrivatePointOfInterestRequest(visitSourceWrapper, geofenceProcessor);
    }
}
