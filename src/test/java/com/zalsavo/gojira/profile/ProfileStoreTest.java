package com.zalsavo.gojira.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {

    private static final String RULE = "{\"matcher\":%s,\"actions\":[{\"attributeKey\":\"interests\",\"independent\":true,"
            + "\"modifications\":[{\"categoryKey\":\"%s\",\"probability\":%s}]}]}\n";

    @Test
    public void updateProfileStoresTheMatchedCategoriesEncryptedAndANewStoreReadsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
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

        File rules = File.createTempFile("rules", ".txt");
        FileWriter writer = new FileWriter(rules);
        writer.write(String.format(RULE, "{\"type\":\"RegExValueThresholdMatcher\",\"category\":\"MATCH_APP\","
                + "\"regEx\":\"NEWS\",\"caseInsensitive\":true,\"valueName\":\"installs\",\"threshold\":1}", "news", "0.6"));
        writer.write(String.format(RULE, "{\"type\":\"InstalledAppMatcher\",\"url\":\"examplemaps://home\"}", "travel", "0.3"));
        writer.write(String.format(RULE, "{\"type\":\"RegExValueThresholdMatcher\",\"category\":\"MATCH_APP\","
                + "\"regEx\":\"game\",\"valueName\":\"installs\",\"threshold\":1}", "games", "0.7"));
        writer.close();
        ProfileKeyValueStore keyValueStore = new ProfileKeyValueStore(app, new StoreDatabase(app));
        keyValueStore.loadRulesFile(rules.getPath());

        DenaliServiceConnector connector = new DenaliServiceConnector(app);
        connector.onServiceConnected(null, new DenaliContextEngineService().startWithoutService(app));
        ProfileStore store = new ProfileStore(app, keyValueStore, connector);
        final Profile[] heard = new Profile[1];
        store.setUpdateListener(new ProfileStore.ProfileUpdateListener() {
            @Override
            public void onProfileUpdated(ProfileStore profileStore) {
                heard[0] = profileStore.getProfile();
            }
        });
        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        store.saveCustomAttributes(custom);
        store.updateProfile(true);
        assertNotNull(heard[0]);

        String stored = keyValueStore.getValue("SerranoProfile");
        assertFalse(stored, stored.contains("news"));
        Profile back = new ProfileStore(app, new ProfileKeyValueStore(app, new StoreDatabase(app)), connector).getProfile();
        assertEquals(0.6, back.getAttribute("interests").getCategory("news").getLikelihood(), 1e-9);
        assertEquals(0.3, back.getAttribute("interests").getCategory("travel").getLikelihood(), 1e-9);
        assertEquals(0.0, back.getAttribute("interests").getCategory("games").getLikelihood(), 1e-9);
        assertEquals("gold", back.getCustomAttributes().getStringAttribute("tier"));
    }
}
