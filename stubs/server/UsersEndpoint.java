/*
 * Stand-in back end (see BackEndServer): user accounts. POST /user signs up, DELETE /user/{id} deletes the
 * account, PUT /user/{id}/timezone stores the user's time zone id.
 */
package server;

import com.zalsavo.faar.protocol.User;

final class UsersEndpoint implements BackEndServer.Endpoint {

    private final BackEndServer server;

    UsersEndpoint(BackEndServer server) {
        this.server = server;
    }

    @Override
    public void handle(BackEndServer.Call call) throws Exception {
        if (call.account == null && "POST".equals(call.method)) {
            User user = call.read(User.class);
            if (user == null || user.getEmail() == null || user.getPassword() == null) {
                call.error(400, "E-mail and password needed");
                return;
            }
            synchronized (server.accounts) {
                for (BackEndServer.Account account : server.accounts.values()) {
                    if (account.email.equals(user.getEmail())) {
                        call.error(400, "User exists");
                        return;
                    }
                }
                user.setId(server.ids.incrementAndGet());
                server.accounts.put(user.getId(), new BackEndServer.Account(user.getId(), user.getEmail(), user.getPassword()));
            }
            call.respond(200, user);
        } else if (call.account != null && "DELETE".equals(call.method)) {
            server.accounts.remove(call.account.id);
            call.respond(200, null);
        } else {
            call.respond(405, null);
        }
    }

    void timeZone(BackEndServer.Call call) throws Exception {
        if ("PUT".equals(call.method) && !call.body.trim().isEmpty()) {
            call.account.timeZone = call.body.trim();
            call.respond(200, null);
        } else {
            call.respond(405, null);
        }
    }
}
