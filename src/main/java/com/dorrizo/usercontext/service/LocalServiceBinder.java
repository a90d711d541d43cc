package com.dorrizo.usercontext.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

/**
 * This is a utility class used by the {@link ServiceStarter}. This class is needed to set up our internal communication between the various modules. It's purpose is to bind the local service that internally used within the product.
 */
public class LocalServiceBinder {
	private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(LocalServiceBinder.class);
	private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(LocalServiceBinder.class);
	
	/**
	 * Created once and reused, so every start binds with the same connection.
	 */
	private final GimbalServiceConnection connection;
	private final Context context;
	private final String action;
	
	/**
	 * Creates the binder and its service connection.
	 * @param context
	 * 		context that will has binding relationship with the service
	 * @param connectionListener
	 * 		reference that will be notified when service connection changes
	 * @param action
	 * 		the action for generating the ComponentName to start the Service By Context
	 */
	public LocalServiceBinder(Context context, ServiceStarter connectionListener, String action) {
		this.context = context;
		this.action = action;
		this.connection = new GimbalServiceConnection(connectionListener);
	}
	
	/**
	 * Binds to and starts the Local Service
	 */
	public final void start() {
		privateLogger.debug("binding to LocalService");
		Intent intent = new Intent(this.action);
		intent.setPackage(context.getPackageName());
		// BIND_AUTO_CREATE creates the service if it isn't running. The explicit start below keeps
		// it running after clients unbind.
		boolean success = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
		if (success) {
			// The service is started only if binding succeeded.
			ComponentName cn = this.context.startService(intent);
			publicLogger.info("Local Service was started by "+cn.getPackageName()+" application");
		} else {
			publicLogger.error("Local Service binding failed: " + this.action);
		}
	}
	
}
