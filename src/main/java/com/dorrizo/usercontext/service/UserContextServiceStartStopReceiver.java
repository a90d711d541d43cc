/*
 * Starts the local service when the device finishes booting and stops it at shutdown. The service
 * is addressed by the action that UserContextProperties supplies.
 */
package com.dorrizo.usercontext.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.util.UserContextProperties;

public class UserContextServiceStartStopReceiver extends BroadcastReceiver {

	
	private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(UserContextServiceStartStopReceiver.class);
	
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        UserContextProperties properties = new UserContextProperties(context);
        Intent serviceIntent = new Intent(properties.getContextServiceAction());
        // Restricting the intent to this app's package means it resolves only to a service inside
        // this app.
        serviceIntent.setPackage(packageName);
        // Any other broadcast action builds the intent but neither starts nor stops the service.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
        	privateLogger.debug("onReceive, starting LocalService with intent action: "+serviceIntent.getAction());
            context.startService(serviceIntent);
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
        	privateLogger.debug("onReceive, stopping LocalService with intent action: "+serviceIntent.getAction());
            context.stopService(serviceIntent);
        }
    }
}
