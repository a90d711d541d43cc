/*
 * Stand-in back end (see BackEndServer): a user's applications. POST /user/{id}/application registers an
 * app (identified by its package) against an API key the back end was given, GET lists the user's apps.
 */
package server;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.UserApplication;

import java.util.LinkedHashMap;
import java.util.Map;

final class ApplicationsEndpoint implements BackEndServer.Endpoint {

    private final BackEndServer server;

    ApplicationsEndpoint(BackEndServer server) {
        this.server = server;
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, UserApplication> apps = (Map<String, UserApplication>) call.account.data.computeIfAbsent("application",
                k -> new LinkedHashMap<String, UserApplication>());
        synchronized (apps) {
            if ("GET".equals(call.method)) {
                call.respond(200, apps.values().toArray(new UserApplication[0]));
            } else if ("POST".equals(call.method)) {
                Application application = call.read(Application.class);
                Long organization = server.organizations.get(application.getApiKey());
                if (organization == null) {
                    call.error(10000, "Bad credentials");
                    return;
                }
                UserApplication registered = apps.get(application.getIdentifier());
                if (registered == null) {
                    registered = new UserApplication();
                    registered.setApplicationId(server.ids.incrementAndGet());
                }
                registered.setOrganizationId(organization);
                registered.setLocationPermission(true);
                registered.setProfilePermission(true);
                registered.setSubscriptionPermission(true);
                apps.put(application.getIdentifier(), registered);
                call.respond(200, registered);
            } else {
                call.respond(405, null);
            }
        }
    }
}
