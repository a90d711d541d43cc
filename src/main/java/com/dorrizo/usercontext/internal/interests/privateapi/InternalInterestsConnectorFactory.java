/*
 * Builds interests connectors from the context's service container, which serves as the processor
 * factory, together with the shared request factory and a fresh profile mapper.
 */
package com.dorrizo.usercontext.internal.interests.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interests.InterestsConnectorImpl;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;

public class InternalInterestsConnectorFactory extends InternalContextConnectorFactory {
	
	/**
	 * Private, so the class is used only through its static method.
	 */
	private InternalInterestsConnectorFactory() {
		
	}
	
    /**
     * Each call returns a new connector, and that connector also registers the given listener for
     * interest changes.
     */
    public static InternalInterestsConnector getInstance(Context context, UserContextInterestChangeListener interestChangeListener) {
        ServiceContainer serviceContainer = ServiceContainer.getInstance(context);
        return new InterestsConnectorImpl(serviceContainer, getRequestFactory(context),
        		new RemoteProfileMapper(), interestChangeListener);
    }
}
