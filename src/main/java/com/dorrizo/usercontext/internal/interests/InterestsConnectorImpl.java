/*
 * Serves interest-profile requests and custom attribute reads and writes. A profile request runs
 * only after authentication succeeds, and it goes through a request object built for that call.
 * Custom attributes are converted by the profile mapper between the public protocol type and the
 * profile data store's own type. Constructing the connector also subscribes the supplied listener
 * to interest changes.
 */
package com.dorrizo.usercontext.internal.interests;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.profile.ProfileData;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;

public class InterestsConnectorImpl extends InternalContextConnector implements InternalInterestsConnector {
	
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(InterestsConnectorImpl.class);
	
    private ProfileData profileManager;
    private RemoteProfileMapper profileMapper;
    

    /**
     * The listener is registered with the factory's shared interest change notifier; the connector
     * itself does not keep a reference to it.
     */
    public InterestsConnectorImpl(ProcessorFactory processorFactory, RequestFactory requestFactory, RemoteProfileMapper profileMapper, UserContextInterestChangeListener interestChangeListener) {
        super(processorFactory, requestFactory);
        this.profileMapper = profileMapper;
        this.profileManager = processorFactory.getProfileData();
        // Set the interest change listener
        this.getProcessorFactory().getInterestChangeNotifier().addListener(interestChangeListener);
    }

    @Override
    public void requestProfile(Callback<com.dorrizo.usercontext.protocol.profile.Profile> callback) {
        logger.trace("Call getProfile");
        // authenticate is given the callback, and a false result skips the request entirely.
        if (authenticate(callback)) {
        	this.getRequestFactory().getProfileRequest(this.getProcessorFactory().getInterestsProcessor(), this.getProcessorFactory().getProfileData()).getProfile(callback);	
        }
    }
    
    @Override 
    public void setCustomAttributes(com.dorrizo.usercontext.protocol.profile.CustomAttributes customAttributes) {
    	// Values set here go to the profile data store in its own attribute type, and
    	// getCustomAttributes maps them back the other way.
    	com.fenrirel.profile.CustomAttributes attributes = profileMapper.map(customAttributes);
    	this.profileManager.setCustomAttributes(attributes);
    } 
    
    @Override 
    public com.dorrizo.usercontext.protocol.profile.CustomAttributes getCustomAttributes() {
    	com.fenrirel.profile.CustomAttributes attributes = this.profileManager.getCustomAttributes();
    	return profileMapper.map(attributes);
    } 
}
