package com.zalsavo.faar.service.location.cache;

/**
 * The places left in this run, each with the time it was arrived at; held in memory only.
 */
public final class PlaceHistory extends PlaceCache {
}
