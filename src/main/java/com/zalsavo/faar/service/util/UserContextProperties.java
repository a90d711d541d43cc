/*
 * Loads the settings once, when the object is built, into a Properties table, and answers each
 * getter by looking up one fixed key. Every lookup checks the JVM system properties first, so a
 * value set there after construction still takes effect. The boolean getters turn the stored text
 * into a flag, and the URL getter adds a trailing slash where one is missing.
 */
package com.zalsavo.faar.service.util;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from the asset properties/usercontext.properties, else from the
 * usercontext.properties shipped beside this class. A system property of the same key wins over both.
 */
public class UserContextProperties {
    /**
     * Used only to report a failure to read the settings in the constructor.
     */
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UserContextProperties.class);

    /**
     * Used both as the asset name under "properties/" and as a resource name relative to this
     * class's package.
     */
    private static final String FILE_NAME = "usercontext.properties";

    /**
     * Filled only by the constructor; every getter reads it through get.
     */
    private final Properties settings = new Properties();

    public UserContextProperties(Context context) {
        InputStream in;
        // The resource beside the class is tried only when opening the asset throws.
        try {
            in = context.getAssets().open("properties/" + FILE_NAME);
        } catch (IOException e) {
            in = UserContextProperties.class.getResourceAsStream(FILE_NAME);
        }
        try {
            settings.load(in);
            in.close();
        } catch (IOException e) {
            // A read failure is logged, and construction still finishes, with whatever entries
            // were loaded before the error.
            logger.error("Error reading " + FILE_NAME, e);
        }
    }

    private String get(String key) {
        // The system property wins when set; otherwise the file's value is used, and a key absent
        // from both gives null.
        return System.getProperty(key, settings.getProperty(key));
    }

    public String getApiKey() {
        return get("usercontext.apiKey");
    }

    public boolean isCustomOptIn() {
        // Boolean.parseBoolean is true only for "true" in any case, so a missing key or any other
        // text reads as false.
        return Boolean.parseBoolean(get("usercontext.customOptIn"));
    }

    public String getContextServiceAction() {
        return get("usercontext.contextServiceAction");
    }

    /**
     * @return "client" or "server"
     */
    public String getClientMode() {
        return get("usercontext.clientMode");
    }

    public boolean isServerMode() {
        // The comparison is case-sensitive, and a missing mode gives false.
        return "server".equals(getClientMode());
    }

    public boolean isClientOnlyMode() {
        return Boolean.parseBoolean(get("usercontext.clientOnlyMode"));
    }

    /**
     * @return the base URL, ending with "/"
     */
    public String getBaseServiceUrl() {
        String url = get("usercontext.baseServiceUrl");
        return url.endsWith("/") ? url : url + "/";
    }

    public String getUserCredentialEmailDomain() {
        return get("usercontext.userCredentialEmailDomain");
    }

    public boolean isCommunicationsDisabled() {
        return Boolean.parseBoolean(get("usercontext.communicationsDisabled"));
    }

    public String getGimbalUrl() {
        return get("usercontext.gimbalUrl");
    }

    public String getTrusteUrl() {
        return get("usercontext.trusteUrl");
    }
}
