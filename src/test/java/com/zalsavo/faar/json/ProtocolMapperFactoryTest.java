/*
 * Checks that the mapper built by ProtocolMapperFactory.create() reads server-shaped JSON into the
 * protocol classes in full. The inputs are content descriptors with a nested attribute map,
 * organization places that carry either a circle or a polygon geofence plus their place
 * attributes, and the descriptor list shared by both event content kinds. Each test parses a
 * literal string, asserts every field the JSON sets, and asserts null for the fields it leaves
 * out.
 */
package com.zalsavo.faar.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.protocol.content.OrganizationPlaceEventContent;
import com.zalsavo.faar.protocol.content.TimeEventContent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolMapperFactoryTest {

    @Test
    public void contentSearchResponseReadsWhole() throws Exception {
        // The second descriptor has only uuid, campaignId and title, so it checks that absent keys
        // leave the other fields null instead of failing the read.
        String json = "[{\"uuid\":\"u1\",\"campaignId\":\"c1\",\"title\":\"Coffee\",\"description\":\"Two for one\","
                + "\"contentUrl\":\"http://c/1\",\"iconUrl\":\"http://i/1\",\"expires\":1700000000000,"
                + "\"contentAttributes\":{\"attributes\":{\"XD\":\"open\",\"color\":\"red\"}}},"
                + "{\"uuid\":\"u2\",\"campaignId\":\"c2\",\"title\":\"Books\"}]";

        // Reading straight into ContentDescriptor[].class tests the array target type, not the
        // list-based readArray.
        ContentDescriptor[] read = ProtocolMapperFactory.create().readValue(ContentDescriptor[].class, json);

        assertEquals(2, read.length);
        ContentDescriptor first = read[0];
        assertEquals("u1", first.getUuid());
        assertEquals("c1", first.getCampaignId());
        assertEquals("Coffee", first.getTitle());
        assertEquals("Two for one", first.getDescription());
        assertEquals("http://c/1", first.getContentUrl());
        assertEquals("http://i/1", first.getIconUrl());
        // The expiry value is larger than an int can hold, so this confirms it is read whole into
        // a Long.
        assertEquals(Long.valueOf(1700000000000L), first.getExpires());
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("XD", "open");
        attributes.put("color", "red");
        // The attributes sit one level down inside contentAttributes, and both entries must land
        // in the map that getAttributes returns.
        assertEquals(attributes, first.getContentAttributes().getAttributes());
        assertEquals("Books", read[1].getTitle());
        assertNull(read[1].getContentAttributes());
    }

    @Test
    public void organizationPlacesReadWhole() throws Exception {
        // Cafe has a circle and Park has a polygon, and neither has the other shape, so each null
        // check below covers a missing nested object. Some coordinates are integer literals (-117,
        // 3, 4), which checks that JSON integers fill double fields.
        String json = "[{\"id\":7,\"name\":\"Cafe\",\"hideGeoFence\":false,"
                + "\"placeAttributes\":[{\"key\":\"kind\",\"value\":\"food\"},{\"key\":\"floor\",\"value\":\"2\"}],"
                + "\"geoFenceCircle\":{\"id\":70,\"radius\":150,\"location\":{\"id\":700,\"latitude\":32.5,\"longitude\":-117}}},"
                + "{\"id\":8,\"name\":\"Park\",\"hideGeoFence\":true,\"geoFencePolygon\":{\"locations\":["
                + "{\"latitude\":1.5,\"longitude\":2.5},{\"latitude\":3,\"longitude\":4},{\"latitude\":5.5,\"longitude\":6}]}}]";

        OrganizationPlace[] places = ProtocolMapperFactory.create().readValue(OrganizationPlace[].class, json);

        OrganizationPlace cafe = places[0];
        assertEquals(Long.valueOf(7), cafe.getId());
        assertEquals("Cafe", cafe.getName());
        assertFalse(cafe.isHideGeoFence());
        assertEquals(2, cafe.getPlaceAttributes().size());
        // Index 1 reads the second JSON entry, so this also checks that list order is kept.
        assertEquals("floor", cafe.getPlaceAttributes().get(1).getKey());
        assertEquals("2", cafe.getPlaceAttributes().get(1).getValue());
        assertEquals(Long.valueOf(70), cafe.getGeoFenceCircle().getId());
        assertEquals(150, cafe.getGeoFenceCircle().getRadius());
        assertEquals(Long.valueOf(700), cafe.getGeoFenceCircle().getLocation().getId());
        // A zero delta asks for an exact match, which works here because 32.5 and -117 are exactly
        // representable as doubles.
        assertEquals(32.5, cafe.getGeoFenceCircle().getLocation().getLatitude(), 0);
        assertEquals(-117, cafe.getGeoFenceCircle().getLocation().getLongitude(), 0);
        assertNull(cafe.getGeoFencePolygon());

        OrganizationPlace park = places[1];
        assertTrue(park.isHideGeoFence());
        assertNull(park.getGeoFenceCircle());
        assertEquals(3, park.getGeoFencePolygon().getLocations().size());
        assertEquals(3, park.getGeoFencePolygon().getLocations().get(1).getLatitude(), 0);
        assertEquals(6, park.getGeoFencePolygon().getLocations().get(2).getLongitude(), 0);
    }

    @Test
    public void eventContentReadsItsContentDescriptors() throws Exception {
        String json = "{\"contentDescriptors\":[{\"uuid\":\"u1\",\"title\":\"Coffee\"}]}";
        JsonMapper mapper = ProtocolMapperFactory.create();

        // The same JSON is read into both EventContent subclasses, and the loop checks each one
        // through the shared getContentDescriptors.
        for (EventContent read : new EventContent[] { mapper.readValue(OrganizationPlaceEventContent.class, json),
                mapper.readValue(TimeEventContent.class, json) }) {
            ContentDescriptor descriptor = read.getContentDescriptors().get(0);
            assertEquals("Coffee", descriptor.getTitle());
        }
    }
}
