/*
 * Keeps the current profile in memory and persists it, along with separately stored custom
 * attributes, as encrypted JSON strings in the key-value store. The constructor loads any stored
 * profile at once. updateProfile rebuilds the profile by evaluating the stored rules against a
 * service request and the charging state, then saves it and notifies the single update listener.
 * Custom attributes live under their own key and are merged into the profile whenever it is loaded
 * or rebuilt.
 */
package com.zalsavo.gojira.profile;

import android.content.Context;
import android.provider.Settings;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.mapping.MapperRegistry;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.gojira.core.KeyValueStore;
import com.zalsavo.gojira.core.RuleEvaluator;
import com.zalsavo.gojira.core.service.request.ProfileRequest;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.util.AesHexCipher;
import com.zalsavo.rules.RuleFileReader;

import java.io.InputStream;

public class ProfileStore {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(ProfileStore.class);
    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(ProfileStore.class);

    private Profile profile;

    private final DenaliServiceConnector deviceContext;
    private final KeyValueStore keyValueStore;
    /**
     * Only one listener is held, and updateProfile and clearProfile call it without a null check,
     * so it must be set before either of them runs.
     */
    private ProfileUpdateListener updateListener;
    private final Context context;
    /**
     * Null until setChargingState is called; updateProfile passes whatever is held here to the
     * RuleEvaluator.
     */
    private ChargingState chargingState;

    public interface ProfileUpdateListener {
        void onProfileUpdated(final ProfileStore profileStore);
    }

    public ProfileStore(final Context contextIn, final KeyValueStore storeIn,
                        final DenaliServiceConnector deviceContextIn) {
        context = contextIn;
        deviceContext = deviceContextIn;
        keyValueStore = storeIn;

        // Loaded eagerly, so profile is null from the start if nothing is stored or both
        // decryption attempts fail.
        profile = loadProfile();
    }

    public final void setUpdateListener(final ProfileUpdateListener listener) {
        updateListener = listener;
    }

    private Profile loadProfile() {
        Profile profileOut = null;
        final JsonMapper mapper = MapperRegistry.getMapper();
        // The stored value goes through decrypt before parsing, so it is the encrypted form that
        // updateProfile writes.
        String s = keyValueStore.getValue("SerranoProfile");

        if (s != null) {
            logger.debug("Read profile: " + s);

            try {
                final AesHexCipher aes = new AesHexCipher(false);
                final String decrypted = aes.decrypt(getAndroidId(context), s);
                profileOut = mapper.readValue(Profile.class, decrypted);

            } catch (final Exception e) {
                // Any failure in decrypting or parsing leads to a single retry using AesHexCipher
                // constructed with true instead of false.
                publicLogger.error("Could not parse persisted profile - retrying");
                try {
                    publicLogger.warn("Retrying profile parse");
                    final AesHexCipher aes = new AesHexCipher(true);
                    s = aes.decrypt(getAndroidId(context), s);
                    profileOut = mapper.readValue(Profile.class, s);
                    publicLogger.warn("Retry succeeded");
                } catch (final Exception e2) {
                    // Both failures are logged and profileOut stays null, so construction goes on
                    // without a profile instead of throwing.
                    publicLogger.error("Could not parse persisted profile", e);
                    publicLogger.error("Could not parse persisted profile", e2);
                }
            }
        } else {
            logger.debug("No persisted profile!");
        }

        final CustomAttributes customAttributes = this.loadCustomAttributes();
        // Custom attributes are applied only to a loaded profile; stored attributes alone never
        // create one.
        if ((customAttributes != null) && (profileOut != null)) {
            profileOut.setCustomAttributes(customAttributes);
        }

        return profileOut;
    }

    /**
     * Exceptions from awaiting the service or evaluating the rules propagate to the caller, while
     * serialization and encryption failures are logged and leave the previous profile in place.
     */
    public final void updateProfile(final boolean redundant) throws Exception {
        publicLogger.info("Updating profile...");

        final ProfileRequest request = new ProfileRequest(deviceContext.awaitService());

        InputStream rulesStream = null;
        RuleFileReader reader = null;

        rulesStream = keyValueStore.getRulesStream();
        // Without a rules stream the method logs the error and ends with the current profile
        // unchanged.
        if (rulesStream != null) {
            reader = new RuleFileReader();
            reader.open(rulesStream);
        } else {
            publicLogger.error("No rules available");
        }

        if (reader != null) {
            logger.debug("Have rules...");
        }

        if (reader != null) {
            final RuleEvaluator evaluator = new RuleEvaluator(request, reader, chargingState);
            final Profile newProfile;
            try {
                newProfile = evaluator.evaluate();
            } finally {
                // Closed whether evaluate returns or throws.
                rulesStream.close();
            }

            if (newProfile != null) {
                String profileJson = null;
                // Re-read from the store, so the new profile carries the most recently saved
                // attributes.
                final CustomAttributes customAttributes = this.loadCustomAttributes();
                if (customAttributes != null) {
                    newProfile.setCustomAttributes(customAttributes);
                }

                try {
                    profileJson = MapperRegistry.getMapper().writeValueAsString(newProfile);
                } catch (final Exception e) {
                    publicLogger.error("Failed to serialize profile as a Json object", e);
                }
                if (profileJson != null) {
                    try {
                        // Encryption comes before putValue, so an encryption failure leaves both
                        // storage and the in-memory profile untouched.
                        profileJson = new AesHexCipher(false).encrypt(getAndroidId(context), profileJson);

                        logger.debug("Saving profile: " + profileJson);

                        keyValueStore.putValue("SerranoProfile", profileJson);
                        // Replaced only after the store write succeeds, so memory and storage
                        // change together.
                        profile = newProfile;
                        // Called after the field is set, so the listener sees the new profile
                        // through getProfile.
                        updateListener.onProfileUpdated(this);
                        publicLogger.info("Profile updated");


                    } catch (final Exception e) {
                        publicLogger.error("Could not encrypt profile - Profile not persisted ", e);
                    }
                }
            } else {
                publicLogger.warn("No profile created");
            }
        }
    }

    public final CustomAttributes getCustomAttributes() {
        // Reads and decrypts from the store on every call with no caching; null means nothing
        // stored or unreadable.
        return loadCustomAttributes();
    }


    private CustomAttributes loadCustomAttributes() {
        CustomAttributes customAttributes = null;

        String s;
        s = keyValueStore.getValue("SerranoCustom");

        if (s != null) {
            logger.debug("Read custom Attributes: " + s);
            final JsonMapper mapper = MapperRegistry.getMapper();

            try {
                final AesHexCipher aes = new AesHexCipher(false);
                s = aes.decrypt(getAndroidId(context), s);
                customAttributes = mapper.readValue(CustomAttributes.class, s);

            } catch (final Exception e) {
                publicLogger.error("Could not parse persisted custom attributes", e);
            }
        } else {
            logger.trace("No persisted custom attributes!");
        }

        return customAttributes;
    }

    /**
     * Only persists the attributes; the in-memory profile keeps its old attributes until the next
     * load or updateProfile merges these in.
     */
    public final void saveCustomAttributes(final CustomAttributes customAttributesIn) {
        String customAttributesJson = null;

        try {
            customAttributesJson = MapperRegistry.getMapper().writeValueAsString(customAttributesIn);
        } catch (final Exception e) {
            publicLogger.error("Failed to serialize custom attributes profile as a Json object", e);
        }
        if (customAttributesJson != null) {
            try {
                customAttributesJson = new AesHexCipher(false).encrypt(getAndroidId(context), customAttributesJson);

                logger.debug("Saving custom attributes: " + customAttributesJson);

                keyValueStore.putValue("SerranoCustom", customAttributesJson);
                publicLogger.info("Custom attributes updated");


            } catch (final Exception e) {
                publicLogger.error("Could not process custom attributes - not persisted ", e);
            }
        }
    }

    public final Profile getProfile() {
        return profile;
    }

    public final void setChargingState(final ChargingState chargingStateIn) {
        chargingState = chargingStateIn;
    }

    public final void clearProfile() {
        // The custom attributes key stays in the store, so a later updateProfile applies them
        // again.
        profile = null;
        keyValueStore.remove("SerranoProfile");
        updateListener.onProfileUpdated(this);
    }

    /**
     * This one ANDROID_ID string is the key argument for every encrypt and decrypt call in the
     * class, so stored values are tied to it.
     */
    private static String getAndroidId(final Context contextIn) {
        return Settings.Secure.getString(contextIn.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
