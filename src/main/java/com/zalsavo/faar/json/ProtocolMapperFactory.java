/*
 * Builds, on first call, one shared JsonMapper with a container-aware mapper registered for each
 * protocol class whose fields hold lists, sets, arrays or maps of other protocol objects or
 * strings. Each registration names the container field and the element class used to read it.
 * Later calls return the same instance without registering again. Classes not registered here, and
 * without a registered superclass, get a reflective default mapper when looked up.
 */
package com.zalsavo.faar.json;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.Organization;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PPOI;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.OrganizationPlaceEventContent;
import com.zalsavo.faar.protocol.content.TimeEventContent;
import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.protocol.profile.ProfileAttribute;
import com.dorrizo.usercontext.protocol.ContentEvent;

public class ProtocolMapperFactory {
    /**
     * Held in a static field, so every caller of create shares the same registry and the same
     * mappers.
     */
    private static JsonMapper jsonMapper;

    public static JsonMapper create() {

        // Only the first call sees null and fills the registry; later calls skip straight to the
        // return.
        if (jsonMapper == null) {
            jsonMapper = new JsonMapper();
            final ObjectWithInnerContainerMapper<PlaceBubble> placeBubbleMapper =
                    new ObjectWithInnerContainerMapper<PlaceBubble>(
                            PlaceBubble.class, "organizationPlaces", OrganizationPlace.class);
            // addMapper gives the mapper a back-reference to this JsonMapper, so nested values are
            // resolved through the same registry. Because lookups walk up superclasses, subclasses
            // of PlaceBubble are read with this mapper as well.
            jsonMapper.addMapper(PlaceBubble.class, placeBubbleMapper);

            final ObjectWithInnerContainerMapper<OrganizationPlace> organizationPlaceMapper =
                    new ObjectWithInnerContainerMapper<OrganizationPlace>(
                            OrganizationPlace.class, "placeAttributes", PlaceAttribute.class);
            jsonMapper.addMapper(OrganizationPlace.class, organizationPlaceMapper);

            final ObjectWithInnerContainerMapper<PrivatePlace> privatePlaceMapper =
                    new ObjectWithInnerContainerMapper<PrivatePlace>(
                            PrivatePlace.class, "placeAttributes",
                            PlaceAttribute.class);
            jsonMapper.addMapper(PrivatePlace.class, privatePlaceMapper);

            final ObjectWithInnerContainerMapper<Organization> organizationMapper =
                    new ObjectWithInnerContainerMapper<Organization>(Organization.class,
                            "applications", Application.class);
            jsonMapper.addMapper(Organization.class, organizationMapper);

            // The constructor without a container starts with empty collections, so the inner
            // field is added afterwards; the result matches the one-field constructor.
            final ObjectWithInnerContainerMapper<Profile> profileMapper =
                    new ObjectWithInnerContainerMapper<Profile>(Profile.class);
            profileMapper.addInnerField("attributes", ProfileAttribute.class);
            jsonMapper.addMapper(Profile.class, profileMapper);

            final ObjectWithInnerContainerMapper<ProfileAttribute> profileAttributesMapper =
                    new ObjectWithInnerContainerMapper<ProfileAttribute>(
                            ProfileAttribute.class, "attributeCategories",
                            AttributeCategory.class);
            jsonMapper.addMapper(ProfileAttribute.class, profileAttributesMapper);

            final ObjectWithInnerContainerMapper<CustomAttributes> customAttributesMapper =
                    new ObjectWithInnerContainerMapper<CustomAttributes>(
                            CustomAttributes.class, "attributes", String.class);
            jsonMapper.addMapper(CustomAttributes.class, customAttributesMapper);

            // Registering Organization a second time replaces the earlier mapper in the registry,
            // so Organization is read with this mapper, whose only container field is
            // organizationApplications.
            final ObjectWithInnerContainerMapper<Organization> organizationApplicationsMapper = new ObjectWithInnerContainerMapper<Organization>(
                    Organization.class, "organizationApplications", Application.class);
            jsonMapper.addMapper(Organization.class, organizationApplicationsMapper);

            final ObjectWithInnerContainerMapper<GeoFencePolygon> geoFencePolygonMapper =
                    new ObjectWithInnerContainerMapper<GeoFencePolygon>(
                            GeoFencePolygon.class,
                            "locations", Location.class);
            jsonMapper.addMapper(GeoFencePolygon.class, geoFencePolygonMapper);

            // This TimeEventContent registration is replaced further down by a mapper that also
            // ignores some names.
            final ObjectWithInnerContainerMapper<TimeEventContent> timeEventContentMapper =
                    new ObjectWithInnerContainerMapper<TimeEventContent>(
                            TimeEventContent.class,
                            "contentDescriptors", ContentDescriptor.class);
            jsonMapper.addMapper(TimeEventContent.class, timeEventContentMapper);

            // This OrganizationPlaceEventContent registration is likewise replaced further down.
            final ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> organizationPlaceEventContentMapper =
                    new ObjectWithInnerContainerMapper<OrganizationPlaceEventContent>(
                            OrganizationPlaceEventContent.class, "contentDescriptors",
                            ContentDescriptor.class);
            jsonMapper.addMapper(OrganizationPlaceEventContent.class, organizationPlaceEventContentMapper);

            // The element class is written with its full package because the simple name
            // ContentDescriptor refers to the imported protocol content class.
            final ObjectWithInnerContainerMapper<ContentEvent> contentEventMapper =
                    new ObjectWithInnerContainerMapper<ContentEvent>(
                            ContentEvent.class, "content",
                            com.dorrizo.usercontext.protocol.ContentDescriptor.class);
            jsonMapper.addMapper(ContentEvent.class, contentEventMapper);

            final ObjectWithInnerContainerMapper<ContentAttributes> contentAttributesMapper =
                    new ObjectWithInnerContainerMapper<ContentAttributes>(
                            ContentAttributes.class, "attributes", String.class);
            jsonMapper.addMapper(ContentAttributes.class, contentAttributesMapper);

            final ObjectWithInnerContainerMapper<PPOI> ppoiMapper =
                    new ObjectWithInnerContainerMapper<PPOI>(PPOI.class, "types", String.class);
            jsonMapper.addMapper(PPOI.class, ppoiMapper);

            // Replaces the earlier OrganizationPlaceEventContent mapper in the registry. This one
            // keeps its container field and adds the four ignored names below.
            final ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> organizationPlaceEventContentIgnoringMapper = new ObjectWithInnerContainerMapper<OrganizationPlaceEventContent>(OrganizationPlaceEventContent.class);
            // The mapper starts empty, so the container field must be added again; without it,
            // contentDescriptors would fall through to the plain reflective handling.
            organizationPlaceEventContentIgnoringMapper.addInnerField("contentDescriptors", ContentDescriptor.class);
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("type");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("eventTime");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("placeId");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("organizationId");
            // Put into the registry under the same key as before, which overwrites the earlier
            // mapper for this class.
            jsonMapper.addMapper(OrganizationPlaceEventContent.class, organizationPlaceEventContentIgnoringMapper);

            // Replaces the earlier TimeEventContent mapper in the registry. It likewise keeps its
            // container field and adds the ignored names.
            final ObjectWithInnerContainerMapper<TimeEventContent> timeEventMapper = new ObjectWithInnerContainerMapper<TimeEventContent>(TimeEventContent.class);
            timeEventMapper.addInnerField("contentDescriptors", ContentDescriptor.class);
            timeEventMapper.addIgnoredField("type");
            timeEventMapper.addIgnoredField("eventTime");
            timeEventMapper.addIgnoredField("placeId");
            timeEventMapper.addIgnoredField("organizationId");
            jsonMapper.addMapper(TimeEventContent.class, timeEventMapper);
        }

        // The same instance on every call after the first.
        return jsonMapper;
    }
}
