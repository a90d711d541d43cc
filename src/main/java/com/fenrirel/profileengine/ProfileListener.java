package com.fenrirel.profileengine;

/**
 * A listener notified with the profile engine whose profile was updated.
 * 
 *
 */
public interface ProfileListener {
	/**
	 * Receives the engine rather than the profile; call getProfile on it to read the update.
	 */
	public void profileUpdated(ProfileEngine engine);
}
