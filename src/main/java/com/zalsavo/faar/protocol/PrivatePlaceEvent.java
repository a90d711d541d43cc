/*
 * Extends BasePlaceEvent with its own Long id, which is null until set.
 */
package com.zalsavo.faar.protocol;

public class PrivatePlaceEvent extends BasePlaceEvent {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
