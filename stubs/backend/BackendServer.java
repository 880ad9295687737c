/*
 * Stand-in for the app's server (the backend behind the main 5x API, the old version's servlet API
 * and the IP-location service), which can't be had here. Plain Java on the JDK's HTTP server,
 * started once per JVM on 127.0.0.1:18080 by BackendServer.start().
 *
 *   POST /5x/apiServlet        main API: form fields event/method plus the common ones (DataManager)
 *   POST /5x/<pay name>        createOrder (raw JSON order) and getOrderPayStatus (order_id)
 *   GET  /5x/pageServlet       QR pages for the phone side; url=qrLoginConfirm|qrRegisterConfirm|
 *                              qrFindConfirm with device_id (or qr_key), user_name, password (plain),
 *                              validate_code plays the phone confirming
 *   GET  /5x/ali_wx_js_pay/scan_ott5x/<qr_key>   the QR pay page (never confirms a payment)
 *   POST /servlet/<name>       old version's servlet API (ServletApi)
 *   GET  /location/ip          IP location (Baidu form)
 *   GET  /img/<name>.png       a small plain PNG per name; /files/<name> a small file (update apk)
 *   GET  /stand-in/leave       a copy of this class from another class loader takes over the port
 *
 * Content comes from backend/backend-data.json; users, codes, QR logins, favourites, play records,
 * points, sign-ins, orders, cards, fans and reports live in the public fields below while it runs.
 * Passwords travel and are kept as the app sends them (lowercase hex MD5). Orders are created unpaid
 * and nothing here marks one paid: only test code may set Order.paid.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("backend.port", 18080);
    public static final String BASE = "http://" + HOST + ":" + PORT + "/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static BackendServer instance;

    /**
     * Starts the stand-in once and returns it; later calls return the same one. Robolectric loads
     * this class once per sandbox: a copy from another class loader holding the port is asked to
     * leave, and this copy takes the port (each copy keeps its own state).
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            instance = new BackendServer();
        }
        if (!instance.listening) {
            instance.listen();
        }
        return instance;
    }

    public static class User {
        public final String phone;
        public String password;
        public String token;
        public String userId;
        public String nickName;
        public int points;
        public int headerIndex;
        public final Set<String> favorites = new LinkedHashSet<>();
        public final Map<String, Play> plays = new LinkedHashMap<>();
        public final Set<String> teachers = new LinkedHashSet<>();
        public final Set<String> focus = new LinkedHashSet<>();
        public final Set<String> liked = new LinkedHashSet<>();
        public final List<JsonObject> pointHistory = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final Set<String> signDays = new LinkedHashSet<>();
        public final Set<String> usedCodes = new LinkedHashSet<>();
        /** product id → last day it may be watched (from point exchanges and cards) */
        public final Map<String, LocalDate> entitlements = new HashMap<>();

        public User(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    public static class Play {
        public String programId, columnId, videoId;
        public int videoIndex;
        public long playTime;
        public LocalDateTime time;
    }

    public static class Card {
        public String verifyCode, name, image;
        public LocalDate finish;
        public boolean used;
        public int days, points;
    }

    public static class Order {
        public String orderId, phone, deviceId, productId, productName, payPath, price, time, tradeNo;
        public boolean renew;
        /** Only test code sets this. */
        public boolean paid;
        public boolean cleared;
        public LocalDateTime created;
    }

    public final JsonObject data;
    public final Gson gson = new Gson();
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    /** device id → anonymous user of the old version */
    public final Map<String, User> anonUsers = Collections.synchronizedMap(new LinkedHashMap<>());
    /** phone → the validation code last issued for it */
    public final Map<String, String> validationCodes = Collections.synchronizedMap(new HashMap<>());
    /** device id or qr key → {user_name, md5 password}, set once the phone side confirmed the QR login */
    public final Map<String, String[]> qrLogins = Collections.synchronizedMap(new HashMap<>());
    /** order id → order; the qr_key of a QR-pay price is its order id */
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** device id → push token */
    public final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Integer> goodCounts = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Integer> visits = Collections.synchronizedMap(new HashMap<>());
    public final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> webPlayReports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> playLogs = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> orderNotifies = Collections.synchronizedList(new ArrayList<>());
    /** Tests may move the day on (sign-ins are once a day). */
    public Clock clock = Clock.systemDefaultZone();
    public final Random random = new Random();
    private volatile HttpServer http;
    private volatile boolean listening;
    private final ServletApi servlets = new ServletApi(this);
    private int nextId = 1000;

    private BackendServer() {
        data = loadData();
    }

    private void listen() {
        HttpServer server = null;
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException e) {
                if (attempt == 0) askOwnerToLeave();
                if (attempt >= 50) throw new IllegalStateException("backend stand-in can't listen on " + HOST + ":" + PORT, e);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in can't listen on " + HOST + ":" + PORT, e);
            }
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // Started from a daemon thread so that the dispatcher thread is a daemon too.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http = server;
        listening = true;
    }

    private static void askOwnerToLeave() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "stand-in/leave").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // nobody answering: the port frees itself
        }
    }

    /** The port is freed once the reply is sent (handle stops the server then). */
    private Reply leave() {
        listening = false;
        return new Reply(200, "text/plain", "bye".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject loadData() {
        try (InputStream in = open()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // the data file's addresses name the default port; a local build may run on another
            return JsonParser.parseString(text.replace(":18080/", ":" + PORT + "/")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend-data.json not readable", e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json");
        if (in != null) return in;
        return Files.newInputStream(new File("stubs/backend/backend-data.json").toPath());
    }

    // ------------------------------------------------------------------ HTTP

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String s) {
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                reply = route(path, p);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        if (!listening) {
            HttpServer server = http;
            Thread stopper = new Thread(() -> server.stop(0));
            stopper.setDaemon(true);
            stopper.start();
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    private Reply route(String path, Map<String, String> p) {
        if (path.equals("/stand-in/leave")) return leave();
        if (path.equals("/5x/apiServlet")) return Reply.json(api(p));
        if (path.equals("/5x/pageServlet") || path.equals("/servlet/pageServlet")) return Reply.html(page(p));
        if (path.startsWith("/5x/ali_wx_js_pay/scan_ott5x/")) return Reply.html(payPage(path.substring(path.lastIndexOf('/') + 1)));
        if (path.startsWith("/5x/")) return new Reply(200, "text/plain; charset=utf-8", pay(path.substring(4), p).toString().getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/servlet/")) return Reply.json(servlets.handle(path.substring(9), p));
        if (path.startsWith("/location/")) return Reply.json(data.get("location"));
        if (path.startsWith("/img/")) return new Reply(200, "image/png", png(path.substring(5)));
        if (path.startsWith("/files/")) return new Reply(200, "application/vnd.android.package-archive", file(path.substring(7)));
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    JsonObject ok() {
        return obj("return_code", "0", "return_msg", "成功", "system_time", now());
    }

    JsonObject err(String code, String msg) {
        return obj("return_code", code, "return_msg", msg, "system_time", now());
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    String img(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) return name == null ? "" : name;
        return s(data, "img") + name;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = data.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        }
        return out;
    }

    JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) {
            if (s(o, idField).equals(id)) return o;
        }
        return null;
    }

    JsonObject program(String id) {
        return find("programs", "program_id", id == null ? "" : id);
    }

    JsonObject product(String id) {
        return find("products", "id", id == null ? "" : id);
    }

    JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : gson.toJsonTree(o));
        return a;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, toInt(p.getOrDefault("page", "1"), 1));
        int size = toInt(p.getOrDefault("page_size", "30"), 30);
        if (size <= 0) size = 30;
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ------------------------------------------------------------------ users

    /** The user whose token came with the request, or null. */
    User user(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) return null;
        for (Map<String, User> map : List.of(users, anonUsers)) {
            synchronized (map) {
                for (User u : map.values()) {
                    if (token.equals(u.token)) return u;
                }
            }
        }
        return null;
    }

    JsonObject noLogin(Map<String, String> p) {
        String token = p.get("token");
        return token == null || token.isEmpty() ? err("43015", "请先登录") : err("41002", "登录已失效，请重新登录");
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Registers a new user (password as the app sends it, MD5); null when the phone is taken. */
    public User register(String phone, String md5Password) {
        if (users.containsKey(phone)) return null;
        User u = new User(phone, md5Password);
        u.userId = newId("u");
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        u.token = issueToken(u);
        users.put(phone, u);
        addPoints(u, i(data, "register_point"), "注册奖励", "0");
        return u;
    }

    String issueToken(User u) {
        u.token = md5(u.phone + ":" + System.nanoTime() + ":" + random.nextInt()).substring(0, 24);
        return u.token;
    }

    void addPoints(User u, int delta, String comment, String type) {
        u.points += delta;
        u.pointHistory.add(0, obj("comment", comment, "give_point", String.valueOf(delta),
                "last_time", now(), "type", type));
    }

    boolean signedToday(User u) {
        return u.signDays.contains(today().format(DAY));
    }

    /** Signs in for today; the points given, or -1 when already signed today. */
    int signIn(User u) {
        if (!u.signDays.add(today().format(DAY))) return -1;
        int pts = i(data, "sign_point");
        addPoints(u, pts, "每日签到", "1");
        return pts;
    }

    int signCount(User u) {
        int n = 0;
        LocalDate d = today();
        while (u.signDays.contains(d.format(DAY))) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Whether the user may watch what the product covers: a paid order or an unexpired grant. */
    boolean owns(User u, String productId) {
        if (u == null || productId == null || productId.isEmpty()) return false;
        LocalDate until = u.entitlements.get(productId);
        if (until != null && !until.isBefore(today())) return true;
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.paid && u.phone.equals(o.phone) && productId.equals(o.productId)) return true;
            }
        }
        return false;
    }

    boolean canWatch(User u, JsonObject program) {
        return owns(u, s(program, "product_id")) || owns(u, "2");
    }

    void grant(User u, String productId, int days) {
        LocalDate from = u.entitlements.getOrDefault(productId, today().minusDays(1));
        if (from.isBefore(today())) from = today().minusDays(1);
        u.entitlements.put(productId, from.plusDays(days));
    }

    Card addCard(User u, JsonObject tpl) {
        Card c = new Card();
        c.verifyCode = Long.toString(Math.abs(random.nextLong()) % 0x10000000000L, 36).toUpperCase();
        c.name = s(tpl, "gift_name");
        c.image = img(s(tpl, "image"));
        c.days = i(tpl, "days");
        c.points = i(tpl, "points");
        c.finish = today().plusDays(30);
        u.cards.add(c);
        return c;
    }

    /** Uses a card: its days go to the all-site product, its points to the account. */
    void useCard(User u, Card c) {
        c.used = true;
        if (c.days > 0) grant(u, "2", c.days);
        if (c.points > 0) addPoints(u, c.points, "卡券兑换：" + c.name, "4");
    }

    /** The phone side confirming a QR login for the device (or qr key); false on a wrong password. */
    public boolean confirmQrLogin(String key, String phone, String plainPassword) {
        User u = users.get(phone);
        if (u == null || !u.password.equals(md5(plainPassword))) return false;
        qrLogins.put(key, new String[]{u.phone, u.password});
        return true;
    }

    // ------------------------------------------------------------------ 5x API

    JsonObject api(Map<String, String> p) {
        String m = p.getOrDefault("method", "");
        String ev = p.getOrDefault("event", "");
        User u = user(p);
        switch (m) {
            case "":
                if (p.containsKey("qr_key")) return checkPayQr(p.get("qr_key"));
                if (ev.equals("record")) return record(p);
                return appUpdate();
            case "get_enter_atv5": return enter(p);
            case "user_login_5x": return login(p);
            case "user_register_5x": return register(p);
            case "get_pw_validation_code_5x": return validationCode(p.getOrDefault("user_name", ""));
            case "change_pw_5x": return changePassword(p);
            case "get_login_info": return qrLoginInfo(p);
            case "get_recommend": return recommend(u);
            case "get_guangchang": return plaza();
            case "get_faxian": return faxian(u);
            case "get_rebo_list": return put(ok(), "rebo_list", rebo(list("programs").size()));
            case "get_geren_page_info": return u == null && p.containsKey("token") ? noLogin(p) : person(u, p, "all");
            case "get_user_play_list": return u == null ? noLogin(p) : person(u, p, "play");
            case "get_user_favorite_list": return u == null ? noLogin(p) : person(u, p, "favorite");
            case "get_program_list": return programList(p.getOrDefault("column_id", ""));
            case "get_program_detail": return programDetail(u, p.getOrDefault("program_id", ""));
            case "add_program_favorite":
            case "delete_program_favorite": return favorite(u, p, m.startsWith("add"));
            case "add_play_program_record":
            case "update_play_program_record": return savePlay(u, p);
            case "delete_play_program_record": return deletePlay(u, p);
            case "play_send_point": return watchPoint(u, p);
            case "good_type_program_5x": return like(u, p);
            case "get_teacher_list": return teacherList();
            case "get_teacher_detail": return teacherDetail(u, p.getOrDefault("teacher_id", ""));
            case "favorite_set": return followTeacher(u, p);
            case "set_fans":
            case "remove_fans": return fans(u, p, m.equals("set_fans"));
            case "get_focus_user_list": return u == null ? noLogin(p) : put(ok(), "focus_user_list", arr(page(students(u, true), p)));
            case "get_favorite_teacher_list": return u == null ? noLogin(p) : put(ok(), "favorite_teacher_list", arr(page(followedTeachers(u), p)));
            case "get_atv_5x": return put(ok(), "common_interest_list", arr(page(students(u, false), p)));
            case "get_detail_id_5x": return ev.equals("pop_up_window") ? popup(p.getOrDefault("id", "")) : theme(u, p.getOrDefault("id", ""));
            case "get_5x_product_list": return put(ok(), "product_list", arr(payProducts()));
            case "get_5x_product_point_exchange_list": return put(ok(), "product_list", arr(pointProducts()));
            case "get_5x_product_detail": return productDetail(u, p);
            case "exchange_product_5x": return exchange(u, p);
            case "get_5x_user_order_list": return u == null ? noLogin(p) : put(ok(), "order_list", arr(orderList(u)));
            case "add_sign_5x": return sign(u, p);
            case "get_point_list_5x": return pointList(u, p);
            case "get_user_info_5x": return u == null ? noLogin(p) : put(ok(), "user_info", userInfo(u));
            case "update_header_5x": return header(u, p);
            case "get_card_list_5x": return u == null ? noLogin(p) : put(ok(), "user_card_list", arr(cards(u)));
            case "activity_fanpai_5x": return flip(u, p);
            case "cash": return cash(u, p);
            case "search_program_5x": return search(p);
            case "set_umeng_push_token": return pushToken(p);
            case "app_crash": crashReports.add(new HashMap<>(p)); return ok();
            case "webview_play_record_5x": webPlayReports.add(new HashMap<>(p)); return ok();
            default:
                if (p.containsKey("login_info")) return thirdLogin(m, p.get("login_info"));
                return err("40004", "未知的接口：" + m);
        }
    }

    JsonObject record(Map<String, String> p) {
        records.add(new HashMap<>(p));
        return ok();
    }

    JsonObject appUpdate() {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("app_version").entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    JsonObject enter(Map<String, String> p) {
        JsonObject o = put(ok(), "is_debug", false,
                "enter_intercept_list", data.get("enter_intercept_list"), "exit_intercept_list", data.get("exit_intercept_list"),
                "notice_list", data.get("notice_list"), "info_version", data.get("app_version"));
        // a background picture only where the data names one
        if (data.has("background_image")) o.add("background_image", data.get("background_image"));
        JsonObject login = obj("is_login_succ", false, "token", "");
        String name = p.get("user_name");
        User u = name == null ? null : users.get(name);
        if (u != null && u.password.equals(p.get("password"))) {
            if (u.token == null) issueToken(u);
            login = obj("is_login_succ", true, "token", u.token);
        } else if (p.containsKey("third_login_method") && p.containsKey("third_login_info")) {
            // third-party users are kept under "<login method>:<login info>"
            synchronized (users) {
                for (User t : users.values()) {
                    if (t.phone.endsWith(":" + p.get("third_login_info"))) login = obj("is_login_succ", true, "token", t.token);
                }
            }
        }
        return put(o, "login_info", login);
    }

    JsonObject loginData(User u, String regMsg) {
        return put(ok(), "token", u.token, "reg_msg", regMsg, "user_name", u.phone);
    }

    JsonObject login(Map<String, String> p) {
        User u = users.get(p.getOrDefault("user_name", ""));
        if (u == null) return err("41003", "该手机号未注册");
        if (!u.password.equals(p.get("password"))) return err("41004", "密码错误");
        if (u.token == null) issueToken(u);
        return loginData(u, null);
    }

    JsonObject register(Map<String, String> p) {
        String phone = p.getOrDefault("user_name", "");
        String pw = p.getOrDefault("password", "");
        if (!isPhone(phone)) return err("41009", "请输入正确的手机号");
        if (pw.isEmpty()) return err("41004", "请输入密码");
        User u = register(phone, pw);
        if (u == null) return err("41008", "该手机号已注册");
        return loginData(u, "注册成功，赠送" + i(data, "register_point") + "积分");
    }

    JsonObject validationCode(String phone) {
        if (!isPhone(phone)) return err("41009", "请输入正确的手机号");
        // a phone not registered yet gets a code too: with it RegisterView sets its first password
        String code = String.format("%06d", random.nextInt(1000000));
        validationCodes.put(phone, code);
        return put(ok(), "return_msg", "验证码已发送");
    }

    JsonObject changePassword(Map<String, String> p) {
        String phone = p.getOrDefault("user_name", "");
        User u = users.get(phone);
        // a phone not registered yet is registered below with the password it sets
        String code = validationCodes.get(phone);
        if (code == null || !code.equals(p.get("validate_code"))) return err("41010", "验证码错误");
        String pw = p.getOrDefault("password", "");
        if (pw.isEmpty()) return err("41004", "请输入密码");
        validationCodes.remove(phone);
        if (u == null) return register(p);
        u.password = pw;
        issueToken(u);
        return loginData(u, null);
    }

    JsonObject thirdLogin(String method, String info) {
        String key = method + ":" + info;
        User u = users.get(key);
        if (u == null) {
            u = new User(key, md5(key));
            u.userId = newId("u");
            u.nickName = "第三方用户";
            issueToken(u);
            users.put(key, u);
        }
        return loginData(u, null);
    }

    JsonObject qrLoginInfo(Map<String, String> p) {
        String key = p.containsKey("qr_key") ? p.get("qr_key") : p.getOrDefault("device_id", "");
        String[] login = qrLogins.remove(key);
        if (login == null) return err("41030", "等待手机扫码确认");
        return put(ok(), "user_name", login[0], "password", login[1]);
    }

    JsonObject recommendItem(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.addProperty("item_img", img(s(r, "item_img")));
        return o;
    }

    JsonArray recommends(String key) {
        JsonArray a = new JsonArray();
        for (JsonObject r : list(key)) a.add(recommendItem(r));
        return a;
    }

    JsonObject column(JsonObject c) {
        return obj("column_id", s(c, "column_id"), "name", s(c, "name"), "parent_ids", "", "image", img(s(c, "image")),
                "umeng_event", s(c, "umeng"));
    }

    JsonObject recommend(User u) {
        JsonArray cols = new JsonArray();
        for (JsonObject c : list("columns")) cols.add(column(c));
        JsonArray zl = new JsonArray();
        for (JsonObject z : list("zhuanlan")) {
            JsonArray details = new JsonArray();
            for (JsonElement d : z.getAsJsonArray("detail_list")) details.add(recommendItem(d.getAsJsonObject()));
            zl.add(obj("name", s(z, "name"), "style", s(z, "style"), "detail_list", details));
        }
        return put(ok(), "recommend_list", recommends("recommend"), "column_list", cols, "rebo_list", rebo(7), "zhuanlan_list", zl);
    }

    JsonObject plaza() {
        JsonArray row = new JsonArray();
        for (JsonObject c : list("columns")) row.add(column(c));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return put(ok(), "recommend_list", recommends("plaza"), "column_list", rows);
    }

    JsonObject faxian(User u) {
        return put(ok(), "recommend_list", recommends("find"), "common_interest_list", arr(students(u, false)));
    }

    /** Programs by visits, most watched first. */
    JsonArray rebo(int max) {
        List<JsonObject> ps = list("programs");
        ps.sort((a, b) -> Integer.compare(totalVisit(b), totalVisit(a)));
        JsonArray a = new JsonArray();
        for (JsonObject p : ps.subList(0, Math.min(max, ps.size()))) {
            a.add(obj("program_id", s(p, "program_id"), "program_name", s(p, "program_name"), "from_column_id", s(p, "column_id"),
                    "image_hori", img("p" + s(p, "program_id") + "_h.png"), "image_vert", img("p" + s(p, "program_id") + "_v.png"),
                    "top_label", 0, "pay_type", s(p, "pay_type"), "is_new", s(p, "is_new")));
        }
        return a;
    }

    int totalVisit(JsonObject p) {
        return toInt(s(p, "total_visit"), 0) + visits.getOrDefault(s(p, "program_id"), 0);
    }

    JsonObject programItem(JsonObject p) {
        String id = s(p, "program_id");
        return obj("program_id", id, "program_name", s(p, "program_name"), "image_hori", img("p" + id + "_h.png"),
                "image_vert", img("p" + id + "_v.png"), "pay_type", s(p, "pay_type"), "is_new", s(p, "is_new"),
                "child_ids", s(p, "child_ids"), "from_column_id", s(p, "column_id"), "umeng_event", "program_" + id,
                "total_visit", String.valueOf(totalVisit(p)), "id", id, "name", s(p, "program_name"));
    }

    JsonObject programList(String columnId) {
        JsonObject col = find("columns", "column_id", columnId);
        if (col == null) return err("41040", "栏目不存在");
        JsonArray labels = new JsonArray();
        for (JsonElement e : col.getAsJsonArray("child_labels")) {
            JsonObject l = e.getAsJsonObject();
            String id = s(l, "child_id");
            labels.add(obj("child_id", id, "name", s(l, "name"), "img_nor", img("label_" + id + ".png"), "img_cur", img("label_" + id + "_f.png")));
        }
        JsonArray programs = new JsonArray();
        JsonArray recs = new JsonArray();
        int x = 90;
        for (JsonObject p : list("programs")) {
            if (!s(p, "column_id").equals(columnId)) continue;
            programs.add(programItem(p));
            if (recs.size() < 2) {
                String vid = recs.size() == 0 ? s(data, "video_url") : "";
                recs.add(obj("item_type", "0", "item_content", s(p, "program_id"), "item_ext", "", "item_name", s(p, "program_name"),
                        "item_img", img("p" + s(p, "program_id") + "_h.png"), "video_url", vid, "coordinate_position", x + "#0#848#477"));
                x += 893;
            }
        }
        return put(ok(), "column_name", s(col, "name"), "recommend_list", recs, "child_label_list", labels, "program_list", programs);
    }

    JsonObject programDetail(User u, String id) {
        JsonObject p = program(id);
        if (p == null) return err("41041", "节目不存在");
        visits.merge(id, 1, Integer::sum);
        Play play = u == null ? null : u.plays.get(id);
        JsonArray videos = new JsonArray();
        int index = 0;
        int lastIndex = 0;
        for (JsonElement e : p.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            index++;
            if (play != null && s(v, "id").equals(play.videoId)) lastIndex = index;
            videos.add(obj("id", s(v, "id"), "name", s(v, "name"), "play_url", s(data, "video_url"),
                    "video_img", img("v" + s(v, "id") + ".png")));
        }
        if (play != null && lastIndex == 0) lastIndex = Math.max(1, play.videoIndex);
        JsonObject base = obj("id", id, "name", s(p, "program_name"), "column_id", s(p, "column_id"), "column_ids", s(p, "column_id"),
                "allow_time", s(p, "allow_time"), "image_hori", img("p" + id + "_h.png"), "image_vert", img("p" + id + "_v.png"),
                "is_new", s(p, "is_new"), "pay_type", s(p, "pay_type"), "total_visit", String.valueOf(totalVisit(p)),
                "star", s(p, "star"), "description", s(p, "description"), "good_count", goodCounts.getOrDefault(id, 0),
                "is_buy", canWatch(u, p) ? 1 : 0, "is_favorite", u != null && u.favorites.contains(id) ? 1 : 0,
                "is_good", u != null && u.liked.contains(id) ? 1 : 0);
        if (play != null) put(base, "last_play_video_time", play.playTime, "last_play_video_index", lastIndex);
        JsonArray related = new JsonArray();
        for (JsonObject r : list("programs")) {
            if (r != p && s(r, "column_id").equals(s(p, "column_id"))) {
                related.add(obj("id", s(r, "program_id"), "name", s(r, "program_name"), "from_column_id", s(r, "column_id"),
                        "image_vert", img("p" + s(r, "program_id") + "_v.png"), "image_hori", img("p" + s(r, "program_id") + "_h.png")));
            }
        }
        JsonObject info = obj("program_base_info", base, "video_list", videos, "related_program_list", related);
        JsonObject t = find("teachers", "id", s(p, "teacher_id"));
        return put(ok(), "program_info", info, "teacher_info", t == null ? null : teacherInfo(t));
    }

    JsonObject teacherInfo(JsonObject t) {
        String id = s(t, "id");
        JsonArray labels = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("label_images")) labels.add(img(e.getAsString()));
        return obj("id", id, "name", s(t, "name"), "description", s(t, "description"), "column_name", s(t, "column_name"),
                "img_header", img("teacher_" + id + ".png"), "image_5x_header", img("teacher_" + id + "_h.png"),
                "image_5x_bg", img("teacher_" + id + "_bg.png"), "label_images", labels);
    }

    JsonObject favorite(User u, Map<String, String> p, boolean add) {
        if (u == null) return noLogin(p);
        String id = p.getOrDefault("program_id", "");
        if (program(id) == null) return err("41041", "节目不存在");
        if (add) {
            u.favorites.remove(id);
            u.favorites.add(id);
            return put(ok(), "return_msg", "收藏成功");
        }
        if (!u.favorites.remove(id)) return err("41042", "未收藏该节目");
        return put(ok(), "return_msg", "已取消收藏");
    }

    JsonObject savePlay(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        String id = p.getOrDefault("program_id", "");
        if (program(id) == null) return err("41041", "节目不存在");
        Play play = u.plays.remove(id);
        if (play == null) play = new Play();
        play.programId = id;
        play.columnId = p.getOrDefault("from_column_id", play.columnId);
        if (p.containsKey("video_id")) play.videoId = p.get("video_id");
        if (p.containsKey("video_index")) play.videoIndex = toInt(p.get("video_index"), play.videoIndex);
        play.playTime = toLong(p.get("play_time"));
        play.time = LocalDateTime.now(clock);
        u.plays.put(id, play);
        return put(ok(), "return_msg", "记录成功");
    }

    JsonObject deletePlay(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        if (u.plays.remove(p.getOrDefault("program_id", "")) == null) return err("41043", "没有该播放记录");
        return put(ok(), "return_msg", "删除成功");
    }

    JsonObject watchPoint(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        JsonObject prog = program(p.getOrDefault("program_id", ""));
        if (prog == null) return err("41041", "节目不存在");
        int pts = i(data, "watch_point");
        addPoints(u, pts, "观看《" + s(prog, "program_name") + "》", "2");
        return put(ok(), "point", pts, "current_point", u.points, "return_msg", "观看奖励" + pts + "积分");
    }

    JsonObject like(User u, Map<String, String> p) {
        String id = p.getOrDefault("program_id", "");
        if (program(id) == null) return err("41041", "节目不存在");
        int n = Math.max(0, toInt(p.getOrDefault("good_count", "1"), 1));
        int total = goodCounts.merge(id, n, Integer::sum);
        if (u != null && n > 0) u.liked.add(id);
        return put(ok(), "good_count", total, "return_msg", "点赞成功");
    }

    JsonObject teacherList() {
        Map<String, JsonArray> byColumn = new LinkedHashMap<>();
        for (JsonObject t : list("teachers")) {
            byColumn.computeIfAbsent(s(t, "column_name"), k -> new JsonArray()).add(teacherInfo(t));
        }
        JsonArray a = new JsonArray();
        byColumn.forEach((name, ts) -> a.add(obj("column_name", name, "teacher_list", ts)));
        return put(ok(), "teacher_array", a);
    }

    JsonObject teacherDetail(User u, String id) {
        JsonObject t = find("teachers", "id", id);
        if (t == null) return err("41044", "老师不存在");
        JsonArray programs = new JsonArray();
        for (JsonObject p : list("programs")) {
            if (s(p, "teacher_id").equals(id)) programs.add(programItem(p));
        }
        return put(ok(), "teacher_base_info", teacherInfo(t), "program_list", programs,
                "is_favorite_teacher", u != null && u.teachers.contains(id) ? 1 : 0);
    }

    JsonObject followTeacher(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        String id = p.getOrDefault("shop_id", "");
        if (find("teachers", "id", id) == null) return err("41044", "老师不存在");
        if ("0".equals(p.get("status"))) {
            u.teachers.remove(id);
            return put(ok(), "return_msg", "已取消关注");
        }
        u.teachers.add(id);
        return put(ok(), "return_msg", "关注成功");
    }

    List<JsonObject> followedTeachers(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : u.teachers) {
            JsonObject t = find("teachers", "id", id);
            if (t != null) out.add(teacherInfo(t));
        }
        return out;
    }

    JsonObject fans(User u, Map<String, String> p, boolean add) {
        if (u == null) return noLogin(p);
        String id = p.getOrDefault("author_id", "");
        if (find("students", "id", id) == null) return err("41045", "该同学不存在");
        if (add) u.focus.add(id);
        else u.focus.remove(id);
        return put(ok(), "return_msg", add ? "关注成功" : "已取消关注");
    }

    /** The classmates (common interest); only the followed ones when focusedOnly. */
    List<JsonObject> students(User u, boolean focusedOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : list("students")) {
            String id = s(st, "id");
            boolean focus = u != null && u.focus.contains(id);
            if (focusedOnly && !focus) continue;
            JsonArray labels = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("label_images")) labels.add(img(e.getAsString()));
            out.add(obj("id", id, "nick_name", s(st, "nick_name"), "head_portrait", img("student_" + id + ".png"),
                    "level", s(st, "level"), "label_images", labels, "is_focus", focus ? 1 : 0));
        }
        return out;
    }

    JsonObject userInfo(User u) {
        if (u == null) {
            return obj("user_name", "", "nick_name", "游客", "head_portrait", img("header_5x_0.png"), "header_index", 0,
                    "label_images", new JsonArray(), "level", "0");
        }
        return obj("user_name", u.phone, "nick_name", u.nickName, "head_portrait", img("header_5x_" + u.headerIndex + ".png"),
                "header_index", u.headerIndex, "label_images", new JsonArray(), "level", String.valueOf(1 + u.points / 500),
                "user_id", u.userId, "current_point", u.points);
    }

    JsonObject person(User u, Map<String, String> p, String which) {
        List<JsonObject> plays = new ArrayList<>();
        List<JsonObject> favs = new ArrayList<>();
        if (u != null) {
            List<Play> ps = new ArrayList<>(u.plays.values());
            Collections.reverse(ps);
            for (Play play : ps) {
                JsonObject prog = program(play.programId);
                if (prog != null) plays.add(watchItem(prog, play.columnId));
            }
            List<String> fs = new ArrayList<>(u.favorites);
            Collections.reverse(fs);
            for (String id : fs) {
                JsonObject prog = program(id);
                if (prog != null) favs.add(watchItem(prog, s(prog, "column_id")));
            }
        }
        boolean all = which.equals("all");
        return put(ok(), "user_info", userInfo(u), "current_point", u == null ? 0 : u.points,
                "card_count", u == null ? 0 : (int) u.cards.stream().filter(c -> !c.used).count(),
                "is_sign", u != null && signedToday(u) ? 1 : 0, "is_sign_activity", 1,
                "play_list", arr(all ? withMore(plays, watchMore()) : which.equals("play") ? page(plays, p) : List.of()),
                "favorite_list", arr(all ? withMore(favs, watchMore()) : which.equals("favorite") ? page(favs, p) : List.of()),
                "favorite_teacher_list", arr(u == null || !all ? List.of() : withMore(followedTeachers(u),
                        obj("id", "0", "name", "更多", "img_header", img("teacher_more.png"), "label_images", new JsonArray()))),
                "focus_user_list", arr(u == null || !all ? List.of() : students(u, true)));
    }

    /** A row of the person page: its first four entries, then the "more" entry (id "0") that opens the whole list. */
    static List<JsonObject> withMore(List<JsonObject> list, JsonObject more) {
        if (list.isEmpty()) return list;
        List<JsonObject> out = new ArrayList<>(list.subList(0, Math.min(4, list.size())));
        out.add(more);
        return out;
    }

    JsonObject watchMore() {
        return obj("id", "0", "name", "更多", "image_vert", img("more_v.png"), "image_hori", img("more_h.png"), "from_column_id", "");
    }

    JsonObject watchItem(JsonObject prog, String columnId) {
        String id = s(prog, "program_id");
        return obj("id", id, "name", s(prog, "program_name"), "image_vert", img("p" + id + "_v.png"),
                "image_hori", img("p" + id + "_h.png"), "from_column_id", columnId == null ? s(prog, "column_id") : columnId);
    }

    JsonObject popup(String id) {
        JsonObject pop = find("popups", "id", id);
        if (pop == null) return err("41046", "弹窗不存在");
        JsonArray arr = new JsonArray();
        for (JsonElement e : pop.getAsJsonArray("detail_arr")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("normal_image", img(s(d, "normal_image")));
            d.addProperty("focus_image", img(s(d, "focus_image")));
            arr.add(d);
        }
        return put(ok(), "pop_up_window_obj", obj("id", id, "detail_arr", arr));
    }

    JsonObject theme(User u, String id) {
        JsonObject t = find("themes", "id", id);
        if (t == null) return err("41047", "专题不存在");
        boolean permission = false;
        for (String pid : s(t, "permission_product_ids").split(";")) permission |= owns(u, pid);
        JsonArray arr = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("detail_arr")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("nor_image", img(s(d, "nor_image")));
            d.addProperty("focus_image", img(s(d, "focus_image")));
            arr.add(d);
        }
        return put(ok(), "theme_detail", obj("id", id, "bg_image", img(s(t, "bg_image")), "video_position", s(t, "video_position"),
                "video_cover_image", img(s(t, "video_cover_image")), "has_permission", permission,
                "permission_product_ids", s(t, "permission_product_ids"), "detail_arr", arr));
    }

    List<JsonObject> payProducts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("products")) {
            out.add(obj("id", s(p, "id"), "name", s(p, "name"), "description", s(p, "description"), "image", img(s(p, "image")),
                    "point", "0", "flag_hot", s(p, "flag_hot"), "da_bao", s(p, "id").equals("2")));
        }
        return out;
    }

    List<JsonObject> pointProducts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("point_products")) {
            out.add(obj("id", s(p, "id"), "name", s(p, "name"), "description", s(p, "description"), "image", img(s(p, "image")),
                    "point", s(p, "point"), "flag_hot", s(p, "flag_hot"), "da_bao", p.get("da_bao").getAsBoolean()));
        }
        return out;
    }

    JsonObject productDetail(User u, Map<String, String> p) {
        List<String> ids = new ArrayList<>();
        if (p.containsKey("product_id")) ids.add(p.get("product_id"));
        if (p.containsKey("product_ids")) Collections.addAll(ids, p.get("product_ids").split(";"));
        if (p.containsKey("program_id")) {
            JsonObject prog = program(p.get("program_id"));
            if (prog == null) return err("41041", "节目不存在");
            ids.add(s(prog, "product_id"));
        }
        if (p.containsKey("column_id") && !p.containsKey("program_id")) {
            for (JsonObject prog : list("programs")) {
                if (s(prog, "column_id").equals(p.get("column_id"))) {
                    ids.add(s(prog, "product_id"));
                    break;
                }
            }
        }
        if (ids.isEmpty() || p.containsKey("program_id") || p.containsKey("column_id")) ids.add("2");
        JsonArray out = new JsonArray();
        for (String id : new LinkedHashSet<>(ids)) {
            if (id.isEmpty()) continue;
            JsonObject prod = product(id);
            if (prod == null) return err("41060", "商品不存在");
            JsonArray prices = new JsonArray();
            int n = 0;
            for (JsonElement e : prod.getAsJsonArray("prices")) {
                JsonObject pr = e.getAsJsonObject();
                // each price carries the key of the unpaid QR-pay order the phone would pay
                Order o = newOrder(u, p, prod, pr, "qr_pay");
                o.orderId = "Q" + id + "_" + (n++) + "_" + (nextId++);
                orders.put(o.orderId, o);
                prices.add(put(pr.deepCopy(), "qr_key", o.orderId));
            }
            out.add(obj("id", id, "name", s(prod, "name"), "description", s(prod, "description"),
                    "circle_image", img(s(prod, "image")), "price_list", prices));
        }
        return put(ok(), "product_detail_list", out);
    }

    Order newOrder(User u, Map<String, String> p, JsonObject prod, JsonObject price, String payPath) {
        Order o = new Order();
        o.phone = u == null ? null : u.phone;
        o.deviceId = p.get("device_id");
        o.productId = s(prod, "id");
        o.productName = s(prod, "name");
        o.price = s(price, "price");
        o.time = s(price, "time");
        o.renew = price.has("is_renew") && price.get("is_renew").getAsBoolean();
        o.payPath = payPath;
        o.created = LocalDateTime.now(clock);
        return o;
    }

    /** POST <base>/<pay name>: createOrder (a raw JSON order) or, with order_id, getOrderPayStatus. */
    JsonObject pay(String payPath, Map<String, String> p) {
        if (p.containsKey("order_id")) {
            Order o = orders.get(p.get("order_id"));
            if (o == null) return err("41061", "订单不存在");
            return o.paid ? put(ok(), "return_msg", "支付成功", "order_id", o.orderId) : err("41055", "订单未支付");
        }
        JsonObject prod = product(p.getOrDefault("product_id", ""));
        if (prod == null) return err("41060", "商品不存在");
        JsonObject price = null;
        for (JsonElement e : prod.getAsJsonArray("prices")) {
            JsonObject pr = e.getAsJsonObject();
            boolean renew = pr.get("is_renew").getAsBoolean();
            if (s(pr, "time").equals(p.get("order_time")) && renew == "1".equals(p.get("is_renew"))) price = pr;
        }
        if (price == null) return err("41062", "价格不存在");
        Order o = newOrder(user(p), p, prod, price, payPath);
        o.orderId = newId("O");
        o.tradeNo = "T" + o.orderId;
        orders.put(o.orderId, o);
        return put(ok(), "order_id", o.orderId, "out_trade_no", o.tradeNo, "product_id", o.productId, "product_name", o.productName,
                "price", o.price, "time", o.time, "is_renew", o.renew, "qr_key", o.orderId, "pay_type", payPath,
                "qr_url", BASE + "5x/ali_wx_js_pay/scan_ott5x/" + o.orderId, "notify_url", BASE + "servlet/orderNotify",
                // the same order as the Dangbei cashier takes it (DangBeiOrderData)
                "PID", o.productId, "Pname", o.productName, "Pprice", o.price, "Pdesc", s(prod, "description"),
                "Pchannel", payPath, "order", o.orderId, "extra", o.tradeNo, "isContract", o.renew ? "1" : "0");
    }

    /** checkLoginQr: the QR-pay poll; "41054" = paid, "0" = still waiting. */
    JsonObject checkPayQr(String key) {
        Order o = orders.get(key);
        if (o == null) return err("41056", "二维码已失效");
        return o.paid ? err("41054", "支付成功") : put(ok(), "return_msg", "等待支付");
    }

    JsonObject exchange(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        JsonObject pp = find("point_products", "id", p.getOrDefault("product_id", ""));
        if (pp == null) return err("41060", "商品不存在");
        int cost = toInt(s(pp, "point"), 0);
        if (u.points < cost) return err("41070", "积分不足");
        addPoints(u, -cost, "兑换：" + s(pp, "name"), "3");
        grant(u, s(pp, "grants"), i(pp, "days"));
        Order o = new Order();
        o.orderId = newId("P");
        o.phone = u.phone;
        o.productId = s(pp, "grants");
        o.productName = s(pp, "name");
        o.price = s(pp, "point");
        o.time = String.valueOf(i(pp, "days"));
        o.payPath = "point";
        o.created = LocalDateTime.now(clock);
        orders.put(o.orderId, o);
        return put(ok(), "return_msg", "兑换成功", "available_points", u.points);
    }

    List<JsonObject> orderList(User u) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (!u.phone.equals(o.phone) || !(o.paid || o.payPath.equals("point"))) continue;
                JsonObject prod = product(o.productId);
                out.add(0, obj("order_id", o.orderId, "product_id", o.productId, "name", o.productName,
                        "image", img(prod == null ? "" : s(prod, "image")), "time_add", o.created.format(TIME),
                        "time_finish", o.created.plusDays(toInt(o.time, 0)).format(TIME),
                        "pay_type_desc", o.payPath.equals("point") ? "积分兑换" : "在线支付", "channel_desc", "电视端", "price", o.price));
            }
        }
        return out;
    }

    JsonObject sign(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        int pts = signIn(u);
        if (pts < 0) return err("41080", "今天已经签到过了");
        return put(ok(), "sign_point", pts, "lucky_info_message", "签到成功，获得" + pts + "积分，已连续签到" + signCount(u) + "天",
                "current_point", u.points);
    }

    JsonObject pointList(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        return put(ok(), "user_point_obj", obj("point", u.points, "level", 1 + u.points / 500), "point_list", arr(page(u.pointHistory, p)));
    }

    JsonObject header(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        int index = toInt(p.getOrDefault("header_index", ""), -1);
        if (index < 0 || index > i(data, "header_count")) return err("41048", "头像不存在");
        u.headerIndex = index;
        return put(ok(), "head_portrait", img("header_5x_" + index + ".png"), "header_index", index);
    }

    List<JsonObject> cards(User u) {
        List<JsonObject> out = new ArrayList<>();
        int n = 0;
        for (Card c : u.cards) {
            out.add(obj("verify_code", c.verifyCode, "gift_name", c.name, "image", c.image, "time_finish", c.finish.format(DAY),
                    "is_used", c.used ? "1" : "0", "over_time", c.finish.isBefore(today()), "number", ++n));
        }
        return out;
    }

    JsonObject flip(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        int position = toInt(p.getOrDefault("position", ""), 0);
        List<JsonObject> gifts = list("gifts");
        if (position < 1 || position > 6) return err("41071", "请选择一张卡片");
        int cost = i(data, "flip_cost");
        if (u.points < cost) return err("41070", "积分不足");
        addPoints(u, -cost, "翻牌抽奖", "5");
        int won = (position - 1 + u.pointHistory.size()) % gifts.size();
        JsonObject gift = gifts.get(won);
        int card = i(gift, "card");
        if (card >= 0) addCard(u, list("cards").get(card));
        JsonArray list = new JsonArray();
        for (int k = 0; k < gifts.size(); k++) {
            int luck = k == won && card >= 0 ? 1 : 0;
            list.add(obj("is_luck", luck, "is_Luck", luck, "image", img(s(gifts.get(k), "image")), "name", s(gifts.get(k), "name")));
        }
        return put(ok(), "is_luck", card >= 0 ? 1 : 0, "luck_msg", card >= 0 ? "恭喜获得" + s(gift, "name") : "谢谢参与",
                "available_points", u.points, "gift_list", list);
    }

    /** Cashes a code: a lottery code gives a new card, one of the user's own card codes uses that card. */
    JsonObject cashCode(User u, String code) {
        for (Card c : u.cards) {
            if (c.verifyCode.equalsIgnoreCase(code)) {
                if (c.used) return err("43014", "该卡券已使用");
                if (c.finish.isBefore(today())) return err("43005", "该卡券已过期");
                useCard(u, c);
                return put(ok(), "message", "兑换成功：" + c.name);
            }
        }
        JsonObject codes = data.getAsJsonObject("lottery_codes");
        String key = code.toUpperCase();
        if (!codes.has(key)) return err("43006", "兑换码无效");
        if (!u.usedCodes.add(key)) return err("43014", "该兑换码已使用");
        Card c = addCard(u, list("cards").get(codes.get(key).getAsInt()));
        return put(ok(), "message", "兑换成功，获得" + c.name);
    }

    JsonObject cash(User u, Map<String, String> p) {
        if (u == null) return noLogin(p);
        return cashCode(u, p.getOrDefault("code", "").trim());
    }

    List<JsonObject> searchPrograms(String term) {
        String q = term == null ? "" : term.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("programs")) {
            if (q.isEmpty() || s(p, "program_name").toLowerCase().contains(q) || s(p, "py").contains(q)) out.add(p);
        }
        return out;
    }

    JsonObject search(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject prog : searchPrograms(p.get("query_term"))) {
            rows.add(put(programItem(prog), "image_thumb", img("p" + s(prog, "program_id") + "_v.png")));
        }
        return put(ok(), "list", obj("count", rows.size(), "row", arr(page(rows, p))));
    }

    JsonObject pushToken(Map<String, String> p) {
        String token = p.getOrDefault("push_token", "");
        if (token.isEmpty()) return err("41090", "推送令牌为空");
        pushTokens.put(p.getOrDefault("device_id", ""), token);
        return ok();
    }

    // ------------------------------------------------------------------ pages and files

    String page(Map<String, String> p) {
        String url = p.getOrDefault("url", "");
        String key = p.containsKey("qr_key") ? p.get("qr_key") : p.getOrDefault("device_id", "");
        String phone = p.getOrDefault("user_name", "");
        String pw = p.getOrDefault("password", "");
        switch (url) {
            case "qrLoginConfirm":
                return html("登录", confirmQrLogin(key, phone, pw) ? "登录成功，请回到电视上继续" : "手机号或密码错误");
            case "qrRegisterConfirm": {
                User u = isPhone(phone) && !pw.isEmpty() ? register(phone, md5(pw)) : null;
                if (u == null) return html("注册", "手机号有误或已注册");
                qrLogins.put(key, new String[]{u.phone, u.password});
                return html("注册", "注册成功，请回到电视上继续");
            }
            case "qrFindConfirm": {
                User u = users.get(phone);
                String code = validationCodes.get(phone);
                if (u == null || code == null || !code.equals(p.get("validate_code")) || pw.isEmpty()) return html("找回密码", "验证码错误");
                validationCodes.remove(phone);
                u.password = md5(pw);
                qrLogins.put(key, new String[]{u.phone, u.password});
                return html("找回密码", "密码已修改，请回到电视上继续");
            }
            default: {
                String action = url.startsWith("qrFind") ? "qrFindConfirm" : url.startsWith("qrRegister") ? "qrRegisterConfirm" : "qrLoginConfirm";
                String title = action.equals("qrFindConfirm") ? "找回密码" : action.equals("qrRegisterConfirm") ? "注册" : "登录";
                return html(title, "<form action='pageServlet'><input type='hidden' name='url' value='" + action + "'>"
                        + "<input type='hidden' name='device_id' value='" + esc(key) + "'>"
                        + "<p>手机号 <input name='user_name' value='" + esc(phone) + "'></p><p>密码 <input type='password' name='password'></p>"
                        + (action.equals("qrFindConfirm") ? "<p>验证码 <input name='validate_code'></p>" : "")
                        + "<button>确定</button></form>");
            }
        }
    }

    String payPage(String key) {
        Order o = orders.get(key);
        if (o == null) return html("支付", "二维码已失效");
        return html("支付", o.productName + " " + o.price + "元<br>" + (o.paid ? "已支付" : "在线支付暂不可用，订单未支付"));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    /** A small PNG of one colour picked from the name. */
    static byte[] png(String name) {
        int w = 64, h = 36;
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[8192];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** A small zip (the update package the update dialog downloads). */
    static byte[] file(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
