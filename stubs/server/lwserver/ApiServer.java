// Stand-in for the app's back end: every API path that strings.xml names, on the JDK's HTTP
// server, over one in-memory store seeded from seed.json. Also answers the Baidu reverse geocoder
// for requests that reach it as a proxy, serves uploads, article, weather and about pages.
package lwserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

    public static final int PORT = 8060;
    public static final String BASE = "http://localhost:" + PORT;

    private static final Gson GSON = new Gson();
    static final String[] GROUP_NAMES = {"", "工友", "班组长", "甲方", "施工员", "项目经理", "质检员", "业务员",
            "业务经理", "", "城建方", "企业", "省级代理", "市级代理", "培训机构"};

    /** The store: one list of records for each kind of thing. */
    public final Map<String, List<Map<String, Object>>> db = new HashMap<String, List<Map<String, Object>>>();
    /** Codes sent by SMS (registration) and for password recovery, by phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>(), resetCodes = new HashMap<String, String>();
    private final Map<String, Boolean> resetAllowed = new HashMap<String, Boolean>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextId = 1000;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in on " + BASE);
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.seed();
        api.server = HttpServer.create(new InetSocketAddress("localhost", PORT), 50);
        api.server.createContext("/", api);
        api.server.setExecutor(Executors.newCachedThreadPool());
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void seed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        Map<String, List<Map<String, Object>>> seed = GSON.fromJson(new InputStreamReader(in, "UTF-8"),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {
                }.getType());
        in.close();
        for (String table : new String[]{"users", "jobs", "courses", "adverts", "articles", "messages", "projects",
                "cities", "job_applies", "train_applies", "reports", "recommends", "feedback"}) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            if (seed.containsKey(table)) {
                for (Map<String, Object> row : seed.get(table)) {
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        Object v = e.getValue();
                        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                            e.setValue(((Double) v).intValue());
                        }
                    }
                    rows.add(row);
                }
            }
            db.put(table, rows);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, "UTF-8"), p);
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/images/")) {
                byte[] data = path.startsWith("/images/") ? image(path) : uploads.get(path);
                send(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(6), p).getBytes("UTF-8"));
            } else {
                Object answer = answer(path, p, files);
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        (answer == null ? "{}" : GSON.toJson(answer)).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Later values of a repeated key win; a bad escape is taken as it stands. */
    private static void parseQuery(String query, Map<String, String> p) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files)
            throws IOException {
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            int n = headers.indexOf("name=\"") + 6;
            String name = headers.substring(n, headers.indexOf('"', n));
            if (headers.contains("filename=\"")) {
                files.put(name, value.getBytes("ISO-8859-1"));
            } else {
                p.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object datas, int total) {
        return map("error_code", 1, "msg", "成功", "datas", datas, "total_number", total);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("error_code", code, "msg", msg);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    synchronized int newId() {
        return ++nextId;
    }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : db.get(table)) {
            if (str(row.get(key)).equals(str(value))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> owned(String table, String userId) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : db.get(table)) {
            if (str(row.get("user_id")).equals(userId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Newest first; max_id > 0 keeps the rows up to it; page (1-based) of count rows. */
    static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String pageKey) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
        int maxId = num(p.get("max_id"));
        for (Map<String, Object> row : rows) {
            if (maxId <= 0 || num(str(row.get("id"))) <= maxId) {
                sorted.add(row);
            }
        }
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return num(str(b.get("id"))) - num(str(a.get("id")));
            }
        });
        int count = num(p.get("count")) > 0 ? num(p.get("count")) : 10;
        int from = Math.max(0, (Math.max(1, num(p.get(pageKey))) - 1) * count);
        return ok(new ArrayList<Map<String, Object>>(sorted.subList(Math.min(from, sorted.size()),
                Math.min(from + count, sorted.size()))), sorted.size());
    }

    /** Keeps a row when every filter given matches: the work types exactly, a date range, a city. */
    static boolean matches(Map<String, Object> row, Map<String, String> p, String cityKey, String cityField, String dateField) {
        for (String level : new String[]{"f_work_type", "s_work_type", "t_work_type"}) {
            if (!empty(p.get(level)) && !p.get(level).equals(str(row.get(level)))) {
                return false;
            }
        }
        String city = p.get(cityKey);
        if (!empty(city) && !str(row.get(cityField)).contains(city.replaceAll("市$", ""))) {
            return false;
        }
        String date = str(row.get(dateField));
        return (empty(p.get("start")) || date.compareTo(p.get("start")) >= 0)
                && (empty(p.get("end")) || date.compareTo(p.get("end")) <= 0);
    }

    static boolean contains(Map<String, Object> row, String text, String... fields) {
        if (empty(text)) {
            return true;
        }
        for (String field : fields) {
            if (str(row.get(field)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    Map<String, Object> user(String userId) {
        return find("users", "id", userId);
    }

    /** A worker's resume, made of the resume fields of the worker's profile. */
    static Map<String, Object> resume(Map<String, Object> u) {
        return map("id", u.get("id"), "user_name", u.get("p_realname"), "head_img_url", u.get("user_img"),
                "identity_card", u.get("p_creditcard"), "telnum", u.get("p_phone"), "f_work_type", u.get("f_work_type"),
                "s_work_type", u.get("s_work_type"), "t_work_type", u.get("t_work_type"), "salary_type",
                u.get("salary_type"), "salary", u.get("salary"), "work_skill_level", u.get("p_skill_level"),
                "province", u.get("province"), "city", u.get("city"), "release_date", u.get("update_date"));
    }

    /**
     * No text message is sent. The six-digit code, from 100000 to 999999, only goes to standard
     * output.
     */
    private String newCode(Map<String, String> codes, String phone, String what) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("SMS " + what + " code for " + phone + ": " + code);
        return code;
    }

    // ---- pages and images ----

    private String page(String name, Map<String, String> p) {
        String title, text;
        if (name.equals("weather")) {
            Map<String, Object> city = city(p.get("city"));
            title = (city == null ? p.get("city") : str(city.get("name"))) + "天气";
            text = city == null ? "暂无该城市的天气信息" : str(city.get("weather"));
        } else if (name.equals("article")) {
            Map<String, Object> a = find("articles", "id", p.get("id"));
            title = a == null ? "文章不存在" : str(a.get("title"));
            text = a == null ? "" : str(a.get("des"));
        } else {
            title = "关于我们";
            text = "劳务服务平台：为工友、班组长、企业和培训机构提供招聘、求职、培训与工程信息。";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private Map<String, Object> city(String name) {
        for (Map<String, Object> c : db.get("cities")) {
            if (!empty(name) && str(c.get("name")).replaceAll("市$", "").equals(name.replaceAll("市$", ""))) {
                return c;
            }
        }
        return null;
    }

    /** A solid square in a colour taken from the image's name. */
    private static byte[] image(String path) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // ---- the API ----

    synchronized Object answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        String userId = str(p.get("user_id"));
        // Unlike Baidu's reverse geocoder, which returns a full address for any coordinate, this
        // answers with just the name of the nearest seeded city. It fails only when no cities are
        // seeded.
        if (path.equals("/geocoder/v2/")) {
            String[] at = str(p.get("location")).split(",");
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> c : db.get("cities")) {
                double d = Math.pow(((Number) c.get("lat")).doubleValue() - Double.parseDouble(at[0]), 2)
                        + Math.pow(((Number) c.get("lng")).doubleValue() - Double.parseDouble(at[1]), 2);
                if (d < best) {
                    best = d;
                    nearest = c;
                }
            }
            return nearest == null ? map("status", 1, "msg", "无法解析该位置")
                    : map("status", 0, "result", map("addressComponent", map("city", nearest.get("name"))));
        }
        if (path.equals("/api/user_login")) {
            Map<String, Object> u = find("users", "user_name", p.get("user_name"));
            if (u == null || !str(u.get("password")).equals(p.get("password"))) {
                return fail(10001, "用户名或密码错误");
            }
            return ok(map("id", u.get("id"), "real_name", u.get("p_realname"), "group_id", u.get("group_id"),
                    "group_name", u.get("group_name")), 1);
        }
        if (path.equals("/api/duanxin_code_send")) {
            if (find("users", "user_name", p.get("phone")) != null) {
                return fail(10002, "该手机号已经注册");
            }
            newCode(smsCodes, p.get("phone"), "registration");
            return ok(null, 0);
        }
        if (path.equals("/api/duanxin_code_validate")) {
            String code = smsCodes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("code"))) {
                return fail(10003, "验证码错误");
            }
            smsCodes.remove(p.get("phone"));
            return ok(null, 0);
        }
        if (path.startsWith("/api/join_")) {
            if (empty(p.get("user_name")) || find("users", "user_name", p.get("user_name")) != null) {
                return fail(10002, "该手机号已经注册");
            }
            int group = num(p.get("group_id"));
            Map<String, Object> u = map("id", newId(), "user_name", p.get("user_name"), "password", p.get("password"),
                    "group_id", group, "group_name", group > 0 && group < GROUP_NAMES.length ? GROUP_NAMES[group] : "",
                    "level", group > 0 && group < GROUP_NAMES.length ? GROUP_NAMES[group] : "", "user_img", "",
                    "p_phone", p.get("user_name"), "update_date", today());
            putAttrs(u, p);
            db.get("users").add(u);
            return ok(null, 0);
        }
        if (path.equals("/api/member_info")) {
            Map<String, Object> u = user(userId);
            if (u == null) {
                return fail(10004, "用户不存在");
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>(u);
            info.remove("password");
            return ok(info, 1);
        }
        if (path.equals("/api/member_update")) {
            Map<String, Object> u = user(userId);
            if (u == null) {
                return fail(10004, "用户不存在");
            }
            Map<String, Object> other = find("users", "p_phone", p.get("attr_p_phone"));
            if (other != null && other != u) {
                return fail(10005, "该手机号已被其他账号使用");
            }
            putAttrs(u, p);
            u.put("update_date", today());
            return ok(null, 0);
        }
        if (path.equals("/api/image_upload")) {
            byte[] file = files.get("file_data");
            if (file == null || file.length == 0) {
                return fail(10006, "没有收到图片");
            }
            String name = "/uploads/" + newId() + ".jpg";
            uploads.put(name, file);
            return map("error_code", 1, "msg", "上传成功", "url", BASE + name);
        }
        if (path.equals("/api/member_pic")) {
            Map<String, Object> u = user(userId);
            if (u == null) {
                return fail(10004, "用户不存在");
            }
            u.put("user_img", p.get("user_img"));
            return ok(null, 0);
        }
        if (path.equals("/api/member_change_psw")) {
            Map<String, Object> u = user(userId);
            if (u == null || !str(u.get("password")).equals(p.get("old_psw"))) {
                return fail(10007, "原密码错误");
            }
            u.put("password", p.get("new_psw"));
            return ok(null, 0);
        }
        if (path.equals("/api/get_find_psw_code")) {
            Map<String, Object> u = find("users", "user_name", p.get("phone"));
            if (u == null || !str(u.get("p_creditcard")).equalsIgnoreCase(str(p.get("idcard")))) {
                return fail(10008, "手机号与身份证号不匹配");
            }
            newCode(resetCodes, p.get("phone"), "password");
            return ok(null, 0);
        }
        if (path.equals("/api/find_psw_validate")) {
            String code = resetCodes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("code"))) {
                return fail(10003, "验证码错误");
            }
            resetCodes.remove(p.get("phone"));
            resetAllowed.put(p.get("phone"), true);
            return ok(null, 0);
        }
        if (path.equals("/api/set_new_psw")) {
            Map<String, Object> u = find("users", "user_name", p.get("phone"));
            if (u == null || resetAllowed.remove(p.get("phone")) == null) {
                return fail(10009, "请先验证手机号");
            }
            u.put("password", p.get("new_psw"));
            return ok(null, 0);
        }
        if (path.equals("/api/adv_list")) {
            return ok(db.get("adverts"), db.get("adverts").size());
        }
        if (path.equals("/api/feedback")) {
            db.get("feedback").add(map("id", newId(), "user_id", userId, "content", p.get("content"), "date", today()));
            return ok(null, 0);
        }
        if (path.equals("/api/joblist")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> job : db.get("jobs")) {
                if (matches(job, p, "area", "province", "release_date")
                        && contains(job, p.get("key_word"), "job_name", "company_name")) {
                    rows.add(job);
                }
            }
            return page(rows, p, "page");
        }
        if (path.equals("/api/job_apply")) {
            Map<String, Object> u = user(userId);
            Map<String, Object> job = find("jobs", "id", p.get("content_id"));
            if (u == null || job == null) {
                return fail(10010, "用户或职位不存在");
            }
            if (empty(str(u.get("f_work_type")))) {
                return fail(20401, "您未填写简历");
            }
            for (Map<String, Object> a : owned("job_applies", userId)) {
                if (str(a.get("job_id")).equals(p.get("content_id")) && today().equals(a.get("apply_date"))) {
                    return fail(20402, "今天已经申请过该职位");
                }
            }
            db.get("job_applies").add(map("id", newId(), "user_id", userId, "job_id", job.get("id"), "job_name",
                    job.get("job_name"), "company_name", job.get("company_name"), "state", "已申请", "apply_date", today()));
            return ok(null, 0);
        }
        if (path.equals("/api/jobapply")) {
            return page(owned("job_applies", userId), p, "page_no");
        }
        if (path.equals("/api/jobapply_del")) {
            return delete("job_applies", p.get("jobapply_id"), userId);
        }
        if (path.equals("/api/resumelist")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : db.get("users")) {
                Map<String, Object> r = resume(u);
                if (num(str(u.get("group_id"))) == 1 && matches(r, p, "area", "city", "release_date")
                        && contains(r, p.get("key_word"), "user_name")) {
                    rows.add(r);
                }
            }
            return page(rows, p, "page");
        }
        if (path.equals("/api/my_resume")) {
            Map<String, Object> u = user(userId);
            if (u == null) {
                return fail(10004, "用户不存在");
            }
            Map<String, Object> r = resume(u);
            r.put("error_code", 1);
            return r;
        }
        if (path.equals("/api/trainlist")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : db.get("courses")) {
                double fee = Double.parseDouble(str(c.get("train_fee")));
                if (matches(c, p, "city", "city", "")
                        && (empty(p.get("start_fee")) || fee >= Double.parseDouble(p.get("start_fee")))
                        && (empty(p.get("end_fee")) || fee <= Double.parseDouble(p.get("end_fee")))) {
                    rows.add(c);
                }
            }
            return page(rows, p, "page");
        }
        if (path.equals("/api/trainapply")) {
            Map<String, Object> c = find("courses", "id", p.get("content_id"));
            if (user(userId) == null || c == null) {
                return fail(10010, "用户或培训不存在");
            }
            db.get("train_applies").add(map("id", newId(), "user_id", userId, "train_id", c.get("id"), "job_name",
                    c.get("train_title"), "company_name", c.get("organization"), "state", "已报名", "apply_date", today()));
            return ok(null, 0);
        }
        if (path.equals("/api/trainapply_list")) {
            return page(owned("train_applies", userId), p, "page_no");
        }
        if (path.equals("/api/trainapply_del")) {
            return delete("train_applies", p.get("jobtrain_id"), userId);
        }
        if (path.equals("/api/project_list")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> pr : db.get("projects")) {
                if (matches(pr, p, "city", "address", "") && contains(pr, p.get("name"), "name")) {
                    rows.add(pr);
                }
            }
            return page(rows, p, "page");
        }
        if (path.equals("/api/project_upload")) {
            Map<String, Object> u = user(userId);
            if (u == null) {
                return fail(10004, "用户不存在");
            }
            db.get("projects").add(map("id", newId(), "user_id", userId, "name", p.get("title"), "title_img",
                    p.get("picPaths"), "releas_date", today(), "is_auth", "0", "cheng_jian_fang",
                    empty(str(u.get("o_org_name"))) ? u.get("p_realname") : u.get("o_org_name"), "area",
                    p.get("attr_buildArea"), "open_time", p.get("attr_openDate"), "sign_status", p.get("attr_signStatus"),
                    "address", p.get("attr_projectAddress"), "labor_requirements", p.get("attr_laborRequirements"),
                    "settlement_requirements", p.get("attr_settlementRequirements"), "des", p.get("description"),
                    "type", p.get("type")));
            return ok(null, 0);
        }
        if (path.equals("/api/workreport_list")) {
            return page(owned("reports", userId), p, "page");
        }
        if (path.equals("/api/workreport_add") || path.equals("/api/workreport_update")) {
            Map<String, Object> project = find("projects", "id", p.get("content_id"));
            if (user(userId) == null || project == null) {
                return fail(10011, "用户或项目不存在");
            }
            Map<String, Object> report;
            if (path.endsWith("add")) {
                report = map("id", newId(), "user_id", userId, "release_date", today());
                db.get("reports").add(report);
            } else {
                report = find("reports", "id", p.get("id"));
                if (report == null || !str(report.get("user_id")).equals(userId)) {
                    return fail(10012, "工作汇报不存在");
                }
            }
            report.put("content_id", project.get("id"));
            report.put("project_name", project.get("name"));
            for (String key : new String[]{"work_state", "food_state", "weather_state", "total_man_num", "strong_point",
                    "tomorrow_plant", "work_detail", "work_units", "f_work_type", "s_work_type", "t_work_type", "performance"}) {
                if (p.containsKey(key)) {
                    report.put(key, p.get(key));
                }
            }
            if (p.containsKey("worker_num")) {
                report.put("work_num", p.get("worker_num"));
            }
            return ok(null, 0);
        }
        if (path.equals("/api/message_list")) {
            return page(owned("messages", userId), p, "page");
        }
        if (path.equals("/api/message_del")) {
            return delete("messages", p.get("ids"), userId);
        }
        if (path.equals("/api/safeknowlege") || path.equals("/api/happylifeknowlege")) {
            String kind = path.equals("/api/safeknowlege") ? "safe" : "happy";
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : db.get("articles")) {
                if (kind.equals(a.get("kind"))) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>(a);
                    row.put("content_url", BASE + "/page/article?id=" + a.get("id"));
                    rows.add(row);
                }
            }
            return page(rows, p, "page");
        }
        if (path.equals("/api/publish_life") || path.equals("/api/publish_happylife")) {
            if (user(userId) == null || empty(p.get("title"))) {
                return fail(10013, "标题不能为空");
            }
            db.get("articles").add(map("id", newId(), "kind", path.endsWith("happylife") ? "happy" : "safe",
                    "user_id", userId, "title", p.get("title"), "title_img", p.get("type_img"), "des", p.get("txt"),
                    "release_date", today()));
            return ok(null, 0);
        }
        if (path.equals("/api/add_recommand_user")) {
            if (user(userId) == null) {
                return fail(20004, "你的账号已被禁用");
            }
            if (find("recommends", "userName", p.get("user_mobile")) != null) {
                return fail(20010, "该手机号已经被推荐过");
            }
            if (find("users", "user_name", p.get("user_mobile")) != null) {
                return fail(20005, "该手机号的账号用户已经存在");
            }
            db.get("recommends").add(map("id", newId(), "user_id", userId, "userName", p.get("user_mobile"),
                    "nickname", p.get("real_name"), "registerTime", today(), "idcard", p.get("idcard"),
                    "idcard_url", p.get("idcard_url"), "f_work_type", p.get("f_work_type"),
                    "s_work_type", p.get("s_work_type"), "t_work_type", p.get("t_work_type")));
            return ok(null, 0);
        }
        if (path.equals("/api/recommand_member")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            String begin = dashed(p.get("begin")), end = dashed(p.get("end"));
            for (Map<String, Object> r : owned("recommends", userId)) {
                String date = str(r.get("registerTime"));
                if (contains(r, p.get("username"), "nickname", "userName")
                        && (begin.isEmpty() || date.compareTo(begin) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                    rows.add(r);
                }
            }
            return ok(rows, rows.size());
        }
        return null;
    }

    /** attr_x parameters are stored as the field x. */
    private static void putAttrs(Map<String, Object> u, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("attr_")) {
                u.put(e.getKey().substring(5), e.getValue());
            }
        }
    }

    /** Deletes the user's rows whose ids the comma list names. */
    private Map<String, Object> delete(String table, String ids, String userId) {
        List<String> wanted = java.util.Arrays.asList(str(ids).split(","));
        int deleted = 0;
        for (Iterator<Map<String, Object>> it = db.get(table).iterator(); it.hasNext(); ) {
            Map<String, Object> row = it.next();
            if (wanted.contains(str(row.get("id"))) && str(row.get("user_id")).equals(userId)) {
                it.remove();
                deleted++;
            }
        }
        return deleted == 0 ? fail(10014, "没有可删除的信息") : ok(null, deleted);
    }

    /** A date picked as y-M-d, written as yyyy-MM-dd. */
    private static String dashed(String date) {
        String[] parts = str(date).trim().split("-");
        return parts.length != 3 ? "" : String.format("%s-%02d-%02d", parts[0], num(parts[1]), num(parts[2]));
    }
}

