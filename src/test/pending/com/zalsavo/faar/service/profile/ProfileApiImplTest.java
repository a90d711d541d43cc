package com.zalsavo.faar.service.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.fenrirel.profile.CustomAttributes;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.sharedcache.ClientOnlySharedCache;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.profile.ProfileStore;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileApiImplTest {

    @Test
    public void aGeneratedProfileReachesTheInterestChangeListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        PackageInfo newsApp = new PackageInfo();
        newsApp.packageName = "com.example.dailynews";
        shadowOf(app.getPackageManager()).installPackage(newsApp);
        DenaliServiceConnector connector = new DenaliServiceConnector(app);
        connector.onServiceConnected(null, new DenaliContextEngineService().startWithoutService(app));
        ProfileStore store = new ProfileStore(app, new ProfileKeyValueStore(app, new StoreDatabase(app)), connector);
        UserContextInterestChangeNotifierImpl notifier = new UserContextInterestChangeNotifierImpl();
        final Profile[] heard = new Profile[1];
        notifier.addListener(new UserContextInterestChangeListener() {
            @Override
            public void notifyInterestChanged(Profile newProfile) {
                heard[0] = newProfile;
            }
        });
        ProfileApiImpl api = new ProfileApiImpl(null, new UrlBuilder("http://127.0.0.1/"), new ProfileBuilder(), store,
                new ClientOnlySharedCache(), connector, notifier);
        store.setUpdateListener(api);
        assertNull(api.getProfile());

        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("tier", "gold");
        api.setCustomAttributes(custom);
        api.generateProfile();
        double news = 0;
        for (AttributeCategory category : heard[0].getAttributes().get("interests").getAttributeCategories()) {
            news += "news".equals(category.getKey()) ? category.getLikelihood() : 0;
        }
        assertEquals(0.6, news, 1e-9);
        assertEquals("gold", heard[0].getCustomAttributes().getAttributes().get("tier"));
        assertEquals("gold", api.getProfile().getCustomAttributes().getAttributes().get("tier"));
    }
}
