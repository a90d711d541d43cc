package com.fenrirel.profileengine;

import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.performance.Performance;

import java.io.IOException;

/**
 * 
 * Interface of the profiling engine, which processes the sources
 * and uses the rules to classify the source, populating the profile
 * with attribute/category/likelihood pairings
 * 
 */
public interface ProfileEngine {
	/**
	 * 
	 * Sets the rules file.
	 * 
	 * 
	 * @param source
	 * @throws InvalidRuleException
	 * @throws IOException
	 */
	void setRulesFile(String source) throws InvalidRuleException, IOException;

	/**
	 * Sets an external library of rules.
	 * 
	 * @param source
	 * @throws InvalidRuleException
	 * @throws IOException
	 */

	void setExternalRulesFile(String source) throws InvalidRuleException,
			IOException;

	/**
	 * Debugging infrastructure for the profile engine.
	 * 
	 * It allows the internal strength of attribution to be shown for a category.
	 * 
	 * @return the internal strength of attribution values for the engine
	 */
	Performance getPerformance();
	
	/**
	 * Get the current profile. The profile may be incomplete.
	 * 
	 * @return the current Profile object
	 */
	Profile getProfile();

	/**
	 * Adds a listener for the profiles. This will be notified any time the
	 * profiler is updated
	 * 
	 * @param listener
	 */
	void addProfileListener(ProfileListener listener);

	/**
	 * Stops notifications to a listener previously added.
	 */
	void removeProfileListener(ProfileListener listener);

	public boolean isEnabled();

	void startProfiling();

	void stopProfiling();
}
