package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On any broadcast it receives, this starts the context engine service.
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, DenaliContextEngineService.class);
		context.startService(serviceIntent);
	}
}
