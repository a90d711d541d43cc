/*
 * Runs the context engine on a dedicated thread named "Denali" that owns its own Looper and
 * Handler. It starts either as a foreground Android service through onCreate, or embedded through
 * startWithoutService, which returns the same LocalBinder that onBind gives out. The thread's
 * first message creates and starts a DenaliContextEngineTask, then markStarted wakes every caller
 * blocked in awaitStart. The plugin enable and disable calls first wait for that start, then post
 * Runnables to the handler. That work therefore runs one item at a time on the Denali thread, and
 * the caller returns without waiting for it to finish.
 */
package com.qualcomm.denali.contextEngineService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Implements Runnable so that the service itself is the body of the Denali thread started by
 * startLooper.
 */
public class DenaliContextEngineService extends Service implements Runnable
{
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineService.class);
	
	/**
	 * The context engine task, created on the Denali thread.
	 */
	DenaliContextEngineTask task;
	/**
	 * Set to the service in onCreate, or to the caller's application context in
	 * startWithoutService, and passed to the task at startup.
	 */
	Context context;
	
	/**
	 * Keyed by name: registering a name again replaces the earlier plugin, and getPlugin returns
	 * null for an unknown name.
	 */
	private final HashMap<String, DenaliContextEnginePlugin> plugins = new HashMap<String, DenaliContextEnginePlugin>();
	
	public void registerPlugin(String name, DenaliContextEnginePlugin plugin)
    {
        plugins.put(name, plugin);
    }
    
    public void unregisterPlugin(String name)
    {
        plugins.remove(name);
    }
    
	public DenaliContextEnginePlugin getPlugin(String name)
	{
		return plugins.get(name);
	}
	
	/**
	 * Initializes internal variables.
	 */
	@Override
	public void onCreate()
	{
		context = this;
		
		privateLogger.info("Service Denali starting.");
		
		// A foreground service needs a notification id other than 0 and, from API 26, a channel.
		Notification.Builder notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_sync);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("denali", "Context engine", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			notification.setChannelId(channel.getId());
		}
		startForeground(1, notification.build());
		privateLogger.debug("Started as foreground service.");
		// The thread starts after startForeground, so the service is already in the foreground
		// when the engine task is created.
		startLooper();
	}
	
	/**
	 * The embedded path posts no foreground notification and uses the application context rather
	 * than this object. It returns the binder directly instead of through onBind.
	 */
	public LocalBinder startWithoutService(Context context)
    {
        this.context = context.getApplicationContext();
        
        privateLogger.debug("Started embedded.");
        startLooper();
        
        return binder;
    }
	
	@Override
	public void onDestroy()
	{
		privateLogger.debug("onDestroy() called");
		// The looper quits before the task is stopped, so messages still queued for the Denali
		// thread are dropped. stopForeground(false) then leaves the notification posted.
		stopLooper();
		
		if(task != null)
		{
			task.Stop();
			this.stopForeground(false);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory()
	{
		privateLogger.warn("onLowMemory() called");
		
		if(task != null)
		{
			task.OnLowMemory();
		}
		
		super.onLowMemory();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		privateLogger.debug("Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}
	
	public class LocalBinder extends Binder
    {
        private DenaliContextEngineService service = DenaliContextEngineService.this;
        
        /**
         * Very important: dont allow any public methods on the DenaliContextEngineService you dont want exposed!
         * 
         * @return the service this binder belongs to
         */
        public DenaliContextEngineService getService()
        {
            privateLogger.debug("LocalBinder.getService called.");
            return service;
        }
    }
	
	/**
	 * Built along with the service instance, so startWithoutService and onBind hand out one and
	 * the same binder.
	 */
	private final LocalBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
		privateLogger.debug("onBind() called");
		return binder;
	}
	
	public boolean onUnbind(Intent intent)
	{
	    privateLogger.debug("onUnbind() called");
	    
	    // Returning false means the system will not call onRebind for later binds.
	    return false;
	}
	
	private Looper looper;
	private Handler handler;
	private boolean stopped;
	
	public synchronized void startLooper()
	{
	    // Only run() on the new thread assigns looper, so this null check reflects a thread that
	    // has already reached that point.
	    if(looper == null)
	    {
	        new Thread(this, "Denali").start();
	    }
	}
	
	public synchronized void stopLooper()
	{
	    // Set under the same lock that run() holds when it assigns looper. A stop that comes
	    // before the looper exists is therefore seen there instead of lost.
	    stopped = true;
	    if(looper != null)
	    {
	        looper.quit();
	        handler = null;
	    }
	}
	
	public void run()
	{
	    // Must come before Looper.myLooper() and before the Handler is built, since both need this
	    // thread's looper.
	    Looper.prepare();
    
        // Assigned under the lock that stopLooper() takes, so a stop made before this point still
        // ends the loop.
        synchronized (this)
        {
            looper = Looper.myLooper();
            if (stopped)
            {
                looper.quit();
            }
        }
        
        // The no-argument Handler binds to the current thread's looper, which here is the Denali
        // thread's.
        handler = new Handler()
        {
            @Override
            public final void handleMessage(final Message msg)
            {
                switch (msg.what)
                {
                    case MESSAGE_STARTUP:
                    {
                        privateLogger.debug("Handler received MESSAGE_STARTUP.  Starting up.");
                        
                        task = new DenaliContextEngineTask();

                        task.Start(DenaliContextEngineService.this, context);
                        
                        privateLogger.debug("Started DenaliContextEngineTask.");
                        // Called only after task.Start returns, so awaitStart callers never find
                        // task null or half-started.
                        markStarted();
                        break;
                    }
                    
                    case MESSAGE_RUN_ON_DENALI:
                        ((Runnable)msg.obj).run();
                        break;
                    
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        
        handler.sendEmptyMessage(MESSAGE_STARTUP);
        privateLogger.debug("Sent MESSAGE_STARTUP message.");
        
        Looper.loop();
	}

	/**
	 * Message codes for the handler; any other code falls through to the default Handler handling.
	 */
	private static final int MESSAGE_STARTUP            = 0x0001;
    private static final int MESSAGE_RUN_ON_DENALI      = 0x0002;
	
    private boolean started;

    /**
     * Blocks until markStarted runs on the Denali thread. Calling this on that thread before
     * startup finishes would wait forever. On interrupt it restores the interrupt flag and
     * returns, even though the task may not have started.
     */
    public synchronized void awaitStart()
    {
        try
        {
            while (!started)
            {
                this.wait();
            }
        }
        catch (final InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    final synchronized void markStarted()
    {
        started = true;
        this.notifyAll();
    }
    
    public void enablePlugins(final List<String> pluginNames)
    {
        // Waits here and again inside runOnDenaliThread. The method returns once the Runnable is
        // queued, not once the plugins are enabled.
        awaitStart();
        
        runOnDenaliThread(new Runnable()
        {
            public final void run()
            {
                task.enablePlugins(pluginNames);
            }
        });
    }
    
    public void disablePlugins(final List<String> pluginNames)
    {
        awaitStart();
        
        runOnDenaliThread(new Runnable()
        {
            public final void run()
            {
                task.disablePlugins(pluginNames);
            }
        });
    }
    
    public void disablePluginsAndDropDatabase(final List<String> pluginNames)
    {
        awaitStart();
        
        runOnDenaliThread(new Runnable()
        {
            public final void run()
            {
                task.disablePluginsAndDropDatabase(pluginNames);
            }
        });
    }
    
    public Context getContext()
    {
        return context;
    }
    
    public void runOnDenaliThread(Runnable runnable)
    {
        awaitStart();
        
        // run() assigns handler before sending the startup message that ends awaitStart, so
        // handler is set by this point unless stopLooper has since cleared it.
        Message msg = handler.obtainMessage(MESSAGE_RUN_ON_DENALI);
        msg.obj = runnable;
        handler.sendMessage(msg);
    }
}
