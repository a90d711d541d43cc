/*
 * Stand-in back end (see BackEndServer): the organizations' content. Its admin gives it content with
 * add(placeId, descriptor) (placeId null: content at no place). POST /user/content/search/contentattributes
 * answers the content holding any of a ContentFilter's attribute values, POST /user/content/search?filter=..
 * the content of an OrganizationPlaceEvent's place and GET /user/content/{uuid} one content (404 if none).
 */
package server;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContentEndpoint implements BackEndServer.Endpoint {

    private final Map<String, ContentDescriptor> content = new LinkedHashMap<String, ContentDescriptor>();
    private final Map<String, Long> places = new LinkedHashMap<String, Long>();

    public synchronized void add(Long placeId, ContentDescriptor descriptor) {
        content.put(descriptor.getUuid(), descriptor);
        places.put(descriptor.getUuid(), placeId);
    }

    @Override
    public synchronized void handle(BackEndServer.Call call) throws Exception {
        List<ContentDescriptor> found = new ArrayList<ContentDescriptor>();
        if ("GET".equals(call.method) && call.path.size() == 1) {
            ContentDescriptor descriptor = content.get(call.path.get(0));
            call.respond(descriptor == null ? 404 : 200, descriptor);
            return;
        } else if ("POST".equals(call.method) && call.path.equals(List.of("search"))) {
            Long placeId = call.read(OrganizationPlaceEvent.class).getPlaceId();
            for (ContentDescriptor descriptor : content.values()) {
                if (placeId != null && placeId.equals(places.get(descriptor.getUuid()))) {
                    found.add(descriptor);
                }
            }
        } else if ("POST".equals(call.method) && call.path.equals(List.of("search", "contentattributes"))) {
            // The protocol's mapper reads no Map field: the filter's attributes are read as plain JSON.
            JSONObject wanted = new JSONObject(call.body).optJSONObject("searchAttributes");
            for (ContentDescriptor descriptor : content.values()) {
                if (matches(descriptor, wanted)) {
                    found.add(descriptor);
                }
            }
        } else {
            call.respond(404, null);
            return;
        }
        call.respond(200, found.toArray(new ContentDescriptor[0]));
    }

    private static boolean matches(ContentDescriptor descriptor, JSONObject wanted) {
        if (descriptor.getContentAttributes() == null || wanted == null) {
            return false;
        }
        for (String name : wanted.keySet()) {
            String value = descriptor.getContentAttributes().getAttributes().get(name);
            JSONArray accepted = wanted.optJSONArray(name);
            for (int i = 0; value != null && accepted != null && i < accepted.length(); i++) {
                if (value.equals(String.valueOf(accepted.opt(i)))) {
                    return true;
                }
            }
        }
        return false;
    }
}
