package com.zalsavo.gojira.denali;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;

/**
 * Binds the in-process context engine service and hands it to its users once its engine has
 * started.
 */
public final class DenaliServiceConnector implements ServiceConnection {

	private Context context;
	private DenaliContextEngineService service;

	public DenaliServiceConnector(Context context) {
		this.context = context;
	}

	/**
	 * This replaces the constructor's context. unbind uses this one, so it must be the context
	 * that did the binding.
	 */
	public void start(Context context) {
		this.context = context;
		context.bindService(new Intent(context, DenaliContextEngineService.class), this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Blocks until the service is connected and its engine has started. On interrupt it returns
	 * null with the interrupt flag set.
	 */
	public DenaliContextEngineService awaitService() {
		final DenaliContextEngineService connected;
		synchronized (this) {
			try {
				// The loop guards against spurious wakeups. The notifyAll in onServiceConnected
				// ends it.
				while (service == null) {
					wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			// The service is copied under the lock so that awaitStart can block outside it without
			// holding up the binder callbacks.
			connected = service;
		}
		connected.awaitStart();
		return connected;
	}

	public void unbind() {
		context.unbindService(this);
		// unbindService does not call onServiceDisconnected, so the reference is cleared here.
		// Later awaitService calls then wait for a new connection.
		onServiceDisconnected(null);
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((DenaliContextEngineService.LocalBinder) binder).getService();
		notifyAll();
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
