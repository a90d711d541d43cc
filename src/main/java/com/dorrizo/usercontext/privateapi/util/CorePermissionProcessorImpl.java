/*
 * Answers core permission questions from a UserApplicationProcessor. isEnabled reflects the
 * subscription flag, while getCoreStatus translates the user's auth state into a
 * ContextCoreStatus, which checkAppEnabled then tests. The two read different sources, so a
 * subscribed user still fails checkAppEnabled when the auth state is not ENABLED.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

public class CorePermissionProcessorImpl implements CorePermissionProcessor {

	private final UserApplicationProcessor userApplicationProcessor;

	public CorePermissionProcessorImpl(
			UserApplicationProcessor userApplicationProcessor) {
		this.userApplicationProcessor = userApplicationProcessor;
	}

	@Override
	public boolean isEnabled() {
		return userApplicationProcessor.isSubscribed();
	}

	@Override
	public ContextCoreStatus getCoreStatus() {
		UserAuthStatus coreStatus = userApplicationProcessor.getState();
		switch (coreStatus) {
		// A missing user and an unregistered user both report the same NOT_REGISTERED_ERROR code
		// and message.
		case USER_DOES_NOT_EXIST:
			return new ContextCoreStatus(
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
		case USER_NOT_REGISTERED:
			return new ContextCoreStatus(
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
		case ENABLED:
			return new ContextCoreStatus(
					ContextConnectorError.ENABLED.getErrorCode(),
					ContextConnectorError.ENABLED.getErrorMessage());
		case DISABLED:
			return new ContextCoreStatus(
					ContextConnectorError.DISABLED.getErrorCode(),
					ContextConnectorError.DISABLED.getErrorMessage());
		default:
			// should never get here
			return new ContextCoreStatus(ContextConnectorError.ENABLED.getErrorCode(), ContextConnectorError.ENABLED.getErrorMessage());
		}
	}

	@Override
	public void checkAppEnabled() throws AppNotEnabledException {
		ContextCoreStatus coreStatus = getCoreStatus();
		// Only a status carrying the ENABLED code passes; a DISABLED or NOT_REGISTERED_ERROR
		// status throws AppNotEnabledException.
		if (coreStatus.getStatusCode() != ContextConnectorError.ENABLED.getErrorCode()) {
			throw new AppNotEnabledException();
		}
	}
}
