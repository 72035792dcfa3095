package com.fendabex.adiscope.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the SDK's own server, which can't be reached here: offerwall units, entry
 * validation, campaigns, sponsorships, users' history, rewarded-video units and RV info, and the
 * analytics posts. A small HTTP server on 127.0.0.1 that answers from its data file,
 * sdk-server-data.json next to this file (read from the class path). Unit ids arrive URL-safe
 * Base64 encoded in the path; an unknown unit gets 404, a request it can't process (such as a
 * unit id that doesn't decode) 500, each with {"error": ...}.
 */
public class SdkServerStandIn {
    private final int port;
    private final JSONObject data;
    private final List<JSONObject> events = new ArrayList<>();
    private HttpServer server;

    /**
     * port 0 takes any free port.
     */
    public SdkServerStandIn(int port) throws Exception {
        this.port = port;
        try (InputStream in = SdkServerStandIn.class.getResourceAsStream("sdk-server-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts listening and returns the base URL, the value for AdiscopeSdk's server setting.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The analytics reports received so far ({event, data, time}), oldest first.
     */
    public synchronized List<JSONObject> receivedEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body);
        } catch (NotFound e) {
            status = 404;
            answer = new JSONObject(Map.of("error", e.getMessage()));
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject(Map.of("error", "Cannot process the request: " + e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * request: method and path, e.g. "GET /offerwall/units/b3ctbWFpbg/campaigns".
     */
    private JSONObject answer(String request, Map<String, String> query, String body) throws Exception {
        if (request.equals("POST /analytics")) {
            return takeReports(new JSONObject(body).getJSONArray("reports"));
        }
        // "GET ", "offerwall" or "rv", "units", the encoded unit id[, what of the unit]
        String[] path = request.split("/");
        if (path.length < 4 || !path[2].equals("units")) {
            throw new NotFound("No such path: " + request);
        }
        String unitId = new String(Base64.getUrlDecoder().decode(path[3]), StandardCharsets.UTF_8);
        JSONObject unit = data.getJSONObject(path[1].equals("rv") ? "rvUnits" : "offerwallUnits").optJSONObject(unitId);
        if (unit == null) {
            throw new NotFound("Unknown unit: " + unitId);
        }
        JSONObject user = data.getJSONObject("users").optJSONObject(String.valueOf(query.get("userId")));
        switch (path[0] + path[1] + (path.length > 4 ? "/" + path[4] : "")) {
            case "GET offerwall":
                return unit;
            case "POST offerwall/validation":
                return data.getJSONObject("validation").getJSONObject(
                        new JSONObject(body).getBoolean("deviceCompromised") ? "compromisedDevice" : "accepted");
            case "GET offerwall/campaigns":
                return new JSONObject().put("campaignList", without(data.getJSONArray("campaigns"), query.get("excludedTypes")));
            case "GET offerwall/sponsorships":
                return new JSONObject().put("items", without(data.getJSONArray("sponsorships"), query.get("excludedTypes")));
            case "GET offerwall/history":
                return history(user == null ? new JSONArray() : user.getJSONArray("history"));
            case "GET rv":
                return unitInfo(unit);
            case "GET rv/info":
                return rvInfo(unit, user == null ? null : user.getJSONObject("rvViews").optJSONObject(unitId));
            default:
                throw new NotFound("No such path: " + request);
        }
    }

    /**
     * The items whose adType is not among the excluded ones ("CPI, CPA").
     */
    private static JSONArray without(JSONArray items, String excludedTypes) throws Exception {
        List<String> excluded = Arrays.asList(String.valueOf(excludedTypes).split("\\s*,\\s*"));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (!excluded.contains(items.getJSONObject(i).getString("adType"))) {
                kept.put(items.getJSONObject(i));
            }
        }
        return kept;
    }

    /**
     * Each entry names a campaign (groupId) or a sponsorship (itemId) and when it was attended and
     * done, in seconds before now; done entries go to the done list.
     */
    private JSONObject history(JSONArray entries) throws Exception {
        JSONArray attended = new JSONArray();
        JSONArray done = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject item;
            if (entry.has("itemId")) {
                JSONObject sponsorship = find(data.getJSONArray("sponsorships"), "itemId", entry.getInt("itemId"));
                item = new JSONObject().put("adType", sponsorship.getString("adType"))
                        .put("title", sponsorship.getString("advertiserName"))
                        .put("rewardAmount", sponsorship.getLong("rewardAmount")).put("sponsorshipItem", sponsorship);
            } else {
                item = new JSONObject(find(data.getJSONArray("campaigns"), "groupId", entry.getInt("groupId")).toString());
            }
            item.put("attendTime", now - entry.getLong("attendSecondsAgo") * 1000);
            if (entry.has("doneSecondsAgo")) {
                done.put(item.put("doneTime", now - entry.getLong("doneSecondsAgo") * 1000));
            } else {
                attended.put(item);
            }
        }
        return new JSONObject().put("attendOfferwallList", attended).put("doneOfferwallList", done);
    }

    private static JSONObject find(JSONArray items, String key, int id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt(key) == id) {
                return items.getJSONObject(i);
            }
        }
        throw new IllegalStateException("No " + key + " " + id + " in the data");
    }

    /**
     * The unit and its networks, each with a fresh trace id.
     */
    private static JSONObject unitInfo(JSONObject unit) throws Exception {
        JSONArray networks = new JSONArray();
        for (int i = 0; i < unit.getJSONArray("networks").length(); i++) {
            networks.put(new JSONObject(unit.getJSONArray("networks").getJSONObject(i).toString())
                    .put("adiscopeTraceId", UUID.randomUUID().toString()));
        }
        return new JSONObject().put("unitId", unit.getString("unitId")).put("active", unit.getBoolean("active"))
                .put("networks", networks);
    }

    /**
     * views: the user's count on this unit and their last view, in seconds before now (null for
     * none). A cooldown runs for cooldownSeconds after the last view; a unit that is inactive or
     * has no network, or whose cap (above 0) the user has reached, has nothing to fill.
     */
    private static JSONObject rvInfo(JSONObject unit, JSONObject views) throws Exception {
        long left = views == null ? 0
                : Math.max(0, unit.getLong("cooldownSeconds") - views.getLong("lastViewSecondsAgo"));
        return new JSONObject().put("unitFrequencyCap", unit.getInt("unitFrequencyCap"))
                .put("userViewCount", views == null ? 0 : views.getInt("count"))
                .put("rewardAmount", unit.getLong("rewardAmount")).put("rewardUnit", unit.getString("rewardUnit"))
                .put("refreshSec", unit.getLong("refreshSec"))
                .put("timeLimited", left > 0).put("cooldown", left > 0).put("limitedTime", left)
                .put("noFill", !unit.getBoolean("active") || unit.getJSONArray("networks").length() == 0
                        || unit.getInt("unitFrequencyCap") > 0 && views != null && views.getInt("count") >= unit.getInt("unitFrequencyCap"));
    }

    private synchronized JSONObject takeReports(JSONArray reports) throws Exception {
        for (int i = 0; i < reports.length(); i++) {
            events.add(reports.getJSONObject(i));
        }
        return new JSONObject().put("received", reports.length());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
