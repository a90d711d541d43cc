/*
 * Checks that a CompositePlaceListener with no listeners takes an empty places change without
 * throwing.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.Collections;

import org.junit.Test;

public class CompositePlaceListenerTest {

    @Test
    public void aCompositeWithoutListenersTakesAPlacesChange() {
        // The test passes if this call returns normally.
        new CompositePlaceListener().onPlacesChanged(Collections.<PrivatePlace>emptyList());
    }
}
