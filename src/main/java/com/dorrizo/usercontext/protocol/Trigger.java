package com.dorrizo.usercontext.protocol;

/**
 * What caused content to be delivered.
 */
public abstract class Trigger {

    /**
     * The three trigger kinds; getType returns a String, not this enum.
     */
    public enum TYPE {
        TIME, PLACE, QUERIED
    }

    public abstract String getType();
}
