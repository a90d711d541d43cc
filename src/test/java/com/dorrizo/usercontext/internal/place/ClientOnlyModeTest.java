/*
 * Runs the connectors in client-only mode with no back-end server, using the clientMode,
 * clientOnlyMode and customOptIn properties. After enabling, it creates, renames and refuses
 * places, then destroys and restarts the service to check that enablement and places persist. It
 * monitors fixes until an event arrives for the place and deletes the place. It also checks that
 * custom attributes come back in a generated profile and that deleting all user data returns the
 * status to NOT_REGISTERED. The place and fix helpers come from PlaceConnectorServiceTest.
 */
package com.dorrizo.usercontext.internal.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dorrizo.usercontext.internal.place.PlaceConnectorServiceTest.circlePlace;
import static com.dorrizo.usercontext.internal.place.PlaceConnectorServiceTest.fix;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.internal.ContextCoreConnectorImpl;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnectorFactory;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnector;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnectorFactory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.service.GimbalService;
import com.dorrizo.usercontext.service.ServiceHost;
import com.dorrizo.usercontext.service.ServiceHost.Result;
import com.zalsavo.faar.service.ServiceContainer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Client-only mode: no server, so the app registers on the device. */
@RunWith(RobolectricTestRunner.class)
public class ClientOnlyModeTest {

    /**
     * Cleared after the test so the client-only settings do not reach other test classes run in
     * the same JVM.
     */
    private static final String[] SETTINGS = { "usercontext.clientMode", "usercontext.clientOnlyMode", "usercontext.customOptIn" };

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearSettings() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void enableRegistersOnTheDeviceForPlacesAndProfileUntilTheDataIsDeleted() throws Exception {
        System.setProperty(SETTINGS[0], "client");
        System.setProperty(SETTINGS[1], "true");
        System.setProperty(SETTINGS[2], "true");
        // A fixed ANDROID_ID is stored before the service starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // The service controller is kept so the test can destroy the service later.
        ServiceController<GimbalService> service = ServiceHost.startMainService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextCoreConnector core = new ContextCoreConnectorImpl(activity);
        Result<Void> enabled = new Result<Void>();
        // With custom opt-in, enable completes without a screen, and the status is already ENABLED
        // when await returns.
        core.enable(activity, enabled);
        enabled.await();
        assertEquals(ContextConnectorError.ENABLED.getErrorCode(), core.getStatus().getStatusCode());

        // Null listeners: this test reads every result through Result objects.
        InternalPlaceConnector places = InternalPlaceConnectorFactory.getInstance(app, null, null);
        Result<Place> created = new Result<Place>();
        places.createPlace(circlePlace("Home", 40.0), created);
        Place home = created.await();
        home.setPlaceName("Work");
        Result<Place> updated = new Result<Place>();
        places.updatePlace(home, updated);
        assertEquals("Work", updated.await().getPlaceName());
        Result<Place> refused = new Result<Place>();
        // A place that was never created has no id, so updating it is refused with
        // INVALID_PLACE_ID.
        places.updatePlace(circlePlace("Nowhere", 1), refused);
        assertEquals(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), refused.awaitFailure());

        // the app's process ends and starts again
        service.destroy();
        // A new service, Activity and connector are built. The status is still ENABLED with no new
        // enable call, so enablement was kept on the device.
        ServiceHost.startMainService(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core = new ContextCoreConnectorImpl(activity);
        assertEquals(ContextConnectorError.ENABLED.getErrorCode(), core.getStatus().getStatusCode());
        places = InternalPlaceConnectorFactory.getInstance(app, null, null);
        Result<List<Place>> kept = new Result<List<Place>>();
        places.allPlaces(kept);
        // The place created before the restart is still listed, with the same id.
        assertEquals(home.getId(), kept.await().get(0).getId());

        places.startMonitoringPlaces();
        long t = System.currentTimeMillis();
        Result<List<PlaceEvent>> latest = new Result<List<PlaceEvent>>();
        // Sends fixes at latitude 40.0003, about 33 m north of the place centre at 40.0, one
        // second apart, for at most 50 rounds until a latest-events request returns something. The
        // i == 0 check skips awaiting before the first request has been made.
        for (int i = 0; i < 50 && (i == 0 || latest.await().isEmpty()); i++) {
            fix(40.0003, 20, t + i * 1000);
            latest = new Result<List<PlaceEvent>>();
            places.requestLatestPlaceEvents(latest);
        }
        // The first latest event is for the saved place.
        assertEquals(home.getId(), latest.await().get(0).getPlaceId());
        Result<List<Place>> listed = new Result<List<Place>>();
        places.allPlaces(listed);
        // The rename made before the restart survived it.
        assertEquals("Work", listed.await().get(0).getPlaceName());
        Result<Void> deleted = new Result<Void>();
        // After the delete completes, the place list is empty.
        places.deletePlace(home.getId(), deleted);
        deleted.await();
        listed = new Result<List<Place>>();
        places.allPlaces(listed);
        assertTrue(listed.await().isEmpty());

        // Null listener; the profile is only requested, never heard.
        InternalInterestsConnector interests = InternalInterestsConnectorFactory.getInstance(app, null);
        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        interests.setCustomAttributes(custom);
        assertEquals("gold", interests.getCustomAttributes().getStringAttribute("tier"));
        // as the profile generation job does
        ServiceContainer.getInstance(app).getProfileData().generateProfile();
        Result<Profile> profile = new Result<Profile>();
        interests.requestProfile(profile);
        assertEquals("gold", profile.await().getCustomAttributes().getStringAttribute("tier"));

        Result<Void> wiped = new Result<Void>();
        // Deleting all user data drops the registration made on the device, so the status goes
        // back to NOT_REGISTERED.
        core.deleteAllUserData(wiped);
        wiped.await();
        assertEquals(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), core.getStatus().getStatusCode());
    }
}
