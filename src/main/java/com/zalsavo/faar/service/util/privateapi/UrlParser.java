package com.zalsavo.faar.service.util.privateapi;

import java.net.URI;

/**
 * Host and port of a URL; the port defaults to the scheme's (443 for https, else 80).
 */
public final class UrlParser {

    private final URI uri;

    public UrlParser(String url) {
        // URI.create throws IllegalArgumentException on text that is not a valid URI.
        uri = URI.create(url);
    }

    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equals(uri.getScheme()) ? 443 : 80;
    }
}
