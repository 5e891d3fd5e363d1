/*
 * Stand-in for the app's server (not part of the app): a small HTTP server on 127.0.0.1 that answers
 * the calls of DataManage/API.java as the app's code parses them, from data.json and what it is sent.
 * Start it with StubServer.startShared() before API is loaded.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer implements HttpHandler {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
    /** The directory tables of DB/CDBHelper and the columns the data file fills, in order. */
    private static final String[][] TABLES = {
            {"zq_num_category_1", "zq_index,zq_type,zq_name,zq_permission,zq_order"},
            {"zq_num_category_2", "zq_index,zq_category_1,zq_name,zq_permission,zq_order"},
            {"zq_num_list", "zq_index,zq_category_2,zq_permission_read,zq_link,zq_name,zq_pin1,zq_pin2,zq_post,"
                    + "zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_num_group_type,zq_order,zq_content,zq_adress"},
            {"zq_settings", "zq_type,zq_value"}};
    private static StubServer shared;

    /** data.json as loaded, members included (keyed by phone); tests may read and change it. */
    public final JSONObject data;
    /** token -> phone of the members logged in. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Check-ins (kaoqin.php) and wrong-data reports (data_error_report.php) received, as their fields. */
    public final List<JSONObject> checkins = new ArrayList<>(), reports = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    private final String base;

    /** Starts the one server of this JVM on a free loopback port and points api.service at it. */
    public static synchronized StubServer startShared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.service", shared.base);
        }
        return shared;
    }

    private StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/apis/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/apis/";
    }

    public String getBaseUrl() {
        return base;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apis/".length());
        int code = 200;
        byte[] out;
        try {
            if (name.startsWith("file/")) out = file(name.substring(5));
            else {
                String a = answer(name, params(ex));
                out = a == null ? null : a.getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // The app's error convention: "1:" and the message up to the next ':'. The backup
            // upload only looks at the HTTP status.
            if (name.equals("member_backup.php")) code = 403;
            out = ("1:" + (e instanceof Fail ? e.getMessage() : "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized byte[] file(String id) {
        int i = Integer.parseInt(id);
        return i < files.size() ? files.get(i) : null;
    }

    private synchronized String answer(String name, Map<String, String> p) throws Exception {
        JSONObject m;
        switch (name) {
            case "app_version.php":
                return data.getJSONObject("app_version").toString();
            case "area_list.php":
                return data.getJSONArray("cities").toString();
            case "data_main.php":
                return area("main", p).toString();
            case "push_list.php": {
                JSONArray all = data.getJSONObject("push").optJSONArray(need(p, "area")), r = new JSONArray();
                int max = Integer.parseInt(p.getOrDefault("max_id", "0"));
                for (int i = 0; all != null && i < all.length(); i++)
                    if (all.getJSONObject(i).getInt("id") > max) r.put(all.getJSONObject(i));
                return r.toString();
            }
            case "data_version.php": {
                JSONObject dir = area("directory", p);
                int v = Integer.parseInt(need(p, "v")), ver = dir.getInt("version");
                if (v >= ver) return "[]";
                // A test may name the update file itself (one that fails to download, say).
                String url = dir.has("update_file") ? dir.getString("update_file") : store(dataFile(dir));
                return new JSONArray().put(new JSONObject().put("update_type", "full")
                        .put("update_file", url).put("update_version", "" + ver)).toString();
            }
            case "member_register.php": {
                String phone = need(p, "phone");
                if (members().has(phone)) throw new Fail("该手机号已注册");
                members().put(phone, new JSONObject().put("password", need(p, "password")).put("name", need(p, "name"))
                        .put("answer", need(p, "answer")).put("area", p.getOrDefault("area", "")).put("group_type", "")
                        .put("permission", 4).put("category_2", 0).put("date", now()));
                return "ok";
            }
            case "member_login.php": {
                String phone = need(p, "phone");
                m = member(phone);
                if (!m.getString("password").equals(need(p, "password"))) throw new Fail("密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                return new JSONObject().put("token", token).put("phone", phone).put("name", m.getString("name"))
                        .put("group_type", m.get("group_type")).put("permission", m.getInt("permission"))
                        .put("category_2", m.getInt("category_2")).put("date", m.getString("date")).toString();
            }
            case "member_set.php":
                m = byToken(p);
                if (!m.getString("password").equals(need(p, "old_password"))) throw new Fail("原密码错误");
                m.put("password", need(p, "password"));
                return "ok";
            case "member_password.php":
                m = member(need(p, "user_id"));
                if (!m.getString("answer").equals(need(p, "answer"))) throw new Fail("密保答案错误");
                m.put("password", need(p, "password"));
                return "ok";
            case "member_backup.php": {
                m = byToken(p);
                JSONObject b = new JSONObject().put("date", now()).put("length", need(p, "length"))
                        .put("url", store(need(p, "file").getBytes(StandardCharsets.UTF_8)));
                JSONArray old = m.optJSONArray("backups"), list = new JSONArray().put(b);
                for (int i = 0; old != null && i < old.length(); i++) list.put(old.get(i));
                m.put("backups", list);
                return "ok";
            }
            case "member_backup_list.php":
                m = byToken(p);
                return m.has("backups") ? m.getJSONArray("backups").toString() : "[]";
            case "member_refound.php":
                byToken(p).put("refound", need(p, "message")).put("repay", "");
                return "ok";
            case "member_refound_repay.php":
                m = byToken(p);
                return new JSONObject().put("content", m.optString("refound")).put("repay", m.optString("repay")).toString();
            case "data_error_report.php":
                reports.add(new JSONObject(p));
                return "ok";
            case "kaoqin.php": {
                byToken(p);
                need(p, "type");
                need(p, "lat");
                need(p, "lng");
                JSONObject r = new JSONObject(p).put("phone", tokens.get(p.get("token"))).put("date", now());
                r.remove("img");
                r.remove("token");
                checkins.add(r);
                return "ok";
            }
            case "kaoqin_setting.php":
                byToken(p);
                return data.getJSONObject("kaoqin").toString();
            default:
                return null;
        }
    }

    private JSONObject members() throws Exception {
        return data.getJSONObject("members");
    }

    private JSONObject member(String phone) throws Exception {
        JSONObject m = members().optJSONObject(phone);
        if (m == null) throw new Fail("用户不存在");
        return m;
    }

    private JSONObject byToken(Map<String, String> p) throws Exception {
        String phone = tokens.get(p.getOrDefault("token", ""));
        if (phone == null) throw new Fail("请先登录");
        return member(phone);
    }

    /** The entry of data.json's section for the area asked. */
    private JSONObject area(String section, Map<String, String> p) throws Exception {
        JSONObject o = data.getJSONObject(section).optJSONObject(need(p, "area"));
        if (o == null) throw new Fail("该地区暂未开通");
        return o;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail("缺少参数" + key);
        return v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private synchronized String store(byte[] b) {
        files.add(b);
        return base + "file/" + (files.size() - 1);
    }

    /** The zip data_version hands out: one insert per row, each encoded as Tool/KeyFactory.unsecret reads it. */
    private static byte[] dataFile(JSONObject dir) throws Exception {
        StringBuilder txt = new StringBuilder();
        for (String[] t : TABLES) {
            JSONArray rows = dir.getJSONArray(t[0]);
            for (int i = 0; i < rows.length(); i++) {
                StringBuilder v = new StringBuilder();
                for (String col : t[1].split(",")) {
                    Object o = rows.getJSONObject(i).opt(col);
                    v.append(v.length() > 0 ? "," : "").append(o instanceof Number ? o
                            : "'" + (o == null ? "" : o.toString()).replace("'", "''") + "'");
                }
                String b = Base64.getEncoder().encodeToString(("INSERT INTO " + t[0] + " (" + t[1] + ") VALUES (" + v + ")")
                        .getBytes(StandardCharsets.UTF_8));
                for (int j = 0; j < b.length(); j += 4) txt.append(b, j + 2, j + 4).append(b, j, j + 2);
                txt.append('|');
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("data.txt"));
            z.write(txt.toString().getBytes(StandardCharsets.US_ASCII));
        }
        return bo.toByteArray();
    }

    /** Query and body fields: urlencoded, or multipart's named parts (SzNetTool's unnamed first part is skipped). */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!s.startsWith("--")) {
            form(s, p);
            return p;
        }
        for (String part : s.split(Pattern.quote(s.substring(0, s.indexOf("\r\n"))))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            p.put(m.group(1), utf8(part.substring(h + 4, part.length() - 2)));
            if (m.group(3) != null) p.merge("files", utf8(m.group(3)), (a, b) -> a + "," + b);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static String utf8(String iso) {
        return new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }
}
