/*
 * Stand-in for the DealShield REST API, which can't be had here. A JDK HTTP server that answers the calls the app
 * makes (API / APIInterface) with the JSON that models/APIResult reads, computed from the request and from the users,
 * dealerships, auctions, vehicles, purchases and pages of data.json beside it (read at each start; purchases stay in
 * memory). Every call but /login/ needs a live token in the User-token header, else 401.
 * Standalone: java -cp <classes>:<gson.jar> stubs.api.DealShieldApiServer [port, 8080] [data file]
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealShieldApiServer {
    public static final String DEFAULT_DATA = "stubs/dealshield-api/data.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int[] MILES = {250, 500}, DAYS = {7, 14, 21};

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int transactions = 0;

    private static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private DealShieldApiServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0: a free one) with the data of DEFAULT_DATA, relative to the project directory. */
    public static DealShieldApiServer start(int port) throws IOException { return start(port, DEFAULT_DATA); }

    public static DealShieldApiServer start(int port, String dataFile) throws IOException { return new DealShieldApiServer(port, dataFile); }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Makes every token given out so far invalid, as if it had expired. */
    public synchronized void expireTokens() { tokens.clear(); }

    public static void main(String[] args) throws IOException {
        DealShieldApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("DealShield API stand-in on http://" + s.server.getAddress().getHostString() + ":" + s.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            JsonElement body = ex.getRequestMethod().equals("POST")
                    ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) : JsonNull.INSTANCE;
            JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonObject user = tokens.get(ex.getRequestHeaders().getFirst("User-token"));
            if (!route.equals("POST /login/") && user == null) throw new Fail(401, "Invalid or expired token");
            out = result();
            switch (route) {
                case "POST /login/": out = login(b); break;
                case "GET /dealerships/": out.add("dealerships", dealerships(user)); break;
                case "GET /auction_locations/": out.add("auctions", data.getAsJsonArray("auctions")); break;
                case "POST /get_vehicles/": out.add("vehicles", vehicles(b)); break;
                case "POST /quote/": out.add("quote", quote(user, b)); break;
                case "GET /purchased_vehicles/": out.add("vehicles", purchased(user)); break;
                case "POST /buyer_guarantee_purchase/": out.add("transaction", buy(user, b)); break;
                case "POST /static_page/": {
                    JsonObject pages = data.getAsJsonObject("pages");
                    String type = body.isJsonPrimitive() ? body.getAsString() : null;
                    out.add("content", type != null && pages.has(type) ? pages.get(type) : JsonNull.INSTANCE);
                    break;
                }
                default: throw new Fail(404, "Not found");
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error("Bad request");
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static JsonObject result() {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        return r;
    }

    private static JsonObject error(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("error", message);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject login(JsonObject b) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "username").equals(str(b, "username")) && str(user, "password").equals(str(b, "password"))) {
                String token = new BigInteger(130, random).toString(32);
                tokens.put(token, user);
                JsonObject u = new JsonObject(), r = result();
                u.addProperty("token", token);
                r.add("user", u);
                return r;
            }
        }
        throw new Fail(401, "Invalid user name or password");
    }

    private static boolean owns(JsonObject user, String dealerNumber) {
        return dealerNumber != null && user.getAsJsonArray("dealerships").contains(new JsonPrimitive(dealerNumber));
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array))
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private JsonArray dealerships(JsonObject user) {
        if (!user.has("dealerships")) return null; // a user without dealerships: the answer has none
        JsonArray r = new JsonArray();
        for (JsonElement n : user.getAsJsonArray("dealerships")) r.add(find("dealerships", "dealerNumber", n.getAsString()));
        return r;
    }

    /** A vehicle as the app sees it: its data without the valuations, plus the name of its auction. */
    private JsonObject vehicle(JsonObject v) {
        JsonObject r = v.deepCopy();
        r.remove("valuations");
        r.addProperty("location_name", str(find("auctions", "initials", str(v, "location_initials")), "name"));
        return r;
    }

    private JsonArray vehicles(JsonObject b) {
        String vin = str(b, "vin"), auction = str(b, "auction"), lane = str(b, "lane");
        if (vin == null && (auction == null || lane == null)) throw new Fail(400, "Give a VIN, or an auction and a lane");
        JsonArray r = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (vin != null ? str(v, "vin").toUpperCase().contains(vin.toUpperCase())
                    : auction.equals(str(v, "location_initials")) && lane.trim().equals(str(v, "lane_no")))
                r.add(vehicle(v));
        }
        return r;
    }

    /** Price of a guarantee: 2% of the price for 250 miles and 7 days, 0.5% more per 7 more days, 1.25% more for 500 miles. */
    private static int fee(int price, int miles, int days) {
        return (int) Math.round(price * (1.5 + days / 14.0 + (miles - 250) / 200.0) / 100);
    }

    private JsonElement quote(JsonObject user, JsonObject b) {
        JsonObject v = find("vehicles", "id", str(b, "VehicleID"));
        if (v == null) throw new Fail(400, "Unknown vehicle");
        if (!owns(user, str(b, "DealershipID"))) throw new Fail(400, "Unknown dealership");
        JsonArray val = v.getAsJsonArray("valuations");
        int low = val.get(0).getAsInt(), average = val.get(1).getAsInt(), high = val.get(2).getAsInt();
        int price = str(b, "Price") != null ? b.get("Price").getAsInt() : average;
        if (price <= 0 || price > 2 * high) return JsonNull.INSTANCE;
        JsonObject q = new JsonObject();
        q.addProperty("quote_price", price);
        q.addProperty("low_valuation", low);
        q.addProperty("average_valuation", average);
        q.addProperty("high_valuation", high);
        JsonArray estimates = new JsonArray();
        for (int miles : MILES)
            for (int days : DAYS) {
                JsonObject e = new JsonObject();
                e.addProperty("price", fee(price, miles, days));
                e.addProperty("miles", String.valueOf(miles));
                e.addProperty("days", String.valueOf(days));
                estimates.add(e);
            }
        q.add("quotes", estimates);
        return q;
    }

    private JsonArray purchased(JsonObject user) {
        JsonArray r = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("purchases")) {
            JsonObject p = e.getAsJsonObject();
            String dealer = str(p, "dealer_no");
            if (!owns(user, dealer)) continue;
            JsonObject v = vehicle(find("vehicles", "id", str(p, "vehicle_id")));
            int price = p.get("price").getAsInt();
            v.addProperty("vehicle_purchase_price", price);
            v.addProperty("offer_type", p.get("offer_type").getAsInt());
            v.addProperty("dealer_no", dealer);
            v.addProperty("dealer_name", str(find("dealerships", "dealerNumber", dealer), "dealerName"));
            for (int miles : MILES)
                for (int days : DAYS) v.addProperty("price_" + miles + "_by_" + days, (double) fee(price, miles, days));
            r.add(v);
        }
        return r;
    }

    /** Buys all offers or none: each must name an eligible vehicle that the user bought, 250/500 miles, 0/7/14 extra days and an e-mail address. */
    private JsonObject buy(JsonObject user, JsonObject b) {
        JsonArray offers = b.has("offers") && b.get("offers").isJsonArray() ? b.getAsJsonArray("offers") : new JsonArray();
        if (offers.isEmpty()) throw new Fail(400, "No offers");
        List<JsonObject> bought = new ArrayList<>();
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject(), p = null;
            for (JsonElement pe : data.getAsJsonArray("purchases")) {
                JsonObject c = pe.getAsJsonObject();
                if (str(c, "vehicle_id").equals(str(o, "id")) && owns(user, str(c, "dealer_no")) && c.get("offer_type").getAsInt() > 0 && !bought.contains(c)) p = c;
            }
            if (p == null) throw new Fail(400, "Vehicle " + str(o, "id") + " has no guarantee to offer");
            if (!List.of("250", "500").contains(String.valueOf(str(o, "miles")))) throw new Fail(400, "Miles must be 250 or 500");
            if (!List.of("0", "7", "14").contains(String.valueOf(str(o, "additional_days")))) throw new Fail(400, "Additional days must be 0, 7 or 14");
            if (str(o, "email_address") == null || !str(o, "email_address").matches("[^@\\s]+@[^@\\s]+")) throw new Fail(400, "A valid e-mail address is required");
            bought.add(p);
        }
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", "T" + (1000 + ++transactions));
        t.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        for (int i = 0; i < bought.size(); i++) {
            JsonObject g = offers.get(i).getAsJsonObject().deepCopy();
            g.addProperty("transaction_id", str(t, "transaction_id"));
            bought.get(i).addProperty("offer_type", 0);
            bought.get(i).add("guarantee", g);
        }
        return t;
    }
}
