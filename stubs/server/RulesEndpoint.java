/*
 * Stand-in back end (see BackEndServer): the profile rules it shares with every device. GET /user/rules
 * answers the rules file (one JSON rule a line) that the back end's admin set, 404 while there is none.
 */
package server;

public final class RulesEndpoint implements BackEndServer.Endpoint {

    private volatile String rules;

    public void setRules(String rules) {
        this.rules = rules;
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        if (!"GET".equals(call.method) || !call.path.isEmpty()) {
            call.respond(404, null);
        } else {
            call.respond(rules == null ? 404 : 200, rules);
        }
    }
}
