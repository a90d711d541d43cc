/*
 * A plain bean of content fields, each with a getter and a setter. Nothing is validated, and every
 * field starts null until it is set.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A piece of content as the app sees it.
 */
public class ContentDescriptor {

    /**
     * Any string is accepted; uniqueness is not enforced here.
     */
    private String identifier;
    private String campaignId;
    private String title;
    private String contentDescription;
    private String contentUrl;
    private String iconUrl;
    /**
     * Null until setContentAttributes is called, so readers must handle a descriptor with no
     * attributes.
     */
    private ContentAttributes contentAttributes;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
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

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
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

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        // Stores the given object itself, so later changes made through it show here.
        this.contentAttributes = contentAttributes;
    }
}
