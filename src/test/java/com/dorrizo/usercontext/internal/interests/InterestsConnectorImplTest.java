/*
 * Tests the internal interests connector against a local server, with the test class itself acting
 * as the interest change listener so that generated profiles land in the heard field. Before each
 * test a fixed ANDROID_ID is stored, the server starts with "key-1", and the base URL and key are
 * set as system properties. start() brings up the main service, registers the app through
 * UserRegistrar when it is not yet registered, and gets the connector from the factory. The first
 * test installs packages and server rules and generates a profile. It then checks what was heard,
 * uploaded, stored on the device and returned after a second start. The second test checks the
 * error codes returned before a profile exists and once the interest permission is off.
 */
package com.dorrizo.usercontext.internal.interests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.dorrizo.usercontext.connector.handlers.UserRegistrar;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnectorFactory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.profile.AttributeCategory;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.service.ServiceHost.Result;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class InterestsConnectorImplTest implements UserContextInterestChangeListener {

    /**
     * A rule template with three placeholders: the matcher JSON, the interest category key and its
     * probability. Each rule ends in a newline, so joined rules sit one per line.
     */
    private static final String RULE = "{\"matcher\":%s,\"actions\":[{\"attributeKey\":\"interests\",\"independent\":true,"
            + "\"modifications\":[{\"categoryKey\":\"%s\",\"probability\":%s}]}]}\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackEndServer server;
    private com.zalsavo.faar.protocol.profile.Profile heard;

    @Override
    public void notifyInterestChanged(com.zalsavo.faar.protocol.profile.Profile newProfile) {
        heard = newProfile;
    }

    @Before
    public void startServer() throws Exception {
        // Gives the device a fixed ANDROID_ID before the service or credentials read it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
        System.setProperty("usercontext.apiKey", "key-1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("usercontext.baseServiceUrl");
        System.clearProperty("usercontext.apiKey");
    }

    /** Starts the service, registers the app as accepting the terms does (UserRegistrar), and builds the connector. */
    private InternalInterestsConnector start() throws Exception {
        com.dorrizo.usercontext.service.ServiceHost.startMainService(app);
        // Idling the main looper runs the work the service posted while starting, before the
        // registration check below.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceContainer container = ServiceContainer.getInstance(app);
        // Registration is skipped when already done, so calling start() a second time, as the
        // first test does, only rebuilds the connector.
        if (!container.getUserApplicationProcessor().isRegistered()) {
            Result<String> registered = new Result<String>();
            new UserRegistrar(container.getUserManager(), container.getUserApplicationProcessor(),
                    new CredentialsBuilder(app, "key-1", false).buildCredentials()).execute(registered);
            // A successful registration answers with the app's package name.
            assertEquals(app.getPackageName(), registered.await());
        }
        return InternalInterestsConnectorFactory.getInstance(app, this);
    }

    /**
     * Requests the profile and returns the error code the request fails with.
     */
    private static int failureOf(InternalInterestsConnector connector) throws Exception {
        Result<Profile> answer = new Result<Profile>();
        connector.requestProfile(answer);
        return answer.awaitFailure();
    }

    @Test
    public void theRulesProfileIsHeardSentStoredEncryptedAndReturnedMappedAfterARestart() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo news = new PackageInfo();
        news.packageName = "com.example.dailynews";
        packages.installPackage(news);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        packages.installPackage(maps);
        ComponentName mapsActivity = new ComponentName("com.example.maps", "com.example.maps.Main");
        packages.addActivityIfNotPresent(mapsActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("examplemaps");
        packages.addIntentFilterForActivity(mapsActivity, filter);
        // There are three rules. A case-insensitive "NEWS" match on installed apps sets news to
        // 0.6, and the examplemaps handler sets travel to 0.3. A case-sensitive "game" match would
        // set games to 0.7, but no installed package matches it, so games ends at 0.0 below.
        server.rules.setRules(String.format(RULE, "{\"type\":\"RegExValueThresholdMatcher\",\"category\":\"MATCH_APP\","
                + "\"regEx\":\"NEWS\",\"caseInsensitive\":true,\"valueName\":\"installs\",\"threshold\":1}", "news", "0.6")
                + String.format(RULE, "{\"type\":\"InstalledAppMatcher\",\"url\":\"examplemaps://home\"}", "travel", "0.3")
                + String.format(RULE, "{\"type\":\"RegExValueThresholdMatcher\",\"category\":\"MATCH_APP\","
                + "\"regEx\":\"game\",\"valueName\":\"installs\",\"threshold\":1}", "games", "0.7"));

        InternalInterestsConnector connector = start();
        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        // The custom attributes are set before the profile is generated so they are expected in
        // the uploaded and returned profile.
        connector.setCustomAttributes(custom);
        // as the profile generation job does
        ServiceContainer.getInstance(app).getProfileData().generateProfile();
        assertNotNull(heard);
        // The first interest category in the heard profile is news.
        assertEquals("news", heard.getAttributes().get("interests").getAttributeCategories().get(0).getKey());
        long userId = ServiceContainer.getInstance(app).getUserManager().getCurrentUser().getId();
        // The profile uploaded to the user's server account carries both the 0.6 probability and
        // the custom "gold" value.
        String sent = (String) server.getAccount(userId).data.get("profile");
        assertTrue(sent, sent.contains("0.6") && sent.contains("gold"));
        // The value stored under "SerranoProfile" must not contain "news" as plain text.
        String stored = new ProfileKeyValueStore(app, new StoreDatabase(app)).getValue("SerranoProfile");
        assertFalse(stored, stored.contains("news"));

        Result<Profile> answer = new Result<Profile>();
        // A second start() acts as a restart; the profile is then read back through the newly
        // built connector.
        start().requestProfile(answer);
        Profile profile = answer.await();
        double[] likelihoods = new double[3];
        String[] keys = { "news", "travel", "games" };
        // Each returned category is written to the slot of its key's position in keys. A slot left
        // unset stays 0.0, so games passes whether it returns with 0.0 or not at all; a key
        // missing from keys would give index -1 and throw.
        for (AttributeCategory category : profile.getAttributes().get("interests").getAttributeCategories()) {
            likelihoods[java.util.Arrays.asList(keys).indexOf(category.getKey())] = category.getLikelihood();
        }
        assertEquals(0.6, likelihoods[0], 1e-9);
        assertEquals(0.3, likelihoods[1], 1e-9);
        assertEquals(0.0, likelihoods[2], 1e-9);
        assertEquals("gold", profile.getCustomAttributes().getStringAttribute("tier"));
    }

    @Test
    public void requestProfileFailsUntilAProfileExistsAndWithoutPermissionAndCustomAttributesComeBack() throws Exception {
        InternalInterestsConnector connector = start();
        // Right after registration no profile has been generated yet.
        assertEquals(ContextConnectorError.PROFILE_NOT_GENERATED.getErrorCode(), failureOf(connector));
        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        connector.setCustomAttributes(custom);
        // Custom attributes read back at once, without any profile.
        assertEquals("gold", connector.getCustomAttributes().getStringAttribute("tier"));

        // Turns the interest permission off straight in shared preferences; commit writes
        // synchronously, so the next request sees it.
        app.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE).edit().putBoolean("INTEREST_PERMISSION", false).commit();
        assertEquals(ContextConnectorError.NO_PROFILE_PERMISSION.getErrorCode(), failureOf(connector));
    }
}
