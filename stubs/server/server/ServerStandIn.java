// Stand-in for the app's server: a small HTTP server (the JDK's own) on 127.0.0.1 that keeps its
// state in memory and answers the app's form posts from that state, as {"code","msg","data"}.
// Payment endpoints never mark anything paid; only a test's own call may.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class ServerStandIn {
    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = 500;
    public static final int CODE_LOGIN_EXPIRED = 401;

    /** An account of the server. */
    public static class User {
        public int uid;
        public String account;
        public String password;
        public String nickname;
        public int is_tourist;
        public String device;
        public int coins;
        public int letters;
        public boolean host;
        public boolean recharged;
        public String avatar;
        public String dcsign;
        public String cellphone;
        /** A host's room type: 1 a make-friends room. */
        public int roomType;
        /** The step of the new-account guide the user is at (0: none). */
        public int guideStep;
        /** Days signed in a row, and whether today is signed. */
        public int signDays;
        public boolean signedToday;
        /** An own account of the app's company (emulators allowed). */
        public boolean self;
        /** The guild identity (0: normal user). */
        public int organizeType;
        /** The user level (the turntable needs the game level's). */
        public int level = 1;
        /** "yyyy-MM-dd", or null. */
        public String birthday;
        /** "1" online, "0" invisible, null: never set. */
        public String online_status;
        /** The uids of the accounts linked to this one (switchLogin logs in as them). */
        public java.util.Set<Integer> linked = new java.util.LinkedHashSet<>();
        /** The WeChat openid the account is bound to, or null. */
        public String wxOpenid;
        /** A lucky draw waits for the user (the login answers it). */
        public boolean luckydraw;
        /** The host whose room the user is invited to (0: none). */
        public int inviteRoom;
        /** A host's room asks for a password. */
        public boolean secret;
    }

    /** What a seed file holds. */
    public static class Seed {
        public List<User> users = new ArrayList<>();
        public JsonObject bootConfig;
        public List<MomentRoutes.Post> posts = new ArrayList<>();
        public Map<String, Boolean> switches = new HashMap<>();
        public List<User> hosts = new ArrayList<>();
        /** The gifts offered, instead of the default ones. */
        public List<MoneyRoutes.Gift> gifts = new ArrayList<>();
    }

    /** A request's form fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer that is not OK. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    final Map<String, Function<Request, Object>> routes = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, MomentRoutes.Post> posts = new LinkedHashMap<>();
    /** Sent SMS codes: smsid -> {phone, code}. */
    final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    private int nextUid = 100001;
    private JsonObject bootConfig = new JsonObject();
    final Map<String, Boolean> switches = new HashMap<>();
    /** The switches that gate a purchase: on unless the seed or a test sets them off. */
    private static final List<String> PURCHASE_GATES = Arrays.asList("firstRechargeGuide", "smallBindDownloadPop");
    ChatRoutes chat;

    public ServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        bootConfig.addProperty("isshow_adv", 0);
        bootConfig.addProperty("rate", 0);
        bootConfig.addProperty("show_time", 5);
        routes.put("/app/bootConfig", r -> bootConfig);
        routes.put("/app/autoLogin", this::autoLogin);
        MomentRoutes.register(this);
        LoginRoutes.register(this);
        UpdateRoutes.register(this);
        LetterRoutes.register(this);
        PhoneRoutes.register(this);
        ChatRoutes.register(this);
        SearchRoutes.register(this);
        VideoRoutes.register(this);
        PublishRoutes.register(this);
        MoneyRoutes.register(this);
        LiveRoutes.register(this);
        MainRoutes.register(this);
        UserRoutes.register(this);
    }

    public static ServerStandIn start(String seedPath) throws IOException {
        ServerStandIn server = new ServerStandIn();
        if (seedPath != null && !seedPath.isEmpty()) {
            try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
                server.seed(new Gson().fromJson(reader, Seed.class));
            }
        }
        server.http.start();
        return server;
    }

    public synchronized void seed(Seed seed) {
        for (User user : seed.users) {
            User added = addUser(user.account, user.password, user.nickname);
            added.linked = user.linked;
            added.luckydraw = user.luckydraw;
            added.inviteRoom = user.inviteRoom;
        }
        for (User host : seed.hosts) {
            User added = LetterRoutes.addHost(this, host.nickname, host.avatar, host.dcsign);
            added.roomType = host.roomType;
            added.secret = host.secret;
        }
        if (seed.bootConfig != null) {
            bootConfig = seed.bootConfig;
        }
        for (MomentRoutes.Post post : seed.posts) {
            MomentRoutes.addPost(this, post);
        }
        switches.putAll(seed.switches);
        if (!seed.gifts.isEmpty()) {
            gifts.clear();
            gifts.addAll(seed.gifts);
        }
    }

    /** The address the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User addUser(String account, String password, String nickname) {
        User user = new User();
        user.uid = nextUid++;
        user.account = account;
        user.password = password;
        user.nickname = nickname;
        users.put(user.uid, user);
        return user;
    }

    /** The reports of users, each "reporter reported reason". */
    public List<String> userReports() {
        return chat.reports;
    }

    /** Logs an account in: the login model of the app (uid, token, nickname, is_tourist). */
    public synchronized Map<String, Object> login(String account, String password) {
        for (User user : users.values()) {
            if (user.is_tourist == 0 && account.equals(user.account)) {
                if (!user.password.equals(password)) {
                    throw new Refusal(CODE_ERROR, "密码错误");
                }
                return loginModel(user);
            }
        }
        throw new Refusal(CODE_ERROR, "账号不存在");
    }

    Map<String, Object> loginModel(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.uid);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("uid", user.uid);
        model.put("token", token);
        model.put("nickname", user.nickname);
        model.put("is_tourist", user.is_tourist);
        model.put("level", java.util.Collections.singletonMap("lev", user.level));
        model.put("isluckydraw", user.luckydraw);
        User host = users.get(user.inviteRoom);
        if (host != null) {
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("auid", String.valueOf(host.uid));
            invite.put("is_jylive", host.host && host.roomType == 1 ? 1 : 0);
            model.put("jyInviteInfo", invite);
        }
        return model;
    }

    /** A config switch: one not set is off, but for those that gate a purchase. */
    boolean switchOn(String key) {
        return switches.getOrDefault(key, PURCHASE_GATES.contains(key));
    }

    /** The user that a request's uid and token belong to. */
    User sessionUser(Request r) {
        Integer uid = tokens.get(r.get("token"));
        if (uid == null || !String.valueOf(uid).equals(r.get("uid"))) {
            throw new Refusal(CODE_LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        return users.get(uid);
    }

    /** The user a uid names: the app's calls send the uid, most without the token. */
    User user(String uid) {
        User user = null;
        try {
            user = users.get(Integer.parseInt(uid));
        } catch (NumberFormatException ignored) {
        }
        if (user == null) {
            throw new Refusal(CODE_ERROR, "用户不存在");
        }
        return user;
    }

    private Object autoLogin(Request r) {
        User user = sessionUser(r);
        tokens.remove(r.get("token"));
        return loginModel(user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(readAll(in), StandardCharsets.UTF_8), fields);
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new LinkedHashMap<>();
        Function<Request, Object> route = routes.get(path);
        if (route == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object data;
            synchronized (this) {
                data = route.apply(new Request(path, fields));
            }
            answer.put("code", CODE_OK);
            answer.put("msg", "ok");
            answer.put("data", data == null ? new JsonObject() : data);
        } catch (Refusal refusal) {
            answer.put("code", refusal.code);
            answer.put("msg", refusal.getMessage());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> fields) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // App update (UpdateRoutes): the version offered and the files served under /files/.
    Map<String, Object> release;
    final Map<String, byte[]> files = new HashMap<>();

    void addContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    // Follows (SearchRoutes): the uids each user follows.
    public final Map<Integer, java.util.Set<Integer>> follows = new HashMap<>();

    // Money (MoneyRoutes): recharge offers by type, the gift bag, orders by id, user events, finished bind tasks, the gifts.
    final Map<Integer, Map<String, Object>> offers = new HashMap<>();
    final Map<String, Object> maoTaiBag = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<Integer, List<String>> userEvents = new HashMap<>();
    final java.util.Set<Integer> bindTaskDone = new java.util.HashSet<>();
    final List<MoneyRoutes.Gift> gifts = new ArrayList<>();

    // Live rooms (LiveRoutes): the viewers of each host's room, the banners, the visits of the lists.
    final Map<Integer, java.util.Set<Integer>> viewers = new HashMap<>();
    final List<Map<String, String>> banners = new ArrayList<>();
    public final List<String> liveListVisits = new ArrayList<>();

    // Main screen (MainRoutes): the activity popup (url, img), each host's room blacklist.
    public final Map<String, String> activePopup = new HashMap<>();
    public final Map<Integer, java.util.Set<Integer>> blacklists = new HashMap<>();
}
