package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PlaceType;

/**
 * Abstracts the mapping of internal place event objects, to those we share with the outside world
 * 
 */
public class PlaceEventMapper {

	/**
	 * Used to lookup organization places if needed
	 */
	private final PlaceStore organizationPlaces;

	/**
	 * Used to lookup local private places if needed
	 */
	private final PlaceServiceBase privatePlaces;
	

    /**
     * Mapper responsible for converting a {@link com.zalsavo.faar.protocol.PrivatePlace} to
     * {@link com.dorrizo.usercontext.protocol.Place}
     */
    private final PrivatePlaceMapper privatePlaceMapper;

	/**
	 * Create the mapper with the components to defer to
	 * 
	 * @param organizationPlaces
	 * @param privatePlaces
	 * @param organizationPlaceMapper
     * @param privatePlaceMapper
	 */
	public PlaceEventMapper(PlaceStore organizationPlaces, PlaceServiceBase privatePlaces,PlaceMapper organizationPlaceMapper,
                            PrivatePlaceMapper privatePlaceMapper) {
		// The PlaceMapper argument is never stored; organization places are mapped through the
		// static PlaceMapper.map.
		this.organizationPlaces = organizationPlaces;
		this.privatePlaces = privatePlaces;
        this.privatePlaceMapper = privatePlaceMapper;
	}

	/**
	 * Convert an internal {@link com.zalsavo.faar.protocol.OrganizationPlaceEvent} to an external {@link PlaceEvent}
	 * 
	 * @param sdkOrganizationPlaceEvent
	 *            the place event in internal form
	 * @return the place event in external form
	 */
	public PlaceEvent map(OrganizationPlaceEvent sdkOrganizationPlaceEvent) {
		// look up the place
		OrganizationPlace organizationPlace = organizationPlaces.getPlace(sdkOrganizationPlaceEvent.getPlaceId());
		// If the store has no place for the id, the event is still mapped, just without place
		// details.
		return map(sdkOrganizationPlaceEvent, organizationPlace);
	}

	/**
	 * Convert an internal {@link OrganizationPlaceEvent} to an external {@link PlaceEvent}
	 * 
	 * @param organizationPlaceEvent
	 *            the place event in internal form
	 * @param organizationPlace
	 *            the place
	 * @return the place event in external form
	 */
	public PlaceEvent map(OrganizationPlaceEvent organizationPlaceEvent, OrganizationPlace organizationPlace) {
		PlaceEvent placeEvent = new PlaceEvent();
		placeEvent.setEventType(organizationPlaceEvent.getType());
		placeEvent.setTime(organizationPlaceEvent.getTime());
		// The place type is stored as the enum's name string.
		placeEvent.setPlaceType(PlaceType.ORGANIZATION_PLACE.name());
		
		placeEvent.setPlaceId(organizationPlaceEvent.getPlaceId());
		// With no place, the event keeps only its id, with the place and name left unset.
		if (organizationPlace != null) {
			Place place = PlaceMapper.map(organizationPlace);
			placeEvent.setPlace(place);
			placeEvent.setName(place.getPlaceName());
		}
		return placeEvent;
	}

	/**
	 * Convert an internal {@link PrivatePlaceEvent} to an external {@link PlaceEvent}
	 * 
	 * @param sdkPrivatePlaceEvent
	 *            the place event in internal form
	 * @return the place event in external form
	 */
	public PlaceEvent map(PrivatePlaceEvent sdkPrivatePlaceEvent) {
		// look up the place
		PrivatePlace privatePlace = privatePlaces.getPlace(sdkPrivatePlaceEvent.getPlaceId());
		// A private place missing from the service still yields an event with its id, type and
		// time.
		return map(sdkPrivatePlaceEvent, privatePlace);
	}

	/**
	 * Convert an internal {@link PrivatePlaceEvent} to an external {@link PlaceEvent}
	 * 
	 * @param sdkPrivatePlaceEvent
	 *            the place event in internal form
	 * @param sdkPrivatePlace
	 *            the place
	 * @return the place event in external form
	 */
	public PlaceEvent map(PrivatePlaceEvent sdkPrivatePlaceEvent, PrivatePlace sdkPrivatePlace) {

		PlaceEvent placeEvent = new PlaceEvent();
		placeEvent.setEventType(sdkPrivatePlaceEvent.getType());
		placeEvent.setTime(sdkPrivatePlaceEvent.getTime());
		placeEvent.setPlaceId(sdkPrivatePlaceEvent.getPlaceId());
		placeEvent.setPlaceType(PlaceType.PRIVATE_PLACE.name());
		// Same rule as for organization places: place and name are set only when the place is
		// known.
		if (sdkPrivatePlace != null) {
			Place place = privatePlaceMapper.map(sdkPrivatePlace);
			placeEvent.setPlace(place);
			placeEvent.setName(place.getPlaceName());
		}
		return placeEvent;
	}

}
