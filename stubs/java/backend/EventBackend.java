/*
 * Stand-in for the event's web service, which can't be had here; serves the app's service URLs
 * from one event data file.
 *
 * The paths are the values in src/main/resources/lobbyday.properties and the replies have the
 * shapes the screens' onResponse methods read. Every reply is computed from the data file when the
 * request arrives, so edits to the file show up without a restart. Dates in the file are day
 * offsets ("day", "end_day") from today by the server's clock and default time zone; session times
 * are local times in the file's "time_zone". A string value starting with "files/" names a file in
 * the files/ folder next to the data file; replies give it as http://<Host header>/files/..., and
 * GET /files/<name> serves it.
 *
 * Start it from /work/main with an org.json jar on the class path:
 *   javac -d /tmp/backend -cp json.jar stubs/java/backend/EventBackend.java
 *   java -cp /tmp/backend:json.jar backend.EventBackend stubs/data/event.json 18089
 * or from code: EventBackend backend = EventBackend.start(new File("stubs/data/event.json"), 18089);
 * and backend.stop() when done (port 0 picks a free port, see port()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class EventBackend {

    /**
     * Locale.US keeps month names and AM/PM markers in English whatever the server's default
     * locale; TIME gives, for example, "02:30 PM".
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
    /**
     * The group name byIndustry uses for attendees with an empty industry.
     */
    private static final String NO_INDUSTRY = "(No Industry Specified)";
    /**
     * Fields copied into speaker, attendee, sponsor and exhibitor replies, all as strings through
     * pickOne.
     */
    private static final String[] SPEAKER = {"firstname", "lastname", "title", "organization", "image_url",
        "facebook_url", "twitter_url", "linkedin_url", "description", "phone", "email"};
    private static final String[] ATTENDEE = {"firstname", "lastname", "title", "company", "industry",
        "twitter", "linkedin", "email", "phone"};
    private static final String[] SPONSOR = {"name", "company_image", "pdf_image", "pdf_url", "phone",
        "website", "description"};

    /**
     * Absolute, and read again on every request through load.
     */
    private final Path dataFile;
    /**
     * Normalized so that serveFile's prefix checks compare like with like.
     */
    private final Path filesDir;
    private final HttpServer server;

    private EventBackend(File dataFile, int port) throws IOException {
        this.dataFile = dataFile.getAbsoluteFile().toPath();
        this.filesDir = this.dataFile.getParent().resolve("files").normalize();
        // Bound to the loopback address only; a backlog of 0 lets the system choose. The server
        // does not serve until start calls server.start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // One context for "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
    }

    /** Reads the data file (to fail early on a broken one) and starts serving on 127.0.0.1:port. */
    public static EventBackend start(File dataFile, int port) throws IOException {
        EventBackend backend = new EventBackend(dataFile, port);
        try {
            // The parsed data is thrown away; this only makes a broken file fail here instead of
            // on the first request.
            backend.load();
        } catch (Exception e) {
            throw new IOException("Cannot read event data " + dataFile + ": " + e.getMessage(), e);
        }
        backend.server.start();
        return backend;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /** The bound port, useful after starting on port 0. */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java backend.EventBackend <event.json> [port, default 18089]");
            System.exit(2);
        }
        // Port 18089 when no second argument is given.
        EventBackend backend = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18089);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + backend.port() + "/");
    }

    private JSONObject load() throws Exception {
        // Parsed in full on each call; any JSON error is thrown to the caller.
        return new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            // The body is read whole before routing; only the search route uses it.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (path.equals("/attendees/search") && !exchange.getRequestMethod().equals("POST")) {
                sendJson(exchange, 405, message("Use POST for " + path));
            } else {
                // The data is reloaded for each request, and the leading slash is dropped, so
                // "/events/upcoming" routes as "events/upcoming"; a null reply becomes a 404 with
                // a message.
                JSONObject reply = reply(path.substring(1), body, load(), base);
                sendJson(exchange, reply == null ? 404 : 200, reply == null ? message("Not found: " + path) : reply);
            }
        } catch (Exception e) {
            // Any exception, including a missing required field, becomes a 500 whose message
            // JSONObject.quote escapes.
            sendJson(exchange, 500, "{\"message\": " + JSONObject.quote("Server error: " + e) + "}");
        } finally {
            exchange.close();
        }
    }

    private JSONObject reply(String route, String body, JSONObject data, String base) throws Exception {
        switch (route) {
            case "events/upcoming": return events(data, base, true);
            case "events/earlier": return events(data, base, false);
            case "speakers": return speakers(data, base);
            // A null speaker id returns every presentation.
            case "presentations": return result(presentations(data, base, null));
            case "resources": return result(pick(list(data, "resources"), base, "title", "pdf_url"));
            case "attendees": return attendees(data, base, "", List.of(), List.of());
            case "attendees/by-industry": return byIndustry(data, base);
            case "industries": return industries(data);
            case "attendees/search": return search(data, base, body);
            // The result is the bare string, not an object.
            case "linkedin": return result(str(data, "linkedin_url"));
            case "social-settings": return socialSettings(data);
            case "live-updates": return liveUpdates(data, base);
            case "exhibitors": return resultOr(pick(list(data, "exhibitors"), base, SPONSOR), "No exhibitors yet.");
            case "sponsors": return sponsors(data, base);
            case "faq": return faq(data, base);
            case "surveys": return result(pick(list(data, "surveys"), base, "survey_title", "survey_url"));
            case "app-sponsor": return appSponsor(data, base);
            // Any other route starting with "agenda/" goes to agenda; everything else is a 404.
            default: return route.startsWith("agenda/") ? agenda(data, route.substring("agenda/".length())) : null;
        }
    }

    /**
     * agenda/{zone}/{track}: zone is the phone's short zone name ("EST", "GMT+05:30"), track is
     * "complete" or a key of the data's "tracks". Each session becomes the array AgendaAdapter
     * reads, under its start date in that zone, sorted by start.
     */
    private JSONObject agenda(JSONObject data, String rest) throws Exception {
        // Splits at the last slash, so "America/New_York/complete" gives the zone
        // "America/New_York" and the track "complete".
        int slash = rest.lastIndexOf('/');
        String track = rest.substring(slash + 1);
        JSONObject tracks = data.optJSONObject("tracks");
        boolean complete = track.equals("complete");
        // No slash, or a track that is neither "complete" nor a key of "tracks", gives null and so
        // a 404.
        if (slash < 0 || !complete && (tracks == null || !tracks.has(track))) {
            return null;
        }
        // TimeZone.getTimeZone falls back to GMT for an id it does not know, so an unknown zone
        // never fails here.
        ZoneId zone = TimeZone.getTimeZone(rest.substring(0, slash)).toZoneId();
        // getString throws when "time_zone" is missing, which handle turns into a 500.
        ZoneId venue = ZoneId.of(data.getString("time_zone"));
        LocalDate today = LocalDate.now();
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray sessions = list(data, "sessions");
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject session = sessions.getJSONObject(i);
            // The route names a key, but sessions list the key's value. With "tracks": {"policy":
            // "Policy Track"}, "agenda/EST/policy" keeps sessions whose tracks contain "Policy
            // Track". For "complete" the check short-circuits, so "tracks" may be absent.
            if (complete || strings(session, "tracks").contains(tracks.getString(track))) {
                chosen.add(session);
            }
        }
        if (chosen.isEmpty()) {
            // With no sessions the result is an empty array, not an object.
            return result(new JSONArray());
        }
        // Sorting by start instant keeps each date's entries in start order, because addTo
        // appends.
        chosen.sort(Comparator.comparing(session -> at(today, session, "start", venue)));
        JSONObject byDate = new JSONObject();
        for (JSONObject session : chosen) {
            ZonedDateTime start = at(today, session, "start", venue);
            ZonedDateTime end = at(today, session, "end", venue);
            // An end before the start means the session runs past midnight: 23:00 to 01:00 ends on
            // the next day. Both ends move to the phone's zone, and grouping by the converted
            // start can move a session to a neighbouring date.
            end = (end.isBefore(start) ? end.plusDays(1) : end).withZoneSameInstant(zone);
            start = start.withZoneSameInstant(zone);
            // The array order is fixed: id, title, content, date, start time, end time, author,
            // tracks, start and end date-times, description.
            addTo(byDate, DATE.format(start), new JSONArray().put(str(session, "id")).put(str(session, "title"))
                .put(str(session, "content")).put(DATE.format(start)).put(TIME.format(start))
                .put(TIME.format(end)).put(str(session, "author")).put(new JSONArray(strings(session, "tracks")))
                .put(DATE_TIME.format(start)).put(DATE_TIME.format(end)).put(str(session, "description")));
        }
        return result(byDate);
    }

    /** A session's "start" or "end" local time on its day, in the venue's zone. */
    private static ZonedDateTime at(LocalDate today, JSONObject session, String field, ZoneId venue) {
        // A missing "day" counts as today. A missing time becomes "", which LocalTime.parse
        // rejects, so the request fails with a 500; times must be ISO, such as "09:30".
        LocalDate day = today.plusDays(session.optInt("day"));
        return ZonedDateTime.of(day, LocalTime.parse(session.optString(field)), venue);
    }

    /** Events starting after today (upcoming) or not (earlier), grouped under "MMMM yyyy". */
    private JSONObject events(JSONObject data, String base, boolean upcoming) throws Exception {
        LocalDate today = LocalDate.now();
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray events = list(data, "events");
        for (int i = 0; i < events.length(); i++) {
            // Only day > 0 counts as upcoming, so today's events (day 0) appear with the earlier
            // ones.
            if ((events.getJSONObject(i).optInt("day") > 0) == upcoming) {
                chosen.add(events.getJSONObject(i));
            }
        }
        // Sorting by offset before grouping keeps both the month keys' first use and each month's
        // events in date order.
        chosen.sort(Comparator.comparingInt(event -> event.optInt("day")));
        JSONObject byMonth = new JSONObject();
        for (JSONObject event : chosen) {
            LocalDate start = today.plusDays(event.optInt("day"));
            // Without end_day the event ends on its start day.
            LocalDate end = today.plusDays(event.optInt("end_day", event.optInt("day")));
            addTo(byMonth, MONTH.format(start), pickOne(event, base, "title", "address", "description",
                "description_non_html").put("start_date", DATE.format(start)).put("end_date", DATE.format(end)));
        }
        // An empty group set gives a message and no result, with different text for each list.
        if (byMonth.length() == 0) {
            return message(upcoming ? "No upcoming events - please check back soon!" : "No earlier events found.");
        }
        return result(byMonth);
    }

    private JSONObject speakers(JSONObject data, String base) throws Exception {
        JSONArray speakers = list(data, "speakers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < speakers.length(); i++) {
            JSONObject speaker = speakers.getJSONObject(i);
            // str turns a numeric id into text, so a speaker id 3 matches a presentation whose
            // "speaker" is "3".
            JSONArray presentations = presentations(data, base, str(speaker, "id"));
            out.put(pickOne(speaker, base, SPEAKER).put("presentations", presentations));
        }
        return result(out);
    }

    /** All presentations, or those whose "speaker" is the given speaker id. */
    private JSONArray presentations(JSONObject data, String base, String speakerId) throws Exception {
        JSONArray presentations = list(data, "presentations");
        JSONArray out = new JSONArray();
        for (int i = 0; i < presentations.length(); i++) {
            JSONObject presentation = presentations.getJSONObject(i);
            if (speakerId == null || speakerId.equals(str(presentation, "speaker"))) {
                out.put(pickOne(presentation, base, "presentation_title", "presentation_url"));
            }
        }
        return out;
    }

    /**
     * Attendees whose first or last name, company or title contains the lower-case term (all, when
     * it is empty) and, when industries or tags are chosen, who have one of them (ignoring case).
     */
    private JSONObject attendees(JSONObject data, String base, String term, List<String> industries,
                                 List<String> tags) throws Exception {
        JSONArray attendees = list(data, "attendees");
        JSONArray out = new JSONArray();
        for (int i = 0; i < attendees.length(); i++) {
            JSONObject attendee = attendees.getJSONObject(i);
            boolean termMatches = false;
            for (String field : new String[] {"firstname", "lastname", "company", "title"}) {
                // Field values are lowered here; the term must already be lower case, as search
                // lowers it.
                termMatches |= lower(str(attendee, field)).contains(term);
            }
            // && binds tighter than ||: everyone passes when neither filter is set, otherwise a
            // matching industry or any matching tag is enough.
            boolean chosenMatches = industries.isEmpty() && tags.isEmpty()
                || anyEqualIgnoringCase(industries, List.of(str(attendee, "industry")))
                || anyEqualIgnoringCase(tags, strings(attendee, "tags"));
            if (termMatches && chosenMatches) {
                out.put(attendee(attendee, base));
            }
        }
        return resultOr(out, "No attendees found.");
    }

    /** Form body of URL-encoded key=value pairs joined by "&&" (a single "&" works too). */
    private JSONObject search(JSONObject data, String base, String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        // "&&" leaves empty pieces, which the eq > 0 test drops together with pieces lacking a
        // key; "search_term=an&&tags=Press" yields two pairs.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // A repeated key keeps its last value; URLDecoder also turns "+" into a space.
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        // Industries and tags arrive comma-separated; an absent field gives an empty list, which
        // means no filter.
        return attendees(data, base, lower(form.getOrDefault("search_term", "").trim()),
            split(form.get("industries")), split(form.get("tags")));
    }

    /** Groups sorted by industry; attendees without one go under "(No Industry Specified)". */
    private JSONObject byIndustry(JSONObject data, String base) throws Exception {
        // TreeMap orders names by char code, so upper case sorts before lower case, and "(No
        // Industry Specified)" starts with '(' and comes before any name beginning with a letter
        // or digit.
        Map<String, JSONArray> groups = new TreeMap<>();
        JSONArray attendees = list(data, "attendees");
        for (int i = 0; i < attendees.length(); i++) {
            JSONObject attendee = attendees.getJSONObject(i);
            String industry = str(attendee, "industry").isEmpty() ? NO_INDUSTRY : str(attendee, "industry");
            groups.computeIfAbsent(industry, name -> new JSONArray()).put(attendee(attendee, base));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            out.put(new JSONObject().put("industry", group.getKey()).put("members", group.getValue()));
        }
        return result(out);
    }

    private JSONObject industries(JSONObject data) throws Exception {
        JSONArray attendees = list(data, "attendees");
        if (attendees.length() == 0) {
            // Unlike most routes, this one answers with a message when there are no attendees at
            // all.
            return message("No attendees are currently present - please check back soon!");
        }
        // TreeSets sort the names and drop duplicates; the empty industry of attendees without one
        // is removed afterwards.
        Set<String> industries = new TreeSet<>();
        Set<String> tags = new TreeSet<>();
        for (int i = 0; i < attendees.length(); i++) {
            industries.add(str(attendees.getJSONObject(i), "industry"));
            tags.addAll(strings(attendees.getJSONObject(i), "tags"));
        }
        industries.remove("");
        return result(new JSONObject().put("industries", new JSONArray(industries))
            .put("tags", new JSONArray(tags)));
    }

    /** [setting id, hashtag, extra, live update hashtag]; the app reads entries 0, 1 and 3. */
    private JSONObject socialSettings(JSONObject data) throws Exception {
        JSONObject settings = data.optJSONObject("social_settings");
        if (settings == null) {
            // The result is an empty string, not an array, when the data has no settings.
            return result("");
        }
        return result(new JSONArray(List.of(str(settings, "setting_id"), str(settings, "hashtag"),
            str(settings, "extra"), str(settings, "live_update_hash"))));
    }

    private JSONObject liveUpdates(JSONObject data, String base) throws Exception {
        JSONObject live = data.optJSONObject("live_update");
        // A missing or empty "liveupdate" gives an empty result object.
        if (live == null || str(live, "liveupdate").isEmpty()) {
            return result(new JSONObject());
        }
        return result(pickOne(live, base, "bannerurl", "banner_externalurl", "liveupdate"));
    }

    /** One {"<level name>": [sponsor, ...]} object per level, in the data's order. */
    private JSONObject sponsors(JSONObject data, String base) throws Exception {
        JSONArray levels = list(data, "sponsor_levels");
        JSONArray out = new JSONArray();
        int count = 0;
        for (int i = 0; i < levels.length(); i++) {
            JSONArray sponsors = pick(list(levels.getJSONObject(i), "sponsors"), base, SPONSOR);
            // getString throws on a level without a name, giving a 500. Wrapping each level in its
            // own object keeps the levels in array order.
            out.put(new JSONObject().put(levels.getJSONObject(i).getString("level"), sponsors));
            count += sponsors.length();
        }
        // When every level is empty, or there are no levels, the reply carries both an empty
        // result and a message.
        return count == 0 ? result(new JSONArray()).put("message", "No sponsors are listed yet.") : result(out);
    }

    /** faq_description stays JSON null when the data has none: the app then opens faq_url. */
    private JSONObject faq(JSONObject data, String base) throws Exception {
        JSONArray faq = list(data, "faq");
        JSONArray out = pick(faq, base, "title", "faq_description", "faq_url");
        for (int i = 0; i < faq.length(); i++) {
            // isNull is true for a missing or null value; pickOne has already stored "" there, so
            // it is replaced with JSON null.
            if (faq.getJSONObject(i).isNull("faq_description")) {
                out.getJSONObject(i).put("faq_description", JSONObject.NULL);
            }
        }
        return result(out);
    }

    private JSONObject appSponsor(JSONObject data, String base) throws Exception {
        JSONObject sponsor = data.optJSONObject("app_sponsor");
        if (sponsor == null) {
            return result(new JSONArray());
        }
        return result(pickOne(sponsor, base, "sponsor_name", "phone", "website", "logo", "pdf_thumb_url",
            "pdf_url", "additional_info"));
    }

    private static JSONObject attendee(JSONObject attendee, String base) throws Exception {
        // Tags go out as one ", "-joined string, whether stored as an array or as text.
        return pickOne(attendee, base, ATTENDEE).put("tags", String.join(", ", strings(attendee, "tags")));
    }

    private static JSONArray pick(JSONArray entries, String base, String... fields) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            out.put(pickOne(entries.getJSONObject(i), base, fields));
        }
        return out;
    }

    /** The named fields as strings (missing or null ones as ""), with file names as absolute URLs. */
    private static JSONObject pickOne(JSONObject entry, String base, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            String value = str(entry, field);
            out.put(field, value.startsWith("files/") ? base + value : value);
        }
        return out;
    }

    private void serveFile(HttpExchange exchange, String name) throws Exception {
        // normalize folds away ".." segments before the prefix check, so "../event.json" resolves
        // outside filesDir and gets a 403.
        Path file = filesDir.resolve(name).normalize();
        String lower = lower(name);
        if (!file.startsWith(filesDir)) {
            sendJson(exchange, 403, message("Outside the data folder: " + name));
        } else if (!Files.isRegularFile(file) || !file.toRealPath().startsWith(filesDir.toRealPath())) {
            sendJson(exchange, 404, message("No such file: " + name));
        } else {
            // The type comes from the lower-cased extension, with ".jpg" and ".jpeg" both as JPEG
            // and anything else as octet-stream.
            send(exchange, 200, lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".png") ? "image/png"
                : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        // ASCII only (others as \\u escapes) since the app decodes replies as ISO-8859-1
        StringBuilder json = new StringBuilder();
        for (char c : reply.toString().toCharArray()) {
            json.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject result(Object value) throws Exception {
        return new JSONObject().put("result", value);
    }

    private static JSONObject message(String text) throws Exception {
        return new JSONObject().put("message", text);
    }

    /** {"result": list}, or {"message": text} when the list is empty. */
    private static JSONObject resultOr(JSONArray list, String text) throws Exception {
        return list.length() == 0 ? message(text) : result(list);
    }

    private static void addTo(JSONObject groups, String key, Object item) throws Exception {
        // Creates a key's array on first use; later items are appended in call order.
        if (!groups.has(key)) {
            groups.put(key, new JSONArray());
        }
        groups.getJSONArray(key).put(item);
    }

    private static boolean anyEqualIgnoringCase(List<String> chosen, List<String> values) {
        // An empty chosen list gives false, which is why attendees checks for no filters
        // separately.
        return chosen.stream().anyMatch(wanted -> values.stream().anyMatch(wanted::equalsIgnoreCase));
    }

    /** A field kept in the data as a JSON array of strings or as a comma-separated string. */
    private static List<String> strings(JSONObject object, String name) {
        JSONArray array = object.optJSONArray(name);
        // An array value is read entry by entry; anything else goes through str and split, so
        // "Press, Policy" gives [Press, Policy].
        List<String> out = array == null ? split(str(object, name)) : new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    /** Trimmed, non-empty entries of a comma-separated value. */
    private static List<String> split(String value) {
        // " a, ,b " gives [a, b]; null gives an empty list.
        return Arrays.stream((value == null ? "" : value).split(",")).map(String::trim)
            .filter(part -> !part.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
    }

    private static String str(JSONObject object, String name) {
        // Missing and null fields both give ""; numbers and booleans become their text, so 3 gives
        // "3".
        return object.isNull(name) ? "" : String.valueOf(object.opt(name));
    }

    private static JSONArray list(JSONObject object, String name) {
        // A missing or non-array field gives an empty array, so routes over absent lists return
        // empty results instead of failing.
        return object.optJSONArray(name) != null ? object.optJSONArray(name) : new JSONArray();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String lower(String text) {
        // Locale.ROOT keeps lower-casing independent of the server's locale, where Turkish rules
        // would map "I" to a dotless i.
        return text.toLowerCase(Locale.ROOT);
    }
}
