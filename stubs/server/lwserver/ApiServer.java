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
                    if (row.get("id") instanceof Double) {
                        row.put("id", ((Double) row.get("id")).intValue());
                    }
                    if (row.get("group_id") instanceof Double) {
                        row.put("group_id", ((Double) row.get("group_id")).intValue());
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

    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : db.get(table)) {
            if (str(row.get(key)).equals(str(value))) {
                return row;
            }
        }
        return null;
    }

    List<Map<String, Object>> owned(String table, String userId) {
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
        if (path.equals("/geocoder/v2/")) {
            String[] at = str(p.get("location")).split(",");
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> c : db.get("cities")) {
                double d = Math.pow((Double) c.get("lat") - Double.parseDouble(at[0]), 2)
                        + Math.pow((Double) c.get("lng") - Double.parseDouble(at[1]), 2);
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
        return null;
    }
}
