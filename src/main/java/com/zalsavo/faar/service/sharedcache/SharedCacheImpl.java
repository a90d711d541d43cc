/*
 * update fetches the rules text through SharedCacheRestClient, writes it to rules.txt in the app's
 * cache directory and has the ProfileKeyValueStore load that file by path. Every failure along the
 * way is logged and swallowed, and the temporary file is deleted on every path.
 */
package com.zalsavo.faar.service.sharedcache;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.gojira.store.ProfileKeyValueStore;
import com.zalsavo.gojira.store.StoreDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches the rules file from GET {base}user/rules and loads it into the profile's key-value store,
 * which keeps its rules when the file has an invalid rule.
 */
public class SharedCacheImpl implements SharedCache {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(SharedCacheImpl.class);

    private final Context context;
    private final ProfileKeyValueStore keyValueStore;
    private final SharedCacheRestClient client;
    private final UrlBuilder urlBuilder;

    public SharedCacheImpl(Context context, ProfileKeyValueStore keyValueStore, SharedCacheRestClient client,
            UrlBuilder urlBuilder, StoreDatabase storeDatabase) {
        this.context = context;
        this.keyValueStore = keyValueStore;
        this.client = client;
        this.urlBuilder = urlBuilder;
    }

    @Override
    public void update() {
        // Created before the try so that the finally block can delete it after an early return or
        // an exception.
        File file = new File(context.getCacheDir(), "rules.txt");
        try {
            String rules = client.get(urlBuilder.buildUrl("rules"));
            // Null means the server answered 404; returning keeps the current rules, and the
            // finally block still runs.
            if (rules == null) {
                return;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Written as UTF-8 bytes, matching the UTF-8 decoding in SharedCacheRestClient.
                out.write(rules.getBytes("UTF-8"));
            } finally {
                // Closed before the load, so the whole text is in the file when the store reads
                // it.
                out.close();
            }
            keyValueStore.loadRulesFile(file.getPath());
        } catch (Exception e) {
            // Network, write and load errors all end here, so update never passes an exception to
            // its caller.
            logger.warn("Rules not updated: " + e.getMessage());
        } finally {
            file.delete();
        }
    }
}
