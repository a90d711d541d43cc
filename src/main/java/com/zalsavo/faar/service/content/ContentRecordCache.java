/*
 * Persistent ProcessorCache of ContentRecords keyed by campaign id. Both constructors cap it at 45
 * elements with a buffer of 5. putRecord forwards its expiry time unchanged.
 */
package com.zalsavo.faar.service.content;

import android.content.Context;

import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

public final class ContentRecordCache extends ProcessorCache<ContentRecord> {

	public ContentRecordCache(Context context) {
		super(context, "com.zalsavo.faar.cache.ContentDescriptor", ContentRecord.class);		 
		getCache().setMaxElements(45);
		getCache().setMaxElementsBuffer(5);
	}

	/**
	 * Passes no context or cache name to ProcessorCache, unlike the other constructor.
	 */
	public ContentRecordCache() {
		getCache().setMaxElements(45);
		getCache().setMaxElementsBuffer(5);
	}

	public final ContentRecord getRecord(String campaignId) {
		return super.get(campaignId);
	}

	/**
	 * expiryTime is passed straight to the underlying cache.
	 */
	public final void putRecord(String campaignId, ContentRecord record, long expiryTime) {
		getCache().putWithExpiryTime(campaignId, record, expiryTime);
	}

}
