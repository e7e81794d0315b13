// Backend stand-in: the seed data (data.json) and the state the server keeps; tests may read it or mark an order paid.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps in memory the seed JSON and the state the server changes: users by id, login tokens, SMS
 * codes by mobile, questions, orders, papers, feedback and served files. The constructor loads
 * users and questions from the seed, then builds BMI practice questions with ids from 1001 upward,
 * as many per subject as "gen" gives. It also makes bytes for every /files/ path found in the seed
 * text, a 16×16 PNG for .png names, and sets liveStart ten minutes before now, or at midnight if
 * that would fall on yesterday. The look-ups read seed arrays by id, and price waives a grading
 * fee only through orders marked paid.
 */
public class Store {
    public static class User {
        public String id, mobile, passwd, nickname, avatar = "", gender = "1", age = "", edu = "", province = "", school = "", major = "";
        public int cert, ai;
        public long score, total, week, weekSpent, weekScore; // coins; study minutes in all / this week; swapped this week
        public String weekKey;
    }

    public static class Q {
        public int id, sid, etype;
        public String question, answer, analysis;
        public List<String> options;
    }

    public static class Order {
        public int oid, type, id; // type 1 self-exam paper, 3 certificate/licence package, 4 certificate paper, 5 video
        public String orderNum, uid, name;
        public double price, totalPrice;
        public boolean paid; // only tests set it
    }

    public static class Paper { // a mock exam of one user
        public int examid, sid, grade, right, total;
        public String uid;
        public boolean cert, finished;
        public List<Integer> qids = new ArrayList<>();
        public Map<Integer, String> my = new HashMap<>();
    }

    public record Sms(String code, String type, long expires) {}

    public record Call(String service, Map<String, String> fields) {}

    public final JSONObject data;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>(); // by mobile
    public final Map<Integer, Q> questions = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Paper> papers = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>(), upExams = new ArrayList<>();
    public final Set<String> read = new HashSet<>(), upTokens = new HashSet<>(); // read: "uid:messageId"
    public final Map<String, byte[]> files = new HashMap<>(); // served at /files/<key>
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    final LocalDateTime liveStart; // a session without a time starts here (so it is live now)

    public Store(JSONObject data) {
        this.data = data;
        for (User u : data.getJSONArray("users").toJavaList(User.class)) users.put(u.id, u);
        for (Object o : data.getJSONArray("questions")) {
            JSONArray a = (JSONArray) o;
            add(a.getIntValue(0), a.getIntValue(1), a.getIntValue(2), a.getString(3), a.getJSONArray(4).toJavaList(String.class), a.getString(5), a.getString(6));
        }
        int id = 1000;
        JSONObject gen = data.getJSONObject("gen");
        for (String sid : gen.keySet()) for (int i = 0; i < gen.getIntValue(sid); i++) bmi(++id, Integer.parseInt(sid), i);
        Matcher m = Pattern.compile("/files/([\\w.-]+)").matcher(data.toJSONString());
        while (m.find()) files.put(m.group(1), m.group(1).endsWith(".png") ? png(m.group(1).hashCode())
                : ("stand-in file " + m.group(1)).getBytes(StandardCharsets.UTF_8));
        LocalDateTime now = LocalDateTime.now().withNano(0).minusMinutes(10);
        liveStart = now.toLocalDate().equals(LocalDate.now()) ? now : LocalDate.now().atStartOfDay();
    }

    private void add(int id, int sid, int etype, String question, List<String> options, String answer, String analysis) {
        Q q = new Q();
        q.id = id; q.sid = sid; q.etype = etype; q.question = question; q.answer = answer; q.analysis = analysis;
        q.options = etype == 3 ? List.of("正确", "错误") : options;
        questions.put(id, q);
    }

    /** The practice-bank template: BMI questions of each type, made from the index i. */
    private void bmi(int id, int sid, int i) {
        int h = 150 + i * 7 % 41, w = 45 + i * 11 % 51, t = i % 4 + 1;
        double b = Math.round(w * 100000.0 / h / h) / 10.0;
        String who = "第" + (i + 1) + "题 身高" + h + "厘米、体重" + w + "千克的成年人", x = "BMI=体重(千克)÷身高(米)²=" + b + "；超重为24.0≤BMI<28.0。";
        List<Double> v = new ArrayList<>(t == 1 ? List.of(b, b + 2, b - 2, b + 4) : List.of(22.0 + i % 2, 24.0 + i % 3, 26.5, 28.0 + i % 2));
        Collections.rotate(v, i % 3 + 1);
        StringBuilder ans = new StringBuilder();
        List<String> opts = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            double d = Math.round(v.get(k) * 10) / 10.0;
            opts.add(String.valueOf(d));
            if (t == 1 ? d == b : d >= 24 && d < 28) ans.append((char) ('A' + k));
        }
        boolean claim = i / 4 % 2 == 0;
        switch (t) {
            case 1 -> add(id, sid, 1, who + "，BMI约为？", opts, ans.toString(), x);
            case 2 -> add(id, sid, 2, "第" + (i + 1) + "题 下列BMI值中属于超重的有：", opts, ans.toString(), x);
            case 3 -> add(id, sid, 3, who + "，BMI约为" + (claim ? b : Math.round((b + 3) * 10) / 10.0) + "。", null, claim ? "A" : "B", x);
            default -> add(id, sid, 4, who + "，BMI为____（保留一位小数）。", List.of(), String.valueOf(b), x);
        }
    }

    static byte[] png(int seed) {
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 256; p++) im.setRGB(p % 16, p / 16, 0x305080 ^ (seed & 0x3F7F7F));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- look-ups in the seed data
    public JSONArray arr(String key) {
        return data.getJSONArray(key);
    }

    public JSONObject find(String key, Object id) {
        for (Object o : arr(key)) if (String.valueOf(((JSONObject) o).get("id")).equals(String.valueOf(id))) return (JSONObject) o;
        return null;
    }

    public String name(String key, Object id) {
        JSONObject o = find(key, id);
        return o == null ? "未选择" : o.getString("name");
    }

    public User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    public List<Q> bank(int sid) {
        return questions.values().stream().filter(q -> q.sid == sid).toList();
    }

    public JSONObject certOf(int sid) {
        for (Object o : arr("certs")) if (((JSONObject) o).getJSONArray("subjects").contains(sid)) return (JSONObject) o;
        return null;
    }

    public boolean studySubject(int sid) {
        return arr("majors").stream().anyMatch(m -> ((JSONObject) m).getJSONArray("subjects").contains(sid));
    }

    // ---- what the user has paid: only PAID orders count
    public boolean paid(User u, int type, int id) {
        return u != null && orders.stream().anyMatch(o -> o.paid && o.uid.equals(u.id) && o.type == type && o.id == id);
    }

    /** What grading this paper still costs the user: 0 when bought, or (certificate) free or its package bought. */
    public double price(User u, Paper p) {
        if (p.cert) {
            JSONObject c = certOf(p.sid);
            if (c.getIntValue("packing") == 0 || paid(u, 3, c.getIntValue("id"))) return 0;
        }
        return paid(u, p.cert ? 4 : 1, p.examid) ? 0 : data.getJSONObject("prices").getDoubleValue(p.cert ? "cert" : "study");
    }

    /** A week's swapped minutes and coins start again each ISO week. */
    public void week(User u) {
        LocalDate d = LocalDate.now();
        String k = d.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) + "-" + d.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        if (!k.equals(u.weekKey)) {
            u.weekKey = k;
            u.weekSpent = 0;
            u.weekScore = 0;
        }
    }

    /** A live session's start: today plus its day offset, at its time or (none) at liveStart's. */
    public LocalDateTime sessionStart(JSONArray s) {
        LocalTime t = s.getString(2) == null ? liveStart.toLocalTime() : LocalTime.parse(s.getString(2));
        return liveStart.toLocalDate().plusDays(s.getIntValue(1)).atTime(t);
    }
}
