/*
 * Stand-in back end (see BackEndServer): what a device sends of its user, one resource each:
 * /user/{id}/profile (PUT, the interest profile), /user/{id}/ppoi (POST, the private points of interest),
 * /user/{id}/session (POST, the push session), /user/{id}/placestate (POST, the places the user is at). The body must read as the resource's type; the last one sent
 * is kept in the account's data under the resource's name, and GET answers it.
 */
package server;

final class DeviceDataEndpoint implements BackEndServer.Endpoint {

    private final String name;
    private final String method;
    private final Class<?> type;

    DeviceDataEndpoint(String name, String method, Class<?> type) {
        this.name = name;
        this.method = method;
        this.type = type;
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        if (!call.path.isEmpty()) {
            call.respond(404, null);
        } else if ("GET".equals(call.method)) {
            Object value = call.account.data.get(name);
            call.respond(value == null ? 404 : 200, value);
        } else if (method.equals(call.method)) {
            if (type != null) {
                call.read(type);
            }
            call.account.data.put(name, call.body);
            call.respond(200, null);
        } else {
            call.respond(405, null);
        }
    }
}
