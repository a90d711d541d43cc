/*
 * Stand-in for the library's back end, which cannot be had here: a small in-memory HTTP server on loopback
 * (JDK com.sun.net.httpserver) that does the work of each endpoint the library calls, under the paths
 * UrlBuilder builds ("/user/..."). Users sign up with their own e-mail and password and every other call
 * authenticates as a user with HTTP Basic; applications register against the API keys (and their
 * organizations) given at start. Each path group is one Endpoint: add more with addUserResource (paths
 * "/user/{id}/{name}/...") or addGroup (paths "/user/{name}/...").
 *
 * Standalone: java -cp <classes and dependencies> server.BackEndServer <port> <api-keys file>
 * where the file has one "apiKey=organizationId" per line, as the back end's admin enters them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BackEndServer {

    /** One path group of the back end. */
    public interface Endpoint {
        void handle(Call call) throws Exception;
    }

    /** A user account as the back end keeps it. */
    public static final class Account {
        public final long id;
        public final String email;
        public final String password;
        public volatile String timeZone;
        public final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

        Account(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    /** One request: method, the path segments after the group's name, body, and the authenticated user. */
    public final class Call {
        public final String method;
        public final List<String> path;
        public final String query;
        public final String body;
        public final Account account;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, List<String> path, Account account, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = exchange.getRequestURI().getQuery();
            this.account = account;
            this.body = body;
        }

        public <T> T read(Class<T> klass) throws Exception {
            return json.readValue(klass, body);
        }

        /** Answers with the value as JSON (a String as it is); null answers 204. */
        public void respond(int status, Object value) throws IOException {
            if (value == null) {
                exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
                return;
            }
            byte[] bytes;
            try {
                bytes = json.writeValueAsString(value).getBytes("UTF-8");
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", value instanceof String ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }

        /** Answers 400 with the back end's error body. */
        public void error(int code, String message) throws IOException {
            ErrorResponse error = new ErrorResponse();
            error.setStatusCode(code);
            error.setErrorMessage(message);
            respond(400, error);
        }
    }

    final JsonMapper json = ProtocolMapperFactory.create();
    final Map<String, Long> organizations;
    final Map<Long, Account> accounts = new ConcurrentHashMap<Long, Account>();
    final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Endpoint> userResources = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> groups = new HashMap<String, Endpoint>();
    private final HttpServer http;
    /** The profile rules the back end shares; its admin sets them. */
    public final RulesEndpoint rules = new RulesEndpoint();
    /** The organization places its admin entered; every user's place refresh gets them. */
    public final List<com.zalsavo.faar.protocol.OrganizationPlace> places = new java.util.concurrent.CopyOnWriteArrayList<com.zalsavo.faar.protocol.OrganizationPlace>();
    /** The organizations' content; its admin adds it. */
    public final ContentEndpoint content = new ContentEndpoint();

    /**
     * @param port          0 picks a free port
     * @param organizations API key to organization id
     */
    public BackEndServer(int port, Map<String, Long> organizations) throws IOException {
        this.organizations = new ConcurrentHashMap<String, Long>(organizations);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/user", exchange -> {
            try {
                dispatch(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        UsersEndpoint users = new UsersEndpoint(this);
        addUserResource("", users);
        addUserResource("timezone", users::timeZone);
        addUserResource("application", new ApplicationsEndpoint(this));
        addGroup("analytics", new AnalyticsEndpoint(this));
        addUserResource("profile", new DeviceDataEndpoint("profile", "PUT", com.zalsavo.faar.protocol.profile.Profile.class));
        addUserResource("ppoi", new DeviceDataEndpoint("ppoi", "POST", com.zalsavo.faar.protocol.PPOI.class));
        addUserResource("session", new DeviceDataEndpoint("session", "POST", null));
        addGroup("rules", rules);
        addUserResource("place", call -> {
            com.zalsavo.faar.protocol.PlaceBubble bubble = new com.zalsavo.faar.protocol.PlaceBubble();
            bubble.getOrganizationPlaces().addAll(places);
            call.respond("GET".equals(call.method) ? 200 : 405, "GET".equals(call.method) ? bubble : null);
        });
        addUserResource("placestate", new DeviceDataEndpoint("placestate", "POST", com.zalsavo.faar.protocol.OrganizationPlaceEvents.class));
        addGroup("content", content);
    }

    public void addUserResource(String name, Endpoint endpoint) {
        userResources.put(name, endpoint);
    }

    public void addGroup(String name, Endpoint endpoint) {
        groups.put(name, endpoint);
    }

    public BackEndServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base service URL for the library's settings. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Account getAccount(long id) {
        return accounts.get(id);
    }

    private void dispatch(HttpExchange exchange) throws Exception {
        List<String> path = new ArrayList<String>();
        for (String segment : exchange.getRequestURI().getPath().substring("/user".length()).split("/")) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
        String body = readBody(exchange.getRequestBody());
        if (path.isEmpty()) {
            userResources.get("").handle(new Call(exchange, path, null, body));
            return;
        }
        Account account = authenticate(exchange);
        if (account == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"back end\"");
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        Endpoint endpoint;
        if (path.get(0).matches("\\d+")) {
            if (Long.parseLong(path.get(0)) != account.id) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            endpoint = userResources.get(path.size() > 1 ? path.get(1) : "");
            path = path.subList(Math.min(2, path.size()), path.size());
        } else {
            endpoint = groups.get(path.get(0));
            path = path.subList(1, path.size());
        }
        if (endpoint == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        endpoint.handle(new Call(exchange, path, account, body));
    }

    private Account authenticate(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] user = new String(Base64.getDecoder().decode(header.substring(6).trim()), "UTF-8").split(":", 2);
        for (Account account : accounts.values()) {
            if (account.email.equals(user[0]) && user.length == 2 && account.password.equals(user[1])) {
                return account;
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        Properties keys = new Properties();
        FileInputStream in = new FileInputStream(args[1]);
        try {
            keys.load(in);
        } finally {
            in.close();
        }
        Map<String, Long> organizations = new HashMap<String, Long>();
        for (String key : keys.stringPropertyNames()) {
            organizations.put(key, Long.valueOf(keys.getProperty(key).trim()));
        }
        BackEndServer server = new BackEndServer(Integer.parseInt(args[0]), organizations);
        if (args.length > 2) {
            server.enter(new String(Files.readAllBytes(Paths.get(args[2])), "UTF-8"));
        }
        server.start();
        System.out.println("Back end stand-in at " + server.getBaseUrl() + " with " + organizations.size() + " API keys, "
                + server.places.size() + " organization places");
    }

    /**
     * Enters what an admin gives: {"places": [organization places], "content": {"placeId": [content descriptors]}},
     * in the wire format the library reads.
     */
    public void enter(String json) throws Exception {
        JsonMapper mapper = ProtocolMapperFactory.create();
        org.json.JSONObject data = new org.json.JSONObject(json);
        places.addAll(Arrays.asList(mapper.readArray(com.zalsavo.faar.protocol.OrganizationPlace.class,
                data.getJSONArray("places").toString())));
        org.json.JSONObject byPlace = data.getJSONObject("content");
        for (java.util.Iterator<String> ids = byPlace.keys(); ids.hasNext(); ) {
            String placeId = ids.next();
            for (com.zalsavo.faar.protocol.content.ContentDescriptor descriptor : mapper.readArray(
                    com.zalsavo.faar.protocol.content.ContentDescriptor.class, byPlace.getJSONArray(placeId).toString())) {
                content.add(Long.valueOf(placeId), descriptor);
            }
        }
    }
}
