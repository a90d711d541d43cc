package com.qualcomm.denali.contextEngineService;

/**
 * Target of the heartbeat alarm; like StartupReceiver it starts the context engine service.
 */
public class AlarmReceiver extends StartupReceiver {
}
