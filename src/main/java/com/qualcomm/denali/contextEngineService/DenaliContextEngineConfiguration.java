/*
 * Loads, runs and reconfigures a set of plugins listed in a text configuration, one plugin class
 * name per line. The constructor sets up the location, Wi-Fi and Bluetooth managers, the
 * preference store, the alarm receiver and the database. ReadConfigurationFile fills
 * pluginEntries, and StartPlugins instantiates each entry by reflection and queues a processing
 * round. ProcessPlugins calls each plugin's process(), then sets an AlarmManager alarm whose
 * broadcast queues the next round. Reconfigure requests, whether from the enable/disable calls or
 * from the alarm, go through the _taskProcessor Handler, so they run one at a time on its thread
 * against the shared pluginEntries, _dbAdapter and preferences.
 */
package com.qualcomm.denali.contextEngineService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManager;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManagerAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.PreferencePersistance;
import com.qualcomm.denali.contextEngineService.dataAbstraction.PreferencePersistanceAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiManager;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiManagerAndroidImpl;
import com.qualcomm.denali.cxsinterface.ContextEngineSignalInterface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DenaliContextEngineConfiguration {
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineConfiguration.class);
	
	/**
	 * Holds one entry per accepted config line, in file order. Reconfiguration replaces the whole
	 * Vector, so a reference held elsewhere goes stale.
	 */
	private Vector<PluginEntry>			pluginEntries;
	/**
	 * Public and assigned outside this class. The database notifier checks it for null on every
	 * change, so it may be set late or not at all.
	 */
	public ContextEngineSignalInterface _signalEmitter;
    /**
     * Recreated by initDatabase after a drop. Plugins receive the instance current at their init
     * call.
     */
    public DenaliDBAdapter		 		_dbAdapter;
    private final Context 				context;
    private final DenaliContextEngineService service;
    /**
     * Per-plugin boolean keyed by the plugin name from the config line. A stored value overrides
     * the line's enabled field.
     */
    private final PreferencePersistance preferences;
    
    private final DenaliContextEngineAlarmReceiver alarmReceiver;
    /**
     * Turns the alarm broadcast into a PROCESS_PLUGINS message, so processing is queued behind any
     * pending reconfigure task instead of running inside onReceive.
     */
    public class DenaliContextEngineAlarmReceiver extends BroadcastReceiver {
        private DenaliContextEngineConfiguration owner;

        public DenaliContextEngineAlarmReceiver() {
            super();
            owner = DenaliContextEngineConfiguration.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            privateLogger.debug("onReceive() called.");
            owner._taskProcessor.sendEmptyMessage(DenaliContextEngineConfigurationTasks.PROCESS_PLUGINS);
        }
    }

    /**
     * Values for Message.what, dispatched by _taskProcessor.
     */
    private final static class DenaliContextEngineConfigurationTasks {
        public final static int PROCESS_PLUGINS = 1;
        public final static int RECONFIGURE = 2;
        public final static int DROP_DB_AND_RECONFIGURE = 3;
    }

    // FOR INTERNAL REQUESTS ONLY
	private void requestReconfigure() {
        _taskProcessor.sendEmptyMessage(DenaliContextEngineConfigurationTasks.RECONFIGURE);
    }
	
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so that
	 * thread must have one. Messages with any other what value are ignored.
	 */
	public Handler _taskProcessor = new Handler() {
		public final void handleMessage(Message msg) {
			privateLogger.debug("_taskProcessor called.");
			switch (msg.what) {
			case DenaliContextEngineConfigurationTasks.PROCESS_PLUGINS: 
                ProcessPlugins(); 
                break;
            case DenaliContextEngineConfigurationTasks.RECONFIGURE: 
                Reconfigure(); 
                break;
            case DenaliContextEngineConfigurationTasks.DROP_DB_AND_RECONFIGURE:
            	// Unchecked cast: only disablePluginsAndDropDatabase sends this code, and it puts
            	// the caller's List<String> in obj.
            	ReconfigureAndDropDatabase((List<String>) msg.obj);
            	break;
            }
		}
	};
	
	public DenaliContextEngineConfiguration(DenaliContextEngineService service, Context context) {
		privateLogger.info("DenaliContextEngineConfiguration()");
        this.service = service;
        this.context = context;

        pluginEntries = new Vector<PluginEntry>();

        // Ok, this is gross, but the factory interface is static.
        // Hence, we have to prime the pump by bootstrapping the factory using
        // the class and then call the methods to setup & cleanup.
        createLocationFixFactory();

        //initialize wifiManager
        WifiManagerAndroidImpl.createNewManager(this.context);

        //initialize Bluetooth Manager
        BluetoothManagerAndroidImpl.createNewManager(this.context);
        
        // Must exist before the first ReadConfigurationFile, which consults it for every line.
        preferences = new PreferencePersistanceAndroidImpl(this.context);
        
        // We will use the alarm manager to perform our internal periodic
        // processing.  
        alarmReceiver = new DenaliContextEngineAlarmReceiver();
        // The same package-prefixed action is built in ProcessPlugins and Shutdown, so the alarm
        // they set or cancel reaches this receiver.
        IntentFilter alarmFilter = new IntentFilter(getProcessAlarmAction());
        this.context.registerReceiver(alarmReceiver, alarmFilter);
        
        // The database is opened last. Reading the config and starting plugins are left to
        // separate calls.
        initDatabase();
	}

	/**
	 * Called at construction and again after ReconfigureAndDropDatabase drops the database. Any
	 * change the adapter reports is forwarded as a ContextEngineUpdate signal.
	 */
	private void initDatabase() {
		_dbAdapter = new DenaliDBAdapter(context, new DenaliDBNotifier() {
			
			@Override
			public void DatabaseChanged(String dataUpdated) {
				privateLogger.debug("DenaliDBNotifier(" + dataUpdated + ")");
				if (null != _signalEmitter) {
					_signalEmitter.ContextEngineUpdate();
				} else {
					privateLogger.trace("Database changed but signal emitter is not available!");
				}
			}});
        _dbAdapter.open();
        // getClass().toString() yields "class " followed by the fully qualified name, and that
        // text is the key recorded.
        _dbAdapter.recordComponentVersion(this.getClass().toString(), "1.0.0a1");
	}
    
    /**
     * Calls the static factory method by reflection, hence the null target. Any failure, such as a
     * missing class, a missing method or an exception thrown inside it, is logged and swallowed.
     */
    public void createLocationFixFactory() {

        String factoryClazz = "com.zalsavo.gojira.denali.location.LocationFactoryFaarImpl";
        String methodName = "createNewFactory";
        Method method;

        try {
            // Determine if the factory implementation is available.  Since it's
            // an optional component we need to check.
            method = Class.forName(factoryClazz).getDeclaredMethod(methodName, Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            privateLogger.error("Can't setup LocationFactoryFarImpl - no fixes will be going into Denali");
        }
    }

    /**
     * The cancel builds a PendingIntent with the same request code, action and package as
     * ProcessPlugins, so it matches and cancels the pending processing alarm.
     */
    public void Shutdown() {
    	privateLogger.info("Shutdown()");
    	
        // Releases the alarm and receiver, then closes the database and the static managers created
        // in the constructor.
        context.unregisterReceiver(alarmReceiver);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, 0,
                new Intent(getProcessAlarmAction()).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
        _dbAdapter.close();
        LocationFactory.close();
        WifiManager.close();
        BluetoothManager.close();
    }
    
    /**
     * Appends to pluginEntries without clearing it, so callers reset the list first. Assets take
     * precedence over the classpath resource. An IOException from readLine returns false.
     * Otherwise the result is true whenever a stream was found, even if closing it failed.
     */
    public Boolean ReadConfigurationFile() {
    	privateLogger.debug("ReadConfiguration()");
        InputStream istream;
        // First see if the android assets have denalicontextengine.cfg.  If so, it will overwrite all other denalicontextengine.cfg.
        istream = openConfigAsset();
       // If no denalicontextengine.cfg was found in assets, get denalicontextengine.cfg from the default package.
       if (istream == null){
      	 istream = getClass().getResourceAsStream("denalicontextengine.cfg");
       }
       
       if (istream != null) {
        	try {
        		DataInputStream dis = new DataInputStream(new BufferedInputStream(istream));
        		try {
        			privateLogger.debug("Reading configuration file.");
        			try {
        				String current;
        				while((current = dis.readLine()) != null) {
        					if (current.length() > 0) {
        						// skip lines beginning with a semi-colon
        						if (!current.startsWith(";")) {
        							privateLogger.debug(current);
        							PluginEntry pi = new PluginEntry(current);
        							// With no stored preference, the line's own flag decides. For
        							// example, "a.B,disabled" is skipped unless the preference for
        							// "a.B" is true.
        							if (preferences.getBoolean(pi.pluginName, pi.enabled)) {
        								pluginEntries.add(pi);
        							}
        						}
        					}
        				}
        				privateLogger.debug("Read last config item.");
        			} catch(IOException e) {
        				privateLogger.error("Error reading configuration item.", e);
        				return false;
        			}
        		} finally {
        			// Runs even on the early return false, so the stream is closed on every path.
        			dis.close();
        		}
        	} catch(EOFException e) {
        		privateLogger.debug("End of configuration file reached.");
        	} catch(IOException e) {
        		privateLogger.error("Error reading configuration.", e);
        	}
        }else
           	privateLogger.error("No configuration found.");
        
        return istream != null;
    }
    
    /**
     * Returns null when the asset is absent, which sends the caller to the classpath resource.
     */
    private InputStream openConfigAsset()
    {
    	InputStream istream = null;
    	try {
    		istream = context.getAssets().open("properties/denalicontextengine.cfg");
    	} catch (IOException e) {
    		privateLogger.trace("Error reading configuration file.");
    	}
    	
    	return istream;
    }
    
    /**
     * Swaps in an empty list and rereads the file. On failure the old list, with its running
     * plugins, is restored unchanged. It returns true in both cases.
     */
    public Boolean Reconfigure() {
    	privateLogger.info("ReConfigure()");
    	Vector<PluginEntry> oldPluginEntries = pluginEntries;

    	pluginEntries = new Vector<PluginEntry>();
    	if(ReadConfigurationFile())
    	{
    		// Must run before StartPlugins. It moves each kept plugin instance into the new entry,
    		// so StartPlugins only re-applies config to it instead of creating a second instance.
    		stopRemovedPlugins(oldPluginEntries);

    		// Start the new plugins
    		StartPlugins();
    	} else {
    		privateLogger.error("Configuration file could not be read!  Reconfiguration aborted.");
    		pluginEntries = oldPluginEntries;
    	}
    	return true;
    }
    
    /**
     * Order matters. Plugins stop before the adapter they hold is closed, and the database is
     * reopened before plugins are started with it. The result of ReadConfigurationFile is ignored:
     * if no config is found, the list stays empty and no plugins start, but a processing round is
     * still queued.
     */
    public boolean ReconfigureAndDropDatabase(List<String> disabledPlugins)
    {
    	privateLogger.info("ReConfigure()");
    	// Every plugin holds the adapter that is closed here, so all of them are stopped and the
    	// configured ones started again on the fresh database.
    	StopPlugins();
    	pluginEntries = new Vector<PluginEntry>();

    	// Drop the engine database
    	_dbAdapter.close();
    	// Drops only after close, so no open connection remains on the dropped database.
    	_dbAdapter.drop();

    	// Clear out preferences for enabling / disabling plugins; the plugins just disabled stay off.
    	preferences.clear();
    	for (String plugin : disabledPlugins) {
    		preferences.setBoolean(plugin, false);
    	}

    	initDatabase();
    	ReadConfigurationFile();

    	// Start the new plugins
    	StartPlugins();
    	return true;
    }
    
   /**
    * Compares names case-insensitively against every new entry. If the new list names a plugin
    * twice, both entries receive the same instance. An old plugin absent from the new list is
    * stopped and unregistered.
    */
   private void stopRemovedPlugins(Vector<PluginEntry> oldPluginEntries) 
   {
       // Using the re-read configuration we will locate any plug-ins that were removed
       privateLogger.debug("Re-read configuration file.");
       for(PluginEntry pluginEntry : oldPluginEntries) {
          privateLogger.debug("Analyzing " + pluginEntry.pluginName + ".");
           boolean shutdownPlugin = true;
           for(PluginEntry newPluginEntry : pluginEntries) {
               if(newPluginEntry.pluginName.equalsIgnoreCase(pluginEntry.pluginName)) {
                   privateLogger.debug( "Keeping this plugin.");
                   shutdownPlugin = false;
                   
                   // Collect the previously loaded plug-in
                   newPluginEntry.plugin = pluginEntry.plugin;
               }
           }
           
           // An entry whose class failed to load has no plugin to stop.
           if(shutdownPlugin && pluginEntry.plugin != null)
           {
        	   privateLogger.debug("Stopping this plugin.");
        	   pluginEntry.plugin.stop();
        	   service.unregisterPlugin(pluginEntry.pluginName);
           }         
       }
   }
    
   /**
    * Entries with a null plugin are instantiated through their no-argument constructor. A class
    * that does not implement DenaliContextEnginePlugin fails the cast with a RuntimeException,
    * which is caught, so one bad entry does not stop the rest.
    */
   public void StartPlugins() {
	   	privateLogger.debug("StartPlugins()");
	   	for(PluginEntry pluginEntry : pluginEntries) {
	        try {
	            if (pluginEntry.plugin == null) {
	            	privateLogger.debug("Starting " + pluginEntry.pluginName);
	            	// The order is init, config, start, then register with the service. A plugin
	            	// that fails is logged and left unregistered.
	            	pluginEntry.plugin = (DenaliContextEnginePlugin) Class.forName(pluginEntry.pluginName).newInstance();
	            	pluginEntry.plugin.init(this.context, this._dbAdapter);
	            	pluginEntry.plugin.setConfig(pluginEntry.config);
	            	pluginEntry.plugin.start();
	            	
	            	service.registerPlugin(pluginEntry.pluginName, pluginEntry.plugin);
	            	privateLogger.debug("Registering plugin with service:" + pluginEntry.pluginName);
	            } else {
	            	privateLogger.trace(pluginEntry.pluginName + " is already running.");
	            	pluginEntry.plugin.setConfig(pluginEntry.config);
	            }
	        } catch (ClassNotFoundException e) {
	        	privateLogger.error("ClassNotFoundException!");
	        } catch (IllegalAccessException e) {
	        	privateLogger.error("IllegalAccessException!", e);
	        } catch (InstantiationException e) {
	        	privateLogger.error("InstantiationException!", e);
	        } catch (RuntimeException e) {
	        	privateLogger.error("Failed to start " + pluginEntry.pluginName, e);
	        }
	    }
        
        // Start processing
        _taskProcessor.sendEmptyMessage(DenaliContextEngineConfigurationTasks.PROCESS_PLUGINS);
    }

   
   /**
    * Treats each plugin's return value as an absolute wall-clock time in milliseconds, with
    * negative meaning no request. An entry whose class failed to load has a null plugin. The
    * resulting exception is caught and logged like any plugin failure.
    */
   public void ProcessPlugins() {
	   privateLogger.info("ProcessPlugins()");
	   // Take the earliest requested processing time as the next processing time.
       long nextProcessTime = -1;
       Iterator<PluginEntry> pluginIter = pluginEntries.iterator();
       while (pluginIter.hasNext()) {
           PluginEntry pe = pluginIter.next();
           privateLogger.debug("Processing " + pe.pluginName);
           try {
               long pluginTime = pe.plugin.process();
               if (pluginTime >= 0) {
                   // Keeps the minimum non-negative request. For returns of -1, 9000 and 5000, the
                   // value goes from -1 to 9000 to 5000.
                   nextProcessTime = (-1 == nextProcessTime) ? pluginTime : Math.min(nextProcessTime, pluginTime);
               }
           } catch (Exception ex) {
               privateLogger.error("Plugin Failed: {} - error: {}", pe.pluginName, ex.getMessage());
           }
       }
       
       // Finally, schedule the next update at the soonest requested time, but
       // no sooner than 30 minutes from now to prevent a processing blitz.
       
       nextProcessTime = Math.max(nextProcessTime, System.currentTimeMillis() + (30 * 60000));
       // Restricting the intent to this package keeps the broadcast from being delivered to other
       // apps' receivers.
       Intent roundIntent = new Intent(getProcessAlarmAction());
       roundIntent.setPackage(context.getPackageName());
       PendingIntent roundPending = PendingIntent.getBroadcast(
               context, 0, roundIntent, PendingIntent.FLAG_UPDATE_CURRENT
       );
       AlarmManager roundAlarmManager = (AlarmManager) context
               .getSystemService(Context.ALARM_SERVICE);
       // Each round sets one one-shot alarm. FLAG_UPDATE_CURRENT with request code 0 reuses the
       // same PendingIntent, so the new alarm replaces any earlier pending one. With no requests,
       // the -1 becomes now plus 1,800,000 ms.
       roundAlarmManager.set(AlarmManager.RTC_WAKEUP, nextProcessTime, roundPending);
       Date nextRound = new Date(nextProcessTime);
       privateLogger.info("Scheduling next processing round " + nextRound.toGMTString() + " (" + nextProcessTime + "MS unix time)");
   }

   /**
    * The package prefix keeps the action distinct for each app using this class.
    */
   private String getProcessAlarmAction() {
      return context.getPackageName()
            + "."
            + "com.qualcomm.denali.ContextEngineService.ProcessPlugins";
   }
   
   /**
    * Unregisters every entry, including ones that never started. Plugin references are left in
    * place, and the caller replaces the list.
    */
   public void StopPlugins() {   
    	privateLogger.debug("StopPlugins()");
    	for(PluginEntry pluginEntry : pluginEntries) {
			if (pluginEntry.plugin != null) {
				pluginEntry.plugin.stop();
			}
			service.unregisterPlugin(pluginEntry.pluginName);
		}
    }
    
    /**
     * The preference key is the name exactly as given, so it must match the config line's first
     * field. The change takes effect when the queued reconfigure runs.
     */
    public void enablePlugins(List<String> plugins) {
    	for (String currentPlugin : plugins) {
    		preferences.setBoolean(currentPlugin, true);
    	}
    	requestReconfigure();
    }
    
    public void disablePlugins(List<String> plugins) {
    	for (String currentPlugin : plugins) {
    		preferences.setBoolean(currentPlugin, false);
    	}
    	requestReconfigure();
    }

    /**
     * The list travels as msg.obj and is read again when the message is handled, so the caller
     * should not modify it before then.
     */
    public void disablePluginsAndDropDatabase(List<String> plugins) {
        for (String currentPlugin : plugins) {
            preferences.setBoolean(currentPlugin, false);
        }
        _taskProcessor.sendMessage(_taskProcessor.obtainMessage(DenaliContextEngineConfigurationTasks.DROP_DB_AND_RECONFIGURE, plugins));
    }

	/**
	 * Parses a line of the form "name,flag,key1,value1,key2,value2,...". The line needs at least
	 * two comma-separated fields.
	 */
	private static final class PluginEntry {
		public String pluginName;
		/**
		 * Key/value pairs in line order, passed to the plugin through setConfig.
		 */
		public String[][] config;
		public boolean enabled;
		/**
		 * Null until StartPlugins loads the class, or carried over from a previous entry by
		 * stopRemovedPlugins.
		 */
		public DenaliContextEnginePlugin plugin;
		
		PluginEntry(String line) {
	        int paramsPtr = 0;
	        String [] params = line.split(",");
	        plugin = null;
	        pluginName = new String(params[paramsPtr++]);
	        // Only the text "enabled", trimmed and in any case, sets true. The name itself is not
	        // trimmed.
	        enabled = "enabled".equalsIgnoreCase(new String(params[paramsPtr++]).trim());
	        // Integer division drops an unpaired trailing field. For "p,enabled,a,1,b", (5-2)/2
	        // gives 1 pair, and "b" is ignored.
	        int maxParams = (params.length - 2)/2;
	        config = new String[maxParams][2];
	        for (int ii=0; ii < maxParams; ++ii) {
	        	config[ii][0] = new String(params[paramsPtr++]);
	        	config[ii][1] = new String(params[paramsPtr++]);
	        }
		}
	}
}
