package com.zalsavo.faar.service.remotecache;

import com.zalsavo.faar.jobs.UserJobs;
import com.zalsavo.faar.service.util.AppPreferences;

/**
 * Runs the push job at start while the push session is still to be sent.
 */
public class CacheClientImpl implements CacheClient {

    public CacheClientImpl(AppPreferences preferences, UserJobs jobs) {
        // Checked once, at construction; without the flag no push job is started.
        if (preferences.getBoolean(RemoteSync.PUSH_SESSION, false)) {
            jobs.runPushJob();
        }
    }
}
