// Stand-in for the app's backend servers, which can't be had: api.shop.example (ApiHtppConn), mall-wx.example,
// the passport/push/fun/wap.rebate.example hosts, m.api.mall.example, the web pages on m.shop.example and the images
// on img.shop.example, plus plain stand-ins for the WeChat (api.weixin.qq.com), QQ (graph.qq.com) and Taobao suggest
// endpoints. stubs/hosts points every host the app names at 127.0.0.1, where this one process answers them all,
// routing by Host header and path (http on port 80, https on 443 with the key stubs/server/keystore.sh makes).
// Accounts, SMS codes (logged as "SMS code for <mobile>: <code>"), sessions, posts, comments, votes, messages and
// daren applications live in memory; brands, products, topics and texts come from the data file.
// Run: java stubs/server/StandInServer.java [--data stubs/server/data.json] [--http-port 80] [--https-port 443]
//      [--keystore target/standin.jks] [--storepass changeit]      (--https-port 0 turns https off)
// Stand-in-only paths, on any host: /_standin/sms?mobile=  (last code sent to a mobile or e-mail address) and
// /_standin/mama?mama_id=&status=1|3[&reason=]  (the review of a daren application: 1 approved, 3 rejected) and
// /_standin/log  (the last reports the app sent: app/log, track/applog, orders) and
// /_standin/clock?ahead=  (seconds the brands' clock runs ahead, so their sales start and end; 0 sets it back).
// This file is ASCII only (the Chinese texts the app shows are in data.json under "texts").

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
    static final String JSON = "application/json; charset=utf-8";
    static final String API = "api.shop.example", MALL = "mall-wx.example", PASSPORT = "passport.rebate.example",
            PUSH = "push.rebate.example", FUN = "fun.rebate.example", WAP = "wap.rebate.example",
            MALL_API = "m.api.mall.example", WEB_HOST = "m.shop.example", IMG_HOST = "img.shop.example";
    static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList(API, MALL, PASSPORT, PUSH, FUN, WAP, MALL_API,
            "passport.app.example", "api.weixin.qq.com", "graph.qq.com", "suggest.taobao.com"));
    static final String IMG = "http://img.shop.example/", WEB = "http://m.shop.example/",
            SCHEME = "budou://m.api.shop.example/";
    static final int PAGE = 10;

    interface H {
        Object handle(Req r) throws Exception;
    }

    /** A request: host without port, decoded path, params from query, form or multipart (later ones win). */
    static final class Req {
        String method, host, path, query, body = "";
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Out {
        final int code;
        final String type;
        final byte[] body;
        String location;

        Out(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Out(int code, String type, String body) {
            this(code, type, body.getBytes(UTF8));
        }
    }

    static final class User {
        long id;
        String name = "", mobile = "", email = "", password = "", avatar = "", mamaId = "", bcid = "", cookie = "";
        boolean rookie = true, visual; // visual: made by autoRegist for a device, until registered or bound
        final long joined = System.currentTimeMillis();
        final Set<String> tokens = new HashSet<>();
    }

    /** A daren (mama) application; status "2" under review, "1" approved, "3" rejected. */
    static final class Mama {
        String id, status = "2", nick = "", birthday = "", mobile = "", qq = "", province = "", city = "", reason = "";
        long userId;
        int gender;
    }

    /** A post (shuoshuo / good). */
    static final class Post {
        String id, mamaId, desc, price, addr;
        long userId, time;
        int baseLikes;
        List<String> imgs = new ArrayList<>();
        List<Map<String, Object>> tags = new ArrayList<>();
        final Set<Long> likers = new LinkedHashSet<>();
        final List<String> comments = new ArrayList<>();
    }

    static final class Comment {
        String id, postId, content, replyTo;
        long userId, time;
        final Set<Long> praisers = new LinkedHashSet<>();
    }

    /** A message: type 1 system, 2 want-buy (a like on a post), 3 praise (on a comment), 4 comment. */
    static final class Msg {
        long id, to, from, time;
        int type;
        String key;
        Map<String, Object> extra;
        boolean read, pushed;
    }

    final Map<String, H> routes = new HashMap<>();
    final Map<String, Object> data;
    final Map<String, Map<String, Object>> brands = new LinkedHashMap<>(), products = new LinkedHashMap<>(),
            topics = new LinkedHashMap<>();
    final Path uploads;
    final long started = System.currentTimeMillis();
    volatile long ahead;
    final SecureRandom rnd = new SecureRandom();
    long nextUser = 10001, seq = 20000;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Mama> mamas = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), dynKeys = new HashMap<>(),
            devices = new HashMap<>(), deviceVersions = new HashMap<>(), wxTokens = new HashMap<>(), pushTokens = new HashMap<>(),
            unions = new HashMap<>();
    final Map<String, Long> codeExpiry = new HashMap<>();
    final List<String> logged = new ArrayList<>();
    final Map<String, Set<String>> topicVotes = new HashMap<>();
    final Set<String> tips = new HashSet<>();
    final List<long[]> orders = new ArrayList<>();
    final Map<String, Out> images = new java.util.concurrent.ConcurrentHashMap<>();

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("--data", "stubs/server/data.json");
        o.put("--http-port", "80");
        o.put("--https-port", "443");
        o.put("--keystore", "target/standin.jks");
        o.put("--storepass", "changeit");
        for (int i = 0; i < args.length; i += 2) {
            if (!o.containsKey(args[i]) || i + 1 >= args.length) {
                System.err.println("usage: java StandInServer.java " + String.join(" ", o.keySet()).replace("--", "[--"));
                System.exit(2);
            }
            o.put(args[i], args[i + 1]);
        }
        StandInServer s = new StandInServer(new String(Files.readAllBytes(Paths.get(o.get("--data"))), UTF8));
        s.start(Integer.parseInt(o.get("--http-port")), Integer.parseInt(o.get("--https-port")), o.get("--keystore"),
                o.get("--storepass"));
    }

    @SuppressWarnings("unchecked")
    StandInServer(String dataJson) throws Exception {
        data = (Map<String, Object>) Json.parse(dataJson);
        uploads = Files.createTempDirectory("standin-uploads");
        for (Map<String, Object> b : maps(data.get("brands"))) brands.put(s(b, "id"), b);
        for (Map<String, Object> p : maps(data.get("products"))) products.put(s(p, "id"), p);
        for (Map<String, Object> g : maps(data.get("topic_groups")))
            for (Map<String, Object> t : maps(g.get("topics"))) topics.put(s(t, "id"), t);
        for (Map<String, Object> d : maps(data.get("mamas"))) { // approved darens with their own (seed) accounts
            User u = newUser();
            Mama mm = new Mama();
            mm.id = s(d, "id");
            mm.userId = u.id;
            mm.status = "1";
            fillMama(mm, d);
            u.name = mm.nick;
            u.mamaId = mm.id;
            mamas.put(mm.id, mm);
        }
        for (Map<String, Object> d : maps(data.get("goods"))) {
            Post p = new Post();
            p.id = s(d, "id");
            p.mamaId = s(d, "mama_id");
            p.userId = mamas.get(p.mamaId).userId;
            p.desc = s(d, "product_desc");
            p.price = s(d, "price");
            p.addr = s(d, "buy_addr");
            p.time = started - n(d, "minutes_ago") * 60000;
            p.baseLikes = (int) n(d, "likes");
            p.imgs.add(IMG + "say/" + p.id + "_640x640.png");
            for (Map<String, Object> t : maps(d.get("tags"))) p.tags.add(tag(s(t, "title"), n(t, "x"), n(t, "y")));
            posts.put(p.id, p);
            for (Map<String, Object> c : maps(d.get("comments")))
                addComment(mamas.get(s(c, "by")).userId, p, s(c, "content"), null);
        }
        routes();
    }

    void start(int httpPort, int httpsPort, String keystore, String pass) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String https = "";
        if (httpsPort > 0) {
            File ks = new File(keystore);
            if (!ks.isFile()) {
                log("no keystore at " + keystore + ", https is off (make it with stubs/server/keystore.sh)");
            } else {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(KeyStore.getInstance(ks, pass.toCharArray()), pass.toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(ctx));
                tls.createContext("/", this::exchange);
                tls.setExecutor(Executors.newCachedThreadPool());
                tls.start();
                https = ", https://127.0.0.1:" + httpsPort;
            }
        }
        log("StandInServer ready: http://127.0.0.1:" + httpPort + https + " (uploads in " + uploads + ")");
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---------------------------------------------------------------- http plumbing

    void exchange(HttpExchange ex) {
        Out out;
        Req r = new Req();
        try {
            read(ex, r);
            Object res;
            if (r.host.equals(IMG_HOST)) res = image(r); // drawn or read outside the lock: no state involved
            else synchronized (this) {
                res = dispatch(r);
            }
            out = res instanceof Out ? (Out) res : new Out(200, JSON, Json.write(res));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Out(500, JSON, Json.write(err(500, String.valueOf(e))));
        }
        log("[standin] " + r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query)
                + (r.files.isEmpty() ? "" : " +" + r.files.keySet()) + " -> " + out.code);
        try {
            ex.getResponseHeaders().set("Content-Type", out.type);
            if (out.location != null) ex.getResponseHeaders().set("Location", out.location);
            ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
            ex.getResponseBody().write(out.body);
        } catch (Exception e) {
            log("[standin] response failed: " + e);
        } finally {
            ex.close();
        }
    }

    static void read(HttpExchange ex, Req r) throws Exception {
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        form(r.query, r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF8), r.p);
        } else {
            r.body = new String(body, UTF8);
        }
    }

    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(UTF8), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) r.files.put(name, content);
                else r.p.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    Object dispatch(Req r) throws Exception {
        String path = r.path.toLowerCase(Locale.ROOT);
        H h = routes.get((path.startsWith("/_standin/") ? "*" : r.host) + path);
        if (h != null) return h.handle(r);
        if (API_HOSTS.contains(r.host)) return new Out(404, JSON, Json.write(err(404, "no such api: " + r.path)));
        return webPage(r);
    }

    void route(String host, String path, H h) {
        routes.put(host + path.toLowerCase(Locale.ROOT), h);
    }

    void api(String path, H h) {
        route(API, "/api/" + path, h);
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        // ApiHtppConn host (http://api.shop.example/api/, https for user/getUserInfo); app/call items are these paths
        // with '_' for '/', e.g. SysConf_getCarousel = SysConf/getCarousel, config_json = config/json.
        api("app/call", this::appCall);
        api("config/json", r -> data.get("config_json"));
        api("config/resource", r -> data.get("config_resource"));
        api("SysConf/getCarousel", r -> ok(data.get("carousel")));
        api("user/checkOauthCode", r -> auth(r) != null ? done(t("ok")) : err(10001, t("login_expired")));
        api("user/getUserInfo", r -> withUser(r, u -> ok(userInfo(u))));
        api("user/t", r -> log("spm", r.s("spm")));
        api("Share/index", r -> log("share", r.s("user_id") + " " + r.s("share_page_type") + " " + r.s("page_type_id")
                + " " + r.s("channel")));
        api("User/uploadAvatar", this::uploadAvatar);
        api("Message/getMessageCounts", r -> withUser(r, u -> ok(m("comment_count", unread(u, 4), "prasie_count",
                unread(u, 3), "wantbuy_count", unread(u, 2), "system_count", unread(u, 1)))));
        api("Message/getMessage", this::getMessage);
        api("Comment/replyComment", this::replyComment);
        api("Mama/getMamaInfo", this::getMamaInfo);
        api("Mama/request", this::mamaRequest);
        api("Mama/edit", this::mamaEdit);
        api("content/getTopicByPage", this::topicPage);
        api("content/vote", this::vote);
        api("content/getGoodByPage", this::goodPage);
        api("content/addShuoshuo", this::addShuoshuo);
        api("Usersysconf/getPopwindow", r -> ok(((Map<?, ?>) data.getOrDefault("popwindow", new HashMap<>()))
                .get(r.s("page"))));
        api("brand/getBrandProducts", this::brandProducts);
        api("brand/searchBrandBase", this::brandBase);
        api("brand/getIndex", this::brandIndex);
        api("brand/getIndexActivityV1", this::indexActivity);
        api("brand/getIndexCategory", r -> ok(data.get("categories")));
        api("brand/getIndexTopBanner", r -> ok(data.get("banners")));
        api("SysConf/getHomeProduct", this::homeProduct);
        api("limit/sendTip", this::sendTip);

        // mall-wx.example
        route(MALL, "/api/user/loginByMobile", this::loginByMobile);
        route(MALL, "/api/oauth/unionLogin", this::unionLogin);
        route(MALL, "/api/user/bindBaichuanUser", r -> withUser(r, u -> {
            u.bcid = r.s("bcid");
            return done(t("ok"));
        }));
        route(MALL, "/api/user/bindUserSid", r -> withUser(r, u -> {
            u.cookie = r.s("cookie");
            return done(t("ok"));
        }));
        route(MALL, "/api/user/logout", r -> withUser(r, u -> {
            u.tokens.remove(r.s("oauth_code"));
            return done(t("ok"));
        }));
        route(MALL, "/api/user/getUserOrderCount", r -> withUser(r, u -> {
            long from = num(r.s("start_time")), to = r.s("end_time").isEmpty() ? Long.MAX_VALUE : num(r.s("end_time"));
            int n = 0;
            for (long[] o : orders) if (o[0] == u.id && o[1] >= from && o[1] <= to) n++;
            return ok(m("order_count", n));
        }));

        // passport.rebate.example (sign-in sends md5(password), kept as such; verify_code is the same token as oauth_code)
        String pp = "/mobileapi/i/";
        route(PASSPORT, pp + "user/login", this::passwordLogin);
        route(PASSPORT, pp + "user/reg", this::register);
        route(PASSPORT, pp + "user/checkNeedVerify", r -> ok(0)); // 1 would ask for a captcha; there is none here
        route(PASSPORT, pp + "user/renewVerifyCode", r -> auth(r) != null ? done(t("ok")) : err(10001, t("login_expired")));
        route(PASSPORT, pp + "user/mobileFastReg", this::mobileFastReg);
        route(PASSPORT, pp + "user/resetPassword", this::resetPassword);
        route(PASSPORT, pp + "mobile/sendVerifyMessage", r -> withUser(r, u -> sendCode(r.s("mobile"))));
        route(PASSPORT, pp + "mobile/checkVerifyMessage", r -> withUser(r, u ->
                useCode(r.s("mobile"), r.s("code")) ? done(t("ok")) : err(20002, t("bad_code"))));
        route(PASSPORT, pp + "mobile/bindPhone", r -> withUser(r, u -> {
            User other = findAccount(r.s("mobile"));
            if (!r.s("mobile").matches("1\\d{10}") || (other != null && other != u)) return err(20006, t("mobile_taken"));
            u.mobile = r.s("mobile");
            return done(t("ok"));
        }));
        route(PASSPORT, pp + "mobile/sendVerifyCodeForReset", r -> {
            User u = findAccount(r.s("mobile"));
            if (u == null || !u.mobile.equals(r.s("mobile"))) return err(20004, t("no_account"));
            issueCode(u.mobile, "SMS");
            return ok("1"); // the app wants data "1"
        });
        route(PASSPORT, pp + "email/sendVerifyCodeForReset", r -> {
            User u = findAccount(r.p.containsKey("useremail") ? r.s("useremail") : r.s("username"));
            if (u == null || u.email.isEmpty()) return err(20004, t("no_account"));
            issueCode(u.email, "Mail");
            return ok(m("useremail", u.email));
        });
        route(PASSPORT, pp + "app/checkUpgrade", this::checkUpgrade);
        route(PASSPORT, pp + "device/update", r -> {
            deviceVersions.put(r.s("mc") + "/" + r.s("userid"), r.s("lastappver"));
            return done(t("ok"));
        });
        route(PASSPORT, pp + "device/tokenRegist", r -> {
            pushTokens.put(r.s("token"), r.s("type") + " " + r.s("state"));
            return m("status", 1, "info", t("ok"), "data", 1);
        });
        route(PASSPORT, "/client/device/regist", r -> {
            String devid = devices.computeIfAbsent(r.s("deviceno") + "/" + r.s("mac"), k -> "d" + (++seq));
            return ok(m("devid", devid, "cert", md5("cert/" + devid))); // cert: the key the app signs requests with
        });
        route(PASSPORT, "/client/user/getDynamicKey", r -> {
            String key = token().substring(0, 8); // the DES key: 8 bytes
            dynKeys.put(r.s("deviceno"), key);
            return ok(key);
        });
        route(PASSPORT, "/client/user/loginByDynamicKey", this::loginByDynamicKey);
        route(PASSPORT, pp + "user/getUserInfo", r -> withUser(r, u -> ok(passportUserInfo(u))));
        route(PASSPORT, "/client/oauth/unionbind", r -> withUser(r, u -> {
            String key = r.s("type") + ":" + r.s("openid"), owner = unions.get(key);
            if (r.s("type").isEmpty() || r.s("openid").isEmpty()) return err(20007, t("union_missing"));
            if (owner != null && !owner.equals(String.valueOf(u.id))) return err(20006, t("union_taken"));
            unions.put(key, String.valueOf(u.id));
            return ok(m("show_welcome_page", 0, "welcome_page", ""));
        }));
        route(PASSPORT, "/client/oauth/unionreg", this::unionReg);

        // passport.app.example (UserApi, API 3.0): a device's visitor account, then its registration or binding.
        // c_sign is not checked here.
        String app = "passport.app.example";
        route(app, pp + "user/autoRegist", r -> {
            User u = newUser();
            u.visual = true;
            u.name = t("visitor") + u.id;
            return signIn(u);
        });
        route(app, pp + "user/userbind", this::visualBind);
        route(app, pp + "user/vuserReg", r -> withUser(r, u -> {
            String name = r.s("username"), email = r.s("useremail");
            if (!u.visual) return err(20009, t("not_visitor"));
            if (name.isEmpty() || r.s("userpassword").isEmpty() || !email.contains("@")) return err(20005, t("fill_all"));
            if (findAccount(name) != null || findAccount(email) != null) return err(20006, t("name_taken"));
            u.name = name;
            u.email = email;
            u.password = md5(r.s("userpassword"));
            u.visual = false;
            return signIn(u);
        }));
        route(app, pp + "user/vuserMobileReg", r -> withUser(r, u -> {
            String mobile = r.s("mobile");
            if (!u.visual) return err(20009, t("not_visitor"));
            if (!mobile.matches("1\\d{10}")) return err(20001, t("bad_mobile"));
            if (findAccount(mobile) != null) return err(20006, t("mobile_taken"));
            if ("1".equals(r.s("mobilestep"))) return sendCode(mobile);
            if (r.s("userpassword").isEmpty()) return err(20005, t("fill_all"));
            if (!useCode(mobile, r.s("rand_code"))) return err(20002, t("bad_code"));
            u.mobile = mobile;
            u.name = mobile;
            u.password = md5(r.s("userpassword"));
            u.visual = false;
            return signIn(u);
        }));

        // push / fun / wap.rebate.example, m.api.mall.example
        route(PUSH, "/message", this::pullMessages);
        route(PUSH, "/marketing", r -> ok(data.getOrDefault("push_notify", new ArrayList<>())));
        route(PUSH, "/notice", r -> ok(m("link", s(data, "notice_link"))));
        route(FUN, pp + "upload/urlTracking", r -> withUser(r, u -> {
            for (Map.Entry<String, byte[]> f : r.files.entrySet())
                Files.write(uploads.resolve("track_" + u.id + "_" + (++seq) + "_" + f.getKey().replaceAll("[^\\w.-]", "_")), f.getValue());
            return m("status", 1, "info", t("ok"), "data", "1");
        }));
        route(FUN, pp + "app/getResources", r -> { // each asked key as {content: "<json text>"}
            Map<String, Object> all = map(data.get("resources")), res = new LinkedHashMap<>();
            for (String k : r.s("keys").split(","))
                if (all.containsKey(k)) res.put(k, m("content", Json.write(all.get(k))));
            return ok(res);
        });
        route(FUN, pp + "track/applog", r -> log("applog", r.s("report_type") + " " + r.s("userid") + " " + r.s("content")));
        route(FUN, pp + "search/getHotWords", r -> {
            List<Object> tops = new ArrayList<>();
            for (Object w : list(data.get("hot_words"))) tops.add(m("keywords", w));
            return ok(m("tops", tops));
        });
        route(WAP, "/app/log/", r -> log("app/log", r.s("report_type") + " " + r.s("code") + " " + r.s("msg")));
        route(MALL_API, "/app/v1/protocol/imapping.htm", r -> ok(m("rules", data.getOrDefault("mapping_rules", new ArrayList<>()))));
        route(MALL_API, "/app/v1/protocol/luascript.htm", r -> err(0, t("no_script")));
        route(MALL_API, "/app/zd.htm", r -> {
            orders.add(new long[] {num(r.s("uid")), System.currentTimeMillis()});
            return log("order", r.s("uid") + " " + r.body);
        });

        // WeChat, QQ and Taobao suggest stand-ins
        route("api.weixin.qq.com", "/sns/oauth2/access_token", r -> {
            // Any non-empty code is accepted, and appid, secret and grant_type are never read;
            // WeChat's own endpoint checks them and takes each code only once. Here the openid is
            // "o" plus the first 20 hex digits of md5(code), so the same code always yields the
            // same openid.
            if (r.s("code").isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
            String openid = "o" + md5(r.s("code")).substring(0, 20), token = token();
            wxTokens.put(token, openid);
            return m("access_token", token, "expires_in", 7200, "refresh_token", token(), "openid", openid,
                    "scope", "snsapi_userinfo");
        });
        route("api.weixin.qq.com", "/sns/userinfo", r -> {
            String openid = wxTokens.get(r.s("access_token"));
            // Unlike WeChat, whose reply also has fields such as province, city, country and
            // privilege, this reply has only openid, nickname, a fixed sex of 1 and an avatar url.
            // The token must be one the access_token route above issued, paired with its openid.
            if (openid == null || !openid.equals(r.s("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
            return m("openid", openid, "nickname", t("wx_user") + openid.substring(openid.length() - 4), "sex", 1,
                    "headimgurl", IMG + "avatar/" + openid + "_120x120.png");
        });
        // Any non-empty access_token and openid pass, whereas QQ's get_user_info checks both: the
        // token is not compared with anything issued, and oauth_consumer_key is not read. The
        // nickname and the 40x40 avatar url are built from the last four characters of the openid.
        route("graph.qq.com", "/user/get_user_info", r -> r.s("access_token").isEmpty() || r.s("openid").isEmpty()
                ? m("ret", 100016, "msg", "access token check failed")
                : m("ret", 0, "msg", "", "nickname", t("qq_user") + tail(r.s("openid")),
                        "figureurl_qq_1", IMG + "avatar/qq" + tail(r.s("openid")) + "_40x40.png"));
        route("suggest.taobao.com", "/sug", r -> {
            List<Object> res = new ArrayList<>();
            // Suggestions are the data file's product names that contain q, each paired with "1",
            // not Taobao's own search suggestions. An empty q gives an empty result.
            for (Map<String, Object> p : products.values())
                if (!r.s("q").isEmpty() && s(p, "product_name").contains(r.s("q")))
                    res.add(Arrays.asList(s(p, "product_name"), "1"));
            return m("result", res);
        });

        // web pages on m.shop.example: a post and its comments (with the forms that add and praise comments)
        route(WEB_HOST, "/say", this::sayPage);
        route(WEB_HOST, "/comment", this::commentPage);
        route(WEB_HOST, "/comment/add", this::webAddComment);
        route(WEB_HOST, "/comment/praise", this::webPraise);

        // stand-in only
        route("*", "/_standin/sms", r -> {
            String a = r.p.containsKey("mobile") ? r.s("mobile") : r.s("address");
            return lastCodes.containsKey(a) ? ok(m("mobile", a, "code", lastCodes.get(a)))
                    : new Out(404, JSON, Json.write(err(404, "no code sent to " + a)));
        });
        route("*", "/_standin/mama", this::reviewMama);
        route("*", "/_standin/clock", r -> {
            ahead = num(r.s("ahead"));
            return ok(m("ahead", ahead));
        });
        route("*", "/_standin/log", r -> { // the last 500 reports (app/log, applog, order), oldest first
            synchronized (logged) {
                return ok(new ArrayList<>(logged));
            }
        });
        route(WEB_HOST, "/download/budou.apk", r -> { // the update's package: its bytes mean nothing here
            byte[] apk = new byte[64 * 1024];
            apk[0] = 'P';
            apk[1] = 'K';
            return new Out(200, "application/vnd.android.package-archive", apk);
        });
    }

    Object appCall(Req r) throws Exception {
        Map<String, Object> res = new LinkedHashMap<>();
        for (String item : r.s("items").split(",")) {
            if (item.isEmpty()) continue;
            H h = routes.get(API + ("/api/" + item.replace('_', '/')).toLowerCase(Locale.ROOT));
            res.put(item, h == null ? err(404, "no such item: " + item) : h.handle(r));
        }
        return res;
    }

    // ---------------------------------------------------------------- accounts

    User newUser() {
        User u = new User();
        u.id = nextUser++;
        u.avatar = IMG + "avatar/u" + u.id + "_120x120.png";
        users.put(u.id, u);
        for (Map<String, Object> d : maps(data.get("system_messages")))
            notify(u.id, 0, 1, "sys", m("title", s(d, "title"), "img", s(d, "img"), "url", s(d, "url")));
        return u;
    }

    /** The signed-in user: userid (or user_id, userId, u_id) plus a live token in oauth_code or verify_code. */
    User auth(Req r) {
        String id = first(r, "userid", "user_id", "userId", "u_id"), token = first(r, "oauth_code", "verify_code");
        User u = id.matches("\\d{1,18}") ? users.get(Long.parseLong(id)) : null;
        return u != null && !token.isEmpty() && u.tokens.contains(token) ? u : null;
    }

    interface UserCall {
        Object call(User u) throws Exception;
    }

    Object withUser(Req r, UserCall c) throws Exception {
        User u = auth(r);
        return u == null ? err(10001, t("need_login")) : c.call(u);
    }

    static String first(Req r, String... keys) {
        for (String k : keys) if (!r.s(k).isEmpty()) return r.s(k);
        return "";
    }

    User findAccount(String name) {
        if (name.isEmpty()) return null;
        for (User u : users.values())
            if (name.equals(u.mobile) || name.equals(u.email) || name.equals(u.name)) return u;
        return null;
    }

    Map<String, Object> signIn(User u) {
        String token = token();
        u.tokens.add(token);
        Mama mm = mamas.get(u.mamaId);
        Map<String, Object> d = m("userid", u.id, "oauth_code", token, "verify_code", token, "username", u.name,
                "mama_id", u.mamaId, "is_rookie", u.rookie, "avatar", u.avatar,
                "mama_level", mm != null && "1".equals(mm.status) ? "1" : "", "mama_status", mm == null ? "" : mm.status,
                "mama_level_img", "", "mama_level_color", "", "mobile", u.mobile,
                "show_welcome_page", 0, "welcome_page", "");
        u.rookie = false;
        log("[standin] user " + u.id + " signed in");
        return ok(d);
    }

    Map<String, Object> userInfo(User u) {
        Mama mm = mamas.get(u.mamaId);
        return m("userid", u.id, "username", u.name, "avatar", u.avatar, "mobile", u.mobile, "email", u.email,
                "mama_id", u.mamaId, "mama_status", mm == null ? "" : mm.status);
    }

    Object issueCode(String to, String kind) {
        String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
        codes.put(to, code);
        lastCodes.put(to, code);
        codeExpiry.put(to, System.currentTimeMillis() + 10 * 60 * 1000);
        log(kind + " code for " + to + ": " + code);
        return done(t("code_sent"));
    }

    Object sendCode(String mobile) {
        return mobile.matches("1\\d{10}") ? issueCode(mobile, "SMS") : err(20001, t("bad_mobile"));
    }

    /** True when code is the live code last sent to the address; a code works once. */
    boolean useCode(String to, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(to)) && codeExpiry.get(to) > System.currentTimeMillis();
        if (ok) codes.remove(to);
        return ok;
    }

    Object loginByMobile(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) return err(20001, t("bad_mobile"));
        if ("1".equals(r.s("mobilestep"))) return sendCode(mobile);
        if (!useCode(mobile, r.s("rand_code"))) return err(20002, t("bad_code"));
        User u = findAccount(mobile);
        if (u == null || !mobile.equals(u.mobile)) {
            u = newUser();
            u.mobile = mobile;
            u.name = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return signIn(u);
    }

    Object unionLogin(Req r) {
        String type = r.s("type"), openid = r.s("openid");
        // the Taobao (Baichuan) sign-in sends no openid: its Baichuan user id comes as nickname
        if (openid.isEmpty() && "taobao".equals(type)) openid = r.s("nickname");
        if (type.isEmpty() || openid.isEmpty()) return err(20007, t("union_missing"));
        String key = type + ":" + openid;
        User u = unions.containsKey(key) ? users.get(Long.parseLong(unions.get(key))) : null;
        if (u == null) {
            u = newUser();
            u.name = r.s("nickname").isEmpty() ? type + "_" + tail(openid) : r.s("nickname");
            unions.put(key, String.valueOf(u.id));
        }
        return signIn(u);
    }

    Object passwordLogin(Req r) {
        User u = findAccount(r.s("account_name"));
        if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(r.s("userpw")))
            return err(20003, t("bad_password"));
        return signIn(u);
    }

    Object register(Req r) throws Exception {
        String name = r.s("username"), email = r.s("useremail");
        if (name.isEmpty() || r.s("userpw").isEmpty() || !email.contains("@")) return err(20005, t("fill_all"));
        if (findAccount(name) != null || findAccount(email) != null) return err(20006, t("name_taken"));
        User u = newUser();
        u.name = name;
        u.email = email;
        u.password = md5(r.s("userpw")); // registration and reset send the password itself, sign-in its md5
        return signIn(u);
    }

    Object mobileFastReg(Req r) throws Exception {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}") || r.s("userpassword").isEmpty()) return err(20005, t("fill_all"));
        if (findAccount(mobile) != null) return err(20006, t("mobile_taken"));
        if (!useCode(mobile, r.s("rand_code"))) return err(20002, t("bad_code"));
        User u = newUser();
        u.mobile = mobile;
        u.name = mobile;
        u.password = md5(r.s("userpassword"));
        return signIn(u);
    }

    Object resetPassword(Req r) throws Exception {
        String type = r.s("type"), account = "1".equals(type) ? r.s("mobile") : "2".equals(type) ? r.s("useremail")
                : r.s("username");
        User u = findAccount(account);
        if (u == null) return err(20004, t("no_account"));
        if (!useCode("1".equals(type) ? u.mobile : u.email, r.s("code"))) return err(20002, t("bad_code"));
        if (r.s("userpassword").isEmpty()) return err(20005, t("fill_all"));
        u.password = md5(r.s("userpassword"));
        u.tokens.clear();
        return done(t("ok"));
    }

    Object unionReg(Req r) throws Exception {
        String key = r.s("type") + ":" + r.s("openid"), name = r.s("username"), email = r.s("useremail");
        if (r.s("type").isEmpty() || r.s("openid").isEmpty()) return err(20007, t("union_missing"));
        if (unions.containsKey(key)) return err(20006, t("union_taken"));
        if (name.isEmpty() || !email.contains("@")) return err(20005, t("fill_all"));
        if (findAccount(name) != null || findAccount(email) != null) return err(20006, t("name_taken"));
        User u = newUser();
        u.name = name;
        u.email = email;
        unions.put(key, String.valueOf(u.id));
        return signIn(u);
    }

    /** userid/verify_code and combine_userid/combine_verify sign in two accounts; the visitor one is merged into
     *  the other: its avatar and daren id carry over where the other has none, and its tokens end. */
    Object visualBind(Req r) {
        User a = auth(r), b = users.get(num(r.s("combine_userid")));
        if (a == null || b == null || !b.tokens.contains(r.s("combine_verify"))) return err(10001, t("need_login"));
        User v = a.visual ? a : b.visual ? b : null, keep = v == a ? b : a;
        if (v == null || a == b) return err(20009, t("not_visitor"));
        if (keep.mamaId.isEmpty()) keep.mamaId = v.mamaId;
        if (keep.avatar.endsWith("u" + keep.id + "_120x120.png")) keep.avatar = v.avatar;
        v.tokens.clear();
        v.visual = false;
        unions.put("visitor:" + v.id, String.valueOf(keep.id));
        log("[standin] visitor " + v.id + " bound to user " + keep.id);
        return done(t("ok"));
    }

    /** The passport getUserInfo: every key UserInfo reads with getString/getInt/getJSONObject must be there. */
    Map<String, Object> passportUserInfo(User u) {
        int n = 0;
        for (long[] o : orders) if (o[0] == u.id) n++;
        Map<String, Object> fee = m("fee", 0, "lowest", 0, "notice", "");
        return m("userid", String.valueOf(u.id), "userface", u.avatar, "join_date", date("yyyy-MM-dd", u.joined),
                "last_login", date("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "isLocked", "0",
                "username", u.name, "useremail", u.email, "question", "", "q_desc", "", "is_namelock", "0",
                "birthday", "", "identify", "", "identify_type", "", "velrono", "0", "jifen", "0", "mobile", u.mobile,
                "realname", "", "isFirstVelronoExchange", 1, "isFirstExchange", 1, "safelevel", u.mobile.isEmpty() ? "1" : "2",
                "isApplyDuixian", "0", "islaolong", 0, "velrono_list", new ArrayList<>(), "jifen_list", new ArrayList<>(),
                "fee_rule_alipay", fee, "fee_rule_bank", fee, "jifen_fee_rule", fee, "isCash", "0",
                "cashReason", t("no_cash"), "ordertotal", n, "velrono_total", 0);
    }

    /** sn is DES(key from getDynamicKey for this device, username + md5(password) + IMEI + MAC), Base64. */
    Object loginByDynamicKey(Req r) throws Exception {
        String key = dynKeys.remove(r.s("deviceno")), plain = "";
        if (key != null) {
            try {
                Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
                plain = new String(c.doFinal(Base64.getDecoder().decode(r.s("sn"))), UTF8);
            } catch (Exception e) {
                plain = "";
            }
        }
        if (!plain.startsWith(r.s("username") + r.s("userpassword"))) return err(20008, t("bad_key"));
        User u = findAccount(r.s("username"));
        if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(r.s("userpassword")))
            return err(20003, t("bad_password"));
        return signIn(u);
    }

    Object checkUpgrade(Req r) {
        Map<String, Object> up = map(data.get("upgrade"));
        if (!s(up, "version").isEmpty() && compareVersions(s(up, "version"), r.s("c_v")) > 0)
            return ok(m("mid", s(up, "version"), "mlink", s(up, "mlink"), "mpersist", s(up, "mpersist"),
                    "mtitle", s(up, "mtitle"), "mcontent", s(up, "mcontent"), "mbutton", s(up, "mbutton")));
        return ok(new LinkedHashMap<>()); // no mid: no update
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    Object uploadAvatar(Req r) throws Exception {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        byte[] f = r.files.get("avatar");
        if (f == null || f.length == 0) return err(30004, t("need_image"));
        u.avatar = save("avatar_" + u.id + "_" + (++seq), f);
        return ok(m("avatar", u.avatar));
    }

    String save(String name, byte[] bytes) throws Exception {
        String file = name + (mime(bytes).endsWith("jpeg") ? ".jpg" : ".png");
        Files.write(uploads.resolve(file), bytes);
        return IMG + "upload/" + file;
    }

    // ---------------------------------------------------------------- messages

    void notify(long to, long from, int type, String key, Map<String, Object> extra) {
        if (to == from || !users.containsKey(to)) return;
        Msg x = new Msg();
        x.id = ++seq;
        x.to = to;
        x.from = from;
        x.type = type;
        x.key = key;
        x.extra = extra;
        x.time = System.currentTimeMillis();
        msgs.add(x);
    }

    int unread(User u, int type) {
        int n = 0;
        for (Msg x : msgs) if (x.to == u.id && x.type == type && !x.read) n++;
        return n;
    }

    /** One page of a type, newest first; types 2 and 3 come grouped by post / comment. Page 1 marks the type read. */
    Object getMessage(Req r) {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        int type = (int) num(r.s("message_type"));
        List<Msg> mine = new ArrayList<>();
        for (Msg x : msgs) if (x.to == u.id && x.type == type) mine.add(0, x);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (type == 2 || type == 3) {
            Map<String, List<Msg>> groups = new LinkedHashMap<>();
            for (Msg x : mine) groups.computeIfAbsent(x.key, k -> new ArrayList<>()).add(x);
            for (List<Msg> g : groups.values()) rows.add(groupRow(type, g));
        } else {
            for (Msg x : mine) {
                Map<String, Object> row = new LinkedHashMap<>(x.extra);
                row.put("id", String.valueOf(x.id));
                row.put("add_time", date("yyyy-MM-dd HH:mm", x.time));
                if (type == 1) {
                    row.put("read", x.read ? 1 : 0);
                } else {
                    User f = users.get(x.from);
                    Mama fm = mamas.get(f.mamaId);
                    row.put("message_type", String.valueOf(type));
                    row.put("display_time", ago(x.time));
                    row.put("from_user_name", f.name);
                    row.put("from_user_avatar", f.avatar);
                    row.put("from_jump_url", fm != null && "1".equals(fm.status) ? jump(WEB + "mama?id=" + fm.id) : "");
                }
                rows.add(row);
            }
        }
        List<Map<String, Object>> shown = slice(rows, page(r));
        if (page(r) == 1) for (Msg x : mine) x.read = true;
        return ok(shown);
    }

    Map<String, Object> groupRow(int type, List<Msg> g) {
        Msg last = g.get(0);
        List<Object> heads = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        int fresh = 0;
        for (Msg x : g) {
            if (!x.read) fresh++;
            User f = users.get(x.from);
            if (seen.add(x.from)) heads.add(m("user_id", String.valueOf(f.id), "user_avatar", f.avatar, "user_name", f.name));
        }
        Map<String, Object> row = new LinkedHashMap<>(last.extra);
        int total = type == 2 ? likes(posts.get(last.key)) : comments.get(last.key).praisers.size();
        row.putAll(m("id", last.key, "message_type", String.valueOf(type), "display_time", ago(last.time),
                "total_count", String.valueOf(total), "new_count", fresh,
                "praise_users", type == 3 ? heads : new ArrayList<>(), "want_users", type == 2 ? heads : new ArrayList<>()));
        return row;
    }

    /** push.rebate.example/message: messages not yet pushed become notifications (type > 10 carries a url). */
    Object pullMessages(Req r) {
        User u = auth(r);
        if (u == null) return m("status", 0, "info", t("login_expired"), "data", "50003");
        List<Object> out = new ArrayList<>();
        for (Msg x : msgs) {
            if (x.to != u.id || x.pushed || x.read) continue;
            x.pushed = true;
            String who = x.from == 0 ? "" : users.get(x.from).name;
            String text = x.type == 1 ? s(x.extra, "title") : who + t("push_" + x.type);
            out.add(m("type", 11, "title", t("push_title"), "content", text, "url", s(x.extra, x.type == 1 ? "url" : "entity_jump_url"), "interval", 1800));
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- comments, votes, posts

    Comment addComment(long userId, Post p, String content, Comment replyTo) {
        Comment c = new Comment();
        c.id = String.valueOf(++seq);
        c.postId = p.id;
        c.userId = userId;
        c.content = content;
        c.replyTo = replyTo == null ? null : replyTo.id;
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        p.comments.add(c.id);
        Map<String, Object> base = m("comment_content", content, "source_entity_id", c.id, "sub_title", p.desc,
                "entity_img", p.imgs.isEmpty() ? "" : p.imgs.get(0), "entity_jump_url", jump(WEB + "comment?id=" + p.id));
        if (replyTo != null) {
            Map<String, Object> e = new LinkedHashMap<>(base);
            e.putAll(m("comment_type", "reply", "title", t("replied"), "type_content", replyTo.content));
            notify(replyTo.userId, userId, 4, c.id, e);
        }
        if (replyTo == null || replyTo.userId != p.userId) {
            Map<String, Object> e = new LinkedHashMap<>(base);
            e.putAll(m("comment_type", "shoushou", "title", t("commented"), "type_content", p.desc));
            notify(p.userId, userId, 4, c.id, e);
        }
        return c;
    }

    Object replyComment(Req r) {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        Comment to = comments.get(r.s("reply_id"));
        if (to == null) return err(30001, t("no_comment"));
        if (r.s("content").trim().isEmpty()) return err(30005, t("empty_content"));
        Comment c = addComment(u.id, posts.get(to.postId), r.s("content").trim(), to);
        return ok(m("id", c.id));
    }

    /** With item_id: want-buy on a post (status 1 on, 0 off), needs a user. Without: praise a topic. */
    Object vote(Req r) {
        String id = r.s("activity_id");
        boolean on = !"0".equals(r.s("status"));
        User u = auth(r);
        if (r.p.containsKey("item_id")) {
            if (u == null) return err(10001, t("need_login"));
            Post p = posts.get(id);
            if (p == null) return err(30002, t("no_post"));
            if (!on) p.likers.remove(u.id);
            else if (p.likers.add(u.id)) notify(p.userId, u.id, 2, p.id, m("content", p.desc, "title", t("want_title"),
                    "comment_content", "", "entity_img", p.imgs.get(0), "entity_jump_url", jump(WEB + "say?id=" + p.id)));
            return ok(m("like_people", likes(p)));
        }
        if (!topics.containsKey(id)) return err(30006, t("no_topic"));
        Set<String> voters = topicVotes.computeIfAbsent(id, k -> new HashSet<>());
        String voter = u == null ? "guest" + (++seq) : String.valueOf(u.id);
        if (!on) voters.remove(voter);
        else if (!voters.add(voter)) return err(30007, t("voted"));
        return ok(m("praise", praise(id)));
    }

    int likes(Post p) {
        return p.baseLikes + p.likers.size();
    }

    long praise(String topicId) {
        return n(topics.get(topicId), "praise") + topicVotes.getOrDefault(topicId, Collections.emptySet()).size();
    }

    Object topicPage(Req r) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : slice(maps(data.get("topic_groups")), page(r), 2)) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : maps(g.get("topics"))) {
                String id = s(t, "id");
                long praise = praise(id);
                items.add(m("banner", IMG + "topic/" + id + "_720x300.png", "id", id, "name", s(t, "name"),
                        "praise", String.valueOf(praise), "real_praise", praise, "url", WEB + "topic?id=" + id));
            }
            groups.add(m("title", s(g, "title"), "topics", items));
        }
        return ok(m("category", data.get("topic_categories"), "group", groups));
    }

    Object goodPage(Req r) {
        List<Mama> top = new ArrayList<>();
        for (Mama mm : mamas.values()) if ("1".equals(mm.status)) top.add(mm);
        top.sort(Comparator.comparingInt(mm -> -postCount(mm.id)));
        List<Object> heads = new ArrayList<>();
        for (Mama mm : top.subList(0, Math.min(6, top.size())))
            heads.add(m("avatar", users.get(mm.userId).avatar, "baby_info", baby(mm), "mama_level_img", "", "id", mm.id,
                    "nick", mm.nick, "url", WEB + "mama?id=" + mm.id));
        List<Post> all = new ArrayList<>(posts.values());
        all.sort(Comparator.comparingLong(p -> -p.time));
        List<Object> goods = new ArrayList<>();
        for (Post p : slice(all, page(r))) goods.add(goodItem(p));
        return ok(m("mamas", heads, "good", goods));
    }

    int postCount(String mamaId) {
        int n = 0;
        for (Post p : posts.values()) if (p.mamaId.equals(mamaId)) n++;
        return n;
    }

    Map<String, Object> goodItem(Post p) {
        Mama mm = mamas.get(p.mamaId);
        String link = WEB + "say?id=" + p.id;
        boolean url = p.addr.startsWith("http");
        return m("id", p.id, "img", p.imgs.isEmpty() ? "" : p.imgs.get(0), "is_like", "1",
                "like_people", String.valueOf(likes(p)), "real_like_people", (long) likes(p), "link", link,
                "share_link", SCHEME + "app/sharenew?share_page_type=3&page_type_id=" + p.id + "&title=" + enc(mm.nick)
                        + "&content=" + enc(p.desc) + "&share_url=" + enc(link) + "&img="
                        + enc(p.imgs.isEmpty() ? "" : p.imgs.get(0)),
                "comment_url", WEB + "comment?id=" + p.id, "buy_url", url ? p.addr : "",
                "price_info", "\u00a5" + p.price + (url || p.addr.isEmpty() ? "" : "  " + p.addr),
                "product_desc", p.desc, "start_time", ago(p.time), "tags", p.tags,
                "total_comment", String.valueOf(p.comments.size()), "mama_id", p.mamaId, "mama_nick", mm.nick,
                "mama_avatar", users.get(mm.userId).avatar, "mama_baby", baby(mm),
                "mama_address", (mm.province + " " + mm.city).trim(), "mama_level_img", "",
                "mama_link", WEB + "mama?id=" + mm.id);
    }

    /** Multipart: mama_id, user_id, img_count, product_desc, price, buy_addr, label_0 ("text|x|y;text|x|y"), img_0... */
    Object addShuoshuo(Req r) throws Exception {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        Mama mm = mamas.get(u.mamaId);
        if (mm == null || !"1".equals(mm.status)) return err(30003, t("not_daren"));
        if (r.s("product_desc").trim().isEmpty() || r.s("price").trim().isEmpty()) return err(30005, t("empty_content"));
        int count = (int) num(r.s("img_count"));
        Post p = new Post();
        p.id = String.valueOf(++seq);
        for (int i = 0; i < count; i++) {
            byte[] f = r.files.get("img_" + i);
            if (f == null || f.length == 0) return err(30004, t("need_image"));
            p.imgs.add(save("say_" + p.id + "_" + i, f));
        }
        if (p.imgs.isEmpty()) return err(30004, t("need_image"));
        p.mamaId = mm.id;
        p.userId = u.id;
        p.desc = r.s("product_desc").trim();
        p.price = r.s("price").trim();
        p.addr = r.s("buy_addr").trim();
        p.time = System.currentTimeMillis();
        for (String label : r.s("label_0").split(";")) {
            String[] f = label.split("\\|");
            if (f.length == 3 && !f[0].trim().isEmpty() && !"null".equals(f[0])) p.tags.add(tag(f[0].trim(), num(f[1]), num(f[2])));
        }
        posts.put(p.id, p);
        return m("status", 1, "info", t("posted"), "data", goodItem(p));
    }

    static Map<String, Object> tag(String title, long x, long y) {
        return m("title", title, "x", x, "y", y, "link", WEB + "search?q=" + enc(title));
    }

    // ---------------------------------------------------------------- daren (mama)

    static final String[] MAMA_FIELDS = {"nick", "birthday", "mobile", "qq", "province", "city"};

    void fillMama(Mama mm, Map<String, ?> f) {
        String[] v = new String[MAMA_FIELDS.length];
        for (int i = 0; i < v.length; i++) {
            Object o = f.get(MAMA_FIELDS[i]);
            v[i] = o == null || o.toString().isEmpty() ? null : o.toString();
        }
        if (v[0] != null) mm.nick = v[0];
        if (v[1] != null) mm.birthday = v[1];
        if (v[2] != null) mm.mobile = v[2];
        if (v[3] != null) mm.qq = v[3];
        if (v[4] != null) mm.province = v[4];
        if (v[5] != null) mm.city = v[5];
        Object g = f.get("gender");
        if (g != null && !g.toString().isEmpty()) {
            int i = babyTypes().indexOf(g.toString());
            mm.gender = i >= 0 ? i : (int) Math.min(Math.max(num(g.toString()), 0), babyTypes().size() - 1);
        }
    }

    Map<String, Object> mamaInfo(Mama mm) {
        return m("status", mm.status, "birthday", mm.birthday, "city", mm.city, "gender", mm.gender, "id", mm.id,
                "mobile", mm.mobile, "nick", mm.nick, "province", mm.province, "qq", mm.qq, "reject_reason", mm.reason);
    }

    String baby(Mama mm) {
        String type = babyTypes().get(mm.gender);
        return mm.gender < 2 && !mm.birthday.isEmpty() ? type + " " + mm.birthday : type;
    }

    List<String> babyTypes() {
        List<String> l = new ArrayList<>();
        for (Object o : list(map(data.get("texts")).get("baby_types"))) l.add(o.toString());
        return l;
    }

    Object getMamaInfo(Req r) {
        Mama mm = mamas.get(r.s("mama_id"));
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        if (mm == null || mm.userId != u.id) return err(30008, t("no_mama"));
        return ok(mamaInfo(mm));
    }

    /** Mama/request: gender is the index into the app's baby types; the mobile needs the SMS code (rand_code)
     * unless it is the account's own signed-in mobile. The application waits for review (status "2"). */
    Object mamaRequest(Req r) {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        Mama mm = mamas.get(u.mamaId);
        if (mm != null && !"3".equals(mm.status)) return err(30009, t("applied"));
        for (String k : MAMA_FIELDS) if (r.s(k).trim().isEmpty()) return err(20005, t("fill_all"));
        String mobile = r.s("mobile").trim();
        if (!mobile.equals(u.mobile) && !useCode(mobile, r.s("rand_code"))) return err(20002, t("bad_code"));
        if (u.mobile.isEmpty()) u.mobile = mobile;
        if (mm == null) {
            mm = new Mama();
            mm.id = String.valueOf(++seq);
            mm.userId = u.id;
            mamas.put(mm.id, mm);
            u.mamaId = mm.id;
        }
        mm.status = "2";
        mm.reason = "";
        fillMama(mm, r.p);
        log("[standin] daren application " + mm.id + " from user " + u.id
                + " is under review (review it: /_standin/mama?mama_id=" + mm.id + "&status=1 or 3)");
        return m("status", 1, "info", t("applied_ok"), "data", m("mama_id", mm.id));
    }

    Object mamaEdit(Req r) {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        Mama mm = mamas.get(r.s("mama_id"));
        if (mm == null || mm.userId != u.id) return err(30008, t("no_mama"));
        fillMama(mm, r.p);
        if ("3".equals(mm.status)) { // a rejected application goes back to review
            mm.status = "2";
            mm.reason = "";
        }
        return done(t("saved"));
    }

    Object reviewMama(Req r) {
        Mama mm = mamas.get(r.s("mama_id"));
        String status = r.s("status");
        if (mm == null || !(status.equals("1") || status.equals("3")))
            return new Out(404, JSON, Json.write(err(404, "need mama_id of an application and status 1 or 3")));
        mm.status = status;
        mm.reason = status.equals("3") ? r.s("reason") : "";
        notify(mm.userId, 0, 1, "sys", m("title", t(status.equals("1") ? "daren_ok" : "daren_rejected") + mm.reason,
                "img", "", "url", ""));
        return ok(mamaInfo(mm));
    }

    // ---------------------------------------------------------------- brands and products

    long elapsed() {
        return (System.currentTimeMillis() - started) / 1000 + ahead;
    }

    /** 0 preview (not started), 1 on sale, 2 ended; starts_in / ends_in in data.json count from the server start. */
    int state(Map<String, Object> b) {
        return n(b, "starts_in") > elapsed() ? 0 : n(b, "ends_in") > elapsed() ? 1 : 2;
    }

    Map<String, Object> brandItem(Map<String, Object> b) {
        boolean yure = state(b) == 0;
        long diff = Math.max(0, (yure ? n(b, "starts_in") : n(b, "ends_in")) - elapsed());
        String id = s(b, "id");
        return m("activity_name", s(b, "activity_name"), "bonus_content_str", s(b, "bonus_content_str"),
                "bonus_type_str", s(b, "bonus_type_str"), "brand_banner", IMG + "brand/" + id + "_banner_720x360.png",
                "brand_logo", IMG + "brand/" + id + "_logo_200x100.png", "brand_name", s(b, "brand_name"),
                "country_banner", s(b, "country_banner"), "discount_info", s(b, "discount_info"), "id", id,
                "is_new", sd(b, "is_new"), "is_new_str", "1".equals(s(b, "is_new")) ? t("new") : "",
                "is_yure", yure ? "1" : "0", "is_yure_str", yure ? t("preview") : "", "link", SCHEME + "huodong?id=" + id,
                "promotion", s(b, "promotion"), "rest_time_str", t(yure ? "starts_in" : "ends_in") + span(diff),
                "slogan", s(b, "slogan"), "time_diff", String.valueOf(diff));
    }

    String span(long secs) {
        return secs >= 86400 ? secs / 86400 + t("days") : secs >= 3600 ? secs / 3600 + t("hours") : secs / 60 + t("minutes");
    }

    List<Map<String, Object>> productsOf(String brandId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : products.values()) if (s(p, "brand_id").equals(brandId)) l.add(p);
        return l;
    }

    Map<String, Object> goodsItem(Map<String, Object> p, User u) {
        Map<String, Object> b = brands.get(s(p, "brand_id"));
        boolean yure = state(b) == 0;
        String id = s(p, "id");
        return m("discount_info", discount(p), "id", id, "is_miaosha", sd(p, "is_miaosha"), "is_soldout", sd(p, "is_soldout"),
                "is_tip", u != null && tips.contains(u.id + ":" + id) ? "1" : "0", "is_yure", yure ? "1" : "0",
                "link", productLink(id), "price", s(p, "price"), "product_name", s(p, "product_name"),
                "product_pic1", IMG + "product/" + id + "_300x300.png", "reserve_price", s(p, "reserve_price"),
                "start_time_extern", yure ? date(t("start_format"), started + n(b, "starts_in") * 1000) : "");
    }

    static String discount(Map<String, Object> p) {
        BigDecimal price = new BigDecimal(s(p, "price")), reserve = new BigDecimal(s(p, "reserve_price"));
        return price.multiply(BigDecimal.TEN).divide(reserve, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String productLink(String id) {
        return SCHEME + "jump?url=" + enc(WEB + "product?id=" + id) + "&nav=1";
    }

    Object brandProducts(Req r) {
        Map<String, Object> b = brands.get(r.s("brand_id"));
        if (b == null) return err(40001, t("no_brand"));
        User u = auth(r);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : slice(productsOf(s(b, "id")), page(r))) items.add(goodsItem(p, u));
        return ok(m("brand", brandItem(b), "products", items));
    }

    Object sendTip(Req r) {
        User u = auth(r);
        if (u == null) return err(10001, t("need_login"));
        if (!products.containsKey(r.s("id"))) return err(40002, t("no_product"));
        tips.add(u.id + ":" + r.s("id"));
        return done(t("tip_ok"));
    }

    Object brandBase(Req r) {
        Map<String, List<Object>> byLetter = new TreeMap<>();
        for (Map<String, Object> b : brands.values()) {
            String py = s(b, "pinyin"), c = py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase(Locale.ROOT);
            byLetter.computeIfAbsent(c.matches("[A-Z]") ? c : "#", k -> new ArrayList<>()).add(m("brand_id", s(b, "id"),
                    "brand_name", s(b, "brand_name"), "link", SCHEME + "huodong?id=" + s(b, "id"), "is_new", sd(b, "is_new"),
                    "pinyin", py));
        }
        return ok(byLetter);
    }

    /** ptype index: on sale; last: on sale and ending within a day; preview: not started yet. */
    Object brandIndex(Req r) {
        String type = r.s("ptype");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : brands.values()) {
            int st = state(b);
            long left = n(b, "ends_in") - elapsed();
            if ("preview".equals(type) ? st == 0 : "last".equals(type) ? st == 1 && left <= 86400 : st == 1) l.add(brandItem(b));
        }
        return ok(m("count", l.size(), "list", slice(l, page(r))));
    }

    /** The home desk: the first flash-sale product on sale, and the brands on sale (then previews) as "today". */
    Object indexActivity(Req r) {
        Map<String, Object> miaosha = null;
        for (Map<String, Object> p : products.values()) {
            Map<String, Object> b = brands.get(s(p, "brand_id"));
            if (miaosha == null && "1".equals(s(p, "is_miaosha")) && state(b) == 1)
                miaosha = m("file", IMG + "product/" + s(p, "id") + "_300x300.png", "id", s(p, "id"),
                        "link", productLink(s(p, "id")), "name", s(p, "product_name"),
                        "sub_title", "\u00a5" + s(p, "price"), "time_diff", String.valueOf(n(b, "ends_in") - elapsed()));
        }
        List<Object> today = new ArrayList<>();
        for (int want : new int[] {1, 0})
            for (Map<String, Object> b : brands.values())
                if (state(b) == want) today.add(m("file", IMG + "brand/" + s(b, "id") + "_banner_720x360.png",
                        "id", s(b, "id"), "link", SCHEME + "huodong?id=" + s(b, "id"), "name", s(b, "brand_name")));
        return ok(m("miaosha", miaosha, "today", today));
    }

    Object homeProduct(Req r) {
        List<Object> lists = new ArrayList<>();
        for (Map<String, Object> b : brands.values()) {
            if (state(b) == 2) continue;
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : productsOf(s(b, "id"))) {
                BigDecimal save = new BigDecimal(s(p, "reserve_price")).subtract(new BigDecimal(s(p, "price")));
                items.add(m("buy_status", state(b) == 0 ? "2" : "1".equals(s(p, "is_soldout")) ? "1" : "0",
                        "link", productLink(s(p, "id")), "price", s(p, "price"), "product_name", s(p, "product_name"),
                        "product_url", IMG + "product/" + s(p, "id") + "_300x300.png",
                        "save_money", t("save") + save.stripTrailingZeros().toPlainString(), "taobao_price", s(p, "reserve_price")));
            }
            lists.add(m("current", lists.isEmpty() ? "1" : "0", "name", s(b, "brand_name"), "data", items));
        }
        return ok(m("home_hot_product", data.get("hot_product"), "home_hot_product_bk", lists));
    }

    // ---------------------------------------------------------------- web pages and images

    Object sayPage(Req r) {
        Post p = posts.get(r.s("id"));
        if (p == null) return html(404, t("no_post"), "");
        StringBuilder b = new StringBuilder("<p>" + esc(mamas.get(p.mamaId).nick) + " " + ago(p.time) + "</p>");
        for (String img : p.imgs) b.append("<img src='").append(img).append("' width='100%'>");
        b.append("<p>").append(esc(p.desc)).append("</p><p>\u00a5").append(esc(p.price)).append(" ").append(esc(p.addr))
                .append("</p><p>").append(t("want_title")).append(" ").append(likes(p)).append(" &middot; <a href='")
                .append(WEB).append("comment?id=").append(p.id).append("'>").append(t("comments")).append(" ")
                .append(p.comments.size()).append("</a></p>");
        return html(200, p.desc, b.toString());
    }

    /** The comments of a post; the forms carry userid and oauth_code, from the query or the app's login callback. */
    Object commentPage(Req r) {
        Post p = posts.get(r.s("id"));
        if (p == null) return html(404, t("no_post"), "");
        StringBuilder b = new StringBuilder("<p>" + esc(p.desc) + "</p><ul>");
        for (String cid : p.comments) {
            Comment c = comments.get(cid);
            b.append("<li id='c").append(cid).append("'><b>").append(esc(users.get(c.userId).name)).append("</b> ");
            if (c.replyTo != null) b.append("@").append(esc(users.get(comments.get(c.replyTo).userId).name)).append(" ");
            b.append(esc(c.content)).append(" <small>").append(ago(c.time)).append(" &middot; ").append(c.praisers.size())
                    .append("</small>").append(form(r, "comment/praise", p.id, "<input type='hidden' name='cid' value='"
                            + cid + "'><button>" + t("praise") + "</button>")).append("</li>");
        }
        b.append("</ul>").append(form(r, "comment/add", p.id, "<input name='content'><button>" + t("comment")
                + "</button>")).append("<p><a href='").append(SCHEME).append("comment?jscb=standinComment&placeholder=")
                .append(enc(t("comment"))).append("'>").append(t("comment")).append("</a></p><p><a href='").append(SCHEME)
                .append("login?scb=standinLogin'>").append(t("login_to_comment"))
                .append("</a></p><script>function standinLogin(ok,uid,code){var f=document.forms;"
                        + "for(var i=0;i<f.length;i++){f[i].userid.value=uid;f[i].oauth_code.value=code;}}"
                        // the app's comment box (budou://.../comment) hands back the text: the add form sends it
                        + "function standinComment(text,uid){var f=document.forms[document.forms.length-1];"
                        + "f.content.value=text;f.submit();}</script>");
        return html(200, t("comments"), b.toString());
    }

    static String form(Req r, String action, String postId, String inner) {
        return "<form method='post' action='/" + action + "'><input type='hidden' name='id' value='" + esc(postId)
                + "'><input type='hidden' name='userid' value='" + esc(r.s("userid")) + "'><input type='hidden' "
                + "name='oauth_code' value='" + esc(r.s("oauth_code")) + "'>" + inner + "</form>";
    }

    /** POST id, content[, reply_id], userid, oauth_code: adds a comment, then back to the comment page. */
    Object webAddComment(Req r) {
        User u = auth(r);
        Post p = posts.get(r.s("id"));
        if (u == null) return html(403, t("need_login"), "");
        if (p == null || r.s("content").trim().isEmpty()) return html(400, t("empty_content"), "");
        addComment(u.id, p, r.s("content").trim(), comments.get(r.s("reply_id")));
        return back(r, p);
    }

    /** POST cid, userid, oauth_code: praises a comment once; its author gets a praise message. */
    Object webPraise(Req r) {
        User u = auth(r);
        Comment c = comments.get(r.s("cid"));
        if (u == null) return html(403, t("need_login"), "");
        if (c == null) return html(404, t("no_comment"), "");
        Post p = posts.get(c.postId);
        if (c.praisers.add(u.id)) notify(c.userId, u.id, 3, c.id, m("comment_content", c.content, "title", p.desc,
                "content", c.content, "entity_img", p.imgs.get(0), "entity_jump_url", jump(WEB + "comment?id=" + p.id)));
        return back(r, p);
    }

    static Out back(Req r, Post p) {
        Out o = new Out(302, "text/plain", "");
        o.location = WEB + "comment?id=" + p.id + "&userid=" + enc(r.s("userid")) + "&oauth_code=" + enc(r.s("oauth_code"));
        return o;
    }

    /** Any other page (topics, products, mama pages, agreements, Taobao pages): a plain page naming what it is. */
    Object webPage(Req r) {
        String title = r.host + r.path, id = r.s("id");
        if (r.path.equals("/topic") && topics.containsKey(id)) title = s(topics.get(id), "name");
        if (r.path.equals("/product") && products.containsKey(id))
            title = s(products.get(id), "product_name") + " \u00a5" + s(products.get(id), "price");
        if (r.path.equals("/mama") && mamas.containsKey(id)) title = mamas.get(id).nick + " " + baby(mamas.get(id));
        return html(200, title, "<p>" + esc("http://" + r.host + r.path + (r.query == null ? "" : "?" + r.query)) + "</p>");
    }

    static Out html(int code, String title, String body) {
        return new Out(code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width'><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    /** img.shop.example: /upload/... are the files the app uploaded; any other path is drawn: a flat picture sized
     * by the first WxH in the path (200x200 without one), PNG unless the path ends in .jpg or .gif. */
    Object image(Req r) throws Exception {
        if (r.path.startsWith("/upload/")) {
            Path f = uploads.resolve(r.path.substring(8)).normalize();
            if (!f.startsWith(uploads) || !Files.isRegularFile(f)) return new Out(404, "text/plain", "not found");
            byte[] b = Files.readAllBytes(f);
            return new Out(200, mime(b), b);
        }
        Out cached = images.get(r.path);
        if (cached != null) return cached;
        Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(r.path);
        int w = 200, h = 200;
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        String ext = r.path.toLowerCase(Locale.ROOT).replaceAll(".*\\.", "");
        String format = ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : ext.equals("gif") ? "gif" : "png";
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((r.path.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(0, h * 2 / 5, w, Math.max(1, h / 5));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        Out o = new Out(200, "image/" + format, out.toByteArray());
        images.put(r.path, o);
        return o;
    }

    static String mime(byte[] b) {
        return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? "image/gif" : "image/png";
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return m("status", 1, "info", "ok", "data", data);
    }

    static Map<String, Object> done(String info) {
        return m("status", 1, "info", info);
    }

    static Map<String, Object> err(int status, String info) {
        return m("status", status, "info", info);
    }

    /** Fire-and-forget calls (statistics, logs): logged, answered with success. */
    Object log(String what, String text) {
        log("[standin] " + what + ": " + text);
        synchronized (logged) {
            logged.add(what + ": " + text);
            if (logged.size() > 500) logged.remove(0);
        }
        return done(t("ok"));
    }

    /** A text from data.json "texts" (the key itself when missing). */
    String t(String key) {
        Object v = map(data.get("texts")).get(key);
        return v == null ? key : v.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static List<?> list(Object o) {
        return o == null ? new ArrayList<>() : (List<?>) o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o == null ? new HashMap<>() : (Map<String, Object>) o;
    }

    static String s(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    /** A "0"/"1" flag, "0" when missing. */
    static String sd(Map<String, ?> m, String k) {
        return s(m, k).isEmpty() ? "0" : s(m, k);
    }

    static long n(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : num(v == null ? "" : v.toString());
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int page(Req r) {
        return (int) Math.max(1, num(r.s("page")));
    }

    static <T> List<T> slice(List<T> l, int page) {
        return slice(l, page, PAGE);
    }

    static <T> List<T> slice(List<T> l, int page, int per) {
        int from = Math.min(l.size(), (page - 1) * per);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + per)));
    }

    String ago(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        return s < 60 ? t("just_now") : s < 3600 ? s / 60 + t("minutes_ago") : s < 86400 ? s / 3600 + t("hours_ago")
                : date("MM-dd", time);
    }

    static String date(String format, long time) {
        return new SimpleDateFormat(format, Locale.ROOT).format(new Date(time));
    }

    static String jump(String url) {
        return SCHEME + "jump?url=" + enc(url) + "&nav=2";
    }

    static String enc(String s) {
        return URLEncoder.encode(s, UTF8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A small JSON reader (to Map, List, String, Long, Double, Boolean, null) and writer. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("JSON: extra text at " + j.i);
            return v;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        char next() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
            return s.charAt(i++);
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    if (next() != '"') throw new IllegalArgumentException("JSON: key expected at " + i);
                    String k = string();
                    if (next() != ':') throw new IllegalArgumentException("JSON: ':' expected at " + i);
                    m.put(k, value());
                    c = next();
                } while (c == ',');
                if (c != '}') throw new IllegalArgumentException("JSON: '}' expected at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    c = next();
                } while (c == ',');
                if (c != ']') throw new IllegalArgumentException("JSON: ']' expected at " + i);
                return l;
            }
            if (c == '"') return string();
            i--;
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + i);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
        }

        static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
