package com.dorrizo.usercontext.protocol;

/**
 * A trigger of type TIME.
 * 
 */
public class TimeTrigger extends Trigger {

    /**
     * Always returns the fixed type name TIME.
     */
    @Override
    public String getType() {
        return "TIME";
    }
}
