package com.dorrizo.usercontext.internal.interest.privateapi;

import com.zalsavo.faar.protocol.profile.Profile;

/**
 * Callback registered with the interest change notifier to receive profile updates.
 */
public interface UserContextInterestChangeListener {
	
	/**
	 * Invoked when the interest profile changes.
	 * 
	 * @param newProfile
	 */
	void notifyInterestChanged(Profile newProfile);
}
