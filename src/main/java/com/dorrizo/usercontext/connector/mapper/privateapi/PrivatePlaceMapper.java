/*
 * Converts places in both directions between the protocol Place and the library PrivatePlace. Each
 * direction copies id and name, and turns attributes between a key/value map and a list of
 * PlaceAttribute pairs. It rebuilds the geofence as either a circle with centre and radius or a
 * polygon of locations. PlaceEventMapper uses the PrivatePlace-to-Place direction when it builds
 * private place events.
 */
package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convert between internal objects and those for the private API
 * 
 */
public class PrivatePlaceMapper {

	/**
	 * Convert from an external {@link Place} to an internal {@link PrivatePlace}
	 * 
	 * @param place
	 *            the place in its external form
	 * @return the place in its internal form
	 */
	public PrivatePlace map(Place place) {
		PrivatePlace privatePlace = new PrivatePlace();
		privatePlace.setId(place.getId());
		privatePlace.setName(place.getPlaceName());
		// map attributes
		PlaceAttributes attributes = place.getPlaceAttributes();
		for (String key : attributes.keySet()) {
			PlaceAttribute protocolPlaceAttribute = new PlaceAttribute();
			protocolPlaceAttribute.setKey(key);
			protocolPlaceAttribute.setValue(attributes.get(key));
			// Pairs are added to the list returned by getPlaceAttributes on the new PrivatePlace,
			// rather than set as a fresh list.
			privatePlace.getPlaceAttributes().add(protocolPlaceAttribute);
		}

		// map geo fence
		GeoFence geoFence = place.getGeoFence();
		// Anything that is not a circle is treated as a polygon, so the place must carry a circle
		// or a polygon geofence.
		if (geoFence instanceof GeoFenceCircle) {
			GeoFenceCircle circle = (GeoFenceCircle) geoFence;
			com.zalsavo.faar.protocol.GeoFenceCircle protocolCircle = new com.zalsavo.faar.protocol.GeoFenceCircle();
			// The circle's flat latitude and longitude become a nested Location. For example,
			// latitude 51.5, longitude -0.1 and radius 100 map to location (51.5, -0.1) with
			// radius 100.
			Location protocolLocation = new Location();
			protocolLocation.setLatitude(circle.getLatitude());
			protocolLocation.setLongitude(circle.getLongitude());
			protocolCircle.setLocation(protocolLocation);
			protocolCircle.setRadius(circle.getRadius());
			privatePlace.setGeoFenceCircle(protocolCircle);
		} else {
			GeoFencePolygon polygon = (GeoFencePolygon) geoFence;
			com.zalsavo.faar.protocol.GeoFencePolygon protocolPolygon = new com.zalsavo.faar.protocol.GeoFencePolygon();
			List<Location> protocolLocations = new ArrayList<Location>();
			// Vertices keep their order, and each one is copied into a new library Location.
			for (com.dorrizo.usercontext.protocol.Location loc : polygon.getLocations()) {
				Location protocolLocation = new Location();
				protocolLocation.setLatitude(loc.getLatitude());
				protocolLocation.setLongitude(loc.getLongitude());
				protocolLocations.add(protocolLocation);
			}
			protocolPolygon.setLocations(protocolLocations);
			privatePlace.setGeoFencePolygon(protocolPolygon);
		}
		return privatePlace;
	}

	/**
	 * Convert from an internal {@link PrivatePlace} to an external place
	 * 
	 * @param sdkPrivatePlace
	 *            the place in its internal form
	 * @return place place in its external form
	 */
	public Place map(PrivatePlace sdkPrivatePlace) {
		Place place = new Place();
		place.setId(sdkPrivatePlace.getId());
		place.setPlaceName(sdkPrivatePlace.getName());

		// map place attributes
		Map<String, String> attributes = new HashMap<String, String>();
		// Duplicate keys collapse in the map and the last pair wins. For example, pairs (floor, 1)
		// then (floor, 2) yield floor=2.
		for (PlaceAttribute attr : sdkPrivatePlace.getPlaceAttributes()) {
			attributes.put(attr.getKey(), attr.getValue());
		}
		place.setPlaceAttributes(new PlaceAttributes(attributes));

		// map geo fence
		if (sdkPrivatePlace.getGeoFenceCircle() != null) {
			GeoFenceCircle circle = new GeoFenceCircle();
			com.zalsavo.faar.protocol.GeoFenceCircle sdkCircle = sdkPrivatePlace.getGeoFenceCircle();
			circle.setLatitude(sdkCircle.getLocation().getLatitude());
			circle.setLongitude(sdkCircle.getLocation().getLongitude());
			circle.setRadius(sdkCircle.getRadius());
			place.setGeoFence(circle);
		} else if (sdkPrivatePlace.getGeoFencePolygon() != null) {
			GeoFencePolygon polygon = new GeoFencePolygon();
			List<com.dorrizo.usercontext.protocol.Location> locs = new ArrayList<com.dorrizo.usercontext.protocol.Location>();
			com.zalsavo.faar.protocol.GeoFencePolygon sdkPolygon = sdkPrivatePlace.getGeoFencePolygon();
			for (Location sdkLocation : sdkPolygon.getLocations()) {
				com.dorrizo.usercontext.protocol.Location loc = new com.dorrizo.usercontext.protocol.Location();
				loc.setLatitude(sdkLocation.getLatitude());
				loc.setLongitude(sdkLocation.getLongitude());
				locs.add(loc);
			}
			polygon.setLocations(locs);
			place.setGeoFence(polygon);
		}
		return place;

	}

}
