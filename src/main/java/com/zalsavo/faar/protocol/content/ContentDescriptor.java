/*
 * Holds the server's fields for one piece of content: ids, texts, two URLs, an expiry and a
 * ContentAttributes. hashCode and equals both cover all eight fields, so descriptors with the same
 * values collapse into one entry in a hash set or map. Changing any field after insertion changes
 * the hash, and the entry can then no longer be found.
 */
package com.zalsavo.faar.protocol.content;

import java.util.Objects;

/**
 * A piece of content as the server describes it; equal when every field is equal.
 */
public class ContentDescriptor {

    private String uuid;
    private String campaignId;
    private String title;
    private String description;
    private String contentUrl;
    private String iconUrl;
    /**
     * A boxed Long, so null means no expiry was given.
     */
    private Long expires;
    private ContentAttributes contentAttributes;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Long getExpires() {
        return expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        this.contentAttributes = contentAttributes;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so any field may be unset; the contentAttributes part comes
        // from ContentAttributes.hashCode, which hashes its map.
        return Objects.hash(uuid, campaignId, title, description, contentUrl, iconUrl, expires, contentAttributes);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a ContentDescriptor,
        // unlike ContentAttributes.equals, which uses instanceof.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ContentDescriptor other = (ContentDescriptor) obj;
        // Field by field with Objects.equals, so two nulls match; contentAttributes compares by
        // map contents.
        return Objects.equals(uuid, other.uuid) && Objects.equals(campaignId, other.campaignId)
                && Objects.equals(title, other.title) && Objects.equals(description, other.description)
                && Objects.equals(contentUrl, other.contentUrl) && Objects.equals(iconUrl, other.iconUrl)
                && Objects.equals(expires, other.expires) && Objects.equals(contentAttributes, other.contentAttributes);
    }
}
