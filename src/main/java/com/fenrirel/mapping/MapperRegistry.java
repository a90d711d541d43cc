/*
 * Builds one shared JsonMapper on the first request and returns that same instance to every later
 * caller. Geo fences are written with a "type" property naming their concrete class, and are read
 * back by creating that class from the property. Polygons also carry a "points" list of GeoPoint.
 * The visit, profile and attribute types get container mappers, each naming the field that holds
 * its inner elements and those elements' class.
 */
package com.fenrirel.mapping;

import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.fenrirel.geofence.GeoFence;
import com.fenrirel.geofence.GeoFenceCircle;
import com.fenrirel.geofence.GeoFencePolygon;
import com.fenrirel.geofence.GeoPoint;
import com.fenrirel.geofence.VisitRecord;
import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.visit.Visit;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonReadException;
import com.zalsavo.faar.json.JsonWriteException;
import com.zalsavo.faar.json.ObjectWithInnerContainerMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class allows mappers to be registered once for use at different points
 * in the code. It's basically a global thing, which is not ideal, but it does
 * have benefits as well, namely sharing the configuration of classes that are
 * reused in different context, including inner objects.
 * 
 */
public final class MapperRegistry {

	/**
	 * Null until the first getMapper call, and assigned only inside that synchronized method.
	 */
	private static JsonMapper mapper;

	/**
	 * Extends the fence mapper, so polygons keep the "type" tagging and type-based instance
	 * creation, and adds the "points" field with GeoPoint elements.
	 */
	private static final class PointsMapper extends GeoFenceMapper {

		public PointsMapper() {
			addInnerField("points", GeoPoint.class);
		}

	}

	private static class GeoFenceMapper extends ObjectWithInnerContainerMapper {

		public GeoFenceMapper() {
			super(GeoFence.class);
		}

		@Override
		protected void addExtras(Object object, JSONObject json)
				throws JsonWriteException {
			try {
				// Circle is tested before polygon; any other GeoFence subclass fails here with an
				// unchecked exception rather than a JsonWriteException.
				if (object instanceof GeoFenceCircle) {
					json.put("type", "GeoFenceCircle");
				} else if (object instanceof GeoFencePolygon) {
					json.put("type", "GeoFencePolygon");
				} else {
					throw new IllegalArgumentException(
							"Unrecognized geo gence type: "
									+ object.getClass().getName());
				}

			} catch (JSONException e) {
				throw new JsonWriteException(e);
			}
		}

		private static GeoFence parseFence(JSONObject json)
				throws JsonReadException {
			try {
				// getString throws JSONException when "type" is absent, which surfaces below as a
				// JsonReadException.
				String type = json.getString("type");

				if ("GeoFenceCircle".equals(type)) {
					return new GeoFenceCircle();
				} else if ("GeoFencePolygon".equals(type)) {
					return new GeoFencePolygon();
				} else {
					throw new JsonReadException(
							"Unrecognized geo gence type: " + type);
				}

			} catch (JSONException ex) {
				throw new JsonReadException(ex);
			}
		}

		@Override
		protected Object createInstanceFor(JSONObject json)
				throws JsonReadException {
			return parseFence(json);
		}

	}

	public static synchronized JsonMapper getMapper() {
		// Synchronized, so a concurrent first call waits until the mapper is fully configured.
		if (mapper == null) {

			mapper = new JsonMapper();
			mapper.addMapper(GeoFence.class,
					new GeoFenceMapper());
			// Polygons get their own entry so that their "points" list is mapped; circles have no
			// entry of their own here.
			mapper.addMapper(GeoFencePolygon.class,
					new PointsMapper());
			mapper.addMapper(PlaceAttributes.class,	new ObjectWithInnerContainerMapper<PlaceAttributes>(PlaceAttributes.class, "attributes", String.class));
			
			mapper.addMapper(Visit.class,
					new ObjectWithInnerContainerMapper<Visit>(Visit.class,
							"visits", VisitRecord.class));

			mapper.addMapper(AttributeCategory.class,
					new ObjectWithInnerContainerMapper<AttributeCategory>(
							AttributeCategory.class, "attributeCategories",
							AttributeCategory.class));

			mapper.addMapper(ProfileAttribute.class,
					new ObjectWithInnerContainerMapper<ProfileAttribute>(
							ProfileAttribute.class, "attributeCategories",
							AttributeCategory.class));

			// Built from the class alone, then given its "attributes" inner field of
			// ProfileAttribute as a separate step before registration.
			ObjectWithInnerContainerMapper profileMapper = new ObjectWithInnerContainerMapper<Profile>(
					Profile.class);
			profileMapper.addInnerField("attributes", ProfileAttribute.class);
			mapper.addMapper(Profile.class, profileMapper);
			mapper.addMapper(CustomAttributes.class, new ObjectWithInnerContainerMapper<CustomAttributes>(CustomAttributes.class, "attributes",String.class));
		}
		
		return mapper;
	}
	
	

}
