package com.qualcomm.denali.contextEngineService;

/**
 * An observer interface for use with the context engine database to be notified
 * of changes. {@link #DatabaseChanged(String)} is called with the name of the
 * component whose entry in the database was updated.
 */
public interface DenaliDBNotifier 
{
	/**
	 * Callback method which provides the name of the specific component
	 * that has recently updated its timestamp in the database.
	 * 
	 * @param name
	 * 		The name of the component which recently updated its contents 
	 */
	public void DatabaseChanged(String name);

}
