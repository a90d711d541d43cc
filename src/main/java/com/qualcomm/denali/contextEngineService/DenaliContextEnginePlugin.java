package com.qualcomm.denali.contextEngineService;

import android.content.Context;

/**
 * Lifecycle contract for context engine plugins: init, then start and stop, with setConfig and
 * process in between.
 */
public interface DenaliContextEnginePlugin
{
    
    /**
     * <P>Initialize plugin database connection and internal states.
     * @param context application context
     * @param dbAdapter dbAdapter provides low-level access to plugin database
     */
    abstract void init(Context context, DenaliDBAdapter dbAdapter);
    
    /**
     * <P>Start any activities.
     */
    abstract void start();
    
    /**
     * <P>Stop and clean up any activities. Close open connections.
     */
    abstract void stop();
    
    /**
     * Signals that the device configuration has changed.  The plugin should
     * load from config whatever it needs.
     * 
     * @param config the device configuration
     */
    abstract void setConfig(String[][] config);
    
    /**
     * <P>Runs the plugin's processing.
     * @return time (millis since epoch) that the processor should update WakeLock
     *         timeout to. <=0 means no need to update.
     */
    abstract long process();
    
}
