package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On any broadcast it receives, this starts the context engine service through an implicit action
 * intent that carries no extras.
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("com.qualcomm.denali.contextEngineService.DenaliContextEngineService");
		context.startService(serviceIntent);
	}
}
