/*
 * Builds a protocol content descriptor from a library descriptor field by field, renaming
 * description to contentDescription and uuid to identifier. Any content attributes are copied as
 * string attributes.
 */
package com.dorrizo.usercontext.connector.mapper;

import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.dorrizo.usercontext.protocol.ContentDescriptor;

import java.util.Map;

public final class ContentDescriptorMapper {

	/**
	 * The argument must be non-null, since it is dereferenced immediately;
	 * ContentDescriptorHistoryMapper checks this before calling.
	 */
	public static ContentDescriptor map(com.zalsavo.faar.protocol.content.ContentDescriptor sdkContentDescriptor) {
		ContentDescriptor contentDescriptor = new ContentDescriptor();
		contentDescriptor.setCampaignId(sdkContentDescriptor.getCampaignId());
		contentDescriptor.setContentUrl(sdkContentDescriptor.getContentUrl());
		contentDescriptor.setContentDescription(sdkContentDescriptor.getDescription());
		contentDescriptor.setIconUrl(sdkContentDescriptor.getIconUrl());
		contentDescriptor.setTitle(sdkContentDescriptor.getTitle());
		contentDescriptor.setIdentifier(sdkContentDescriptor.getUuid());
		ContentAttributes sdkContentAttributes = sdkContentDescriptor.getContentAttributes();
		// Without library attributes, setContentAttributes is never called. With them, every entry
		// is copied, and an empty map still sets a new attributes object with no entries.
		if (sdkContentAttributes != null) {
			Map<String, String> attributes = sdkContentAttributes.getAttributes();
			com.dorrizo.usercontext.protocol.ContentAttributes contentAttributes = new com.dorrizo.usercontext.protocol.ContentAttributes();
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				contentAttributes.addStringAttribute(entry.getKey(), entry.getValue());
			}
			contentDescriptor.setContentAttributes(contentAttributes);
		}
		return contentDescriptor;
	}

}
