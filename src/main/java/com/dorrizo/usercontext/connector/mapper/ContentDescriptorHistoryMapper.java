/*
 * Converts a library content descriptor history into the protocol form. It copies the delivery
 * count and last delivery time, and passes the nested descriptor to ContentDescriptorMapper.
 */
package com.dorrizo.usercontext.connector.mapper;

import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

public final class ContentDescriptorHistoryMapper {

	private ContentDescriptorHistoryMapper() {
	}

	public static ContentDescriptorHistory map(
			com.zalsavo.faar.protocol.content.ContentDescriptorHistory sdkContentDescriptorHistory) {

		// A history without a descriptor yields null rather than a partial object, so
		// ContentDescriptorMapper.map is never handed a null descriptor from here.
		if (sdkContentDescriptorHistory == null || sdkContentDescriptorHistory.getContentDescriptor() == null) {
			return null;
		}

		ContentDescriptorHistory contentDescriptorHistory = new ContentDescriptorHistory();
		contentDescriptorHistory.setDeliveredToUserCount(sdkContentDescriptorHistory.getDeliveredToUserCount());
		contentDescriptorHistory.setLastDeliveryTime(sdkContentDescriptorHistory.getLastDeliveryTime());
		contentDescriptorHistory.setContentDescriptor(ContentDescriptorMapper.map(sdkContentDescriptorHistory
				.getContentDescriptor()));
		return contentDescriptorHistory;
	}

}
