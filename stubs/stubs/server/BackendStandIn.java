// Stand-in for the app's backend server, run on a loopback port for runs and tests.
// One in-memory user, no accounts: coins, piggy bank, cash, chips, sign-ins, task progress and withdrawals
// live in this object, so a claim changes what the next read returns. It answers every path of
// every host listed in shared/inventory/SERVER.md (the app rewrites all hosts to baseUrl()).
// Plain JDK HttpServer plus Gson; GET and POST alike, params from the query string or from a
// form or JSON body. Errors use the shape each caller reads: {code != 0, msg} (sign-in: message).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    // ---- plain config values ----
    private static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};
    private static final int HB_INTERVAL_SECONDS = 300;      // between two opened red packets
    private static final int WITHDRAW_THRESHOLD = 30;         // withdraw_threshold_cash
    private static final int COINS_PER_YUAN = 10000;
    private static final int COIN_EXCHANGE_LIMIT = 100000;
    private static final int CHIP_BOX_SECONDS = 7200;
    private static final int PIGGY_BANK_START = 100;         // coins in the piggy bank at first
    private static final int PIGGY_BANK_SHARE = 10;          // 1/10 of each coin reward is saved too
    private static final int BUBBLE_SOURCE = 8;               // a coin bubble's request: its id is its coins
    private static final int FRAGMENT_STEP = 10;
    private static final int LATEST_VERSION_CODE = 2;         // the release the update check offers
    private static final String LATEST_VERSION_NAME = "1.1";
    /** System property that sets the config's red-packet switch (hb_conf onoff, default 1). */
    public static final String RED_PACKET_SWITCH = "standin.hb_onoff";
    private static final String[] IDIOMS = {
            "一心一意", "画龙点睛", "守株待兔", "亡羊补牢", "对牛弹琴", "井底之蛙", "画蛇添足",
            "刻舟求剑", "掩耳盗铃", "自相矛盾", "胸有成竹", "半途而废", "四面楚歌", "卧薪尝胆",
            "破釜沉舟", "望梅止渴", "狐假虎威", "杯弓蛇影", "叶公好龙", "闻鸡起舞"};

    // error codes (code != 0 is what every caller's error path checks)
    private static final int BAD_PARAM = 1001;     // missing or invalid parameter
    private static final int NOT_FOUND = 1002;     // unknown task, red packet or award
    private static final int NOT_ALLOWED = 1003;   // limit reached, already done, nothing to claim
    private static final int NO_BALANCE = 1004;    // withdrawal above the balance

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile boolean verbose;

    // ---- the one user's state; only touched inside synchronized route() ----
    private final String sid = UUID.randomUUID().toString();
    private final String uuid = UUID.randomUUID().toString();
    private final String startedAt = LocalDateTime.now().format(TIME);
    private LocalDate day;
    private long coins, todayCoins, totalCoins;
    private long cashCents;
    private long piggyCoins = PIGGY_BANK_START;
    private LocalDate piggyEmptied;
    private long lastHbOpenMillis;
    private int hbIssued;
    private final Map<String, Long> pendingHb = new LinkedHashMap<>();   // hb_id -> cents
    private LocalDate signStart;
    private final boolean[] signed = new boolean[7];
    private final boolean[] doubled = new boolean[7];
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();      // by task_id
    private final List<Prize> prizes = new ArrayList<>();
    private int fragmentCalls;
    private long lastFragmentsMillis;
    private String wechatOpenId;
    private String token;
    private final Map<Integer, Integer> levels = new HashMap<>();       // eid -> level
    private final Map<String, Integer> counters = new HashMap<>();      // reported behaviour
    private final List<JsonObject> records = new ArrayList<>();         // withdrawals
    private final ArrayDeque<JsonObject> events = new ArrayDeque<>();   // recent, for tips
    private int recordSeq, eventSeq;

    private static final class Task {
        final int source, id, taskId, eid, coins, dayTimes, totalTimes, steps, intervals;
        final String name, brief, jump;
        int done, reward, doubleReward;

        Task(int source, int id, int taskId, int eid, String name, String brief, int coins,
             int dayTimes, int totalTimes, int steps, int intervals, String jump) {
            this.source = source; this.id = id; this.taskId = taskId; this.eid = eid;
            this.name = name; this.brief = brief; this.coins = coins; this.dayTimes = dayTimes;
            this.totalTimes = totalTimes; this.steps = steps; this.intervals = intervals; this.jump = jump;
        }

        int max() { return totalTimes == 0 ? dayTimes : totalTimes; }
        int claimed() { return reward + doubleReward; }
    }

    private static final class Prize {
        final long id;
        final int productId, price;
        final String name;
        int recvPrice, recvAward;
        String updateTime;

        Prize(long id, int productId, String name, int price, String time) {
            this.id = id; this.productId = productId; this.name = name; this.price = price; this.updateTime = time;
        }
    }

    private static final class BadRequest extends RuntimeException {
        final int code;

        BadRequest(int code, String msg) { super(msg); this.code = code; }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private BackendStandIn(HttpServer server) {
        this.server = server;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        // source 7: online-time rewards; source 6: task centre; source 5: gold-coin level tasks
        int[] secs = {60, 180, 300, 600, 1200};
        int[] onlineCoins = {10, 20, 30, 50, 80};
        for (int i = 0; i < secs.length; i++) {
            addTask(new Task(7, i + 1, 701 + i, 80, "Online " + secs[i] / 60 + " min",
                    "Stay online for " + secs[i] / 60 + " min", onlineCoins[i], 1, 0, 1, secs[i], ""));
        }
        addTask(new Task(6, 11, 601, 60, "Daily sign-in", "Sign in today", 20, 1, 0, 1, 0, "go_sign"));
        addTask(new Task(6, 12, 602, 63, "Idiom chain", "Pass 3 idiom-chain levels", 30, 1, 0, 3, 0, "go_cyjl"));
        addTask(new Task(6, 13, 603, 64, "Guess the picture", "Pass 3 picture levels", 30, 1, 0, 3, 0, "go_ktccy"));
        addTask(new Task(6, 14, 604, 65, "Idiom match", "Pass 3 match levels", 30, 1, 0, 3, 0, "go_cyxxl"));
        addTask(new Task(6, 15, 605, 67, "Watch a video", "Watch a reward video", 50, 3, 0, 1, 0, "watch_video"));
        addTask(new Task(6, 16, 606, 68, "WeChat login", "Sign in with WeChat", 100, 1, 1, 1, 0, "wx_login"));
        addTask(new Task(6, 17, 607, 69, "First withdrawal", "Withdraw cash once", 200, 1, 1, 1, 0, "go_tx"));
        addTask(new Task(5, 21, 501, 45, "Level reward", "Coins for a passed level", 10, 50, 0, 1, 0, ""));
        addTask(new Task(5, 22, 502, 47, "Level reward", "Coins for a passed level", 20, 50, 0, 1, 0, ""));
        addTask(new Task(5, 23, 503, 84, "Level reward", "Coins for a passed level", 30, 50, 0, 1, 0, ""));
        prizes.add(new Prize(1, 101, "Notebook", 100, startedAt));
        prizes.add(new Prize(2, 102, "Headphones", 300, startedAt));
        prizes.add(new Prize(3, 103, "Phone", 1000, startedAt));
    }

    private void addTask(Task t) { tasks.put(t.taskId, t); }

    // ---- public API ----

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendStandIn start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStandIn s = new BackendStandIn(http);
        http.createContext("/", s::handle);
        http.setExecutor(s.executor);
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Reply r;
            if (!method.equals("GET") && !method.equals("POST")) {
                r = new Reply(405, "text/plain; charset=utf-8", bytes("method not allowed"));
            } else {
                Map<String, String> p = params(ex);
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host;
                try {
                    r = dispatch(path, p, base);
                } catch (RuntimeException e) {
                    r = json(500, obj("code", 500, "msg", "internal error: " + e));
                }
            }
            if (verbose) System.err.println(method + " " + ex.getRequestURI() + " -> " + r.status);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Query string first, then a form or JSON body (body values win). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: no params from the body
            }
        } else if (!body.isEmpty()) {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The app often concatenates values unencoded, so a malformed escape is kept as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply dispatch(String path, Map<String, String> p, String base) {
        if (path.startsWith("/static/") && path.endsWith(".png")) {
            String name = path.substring("/static/".length(), path.length() - 4);
            return new Reply(200, "image/png", images.computeIfAbsent(name, BackendStandIn::png));
        }
        switch (path) {
            case "/chengyu.html":
                return html("Help pages (stand-in): feedback, user agreement, privacy agreement",
                        "<p id=\"section\"></p><p>This page is served by the backend stand-in. "
                                + "Feedback is not collected and no agreement text is provided here.</p>"
                                + "<script>document.getElementById('section').textContent="
                                + "'Section: '+(location.hash.replace('#/','')||'index');</script>");
            case "/protocol/fkadt/privacy_statement.html":
            case "/privacy_statement.html":
                return html("Privacy statement (stand-in)", "<p>No privacy statement text is provided by the stand-in.</p>");
            case "/protocol/fkadt/license.html":
            case "/license.html":
                return html("License (stand-in)", "<p>No license text is provided by the stand-in.</p>");
            case "/html/client/news/index.html":
                return html("News (stand-in)", "<p>No news: this page is served by the backend stand-in.</p>");
            default:
                return route(path, p, base);
        }
    }

    // ---- JSON endpoints ----

    private synchronized Reply route(String path, Map<String, String> p, String base) {
        rollDay();
        try {
            JsonElement data;
            switch (path) {
                case "/crazyIdiom/getNewAdvConf": data = config(); break;
                case "/crazyIdiom/getRecallConf": data = obj("behavior_recall", obj("status", "1"),
                        "convention_recalls", arr(List.of(obj("interval", 24, "pop_message", "Your levels are waiting")))); break;
                case "/crazyIdiom/reportBehavior": data = reportBehavior(p); break;
                case "/user/checkUser": data = obj("sid", sid, "group_id", "1"); break;
                case "/task/getUserTaskList": data = taskList(p, base); break;
                case "/task/doTask": data = doTask(p); break;
                case "/task/recvAward": data = recvAward(p); break;
                case "/task/doTaskAndRecvAward":
                case "/crazyIdiom/doTaskAndRecvAward": data = doTaskAndRecvAward(p); break;
                case "/crazyIdiom/genTaskInfo": data = genTaskInfo(p); break;
                case "/crazyIdiom/qConf": data = pictures(p, base); break;
                case "/crazyIdiom/getQaList": data = questions(p); break;
                case "/crazyIdiom/setGameLevel": data = setGameLevel(p); break;
                case "/info": data = user(base, false); break;
                case "/bind/wechat": data = bindWechat(p, base); break;
                case "/sigIn/getSignInStatusInfo": data = signList(base); break;
                case "/sigIn/doSignIn": return signResult(doSign(p, false, false));
                case "/sigIn/doHbSignIn": return signResult(doSign(p, true, false));
                case "/sigIn/recvHb": return signResult(doSign(p, true, true));
                case "/activity/getUserHbInfo":
                case "/answer/getUserHbInfo": data = hbInfo(); break;
                case "/activity/genHbInfo":
                case "/answer/genHbInfo": data = genHb(optInt(p, "source", 0)); break;
                case "/activity/recvHb": data = recvHb(p, false); break;
                case "/answer/doTaskAndRecvAward": data = recvHb(p, true); break;
                case "/crazyIdiom/hbWithdraw": data = hbWithdraw(p); break;
                case "/award/genFragments": data = genFragments(base); break;
                case "/award/submitUserRecvInfo": data = submitRecvInfo(p); break;
                case "/award/getUserAwardList": data = awardList(base); break;
                case "/award/getUserActStatus": data = actStatus(); break;
                case "/idiom/behavior": data = count("action:" + reqInt(p, "action", 0)); break;
                case "/cdpb/getSearchAd": reqStr(p, "codeid"); data = new JsonArray(); break;
                case "/crazyIdiom/getUserCoinInfo": data = coinInfo(); break;
                case "/crazyIdiom/withdraw": data = coinWithdraw(p); break;
                case "/crazyIdiom/recvPiggyBank": data = recvPiggyBank(); break;
                case "/crazyIdiom/getWithdrawConf": data = withdrawConf(); break;
                case "/pay/record": {
                    JsonArray list = arr(records);
                    JsonObject o = ok(list);
                    o.add("records", list.deepCopy());   // the record page reads a top-level "records"
                    return json(200, o);
                }
                case "/crazyIdiom/getTipMsgList": data = arr(events); break;
                case "/crazyIdiom/checkUpdate": data = obj("version_code", LATEST_VERSION_CODE, "version_name", LATEST_VERSION_NAME,
                        "url", base + "/chengyu.html#/update", "description", "Stand-in release " + LATEST_VERSION_NAME); break;
                default:
                    return json(404, obj("code", 404, "msg", "no such path: " + path));
            }
            return json(200, ok(data));
        } catch (BadRequest e) {
            return json(200, obj("code", e.code, path.startsWith("/sigIn/") ? "message" : "msg", e.getMessage()));
        }
    }

    private void rollDay() {
        LocalDate today = LocalDate.now();
        if (today.equals(day)) return;
        day = today;
        todayCoins = 0;
        for (Task t : tasks.values()) {
            if (t.totalTimes == 0) t.done = t.reward = t.doubleReward = 0;
        }
    }

    private JsonObject config() {
        String[] types = {"63", "64", "65"};
        JsonArray games = new JsonArray();
        for (String t : types) games.add(obj("game_name", "game " + t, "num", 3, "level", 2000, "game_type", Integer.parseInt(t), "tip_num", 3));
        return obj(
                "ad_scene_keep", "0",
                "privacy_pop_window", obj("power_pop_switch", "0", "interstitial_ad_switch", "0",
                        "install_uninstall_pop_sw", "1", "game_upgrade_switch", "0", "wifi_pop_switch", "1"),
                "lock_screen", obj("lock_screen_text", "", "lock_screen_switch", "0"),
                "promote_popup_window", obj("start_time", "09:00", "end_time", "22:00", "pop_times", 2,
                        "pop_time_interval", 60, "pop_tips", arr(List.of(obj("pop_text", "Play a level and collect coins", "bnt_text", "Play")))),
                // unlock_withdraw_level items are read as an absent class: both key spellings
                "unlock_withdraw_level", arr(List.of(
                        obj("level", 1, "unlock_level", 0, "unlockLevel", 0, "requirement", "No requirement"),
                        obj("level", 2, "unlock_level", 20, "unlockLevel", 20, "requirement", "Pass level 20"),
                        obj("level", 50, "unlock_level", 50, "unlockLevel", 50, "requirement", "Pass level 50"),
                        obj("level", 100, "unlock_level", 100, "unlockLevel", 100, "requirement", "Pass level 100"),
                        obj("level", 200, "unlock_level", 200, "unlockLevel", 200, "requirement", "Pass level 200"),
                        obj("level", 500, "unlock_level", 500, "unlockLevel", 500, "requirement", "Pass level 500"))),
                "game_conf", games,
                // recall config (its own URL is absent from the tree) reads behaviour status and intervals
                "common_recall", arr(List.of(obj("interval", 24))),
                "behavior_recall", obj("onoff", "1", "status", "1"),
                "adv_conf", obj("onoff", "1"),
                "hb_conf", obj("first_max_hb_cash", 15, "onoff", Integer.getInteger(RED_PACKET_SWITCH, 1), "max_hb_cash", 5),
                "game", obj("power_value", 30, "game_switch_step", 3, "pop_step", 5, "rand_award_time_interval", 60,
                        "game_switch_split_level", 20, "second_game_switch_step", 5),
                "hb_popup_window", obj("new_reward", 1, "other_reward", 5, "pop_time_interval", 30, "pop_times", 3,
                        "start_time", "09:00", "end_time", "22:00"),
                "fragment_popup_window", obj("start_time", "09:00", "end_time", "22:00", "pop_times", 3, "pop_time_interval", 30));
    }

    private JsonObject reportBehavior(Map<String, String> p) {
        String key = reqStr(p, "param_key");
        int value = reqInt(p, "param_value", 0);
        int gameType = reqInt(p, "game_type", 0);
        JsonObject c = count(gameType + ":" + key, value);
        c.addProperty("param_key", key);
        c.addProperty("game_type", gameType);
        return c;
    }

    private JsonObject count(String key) { return count(key, 1); }

    private JsonObject count(String key, int n) {
        int total = counters.merge(key, n, Integer::sum);
        return obj("total", total);
    }

    // ---- tasks ----

    private JsonArray taskList(Map<String, String> p, String base) {
        int source = reqInt(p, "source", 5);
        if (source > 7) throw new BadRequest(BAD_PARAM, "unknown source: " + source);
        JsonArray list = new JsonArray();
        for (Task t : tasks.values()) if (t.source == source) list.add(taskJson(t, base));
        return list;
    }

    /** The union of the keys read by the online-timer, task-centre and gold-coin callers. */
    private JsonObject taskJson(Task t, String base) {
        boolean claimable = t.done > t.claimed() && t.claimed() < t.max();
        return obj("id", t.id, "task_id", t.taskId, "eid", t.eid, "product_id", 1, "name", t.name, "brief", t.brief,
                "icon", base + "/static/task_" + t.eid + ".png", "icon_bubble", "", "btn_text", "Go", "jump_url", t.jump,
                "coin_type", 1, "coins", t.coins, "double_bonus", 2, "day_times", t.dayTimes, "total_times", t.totalTimes,
                "intervals", t.intervals, "done_times", t.done, "reward_times", t.reward,
                "double_reward_times", t.doubleReward, "create_time", startedAt, "update_time", startedAt,
                "addition", obj("count_down", t.intervals, "seconds", t.intervals,
                        "now_steps", claimable ? t.steps : 0, "total_steps", t.steps));
    }

    private Task task(Map<String, String> p) {
        int id = reqInt(p, "task_id", Integer.MIN_VALUE);
        Task t = tasks.get(id);
        if (t == null) throw new BadRequest(NOT_FOUND, "unknown task_id: " + id);
        return t;
    }

    /** Reports one completion; double_bonus 1 only confirms (a claim follows). */
    private JsonObject doTask(Map<String, String> p) {
        Task t = task(p);
        if (optInt(p, "double_bonus", 0) != 1) {
            if (t.done >= t.max()) throw new BadRequest(NOT_ALLOWED, "task already done " + t.max() + " times");
            t.done++;
        }
        return obj("task_id", t.taskId, "done_times", t.done, "reward_times", t.claimed());
    }

    private JsonObject recvAward(Map<String, String> p) {
        Task t = task(p);
        if (t.claimed() >= t.max()) throw new BadRequest(NOT_ALLOWED, "reward limit reached");
        if (t.done <= t.claimed()) throw new BadRequest(NOT_ALLOWED, "task not done yet");
        return claim(t, optInt(p, "double_bonus", 0) == 2);
    }

    private JsonObject doTaskAndRecvAward(Map<String, String> p) {
        Task t = task(p);
        if (t.claimed() >= t.max()) throw new BadRequest(NOT_ALLOWED, "reward limit reached");
        t.done = Math.max(t.done, t.claimed() + 1);
        return claim(t, optInt(p, "double_bonus", 0) == 2);
    }

    private JsonObject claim(Task t, boolean twice) {
        if (twice) t.doubleReward++; else t.reward++;
        int n = t.coins * (twice ? 2 : 1);
        addCoins(n, t.name);
        return obj("coin", n, "coins", n, "task_id", t.taskId, "balance", coins);
    }

    private JsonObject genTaskInfo(Map<String, String> p) {
        if (optInt(p, "source", 0) == BUBBLE_SOURCE) return obj("coin", reqInt(p, "task_id", 1));
        Task t = task(p);
        return obj("task_id", t.taskId, "coin", t.coins, "coins", t.coins, "done_times", t.done,
                "reward_times", t.claimed(), "day_times", t.dayTimes);
    }

    private void addCoins(long n, String why) {
        coins += n;
        todayCoins += n;
        totalCoins += n;
        piggyCoins += n / PIGGY_BANK_SHARE;
        event("+" + n + " coins: " + why);
    }

    private void event(String msg) {
        events.addFirst(obj("id", ++eventSeq, "msg", msg, "create_time", LocalDateTime.now().format(TIME)));
        while (events.size() > 20) events.removeLast();
    }

    // ---- games ----

    private JsonArray pictures(Map<String, String> p, String base) {
        int start = reqInt(p, "start", 1);
        int limit = reqInt(p, "limit", 1);
        if (limit > 50) throw new BadRequest(BAD_PARAM, "limit above 50");
        JsonArray list = new JsonArray();
        for (int id = start; id < start + limit; id++) list.add(obj("id", id, "url", base + "/static/pic_" + id + ".png"));
        return list;
    }

    /** Level n: "which is written correctly?" with idiom n and three reorderings of it. */
    private JsonArray questions(Map<String, String> p) {
        int start = reqInt(p, "start", 1);
        int limit = reqInt(p, "limit", 1);
        if (limit > 50) throw new BadRequest(BAD_PARAM, "limit above 50");
        JsonArray list = new JsonArray();
        for (int level = start; level < start + limit; level++) {
            String right = IDIOMS[(level - 1) % IDIOMS.length];
            List<String> options = new ArrayList<>(List.of(right));
            for (String v : new String[]{new StringBuilder(right).reverse().toString(), swap(right, 0, 1), swap(right, 2, 3)}) {
                if (!options.contains(v)) options.add(v);
            }
            Collections.rotate(options, level % options.size());
            JsonArray answers = new JsonArray();
            for (String o : options) answers.add(obj("answer_name", o, "is_right", o.equals(right) ? 1 : 0));
            list.add(obj("id", level, "subject_name", "第" + level + "题：下面哪个成语写法正确？", "answer_list", answers));
        }
        return list;
    }

    private static String swap(String s, int i, int j) {
        char[] c = s.toCharArray();
        char t = c[i]; c[i] = c[j]; c[j] = t;
        return new String(c);
    }

    private JsonObject setGameLevel(Map<String, String> p) {
        int level = reqInt(p, "level", 0);
        int eid = reqInt(p, "eid", Integer.MIN_VALUE);
        levels.put(eid, level);
        return obj("eid", eid, "level", level);
    }

    // ---- user ----

    private JsonObject user(String base, boolean withToken) {
        JsonObject u = obj("id", "1", "uuid", uuid, "avatars", base + "/static/avatar.png",
                "nickname", wechatOpenId == null ? "Player" : "WeChat user");
        if (wechatOpenId != null) {
            u.add("wechat_info", obj("openid", wechatOpenId, "nickname", "WeChat user", "headimgurl", base + "/static/avatar.png"));
        }
        if (withToken) u.addProperty("token", token);
        return u;
    }

    private JsonObject bindWechat(Map<String, String> p, String base) {
        String code = reqStr(p, "code");
        // Makes the openid from the code's hash with no call to WeChat, unlike a WeChat login
        // backend, which trades the code for the openid at WeChat's OAuth service.
        wechatOpenId = "wx-" + Integer.toHexString(code.hashCode());
        token = UUID.randomUUID().toString();
        event("WeChat account bound");
        return user(base, true);
    }

    // ---- sign-in (7-day cycle starting on the first day seen; a missed day restarts it) ----

    private int rollSign() {
        LocalDate today = LocalDate.now();
        long idx = signStart == null ? -1 : ChronoUnit.DAYS.between(signStart, today);
        if (idx < 0 || idx >= 7 || (idx >= 1 && !signed[(int) idx - 1] && !signed[(int) idx])) {
            signStart = today;
            Arrays.fill(signed, false);
            Arrays.fill(doubled, false);
            idx = 0;
        }
        return (int) idx;
    }

    private int continueDays() {
        int n = 0;
        for (boolean b : signed) if (b) n++;
        return n;
    }

    private JsonObject signList(String base) {
        rollSign();
        int days = continueDays();
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            boolean cash = i == 6;
            list.add(obj("day", i + 1, "name", "Day " + (i + 1), "day_date", signStart.plusDays(i).atStartOfDay().format(TIME),
                    "brief", cash ? "Cash red packet" : SIGN_COINS[i] + " coins", "coin_type", cash ? 2 : 1,
                    "coins", SIGN_COINS[i], "icon", base + (cash ? "/static/sign_cash.png" : "/static/sign_coin.png"),
                    "addition", obj("brief", "x2 after a video", "icon", base + "/static/sign_double.png"),
                    "signed", signed[i] ? 1 : 0, "double_signed", doubled[i] ? 1 : 0, "source", 1,
                    "watched", doubled[i] ? 1 : 0, "continue_days", days));
        }
        return obj("list", list, "today_date", LocalDateTime.now().format(TIME), "continue_days", days);
    }

    /**
     * doSignIn (coins), doHbSignIn (cash from hb_id) and recvHb (7th-day cash, no signin_time).
     * task_id 1 = plain, 5 = doubled after a video.
     */
    private JsonObject doSign(Map<String, String> p, boolean cash, boolean seventhDay) {
        int today = rollSign();
        int taskId = reqInt(p, "task_id", 1);
        if (taskId != 1 && taskId != 5) throw new BadRequest(BAD_PARAM, "task_id must be 1 or 5");
        int mult = taskId == 5 ? 2 : 1;
        if (seventhDay) {
            if (continueDays() != 6 || today != 6) throw new BadRequest(NOT_ALLOWED, "the cash reward needs six days signed in a row");
        } else {
            String raw = reqStr(p, "signin_time");
            for (int i = 0; i < 3 && raw.contains("%"); i++) raw = decode(raw);   // the app may double-encode
            raw = raw.replace('+', ' ');
            try {
                if (ChronoUnit.DAYS.between(signStart, LocalDate.parse(raw.substring(0, Math.min(10, raw.length())))) != today) {
                    throw new BadRequest(NOT_ALLOWED, "only today's sign-in can be claimed");
                }
            } catch (DateTimeParseException e) {
                throw new BadRequest(BAD_PARAM, "invalid signin_time: " + raw);
            }
        }
        if (signed[today]) throw new BadRequest(NOT_ALLOWED, "already signed in today");
        Long cents = cash ? pendingHb.remove(reqStr(p, "hb_id")) : null;
        if (cash && cents == null) throw new BadRequest(NOT_FOUND, "unknown or already opened hb_id");
        signed[today] = true;
        doubled[today] = mult == 2;
        event("Signed in, day " + (today + 1));
        if (cash) {
            addCash(cents * mult, "sign-in day " + (today + 1));
            return obj("cash", cents * mult / 100.0, "account_cash", cashCents / 100.0);
        }
        addCoins((long) SIGN_COINS[today] * mult, "sign-in day " + (today + 1));
        return obj("coin", SIGN_COINS[today] * mult, "balance", coins);
    }

    private Reply signResult(JsonObject data) {
        return json(200, obj("code", 0, "message", "ok", "data", data));
    }

    // ---- cash red packets ----

    private JsonObject hbInfo() {
        long left = (lastHbOpenMillis + HB_INTERVAL_SECONDS * 1000L - System.currentTimeMillis()) / 1000;
        return obj("count_down", Math.max(0, left), "withdraw_threshold_cash", WITHDRAW_THRESHOLD,
                "account_cash", cashCents / 100.0);
    }

    /** source 2 = sign-in 7th day; the very first packet is the new-user one. */
    private JsonObject genHb(int source) {
        long cents = hbIssued == 0 ? 150 : source == 2 ? 100 : 30;
        String id = "hb" + (++hbIssued);
        pendingHb.put(id, cents);
        Iterator<String> it = pendingHb.keySet().iterator();
        while (pendingHb.size() > 20) { it.next(); it.remove(); }
        JsonObject o = hbInfo();
        o.addProperty("cash", cents / 100.0);
        o.addProperty("hb_id", id);
        return o;
    }

    private JsonObject recvHb(Map<String, String> p, boolean withTask) {
        if (withTask) reqInt(p, "task_id", Integer.MIN_VALUE);
        String id = reqStr(p, "hb_id");
        Long cents = pendingHb.remove(id);
        if (cents == null) throw new BadRequest(NOT_FOUND, "unknown or already opened hb_id: " + id);
        lastHbOpenMillis = System.currentTimeMillis();
        addCash(cents, "red packet");
        JsonObject o = hbInfo();
        o.addProperty("cash", cents / 100.0);
        return o;
    }

    private void addCash(long cents, String why) {
        cashCents += cents;
        event("+" + cents / 100.0 + " yuan: " + why);
    }

    private JsonObject hbWithdraw(Map<String, String> p) {
        int cents = reqInt(p, "amount", 1);
        int type = reqInt(p, "account_type", Integer.MIN_VALUE);
        if (cents > cashCents) throw new BadRequest(NO_BALANCE, "amount above the cash balance");
        cashCents -= cents;
        record("cash", type, cents, cents / 100.0);
        return obj("account_cash", cashCents / 100.0);
    }

    /**
     * Only adds an entry to the in-memory list with a fixed status of 1; no payment service is
     * called and nothing is paid to the account.
     */
    private void record(String kind, int accountType, long amount, double yuan) {
        records.add(0, obj("id", ++recordSeq, "kind", kind, "account_type", accountType, "amount", amount,
                "cash", yuan, "status", 1, "create_time", LocalDateTime.now().format(TIME)));
        event("Withdrew " + yuan + " yuan");
    }

    // ---- gold coins ----

    private JsonObject coinInfo() {
        return obj("coins", coins, "today_coins", todayCoins, "total_coins", totalCoins,
                "limit", COIN_EXCHANGE_LIMIT,
                "piggy_bank_coins", piggyCoins, "piggy_bank_receivable", piggyReceivable() ? 1 : 0);
    }

    /** The piggy bank can be emptied once a day, when it holds coins. */
    private boolean piggyReceivable() {
        return piggyCoins > 0 && !day.equals(piggyEmptied);
    }

    private JsonObject recvPiggyBank() {
        if (!piggyReceivable()) throw new BadRequest(NOT_ALLOWED, piggyCoins == 0 ? "piggy bank is empty" : "piggy bank already emptied today");
        long got = piggyCoins;
        piggyCoins = 0;
        piggyEmptied = day;
        coins += got;
        todayCoins += got;
        totalCoins += got;
        event("+" + got + " coins: piggy bank");
        JsonObject o = coinInfo();
        o.addProperty("received", got);
        return o;
    }

    private JsonObject coinWithdraw(Map<String, String> p) {
        int amount = reqInt(p, "amount", 1);
        int type = reqInt(p, "account_type", Integer.MIN_VALUE);
        if (type == BUBBLE_SOURCE) {                          // a coin bubble's claim pays its coins
            addCoins(amount, "coin bubble");
            return coinInfo();
        }
        if (amount > COIN_EXCHANGE_LIMIT) throw new BadRequest(NOT_ALLOWED, "amount above the exchange limit");
        if (amount > coins) throw new BadRequest(NO_BALANCE, "amount above the coin balance");
        coins -= amount;
        record("coins", type, amount, (double) amount / COINS_PER_YUAN);
        return coinInfo();
    }

    private JsonObject withdrawConf() {
        JsonArray items = new JsonArray();
        // six tiers, one per unlock_withdraw_level entry; the label is the yuan figure the user center shows
        for (int amount : new int[]{3000, 10000, 50000, 100000, 200000, 500000}) {
            items.add(obj("amount", amount, "label", String.valueOf((double) amount / COINS_PER_YUAN)));
        }
        return obj("items", items, "rate", COINS_PER_YUAN);
    }

    // ---- chips and prizes ----

    private JsonArray genFragments(String base) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < prizes.size(); i++) {
            Prize z = prizes.get((fragmentCalls + i) % prizes.size());
            if (z.recvPrice >= z.price) continue;
            int got = Math.min(FRAGMENT_STEP, z.price - z.recvPrice);
            z.recvPrice += got;
            z.updateTime = LocalDateTime.now().format(TIME);
            list.add(obj("name", z.name, "price", z.price, "recv_price", z.recvPrice, "this_recv_price", got,
                    "image", base + "/static/award_" + z.id + ".png"));
            event("+" + got + " fragments: " + z.name);
            break;
        }
        fragmentCalls++;
        lastFragmentsMillis = System.currentTimeMillis();
        return list;
    }

    private JsonArray awardList(String base) {
        JsonArray list = new JsonArray();
        for (Prize z : prizes) {
            list.add(obj("id", z.id, "create_time", startedAt, "update_time", z.updateTime, "name", z.name,
                    "price", z.price, "product_id", z.productId, "image", base + "/static/award_" + z.id + ".png",
                    "recv_price", z.recvPrice, "recv_award", z.recvAward, "price_type", 1));
        }
        return list;
    }

    private JsonArray submitRecvInfo(Map<String, String> p) {
        String mobile = reqStr(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new BadRequest(BAD_PARAM, "invalid mobile");
        reqStr(p, "name");
        reqStr(p, "address");
        long id = reqInt(p, "award_id", Integer.MIN_VALUE);
        Prize z = prizes.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new BadRequest(NOT_FOUND, "unknown award_id: " + id));
        if (z.recvAward != 0) throw new BadRequest(NOT_ALLOWED, "prize already claimed");
        if (z.recvPrice < z.price) throw new BadRequest(NOT_ALLOWED, "not enough fragments");
        z.recvAward = 1;
        z.updateTime = LocalDateTime.now().format(TIME);
        event("Prize claimed: " + z.name);
        return new JsonArray();
    }

    /** The reading class is absent from the tree, so both key spellings are sent. */
    private JsonObject actStatus() {
        int running = System.currentTimeMillis() - lastFragmentsMillis < CHIP_BOX_SECONDS * 1000L ? 1 : 0;
        return obj("time_seconds", CHIP_BOX_SECONDS, "box_flag", 1, "status_flag", running,
                "timeSeconds", CHIP_BOX_SECONDS, "boxFlag", 1, "statusFlag", running);
    }

    // ---- helpers ----

    private static String reqStr(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new BadRequest(BAD_PARAM, "missing parameter: " + name);
        return v.trim();
    }

    private static int reqInt(Map<String, String> p, String name, int min) {
        String v = reqStr(p, name);
        try {
            int n = Integer.parseInt(v);
            if (n < min) throw new BadRequest(BAD_PARAM, "parameter " + name + " below " + min);
            return n;
        } catch (NumberFormatException e) {
            throw new BadRequest(BAD_PARAM, "parameter " + name + " is not an integer: " + v);
        }
    }

    private static int optInt(Map<String, String> p, String name, int dflt) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(BAD_PARAM, "parameter " + name + " is not an integer: " + v);
        }
    }

    private static JsonObject ok(JsonElement data) { return obj("code", 0, "msg", "ok", "data", data); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray arr(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", bytes(GSON.toJson(o)));
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>"));
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /** A 64x64 two-tone square whose colour comes from the name. */
    private static byte[] png(String name) {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean inner = x >= 16 && x < 48 && y >= 16 && y < 48;
                img.setRGB(x, y, inner ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
