/*
 * Stand-in for the app's own back-end: the school API (accounts, courses, orders, notes,
 * questions, records, messages, course table, exams), the video service (CDN switch, video
 * address lookup, play token, media files) and the payment page. The SMS gateway is replaced
 * by the console, the billing service by markPaid(). State lives in memory, seeded from seed.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class RenvafenServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String OK = "40000";

    final JsonObject seed;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Random random = new Random();
    private final ExamBank exams;
    private int seq = 1000;
    private int latestVersion;
    private volatile int mediaPieceDelay;
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, JsonObject> courses = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> media = new HashMap<String, byte[]>();
    private final Map<String, String> playKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
    private final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> listens = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    static final class Member {
        String id, phone, password, nickname, sex = "0", email = "", pic = "", courseType, level, credits;

        Map<String, Object> toJson() {
            return m("id", id, "nickname", nickname, "sex", sex, "province_name", "", "city_name", "",
                    "email", email, "pic_100", pic, "knowledge_top_id", courseType, "level_name", level,
                    "credits", credits);
        }
    }

    static final class Order {
        String sn, memberId, amount;
        List<String> goods = new ArrayList<String>();
        long created, paidTime;
        boolean paid;
    }

    static final class Text {
        final int status;
        final String type, body;

        Text(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private RenvafenServer(int port) throws IOException {
        InputStream in = RenvafenServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not on the class path");
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        latestVersion = seed.get("versionCode").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            courses.put(s(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.put(s(v, "vid"), v);
            media.put(s(v, "file"), makeMedia(s(v, "file"), v.get("file_size").getAsInt()));
        }
        JsonObject t = seed.getAsJsonObject("teacher");
        Member teacher = new Member();
        teacher.id = s(t, "id");
        teacher.nickname = s(t, "nickname");
        members.put(teacher.id, teacher);
        exams = new ExamBank(this);
        InetAddress host = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        url = "http://" + host.getHostAddress() + ":" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "renvafen-server");
            th.setDaemon(true);
            return th;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1 (loopback); port 0 picks a free port. */
    public static RenvafenServer start(int port) {
        try {
            return new RenvafenServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:8080; give it to the app as system property renvafen.server. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last sign-up code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Stands in for the billing service's notice: marks the order paid. False if unknown. */
    public synchronized boolean markPaid(String orderSN) {
        Order o = orders.get(orderSN);
        if (o == null) {
            return false;
        }
        o.paid = true;
        o.paidTime = System.currentTimeMillis();
        return true;
    }

    /** Stands in for a slow network: part files (.down) go out in 4 KB pieces, this many ms apart (0: at once). */
    public void setMediaPieceDelay(int ms) {
        mediaPieceDelay = ms;
    }

    /** Test hook: requests to this path get this page (status 200, text/html) in place of their answer, as a
     *  proxy's or portal's page does; null gives the answer back. */
    public void setPage(String path, String html) {
        if (html == null) {
            pages.remove(path);
        } else {
            pages.put(path, html);
        }
    }

    /** Version code that /version/checkVersion announces (seed: the app's own). */
    public synchronized void setLatestVersion(int versionCode) {
        latestVersion = versionCode;
    }

    /** Test hook: a plan on the member's course table (no app screen creates plans). */
    public synchronized void addPlan(String memberId, String content, long planTime) {
        plans.add(m("memberCode", memberId, "id", nextId("plan"), "content", content, "planTime", String.valueOf(planTime)));
    }

    /** Test hook: a learning record as the player saves it, dated createdTime (epoch ms). */
    public synchronized void addRecord(String memberId, String vid, String playTime, long createdTime) {
        saveRecord(memberId, vid, null, playTime);
        for (Map<String, Object> r : records) {
            if (r.get("memberCode").equals(memberId) && r.get("videoCode").equals(vid)) {
                r.put("createdTime", String.valueOf(createdTime));
            }
        }
    }

    public static void main(String[] args) {
        RenvafenServer server = start(Integer.parseInt(System.getProperty("port", "8080")));
        System.out.println("Renvafen server running at " + server.url());
    }

    /* ---------------- HTTP plumbing ---------------- */

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            serveMedia(ex, path.substring(7), params(ex.getRequestURI().getRawQuery(), null));
            return;
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.startsWith("/upload/")) {
            byte[] b = photos.get(path.substring(8));
            send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> p;
        if (path.equals("/member/uploadPhoto")) {
            p = params(ex.getRequestURI().getRawQuery(), null);
        } else {
            p = params(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String page = pages.get(path);
        if (page != null) {
            send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object res;
        synchronized (this) {
            res = path.equals("/member/uploadPhoto") ? uploadPhoto(p.get("memberCode") != null
                    ? p.get("memberCode") : p.get("userId"), body) : api(method, path, p);
        }
        if (res == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (res instanceof Text) {
            Text t = (Text) res;
            send(ex, t.status, t.type, t.body.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query string plus form body; a name sent without '=' counts as absent. */
    private static Map<String, String> params(String query, String form) {
        Map<String, String> p = new HashMap<String, String>();
        for (String part : new String[] { query, form }) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    /* ---------------- helpers shared with ExamBank ---------------- */

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("code", OK, "msg", "ok", "message", "ok", "data", data);
    }

    static Map<String, Object> fail(String code, String msg) {
        return m("code", code, "msg", msg, "message", msg);
    }

    static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    Member member(String id) {
        Member mb = id == null ? null : members.get(id);
        return mb == null || mb.phone == null ? null : mb;
    }

    /** Goods ids of the member's paid orders. */
    List<String> boughtGoods(String memberId) {
        List<String> goods = new ArrayList<String>();
        for (Order o : orders.values()) {
            if (o.paid && o.memberId.equals(memberId)) {
                for (String g : o.goods) {
                    if (!goods.contains(g)) {
                        goods.add(g);
                    }
                }
            }
        }
        return goods;
    }

    private Order paidOrder(String memberId, String goodsId) {
        for (Order o : orders.values()) {
            if (o.paid && o.memberId.equals(memberId) && o.goods.contains(goodsId)) {
                return o;
            }
        }
        return null;
    }

    /* ---------------- API ---------------- */

    private Object api(String method, String path, Map<String, String> p) {
        if (path.startsWith("/order/validOrder")) {
            String sn = path.length() > "/order/validOrder/".length()
                    ? path.substring("/order/validOrder/".length()) : p.get("orderSN");
            return validOrder(p.get("memberCode"), sn);
        }
        if (path.startsWith("/exam/") || path.startsWith("/myQuestionBank/")) {
            return exams.api(path, p);
        }
        String mc = p.get("memberCode");
        switch (path) {
        case "/register/sendMessage":
            return sendSms(p.get("mobileNo"));
        case "/register/checkCode":
            return checkCode(p.get("mobileNo"), p.get("verifiId"));
        case "/register/regist":
            return register(p);
        case "/checkUser/login":
            return login(p.get("username"), p.get("password"));
        case "/goods/noticePic":
            List<Object> pics = new ArrayList<Object>();
            for (JsonElement e : seed.getAsJsonArray("hotImages")) {
                pics.add(m("img_url", url + s(e, "img"), "goods_id", s(e, "goods_id")));
            }
            return ok(pics);
        case "/goods/goodsList":
            return goodsList(p.get("categoryCode"));
        case "/goods/goodsInfo":
            JsonObject c = courses.get(p.get("goodsCode"));
            return c == null ? m("code", "40004", "msg", "课程不存在", "message", "课程不存在", "data", m())
                    : ok(course(c));
        case "/goods/category":
            return category(p.get("categoryCode"));
        case "/home/collect":
            return collect(mc, p.get("goodsCode"), p.get("vidCode"));
        case "/home/collectList":
            return collectList(mc);
        case "/home/memberListenList":
            return listenList(mc);
        case "/home/deleteMemberListen":
            return deleteRows(listens, mc, "listen_id", p.get("listenIds"));
        case "/home/memberGoods":
            return memberGoods(mc);
        case "/home/videoList":
            return videoList(mc, p.get("goodsCode"));
        case "/courseNote/save":
            return saveNote(p);
        case "/courseNote/findCourseNoteList":
            return page(notes, p.get("member_code") != null ? p.get("member_code") : mc, p);
        case "/courseNote/updateById":
            return updateNote(p.get("course_note_code"), p.get("note_content"), p.get("from_addr"));
        case "/courseNote/deleteById":
            return deleteRows(notes, null, "course_note_code", p.get("course_note_id"));
        case "/courseQuestion/findCourseQuestionList":
            return page(questions, p.get("member_code"), p);
        case "/courseQuestion/add":
            return questionTypes(p.get("knowledgepoint_top_code"));
        case "/courseQuestion/save":
            return saveQuestion(p);
        case "/suggest/create":
            if (member(mc) == null) {
                return fail("40001", "请先登录");
            }
            if (blank(p.get("desc"))) {
                return fail("40002", "反馈内容不能为空");
            }
            feedbacks.add(m("memberCode", mc, "desc", p.get("desc"), "qq", p.get("qq"),
                    "createdTime", System.currentTimeMillis()));
            return fail(OK, "感谢您的反馈");
        case "/version/checkVersion":
            return ok(m("code", String.valueOf(latestVersion),
                    "url", url + "/apk/" + latestVersion + "/renvafen.apk"));
        case "/learnRecord/save":
            return saveRecord(mc, p.get("videoCode"), p.get("uuid"), p.get("playTime"));
        case "/learnRecord/getList":
            return recordList(mc);
        case "/learnRecord/delete":
            return deleteRows(records, mc, "recordCode", p.get("recordIds"));
        case "/messageCenter/listSender":
            return listSender(p.get("receiveMemberId"));
        case "/messageCenter/listGroupMessage":
            return listGroup(p.get("topReplyId"));
        case "/messageCenter/send":
            return sendMessage(p);
        case "/timeTable/listTimeTable":
            return listPlans(mc);
        case "/timeTable/getExamTime":
            return examTime(mc);
        case "/timeTable/getExpertsSuggest":
            return suggestions(mc);
        case "/order/discount":
            return ok(seed.getAsJsonArray("discounts"));
        case "/order/pay":
            return pay(mc, p.get("goodsInfoJson"), p.get("totalPrice"));
        case "/api.php":
            return payPage(p.get("BillNo"));
        case "/cdn/cdnSwitchState":
            return m("code", 40000, "msg", "ok", "data", 0);
        case "/scheduling/getVideo":
            JsonObject v = videos.get(p.get("vid_key"));
            return v == null ? null : new Text(200, "text/plain; charset=UTF-8", url + "/media/" + s(v, "file"));
        case "/token/validKey":
            String file = p.get("filename");
            if (file == null || !media.containsKey(file)) {
                return null;
            }
            String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            playKeys.put(key, file);
            return new Text(200, "text/plain; charset=UTF-8", key);
        default:
            return null;
        }
    }

    /* ---- accounts ---- */

    private Member byPhone(String phone) {
        for (Member mb : members.values()) {
            if (phone != null && phone.equals(mb.phone)) {
                return mb;
            }
        }
        return null;
    }

    private Object sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("40023", "手机号码格式不正确");
        }
        if (byPhone(phone) != null) {
            return fail("40023", "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[RenvafenServer] SMS to " + phone + ": 您的验证码是 " + code);
        return fail("40006", "验证码已发送");
    }

    private Map<String, Object> checkCode(String phone, String code) {
        if (code == null || !code.trim().equals(smsCodes.get(phone))) {
            return fail("40025", "验证码错误");
        }
        return fail("40006", "验证码正确");
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("mobileNo"), password = p.get("password");
        if (!"40006".equals(checkCode(phone, p.get("verifiId")).get("code"))) {
            return fail("40025", "验证码错误");
        }
        if (byPhone(phone) != null) {
            return fail("40023", "该手机号已注册");
        }
        if (blank(password) || !password.equals(p.get("repassword"))) {
            return fail("40023", "两次密码不一致");
        }
        Member mb = new Member();
        mb.id = nextId("");
        mb.phone = phone;
        mb.password = password;
        mb.nickname = "学员" + phone.substring(7);
        mb.courseType = blank(p.get("courseTypeCode")) ? s(seed.getAsJsonArray("courseTypes").get(0), "courseTypeId")
                : p.get("courseTypeCode");
        mb.level = s(seed, "newMemberLevel");
        mb.credits = "0";
        members.put(mb.id, mb);
        smsCodes.remove(phone);
        String teacherId = s(seed.getAsJsonObject("teacher"), "id");
        String msgId = nextId("msg");
        messages.add(m("id", msgId, "content", s(seed, "welcomeMessage"), "sendMemberId", teacherId,
                "receiveMemberId", mb.id, "messageType", "1", "replyId", msgId, "topReplyId", msgId,
                "sendTime", String.valueOf(System.currentTimeMillis()), "status", "0"));
        return fail("40006", "注册成功");
    }

    private Object login(String phone, String password) {
        Member mb = byPhone(phone);
        if (mb == null || password == null || !password.equals(mb.password)) {
            return fail("41002", "用户名或密码错误");
        }
        Map<String, Object> r = fail("41001", "登录成功");
        r.put("data", mb.toJson());
        return r;
    }

    private Object uploadPhoto(String memberId, byte[] body) {
        Member mb = member(memberId);
        if (mb == null) {
            return fail("40001", "用户不存在");
        }
        if (body.length == 0) {
            return fail("40002", "图片为空");
        }
        String name = mb.id + "_" + nextId("") + ".jpg";
        photos.put(name, body);
        mb.pic = url + "/upload/" + name;
        Map<String, Object> r = fail(OK, "头像上传成功");
        r.put("data", mb.pic);
        return r;
    }

    /* ---- courses ---- */

    private JsonObject videoInfo(String vid) {
        JsonObject v = videos.get(vid);
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.addProperty("url", url + "/scheduling/getVideo?from=3");
        o.addProperty("file_size", s(v, "file_size"));
        o.addProperty("video_name", s(v, "video_name"));
        o.addProperty("res_name", s(v, "video_name"));
        o.addProperty("goods_id", s(v, "goods_id"));
        return o;
    }

    private JsonArray videoInfos(JsonObject course, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : course.getAsJsonArray(key)) {
            a.add(videoInfo(e.getAsString()));
        }
        return a;
    }

    /** A course as MainCourse JSON. */
    private JsonObject course(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("videos");
        o.addProperty("goods_id", s(c, "id"));
        o.addProperty("img_domain", url.substring(7));
        o.add("free_listen", videoInfos(c, "free_listen"));
        return o;
    }

    private String parentCategory(String cateId) {
        for (JsonElement top : seed.getAsJsonArray("categories")) {
            for (JsonElement child : top.getAsJsonObject().getAsJsonArray("children")) {
                if (s(child, "cate_id").equals(cateId)) {
                    return s(top, "cate_id");
                }
            }
        }
        return null;
    }

    private Object goodsList(String category) {
        List<Object> list = new ArrayList<Object>();
        for (JsonObject c : courses.values()) {
            if (blank(category) || category.equals(s(c, "cate_id")) || category.equals(parentCategory(s(c, "cate_id")))) {
                list.add(course(c));
            }
        }
        return ok(list);
    }

    private Object category(String code) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement top : seed.getAsJsonArray("categories")) {
            if (blank(code)) {
                list.add(m("cate_id", s(top, "cate_id"), "cate_name", s(top, "cate_name")));
            } else if (code.equals(s(top, "cate_id"))) {
                for (JsonElement child : top.getAsJsonObject().getAsJsonArray("children")) {
                    list.add(m("cate_id", s(child, "cate_id"), "cate_name", s(child, "cate_name"), "parent_id", code));
                }
            }
        }
        return ok(list);
    }

    private Object collect(String memberId, String goodsId, String vid) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        if (!courses.containsKey(goodsId)) {
            return fail("40004", "课程不存在");
        }
        for (Map<String, Object> row : collects) {
            if (row.get("memberCode").equals(memberId) && row.get("goods_id").equals(goodsId)
                    && String.valueOf(row.get("video_id")).equals(String.valueOf(vid))) {
                return fail("50014", "您已收藏过该课程");
            }
        }
        collects.add(m("memberCode", memberId, "goods_id", goodsId, "video_id", videos.containsKey(vid) ? vid : null));
        return fail("50013", "收藏成功");
    }

    private Object collectList(String memberId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> row : collects) {
            if (row.get("memberCode").equals(memberId)) {
                JsonObject c = courses.get((String) row.get("goods_id"));
                JsonObject v = row.get("video_id") == null ? null : videos.get((String) row.get("video_id"));
                list.add(m("video_id", row.get("video_id"), "file_size", v == null ? null : s(v, "file_size"),
                        "video_name", v == null ? s(c, "goods_name") : s(v, "video_name"), "goods_id", s(c, "id"),
                        "teacher_name", s(c, "teacher_name"), "goods_name", s(c, "goods_name")));
            }
        }
        return ok(list);
    }

    private Object listenList(String memberId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> row : listens) {
            if (row.get("memberCode").equals(memberId)) {
                JsonObject c = courses.get((String) row.get("goods_id"));
                list.add(m("listen_id", row.get("listen_id"), "goods_id", s(c, "id"), "goods_name", s(c, "goods_name"),
                        "teacher_name", s(c, "teacher_name"), "real_price", s(c, "real_price"),
                        "free_listen", videoInfos(c, "free_listen")));
            }
        }
        return ok(list);
    }

    /** Removes the member's rows whose idKey is in the comma list; memberId null = any member. */
    private Object deleteRows(List<Map<String, Object>> rows, String memberId, String idKey, String ids) {
        List<String> wanted = new ArrayList<String>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                wanted.add(id.trim());
            }
        }
        int removed = 0;
        for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext();) {
            Map<String, Object> row = it.next();
            if ((memberId == null || memberId.equals(row.get("memberCode"))) && wanted.contains(row.get(idKey))) {
                it.remove();
                removed++;
            }
        }
        return removed == 0 ? fail("40004", "记录不存在") : fail(OK, "删除成功");
    }

    private Object memberGoods(String memberId) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        List<Object> list = new ArrayList<Object>();
        for (String g : boughtGoods(memberId)) {
            JsonObject c = courses.get(g);
            long start = paidOrder(memberId, g).paidTime;
            long end = start + Long.parseLong(s(c, "valid_date_num")) * 24L * 3600 * 1000;
            list.add(m("goods_id", g, "goods_name", s(c, "goods_name"), "teacher_name", s(c, "teacher_name"),
                    "teacher_desc", s(c, "teacher_desc"), "course_type_id", s(c, "course_type_id"),
                    "goods_valid_date_start", fmt(start, "yyyy-MM-dd"), "goods_valid_date_end", fmt(end, "yyyy-MM-dd")));
        }
        return ok(list);
    }

    private Object videoList(String memberId, String goodsId) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        JsonObject c = courses.get(goodsId);
        if (c == null || paidOrder(memberId, goodsId) == null) {
            return fail("40010", "未购买该课程");
        }
        return ok(videoInfos(c, "videos"));
    }

    /* ---- notes and questions ---- */

    private Object saveNote(Map<String, String> p) {
        if (member(p.get("member_code")) == null) {
            return fail("40001", "请先登录");
        }
        if (blank(p.get("note_content"))) {
            return fail("40002", "笔记内容不能为空");
        }
        String now = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        notes.add(0, m("memberCode", p.get("member_code"), "course_note_code", nextId("note"), "created_time", now,
                "modify_time", now, "entity_code", p.get("video_code"), "from_addr", p.get("from_addr"),
                "keDatas", Collections.singletonList(m("knowledgepoint_top_code", p.get("knowledgepoint_top_code"),
                        "entity_code", p.get("video_code"), "created_time", now)),
                "member_code", p.get("member_code"), "note_content", p.get("note_content"), "type", p.get("type")));
        return fail(OK, "提交成功");
    }

    private Object updateNote(String code, String content, String fromAddr) {
        for (Map<String, Object> n : notes) {
            if (n.get("course_note_code").equals(code)) {
                if (blank(content)) {
                    return fail("40002", "笔记内容不能为空");
                }
                n.put("note_content", content);
                n.put("from_addr", fromAddr == null ? n.get("from_addr") : fromAddr);
                n.put("modify_time", fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                return fail(OK, "修改成功");
            }
        }
        return fail("40004", "笔记不存在");
    }

    /** One page of the member's rows, newest first: {datas, pageSize, pageNo, totalCount, totalPage}. */
    private Object page(List<Map<String, Object>> rows, String memberId, Map<String, String> p) {
        List<Object> mine = new ArrayList<Object>();
        for (Map<String, Object> row : rows) {
            if (memberId != null && memberId.equals(row.get("memberCode"))) {
                mine.add(row);
            }
        }
        int size = Math.max(1, Integer.parseInt(blank(p.get("pageSize")) ? "20" : p.get("pageSize")));
        int no = Math.max(1, Integer.parseInt(blank(p.get("pageNo")) ? "1" : p.get("pageNo")));
        int from = Math.min(mine.size(), (no - 1) * size);
        return ok(m("datas", new ArrayList<Object>(mine.subList(from, Math.min(mine.size(), from + size))),
                "pageSize", String.valueOf(size), "pageNo", String.valueOf(no),
                "totalCount", String.valueOf(mine.size()), "totalPage", String.valueOf((mine.size() + size - 1) / size)));
    }

    private Object questionTypes(String top) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (s(e, "top").equals(top)) {
                list.add(m("knowledgepoint_top_code", top, "knowledgepoint_subject_code", s(e, "id"),
                        "cate_name", s(e, "name")));
            }
        }
        return ok(list);
    }

    private Object saveQuestion(Map<String, String> p) {
        if (member(p.get("member_code")) == null) {
            return fail("40001", "请先登录");
        }
        if (blank(p.get("question"))) {
            return fail("40002", "问题不能为空");
        }
        String now = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String entity = p.get("entity_code") != null ? p.get("entity_code") : p.get("video_code");
        questions.add(0, m("memberCode", p.get("member_code"), "course_quesiton_code", nextId("cq"), "created_time", now,
                "answerList", new ArrayList<Object>(), "answer_status", "0", "answer_time", "", "entity_code", entity,
                "keDatas", Collections.singletonList(m("knowledgepoint_top_code", p.get("knowledgepoint_top_code"),
                        "knowledgepoint_subject_code", p.get("knowledgepoint_subject_code"), "entity_code", entity)),
                "member_code", p.get("member_code"), "question", p.get("question"), "type", p.get("type")));
        return fail(OK, "发布成功");
    }

    /* ---- learning records (a trial video played counts as a trial listen) ---- */

    private Object saveRecord(String memberId, String vid, String uuid, String playTime) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        JsonObject v = videos.get(vid);
        if (v == null) {
            return fail("40004", "视频不存在");
        }
        String goods = s(v, "goods_id");
        Map<String, Object> rec = null;
        for (Map<String, Object> r : records) {
            if (r.get("memberCode").equals(memberId) && r.get("videoCode").equals(vid)) {
                rec = r;
            }
        }
        if (rec == null) {
            rec = m("memberCode", memberId, "recordCode", blank(uuid) ? nextId("r") : uuid, "videoCode", vid,
                    "courseName", s(v, "video_name"), "goodsCode", goods, "courseCode", goods);
            records.add(rec);
        }
        rec.put("playTime", playTime != null && playTime.matches("\\d+") ? playTime : "0");
        rec.put("createdTime", String.valueOf(System.currentTimeMillis()));
        boolean trial = courses.get(goods).getAsJsonArray("free_listen").contains(new JsonPrimitive(vid));
        boolean listed = false;
        for (Map<String, Object> row : listens) {
            listed |= row.get("memberCode").equals(memberId) && row.get("goods_id").equals(goods);
        }
        if (trial && !listed) {
            listens.add(m("memberCode", memberId, "listen_id", nextId("l"), "goods_id", goods));
        }
        return fail(OK, "保存成功");
    }

    private Object recordList(String memberId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            if (r.get("memberCode").equals(memberId)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("createdTime")),
                Long.parseLong((String) a.get("createdTime"))));
        return ok(list);
    }

    /* ---- messages ---- */

    private Map<String, Object> messageView(Map<String, Object> msg) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(msg);
        v.put("senderNickname", members.get((String) msg.get("sendMemberId")).nickname);
        return v;
    }

    private Object listSender(String memberId) {
        Map<Object, Map<String, Object>> latest = new LinkedHashMap<Object, Map<String, Object>>();
        for (Map<String, Object> msg : messages) {
            if (msg.get("receiveMemberId").equals(memberId)) {
                latest.remove(msg.get("topReplyId"));
                latest.put(msg.get("topReplyId"), msg);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> msg : latest.values()) {
            list.add(0, messageView(msg));
        }
        return ok(list);
    }

    private Object listGroup(String topReplyId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> msg : messages) {
            if (msg.get("topReplyId").equals(topReplyId)) {
                list.add(messageView(msg));
                msg.put("status", "1");
            }
        }
        return ok(list);
    }

    private Object sendMessage(Map<String, String> p) {
        if (member(p.get("sendMemberId")) == null) {
            return fail("40001", "请先登录");
        }
        if (!members.containsKey(p.get("receiveMemberId"))) {
            return fail("40004", "收信人不存在");
        }
        if (blank(p.get("content"))) {
            return fail("40002", "消息内容不能为空");
        }
        String id = nextId("msg");
        String top = blank(p.get("topReplyId")) ? id : p.get("topReplyId");
        messages.add(m("id", id, "content", p.get("content"), "sendMemberId", p.get("sendMemberId"),
                "receiveMemberId", p.get("receiveMemberId"), "messageType", p.get("messageType"),
                "replyId", blank(p.get("replyId")) ? top : p.get("replyId"), "topReplyId", top,
                "sendTime", String.valueOf(System.currentTimeMillis()), "status", "0"));
        return fail(OK, "发送成功");
    }

    /* ---- course table ---- */

    private Object listPlans(String memberId) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> plan : plans) {
            if (plan.get("memberCode").equals(memberId)) {
                list.add(plan);
            }
        }
        return ok(list);
    }

    private JsonObject courseType(String id) {
        for (JsonElement e : seed.getAsJsonArray("courseTypes")) {
            if (s(e, "courseTypeId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return seed.getAsJsonArray("courseTypes").get(0).getAsJsonObject();
    }

    /** The next exam day (seed month-day) of the member's course type, as epoch ms. */
    private Object examTime(String memberId) {
        Member mb = member(memberId);
        if (mb == null) {
            return fail("40001", "请先登录");
        }
        String[] md = s(courseType(mb.courseType), "examDay").split("-");
        Calendar today = Calendar.getInstance();
        Calendar exam = Calendar.getInstance();
        exam.clear();
        exam.set(today.get(Calendar.YEAR), Integer.parseInt(md[0]) - 1, Integer.parseInt(md[1]));
        if (exam.before(today)) {
            exam.add(Calendar.YEAR, 1);
        }
        return ok(String.valueOf(exam.getTimeInMillis()));
    }

    private Object suggestions(String memberId) {
        Member mb = member(memberId);
        if (mb == null) {
            return fail("40001", "请先登录");
        }
        List<Object> list = new ArrayList<Object>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (JsonElement e : seed.getAsJsonArray("suggestions")) {
            if (s(e, "top").equals(mb.courseType)) {
                list.add(m("title", s(e, "title"), "content", s(e, "content"),
                        "planStartTime", monthDay(year, s(e, "start")), "planEndTime", monthDay(year, s(e, "end"))));
            }
        }
        return ok(list);
    }

    private static String monthDay(int year, String md) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Integer.parseInt(md.split("-")[0]) - 1, Integer.parseInt(md.split("-")[1]));
        return String.valueOf(c.getTimeInMillis());
    }

    /* ---- orders and the payment page ---- */

    private Object pay(String memberId, String goodsJson, String totalPrice) {
        if (member(memberId) == null) {
            return fail("40001", "请先登录");
        }
        Order o = new Order();
        double total = 0;
        try {
            for (JsonElement e : JsonParser.parseString(goodsJson).getAsJsonArray()) {
                String g = s(e, "goodsId");
                JsonObject c = courses.get(g);
                if (c == null) {
                    return fail("40003", "课程不存在");
                }
                if (paidOrder(memberId, g) != null) {
                    return fail("40007", "已购买过该课程");
                }
                String count = s(e, "count");
                total += Double.parseDouble(s(c, "real_price")) * (count == null ? 1 : Integer.parseInt(count));
                o.goods.add(g);
            }
        } catch (RuntimeException e) {
            return fail("40002", "订单内容有误");
        }
        if (o.goods.isEmpty()) {
            return fail("40002", "请选择要支付的课程");
        }
        try {
            if (Math.abs(Double.parseDouble(totalPrice) - total) > 0.005) {
                return fail("40008", "订单金额不符");
            }
        } catch (RuntimeException e) {
            return fail("40008", "订单金额不符");
        }
        o.memberId = memberId;
        o.created = System.currentTimeMillis();
        o.sn = fmt(o.created, "yyyyMMddHHmmss") + nextId("");
        o.amount = String.format(Locale.US, "%.2f", total);
        orders.put(o.sn, o);
        Map<String, Object> r = fail(OK, "下单成功");
        r.put("orderSN", o.sn);
        r.put("data", m("orderSN", o.sn, "amount", o.amount));
        return r;
    }

    private Object validOrder(String memberId, String sn) {
        Order o = sn == null ? null : orders.get(sn);
        if (o == null || (memberId != null && !memberId.equals(o.memberId))) {
            return fail("40004", "订单不存在");
        }
        return o.paid ? fail(OK, "支付成功") : fail("40005", "订单尚未支付");
    }

    /** The billing service's page for an order; paying happens outside (markPaid). */
    private Object payPage(String sn) {
        Order o = sn == null ? null : orders.get(sn);
        String body = o == null ? "<p>订单不存在</p>"
                : "<p>订单号：" + o.sn + "</p><p>金额：￥" + o.amount + "</p><p>状态：" + (o.paid ? "已支付" : "待支付") + "</p>";
        return new Text(o == null ? 404 : 200, "text/html; charset=UTF-8",
                "<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body>" + body + "</body></html>");
    }

    /* ---- media: <name>.<ext>, and <name>_<ext>_<from>_<to>.down = bytes [from,to) of it ---- */

    private void serveMedia(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        byte[] file = media.get(name);
        int from = 0, to = file == null ? 0 : file.length;
        if (file == null && name.endsWith(".down")) {
            String[] part = name.substring(0, name.length() - 5).split("_");
            if (part.length >= 4) {
                String base = String.join("_", java.util.Arrays.copyOf(part, part.length - 3)) + "." + part[part.length - 3];
                file = media.get(base);
                try {
                    from = Integer.parseInt(part[part.length - 2]);
                    to = Integer.parseInt(part[part.length - 1]);
                } catch (NumberFormatException e) {
                    file = null;
                }
                if (file != null) {
                    to = Math.min(to, file.length);
                    if (from < 0 || from > to) {
                        file = null;
                    }
                }
            }
        } else if (file != null && "GET".equals(ex.getRequestMethod())
                && (q.get("key") == null || !name.equals(playKeys.get(q.get("key"))))) {
            send(ex, 403, "text/plain; charset=UTF-8", "invalid key".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (file != null && q.get("start") != null) {
            // pseudo-streaming: the stream begins at that second; media play at 1000 bytes a second
            from = Math.min(to, Math.max(0, Integer.parseInt(q.get("start").trim())) * 1000);
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int len = to - from;
        ex.getResponseHeaders().set("Content-Length-Ex", String.valueOf(file.length));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0, end = len - 1, status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                if (r[0].isEmpty()) {
                    start = Math.max(0, len - Integer.parseInt(r[1].trim()));
                } else {
                    start = Integer.parseInt(r[0].trim());
                    end = r.length < 2 || r[1].trim().isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(r[1].trim()));
                }
            } catch (NumberFormatException e) {
                start = len;
            }
            if (start >= len || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        byte[] out = java.util.Arrays.copyOfRange(file, from + start, from + end + 1);
        if (mediaPieceDelay > 0 && name.endsWith(".down") && !"HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = 0; i < out.length; i += 4096) {
                    os.write(out, i, Math.min(4096, out.length - i));
                    os.flush();
                    Thread.sleep(mediaPieceDelay);
                }
            } catch (IOException | InterruptedException e) {
                // the client stopped reading (a paused download)
            }
            return;
        }
        send(ex, status, name.endsWith(".down") ? "application/octet-stream" : "video/mp4", out);
    }

    /** A small media file of the given size whose bytes follow from its name. */
    private static byte[] makeMedia(String name, int size) {
        byte[] b = new byte[size];
        Random r = new Random(name.hashCode());
        r.nextBytes(b);
        byte[] head = "RVFMEDIA".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, b, 0, Math.min(head.length, size));
        return b;
    }

    /** A 24x24 PNG filled with a colour taken from seed. */
    private static byte[] png(int seed) throws IOException {
        int w = 24, h = 24;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] { 8, 2, 0, 0, 0 });
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
