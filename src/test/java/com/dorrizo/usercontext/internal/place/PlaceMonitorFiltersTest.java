/*
 * Checks PlaceMonitorFilters with one added filter that refuses places named Shop. The test
 * expects an OrganizationPlace named Shop to fail and a PrivatePlace of the same name to pass, so
 * private places are not put through the filter. Once that filter is removed, the organization
 * place is expected to pass again.
 */
package com.dorrizo.usercontext.internal.place;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.protocol.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceMonitorFiltersTest {

    @Test
    public void aFilterLeavesPrivatePlacesAndIsRemoved() {
        PlaceMonitorFilters filters = new PlaceMonitorFilters(new PlaceMapper());
        ContextPlaceMonitoringFilter noShops = new ContextPlaceMonitoringFilter() {
            @Override
            public boolean shouldMonitor(Place place) {
                return !"Shop".equals(place.getPlaceName());
            }
        };
        filters.addFilter(noShops);
        OrganizationPlace shop = new OrganizationPlace();
        shop.setName("Shop");
        PrivatePlace privateShop = new PrivatePlace();
        privateShop.setName("Shop");

        assertTrue(filters.passesFilters(privateShop));
        assertFalse(filters.passesFilters(shop));

        // removeFilter is given the very instance that was added.
        filters.removeFilter(noShops);
        assertTrue(filters.passesFilters(shop));
    }
}
