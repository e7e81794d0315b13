// Backend stand-in: a JDK HttpServer answering the app's ?service=Class.Method calls, uploads, live status and files from Store.
package backend;

import backend.Store.*;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /**
     * Pili's live-status call needs a signed Authorization header and takes the stream title
     * URL-safe Base64 encoded in the path. This stub checks no header and matches the raw stream
     * name against its data.
     */
    private static final Pattern LIVE = Pattern.compile("/v2/hubs/([^/]+)/streams/([^/]+)/live");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] VTYPES = {"理论课程", "实操课程", "直播课程"};
    public final Store store;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private Map<String, String> f; // the current request's fields
    private String host;           // "http://" + its Host header

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    public static Backend start(int port, Path dataFile) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend b = new Backend(s, new Store(JSON.parseObject(Files.readString(dataFile))));
        s.createContext("/", b::handle);
        s.start();
        return b;
    }

    public static void main(String[] a) throws IOException {
        Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, Path.of(a.length > 1 ? a[1] : "stubs/server/data.json"));
        System.out.println("backend at " + b.base() + " (run the app with -Dapi.base=" + b.base() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        host = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
        byte[] body = ex.getRequestBody().readAllBytes();
        f = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        form(ex.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/")) multipart(body, type, parts);
        else form(new String(body, UTF_8));
        Matcher live = LIVE.matcher(path);
        String service = path.equals("/") && !type.startsWith("multipart/") ? f.getOrDefault("service", "")
                : path.equals("/app/health/exam") ? "Health.Exam" : path;
        Map<String, String> fields = new HashMap<>(f);
        fields.remove("service");
        store.calls.add(new Call(service, fields));
        try {
            if (path.startsWith("/files/")) {
                byte[] d = store.files.get(path.substring(7));
                send(ex, d == null ? 404 : 200, d == null ? "{\"error\":\"no such file\"}".getBytes(UTF_8) : d, mime(path));
            } else if (live.matches()) {
                liveStatus(ex, live.group(1), live.group(2));
            } else if (type.startsWith("multipart/")) {
                upload(ex, parts.get("file"));
            } else if (path.equals("/") || service.equals("Health.Exam")) {
                JSONObject out = new JSONObject();
                try {
                    out.put("data", call(service));
                    out.put("ret", 200);
                    out.put("msg", "");
                } catch (Fail e) {
                    out.put("ret", e.ret);
                    out.put("msg", e.getMessage());
                }
                send(ex, 200, out.toJSONString().getBytes(UTF_8), "application/json; charset=utf-8");
            } else send(ex, 404, "{\"error\":\"not found\"}".getBytes(UTF_8), "application/json");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"ret\":500,\"msg\":\"服务器错误\"}".getBytes(UTF_8), "application/json; charset=utf-8");
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void multipart(byte[] body, String type, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] content = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), content);
            else f.put(m.group(1), new String(content, UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static String mime(String p) {
        return p.endsWith(".png") ? "image/png" : p.endsWith(".apk") ? "application/vnd.android.package-archive"
                : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    /** The upload endpoint (multipart token, key, file): keeps the file under its key. */
    private void upload(HttpExchange ex, byte[] file) throws IOException {
        String key = f.getOrDefault("key", "");
        if (!store.upTokens.contains(f.getOrDefault("token", "")) || file == null) {
            send(ex, 401, "{\"error\":\"bad token or no file\"}".getBytes(UTF_8), "application/json");
            return;
        }
        if (key.isEmpty()) key = "upload/" + UUID.randomUUID();
        store.files.put(key, file);
        send(ex, 200, obj("key", key, "url", host + "/files/" + key).toJSONString().getBytes(UTF_8), "application/json");
    }

    /** Pili-style live status: 200 when a session of the stream is on now, 619 when not, 612 for an unknown stream. */
    private void liveStatus(HttpExchange ex, String hub, String stream) throws IOException {
        JSONObject v = list("videos").stream().filter(x -> hub.equals(x.getString("hub")) && stream.equals(x.getString("stream"))).findFirst().orElse(null);
        LocalDateTime now = LocalDateTime.now();
        // A session counts as live from its start time for 120 minutes, whereas Pili reports
        // whether the stream is actually being pushed.
        LocalDateTime on = v == null ? null : v.getJSONArray("sessions").stream().map(s -> store.sessionStart((JSONArray) s))
                .filter(t -> !t.isAfter(now) && t.plusMinutes(120).isAfter(now)).findFirst().orElse(null);
        // Pili's live reply also carries clientIP, bps and fps, which this stub leaves out; only
        // startAt is returned.
        String out = v == null ? "{\"error\":\"no such stream\"}" : on == null ? "{\"error\":\"no live\"}"
                : "{\"startAt\":" + on.atZone(ZoneId.systemDefault()).toEpochSecond() + "}";
        send(ex, v == null ? 612 : on == null ? 619 : 200, out.getBytes(UTF_8), "application/json");
    }

    // ---- helpers
    static Fail bad(String msg) {
        return new Fail(400, msg);
    }

    private String p(String k) {
        return f.getOrDefault(k, "").trim();
    }

    private int pi(String k) {
        try {
            return Integer.parseInt(p(k));
        } catch (NumberFormatException e) {
            throw bad("参数错误：" + k);
        }
    }

    private User me() {
        if (p("token").isEmpty()) throw new Fail(401, "请先登录");
        User u = store.tokens.get(p("token"));
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    private User meOpt() {
        return p("token").isEmpty() ? null : me();
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? host + path : path;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private List<JSONObject> list(String key) {
        return store.arr(key).toJavaList(JSONObject.class);
    }

    // ---- services
    private Object call(String s) {
        return switch (s) {
            case "User.Login" -> {
                User u = store.byMobile(p("mobile"));
                if (p("mobile").isEmpty() || p("passwd").isEmpty()) throw bad("请输入手机号和密码");
                if (u == null) throw bad("该手机号未注册");
                if (!u.passwd.equals(p("passwd"))) throw bad("密码错误");
                yield login(u);
            }
            case "User.Smscode" -> {
                String m = p("mobile"), type = p("type");
                if (!m.matches("1\\d{10}")) throw bad("手机号格式不正确");
                if (!List.of("find", "regis", "check").contains(type)) throw bad("参数错误：type");
                if (type.equals("regis") && store.byMobile(m) != null) throw bad("该手机号已注册");
                if (type.equals("find") && store.byMobile(m) == null) throw bad("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1_000_000));
                store.sms.put(m, new Sms(code, type, System.currentTimeMillis() + 5 * 60_000));
                yield obj("code", code);
            }
            case "User.Regis" -> {
                if (store.byMobile(p("mobile")) != null) throw bad("该手机号已注册");
                if (p("passwd").length() < 6) throw bad("密码至少6位");
                code("regis");
                User u = new User();
                u.id = String.valueOf(store.users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
                u.mobile = p("mobile");
                u.passwd = p("passwd");
                u.nickname = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
                store.users.put(u.id, u);
                yield login(u);
            }
            case "User.Find" -> {
                User u = store.byMobile(p("mobile"));
                if (u == null) throw bad("该手机号未注册");
                if (p("passwd").length() < 6) throw bad("密码至少6位");
                code("find");
                u.passwd = p("passwd");
                yield new JSONObject();
            }
            case "User.ResetPassword" -> {
                User u = me();
                if (!u.passwd.equals(p("oldpassword"))) throw bad("原密码错误");
                if (p("newpassword").length() < 6) throw bad("新密码至少6位");
                u.passwd = p("newpassword");
                yield new JSONObject();
            }
            case "User.GetUser" -> obj("userinfo", userBean(me()));
            case "User.EditUser" -> obj("userinfo", userBean(edit(me())));
            case "User.UpToken" -> {
                if (meOpt() == null && p("deviceToken").isEmpty()) throw bad("参数错误：token");
                String t = UUID.randomUUID().toString();
                store.upTokens.add(t);
                yield obj("uptoken", t);
            }
            case "User.Jiguang_update" -> obj("username", "keju" + me().id);
            case "User.PutFeedback" -> {
                User u = me();
                if (p("content").isEmpty()) throw bad("请输入反馈内容");
                store.feedback.add(Map.of("uid", u.id, "content", p("content"), "contact", p("contact")));
                yield new JSONObject();
            }
            case "User.UpExam" -> {
                User u = me();
                JSONArray a;
                try {
                    a = JSON.parseArray(p("image"));
                } catch (RuntimeException e) {
                    a = null;
                }
                if (a == null || a.isEmpty()) throw bad("请选择要上传的试题图片");
                store.upExams.add(Map.of("uid", u.id, "image", a.toJSONString()));
                yield obj("count", a.size());
            }
            case "User.GetEducation" -> obj("education", store.arr("educations"));
            case "User.GetProvince" -> obj("province", store.arr("provinces"));
            case "User.GetSchool" -> obj("school", list("schools").stream().filter(x -> x.getString("pid").equals(p("pid"))).toList());
            case "User.GetMajor" -> obj("major", list("majors").stream().filter(x -> x.getString("school").equals(p("schoolid"))
                    && x.getString("edu").equals(p("eid"))).map(x -> obj("id", x.get("id"), "name", x.get("name"))).toList());
            case "User.GetAllCert" -> {
                me();
                yield obj("cert", list("certs").stream().map(c -> obj("id", c.getString("id"), "name", c.get("name"))).toList());
            }
            case "User.GetMybuy" -> {
                User u = me();
                yield obj("mybuy", store.orders.stream().filter(o -> o.paid && o.uid.equals(u.id) && o.type != 5).map(this::buy).toList());
            }
            case "User.GetMyStudyExam", "User.GetMyCertExam" -> myExams(me(), s.contains("Cert"));
            case "User.GetMyStudyExamS", "User.GetMyCertExamS" -> {
                User u = me();
                Paper p = paper(u, s.contains("Cert"));
                if (!p.finished) yield obj("lib", examples(p.qids, false, null));
                if (store.price(u, p) > 0) throw new Fail(403, "请先购买");
                yield obj("lib", examples(p.qids, true, p.my), "grade", p.grade, "right", p.right, "total", p.total, "subject", store.name("subjects", p.sid));
            }
            case "Order.PutOrder" -> order(me());
            case "Order.GetTimeScore" -> timeScore(me());
            case "Order.TimeToScore" -> {
                User u = me();
                store.week(u);
                long spend = pi("spend"), score = pi("score");
                if (score <= 0 || spend != 30 * score) throw bad("兑换参数错误：30分钟兑换1优学币");
                if (spend > u.week - u.weekSpent) throw bad("本周可兑换时长不足");
                if (u.weekScore + score > 10) throw bad("每周最多兑换10优学币");
                u.weekSpent += spend;
                u.weekScore += score;
                u.score += score;
                yield timeScore(u);
            }
            case "Exam.GetMystudyExam", "Home.GetMystudyYearS" -> profile(me(), true, s.startsWith("Exam"));
            case "Exam.GetCertExam", "Home.GetMycertYearS" -> profile(me(), false, s.startsWith("Exam"));
            case "Exam.GetMystudyExamS", "Exam.GetCertExamS" -> startExam(me(), s.contains("Cert"));
            case "Exam.PutMystudyExamS", "Exam.PutCertExamS" -> mark(me(), s.contains("Cert"));
            case "Home.GetVersion" -> {
                JSONObject v = store.data.getJSONObject("version");
                yield obj("ver", v.getString("ver"), "fouce", v.getIntValue("fouce"), "url", url(v.getString("file")));
            }
            case "Home.GetAi" -> obj("status", me().ai, "ai", obj("study", new JSONArray()));
            case "Home.putAi" -> obj("status", me().ai = 1);
            case "Home.GetAllNews" -> {
                int cur = Math.max(1, p("cur").isEmpty() ? 1 : pi("cur"));
                List<JSONObject> all = list("news");
                yield obj("news", all.subList(Math.min(all.size(), cur * 10 - 10), Math.min(all.size(), cur * 10)).stream().map(this::news).toList());
            }
            case "Home.GetNews" -> {
                JSONObject n = store.find("news", p("id"));
                if (n == null) throw bad("资讯不存在");
                yield obj("news", news(n));
            }
            case "Home.GetAllMessage" -> {
                User u = meOpt();
                yield obj("messages", list("messages").stream().map(m -> message(m, u)).toList());
            }
            case "Home.GetMessage" -> {
                User u = me();
                JSONObject m = store.find("messages", p("id"));
                if (m == null) throw bad("消息不存在");
                store.read.add(u.id + ":" + m.getString("id"));
                yield obj("message", message(m, u));
            }
            case "Home.Hotmarjors" -> obj("hotmarjors", store.arr("hotmajors"));
            case "Home.GetTecherLicence" -> {
                User u = me();
                yield obj("score", u.score, "data", list("licences").stream().map(l -> obj("id", l.getIntValue("id"), "name", l.get("name"),
                        "packing", l.getDoubleValue("packing"), "canBuy", store.paid(u, 3, l.getIntValue("id")) ? 0 : 1)).toList());
            }
            case "Home.GetMystudy" -> obj("mysubject", subjects(me(), false));
            case "Home.getMystudySubject", "Home.getMyCertSubject" -> {
                me();
                int sid = subject(s.contains("Cert")), time = Math.max(1, p("time").isEmpty() ? 1 : pi("time"));
                List<Q> bank = store.bank(sid);
                List<Integer> ids = bank.subList(Math.min(bank.size(), time * 50 - 50), Math.min(bank.size(), time * 50)).stream().map(q -> q.id).toList();
                JSONArray info = new JSONArray();
                for (int t = 1; t <= 4; t++) {
                    int e = t, c = (int) bank.stream().filter(q -> q.etype == e).count();
                    if (c > 0) info.add(obj("etype", t, "c", c));
                }
                yield obj("libinfo", info, "lib", examples(ids, true, null));
            }
            case "Home.GetMystudyYearSY", "Home.GetMycertYearSY" -> {
                me();
                int sid = subject(s.contains("cert"));
                yield obj("yearexam", list("papers").stream().filter(x -> x.getIntValue("sid") == sid).map(x -> obj("subject",
                        store.name("subjects", sid) + " " + x.get("y") + "年" + x.get("m") + "月真题", "dd", x.get("y") + "-" + x.get("m"),
                        "s_id", String.valueOf(sid), "p_id", x.getString("id"), "tyear", x.get("y"), "tmonth", x.get("m"))).toList());
            }
            case "Home.GetMystudyYearSYS", "Home.GetMycertYearSYS" -> {
                User u = me();
                JSONObject x = store.find("papers", p("pid"));
                if (x == null || !String.valueOf(x.get("sid")).equals(p("sid"))) throw bad("试卷不存在");
                JSONObject c = store.certOf(x.getIntValue("sid"));
                if (c != null && c.getIntValue("packing") > 0 && !store.paid(u, 3, c.getIntValue("id"))) throw new Fail(403, "该套题需要先支付");
                yield obj("lib", examples(x.getJSONArray("q").toJavaList(Integer.class), true, null));
            }
            case "Health.Exam" -> {
                User u = store.users.get(p("user_id"));
                if (u == null) throw new Fail(401, "请先登录");
                yield obj("score", u.score, "cert", certs(u, false, false));
            }
            case "Video.GetListNew", "Video.GetList" -> {
                User u = meOpt();
                int lt = p("listType").isEmpty() ? 2 : pi("listType");
                // Video.GetList (the old lists): listType is the VideoBean type, 1 recorded, 2 live; GetListNew: 0 live, 1 recorded, 2 both
                yield obj("videos", list("videos").stream().filter(v -> s.equals("Video.GetList") ? v.getIntValue("type") == lt
                        : lt == 2 || v.getIntValue("type") == (lt == 0 ? 2 : 1)).map(v -> video(v, u)).toList());
            }
            case "Video.GetVideo" -> {
                User u = me();
                JSONObject v = store.find("videos", p("vid"));
                if (v == null) throw bad("视频不存在");
                yield obj("video", video(v, u), "user", userBean(u), "rand", list("videos").stream()
                        .filter(x -> x.getIntValue("type") == 1 && x.getIntValue("id") != v.getIntValue("id")).limit(3).map(x -> video(x, u)).toList());
            }
            case "Video.GetShow" -> {
                User u = me();
                JSONObject v = store.find("videos", p("vid"));
                if (v == null || v.getIntValue("type") != 2) throw bad("直播不存在");
                if (video(v, u).getIntValue("payStatus") == 0) throw new Fail(403, "请先购买");
                JSONArray ss = v.getJSONArray("sessions");
                List<JSONObject> l = new ArrayList<>();
                for (int i = 0; i < ss.size(); i++)
                    l.add(obj("id", i + 1, "vname", ss.getJSONArray(i).getString(0), "play_time", store.sessionStart(ss.getJSONArray(i)).format(TIME)));
                yield obj("namespace", v.get("hub"), "stream", v.get("stream"), "list", l);
            }
            default -> throw bad("接口不存在：" + s);
        };
    }

    private JSONObject login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(t, u);
        return obj("userid", u.id, "token", t);
    }

    private void code(String type) {
        Sms s = store.sms.get(p("mobile"));
        if (s == null || !s.type().equals(type) || !s.code().equals(p("code"))) throw bad("验证码错误");
        if (s.expires() < System.currentTimeMillis()) throw bad("验证码已过期，请重新获取");
        store.sms.remove(p("mobile"));
    }

    private JSONObject userBean(User u) {
        return obj("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "avatar", url(u.avatar), "gender", u.gender, "age", u.age,
                "edu", store.name("educations", u.edu), "province", store.name("provinces", u.province), "school", store.name("schools", u.school),
                "major", store.name("majors", u.major), "cert", store.name("certs", u.cert), "certId", u.cert, "score", u.score);
    }

    private User edit(User u) {
        String nick = f.containsKey("nickname") ? p("nickname") : u.nickname, gender = f.containsKey("gender") ? p("gender") : u.gender,
                age = f.containsKey("age") ? p("age") : u.age, edu = f.getOrDefault("edu", u.edu), prov = f.getOrDefault("province", u.province),
                school = f.getOrDefault("school", u.school), major = f.getOrDefault("major", u.major);
        int cert = f.containsKey("cert") ? pi("cert") : u.cert;
        if (nick.isEmpty()) throw bad("请输入昵称");
        if (!gender.matches("[01]")) throw bad("性别不正确");
        if (!age.matches("\\d{0,3}")) throw bad("年龄不正确");
        if (f.containsKey("edu") && store.find("educations", edu) == null) throw bad("学历不存在");
        if (f.containsKey("province") && store.find("provinces", prov) == null) throw bad("省份不存在");
        JSONObject sc = store.find("schools", school), mj = store.find("majors", major);
        if (f.containsKey("school") && (sc == null || !sc.getString("pid").equals(prov))) throw bad("该省份没有此学校");
        if (f.containsKey("major") && (mj == null || !mj.getString("school").equals(school) || !mj.getString("edu").equals(edu)))
            throw bad("该学校和学历下没有此专业");
        if (f.containsKey("cert") && store.find("certs", cert) == null) throw bad("证书不存在");
        u.nickname = nick; u.gender = gender; u.age = age; u.edu = edu; u.province = prov; u.school = school; u.major = major; u.cert = cert;
        return u;
    }

    private JSONObject timeScore(User u) {
        store.week(u);
        return obj("totaltime", u.total, "totalscore", u.score, "weektime", u.week - u.weekSpent, "weekscore", u.weekScore);
    }

    /** The user's profile with the self-study subjects of the major, or the certificates; exam = counts of a mock paper. */
    private JSONObject profile(User u, boolean study, boolean exam) {
        JSONObject o = userBean(u);
        if (study) o.put("mysubject", subjects(u, exam));
        else o.put("cert", certs(u, true, exam));
        return o;
    }

    private int count(int sid, boolean exam) {
        int n = store.bank(sid).size();
        return exam ? Math.min(n, store.data.getIntValue("examSize")) : n;
    }

    private List<JSONObject> subjects(User u, boolean exam) {
        JSONObject m = store.find("majors", u.major);
        return m == null ? List.of() : m.getJSONArray("subjects").toJavaList(Integer.class).stream().map(id -> store.find("subjects", id))
                .map(x -> obj("id", x.getIntValue("id"), "name", x.get("name"), "code", x.get("code"), "c", count(x.getIntValue("id"), exam))).toList();
    }

    private List<JSONObject> certs(User u, boolean mineFirst, boolean exam) {
        List<JSONObject> l = new ArrayList<>(list("certs").stream().map(c -> obj("cert", c.get("name"), "certId", c.getIntValue("id"),
                "packing", c.getIntValue("packing"), "paystatus", store.paid(u, 3, c.getIntValue("id")) ? 1 : 0,
                "subjects", c.getJSONArray("subjects").toJavaList(Integer.class).stream().map(id -> obj("id", id,
                        "name", store.name("subjects", id), "c", count(id, exam), "cert_id", c.getIntValue("id"))).toList())).toList());
        if (mineFirst) l.sort(Comparator.comparing(c -> c.getIntValue("certId") != u.cert));
        return l;
    }

    private int subject(boolean cert) {
        int sid = pi("sid");
        if (cert ? store.certOf(sid) == null : !store.studySubject(sid)) throw bad("科目不存在");
        return sid;
    }

    private JSONArray examples(List<Integer> ids, boolean answers, Map<Integer, String> my) {
        JSONArray a = new JSONArray();
        for (int id : ids) {
            Q q = store.questions.get(id);
            JSONObject o = obj("id", q.id, "etype", q.etype, "question", q.question, "options", q.options);
            if (answers) o.fluentPut("answer", q.answer).fluentPut("analysis", q.analysis);
            if (my != null) o.put("myanswer", my.get(id));
            a.add(o);
        }
        return a;
    }

    private Paper paper(User u, boolean cert) {
        int id = pi("examid");
        return store.papers.stream().filter(x -> x.examid == id && x.uid.equals(u.id) && x.cert == cert).findFirst()
                .orElseThrow(() -> bad("试卷不存在"));
    }

    /** The user's unfinished mock paper for the subject (made if none); null data while the profile is incomplete. */
    private JSONObject startExam(User u, boolean cert) {
        int sid = subject(cert);
        if (Stream.of(u.edu, u.province, u.school, u.major).anyMatch(String::isEmpty)) return null;
        List<Q> bank = store.bank(sid);
        Paper p = store.papers.stream().filter(x -> x.uid.equals(u.id) && x.cert == cert && x.sid == sid && !x.finished).findFirst().orElse(null);
        if (p == null && !bank.isEmpty()) {
            p = new Paper();
            p.examid = store.papers.size() + 1; p.uid = u.id; p.cert = cert; p.sid = sid;
            int size = count(sid, true), start = (int) (store.papers.stream().filter(x -> x.uid.equals(u.id) && x.sid == sid).count() * size % bank.size());
            for (int k = 0; k < size; k++) p.qids.add(bank.get((start + k) % bank.size()).id);
            store.papers.add(p);
        }
        return p == null ? obj("examid", 0, "price", 0.0, "score", u.score, "exam", new JSONArray())
                : obj("examid", p.examid, "price", store.price(u, p), "score", u.score, "exam", examples(p.qids, false, null));
    }

    private JSONObject mark(User u, boolean cert) {
        Paper p = paper(u, cert);
        if (p.finished) throw bad("试卷已提交");
        JSONArray a;
        try {
            a = JSON.parseArray(p("answer"));
        } catch (RuntimeException e) {
            a = null;
        }
        if (a == null) throw bad("答案格式错误");
        for (Object o : a) {
            JSONObject x = (JSONObject) o;
            if (p.qids.contains(x.getIntValue("id")) && x.getString("myanswer") != null) p.my.put(x.getIntValue("id"), x.getString("myanswer"));
        }
        p.right = (int) p.qids.stream().filter(id -> right(store.questions.get(id), p.my.get(id))).count();
        p.total = p.qids.size();
        p.grade = p.right * 100 / p.total;
        p.finished = true;
        return obj("examid", p.examid, "grade", p.grade, "right", p.right, "total", p.total);
    }

    /** Fill-in compares trimmed text; choices need exactly the set of letters. */
    static boolean right(Q q, String my) {
        if (my == null) return false;
        if (q.etype == 4) return my.trim().equals(q.answer.trim());
        return letters(my).equals(letters(q.answer));
    }

    static String letters(String s) {
        return s.toUpperCase().chars().filter(c -> c >= 'A' && c <= 'Z').distinct().sorted()
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
    }

    private JSONObject myExams(User u, boolean cert) {
        List<JSONObject> l = store.papers.stream().filter(p -> p.uid.equals(u.id) && p.cert == cert).map(p -> {
            JSONObject c = cert ? store.certOf(p.sid) : null;
            return obj("examid", p.examid, "subject", store.name("subjects", p.sid), "c", p.qids.size(), "isfinish", p.finished ? 1 : 0,
                    "ispay", store.price(u, p) == 0 ? 1 : 0, "packing", c != null && (c.getIntValue("packing") == 0 || store.paid(u, 3, c.getIntValue("id"))) ? 1 : 0);
        }).toList();
        return obj("score", u.score, "price", store.data.getJSONObject("prices").getDoubleValue(cert ? "cert" : "study"), "exam", l);
    }

    /** An unpaid order; the server prices it and takes off what the user's coins cover (10 coins = ¥1). */
    private JSONObject order(User u) {
        int type = pi("type"), id = pi("id");
        String name;
        double price;
        if (type == 1 || type == 4) {
            Paper p = store.papers.stream().filter(x -> x.examid == id && x.uid.equals(u.id) && x.cert == (type == 4)).findFirst()
                    .orElseThrow(() -> bad("试卷不存在"));
            name = store.name("subjects", p.sid) + "模拟试卷";
            price = store.price(u, p);
        } else if (type == 3 || type == 5) {
            JSONObject x = type == 5 ? store.find("videos", id) : Optional.ofNullable(store.find("certs", id)).orElse(store.find("licences", id));
            if (x == null) throw bad("商品不存在");
            name = x.getString("name");
            price = x.getDoubleValue(type == 5 ? "price" : "packing");
        } else throw bad("订单类型错误");
        if (store.paid(u, type, id)) throw bad("已购买，无需重复下单");
        if (price <= 0) throw bad("该内容免费，无需购买");
        Order o = new Order();
        o.oid = store.orders.size() + 1; o.uid = u.id; o.type = type; o.id = id; o.name = name; o.price = price;
        o.totalPrice = Math.max(0, Math.round(price * 100 - u.score * 10) / 100.0);
        o.orderNum = "KJ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.oid);
        store.orders.add(o);
        return obj("oid", o.oid, "orderNum", o.orderNum, "name", name, "price", price, "totalPrice", o.totalPrice);
    }

    /** A MyBuyBean: orderType 1 a mock paper, 2 a certificate or licence package. */
    private JSONObject buy(Order o) {
        if (o.type == 1 || o.type == 4)
            return obj("orderType", 1, "exam", obj("name", o.name, "examid", o.id, "etype", o.type == 1 ? 1 : 3));
        return obj("orderType", 2, "cert", obj("name", o.name));
    }

    private JSONObject news(JSONObject n) {
        return obj("id", n.getString("id"), "title", n.get("title"), "content", n.get("content"), "created", n.get("created"), "img", url(n.getString("img")));
    }

    private JSONObject message(JSONObject m, User u) {
        return obj("id", m.getString("id"), "title", m.get("title"), "content", m.get("content"), "created", m.get("created"),
                "isread", u != null && store.read.contains(u.id + ":" + m.getString("id")) ? "1" : "0");
    }

    /** A VideoBean; paid flags from the user's paid orders (the video itself, or its certificate package). */
    private JSONObject video(JSONObject v, User u) {
        int id = v.getIntValue("id"), ptype = v.getIntValue("ptype"), cert = v.getIntValue("cert");
        double price = v.getDoubleValue("price");
        boolean pkg = cert > 0 && store.paid(u, 3, cert), own = price == 0 || store.paid(u, 5, id);
        List<String> eps = v.containsKey("eps") ? v.getJSONArray("eps").toJavaList(String.class) : List.of(v.getString("vaddr"));
        JSONObject c = store.find("certs", cert);
        return obj("id", id, "name", v.get("name"), "type", v.getIntValue("type"), "vtype", v.getIntValue("vtype"), "ptypename", VTYPES[v.getIntValue("vtype")],
                "price", price, "cover", url(v.getString("cover")), "vaddr", url(eps.get(0)), "created", v.get("created"),
                "num", v.containsKey("sessions") ? v.getJSONArray("sessions").size() : eps.size(),
                "list", eps.stream().map(e -> obj("vaddr", url(e))).toList(), "ptype", ptype, "certId", cert,
                "packing", c == null ? 0.0 : c.getDoubleValue("packing"), "packingPayStatus", pkg ? 1 : 0,
                "payStatus", (ptype == 1 ? pkg : ptype == 2 ? pkg || own : own) ? 1 : 0);
    }
}
