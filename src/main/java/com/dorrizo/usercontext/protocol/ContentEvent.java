package com.dorrizo.usercontext.protocol;

import java.util.List;

/**
 * Content delivered to the app: the trigger type, the time and the content descriptors.
 */
public class ContentEvent {

    private String type;
    /**
     * Boxed, so null means no time was set.
     */
    private Long time;
    /**
     * The list is stored as given, not copied.
     */
    private List<ContentDescriptor> content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public List<ContentDescriptor> getContent() {
        return content;
    }

    public void setContent(List<ContentDescriptor> content) {
        this.content = content;
    }
}
