/*
 * Stand-in back end (see BackEndServer): the organization places its admin entered. GET /user/{id}/place
 * answers them as a PlaceBubble (the latitude/longitude the device sends are not used to narrow them).
 */
package server;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;

import java.util.ArrayList;
import java.util.List;

public final class OrganizationPlacesEndpoint implements BackEndServer.Endpoint {

    private volatile List<OrganizationPlace> places = new ArrayList<OrganizationPlace>();

    public void setPlaces(List<OrganizationPlace> places) {
        this.places = new ArrayList<OrganizationPlace>(places);
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        if (!"GET".equals(call.method) || !call.path.isEmpty()) {
            call.respond(404, null);
        } else {
            PlaceBubble bubble = new PlaceBubble();
            bubble.setOrganizationPlaces(places);
            call.respond(200, bubble);
        }
    }
}
