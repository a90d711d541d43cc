package com.zalsavo.faar.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ralrelix.android.util.Clock;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.clientonly.enablers.ClientOnlyInterestsEnabler;
import com.fenrirel.clientonly.enablers.ClientOnlyLocationEnabler;
import com.fenrirel.source.VisitSourceWrapper;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;
import com.zalsavo.faar.service.content.ClientOnlyContentApi;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.content.ContentManager;
import com.zalsavo.faar.service.content.ContentRecordCache;
import com.zalsavo.faar.service.content.GetInstantPushReceiver;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.eventlog.ClientOnlyEventLogProcessor;
import com.zalsavo.faar.service.eventlog.LogUploader;
import com.zalsavo.faar.service.location.LocationBuilder;
import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.convert.LocationToPlaceConverter;
import com.zalsavo.faar.service.location.listener.PlaceEventLocationListener;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.location.privateapi.GimbalLocationEnabler;
import com.zalsavo.faar.service.location.sensors.CurrentLocation;
import com.zalsavo.faar.service.location.sensors.SensorReader;
import com.zalsavo.faar.service.location.state.LocationState;
import com.zalsavo.faar.service.place.DefaultPlaceService;
import com.zalsavo.faar.service.place.GeofencedPlaceService;
import com.zalsavo.faar.service.place.PlaceCache;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.placedata.ClientOnlyPlaceStore;
import com.zalsavo.faar.service.placedata.PlaceDataHelper;
import com.zalsavo.faar.service.placedata.PlaceFilterDataHelper;
import com.zalsavo.faar.service.placedata.PlaceGetServiceImpl;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.placedata.visit.event.ClientOnlyPlaceEventSource;
import com.zalsavo.faar.service.placedata.visit.event.InterestSync;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventDataHelper;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSourceImpl;
import com.zalsavo.faar.service.profile.ClientOnlyProfileApi;
import com.zalsavo.faar.service.profile.ProfileApi;
import com.zalsavo.faar.service.profile.ProfileApiImpl;
import com.zalsavo.faar.service.profile.ProfileBuilder;
import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.profile.privateapi.GimbalInterestsEnabler;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.remotecache.CacheClient;
import com.zalsavo.faar.service.remotecache.CacheClientImpl;
import com.zalsavo.faar.service.remotecache.RemoteCache;
import com.zalsavo.faar.service.remotecache.RemoteCacheMetaData;
import com.zalsavo.faar.service.remotecache.RemoteSync;
import com.zalsavo.faar.service.rest.RestCallImpl;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactory;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.sharedcache.ClientOnlySharedCache;
import com.zalsavo.faar.service.sharedcache.SharedCache;
import com.zalsavo.faar.service.sharedcache.SharedCacheImpl;
import com.zalsavo.faar.service.sharedcache.SharedCacheRestClient;
import com.zalsavo.faar.service.sync.SyncDataStore;
import com.zalsavo.faar.service.sync.SyncManager;
import com.zalsavo.faar.service.user.ClientUserManager;
import com.zalsavo.faar.service.user.ServerUserManager;
import com.zalsavo.faar.service.user.TimeZoneChangeBroadcastReceiver;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.UserStatusStore;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.a.ClientOnlyUserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserApplicationCache;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserApplicationManager;
import com.zalsavo.faar.service.user.a.InvalidApplicationCache;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.AppPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.zalsavo.faar.jobs.UserJobScheduler;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.profile.BatteryStatus;
import com.zalsavo.gojira.profile.KeyValueUpdateService;
import com.zalsavo.gojira.profile.ProfileStore;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;
import com.dorrizo.usercontext.connector.mapper.MapperUtilities;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.PreferencesStore;
import com.dorrizo.usercontext.internal.dialog.ActivityTracker;
import com.dorrizo.usercontext.internal.core.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.core.PermissionListenerList;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.EventLogProcessorImpl;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessorImpl;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessorImpl;

import java.util.List;
import java.util.UUID;

import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceContainer implements ProcessorFactory {

	/**
	 * Static logger shared by every instance; getInstance uses it to record which package started
	 * the service.
	 */
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(ServiceContainer.class);

	/**
	 * Always the application context, because getInstance passes context.getApplicationContext(),
	 * so the container never holds a caller's activity context.
	 */
	private final Context appContext;
	private final UserContextProperties properties;
	private final AppPreferences appPreferences;
	private DenaliServiceConnector denaliService;
	private KeyValueStore keyValueStore;
	private UserManager userProcessor;
	private EventLogProcessor eventLogProcessor;
	private PlaceServiceBase placeService;
	private PlaceEventSource placeEventSource;
	private PlaceEventServiceApi placeEventService;
	private LocationTracker sensorMonitor;
	private ProfileData profileProcessor;
	private InterestsProcessor interestsProcessor;
	private ContentApi contentProcessor;
	private VisitSourceWrapper visitSourceWrapper;
	private UserApplicationProcessor userAppProcessor;
	private GeofenceProcessor geofenceProcessor;
	private LocationMonitor locationManager;
	private PlaceStore placeDataSource;
	private SharedCache sharedCache;
	private CorePermissionProcessor permissionProcessor;
	/**
	 * Assigned only in the non-client-only branch at the end of init, so it stays null in
	 * client-only mode and getPluginRegistry then returns null.
	 */
	private PluginRegistry pluginManager;
	private LocationBuilder locationHub;
	private final PreferencesStore preferencesStore;
	private UserJobScheduler jobScheduler;
	private SyncManager syncManager;
	private DeviceSensors deviceSensors;
	private GeofenceDebugProcessor geofenceDebugProcessor;
	private PlaceMonitorFilters placeMonitorFilters;
	private UserContextContentEventNotifierImpl contentEventNotifier;
	private UserContextPlaceEventNotifierImpl placeEventNotifier;
	private UserContextPlaceNotifierImpl placeNotifier;
	private UserContextInterestChangeNotifierImpl interestChangeNotifier;
	private CacheClient cacheClient;
	private RemoteSync remoteSync;
	/**
	 * Null in client-only mode, because init only builds it when the properties are not
	 * client-only.
	 */
	private InterestSync interestSync;
	/**
	 * Created at field initialization rather than in init, so it exists even before init has run.
	 */
	private final ActivityTracker activityTracker = new ActivityTracker();
	/**
	 * Assigned by getInstance after init returns, not by init itself, because it needs the
	 * finished user manager.
	 */
	private TimeZoneChangeBroadcastReceiver timeZoneReceiver;
	/**
	 * Registered for battery broadcasts during init and unregistered in shutdown; the profile
	 * store reads the charging state from it.
	 */
	private BatteryStatus batteryStatus;

	/**
	 * The lazily created singleton; it stays set after shutdown because nothing here clears it.
	 */
	private static ServiceContainer instance;

	/**
	 * Returns the existing container if one was built; otherwise it migrates preferences, builds
	 * and initializes the container, registers the time-zone receiver and starts the context
	 * service, in that order.
	 */
	public static ServiceContainer getInstance(final Context context) {
		if (instance == null) {
			// bring the stored preferences up to the current migration version
			SharedPreferences preferences = context.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);
			// A missing key reads as 0, so a first install runs every migration step from the
			// start.
			int version = preferences.getInt("MIGRATION_VERSION", 0);
			// Applications are read once before the loop; steps 0 and 1 both look only at the
			// first cached application.
			UserApplicationCache userApplicationCache = new UserApplicationCache(context);
			List<UserApplication> applications = userApplicationCache.getAll();
			SharedPreferences.Editor editor = preferences.edit();
			// Each pass runs one step and then advances. For example, a stored version of 1 runs
			// case 1 and then case 2, ending at 3. A stored value of 3 or more skips the loop
			// entirely.
			while (version < 3) {
				switch (version) {
				case 0:
					// Copies the first application's location and profile permissions into the
					// geofence and interest preference flags; with no cached applications it
					// writes nothing, but the version still advances.
					if (applications != null && applications.size() > 0) {
						UserApplication application = applications.get(0);
						editor.putBoolean("GEOFENCE_PERMISSION", application.isLocationPermission());
						editor.putBoolean("INTEREST_PERMISSION", application.isProfilePermission());
						if (preferences.getBoolean("FaarPrefs", false)) {
							editor.putBoolean("SOUND_RECOGNITION_PERMISSION", true);
						}
					}
					break;
				case 1:
					// Only an application with an id that lacks subscription permission is
					// changed. Its geofence and interest flags are turned off, it is marked as
					// subscribed, and it is re-cached, so a later run of this step would skip it.
					if (applications != null && applications.size() > 0) {
						UserApplication application = applications.get(0);
						if (application.getApplicationId() != null && !application.isSubscriptionPermission()) {
							editor.putBoolean("GEOFENCE_PERMISSION", false);
							editor.putBoolean("INTEREST_PERMISSION", false);
							application.setSubscriptionPermission(true);
							userApplicationCache.cacheApplication(application);
						}
					}
					break;
				case 2:
					// Wipes every entry in the separate content time trigger preferences file and
					// commits it on its own editor.
					SharedPreferences.Editor triggerEditor = context.getSharedPreferences(
							"com.zalsavo.faar.cache.ContentTimeTrigger", Context.MODE_PRIVATE).edit();
					triggerEditor.clear();
					triggerEditor.commit();
					break;
				default:
					continue;
				}
				// The version is committed after every step, together with any flags that step
				// queued on the shared editor, so an interrupted migration resumes at the first
				// step that did not finish.
				version++;
				editor.putInt("MIGRATION_VERSION", version);
				editor.commit();
			}
			// Built on the application context so the singleton does not tie itself to a
			// short-lived component passed in by the caller.
			instance = new ServiceContainer(context.getApplicationContext());
			instance.init();
			// The receiver is built from the user manager created in init, so it can only be made
			// after init returns.
			instance.timeZoneReceiver = new TimeZoneChangeBroadcastReceiver(
					instance.userProcessor);
			instance.appContext.registerReceiver(instance.timeZoneReceiver,
					new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
			// The service action comes from the properties. Restricting the intent to the caller's
			// own package keeps it from resolving to a service in another app.
			final Intent intent = new Intent(instance.properties.getContextServiceAction());
			intent.setPackage(context.getPackageName());
			context.startService(intent);
			ServiceContainer.logger.info("Gimbal Service started by " + context.getPackageName());
		}
		return ServiceContainer.instance;
	}

	/**
	 * Only the objects needed before init are built here: properties, app preferences (told
	 * whether client-only mode is on) and the preferences store with a fresh clock.
	 */
	private ServiceContainer(final Context ctx) {
		appContext = ctx;
		properties = new UserContextProperties(ctx);
		appPreferences = new AppPreferences(ctx, properties.isClientOnlyMode());
		preferencesStore = new PreferencesStore(ctx, new Clock());
	}

	/**
	 * Clean up time
	 * 
	 */
	public final void shutdown() {
		// Dereferences fields that init sets without null checks, so it assumes init completed.
		// Both unregisterReceiver calls expect receivers registered by getInstance and init.
		this.denaliService.unbind();
		this.locationManager.stop();
		this.locationHub.stop();
		this.jobScheduler.stopMonitoring();
		appContext.unregisterReceiver(batteryStatus);
		appContext.unregisterReceiver(timeZoneReceiver);
	}

	/**
	 * Initialize all processor interfaces and concrete implementations
	 */
	private void init() {
		// The mode string picks the user manager and place service; "client" and "server" are the
		// only values those branches accept.
		final String mode = properties.getClientMode();

		// This key-value store is later shared by the place get service and the sync manager.
		keyValueStore = new KeyValueStoreImpl(appContext);

		// User Manager and associated classes
		UserCache userCache = new UserCache(appContext);
		// The credentials get the user cache, a freshly generated random UUID string and the
		// configured email domain.
		UserCredentialsImpl credentials = new UserCredentialsImpl(userCache,
				UUID.randomUUID().toString(),
				properties.getUserCredentialEmailDomain());
		UserAgentBuilder userAgentBuilder = new UserAgentBuilder(appContext);
		final UrlParser urlParser = new UrlParser(properties.getBaseServiceUrl());
		// Host and port are parsed from the base service URL, so the authenticating HTTP client
		// targets the same server as the URL builder.
		final FaarAuthHttpClientFactory authHttpClient = new FaarAuthHttpClientFactory(urlParser.getHost(),
				urlParser.getPort(), credentials);
		// Most REST consumers below take their RestCall from this factory, so this single choice
		// switches them between client-only calls and the authenticated client with user-agent
		// headers.
		final RestTemplateWrapperFactory restTemplateFactory = properties
				.isClientOnlyMode() ? new RestCallFactory()
				: new RestTemplateWrapperFactoryImpl(authHttpClient.getHttpClient(), userAgentBuilder);
		final UrlBuilder urlBuilder = new UrlBuilder(properties.getBaseServiceUrl());
		// Server mode wires the user manager back into the URL builder and the user-agent builder,
		// which could not receive it at their own construction.
		if ("server".equals(mode)) {
			userProcessor = new ServerUserManager(restTemplateFactory.getRestCall(), userCache,
					urlBuilder, credentials, preferencesStore, new Clock(), new UserStatusStore(
							preferencesStore, new Clock()));
			userProcessor.setAuthHttpClientFactory(authHttpClient);
			urlBuilder.setUserManager(userProcessor);
			userAgentBuilder.setUserProcessor(userProcessor);
		} else if ("client".equals(mode)) {
			userProcessor = new ClientUserManager(new ServiceLogger(), userCache, credentials);
		}

		// Client-only mode gets a local processor. Otherwise events are written to the
		// "eventlog.log" file and uploaded through a RestCallImpl that uses the authenticated HTTP
		// client directly rather than the factory.
		EventLogProcessor processor;
		if (properties.isClientOnlyMode()) {
			processor = new ClientOnlyEventLogProcessor();
		} else {
			DefaultHttpClient httpClient = authHttpClient.getHttpClient();
			LogUploader logUploader = new LogUploader("eventlog.log", appContext,
					new RestCallImpl(httpClient));
			processor = new EventLogProcessorImpl(userProcessor, new Clock(), logUploader,
					urlBuilder, appContext.getPackageName());
		}

		eventLogProcessor = processor;

		// Created here because the user application manager built further down takes it as a
		// constructor argument.
		coreDispatcher = new PermissionListenerList();

		// These notifiers have no dependencies, so they are built early and handed to the place,
		// place event and profile components below.
		placeEventNotifier = new UserContextPlaceEventNotifierImpl();

		placeNotifier = new UserContextPlaceNotifierImpl();

		interestChangeNotifier = new UserContextInterestChangeNotifierImpl();

		// In non-client-only mode the place get service also registers as a user listener, so it
		// hears user changes from the manager built above.
		RestCall placeRestCall = restTemplateFactory.getRestCall();
		PlaceStore placeStore;
		if (properties.isClientOnlyMode()) {
			placeStore = new ClientOnlyPlaceStore();
		} else {
			final PlaceDataHelper placeDataHelper = new PlaceDataHelper(appContext);
			final PlaceFilterDataHelper placeFilterDataHelper = new PlaceFilterDataHelper(appContext);
			LocationToPlaceConverter locationToPlaceConverter = new LocationToPlaceConverter();
			RestGetWorker restTemplateGetWorker = new RestGetWorker<Void>(placeRestCall);
			PlaceGetServiceImpl placeGetServiceImpl = new PlaceGetServiceImpl(
					urlBuilder, placeDataHelper, placeFilterDataHelper, locationToPlaceConverter,
					restTemplateGetWorker, keyValueStore, new Clock());
			userProcessor.addListener(placeGetServiceImpl);
			placeStore = placeGetServiceImpl;
		}
		placeDataSource = placeStore;
		
		// The place cache backs both place service variants. Any mode other than "client" or
		// "server" reaches the IllegalArgumentException.
		PlaceCache placeCache = new PlaceCache(appContext);
		if ("client".equals(mode)) {
			placeService = new DefaultPlaceService(placeCache, new ServiceLogger());
		} else if ("server".equals(mode)) {
			GeofencedPlaceService geofencedPlaceService = new GeofencedPlaceService(placeCache, userProcessor, placeNotifier,
					new ServiceLogger());

			userProcessor.addListener(geofencedPlaceService);
			placeService = geofencedPlaceService;
		} else {
			throw new IllegalArgumentException();
		}

		// One mapper instance is shared by the place event service and the place event source, so
		// both map events with the same place data and place service.
		PlaceEventMapper mapper = new PlaceEventMapper(placeDataSource, placeService,
						new PlaceMapper(), new PrivatePlaceMapper());
		MapperUtilities mapperUtilities = new MapperUtilities();
		// The factory picks the service variant from the same client mode string used above.
		placeEventService = new PlaceEventServiceFactory(
				appContext, placeService, restTemplateFactory.getRestCall(),
				userProcessor, eventLogProcessor, placeEventNotifier,
				mapper).createService(properties.getClientMode());

		// The non-client-only source also becomes a user listener. It shares the event log
		// processor, the notifier and the mapper with the place event service.
		PlaceEventSource visitSource;
		if (properties.isClientOnlyMode()) {
			visitSource = new ClientOnlyPlaceEventSource();
		} else {
			final PlaceEventDataHelper placeEventDataHelper = new PlaceEventDataHelper(appContext);
			final PlaceEventSourceImpl placeEventSource = new PlaceEventSourceImpl(placeEventDataHelper,
					eventLogProcessor, placeEventNotifier,mapper);
			userProcessor.addListener(placeEventSource);
			visitSource = placeEventSource;
		}
		placeEventSource = visitSource;

		// Location services
		final SensorReader sensors = new SensorReader(appContext);
		// Wraps the sensor reader once; the same device sensors object goes to the location
		// builder, the location enabler and getDeviceSensors.
		deviceSensors = new DeviceSensors(sensors);

		this.placeMonitorFilters = new PlaceMonitorFilters(
				new PlaceMapper());

		// The location builder receives every place component built so far, which is why it is
		// created only after the place store, place service, event service and event source exist.
		locationHub = new LocationBuilder(appContext, properties,
				userProcessor, placeEventService, placeEventSource, placeService,
				placeDataSource, deviceSensors, this.placeMonitorFilters);

		// The builder creates the location manager and is passed itself. It is started before the
		// geofence processor exists.
		locationManager = locationHub.createLocationManager(appContext, locationHub);
		locationHub.start();

		// The geofence processor wraps the location manager, so it can only be built after the hub
		// has made that manager.
		GeofenceProcessor geofence;
		if (properties.isClientOnlyMode()) {
			geofence = new ClientOnlyLocationEnabler(appPreferences, locationManager);
		} else {
			geofence = new GimbalLocationEnabler(appPreferences, locationManager, placeDataSource, deviceSensors,
					properties);
		}
		geofenceProcessor = geofence;

		// Setters hand the geofence processor back to three objects that were built before it
		// existed.
		placeDataSource.setGeofenceProcessor(geofenceProcessor);

		placeService.setGeofenceProcessor(geofenceProcessor);

		placeEventNotifier.setGeofenceProcessor(geofenceProcessor);

		PlaceEventLocationListener listener = new PlaceEventLocationListener(placeEventService, placeEventSource);
		// The location manager and the place event location listener receive location updates
		// from the hub's registry.
		locationHub.getListenerRegistry().addListener(listener);
		locationHub.getListenerRegistry().addListener(locationManager);

		// The tracker listens for fixes from the hub's sensor controller and logs through the
		// event log processor.
		final CurrentLocation sensorController = locationHub.getSensorController();
		final LocationTracker locationTracker = new LocationTracker(sensorController, appContext);
		locationTracker.setEventLogProcessor(eventLogProcessor);
		// Holds only when the non-client-only branch above built the store. The tracker and place
		// get service are then linked both ways.
		if (placeDataSource instanceof PlaceGetServiceImpl) {
			PlaceGetServiceImpl placeGetService = (PlaceGetServiceImpl) placeDataSource;
			placeGetService.setSensorMonitor(locationTracker);
			locationTracker.setPlaceGetService(placeGetService);
		}
		sensorController.addFixListener(locationTracker);
		sensorMonitor = locationTracker;

		// Built from the hub's debug geofence collections plus the current place service and
		// store, so it reflects the same data the location code uses.
		geofenceDebugProcessor = new GeofenceDebugProcessorImpl(locationHub.getDebugGeofences(),
				locationHub.getDebugGeofenceEvents(), placeService, placeDataSource);

		// In non-client-only mode the manager gets both the raw RestCall and a GET worker built on
		// that same call, plus the two application caches.
		RestCall userAppRestCall = restTemplateFactory.getRestCall();
		UserApplicationProcessor userAppProcessor;
		if (properties.isClientOnlyMode()) {
			userAppProcessor = new ClientOnlyUserApplicationProcessor(userProcessor);
		} else {
			final UserApplicationCache userApplicationCache = new UserApplicationCache(appContext);
			final InvalidApplicationCache invalidApplicationCache = new InvalidApplicationCache(
					appContext);
			RestGetWorker restTemplateGetWorker = new RestGetWorker<Void>(userAppRestCall);
			UserApplicationManager userAppImpl = new UserApplicationManager(
					userProcessor, userApplicationCache, invalidApplicationCache,
					userAppRestCall, urlBuilder,
					contentEventNotifier, coreDispatcher,
					preferencesStore, restTemplateGetWorker);
			userProcessor.addListener(userAppImpl);
			userAppProcessor = userAppImpl;
		}
		this.userAppProcessor = userAppProcessor;

		// Built after the user application processor exists, because that processor is its
		// constructor argument.
		contentEventNotifier = new UserContextContentEventNotifierImpl(this.userAppProcessor);

		// The event log processor was created before the user application processor, so it
		// receives it through this setter.
		eventLogProcessor.setUserApplicationProcessor(userAppProcessor);

		InterestSync interestSync = null;
		// Interest sync listens on place events to post interest data. It is built only when
		// client-only mode is off.
		if (!properties.isClientOnlyMode()) {
			interestSync = new InterestSync(urlBuilder,
					userAppProcessor, properties, restTemplateFactory.getRestCall());
			placeEventSource.addPlaceEventListener(interestSync);
		}
		this.interestSync = interestSync;

		// Permission checks are answered from the user application processor.
		permissionProcessor = new CorePermissionProcessorImpl(userAppProcessor);

		// denali service
		denaliService = new DenaliServiceConnector(appContext);
		denaliService.start(appContext);

		// One database backs both the profile key-value store and the networked shared cache.
		StoreDatabase storeDatabase = new StoreDatabase(
				appContext);
		ProfileKeyValueStore profileKeyValueStore = new ProfileKeyValueStore(appContext, storeDatabase);

		batteryStatus = new BatteryStatus();
		// The battery receiver is registered for the whole app context until shutdown; the profile
		// store reads the charging state from it.
		appContext.registerReceiver(batteryStatus, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		final ProfileStore profileStore = new ProfileStore(appContext,
				profileKeyValueStore, denaliService);

		// The profile store gets the battery receiver only after that receiver has been registered
		// above.
		profileStore.setChargingState(batteryStatus);

		SharedCache sharedCache;
		// Fetched in both modes, but only the networked shared cache uses it, through its own REST
		// client rather than the factory.
		DefaultHttpClient httpClient = authHttpClient.getHttpClient();
		if (properties.isClientOnlyMode()) {
			sharedCache = new ClientOnlySharedCache();
		} else {
			SharedCacheRestClient client = new SharedCacheRestClient(httpClient);
			sharedCache = new SharedCacheImpl(appContext, profileKeyValueStore, client, urlBuilder, storeDatabase);
		}
		this.sharedCache = sharedCache;

		// The networked API also writes through the shared cache and reports interest changes to
		// the interest change notifier.
		ProfileApi profileApi;
		final ProfileBuilder profileBuilder = new ProfileBuilder();
		if (properties.isClientOnlyMode()) {
			profileApi = new ClientOnlyProfileApi(profileBuilder, profileStore, denaliService);
		} else {
			profileApi = new ProfileApiImpl(restTemplateFactory.getRestCall(), urlBuilder, profileBuilder,
					profileStore, sharedCache, denaliService, interestChangeNotifier);
		}

		// The store and the API reference each other: the store reports updates to the API, and
		// the key-value update service below feeds store changes back to it.
		profileStore.setUpdateListener(profileApi);
		profileProcessor = profileApi;

		final KeyValueUpdateService keyValueUpdateService = new KeyValueUpdateService(profileKeyValueStore,
				profileProcessor);
		profileProcessor.setKeyValueUpdateService(keyValueUpdateService);

		// The networked enabler also needs the user manager; the client-only one works from app
		// preferences and the profile API alone.
		if (properties.isClientOnlyMode()) {
			interestsProcessor = new ClientOnlyInterestsEnabler(appPreferences,
					profileProcessor);
		} else {
			interestsProcessor = new GimbalInterestsEnabler(appPreferences, profileProcessor, userProcessor);
		}

		// The networked content manager listens both to user changes and, through its place
		// listener, to place events from the place event source.
		RestCall contentRestCall = restTemplateFactory.getRestCall();
		ContentApi contentManager;
		if (properties.isClientOnlyMode()) {
			contentManager = new ClientOnlyContentApi();
		} else {
			ContentRecordCache contentCache = new ContentRecordCache(appContext);
			ContentManager contentManagerImpl = new ContentManager(interestsProcessor, contentCache,
					contentRestCall, urlBuilder, contentEventNotifier, mapperUtilities,
					properties, eventLogProcessor, this.userAppProcessor);

			userProcessor.addListener(contentManagerImpl);
			contentManager = contentManagerImpl;
			placeEventSource.addPlaceEventListener(contentManager.getPlaceListener());
		}
		contentProcessor = contentManager;
		// Registers a receiver that hands instant pushes to whichever content API was just chosen.
		new GetInstantPushReceiver(appContext, contentProcessor).register();
		// data sync services below

		final VisitSourceWrapper visitSourceWrapper = new VisitSourceWrapper(denaliService);

		this.visitSourceWrapper = visitSourceWrapper;

		// Remote Sync
		RestCall restCall = restTemplateFactory.getRestCall();
		RestPostWorker restTemplatePostWorker = new RestPostWorker<RemoteCacheMetaData, Void>(restCall);
		final RemoteCache remoteCache = new RemoteCache(appContext);

		final RemoteCacheMetaData remoteCacheMetaData = new RemoteCacheMetaData(appContext);

		this.remoteSync = new RemoteSync(remoteCache, remoteCacheMetaData,
						appPreferences, restTemplatePostWorker, urlBuilder);
		userProcessor.addListener(remoteSync);

		// The job scheduler is told about both user and user application changes, and is
		// started only after the sync manager has been built and its registration listener added.
		jobScheduler = new UserJobScheduler(appContext, this);
		userAppProcessor.addListener(jobScheduler);
		userProcessor.addListener(jobScheduler);

		this.syncManager = new SyncManager(visitSourceWrapper, new SyncDataStore(appContext),
				restTemplateFactory.getRestCall(), urlBuilder, keyValueStore, new Clock(),
				this.denaliService);
		// Only the sync manager's registration listener is attached to user changes, not the
		// manager itself.
		userProcessor.addListener(this.syncManager.getRegistrationListener());

		// Runs only after the sync manager exists and its registration listener has been added.
		jobScheduler.scheduleJobs();

		// Cache Client
		this.cacheClient = new CacheClientImpl(this.appPreferences, jobScheduler);

		// In client-only mode the casts match the types chosen earlier for that mode. In every mode
		// location monitoring is restarted only when it was already on; client-only mode always
		// enables interests.
		if (properties.isClientOnlyMode()) {
			// Re-enabling only when isEnabled is already true restores an earlier choice without
			// turning location on for a new user.
			ClientOnlyLocationEnabler locationEnabler = (ClientOnlyLocationEnabler) geofenceProcessor;
			if (locationEnabler.isEnabled()) {
				locationEnabler.enable();
			}
			((ClientOnlyInterestsEnabler) interestsProcessor).enable();
		} else {
			// Each plugin's privacy control is cast to UserDeletionListener and registered, so
			// plugins hear user deletions from the user manager.
			pluginManager = new PluginRegistry(appContext, properties, this.userAppProcessor);
			for (Plugin plugin : pluginManager.getPlugins()) {
				userProcessor.addListener((UserDeletionListener) plugin.getPrivacyControl());
			}
			// Re-applies the runnable flag only when it is already set, restarting monitoring that
			// was on before.
			if (geofenceProcessor.isRunnable()) {
				geofenceProcessor.setRunnable(true);
			}
		}
		// In client-only mode pluginManager is still null at this point, so the notifier receives
		// null as its plugin registry.
		contentEventNotifier.setProcessors(this.userAppProcessor, pluginManager);
	}


	@Override
	public final PlaceServiceBase getPlaceService() {
		return placeService;
	}

	@Override
	public final UserManager getUserManager() {
		return userProcessor;
	}

	@Override
	public final UserContextProperties getProperties() {
		return properties;
	}

	@Override
	public final PlaceEventServiceApi getPlaceEventService() {
		return placeEventService;
	}

	@Override
	public final LocationTracker getSensorMonitor() {
		return sensorMonitor;
	}

	@Override
	public final ProfileData getProfileData() {
		return profileProcessor;
	}

	@Override
	public final PlaceStore getPlaceStore() {
		return placeDataSource;
	}

	@Override
	public final PlaceEventSource getPlaceEventSource() {
		return placeEventSource;
	}

	@Override
	public final ContentApi getContentApi() {
		return this.contentProcessor;
	}

	@Override
	public final GeofenceProcessor getGeofenceProcessor() {
		return this.geofenceProcessor;
	}

	@Override
	public final UserApplicationProcessor getUserApplicationProcessor() {
		return this.userAppProcessor;
	}

	@Override
	public final EventLogProcessor getEventLogProcessor() {
		return this.eventLogProcessor;
	}

	@Override
	public final InterestsProcessor getInterestsProcessor() {
		return this.interestsProcessor;
	}

	@Override
	public final VisitSourceWrapper getVisitSourceWrapper() {
		return this.visitSourceWrapper;
	}

	private PermissionChangeDispatcher coreDispatcher;

	@Override
	public final PermissionChangeDispatcher getCoreDispatcher() {
		return this.coreDispatcher;
	}

	@Override
	public UserContextPlaceEventNotifierImpl getPlaceEventNotifier() {
		return this.placeEventNotifier;
	}

	@Override
	public UserContextPlaceNotifierImpl getPlaceNotifier() {
		return this.placeNotifier;
	}
	
	@Override
	public final CorePermissionProcessor getCorePermissionProcessor() {
		return this.permissionProcessor;
	}

	@Override
	public final PluginRegistry getPluginRegistry() {
		return this.pluginManager;
	}

	@Override
	public final LocationState getLocationState() {
		// Unlike most getters here, this one asks the location builder for the location state on
		// every call instead of returning a stored field.
		return this.locationHub.getLocationState();
	}

	@Override
	public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
		return this.interestChangeNotifier;
	}

	@Override
	public final DeviceSensors getDeviceSensors() {
		return this.deviceSensors;
	}

	@Override
	public final SyncManager getSyncManager() {
		return this.syncManager;
	}

	/**
	 * Returns the debug processor built in init from the builder's debug geofence collections.
	 */
	public final GeofenceDebugProcessor getGeofenceDebugProcessor() {
		return this.geofenceDebugProcessor;
	}

	@Override
	public UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
		return this.contentEventNotifier;
	}

	@Override
	public final PlaceMonitorFilters getUserContextPlaceCache() {
		return this.placeMonitorFilters;
	}

	@Override
	public final CacheClient getCacheClient() {
		return this.cacheClient;
	}

	@Override
	public final RemoteSync getRemoteSync() {
		return this.remoteSync;
	}

	/**
	 * Null in client-only mode, so callers must handle a missing interest sync.
	 */
	@Override
	public final InterestSync getInterestSync() {
		return this.interestSync;
	}

	@Override
	public final ActivityTracker getActivityTracker() {
		return this.activityTracker;
	}

}
