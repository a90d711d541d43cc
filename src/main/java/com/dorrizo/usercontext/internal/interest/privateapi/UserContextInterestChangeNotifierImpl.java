/*
 * Forwards a changed interest profile to each registered listener in turn, passing the same
 * profile reference to all of them.
 */
package com.dorrizo.usercontext.internal.interest.privateapi;

import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.util.ListenerRegistry;

public class UserContextInterestChangeNotifierImpl extends ListenerRegistry<UserContextInterestChangeListener> {

	public void notifyInterestChanged(final Profile profile) {
		for (final UserContextInterestChangeListener listener : this) {
			listener.notifyInterestChanged(profile);
		}
	}
}
