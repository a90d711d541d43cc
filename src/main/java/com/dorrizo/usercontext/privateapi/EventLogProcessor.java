/*
 * Contract for recording analytics client events and uploading the stored log; extending
 * LocationService lets implementations receive location fixes to stamp onto events.
 */
package com.dorrizo.usercontext.privateapi;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;

public interface EventLogProcessor extends LocationService {

	String FILE_NAME = "eventlog.log";
	String EVENT_LOG_SOURCE = "source";

    public void uploadLogsToServer(ServiceCallback<String> serviceCallback);

    public void setUserApplicationProcessor(UserApplicationProcessor userApplicationProcessor);

	void logClientEvent(ClientEvent clientEvent) ;

}
