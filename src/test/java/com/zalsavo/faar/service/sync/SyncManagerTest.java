/*
 * Checks that SyncManager uploads the engine's place types once per user and again after that user
 * is deleted. The test wires a local server and creates a user, connects a DenaliServiceConnector
 * to an in-process engine and registers TwoPlaces as its points-of-interest plugin. It then runs
 * three uploads in order: the first must send the types, the second sends nothing, and after
 * userDeleted the third sends them again.
 */
package com.zalsavo.faar.service.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import com.dorrizo.usercontext.service.ServiceHost;

import android.app.Application;

import com.fenrirel.source.VisitSourceWrapper;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;
import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;
import com.zalsavo.faar.service.rest.RestCallImpl;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.user.ServerUserManager;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.UserStatusStore;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.dorrizo.usercontext.internal.PreferencesStore;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /** The engine's points of interest: clusters 5 and 3. */
    public static final class TwoPlaces extends PointsOfInterestQueryImpl {
        @Override
        public PointsOfInterestQueryResult GetTopPointsOfInterest(DenaliTimeWindow window, int contact, int facets, int limit) {
            PointsOfInterestQueryResult result = new PointsOfInterestQueryResult();
            // Two results are reported, and the loop below fills both.
            result.setResultCount(2);
            for (int i = 0; i < 2; i++) {
                // 5 - 2 * i gives 5 for i = 0 and 3 for i = 1. Both results share one centroid and
                // bounding box, so only the ids differ.
                result.results[i].id = 5 - 2 * i;
                result.results[i].Centroid = new DenaliLocation(47.6, -122.3);
                result.results[i].topLeft = new DenaliLocation(47.61, -122.31);
                result.results[i].bottomRight = new DenaliLocation(47.59, -122.29);
            }
            return result;
        }

        @Override
        public PointOfInterestInfo.PointOfInterestVisit[] getPointOfInterestVisits(int clusterId) {
            // No cluster has recorded visits.
            return null;
        }
    }

    @Test
    public void placeTypesAreUploadedOncePerUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackEndServer server = new BackEndServer(0, Collections.<String, Long>emptyMap()).start();
        UserCache userCache = new UserCache(app);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, "device", "@localhost");
        UrlParser url = new UrlParser(server.getBaseUrl());
        FaarAuthHttpClientFactory auth = new FaarAuthHttpClientFactory(url.getHost(), url.getPort(), credentials);
        RestCall restCall = new RestCallImpl(auth.getHttpClient());
        UrlBuilder urlBuilder = new UrlBuilder(server.getBaseUrl());
        PreferencesStore preferences = new PreferencesStore(app, new Clock());
        UserManager users = new ServerUserManager(restCall, userCache, urlBuilder, credentials, preferences, new Clock(),
                new UserStatusStore(preferences, new Clock()));
        users.setAuthHttpClientFactory(auth);
        urlBuilder.setUserManager(users);
        BlockingCallback<Void> created = new BlockingCallback<Void>();
        // The user must exist before any upload, and its id selects the account whose stored data
        // is checked below.
        users.createUser(created);
        created.awaitResult();
        DenaliServiceConnector connector = new DenaliServiceConnector(app);
        ServiceHost.withoutMainService(app);
        DenaliContextEngineService.LocalBinder engine = new DenaliContextEngineService().startWithoutService(app);
        // The engine's local binder is handed over as if the service had connected, with no
        // component name.
        connector.onServiceConnected(null, engine);
        // TwoPlaces is registered under PointsOfInterestQueryImpl's class name, and the expected
        // upload shows its ids are what SyncManager sends.
        connector.awaitService().registerPlugin(PointsOfInterestQueryImpl.class.getName(), new TwoPlaces());

        SyncManager sync = new SyncManager(new VisitSourceWrapper(connector), new SyncDataStore(app), restCall, urlBuilder,
                new KeyValueStoreImpl(app), new Clock(), connector);
        // This is the live account map, so each read sees what the server stored by then. Removing
        // "ppoi" after the first upload lets the second check show whether anything new arrived.
        Map<String, Object> sent = server.getAccount(users.getCurrentUser().getId()).data;
        for (int i = 0; i < 3; i++) {
            BlockingCallback<Object> uploaded = new BlockingCallback<Object>();
            sync.upload(uploaded);
            uploaded.awaitResult();
            if (i == 0) {
                // The types are sent as sorted strings, "3" before "5", although the engine lists
                // 5 first.
                assertEquals("{\"types\":[\"3\",\"5\"]}", sent.remove("ppoi"));
            } else if (i == 1) {
                assertNull(sent.get("ppoi"));
                // After userDeleted, the next upload sends the types again, as the final check
                // shows.
                sync.getRegistrationListener().userDeleted();
            }
        }
        server.stop();
        // The map still holds what the third upload stored, after the server has stopped.
        assertEquals("{\"types\":[\"3\",\"5\"]}", sent.get("ppoi"));
    }
}
