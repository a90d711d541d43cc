package com.zalsavo.faar.service.remotecache;

/**
 * Keeps the push session going.
 */
public interface CacheClient {
}
