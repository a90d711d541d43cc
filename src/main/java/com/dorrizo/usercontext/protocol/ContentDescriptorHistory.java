/*
 * Pairs a descriptor with delivery statistics. All three fields are reference types and start
 * null.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A delivered piece of content, with how often and when it was last delivered.
 */
public class ContentDescriptorHistory {

    private ContentDescriptor contentDescriptor;
    /**
     * Boxed, so null means not set, which is different from a count of zero.
     */
    private Integer deliveredToUserCount;
    /**
     * Holds whatever value the setter receives; no unit is enforced here.
     */
    private Long lastDeliveryTime;

    public ContentDescriptor getContentDescriptor() {
        return contentDescriptor;
    }

    public void setContentDescriptor(ContentDescriptor contentDescriptor) {
        this.contentDescriptor = contentDescriptor;
    }

    public Integer getDeliveredToUserCount() {
        return deliveredToUserCount;
    }

    public void setDeliveredToUserCount(Integer deliveredToUserCount) {
        this.deliveredToUserCount = deliveredToUserCount;
    }

    public Long getLastDeliveryTime() {
        return lastDeliveryTime;
    }

    public void setLastDeliveryTime(Long lastDeliveryTime) {
        this.lastDeliveryTime = lastDeliveryTime;
    }
}
