/*
 * Receives push broadcasts from Google Cloud Messaging and routes them by the "NT" extra. "IC"
 * builds a PushEvent from the extras and hands it to deliverPushEvent. "TC" builds one, marks it
 * as a TIME event and passes it to fetchTimeContent; any other value is ignored. If the messaging
 * library is absent at construction, gcmClient stays null, and both register and onReceive do
 * nothing. Broadcasts arrive only after register is called.
 */
package com.zalsavo.faar.service.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.UserContextEventType;
import com.zalsavo.faar.service.cache.PushEventBuilder;

public class GetInstantPushReceiver extends BroadcastReceiver {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(GetInstantPushReceiver.class);
    private GoogleCloudMessaging gcmClient;
    private Context context;
    private ContentApi contentListener;

    public GetInstantPushReceiver(Context appContext, ContentApi contentListener) {
        context = appContext;
        this.contentListener = contentListener;
        try {        	
        	// NoClassDefFoundError is caught so the app keeps running when the messaging library
        	// is not packaged.
        	gcmClient = GoogleCloudMessaging.getInstance(context);
        }catch(NoClassDefFoundError ne) {
            // GCM library not present; push delivery stays disabled
        }    	
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (gcmClient != null) {
            String messageType = gcmClient.getMessageType(intent);
            Bundle data = intent.getExtras();


            // The literal is on the left, so a missing "NT" key yields false for both kinds and
            // the broadcast is ignored.
            boolean instantContent = "IC".equals(data.get("NT"));
            boolean timeContent = "TC".equals(data.get("NT"));

            if (instantContent) {
                PushEvent pushEvent = PushEventBuilder.fromBundle(data);
                LOG.debug("Push Notification Received of Type [{}], Data [{}]", messageType, data);
                contentListener.deliverPushEvent(pushEvent);
            }
            else if (timeContent) {
                PushEvent pushEvent = PushEventBuilder.fromBundle(data);
                LOG.debug("Time Trigger Push Notification Received of Type [{}], Data [{}]", messageType, data);
                // The type is set after building, so it overrides whatever fromBundle set.
                pushEvent.setType(UserContextEventType.TIME.name());
                contentListener.fetchTimeContent(pushEvent);
            }
        }
    }

    public final void register() {
        if (gcmClient != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.c2dm.intent.RECEIVE");
            // Only senders holding the c2dm SEND permission can deliver to this receiver; the null
            // scheduler means onReceive runs on the main thread.
            context.registerReceiver(this, intentFilter, "com.google.android.c2dm.permission.SEND", null);
        }
    }
}
