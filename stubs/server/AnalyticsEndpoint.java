/*
 * Stand-in back end (see BackEndServer): analytics. POST /user/analytics/clientlogfile/?user_id={id} takes
 * the client's event log (one JSON event a line) for the authenticated user and answers how many events
 * it holds for that user.
 */
package server;

import java.util.ArrayList;
import java.util.List;

final class AnalyticsEndpoint implements BackEndServer.Endpoint {

    AnalyticsEndpoint(BackEndServer server) {
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        if (!"POST".equals(call.method) || !call.path.equals(java.util.Collections.singletonList("clientlogfile"))
                || !("user_id=" + call.account.id).equals(call.query)) {
            call.respond(404, null);
            return;
        }
        @SuppressWarnings("unchecked")
        List<String> events = (List<String>) call.account.data.computeIfAbsent("events", k -> new ArrayList<String>());
        synchronized (events) {
            for (String line : call.body.split("\n")) {
                if (!line.trim().isEmpty()) {
                    events.add(line);
                }
            }
            call.respond(200, String.valueOf(events.size()));
        }
    }
}
