/*
 * Stand-in for the app's backend, which cannot be had. A small HTTP server on loopback that serves
 * every path of ApiService (v2) and the two v1 ApiStores calls the app makes (simple/send_yzm_msg,
 * userAution/queryWhetherAution), with real logic and in-memory state per instance. It also plays
 * WeChat's sign-in server (wx/authorize, used by tests acting as the WeChat app). Its data files are
 * options.properties and rsa_private_key.pem in stubs/backend (another folder: -Dnorvatro.backend.dir).
 * Start: java standin.backend.BackendServer [port]; point the app at url() with -Dnorvatro.server.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Paths answered only for a signed-in user (header token, or passkey = the token). */
    private static final List<String> NEEDS_USER = Arrays.asList("user/info", "user/login_info", "user/update",
            "upload/image", "info/query_all", "message/types", "message/notices", "message/orders", "aution/query",
            "aution/insert", "aution/id_front", "aution/id_back", "user/modify");
    private static final String[] TYPE_NAMES = {"", "订单提醒", "系统通知"};
    /** Seeded stores: name, address, latitude, longitude. */
    private static final Object[][] STORES = {
            {"示例门店(人民广场)", "黄浦区人民大道100号", 31.2304, 121.4737},
            {"示例门店(南京东路)", "黄浦区南京东路300号", 31.2390, 121.4840},
            {"示例门店(徐家汇)", "徐汇区漕溪北路88号", 31.1955, 121.4365},
            {"示例门店(陆家嘴)", "浦东新区世纪大道8号", 31.2397, 121.4998},
            {"示例门店(虹桥)", "闵行区申长路500号", 31.1940, 121.3200}};
    private static final int NEAR_METRES = 10000;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final RSAPrivateKey privateKey;
    private final Properties options = new Properties();
    private final Map<String, User> users = new HashMap<>();            // by mobile
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // mobile -> valid SMS code
    private final Map<String, String> sentCodes = new HashMap<>();      // mobile -> last code sent
    private final Map<String, String[]> wxCodes = new HashMap<>();      // code -> {openid, unionid}
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> shareCodes = new LinkedHashMap<>();
    private final Map<String, String> refusals = new HashMap<>();       // path -> msg, once
    private final List<Map<String, String>> orderData = new ArrayList<>();
    private final List<Map<String, String>> orderLogData = new ArrayList<>();
    private Map<String, String> lastNearby;
    private String latestVersion = "1.0.0";
    private boolean forced;
    private int nextUserId = 10001;
    private int nextUpload = 1;

    private static class User {
        final int id;
        String mobile, password, openid, unionid;
        final Map<String, String> info = new LinkedHashMap<>();
        Map<String, Object> cert;
        String certZheng, certFan;
        final Map<Integer, List<Map<String, Object>>> messages = new HashMap<>();
        final Map<Integer, Integer> hits = new HashMap<>();

        User(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    /** A refused request: HTTP status = code, body {code, msg, data}. */
    private static class Refusal extends RuntimeException {
        final int status;
        final Object data;

        Refusal(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    private BackendServer(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("norvatro.backend.dir", "stubs/backend"));
        try (Reader r = Files.newBufferedReader(dir.resolve("options.properties"), StandardCharsets.UTF_8)) {
            options.load(r);
        }
        String pem = new String(Files.readAllBytes(dir.resolve("rsa_private_key.pem")), StandardCharsets.US_ASCII);
        pem = pem.substring(pem.indexOf("KEY-----") + 8, pem.indexOf("-----END")).replaceAll("\\s", "");
        privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        uploads.put("goods.png", placeholderPng());
        shareCodes.put("NV8888", "http://mall.example/goods.html?id=8888");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 34567);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- hooks for tests ----

    /** The last SMS code made for the mobile (null if none). */
    public synchronized String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** Plays the reviewer: 0 未通过, 1 审核中, 2 已认证. */
    public synchronized void setCertificationState(String mobile, int state) {
        User u = users.get(mobile);
        if (u == null || u.cert == null) {
            throw new IllegalStateException("no certification record for " + mobile);
        }
        u.cert.put("state", state);
    }

    /** The version app/version offers to any app whose versionName is lower; forced = upgradeType 1. */
    public synchronized void setLatestVersion(String versionName, boolean forced) {
        this.latestVersion = versionName;
        this.forced = forced;
    }

    /** Parameters of the last store/nearby call (null if none). */
    public synchronized Map<String, String> lastNearbyCall() {
        return lastNearby;
    }

    /** A clipboard share code: a clip that contains it resolves to url. */
    public synchronized void addShareCode(String code, String url) {
        shareCodes.put(code, url);
    }

    /** The next request to path is refused (HTTP 400) with msg. */
    public synchronized void refuseNext(String path, String msg) {
        refusals.put(path, msg);
    }

    public synchronized List<Map<String, String>> orderData() {
        return new ArrayList<>(orderData);
    }

    public synchronized List<Map<String, String>> orderLogData() {
        return new ArrayList<>(orderLogData);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        int status = 200;
        Object answer;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            decode(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type, p, files);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                if (path.startsWith("uploads/") || path.startsWith("download/")) {
                    byte[] bytes = path.startsWith("uploads/") ? uploads.get(path.substring(8))
                            : path.endsWith(".apk") ? Arrays.copyOf(("stand-in package " + path + "\n")
                            .getBytes(StandardCharsets.UTF_8), 4096) : null;
                    if (bytes == null) {
                        throw new Refusal(404, "文件不存在", null);
                    }
                    String ct = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : URLConnection.guessContentTypeFromName(path);
                    write(ex, 200, ct == null ? "application/octet-stream" : ct, bytes);
                    return;
                }
                answer = route(path, p, files, ex.getRequestHeaders().getFirst("token"));
            }
        } catch (Refusal r) {
            status = r.status;
            answer = bean(r.status, r.getMessage(), r.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = bean(500, "服务器错误", null);
        }
        write(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files, String token) {
        String mobile = p.get("mobile");
        if (refusals.containsKey(path)) {
            throw refuse(refusals.remove(path));
        }
        switch (path) {
            case "simple/send_yzm_msg": // v1 ApiStores.sendMsg: BaseModel with a String code
                if (!isMobile(mobile)) {
                    return v1("400", "请输入正确的手机号", null);
                }
                sendCode(mobile);
                return v1("200", "发送成功", null);
            case "userAution/queryWhetherAution": { // v1; "404" sends the app to login, "100" has a record
                User u = tokens.get(empty(token) ? p.get("passkey") : token);
                if (u == null || !sameUser(u, p)) {
                    return v1("404", "请先登录", null);
                }
                return u.cert == null ? v1("200", "暂无认证信息", null)
                        : v1("100", "查询成功", Collections.singletonMap("state", String.valueOf(u.cert.get("state"))));
            }
            // Any non-blank openid gets a code here, with no consent step and no expiry; the code
            // lapses only when login/wx removes it on use. WeChat itself issues a sign-in code
            // only after the user agrees in the WeChat app, and its codes stop working after a
            // short time.
            case "wx/authorize": { // WeChat's sign-in server: a one-time code for loginByWX
                if (empty(p.get("openid"))) {
                    throw refuse("参数错误");
                }
                String code = hex(16);
                wxCodes.put(code, new String[]{p.get("openid"), p.containsKey("unionid") ? p.get("unionid") : ""});
                return ok("授权成功", code);
            }
            case "sms/reg_code":
                return regTelCode(p);
            case "sms/login_code":
                if (!isMobile(mobile)) {
                    throw refuse("请输入正确的手机号");
                }
                sendCode(mobile);
                return ok("获取成功", null);
            case "register": {
                if (!isMobile(mobile)) {
                    throw refuse("请输入正确的手机号");
                }
                if (users.containsKey(mobile)) {
                    throw refuse("手机号已注册");
                }
                if (empty(p.get("password")) || p.get("password").length() < 6) {
                    throw refuse("密码长度太短");
                }
                checkCode(mobile, p.get("yzm"));
                newUser(mobile).password = md5(p.get("password"));
                return ok("注册成功", null);
            }
            case "login/password": {
                User u = existing(mobile);
                if (u.password == null || !u.password.equalsIgnoreCase(p.get("password"))) {
                    throw refuse("密码错误");
                }
                return ok("登录成功", signIn(u));
            }
            case "login/sms": { // logs in, or signs up a new mobile
                if (!isMobile(mobile)) {
                    throw refuse("请输入正确的手机号");
                }
                checkCode(mobile, p.get("yzm"));
                User u = users.get(mobile);
                return ok("登录成功", signIn(u != null ? u : newUser(mobile)));
            }
            case "password/find": {
                User u = existing(mobile);
                if (empty(p.get("passwd"))) {
                    throw refuse("密码不能为空");
                }
                checkCode(mobile, p.get("yzm"));
                u.password = p.get("passwd").toLowerCase();
                return ok("密码修改成功", null);
            }
            case "login/wx": {
                String[] wx = wxCodes.remove(String.valueOf(p.get("code")));
                if (wx == null) {
                    throw refuse("微信授权失败");
                }
                for (User u : users.values()) {
                    if (wx[0].equals(u.openid) || (!wx[1].isEmpty() && wx[1].equals(u.unionid))) {
                        return ok("登录成功", signIn(u));
                    }
                }
                Map<String, Object> data = map("appopen_id", wx[0], "unionid", wx[1]);
                throw new Refusal(202, "请绑定手机号", data);
            }
            case "login/wx_bind_phone":
            case "login/one_key_bind": {
                boolean bySms = path.endsWith("phone");
                String m = bySms ? mobile : oneKeyMobile(p.get("loginToken"));
                if (!isMobile(m)) {
                    throw refuse(bySms ? "请输入正确的手机号" : "一键登录失败，请使用其他手机号");
                }
                String openid = p.get("appopen_id");
                if (empty(openid)) {
                    throw refuse("微信授权信息缺失");
                }
                User u = users.get(m);
                if (u != null && u.openid != null && !u.openid.equals(openid)) {
                    throw refuse("该手机号已绑定其他微信");
                }
                if (bySms) {
                    checkCode(m, p.get("yzm"));
                }
                if (u == null) {
                    u = newUser(m);
                }
                u.openid = openid;
                u.unionid = p.get("unionid");
                return ok("绑定成功", signIn(u));
            }
            case "app/version": {
                if (compareVersions(p.get("version"), latestVersion) >= 0) {
                    return ok("已是最新版本", null);
                }
                return ok("发现新版本", map("upgradeType", forced ? 1 : 0,
                        "packageUrl", url() + "download/app-" + latestVersion + ".apk",
                        "packageTitle", latestVersion, "packageRemarks", "1. 修复已知问题\n2. 优化使用体验"));
            }
            case "store/nearby": {
                lastNearby = new HashMap<>(p);
                double lat, lng;
                try {
                    lat = Double.parseDouble(p.get("lat"));
                    lng = Double.parseDouble(p.get("lng"));
                } catch (RuntimeException e) {
                    throw refuse("定位信息错误");
                }
                List<Map<String, Object>> near = new ArrayList<>();
                for (int i = 0; i < STORES.length; i++) {
                    Object[] s = STORES[i];
                    int d = distance(lat, lng, (Double) s[2], (Double) s[3]);
                    if (d <= NEAR_METRES) {
                        near.add(map("id", i + 1, "name", s[0], "address", s[1], "lat", s[2], "lng", s[3], "distance", d));
                    }
                }
                near.sort(Comparator.comparing(s -> (Integer) s.get("distance")));
                return ok("查询成功", page(near, p.get("page"), "10"));
            }
            case "clipboard": {
                String clip = p.get("clip");
                for (Map.Entry<String, String> e : shareCodes.entrySet()) {
                    if (clip != null && clip.contains(e.getKey())) {
                        return ok("查询成功", map("urlstr", e.getValue()));
                    }
                }
                throw refuse("口令无效");
            }
            case "order/data":
                orderData.add(p);
                return ok("提交成功", null);
            case "order/log":
                orderLogData.add(p);
                return ok("提交成功", null);
            default:
        }
        if (!NEEDS_USER.contains(path)) {
            throw new Refusal(404, "接口不存在", null);
        }
        User u = tokens.get(empty(token) ? p.get("passkey") : token);
        if (u == null || !sameUser(u, p)) {
            throw new Refusal(401, "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "user/update":
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("passkey") && !e.getKey().equals("userId")) {
                        u.info.put(e.getKey().equals("img") ? "headimg" : e.getKey(), e.getValue());
                    }
                }
                return ok("修改成功", null);
            case "upload/image":
                return ok("上传成功", store(files.get("file"), p.get("file")));
            case "info/query_all": {
                String names = options.getProperty(String.valueOf(p.get("type")));
                if (names == null) {
                    throw refuse("类型错误");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String n : names.split(",")) {
                    list.add(map("name", n.trim()));
                }
                return ok("查询成功", list);
            }
            case "message/types": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int t = 1; t < TYPE_NAMES.length; t++) {
                    list.add(map("type", t, "name", TYPE_NAMES[t], "hits", u.hits.get(t)));
                }
                return ok("查询成功", list);
            }
            case "message/notices":
            case "message/orders": { // reading a page clears the type's unread count
                int type = toInt(p.get("type"), path.endsWith("orders") ? 1 : 2);
                List<Map<String, Object>> list = u.messages.get(type);
                u.hits.put(type, 0);
                return ok("查询成功", page(list == null ? new ArrayList<>() : list, p.get("page"), p.get("page_size")));
            }
            case "aution/query":
                return u.cert == null ? ok("暂无认证信息", null) : ok("查询成功", u.cert);
            case "aution/id_front":
                u.certZheng = store(files.get("file"), p.get("file"));
                return ok("上传成功", u.certZheng);
            case "aution/id_back":
                u.certFan = store(files.get("file"), p.get("file"));
                return ok("上传成功", u.certFan);
            case "aution/insert": {
                for (String k : new String[]{"name", "sex", "certType", "certNumber", "certInvalid"}) {
                    if (empty(p.get(k))) {
                        throw refuse("请完善认证信息");
                    }
                }
                if (u.certZheng == null || u.certFan == null) {
                    throw refuse("请上传身份证照片");
                }
                if (u.cert != null && Integer.valueOf(2).equals(u.cert.get("state"))) {
                    throw refuse("已通过实名认证");
                }
                u.cert = map("state", 1, "name", p.get("name"), "sex", p.get("sex"), "nationality", p.get("nationality"),
                        "certType", p.get("certType"), "certNumber", p.get("certNumber"),
                        "certInvalid", p.get("certInvalid"), "certZheng", u.certZheng, "certFan", u.certFan);
                return ok("提交成功，请等待审核", null);
            }
            case "user/modify":
                return modify(u, p);
            default: // user/info, user/login_info
                return ok("查询成功", userJson(u));
        }
    }

    private Object regTelCode(Map<String, String> p) {
        String mobile, date, key;
        try {
            byte[] data = Base64.getDecoder().decode(p.get("data").replace(' ', '+').replaceAll("\\s", ""));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            int block = (privateKey.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                byte[] plain = cipher.doFinal(data, i, Math.min(block, data.length - i));
                out.write(plain, 0, plain.length);
            }
            JsonObject bean = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            mobile = text(bean.get("mobile"));
            date = text(bean.get("date"));
            key = text(bean.get("key"));
        } catch (Exception e) {
            throw refuse("参数错误");
        }
        if (!isMobile(mobile) || date == null || !md5(mobile + date).equals(key)) {
            throw refuse("参数错误");
        }
        if ("1".equals(p.get("type")) && users.containsKey(mobile)) {
            throw refuse("手机号已注册");
        }
        if ("2".equals(p.get("type")) && !users.containsKey(mobile)) {
            throw refuse("用户不存在");
        }
        sendCode(mobile);
        return ok("获取成功", null);
    }

    /** Phone change (mobile = old; yzm sent to it; newMobile) or password change. */
    private Object modify(User u, Map<String, String> p) {
        if (p.containsKey("newMobile")) {
            String nm = p.get("newMobile");
            if (!u.mobile.equals(p.get("mobile"))) {
                throw refuse("旧手机号错误");
            }
            if (!isMobile(nm)) {
                throw refuse("请输入正确的手机号");
            }
            if (users.containsKey(nm)) {
                throw refuse("手机号已注册");
            }
            checkCode(u.mobile, p.get("yzm"));
            users.remove(u.mobile);
            u.mobile = nm;
            users.put(nm, u);
            return ok("手机号修改成功", null);
        }
        if (u.password == null || !u.password.equalsIgnoreCase(p.get("password"))) {
            throw refuse("原密码错误");
        }
        if (empty(p.get("newpassword"))) {
            throw refuse("新密码不能为空");
        }
        u.password = p.get("newpassword").toLowerCase();
        return ok("密码修改成功", null);
    }

    // ---- helpers ----

    private User newUser(String mobile) {
        User u = new User(nextUserId++, mobile);
        List<Map<String, Object>> orders = new ArrayList<>(), notices = new ArrayList<>();
        String[] states = {"订单已发货", "订单已签收", "订单待付款", "订单已退款"};
        LocalDateTime now = LocalDateTime.now();
        for (int i = 1; i <= 25; i++) {
            String sn = "NV" + u.id + String.format("%04d", i);
            orders.add(map("type", states[i % 4], "send_time", now.minusHours(i).format(TIME), "goods_name", "示例商品" + i,
                    "message", "您的订单" + sn + "有新的进展", "order_sn", sn, "original_img", url() + "uploads/goods.png",
                    "reminder_url", i % 2 == 0 ? "order/detail.html?order_sn=" + sn : ""));
        }
        for (int i = 1; i <= 12; i++) {
            notices.add(map("title", "系统通知" + i, "content", "这是第" + i + "条系统通知，感谢您的使用。",
                    "add_time", now.minusDays(i).format(TIME),
                    "reminder_url", i % 3 == 0 ? "http://mall.example/notice.html?id=" + i : ""));
        }
        u.messages.put(1, orders);
        u.messages.put(2, notices);
        u.hits.put(1, orders.size());
        u.hits.put(2, notices.size());
        users.put(mobile, u);
        return u;
    }

    private User existing(String mobile) {
        User u = mobile == null ? null : users.get(mobile);
        if (u == null) {
            throw refuse("用户不存在");
        }
        return u;
    }

    private Map<String, Object> signIn(User u) {
        String access = hex(16);
        tokens.put(access, u);
        return map("access_token", access, "refresh_token", hex(16));
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>(u.info);
        m.remove("sex");
        m.remove("birthday");
        m.put("id", u.id);
        m.put("mobile", u.mobile);
        m.put("nickName", u.info.get("nickname"));
        m.put("ext", map("sex", toInt(u.info.get("sex"), 0), "birthday", u.info.get("birthday")));
        return m;
    }

    private void sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
    }

    private void checkCode(String mobile, String yzm) {
        if (yzm == null || !yzm.equals(codes.get(mobile))) {
            throw refuse("验证码错误");
        }
        codes.remove(mobile);
    }

    /** The device number inside a one-key token: "jv:" + Base64 URL_SAFE of the number. */
    private static String oneKeyMobile(String loginToken) {
        if (loginToken == null || !loginToken.startsWith("jv:")) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(loginToken.substring(3).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String store(byte[] bytes, String fileName) {
        if (bytes == null || bytes.length == 0) {
            throw refuse("请选择图片");
        }
        String name = (nextUpload++) + "_" + String.valueOf(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return url() + "uploads/" + name;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String page, String size) {
        int n = Math.max(1, toInt(size, 10)), from = (Math.max(1, toInt(page, 1)) - 1) * n;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i].replaceAll("\\D", ""), 0) : 0,
                    i < y.length ? toInt(y[i].replaceAll("\\D", ""), 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static boolean sameUser(User u, Map<String, String> p) {
        return empty(p.get("userId")) || p.get("userId").equals(String.valueOf(u.id));
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Refusal refuse(String msg) {
        return new Refusal(400, msg, null);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return bean(200, msg, data);
    }

    private static Map<String, Object> bean(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> v1(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw refuse("参数错误");
        }
    }

    /** Text parts go to params; a file part's bytes go to files and its file name to params. */
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        Pattern namePattern = Pattern.compile("\\bname=\"([^\"]*)\""), filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher n = namePattern.matcher(head), f = filePattern.matcher(head);
            if (!n.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) {
                files.put(n.group(1), bytes);
                params.put(n.group(1), f.group(1));
            } else {
                params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** A plain one-colour square, the picture of the seeded goods. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0, 0x7A, 0x3C));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
