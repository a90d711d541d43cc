package com.dorrizo.usercontext.service;

import android.content.Context;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.gojira.denali.location.FaarLocationManager;

/**
 * This is a utility class.
 * Purpose is to provide all the infrastructure necessary to set up internal communication between processors within the product.
 */
public final class ServiceStarter  {

	private final Context context;
	
	/**
	 * Action that generates the ComponentName to start the Service By Context.
	 */
	private final String action;
	private LocalServiceBinder localService;
	private final FaarLocationManager locationSource;
	
	/**
	 * @param context in which all services will exist.
	 * @param locationSource that receives the service's location tracker once connected.
	 */
	public ServiceStarter(Context context, FaarLocationManager locationSource) {
		this.context = context;
        this.action = new UserContextProperties(context).getContextServiceAction();
        this.locationSource = locationSource;
	}
	

	/**
	 * Starts the service if it's not already been started.
	 */
	public final synchronized void start() {
		// Synchronized so the check is atomic. Only the first call creates and binds; later calls
		// do nothing, even if that first bind failed.
		if (this.localService == null) {
			this.localService = new LocalServiceBinder(this.context, this, this.action);
			this.localService.start();
		}
	}
	
    /**
     * Called from onServiceConnected. It passes the connection's location tracker to the location
     * source.
     */
    public final void forwardLocation(ProcessorFactory processorFactory) {
        // Hand the connected service's LocationTracker to the location source.
    	locationSource.setProcessor(processorFactory.getSensorMonitor());
    }
	
}
