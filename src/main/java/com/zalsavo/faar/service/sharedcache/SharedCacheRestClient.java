package com.zalsavo.faar.service.sharedcache;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Reads a text file from the server with the authenticated HTTP client.
 */
public class SharedCacheRestClient {

    private final DefaultHttpClient httpClient;

    public SharedCacheRestClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * @return the body, or null when the server has no such file (404)
     */
    public String get(String url) throws IOException {
        HttpResponse response = httpClient.execute(new HttpGet(url));
        int status = response.getStatusLine().getStatusCode();
        // The entity is read before the status check so that it is consumed on every outcome,
        // which frees the pooled connection.
        String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        if (status == HttpStatus.SC_NOT_FOUND) {
            return null;
        }
        // Any status other than 200 or 404 is an error. A 200 with no entity returns null.
        if (status != HttpStatus.SC_OK) {
            throw new IOException("GET " + url + ": " + status);
        }
        return body;
    }
}
