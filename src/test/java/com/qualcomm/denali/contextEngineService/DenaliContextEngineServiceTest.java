/*
 * Tests the Denali context engine service under Robolectric: which plugins its configuration
 * starts, how enabling and disabling them carries over to later starts, how it handles a
 * configured plugin class that cannot be loaded, its foreground notification on create, and its
 * start at boot. Most tests start it through start, which prepares the location fake and the
 * service host, starts the service without an Android service around it, and then waits with idle.
 * Plugin changes are handled on the service's own Denali thread, so every assertion made after
 * such a change depends on an idle call first.
 */
package com.qualcomm.denali.contextEngineService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.dorrizo.usercontext.service.ServiceHost;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class DenaliContextEngineServiceTest {
	/**
	 * Prefix that turns the simple names below into the fully qualified plugin names that
	 * getPlugin, enablePlugins and disablePlugins take.
	 */
	private static final String PKG = "com.qualcomm.denali.contextEngineService.";
	/**
	 * Plugins the app's default configuration is expected to start; the first test checks that
	 * each one is loaded.
	 */
	private static final String[] CONFIGURED = { "ChargingStatePluginImpl", "ContactsPluginImpl", "BluetoothLogger",
			"BluetoothDevicesQueryImpl", "PositionLogger", "VUInferenceEngine", "PointsOfInterestQueryImpl" };

	/**
	 * Returns only after the work the start queued on the Denali thread has run, so callers can
	 * query plugins straight away.
	 */
	private static DenaliContextEngineService start(Context context) throws InterruptedException {
		new FakeLocations();
		ServiceHost.withoutMainService(RuntimeEnvironment.getApplication());
		DenaliContextEngineService service = new DenaliContextEngineService().startWithoutService(context).getService();
		idle(service);
		return service;
	}

	/** Waits until the Denali thread has handled what is queued, including what that queues. */
	private static void idle(DenaliContextEngineService service) throws InterruptedException {
		// Two barriers are needed: the first latch waits for everything queued so far, but tasks
		// that it runs may post more work behind it, and the second latch waits for that too. Each
		// wait fails the test after 10 seconds.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			service.runOnDenaliThread(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
	}

	@Test
	public void startsConfiguredPluginsAndKeepsThemEnabledOrDisabled() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<String> query = Collections.singletonList(PKG + "BluetoothDevicesQueryImpl");

		// On a first start every configured plugin loads, while ExamplePluginImpl, which is not in
		// the list, stays unloaded.
		DenaliContextEngineService first = start(context);
		for (String name : CONFIGURED) {
			assertNotNull(name, first.getPlugin(PKG + name));
		}
		assertNull(first.getPlugin(PKG + "ExamplePluginImpl"));
		first.disablePlugins(query);
		idle(first);
		assertNull(first.getPlugin(query.get(0)));
		first.onDestroy();

		// The disable made before onDestroy still holds on a new start, so that state outlives the
		// service instance; other plugins load as usual.
		DenaliContextEngineService second = start(context);
		assertNull(second.getPlugin(query.get(0)));
		assertNotNull(second.getPlugin(PKG + "PointsOfInterestQueryImpl"));
		second.enablePlugins(query);
		idle(second);
		assertNotNull(second.getPlugin(query.get(0)));
		DenaliContextEnginePlugin positions = second.getPlugin(PKG + "PositionLogger");
		// Dropping the database removes the query plugin and also restarts PositionLogger, which
		// comes back as a different instance.
		second.disablePluginsAndDropDatabase(query);
		idle(second);
		assertNull(second.getPlugin(query.get(0)));
		assertNotNull(second.getPlugin(PKG + "PositionLogger"));
		assertNotSame(positions, second.getPlugin(PKG + "PositionLogger"));
		second.onDestroy();
		// A third start confirms that the disable from disablePluginsAndDropDatabase persists as
		// well.
		DenaliContextEngineService third = start(context);
		assertNull(third.getPlugin(query.get(0)));
		third.onDestroy();
		// After the last onDestroy, no receiver is left for the ProcessPlugins alarm action and no
		// alarm is left scheduled.
		Intent alarm = new Intent(context.getPackageName() + ".com.qualcomm.denali.ContextEngineService.ProcessPlugins");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(alarm).isEmpty());
		assertTrue(shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void pluginThatFailsToLoadIsSkippedWhenDisabledAndAtShutdown() throws Exception {
		// the app's own configuration, in its assets, names a plugin class that it lacks
		Application app = RuntimeEnvironment.getApplication();
		// A throwaway APK whose only entry is the engine's config asset: one line names a class
		// that does not exist and the other names a real plugin, and both are enabled.
		File apk = new File(app.getCacheDir(), "config.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/properties/denalicontextengine.cfg"));
			zip.write(("no.such.Plugin,enabled\n" + PKG + "BluetoothDevicesQueryImpl,enabled\n").getBytes());
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// getApplicationContext returns the wrapper itself, so code that asks for the application
		// context still reads these assets and not the real application's.
		DenaliContextEngineService service = start(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
		List<String> missing = Collections.singletonList("no.such.Plugin");
		// Disabling and re-enabling the plugin that never loaded must be handled on the Denali
		// thread without affecting the plugin that did load.
		service.disablePlugins(missing);
		idle(service);
		service.enablePlugins(missing);
		idle(service);
		assertNotNull(service.getPlugin(PKG + "BluetoothDevicesQueryImpl"));
		service.onDestroy();
		// The plugin that failed to load must not stop shutdown from releasing the one that did.
		assertNull(service.getPlugin(PKG + "BluetoothDevicesQueryImpl"));
	}

	@Test
	public void createdServiceGoesForegroundWithANotification() throws Exception {
		new FakeLocations();
		ServiceHost.withoutMainService(RuntimeEnvironment.getApplication());
		// The foreground state is read only after awaitStart returns; a non-zero id together with
		// a notification shows that startForeground was called.
		ServiceController<DenaliContextEngineService> controller = Robolectric.buildService(DenaliContextEngineService.class).create();
		controller.get().awaitStart();
		ShadowService shadow = shadowOf(controller.get());
		assertNotEquals(0, shadow.getLastForegroundNotificationId());
		assertNotNull(shadow.getLastForegroundNotification());
		controller.destroy();
	}

	@Test
	public void bootStartsTheEngineService() {
		Application app = RuntimeEnvironment.getApplication();
		// The boot broadcast is limited to this package, and idling the main looper lets its
		// receiver run before the started services are read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<String> started = new java.util.ArrayList<String>();
		// Drains every service start that the shadow recorded, listing explicit intents by class
		// name and implicit ones by action.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
		}
		assertTrue(started.contains(DenaliContextEngineService.class.getName()));
	}
}
