// Stand-in for the checklist web service (repository "nws"), which can't be had here: a small
// working replacement, plain Java on the JDK's HTTP server, bound
// to loopback, keeping everything in memory. Users and plates come from a seed JSON file.
//
//   java ... stubs.StubServer [--port 8080] [--seed stubs/server/seed.json] [--maintenance]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JSONObject seed;
    private final boolean maintenance;
    private final Map<String, JSONObject> sessions = new HashMap<>(); // token -> user
    private final List<JSONObject> completed = new ArrayList<>(); // summaries, each with its detail under "detail"
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public StubServer(JSONObject seed, boolean maintenance) {
        this.seed = seed;
        this.maintenance = maintenance;
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        String seedPath = "stubs/server/seed.json";
        boolean maintenance = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--seed")) seedPath = args[++i];
            else if (args[i].equals("--maintenance")) maintenance = true;
        }
        StubServer stubServer = new StubServer(readSeed(seedPath), maintenance);
        stubServer.start(port);
        System.out.println("Web service replacement at " + stubServer.getBaseUrl() + (maintenance ? " (maintenance)" : ""));
    }

    public static JSONObject readSeed(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Starts on the given loopback port; 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (maintenance) {
                send(exchange, 503, message("The service is under maintenance"));
            } else if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                byte[] file = files.get(path.substring(7));
                exchange.getResponseHeaders().set("Content-Type", file[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
                send(exchange, 200, file);
            } else if (method.equals("POST") && path.equals("/nws/auth/login")) {
                login(exchange);
            } else {
                JSONObject user = sessions.get(bearerToken(exchange));
                if (user == null)
                    send(exchange, 401, message("Unauthenticated"));
                else if (method.equals("GET") && path.equals("/nws/preoperation_checklists"))
                    checklist(exchange);
                else if (method.equals("POST") && path.equals("/nws/completed_preoperation_checklists"))
                    createCompleted(exchange, user);
                else if (method.equals("GET") && path.equals("/nws/completed_preoperation_checklists"))
                    listCompleted(exchange);
                else if (method.equals("GET") && path.startsWith("/nws/completed_preoperation_checklists/"))
                    getCompleted(exchange, path.substring(path.lastIndexOf('/') + 1));
                else
                    send(exchange, 404, message("Not found"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, message(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equals(form.get("email")) && user.getString("password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                send(exchange, 201, new JSONObject().put("token", token));
                return;
            }
        }
        send(exchange, 401, message("Wrong email or password"));
    }

    private void checklist(HttpExchange exchange) throws IOException, JSONException {
        JSONObject vehicle = vehicle(parseQuery(exchange.getRequestURI().getRawQuery()).get("plate"));
        if (vehicle == null) {
            send(exchange, 418, message("Unknown plate"));
            return;
        }
        send(exchange, 200, new JSONObject().put("data", new JSONObject()
                .put("preoperation_checklist", vehicle.getJSONObject("preoperation_checklist"))
                .put("allow_maintenance_comments", vehicle.getBoolean("allow_maintenance_comments"))
                .put("enable_cpc_on_movement", vehicle.getBoolean("enable_cpc_on_movement"))));
    }

    private void createCompleted(HttpExchange exchange, JSONObject user) throws IOException, JSONException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> parts = contentType.contains("boundary=") ? parseMultipart(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                contentType.substring(contentType.indexOf("boundary=") + 9)) : new HashMap<>();
        JSONObject checklist;
        try {
            checklist = new JSONObject(utf8(parts.get("completed_preoperation_checklist")));
            checklist.getJSONArray("preoperation_checklist_categories");
        } catch (JSONException | NullPointerException e) {
            checklist = null;
        }
        if (checklist == null || parts.get("signature") == null || vehicle(utf8(parts.get("plate"))) == null) {
            send(exchange, 418, message("The plate, the checklist or the signature is missing or malformed"));
            return;
        }
        int state;
        try {
            state = submit(utf8(parts.get("plate")), user, checklist,
                    parts.get("signature").getBytes(StandardCharsets.ISO_8859_1), LocalDateTime.now(ZoneOffset.UTC));
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 418, message("Malformed checklist: " + e.getMessage()));
            return;
        }
        send(exchange, 201, new JSONObject().put("data", new JSONObject().put("state_checklist", state)));
    }

    /**
     * Stores a checklist as the service does when it is sent, and gives its state: 1 every item
     * meets its criteria, 0 a required item does not, 2 only items that are not required fail.
     */
    public synchronized int submit(String plate, JSONObject user, JSONObject checklist, byte[] signature, LocalDateTime date)
            throws JSONException {
        int id = completed.size() + 1;
        boolean allMet = true;
        boolean requiredFailed = false;
        JSONArray categories = new JSONArray();
        JSONArray jsonCategories = checklist.getJSONArray("preoperation_checklist_categories");
        for (int i = 0; i < jsonCategories.length(); i++) {
            JSONObject category = jsonCategories.getJSONObject(i);
            JSONArray criterias = new JSONArray();
            JSONArray jsonCriterias = category.getJSONArray("preoperation_checklist_criterias");
            for (int j = 0; j < jsonCriterias.length(); j++) {
                JSONObject criteria = jsonCriterias.getJSONObject(j);
                JSONArray items = new JSONArray();
                JSONArray jsonItems = criteria.getJSONArray("preoperation_checklist_items");
                for (int k = 0; k < jsonItems.length(); k++) {
                    JSONObject item = jsonItems.getJSONObject(k);
                    boolean met = item.getInt("meets_criteria") == 1;
                    allMet &= met;
                    requiredFailed |= !met && item.optInt("required") == 1;
                    JSONObject completedItem = new JSONObject().put("id", item.getInt("id")).put("name", item.getString("name"))
                            .put("meets_criteria", met ? 1 : 0).put("type", item.getInt("type"))
                            .put("comment", item.opt("comment"));
                    if (!item.isNull("image")) {
                        String name = id + "-" + item.getInt("id") + ".jpg";
                        files.put(name, Base64.getDecoder().decode(item.getString("image")));
                        completedItem.put("value", getBaseUrl() + "/files/" + name);
                    }
                    items.put(completedItem);
                }
                criterias.put(new JSONObject().put("id", criteria.getInt("id")).put("details", criteria.getString("details"))
                        .put("completed_preoperation_checklist_items", items));
            }
            categories.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name"))
                    .put("completed_preoperation_checklist_criterias", criterias));
        }
        int state = allMet ? 1 : requiredFailed ? 0 : 2;
        files.put(id + "-signature.png", signature);
        JSONObject detail = new JSONObject().put("id", id).put("name", checklist.getString("name"))
                .put("url_signature", getBaseUrl() + "/files/" + id + "-signature.png")
                .put("mileage", checklist.getInt("mileage")).put("comment", checklist.opt("comment"))
                .put("completed_preoperation_checklist_categories", categories);
        completed.add(new JSONObject().put("id", id).put("date", DATE_FORMAT.format(date)).put("plate", plate)
                .put("person", new JSONObject().put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name")))
                .put("state_checklist", state).put("mileage", checklist.getInt("mileage")).put("detail", detail));
        return state;
    }

    private void listCompleted(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject summary : completed)
            if (summary.getString("plate").equals(query.get("fk_vehicle")))
                found.add(summary);
        Comparator<JSONObject> byDate = Comparator.comparing((JSONObject summary) -> summary.optString("date"))
                .thenComparing(summary -> summary.optInt("id"));
        found.sort("-date".equals(query.get("sort")) ? byDate.reversed() : byDate);
        int pageSize = Integer.parseInt(query.getOrDefault("page_size", "10"));
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * pageSize;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + pageSize, found.size()); i++) {
            JSONObject summary = new JSONObject(found.get(i).toString());
            summary.remove("detail");
            summary.remove("plate");
            page.put(summary);
        }
        send(exchange, 200, new JSONObject().put("data", new JSONObject().put("total_count", found.size())
                .put("completed_preoperation_checklists", page)));
    }

    private void getCompleted(HttpExchange exchange, String id) throws IOException, JSONException {
        for (JSONObject summary : completed)
            if (String.valueOf(summary.getInt("id")).equals(id)) {
                send(exchange, 200, new JSONObject().put("data", new JSONObject()
                        .put("completed_preoperation_checklist", summary.getJSONObject("detail"))));
                return;
            }
        send(exchange, 418, message("Unknown completed checklist"));
    }

    private JSONObject vehicle(String plate) throws JSONException {
        JSONArray vehicles = seed.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++)
            if (vehicles.getJSONObject(i).getString("plate").equals(plate))
                return vehicles.getJSONObject(i);
        return null;
    }

    private static String bearerToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return values;
    }

    /** Parts by name, each as a Latin-1 string so that it keeps its bytes. */
    private static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd)
                continue;
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headersEnd + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    private static String utf8(String latin1) {
        return latin1 == null ? null : new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static JSONObject message(String message) {
        return new JSONObject(Map.of("message", message));
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }
}
