package com.evtezo.cleanair.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the CleanAir backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers every call of the app's ApiInterface from data held in memory, seeded from data.json
 * (users, teams, categories, action names, SLA, the places its geocoder knows). Complaints,
 * actions, images, FAQ questions, replies and attendance are what the app sends it. The geocoder
 * answers with the nearest known place; the static map image is not rendered (404).
 * usage: BackendStub PORT [DATA_FILE], then run the app with -Dcleanair.base_url=http://127.0.0.1:PORT/campaign/
 */
public class BackendStub {
    static final String OPEN = "Open", ALL = "All", ALL_CATEGORIES = "All Categories", TOTAL = "Total";
    static final long DAY = 86_400_000L;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);

    final JsonObject data;
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> questions = new ArrayList<>();
    final Map<String, JsonArray> replies = new HashMap<>();
    final Map<String, JsonArray> attendance = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    HttpServer server;

    public BackendStub(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json"));
        stub.start(Integer.parseInt(args[0]));
        System.out.println("CleanAir backend stand-in at " + stub.baseUrl());
    }

    /** Starts on the port (0: any free one) and returns it. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/campaign/";
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/campaign/", "");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/campaign/";
        byte[] out;
        int code = 200;
        try {
            if (path.startsWith("images/")) {
                out = images.get(path.substring("images/".length()));
            } else {
                JsonObject req = ex.getRequestMethod().equals("POST")
                        ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), UTF_8)).getAsJsonObject() : new JsonObject();
                JsonObject reply = answer(path, req, ex.getRequestURI().getQuery(), base);
                out = reply == null ? null : reply.toString().getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = reply("failed", "message", "Bad request: " + e).toString().getBytes(UTF_8);
        }
        if (out == null) {
            code = 404;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("images/") ? "image/jpeg" : "application/json");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    JsonObject answer(String path, JsonObject req, String query, String base) {
        switch (path) {
            case "CampaignLogin": return login(req);
            case "complaint_dropdown": return reply("success", "category", data.get("categories"));
            case "geocode/json": return geocode(query);
            case "post_complaint": return postComplaint(req);
            case "complaints_list": return complaintsList(req);
            case "complaint_details": return details(req, base);
            case "action_entry": return actionEntry(req);
            case "get_images": return getImages(req, base);
            case "daily_report": return dailyReport(req);
            case "post_campaignfaq": return postQuestion(req);
            case "all_campaign_faq": return reply("success", "campaign_list", questionsOf(str(req, "category")));
            case "post_reply": return postReply(req);
            case "question_details": return repliesOf(str(req, "question_id"));
            case "team_list_dropdown": return teamList();
            case "team_member_list": return members(req);
            case "update_member": return updateMember(req);
            case "Attendance_namelist": return attendanceList(req);
            case "Mark_attendance": return markAttendance(req);
            default: return null;
        }
    }

    // ---- login ------------------------------------------------------------------------------------------------
    JsonObject login(JsonObject req) {
        JsonObject user = find(data.getAsJsonArray("users"), "username", str(req, "username"));
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(str(req, "password")), UTF_8);
        } catch (IllegalArgumentException e) {
            password = null;
        }
        if (user == null || !str(user, "password").equals(password)) {
            return reply("failed", "message", "Invalid username or password");
        }
        JsonObject team = team(str(user, "team"));
        JsonArray picks = new JsonArray();
        if (str(user, "user_type").equals("admin")) {
            picks.add(obj("constituency", ALL, "number", ""));
            for (JsonElement t : data.getAsJsonArray("teams")) picks.add(teamRef(t.getAsJsonObject()));
        } else {
            picks.add(teamRef(team));
        }
        return reply("success", "name", str(user, "name"), "email_id", str(user, "email_id"), "phone_no", str(user, "phone_no"),
                "division", str(user, "division"), "user_constituency", str(team, "constituency"), "number", str(team, "number"),
                "user_type", str(user, "user_type"), "constituency", picks, "action", data.get("actions"));
    }

    // ---- complaints -------------------------------------------------------------------------------------------
    JsonObject geocode(String query) {
        String[] latlng = query.replaceFirst(".*latlng=([^&]*).*", "$1").split(",");
        JsonObject place = nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
        JsonArray results = new JsonArray();
        results.add(obj("formatted_address", str(place, "location") + ", " + str(place, "city") + ", "
                + str(place, "state") + " " + str(place, "pin_code")));
        return reply("OK", "results", results);
    }

    JsonObject nearest(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.hypot(p.get("latitude").getAsDouble() - lat, p.get("longitude").getAsDouble() - lng);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    JsonObject postComplaint(JsonObject req) {
        if (str(req, "description").isEmpty() || str(req, "category").isEmpty()) {
            return reply("failed", "message", "Category and description are required");
        }
        JsonObject c = obj("complaint_id", "CA" + (1001 + complaints.size()), "status", OPEN, "source", "App",
                "logged", String.valueOf(System.currentTimeMillis()));
        for (String key : new String[]{"description", "category", "constituency", "team_id", "name", "username", "latitude", "longitude", "address"}) {
            c.addProperty(key, str(req, key));
        }
        c.add("actions", new JsonArray());
        c.add("photos", new JsonArray());
        complaints.add(c);
        saveImage(c, req);
        return reply("success", "message", "Complaint " + str(c, "complaint_id") + " registered", "complaint_id", str(c, "complaint_id"));
    }

    /** Keeps the first file of the request, if it has data, as the complaint's next image. */
    void saveImage(JsonObject c, JsonObject req) {
        JsonArray files = req.has("file") ? req.getAsJsonArray("file") : new JsonArray();
        if (files.size() > 0 && !str(files.get(0).getAsJsonObject(), "data").isEmpty()) {
            JsonObject file = files.get(0).getAsJsonObject();
            JsonArray photos = c.getAsJsonArray("photos");
            images.put(str(c, "complaint_id") + "/" + photos.size(), Base64.getMimeDecoder().decode(str(file, "data")));
            photos.add(str(file, "file_name"));
        }
    }

    JsonObject complaintsList(JsonObject req) {
        String constituency = str(req, "constituency"), category = str(req, "category");
        long from = num(req, "from_date"), to = num(req, "to_date");
        JsonArray list = new JsonArray();
        for (JsonObject c : complaints) {
            if ((constituency.equals(ALL) || constituency.equals(str(c, "constituency")))
                    && (category.isEmpty() || category.equals(TOTAL) || category.equals(str(c, "category")))
                    && (from == 0 && to == 0 || inDays(c, from, to))) {
                JsonObject last = lastAction(c);
                long logged = Long.parseLong(str(c, "logged"));
                list.add(obj("complaint_id", str(c, "complaint_id"), "description", str(c, "description"),
                        "constituency", str(c, "constituency"), "category", str(c, "category"),
                        "action_taken", last == null ? "No action taken" : str(last, "action_taken"),
                        "action_taken_on", last == null ? ISO.format(Instant.ofEpochMilli(logged)) : str(last, "time"),
                        "status", str(c, "status"), "source", str(c, "source"), "logged_on", ISO.format(Instant.ofEpochMilli(logged))));
            }
        }
        return reply("success", "complaint_list", list);
    }

    JsonObject details(JsonObject req, String base) {
        JsonObject c = find(complaints, "complaint_id", str(req, "complaint_id"));
        JsonArray list = new JsonArray();
        if (c != null) {
            String lat = str(c, "latitude"), lng = str(c, "longitude");
            JsonObject place = nearest(Double.parseDouble(lat), Double.parseDouble(lng));
            long logged = Long.parseLong(str(c, "logged"));
            long due = logged + data.get("sla_hours").getAsLong() * 3_600_000L;
            String sla = data.get("sla_hours").getAsString() + " hours, due " + ISO.format(Instant.ofEpochMilli(due)).replace("T", " ").replace("Z", " UTC")
                    + (str(c, "status").equals(OPEN) && System.currentTimeMillis() > due ? " (overdue)" : "");
            JsonArray photos = new JsonArray();
            for (int i = 0; i < c.getAsJsonArray("photos").size(); i++) photos.add(base + "images/" + str(c, "complaint_id") + "/" + i);
            list.add(obj("status", str(c, "status"), "time_stamp", ISO.format(Instant.ofEpochMilli(logged)),
                    "category", str(c, "category"), "predicted_address", str(c, "address"),
                    "address", obj("latitude", lat, "longitude", lng, "location", str(place, "location"), "city", str(place, "city"),
                            "state", str(place, "state"), "pin_code", str(place, "pin_code")),
                    "map", obj("src", base + "staticmap?center=" + lat + "," + lng, "url", "geo:" + lat + "," + lng + "?q=" + lat + "," + lng),
                    "submitter", obj("name", str(c, "name"), "constituency", str(c, "constituency"), "constituencyid", str(c, "team_id")),
                    "sla", obj("sla_duration", sla), "photo", photos, "action", c.getAsJsonArray("actions")));
        }
        return reply("success", "complaint_list", list);
    }

    JsonObject actionEntry(JsonObject req) {
        JsonObject c = find(complaints, "complaint_id", str(req, "complaint_id"));
        if (c == null) return reply("failed", "message", "No complaint " + str(req, "complaint_id"));
        if (str(req, "action").isEmpty()) return reply("failed", "message", "Please select an action");
        String status = str(req, "status").isEmpty() ? str(c, "status") : str(req, "status");
        c.addProperty("status", status);
        JsonObject action = obj("time", ISO.format(Instant.now()), "action_taken", str(req, "action"), "status", status);
        for (String key : new String[]{"description", "challan_no", "challan_amount", "issued_to", "user_name"}) {
            action.addProperty(key, str(req, key));
        }
        c.getAsJsonArray("actions").add(action);
        saveImage(c, req);
        return reply("success", "message", str(req, "action") + " recorded, complaint " + status);
    }

    JsonObject getImages(JsonObject req, String base) {
        JsonObject c = find(complaints, "complaint_id", str(req, "complaint_id"));
        if (c == null) return reply("failed", "message", "No complaint " + str(req, "complaint_id"));
        JsonArray list = new JsonArray();
        JsonArray photos = c.getAsJsonArray("photos");
        for (int i = 0; i < photos.size(); i++) {
            list.add(obj("url", base + "images/" + str(c, "complaint_id") + "/" + i, "name", photos.get(i).getAsString()));
        }
        return reply("success", "imageslist", list);
    }

    JsonObject dailyReport(JsonObject req) {
        JsonObject user = find(data.getAsJsonArray("users"), "username", str(req, "staff_user_name"));
        if (user == null) return reply("failed", "message", "Unknown user");
        long from = num(req, "from_date"), to = num(req, "to_date");
        boolean admin = str(user, "user_type").equals("admin");
        Map<String, Integer> counts = new HashMap<>();
        Set<String> places = new HashSet<>();
        int total = 0, challans = 0;
        double amount = 0;
        for (JsonObject c : complaints) {
            if ((admin || str(c, "team_id").equals(str(user, "team"))) && inDays(c, from, to)) {
                total++;
                counts.merge(str(c, "category"), 1, Integer::sum);
                places.add(str(c, "address"));
                for (JsonElement a : c.getAsJsonArray("actions")) {
                    if (str(a.getAsJsonObject(), "action_taken").contains("Challan")) {
                        challans++;
                        amount += num(a.getAsJsonObject(), "challan_amount");
                    }
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            rows.add(obj("name", category.getAsString(), "value", String.valueOf(counts.getOrDefault(category.getAsString(), 0))));
        }
        rows.add(obj("name", TOTAL, "value", String.valueOf(total)));
        return reply("success", "visitedcount", places.size(), "violationscount", total, "challancount", challans,
                "challanamount", String.format("%.0f", amount), "from_date", DATE.format(Instant.ofEpochMilli(from)),
                "to_date", DATE.format(Instant.ofEpochMilli(to)), "complaints_made_by_team", rows);
    }

    // ---- FAQ ----------------------------------------------------------------------------------------------------
    JsonObject postQuestion(JsonObject req) {
        String category = str(req, "category");
        if (str(req, "question").trim().isEmpty() || category.isEmpty() || category.equals(ALL_CATEGORIES)) {
            return reply("failed", "message", "A question needs a category");
        }
        String id = "Q" + (questions.size() + 1);
        questions.add(obj("campaign_faq_id", id, "campaign_faq", str(req, "question"), "category", category,
                "name", str(req, "name"), "time_stamp", str(req, "date")));
        replies.put(id, new JsonArray());
        return reply("success", "campaign_list", questionsOf(category));
    }

    JsonArray questionsOf(String category) {
        JsonArray list = new JsonArray();
        for (JsonObject q : questions) {
            if (category.equals(ALL_CATEGORIES) || category.equals(str(q, "category"))) list.add(q);
        }
        return list;
    }

    JsonObject postReply(JsonObject req) {
        JsonArray list = replies.get(str(req, "question_id"));
        if (list == null || str(req, "reply").trim().isEmpty()) return reply("failed", "message", "No such question, or an empty reply");
        list.add(obj("comment", str(req, "reply"), "name", str(req, "name"), "time_stamp", str(req, "date")));
        return repliesOf(str(req, "question_id"));
    }

    JsonObject repliesOf(String questionId) {
        JsonArray list = replies.get(questionId);
        return list == null ? reply("failed", "message", "No such question") : reply("success", "replies", list);
    }

    // ---- teams and attendance -----------------------------------------------------------------------------------
    JsonObject teamList() {
        JsonArray list = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("teams")) list.add(teamRef(t.getAsJsonObject()));
        return reply("success", "team_list", list);
    }

    JsonObject members(JsonObject req) {
        JsonObject team = team(str(req, "team_no"));
        return team == null ? reply("failed", "message", "No such team") : reply("success", "user_list", team.get("members"));
    }

    JsonObject updateMember(JsonObject req) {
        JsonObject team = team(str(req, "team_no"));
        JsonPrimitive name = new JsonPrimitive(str(req, "name"));
        if (team == null || name.getAsString().trim().isEmpty()) return reply("failed", "message", "Select a team and a member");
        JsonArray members = team.getAsJsonArray("members");
        String teamName = str(team, "constituency");
        switch (str(req, "key")) {
            case "add":
                if (members.contains(name)) return reply("failed", "message", name.getAsString() + " is already in " + teamName);
                members.add(name);
                return reply("success", "message", name.getAsString() + " added to " + teamName);
            case "delete":
                if (!members.remove(name)) return reply("failed", "message", name.getAsString() + " is not in " + teamName);
                return reply("success", "message", name.getAsString() + " removed from " + teamName);
            case "update":
                JsonObject to = team(str(req, "to_team_no"));
                if (to == null || to == team) return reply("failed", "message", "Select another team to move to");
                if (!members.remove(name)) return reply("failed", "message", name.getAsString() + " is not in " + teamName);
                to.getAsJsonArray("members").add(name);
                return reply("success", "message", name.getAsString() + " moved from " + teamName + " to " + str(to, "constituency"));
            default:
                return reply("failed", "message", "Unknown key " + str(req, "key"));
        }
    }

    JsonObject attendanceList(JsonObject req) {
        JsonObject team = team(str(req, "team_no"));
        if (team == null) return reply("failed", "message", "No such team");
        JsonArray present = attendance.getOrDefault(str(req, "team_no") + "|" + str(req, "date"), new JsonArray());
        return reply("success", "user_list", team.get("members"), "present", present);
    }

    JsonObject markAttendance(JsonObject req) {
        JsonObject team = team(str(req, "team_no"));
        if (team == null) return reply("failed", "message", "No such team");
        JsonArray present = new JsonArray();
        for (JsonElement name : req.getAsJsonArray("present")) {
            if (team.getAsJsonArray("members").contains(name)) present.add(name);
        }
        attendance.put(str(req, "team_no") + "|" + str(req, "date"), present);
        return reply("success", "message", "Attendance marked for " + present.size() + " of "
                + team.getAsJsonArray("members").size() + " members on " + str(req, "date"));
    }

    // ---- helpers ------------------------------------------------------------------------------------------------
    JsonObject team(String number) {
        return find(data.getAsJsonArray("teams"), "number", number);
    }

    static JsonObject teamRef(JsonObject team) {
        return obj("constituency", str(team, "constituency"), "number", str(team, "number"));
    }

    static JsonObject lastAction(JsonObject c) {
        JsonArray actions = c.getAsJsonArray("actions");
        return actions.size() == 0 ? null : actions.get(actions.size() - 1).getAsJsonObject();
    }

    /** Whether the complaint was logged from the whole (UTC) day of from to the end of the day of to. */
    static boolean inDays(JsonObject c, long from, long to) {
        long day = Math.floorDiv(Long.parseLong(str(c, "logged")), DAY);
        return day >= Math.floorDiv(from, DAY) && day <= Math.floorDiv(to, DAY);
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key).trim();
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    static JsonObject reply(String status, Object... pairs) {
        JsonObject o = obj(pairs);
        o.addProperty("status", status);
        return o;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }
}
