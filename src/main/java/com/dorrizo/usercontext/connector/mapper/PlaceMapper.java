package com.dorrizo.usercontext.connector.mapper;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convert from {@link com.zalsavo.faar.protocol.OrganizationPlace} to {@link com.dorrizo.usercontext.protocol.Place}
 * 
 */
public final class PlaceMapper {

	/**
	 * Return a new instance of {@link com.dorrizo.usercontext.protocol.Place},
	 * based on given {@link com.zalsavo.faar.protocol.OrganizationPlace}.
	 * 
	 * @param sdkPlace Internal place object.
	 * @return {@link com.dorrizo.usercontext.protocol.Place} a new place object.
	 */
	public static Place map(final OrganizationPlace sdkPlace) {
		// The input must not be null, and its attribute list must not be null either.
		Place place = new Place();
		place.setId(sdkPlace.getId());
		place.setPlaceName(sdkPlace.getName());
		Map<String, String> attributes = new HashMap<String, String>();
		for (PlaceAttribute attribute : sdkPlace.getPlaceAttributes()) {
			// A key that appears twice keeps the last value.
			attributes.put(attribute.getKey(), attribute.getValue());
		}
		place.setPlaceAttributes(new PlaceAttributes(attributes));

		// A hidden fence wins over any circle or polygon and is exposed as a bare GeoFence with no
		// shape data.
		if (sdkPlace.isHideGeoFence()) {
			place.setGeoFence(new GeoFence());
		} else if (sdkPlace.getGeoFenceCircle() != null) {
			com.dorrizo.usercontext.protocol.GeoFenceCircle circle = new com.dorrizo.usercontext.protocol.GeoFenceCircle();
			// The circle location must be non-null, or these reads throw.
			circle.setLatitude(sdkPlace.getGeoFenceCircle().getLocation().getLatitude());
			circle.setLongitude(sdkPlace.getGeoFenceCircle().getLocation().getLongitude());
			circle.setRadius(sdkPlace.getGeoFenceCircle().getRadius());
			place.setGeoFence(circle);
		} else if (sdkPlace.getGeoFencePolygon() != null) {
			place.setGeoFence(mapGeoFencePolygon(sdkPlace));
		}
		return place;
	}

	/**
	 * Handle {@link com.dorrizo.usercontext.protocol.GeoFencePolygon} mapping b/c unlike a {@link com.dorrizo.usercontext.protocol.GeoFenceCircle}, we have a couple
	 * extra steps in here (specifically, mapping a list of {@link com.dorrizo.usercontext.protocol.Location}s).
	 * 
	 * @param sdkPlace {@link com.zalsavo.faar.protocol.OrganizationPlace} to convert.
	 * @return {@link com.dorrizo.usercontext.protocol.GeoFencePolygon} which the caller can set to a {@link com.dorrizo.usercontext.protocol.Place}.
	 */
	private static GeoFencePolygon mapGeoFencePolygon(final OrganizationPlace sdkPlace) {
		// Points are copied in source order, so the polygon keeps its vertex order.
		List<com.dorrizo.usercontext.protocol.Location> locations = new ArrayList<com.dorrizo.usercontext.protocol.Location>();
		for (com.zalsavo.faar.protocol.Location sdkLocation : sdkPlace.getGeoFencePolygon().getLocations()) {
			com.dorrizo.usercontext.protocol.Location location = new com.dorrizo.usercontext.protocol.Location();
			location.setLatitude(sdkLocation.getLatitude());
			location.setLongitude(sdkLocation.getLongitude());
			locations.add(location);
		}
		GeoFencePolygon polygon = new GeoFencePolygon();
		polygon.setLocations(locations);
		return polygon;
	}
}
