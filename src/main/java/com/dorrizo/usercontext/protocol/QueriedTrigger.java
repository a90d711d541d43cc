/*
 * Defines the trigger type whose getType reports QUERIED.
 */
package com.dorrizo.usercontext.protocol;

public class QueriedTrigger extends Trigger {

    @Override
    public String getType() {
        return "QUERIED";
    }
}
