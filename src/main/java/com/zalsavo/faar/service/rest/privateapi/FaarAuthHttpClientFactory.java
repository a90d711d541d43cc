package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One HTTP client for the server at host:port that answers its Basic challenge with the credentials of
 * UserCredentialsImpl's user; updateCredentials picks up a new user (created or deleted).
 */
public final class FaarAuthHttpClientFactory {

    private final String host;
    private final int port;
    private final UserCredentialsImpl credentials;
    private DefaultHttpClient httpClient;

    public FaarAuthHttpClientFactory(String host, int port, UserCredentialsImpl credentials) {
        this.host = host;
        this.port = port;
        this.credentials = credentials;
    }

    /**
     * One shared client, created on first use. Its pooling manager lets several worker threads use
     * it at once.
     */
    public synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            // httpClient is set before this call, so the getHttpClient inside updateCredentials
            // returns it and does not recurse.
            updateCredentials();
        }
        return httpClient;
    }

    /**
     * Reads the username and password again, so call it after the user is created or deleted. Only
     * requests to host:port are offered them.
     */
    public synchronized void updateCredentials() {
        getHttpClient().getCredentialsProvider().setCredentials(new AuthScope(host, port),
                new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
    }
}
