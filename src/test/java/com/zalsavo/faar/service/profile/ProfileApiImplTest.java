package com.zalsavo.faar.service.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.fenrirel.profile.CustomAttributes;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.RestCallImpl;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.sharedcache.SharedCacheImpl;
import com.zalsavo.faar.service.sharedcache.SharedCacheRestClient;
import com.zalsavo.faar.service.user.ServerUserManager;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.UserStatusStore;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.profile.ProfileStore;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;
import com.dorrizo.usercontext.internal.PreferencesStore;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileApiImplTest implements UserContextInterestChangeListener {

    private Profile heard;

    @Override
    public void notifyInterestChanged(Profile newProfile) {
        heard = newProfile;
    }

    @Test
    public void theProfileMadeWithTheServersRulesReachesTheListenerAndTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        PackageInfo newsApp = new PackageInfo();
        newsApp.packageName = "com.example.dailynews";
        shadowOf(app.getPackageManager()).installPackage(newsApp);
        BackEndServer server = new BackEndServer(0, Collections.<String, Long>emptyMap()).start();
        server.rules.setRules("{\"matcher\":{\"type\":\"RegExValueThresholdMatcher\",\"category\":\"MATCH_APP\",\"regEx\":\"news\","
                + "\"valueName\":\"installs\",\"threshold\":1},\"actions\":[{\"attributeKey\":\"interests\",\"independent\":true,"
                + "\"modifications\":[{\"categoryKey\":\"news\",\"probability\":0.9}]}]}\n");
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
        users.createUser(created);
        created.awaitResult();

        DenaliServiceConnector connector = new DenaliServiceConnector(app);
        connector.onServiceConnected(null, new DenaliContextEngineService().startWithoutService(app));
        StoreDatabase database = new StoreDatabase(app);
        ProfileKeyValueStore keyValueStore = new ProfileKeyValueStore(app, database);
        ProfileStore store = new ProfileStore(app, keyValueStore, connector);
        UserContextInterestChangeNotifierImpl notifier = new UserContextInterestChangeNotifierImpl();
        notifier.addListener(this);
        ProfileApiImpl api = new ProfileApiImpl(restCall, urlBuilder, new ProfileBuilder(), store,
                new SharedCacheImpl(app, keyValueStore, new SharedCacheRestClient(auth.getHttpClient()), urlBuilder, database),
                connector, notifier);
        store.setUpdateListener(api);
        assertNull(api.getProfile());

        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        api.setCustomAttributes(custom);
        api.generateProfile();
        server.stop();
        AttributeCategory news = heard.getAttributes().get("interests").getAttributeCategories().get(0);
        assertEquals("news", news.getKey());
        assertEquals(0.9, news.getLikelihood(), 1e-9);
        assertEquals("gold", heard.getCustomAttributes().getAttributes().get("tier"));
        assertEquals("gold", api.getProfile().getCustomAttributes().getAttributes().get("tier"));
        String sent = (String) server.getAccount(users.getCurrentUser().getId()).data.get("profile");
        assertTrue(sent, sent.contains("0.9") && sent.contains("gold"));
    }
}
