/*
 * Stands in for the app's server (the API that com.sellalin.nestleapp.api.ApiInteface describes):
 * a small HTTP server on loopback. It checks logins against the users it keeps (seeded from
 * stubs/data/users.json), issues a token per login and checks the Bearer token on every other call,
 * stores every posted report and uploaded file, and serves them back where the app reads them
 * (journey plan visits, task statuses, comments, sales factory and sales itinerary histories and
 * details, the itinerary PDF, uploaded photos). Journey plans, stores, tasks, dropdowns and the
 * fraud-package list come from the JSON files in stubs/data (or the directory named by the system
 * property hitrax.stubs.data).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ApiServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    // Everything below is the server's state; guarded by this.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, JsonObject> visits = new HashMap<>();
    private int nextId = 1;

    private ApiServer(Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        routes();
        reset();
    }

    /* ================= the API for tests and the start launcher ================= */

    /** Starts a server on 127.0.0.1 and a free port, with the data files' users and no posts. */
    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer(dataDir());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    /** stubs/data: the setting hitrax.stubs.data, else under the working directory or above this class's location. */
    private static Path dataDir() {
        String setting = System.getProperty("hitrax.stubs.data");
        if (setting != null) return Paths.get(setting);
        Path here = Paths.get("stubs", "data");
        if (Files.isDirectory(here)) return here;
        try {
            for (Path p = Paths.get(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve(here))) return p.resolve(here);
            }
        } catch (Exception e) {
            // no code source location: keep the working-directory path
        }
        return here;
    }

    /** The base URL, e.g. "http://127.0.0.1:41234/" (the value of hitrax.api.url). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Every body posted to one call, in order, named as the ApiInteface method (e.g. "postRoot",
     * "postCheckIn", "postEventPhoto"). Path parameters are added to the body under their names;
     * an upload is recorded as {fileUrl, contentType, size}.
     */
    public synchronized List<JsonObject> posted(String call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : posts.getOrDefault(call, Collections.emptyList())) {
            JsonObject copy = o.deepCopy();
            for (String key : o.keySet()) if (key.startsWith("_")) copy.remove(key);
            list.add(copy);
        }
        return list;
    }

    /** Every uploaded file by the URL the server handed out for it, in order. */
    public synchronized Map<String, byte[]> uploads() {
        Map<String, byte[]> copy = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) copy.put(url() + e.getKey(), e.getValue().clone());
        return copy;
    }

    /** A token for a signed-in user, as a login would issue it (for tests that start signed in). */
    public synchronized String login(String username) {
        JsonObject user = userByName(username);
        if (user == null) throw new IllegalArgumentException("no user " + username);
        return issueToken(user);
    }

    /** Back to the data files' state: seeded users, no tokens, posts, files or visits. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        posts.clear();
        files.clear();
        fileTypes.clear();
        visits.clear();
        nextId = 1;
        for (JsonElement u : read("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(str(user, "uid"), user);
        }
    }

    /* ================= HTTP plumbing ================= */

    private interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final String call;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, String call, boolean auth, Handler handler) {
            this.method = method;
            this.call = call;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    private static final class Req {
        String call;
        String contentType;
        byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject user;

        /** The body as a JSON object: a JSON body, or a multipart form's fields (files become their URLs). */
        JsonObject json;
    }

    private static final class Reply {
        final int code;
        final byte[] bytes;
        final String type;

        Reply(int code, byte[] bytes, String type) {
            this.code = code;
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply ok(JsonElement body) {
        return json(200, body);
    }

    /** An error reply with the keys the app reads from error bodies ("message", and "error"). */
    private static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        o.addProperty("error", message);
        return json(code, o);
    }

    private void route(String method, String path, String call, boolean auth, Handler handler) {
        routes.add(new Route(method, path, call, auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        Req req = new Req();
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches() || !r.method.equals(method)) continue;
            req.call = r.call;
            for (int i = 0; i < r.names.size(); i++) {
                req.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            if (r.auth) {
                synchronized (this) {
                    req.user = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                }
                if (req.user == null) return error(401, "Unauthenticated.");
            }
            if (req.body.length > 0 && method.equals("POST") && !isUpload(r.call)) {
                try {
                    req.json = parseBody(req);
                } catch (JsonParseException e) {
                    return error(400, "Body tidak terbaca: " + e.getMessage());
                }
            }
            if (req.json == null) req.json = new JsonObject();
            return r.handler.handle(req);
        }
        return error(404, "Not found: " + method + " /" + path);
    }

    private static boolean isUpload(String call) {
        return call.equals("postEventPhoto") || call.equals("postEventFile");
    }

    private JsonObject parseBody(Req req) {
        String boundary = Multipart.boundary(req.contentType);
        if (boundary == null) {
            JsonElement e = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
            JsonObject wrap = new JsonObject();
            wrap.add("body", e);
            return wrap;
        }
        JsonObject form = new JsonObject();
        for (Multipart.Part part : Multipart.parse(req.body, boundary)) {
            if (part.name == null) continue;
            if (part.filename != null) {
                form.addProperty(part.name, storeFile(part.filename, part.contentType, part.data));
            } else {
                form.addProperty(part.name, part.text());
            }
        }
        return form;
    }

    /** The user whose token the header carries ("Bearer <token>"), or null. */
    private JsonObject bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String uid = tokens.get(header.substring(7).trim());
        return uid == null ? null : users.get(uid);
    }

    /* ================= state helpers ================= */

    private String issueToken(JsonObject user) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), str(user, "uid"));
        return token.toString();
    }

    private JsonObject userByName(String username) {
        for (JsonObject u : users.values()) {
            if (str(u, "username").equalsIgnoreCase(username == null ? "" : username.trim())) return u;
        }
        return null;
    }

    /**
     * Keeps a posted body under its call, with the path parameters added and the server's own
     * bookkeeping (_id, _uid of the poster, _time), which posted() leaves out.
     */
    private synchronized JsonObject record(Req req) {
        JsonObject o = req.json.deepCopy();
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (!o.has(p.getKey())) o.addProperty(p.getKey(), p.getValue());
        }
        o.addProperty("_id", nextId++);
        o.addProperty("_uid", req.user == null ? "" : str(req.user, "uid"));
        o.addProperty("_time", now());
        posts.computeIfAbsent(req.call, k -> new ArrayList<>()).add(o);
        return o;
    }

    private synchronized List<JsonObject> kept(String call) {
        return new ArrayList<>(posts.getOrDefault(call, Collections.emptyList()));
    }

    private synchronized String storeFile(String name, String type, byte[] bytes) {
        String safe = (name == null ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "files/" + (nextId++) + "-" + safe;
        files.put(key, bytes);
        fileTypes.put(key, type == null ? "application/octet-stream" : type);
        return url() + key;
    }

    /* ================= data files ================= */

    /** A data file of stubs/data, parsed (also read by the phone's geocoder in the tests). */
    public JsonElement read(String name) {
        try (Reader r = Files.newBufferedReader(data.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + data.resolve(name), e);
        }
    }

    /* ================= small JSON helpers ================= */

    private static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /* ================= the calls ================= */

    private void routes() {
        // account
        route("POST", "api/auth/token", "generateToken", false, this::generateToken);
        route("POST", "api/auth/reset-password", "resetPasswordRequest", true, this::resetPassword);

        // device checks: the fraud list, and the logs of refused devices and apps
        route("GET", "api/fraud/packages", "getFraudPackage", false,
                r -> ok(obj("data", read("fraud-packages.json"))));
        route("POST", "api/fraud/report", "reportMaliciousPackages", false, this::fraudReport);
        route("POST", "api/log/root", "postRoot", false, this::deviceLog);
        route("POST", "api/log/fake-gps", "postFakeGPS", false, this::deviceLog);

        // files: uploads, the uploaded files, plain images named in the data files, itinerary PDFs
        route("POST", "api/event/photo", "postEventPhoto", true, this::upload);
        route("POST", "api/event/file", "postEventFile", true, this::upload);
        route("GET", "files/{name}", "file", false, this::file);
        route("GET", "images/{name}", "image", false, this::image);
        route("GET", "documents/sales-itinerary-{id}.pdf", "downloadFile", false, this::itineraryPdf);

        // home screen
        route("GET", "api/dashboard", "getDashboard", true, this::dashboard);

        // visits
        route("POST", "api/attendance", "postAttendance", true, this::attendance);
        route("GET", "api/journey-plan", "getJourneyPlan", true, this::journeyPlan);
        route("GET", "api/journey-plan/{journeyPlanId}/tasks", "getTaskList", true, this::taskList);
        route("POST", "api/journey-plan/{journeyPlanId}/check-in", "postCheckIn", true, this::checkIn);
        route("POST", "api/journey-plan/{journeyPlanId}/check-out-time", "postCheckOutTime", true, this::checkOutTime);
        route("POST", "api/journey-plan/{journeyPlanId}/check-out", "postCheckOut", true, this::checkOut);

        // store task reports: each is kept, answered with status "ok", and marks its task done
        String[][] reports = {
                {"store-survey", "postStoreSurveyTask"},
                {"store-survey-complex", "postStoreSurveyComplexTask"},
                {"survey-chiller", "postSurveyChiller"},
                {"stock-check", "postStockCheck"},
                {"price-check", "postPriceCheck"},
                {"buy-sell-price-check", "postBuySellPriceCheck"},
                {"investment", "postCheckInvestmentTask"},
                {"osf-check", "postOSFCheck"},
                {"freshness-check", "postFreshnessCheck"},
                {"promo-check", "postPromoCheck"},
                {"back-to-store", "postBackToStore"},
                {"competitor-activity", "postCOmpetitorActivityCheck"},
                {"free-additional-display", "postFreeAdditionalDisplay"},
                {"rack-capture", "postRackCaptureTask"},
                {"spot-check", "postSpotCheckTask"},
                {"sku-check", "postSkuCheckTask"},
                {"store-issue", "postStoreIssueCheck"},
                {"store-profile", "postStoreProfileTask"},
                {"meeting-minutes", "postMeetingMinutesTask"},
                {"meeting-minutes/detail", "postMeetingMinutesDetail"},
                {"sales-itinerary", "postSalesItineraryTask"},
        };
        for (String[] report : reports) route("POST", "api/tasks/" + report[0], report[1], true, this::taskReport);

        // activities outside a visit
        route("GET", "api/activation/dropdowns", "getDropdownActivation", true, r -> ok(dropdowns("activation")));
        route("POST", "api/activation", "postActivation", true, this::saved);
        route("POST", "api/stores/search", "postStoreList", true, this::storeSearch);
        route("GET", "api/initiative/dropdowns", "getDropdownInitiative", true, r -> ok(dropdowns("initiative")));
        route("POST", "api/initiative", "postInitiative", true, this::saved);
        route("GET", "api/meeting-minutes/dropdowns", "getDropdownMeetingMinutes", true, r -> ok(dropdowns("meetingMinutes")));
        route("POST", "api/meeting-minutes", "postMeetingMinutesout", true, this::saved);
        route("GET", "api/store-comments", "getstoreComment", true, this::comments);
        route("POST", "api/store-comments", "postStoreComment", true, this::saved);

        // sales factory and sales itinerary
        route("GET", "api/sales-factory/dropdowns", "getDropDownSalesFactory", true, r -> ok(dropdowns("salesFactory")));
        route("POST", "api/sales-factory", "postSalesFactory", true, this::saved);
        route("GET", "api/sales-factory", "getSalesFactoryHistory", true, this::salesFactoryHistory);
        route("GET", "api/sales-factory/{id}", "getSalesFactoryDetail", true, this::salesFactoryDetail);
        route("GET", "api/sales-itinerary", "getSalesItineraiesHistory", true, this::itineraryHistory);
        route("GET", "api/sales-itinerary/{taskId}", "getSalesItineraryDetail", true, this::itineraryDetail);
    }

    /* ---------- account ---------- */

    private Reply generateToken(Req r) {
        record(r);
        synchronized (this) {
            JsonObject user = userByName(str(r.json, "id"));
            if (user == null || !str(user, "password").equals(str(r.json, "password"))) {
                return error(401, "Username atau password salah.");
            }
            return ok(obj("token", issueToken(user), "uid", str(user, "uid"), "name", str(user, "name"),
                    "role", str(user, "role"), "avatar", absolute(user.get("avatar"))));
        }
    }

    private Reply resetPassword(Req r) {
        record(r);
        String current = str(r.json, "current_password");
        String next = str(r.json, "new_password");
        String confirm = str(r.json, "new_password_confirmation");
        JsonObject errors = new JsonObject();
        synchronized (this) {
            if (!str(r.user, "password").equals(current)) fieldError(errors, "current_password", "Password lama salah.");
            if (next.length() < 8) fieldError(errors, "new_password", "Password baru minimal 8 karakter.");
            if (next.equals(current)) fieldError(errors, "new_password", "Password baru harus berbeda dari password lama.");
            if (!next.equals(confirm)) fieldError(errors, "new_password_confirmation", "Konfirmasi password tidak sama.");
            if (errors.size() > 0) {
                JsonObject body = obj("status", "error", "message", "Password gagal diubah.");
                body.add("errors", errors);
                return json(422, body);
            }
            r.user.addProperty("password", next);
        }
        return ok(obj("status", "ok", "message", "Password berhasil diubah."));
    }

    private static void fieldError(JsonObject errors, String field, String message) {
        if (!errors.has(field)) errors.add(field, new JsonArray());
        errors.getAsJsonArray(field).add(message);
    }

    /* ---------- device checks ---------- */

    private Reply fraudReport(Req r) {
        record(r);
        String packages = str(r.json, "packageName");
        int count = packages.isEmpty() ? 0 : packages.split(",").length;
        return ok(obj("status", "ok", "message", "Laporan " + count + " aplikasi diterima untuk ditinjau."));
    }

    private Reply deviceLog(Req r) {
        JsonObject kept = record(r);
        return ok(obj("status", "ok", "message", "Log " + str(kept, "type") + " tercatat.", "id", kept.get("_id")));
    }

    /* ---------- files ---------- */

    private Reply upload(Req r) {
        String type = r.contentType == null ? "application/octet-stream" : r.contentType;
        String fileUrl = null;
        String boundary = Multipart.boundary(type);
        if (boundary != null) {
            for (Multipart.Part part : Multipart.parse(r.body, boundary)) {
                if (part.filename == null && part.contentType == null) continue;
                fileUrl = storeFile(part.filename != null ? part.filename : part.name + extension(part.contentType),
                        part.contentType, part.data);
                type = part.contentType;
                r.json = obj("fileUrl", fileUrl, "contentType", type, "size", part.data.length);
                break;
            }
            if (fileUrl == null) return error(400, "Tidak ada file yang dikirim.");
        } else {
            if (r.body.length == 0) return error(400, "Tidak ada file yang dikirim.");
            String base = r.call.equals("postEventPhoto") ? "photo" : "file";
            fileUrl = storeFile(base + extension(type), type, r.body);
            r.json = obj("fileUrl", fileUrl, "contentType", type, "size", r.body.length);
        }
        record(r);
        return ok(obj("status", "ok", "fileUrl", fileUrl));
    }

    private static String extension(String type) {
        if (type == null) return "";
        String t = type.toLowerCase(Locale.ROOT);
        if (t.startsWith("image/jpeg") || t.startsWith("image/jpg")) return ".jpg";
        if (t.startsWith("image/png")) return ".png";
        if (t.startsWith("application/pdf")) return ".pdf";
        return "";
    }

    private synchronized Reply file(Req r) {
        String key = "files/" + r.params.get("name");
        byte[] bytes = files.get(key);
        if (bytes == null) return error(404, "File tidak ditemukan.");
        return new Reply(200, bytes, fileTypes.get(key));
    }

    /** A plain PNG for an image the data files name: one solid colour taken from its name. */
    private Reply image(Req r) throws IOException {
        String name = r.params.get("name");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    /** Data-file values naming "images/..." become URLs on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), absolute(x.getValue()));
            return o;
        }
        return e;
    }

    /* ---------- visits ---------- */

    private Reply attendance(Req r) {
        String uid = str(r.user, "uid");
        synchronized (this) {
            JsonObject earlier = attendanceToday(uid);
            if (earlier != null) {
                return error(400, "Anda sudah absen hari ini (" + str(earlier, "status") + ", " + str(earlier, "_time") + ").");
            }
            if (str(r.json, "status").isEmpty()) return error(400, "Status absensi wajib diisi.");
            JsonObject kept = record(r);
            return ok(obj("status", "ok", "success", "Absensi " + str(kept, "status") + " tercatat pada " + str(kept, "_time") + "."));
        }
    }

    private synchronized JsonObject attendanceToday(String uid) {
        for (JsonObject a : kept("postAttendance")) {
            if (str(a, "_uid").equals(uid) && str(a, "_time").startsWith(today())) return a;
        }
        return null;
    }

    /** The user's journey plans (journeys.json) joined with their stores (stores.json). */
    private List<JsonObject> plansOf(String uid) {
        List<JsonObject> plans = new ArrayList<>();
        JsonObject stores = new JsonObject();
        for (JsonElement s : read("stores.json").getAsJsonArray()) stores.add(str(s.getAsJsonObject(), "storeId"), s);
        for (JsonElement p : read("journeys.json").getAsJsonObject().getAsJsonArray("plans")) {
            JsonObject plan = p.getAsJsonObject();
            if (!str(plan, "uid").equals(uid)) continue;
            JsonObject copy = plan.deepCopy();
            copy.add("store", stores.get(str(plan, "storeId")));
            plans.add(copy);
        }
        return plans;
    }

    private JsonObject planOf(Req r) {
        for (JsonObject plan : plansOf(str(r.user, "uid"))) {
            if (str(plan, "journeyPlanId").equals(r.params.get("journeyPlanId"))) return plan;
        }
        return null;
    }

    private Reply journeyPlan(Req r) {
        JsonArray journeys = new JsonArray();
        synchronized (this) {
            for (JsonObject plan : plansOf(str(r.user, "uid"))) {
                JsonObject visit = visits.get(str(plan, "journeyPlanId"));
                String checkIn = visit == null ? "0" : str(visit, "checkIn");
                String checkOut = visit == null || str(visit, "checkOut").isEmpty() ? "0" : str(visit, "checkOut");
                journeys.add(obj("journeyPlanId", str(plan, "journeyPlanId"), "storeId", str(plan, "storeId"),
                        "store", absolute(plan.get("store")),
                        "status", visit == null ? "undone" : "done",
                        "checkIn", checkIn, "checkOut", checkOut));
            }
            return ok(obj("attendanceStatus", attendanceToday(str(r.user, "uid")) != null, "journeys", journeys));
        }
    }

    private Reply checkIn(Req r) {
        JsonObject plan = planOf(r);
        if (plan == null) return error(400, "Journey plan " + r.params.get("journeyPlanId") + " tidak ditemukan.");
        synchronized (this) {
            JsonObject visit = visits.get(str(plan, "journeyPlanId"));
            if (visit != null && str(visit, "checkOut").isEmpty()) {
                return error(400, "Anda sudah check in di " + str(plan.getAsJsonObject("store"), "name") + " pada " + str(visit, "checkIn") + ".");
            }
            JsonObject kept = record(r);
            visits.put(str(plan, "journeyPlanId"), obj("checkIn", str(kept, "_time"), "checkOut", ""));
            return ok(obj("status", "ok", "success", "Check in di " + str(plan.getAsJsonObject("store"), "name") + " pada " + str(kept, "_time") + "."));
        }
    }

    /** Minutes since check-in, or -1 when the visit is not open. */
    private synchronized long minutesIn(JsonObject plan) {
        JsonObject visit = visits.get(str(plan, "journeyPlanId"));
        if (visit == null || !str(visit, "checkOut").isEmpty()) return -1;
        return Duration.between(LocalDateTime.parse(str(visit, "checkIn"), TIME), LocalDateTime.now()).toMinutes();
    }

    private Reply checkOutTime(Req r) {
        record(r);
        JsonObject plan = planOf(r);
        if (plan == null) return error(400, "Journey plan " + r.params.get("journeyPlanId") + " tidak ditemukan.");
        long minutes = minutesIn(plan);
        if (minutes < 0) return error(400, "Anda belum check in di toko ini.");
        int minimum = read("journeys.json").getAsJsonObject().get("minimumVisitMinutes").getAsInt();
        if (minutes < minimum) {
            return error(400, "Kunjungan baru " + minutes + " menit, minimal " + minimum + " menit.");
        }
        return ok(obj("status", "ok", "message", "Kunjungan " + minutes + " menit."));
    }

    private Reply checkOut(Req r) {
        JsonObject plan = planOf(r);
        if (plan == null) return json(400, obj("error", "Journey plan " + r.params.get("journeyPlanId") + " tidak ditemukan.", "allowCheckout", false));
        synchronized (this) {
            JsonObject visit = visits.get(str(plan, "journeyPlanId"));
            if (visit == null) return json(400, obj("error", "Anda belum check in di toko ini.", "allowCheckout", false));
            if (!str(visit, "checkOut").isEmpty()) {
                return json(400, obj("error", "Anda sudah check out pada " + str(visit, "checkOut") + ".", "allowCheckout", true));
            }
            JsonObject kept = record(r);
            visit.addProperty("checkOut", str(kept, "_time"));
            return ok(obj("status", "ok", "message", "Check out dari " + str(plan.getAsJsonObject("store"), "name") + " pada " + str(kept, "_time") + "."));
        }
    }

    /* ---------- tasks ---------- */

    /**
     * tasks.json's tasks, with each "@name" value replaced by the list of that name in its
     * "shared" block (lists several tasks offer: SKUs, reasons, promos...).
     */
    private JsonArray tasks() {
        JsonObject file = read("tasks.json").getAsJsonObject();
        return resolve(file.get("tasks"), file.getAsJsonObject("shared")).getAsJsonArray();
    }

    /** The tasks of a plan's visit: the tasks.json tasks whose taskName the plan lists in "tasks", else all. */
    private JsonArray tasksOf(JsonObject plan) {
        if (!plan.has("tasks")) return tasks();
        JsonArray named = new JsonArray();
        for (JsonElement t : tasks()) {
            if (plan.getAsJsonArray("tasks").contains(t.getAsJsonObject().get("taskName"))) named.add(t);
        }
        return named;
    }

    private static JsonElement resolve(JsonElement e, JsonObject shared) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
            JsonElement named = shared.get(e.getAsString().substring(1));
            if (named == null) throw new IllegalStateException("tasks.json names no shared " + e.getAsString());
            return resolve(named, shared);
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x, shared));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolve(x.getValue(), shared));
            return o;
        }
        return e;
    }

    /**
     * The tasks of one visit: the plan's tasks (tasksOf), numbered for the plan (journeyPlanId * 100
     * + n, subtasks journeyPlanId * 100 + 50 + m), each "done" once a report for it was posted. An
     * investment's checkInGeoloc is where the visit was checked in (else the store's position).
     */
    private Reply taskList(Req r) {
        JsonObject plan = planOf(r);
        if (plan == null) return error(404, "Journey plan " + r.params.get("journeyPlanId") + " tidak ditemukan.");
        int jp = Integer.parseInt(str(plan, "journeyPlanId"));
        String checkInGeoloc = str(plan.getAsJsonObject("store"), "geoloc");
        for (JsonObject c : kept("postCheckIn")) {
            if (str(c, "journeyPlanId").equals(str(plan, "journeyPlanId")) && !str(c, "geolocation").isEmpty()) {
                checkInGeoloc = str(c, "geolocation");
            }
        }
        JsonArray tasks = new JsonArray();
        int n = 0, m = 0;
        synchronized (this) {
            for (JsonElement t : tasksOf(plan)) {
                JsonObject task = absolute(t).getAsJsonObject();
                JsonObject meta = task.getAsJsonObject("metadata");
                if (meta != null && meta.has("investment")) {
                    for (JsonElement inv : meta.getAsJsonArray("investment")) inv.getAsJsonObject().addProperty("checkInGeoloc", checkInGeoloc);
                }
                int taskId = jp * 100 + (++n);
                task.addProperty("taskId", taskId);
                task.addProperty("status", reported(jp, String.valueOf(taskId)) ? "done" : "undone");
                if (task.has("subtask")) {
                    for (JsonElement st : task.getAsJsonArray("subtask")) {
                        JsonObject sub = st.getAsJsonObject();
                        String subId = String.valueOf(jp * 100 + 50 + (++m));
                        sub.addProperty("taskId", subId);
                        sub.addProperty("status", reported(jp, subId) ? "done" : "undone");
                    }
                }
                tasks.add(task);
            }
        }
        return ok(obj("tasks", tasks));
    }

    /** Whether any kept report names this journey plan and task (some reports use snake_case keys). */
    private synchronized boolean reported(int journeyPlanId, String taskId) {
        String jp = String.valueOf(journeyPlanId);
        for (Map.Entry<String, List<JsonObject>> e : posts.entrySet()) {
            for (JsonObject o : e.getValue()) {
                String oJp = o.has("journeyPlanId") ? str(o, "journeyPlanId") : str(o, "journey_plan_id");
                String oTask = o.has("taskId") ? str(o, "taskId") : str(o, "task_id");
                if (oJp.equals(jp) && oTask.equals(taskId)) return true;
            }
        }
        return false;
    }

    /* ---------- home screen ---------- */

    /**
     * Today's progress of the user's visits (tasks done and not done, a task with subtasks done
     * when all of them are), unanswered comments, and the OSA, planogram and investment compliance
     * (percent) of the user's shelf and investment reports, overall and per day.
     */
    private Reply dashboard(Req r) {
        String uid = str(r.user, "uid");
        int done = 0, undone = 0;
        for (JsonObject plan : plansOf(uid)) {
            int jp = Integer.parseInt(str(plan, "journeyPlanId"));
            int n = 0, m = 0;
            for (JsonElement t : tasksOf(plan)) {
                boolean isDone = reported(jp, String.valueOf(jp * 100 + (++n)));
                JsonArray subtasks = t.getAsJsonObject().getAsJsonArray("subtask");
                if (subtasks != null && subtasks.size() > 0) {
                    isDone = true;
                    for (int k = 0; k < subtasks.size(); k++) isDone &= reported(jp, String.valueOf(jp * 100 + 50 + (++m)));
                }
                if (isDone) done++;
                else undone++;
            }
        }
        int comments = 0;
        for (JsonObject c : kept("postStoreComment")) if (str(c, "_uid").equals(uid)) comments++;

        // day -> {osa, planogram, investment} counts of [compliant, all]
        Map<String, int[][]> days = new java.util.TreeMap<>();
        int[][] total = new int[3][2];
        for (String call : new String[]{"postRackCaptureTask", "postSpotCheckTask", "postSkuCheckTask", "postCheckInvestmentTask"}) {
            for (JsonObject p : kept(call)) {
                if (!str(p, "_uid").equals(uid)) continue;
                int[][] day = days.computeIfAbsent(str(p, "_time").substring(0, 10), k -> new int[3][2]);
                count(p.get("osa"), "compliance", 0, day, total);
                count(p.get("planogram"), "compliance", 1, day, total);
                if (p.has("investment") && p.get("investment").isJsonArray()) {
                    for (JsonElement inv : p.getAsJsonArray("investment")) {
                        JsonObject item = inv.getAsJsonObject();
                        JsonElement results = item.get("compliance_results");
                        if (results != null && results.isJsonArray() && results.getAsJsonArray().size() > 0) {
                            count(results, "compliant", 2, day, total);
                        } else {
                            JsonArray one = new JsonArray();
                            one.add(item);
                            count(one, "implementationCompliance", 2, day, total);
                        }
                    }
                }
            }
        }
        JsonArray labels = new JsonArray(), osa = new JsonArray(), planogram = new JsonArray(), investment = new JsonArray();
        for (Map.Entry<String, int[][]> d : days.entrySet()) {
            labels.add(d.getKey());
            osa.add(percent(d.getValue()[0]));
            planogram.add(percent(d.getValue()[1]));
            investment.add(percent(d.getValue()[2]));
        }
        LocalDate today = LocalDate.now();
        return ok(obj("tasks", obj("done", done, "undone", undone),
                "graphs", obj("osa", osa, "planogram", planogram, "investment", investment, "labels", labels),
                "scores", obj("osa", percent(total[0]), "planogram", percent(total[1]), "investment", percent(total[2])),
                "badges", obj("comment", comments),
                "daysRemaining", String.valueOf(today.lengthOfMonth() - today.getDayOfMonth()),
                "message", "Halo " + str(r.user, "name") + ", " + done + " dari " + (done + undone) + " tugas hari ini selesai."));
    }

    /** Counts the entries of a list whose flag is "1"/true as compliant, into a day's and the total counts. */
    private static void count(JsonElement list, String flag, int kind, int[][] day, int[][] total) {
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            String v = str(e.getAsJsonObject(), flag);
            int yes = v.equals("1") || v.equalsIgnoreCase("true") ? 1 : 0;
            day[kind][0] += yes;
            day[kind][1]++;
            total[kind][0] += yes;
            total[kind][1]++;
        }
    }

    private static int percent(int[] counts) {
        return counts[1] == 0 ? 0 : Math.round(100f * counts[0] / counts[1]);
    }

    private Reply taskReport(Req r) {
        JsonObject kept = record(r);
        String task = kept.has("taskId") ? str(kept, "taskId") : str(kept, "task_id");
        return ok(obj("status", "ok", "message", task.isEmpty() ? "Laporan diterima." : "Laporan task " + task + " diterima.",
                "id", kept.get("_id")));
    }

    /* ---------- activities outside a visit ---------- */

    private Reply saved(Req r) {
        JsonObject kept = record(r);
        return ok(obj("status", "ok", "success", "Berhasil disimpan.", "message", "Berhasil disimpan.", "id", kept.get("_id")));
    }

    private JsonElement dropdowns(String name) {
        return absolute(read("dropdowns.json").getAsJsonObject().get(name));
    }

    private Reply storeSearch(Req r) {
        record(r);
        String query = str(r.json, "query").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement s : read("stores.json").getAsJsonArray()) {
            JsonObject store = s.getAsJsonObject();
            if (str(store, "name").toLowerCase(Locale.ROOT).contains(query)
                    || str(store, "storeCode").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(obj("id", Integer.parseInt(str(store, "storeId")), "name", str(store, "name")));
            }
        }
        return ok(obj("stores", found));
    }

    private Reply comments(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : kept("postStoreComment")) {
            if (!str(c, "_uid").equals(str(r.user, "uid"))) continue;
            list.add(obj("storeCommentId", c.get("_id"), "title", str(c, "title"),
                    "category", commentCategory(str(c, "categoryId")), "comment", str(c, "comment"),
                    "replied", "", "salesExecutive", str(r.user, "name"), "time", str(c, "_time")));
        }
        return ok(obj("comments", list));
    }

    /** The name of a store comment category, from the task data that offers the categories. */
    private String commentCategory(String id) {
        for (JsonElement t : tasks()) {
            JsonObject meta = t.getAsJsonObject().getAsJsonObject("metadata");
            if (meta == null || !meta.has("storeCommentCategories")) continue;
            for (JsonElement c : meta.getAsJsonArray("storeCommentCategories")) {
                if (str(c.getAsJsonObject(), "categoryId").equals(id)) return str(c.getAsJsonObject(), "name");
            }
        }
        return id;
    }

    /* ---------- sales factory and sales itinerary ---------- */

    private Reply salesFactoryHistory(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject p : kept("postSalesFactory")) {
            if (str(p, "_uid").equals(str(r.user, "uid"))) list.add(salesFactoryItem(p));
        }
        return ok(list);
    }

    private Reply salesFactoryDetail(Req r) {
        for (JsonObject p : kept("postSalesFactory")) {
            if (str(p, "_id").equals(r.params.get("id")) && str(p, "_uid").equals(str(r.user, "uid"))) return ok(salesFactoryItem(p));
        }
        return error(404, "Sales factory " + r.params.get("id") + " tidak ditemukan.");
    }

    private JsonObject salesFactoryItem(JsonObject p) {
        return obj("id", p.get("_id"), "distributor", str(p, "distributor"), "meetingType", str(p, "meetingType"),
                "created", str(p, "created").isEmpty() ? str(p, "_time") : str(p, "created"), "status", "submitted",
                "salesFactories", p.has("salesFactories") ? p.get("salesFactories") : new JsonArray());
    }

    private JsonObject itinerary(Req r, String taskId) {
        for (JsonObject p : kept("postSalesItineraryTask")) {
            if (str(p, "taskId").equals(taskId) && str(p, "_uid").equals(str(r.user, "uid"))) return p;
        }
        return null;
    }

    private Reply itineraryHistory(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject p : kept("postSalesItineraryTask")) {
            if (str(p, "_uid").equals(str(r.user, "uid"))) list.add(itineraryItem(p));
        }
        return ok(list);
    }

    private Reply itineraryDetail(Req r) {
        JsonObject p = itinerary(r, r.params.get("taskId"));
        if (p == null) return error(404, "Sales itinerary " + r.params.get("taskId") + " tidak ditemukan.");
        return ok(itineraryItem(p));
    }

    private JsonObject itineraryItem(JsonObject p) {
        JsonObject store = store(str(p, "storeId"));
        return obj("taskId", Integer.parseInt(str(p, "taskId")), "storeName", str(store, "name"),
                "storeCode", str(store, "storeCode"), "role", str(p, "role"), "activity", str(p, "activity"),
                "salesItinerary", p.has("salesItinerary") ? p.get("salesItinerary") : new JsonArray(),
                "activityPhotoUrl", p.has("activityPhotoUrl") ? p.get("activityPhotoUrl") : new JsonArray(),
                "created", str(p, "created").isEmpty() ? str(p, "_time") : str(p, "created"),
                "pdfFile", url() + "documents/sales-itinerary-" + str(p, "taskId") + ".pdf");
    }

    private JsonObject store(String storeId) {
        for (JsonElement s : read("stores.json").getAsJsonArray()) {
            if (str(s.getAsJsonObject(), "storeId").equals(storeId)) return s.getAsJsonObject();
        }
        return new JsonObject();
    }

    private Reply itineraryPdf(Req r) {
        JsonObject p = null;
        for (JsonObject o : kept("postSalesItineraryTask")) if (str(o, "taskId").equals(r.params.get("id"))) p = o;
        if (p == null) return error(404, "Sales itinerary " + r.params.get("id") + " tidak ditemukan.");
        List<String> lines = new ArrayList<>();
        lines.add("Sales Itinerary - task " + str(p, "taskId"));
        lines.add("");
        lines.add("Toko: " + str(store(str(p, "storeId")), "name") + " (" + str(store(str(p, "storeId")), "storeCode") + ")");
        lines.add("Journey plan: " + str(p, "journeyPlanId"));
        lines.add("Role: " + str(p, "role"));
        lines.add("Aktivitas: " + str(p, "activity"));
        lines.add("Dibuat: " + str(p, "created"));
        lines.add("Diterima server: " + str(p, "_time"));
        JsonElement answers = p.get("salesItinerary");
        if (answers != null && answers.isJsonArray()) {
            lines.add("");
            for (JsonElement a : answers.getAsJsonArray()) {
                JsonObject ans = a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
                lines.add("- " + str(ans, "question") + ": " + str(ans, "answer"));
            }
        }
        return new Reply(200, Pdf.page(lines), "application/pdf");
    }
}
