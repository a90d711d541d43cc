/*
 * Binds the context engine service through Robolectric's shadowed bindService, then checks that
 * the connector hands out the binder's own service instance with its points-of-interest plugin
 * loaded, and that unbind releases the connection.
 */
package com.zalsavo.gojira.denali;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.dorrizo.usercontext.service.ServiceHost;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DenaliServiceConnectorTest {

	@Test
	public void bindsTheEngineAndHandsItOutOnceStarted() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceHost.withoutMainService(app);
		DenaliContextEngineService.LocalBinder binder = new DenaliContextEngineService().startWithoutService(app);
		// Robolectric hands this binder to any bindService call for the engine's component, so no
		// real service is started.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DenaliContextEngineService.class), binder);
		DenaliServiceConnector connector = new DenaliServiceConnector(app);
		connector.start(app);
		// The connection callback is posted to the main looper and runs only when the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();

		DenaliContextEngineService service = connector.awaitService();
		assertSame(binder.getService(), service);
		assertNotNull(service.getPlugin("com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl"));
		connector.unbind();
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connector));
		// The test destroys the engine it created itself.
		service.onDestroy();
	}
}
