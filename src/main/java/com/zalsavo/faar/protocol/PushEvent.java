/*
 * Holds the five string fields of a push message: type, contentUUID, title, description and
 * actionTag. PushEventBuilder fills them from a Bundle's extras of the same names.
 * PushEventContent reports this type as its own type.
 */
package com.zalsavo.faar.protocol;

public class PushEvent {

    private String type;
    private String contentUUID;
    private String title;
    private String description;
    private String actionTag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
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

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }
}
