/*
 * upload walks every visit, collects the distinct non-null labels and compares the set's toString
 * with the string saved after the last successful upload. Only a non-empty, changed set is posted,
 * blocking on the caller's thread, and the saved string is updated only after that post succeeds.
 * The registration listener, when registered with a UserManager, clears that record on user
 * deletion, so the next user's types are all sent.
 */
package com.zalsavo.faar.service.sync;

import com.fenrirel.source.VisitSourceWrapper;
import com.fenrirel.visit.Visit;
import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.protocol.PPOI;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.ppoi.PpoiUploadService;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.gojira.denali.DenaliServiceConnector;

import java.util.Iterator;
import java.util.TreeSet;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Uploads the user's private points of interest, the kinds of place (visit labels) the user goes
 * to, as one PPOI: POST {base}user/{userId}/ppoi. Types the server already has are not sent again;
 * a deleted user's record of them is dropped.
 */
public class SyncManager implements PpoiUploadService {

    private final VisitSourceWrapper visitSource;
    private final SyncDataStore dataStore;
    private final RestCall restCall;
    private final UrlBuilder urlBuilder;

    private final UserDeletionListener registrationListener = new UserDeletionListener() {
        @Override
        public void userDeleted() {
            dataStore.clear();
        }
    };

    public SyncManager(VisitSourceWrapper visitSource, SyncDataStore dataStore, RestCall restCall,
            UrlBuilder urlBuilder, KeyValueStore keyValueStore, Clock clock, DenaliServiceConnector denaliServiceConnector) {
        this.visitSource = visitSource;
        this.dataStore = dataStore;
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
    }

    public UserDeletionListener getRegistrationListener() {
        return registrationListener;
    }

    @Override
    public void upload(ServiceCallback<Object> callback) {
        // TreeSet sorts and drops duplicates, so the same labels in any order or count give one
        // string; visits labelled home, work, home give "[home, work]".
        TreeSet<String> types = new TreeSet<String>();
        for (Iterator<Visit> visits = visitSource.getSource().iterator(); visits.hasNext();) {
            String label = visits.next().getLabel();
            if (label != null) {
                types.add(label);
            }
        }
        // An empty set counts as success with no request; a null saved value, before any upload,
        // never equals a set's string.
        if (types.isEmpty() || types.toString().equals(dataStore.getUploadedTypes())) {
            callback.success(null);
            return;
        }
        PPOI ppoi = new PPOI();
        ppoi.getTypes().addAll(types);
        try {
            // Blocks the calling thread; the response body is discarded as Void.
            restCall.postObject(urlBuilder.buildUserUrl("ppoi"), ppoi, Void.class);
        } catch (HttpStatusCodeException e) {
            callback.failure(e.getStatusCode().value(), e.getMessage());
            return;
        } catch (RuntimeException e) {
            // The same value as RestWorker.NETWORK_ERROR, for failures that carry no HTTP status.
            callback.failure(10001, e.getMessage());
            return;
        }
        // Saved only after a successful post, so a failed upload sends the same types again next
        // time.
        dataStore.setUploadedTypes(types.toString());
        callback.success(null);
    }
}
