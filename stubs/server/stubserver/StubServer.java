/*
 * Stand-in for the app's school and centre servers (notes/jobs.md, section API). Not part of the app:
 * it is compiled with the tests. A small HTTP server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1
 * that keeps schools, users with passwords and roles, role configs, plugins, a contacts tree, groups,
 * push messages and the app version, seeded from stubs/server/seed.json, and computes every reply from
 * the request and that data. Bodies are plain JSON (the app's isEncry is false); Data_SHA is not checked.
 *
 * Paths: the centre server is http://127.0.0.1:PORT, a school server is the centre plus "/<appGroupId>"
 * (a path without a school prefix goes to the first school). Under either:
 *   /api/<name>            the JSON calls (see API below), replies {code, msg, datas}
 *   /plugin/<id>.zip       a plugin zip built from its files, entries under "<id>/"
 *   /plugin/<id>/<file>    a plugin's online page and files
 *   /download/app.apk      the app package of the current version, built on the fly
 *   /upload                a multipart upload (POST): replies the names of the files it received
 *   /img/<rrggbb>.png      a solid placeholder image
 *   /user/<userId>         a user's info page
 *   /weex/<file>           the Weex bundles the centre serves
 * Strings of the seed may hold ${server} (the centre address) and ${school} (the school's address).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {

    /** The port the app's R.string.port names. */
    public static final int PORT = 8089;
    /** The data file, relative to the project directory. */
    public static final String SEED = "stubs/server/seed.json";
    /** The API names, served at /api/<name> (the app's R.string.c_<name> is "/api/<name>"). */
    public static final List<String> API = Arrays.asList("login", "config_ver", "gconfig", "plugininfo",
            "pluginlist", "serverlist", "appversion", "school_list", "userinfo", "contact", "csearch",
            "grouplist", "groupinfos", "group_users", "cgroupchat", "joingroup", "exitgroup", "deletegroup",
            "upgroupinfo", "pluginmsglist");
    /** The guest's token and role, as the app's LoginUtils.initGuestUser sets them. */
    static final String GUEST = "guest", GUEST_ROLE = "0";

    private static StubServer shared;

    private final HttpServer http;
    private final Path seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JsonObject data;
    private volatile boolean stopped;
    /** token -> {appGroupId, userId, role} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** The JSON calls received since the last reset: "<name> <body>". */
    private final List<String> requests = new ArrayList<>();
    /** The number of the last group created since the last reset: a dissolved group's id is not given again. */
    private int lastGroup;

    /** A reply with an app code other than 200. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port, Path seed) throws IOException {
        this.seed = seed;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port, Path seed) throws IOException {
        return new StubServer(port, seed);
    }

    /**
     * One server per JVM on the app's port (system properties stub.port and stub.seed change them). When another
     * class loader of this JVM (another Robolectric sandbox) holds the port, that server is stopped and this one
     * starts afresh from the data file; while another program holds it, this waits (stub.wait seconds, default 600).
     * With stub.log=true each request is printed.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null || shared.stopped) {
            int port = Integer.getInteger("stub.port", PORT);
            Path seed = Paths.get(System.getProperty("stub.seed", SEED));
            // another JVM (a parallel build) may hold the port: wait for it, up to stub.wait seconds
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("stub.wait", 600);
            while (shared == null || shared.stopped) {
                try {
                    shared = start(port, seed);
                } catch (java.net.BindException e) {
                    try (InputStream in = new java.net.URL("http://127.0.0.1:" + port + "/stub/stop?pid=" + ProcessHandle.current().pid()).openStream()) {
                        readAll(in);
                    } catch (IOException notOurs) {
                        if (System.currentTimeMillis() > end) throw new IOException("port " + port + " is taken by another program", e);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            throw new IOException(ie);
                        }
                    }
                }
            }
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reloads the data file and forgets every login. */
    public synchronized void reset() throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        sessions.clear();
        requests.clear();
        lastGroup = 0;
    }

    /** The JSON calls received since the last reset, each as "<name> <body>". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        stopped = true;
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        StubServer s = start(port, Paths.get(args.length > 1 ? args[1] : SEED));
        System.out.println("stub server on " + s.url() + ", API " + API);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (Boolean.getBoolean("stub.log")) System.out.println("   server: " + ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String server = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/"))
                if (!s.isEmpty()) seg.add(s);
            JsonObject school = seg.isEmpty() ? null : school(seg.get(0));
            if (school != null) seg.remove(0);
            else school = arr(data, "schools").get(0).getAsJsonObject();
            String schoolUrl = server + "/" + str(school, "appGroupId");
            String head = seg.isEmpty() ? "" : seg.get(0);
            String rest = String.join("/", seg.subList(Math.min(1, seg.size()), seg.size()));
            byte[] out;
            String type = "text/html; charset=utf-8";
            if (head.equals("stub") && rest.equals("stop") && String.valueOf(ProcessHandle.current().pid()).equals(query(ex).get("pid"))) {
                send(ex, 200, type, new byte[0]);
                stop();
                return;
            } else if (head.equals("api") && API.contains(rest)) {
                JsonObject rep = new JsonObject();
                try {
                    JsonObject in = body(ex);
                    requests.add(rest + " " + in);
                    JsonElement datas = api(rest, school, query(ex), in);
                    rep.addProperty("code", 200);
                    rep.addProperty("msg", "ok");
                    rep.add("datas", datas);
                } catch (Fail f) {
                    rep.addProperty("code", f.code);
                    rep.addProperty("msg", f.getMessage());
                }
                out = fill(gson.toJson(rep), server, schoolUrl).getBytes(StandardCharsets.UTF_8);
                // The app reads the text as ISO-8859-1 and turns it back into UTF-8 (StringUtils.ISO8859ToUTF8).
                type = "application/json; charset=ISO-8859-1";
            } else if (head.equals("plugin") && rest.endsWith(".zip")) {
                out = pluginZip(plugin(rest.substring(0, rest.length() - 4)), server, schoolUrl);
                type = "application/zip";
            } else if (head.equals("plugin") && seg.size() > 2) {
                JsonObject p = plugin(seg.get(1));
                if (p == null) throw new Fail(404, seg.get(1));
                String file = String.join("/", seg.subList(2, seg.size()));
                out = pluginFile(p, file, server, schoolUrl);
                if (out == null) throw new Fail(404, file);
                type = file.endsWith(".html") ? type : file.endsWith(".js") ? "application/javascript" : "application/octet-stream";
            } else if (head.equals("upload") && "POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
                JsonArray names = new JsonArray();
                for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body); m.find(); )
                    names.add(m.group(1));
                JsonObject rep = new JsonObject();
                rep.addProperty("code", 200);
                rep.addProperty("msg", "ok");
                rep.add("datas", names);
                out = gson.toJson(rep).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (head.equals("download") && rest.equals("app.apk")) {
                out = apk();
                type = "application/vnd.android.package-archive";
            } else if (head.equals("img") && rest.endsWith(".png")) {
                out = png(rest.substring(0, rest.length() - 4));
                type = "image/png";
            } else if (head.equals("user") && user(school, rest) != null) {
                JsonObject u = user(school, rest);
                out = page(str(u, "name"), roleName(str(u, "role")), str(u, "email"), str(u, "describe"));
            } else if (head.equals("weex") && obj(data, "weex").has(rest)) {
                out = fill(str(obj(data, "weex"), rest), server, schoolUrl).getBytes(StandardCharsets.UTF_8);
                type = "application/javascript; charset=utf-8";
            } else {
                throw new Fail(404, ex.getRequestURI().getPath());
            }
            send(ex, 200, type, out);
        } catch (Fail f) {
            send(ex, f.code == 404 ? 404 : 400, "text/html; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(readAll(in), StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            try {
                return JsonParser.parseString(s).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "请求数据格式错误");
            }
        }
    }

    private static String fill(String s, String server, String school) {
        return s.replace("${school}", school).replace("${server}", server);
    }

    // ---------------------------------------------------------------- the JSON calls

    private JsonElement api(String name, JsonObject school, Map<String, String> query, JsonObject body) {
        String token = body.has("c_s_t") ? str(body, "c_s_t") : query.get("c_s_t");
        JsonObject datas = new JsonObject();
        switch (name) {
            case "school_list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(data, "schools")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("name", str(e.getAsJsonObject(), "name"));
                    s.addProperty("appGroupId", str(e.getAsJsonObject(), "appGroupId"));
                    s.addProperty("server", "${server}/" + str(e.getAsJsonObject(), "appGroupId"));
                    list.add(s);
                }
                datas.add("schools", list);
                return datas;
            }
            case "config_ver":
                datas.addProperty("gversion", str(school, "configVersion"));
                datas.addProperty("downloadUrl", "${school}/api/gconfig");
                return datas;
            case "gconfig": {
                JsonObject app = obj(school, "app").deepCopy();
                app.addProperty("appGroupId", str(school, "appGroupId"));
                app.addProperty("configVersion", str(school, "configVersion"));
                JsonObject gconfig = new JsonObject();
                gconfig.add("app", app);
                gconfig.add("launch", obj(school, "launch"));
                JsonArray roleConfig = new JsonArray();
                for (JsonElement e : arr(data, "roles")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("role", str(e.getAsJsonObject(), "role"));
                    r.addProperty("configText", str(e.getAsJsonObject(), "roleName"));
                    r.add("config", obj(e.getAsJsonObject(), "config"));
                    roleConfig.add(r);
                }
                datas.add("gconfig", gconfig);
                datas.add("roleConfig", roleConfig);
                return datas;
            }
            case "appversion": {
                if (!"1".equals(query.get("phonetype"))) throw new Fail(400, "不支持的手机类型");
                JsonObject v = obj(data, "appVersion");
                datas.addProperty("currVersion", str(v, "currVersion"));
                datas.addProperty("updateInfo", str(v, "updateInfo"));
                datas.addProperty("downPath", "${school}/download/app.apk");
                return datas;
            }
            case "login":
                return login(school, body);
            case "pluginlist":
            case "plugininfo": {
                String role = role(school, token, str(body, "role"));
                Set<String> wanted = new HashSet<>();
                if (name.equals("plugininfo"))
                    for (JsonElement e : arr(body, "plugins")) wanted.add(str(e.getAsJsonObject(), "pluginId"));
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(data, "plugins")) {
                    JsonObject p = e.getAsJsonObject();
                    if (has(arr(p, "roles"), role) && (wanted.isEmpty() || wanted.contains(str(p, "pluginId"))))
                        list.add(pluginView(p));
                }
                datas.add("plugins", list);
                return datas;
            }
            case "serverlist": {
                String role = role(school, token, null);
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(obj(roleDef(role), "config"), "serverContent")) {
                    JsonObject sc = e.getAsJsonObject().deepCopy();
                    if (sc.has("content")) {
                        JsonArray items = new JsonArray();
                        for (JsonElement d : arr(obj(sc, "content"), "datas")) {
                            JsonObject p = plugin(str(d.getAsJsonObject(), "pluginId"));
                            if (p == null || !has(arr(p, "roles"), role)) continue;
                            d.getAsJsonObject().add("plugin", pluginView(p));
                            items.add(d);
                        }
                        obj(sc, "content").add("datas", items);
                    }
                    list.add(sc);
                }
                datas.add("serverContent", list);
                return datas;
            }
            case "pluginmsglist":
                return messages(school, session(school, token), body);
            default:
                break;
        }
        // the rest are for logged-in users only
        String[] s = session(school, token);
        if (s[1].equals(GUEST)) throw new Fail(202, "请先登录");
        String me = s[1];
        switch (name) {
            case "userinfo": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(body, "users")) {
                    JsonObject u = user(school, str(e.getAsJsonObject(), "userId"));
                    if (u != null) list.add(userView(school, u));
                }
                datas.add("users", list);
                return datas;
            }
            case "contact":
                return contacts(school, str(body, "gid").isEmpty() ? "0" : str(body, "gid")); // no gid (or null): the root
            case "csearch": {
                String key = str(body, "keyword").trim().toLowerCase();
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(school, "users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (key.isEmpty() || !(str(u, "name").toLowerCase().contains(key) || str(u, "userId").toLowerCase().contains(key)))
                        continue;
                    JsonObject v = userView(school, u);
                    v.addProperty("fontIcon", "&#x263A;");
                    v.addProperty("fontColor", "#ffffffff");
                    list.add(v);
                }
                datas.add("users", list);
                return datas;
            }
            case "grouplist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(school, "groups"))
                    if (has(arr(e.getAsJsonObject(), "members"), me)) list.add(groupView(school, e.getAsJsonObject()));
                datas.add("groups", list);
                return datas;
            }
            case "groupinfos": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(body, "groups")) {
                    JsonObject g = group(school, str(e.getAsJsonObject(), "groupId"));
                    if (g != null && has(arr(g, "members"), me)) list.add(groupView(school, g));
                }
                datas.add("groups", list);
                return datas;
            }
            case "group_users": {
                JsonObject g = memberGroup(school, str(body, "groupId"), me);
                JsonArray list = new JsonArray();
                for (JsonElement m : arr(g, "members")) list.add(userView(school, user(school, m.getAsString())));
                datas.add("users", list);
                return datas;
            }
            case "cgroupchat": {
                Set<String> members = new LinkedHashSet<>();
                members.add(me);
                members.addAll(userIds(school, arr(body, "users")));
                if (members.size() < 2) throw new Fail(400, "请至少选择一位联系人");
                JsonObject g = new JsonObject();
                int n = lastGroup + 1;
                while (group(school, "g" + n) != null) n++;
                lastGroup = n;
                List<String> names = new ArrayList<>();
                for (String id : members) if (names.size() < 3) names.add(str(user(school, id), "name"));
                g.addProperty("groupId", "g" + n);
                g.addProperty("groupName", String.join("、", names));
                g.addProperty("createUserId", me);
                g.addProperty("createTimes", System.currentTimeMillis());
                JsonArray ms = new JsonArray();
                for (String id : members) ms.add(id);
                g.add("members", ms);
                arr(school, "groups").add(g);
                datas.add("group", groupView(school, g));
                return datas;
            }
            case "joingroup": {
                JsonObject g = memberGroup(school, str(body, "groupId"), me);
                int added = 0;
                for (String id : userIds(school, arr(body, "users")))
                    if (!has(arr(g, "members"), id)) {
                        arr(g, "members").add(id);
                        added++;
                    }
                return alert(added > 0 ? 1 : 0, added > 0 ? "已添加" + added + "人" : "所选联系人已在群中");
            }
            case "exitgroup": {
                JsonObject g = memberGroup(school, str(body, "groupId"), me);
                Set<String> out = userIds(school, arr(body, "users"));
                boolean admin = me.equals(str(g, "createUserId"));
                if (out.isEmpty()) return alert(0, "请选择成员");
                if (!admin && !(out.size() == 1 && out.contains(me))) return alert(0, "只有群主可以移除成员");
                JsonArray left = new JsonArray();
                for (JsonElement m : arr(g, "members")) if (!out.contains(m.getAsString())) left.add(m);
                g.add("members", left);
                if (left.size() == 0) remove(arr(school, "groups"), g);
                return alert(1, "已退出" + out.size() + "人");
            }
            case "deletegroup": {
                JsonObject g = memberGroup(school, str(body, "groupId"), me);
                if (!me.equals(str(g, "createUserId"))) return alert(0, "只有群主可以解散群组");
                remove(arr(school, "groups"), g);
                return alert(1, "群组已解散");
            }
            case "upgroupinfo": {
                JsonObject in = obj(body, "group");
                JsonObject g = memberGroup(school, str(in, "groupId"), me);
                String groupName = str(in, "groupName").trim();
                if (groupName.isEmpty()) return alert(0, "群名称不能为空");
                g.addProperty("groupName", groupName);
                if (!str(in, "groupImg").isEmpty()) g.addProperty("groupImg", str(in, "groupImg"));
                return alert(1, "修改成功");
            }
            default:
                throw new Fail(404, name);
        }
    }

    private JsonObject login(JsonObject school, JsonObject body) {
        JsonObject u = user(school, str(body, "userId"));
        if (u == null || str(body, "pwd").isEmpty() || !str(u, "pwd").equals(str(body, "pwd")))
            throw new Fail(403, "用户名或密码错误");
        if (body.has("gtClientId")) u.add("gtClientId", body.get("gtClientId"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new String[]{str(school, "appGroupId"), str(u, "userId"), str(u, "role")});
        JsonObject info = userView(school, u);
        JsonArray childRoles = new JsonArray();
        if (arr(u, "childRoles").size() > 0) {
            for (String r : roles(u)) {
                JsonObject lr = new JsonObject();
                lr.addProperty("role", r);
                lr.addProperty("roleName", roleName(r));
                lr.addProperty("userId", str(u, "userId"));
                childRoles.add(lr);
            }
        }
        info.add("childRoles", childRoles);
        JsonObject datas = new JsonObject();
        // the IM stand-in (io.rong) reads the IM user from the token, up to a ";"
        datas.addProperty("imToken", str(u, "imId").isEmpty() ? "" : str(u, "imId") + ";" + token);
        datas.addProperty("c_s_t", token);
        datas.add("userInfo", info);
        return datas;
    }

    /** The session of a token: the guest's, or a login of this school; else 202. */
    private String[] session(JsonObject school, String token) {
        if (GUEST.equals(token)) return new String[]{str(school, "appGroupId"), GUEST, GUEST_ROLE};
        String[] s = token == null ? null : sessions.get(token);
        if (s == null || !s[0].equals(str(school, "appGroupId"))) throw new Fail(202, "登录已失效，请重新登录");
        return s;
    }

    /** The role a request acts in: the one it names, if the user holds it (it becomes the session's), else the session's. */
    private String role(JsonObject school, String token, String role) {
        String[] s = session(school, token);
        if (role == null || role.isEmpty() || role.equals(s[2])) return s[2];
        List<String> held = s[1].equals(GUEST) ? Arrays.asList(GUEST_ROLE) : roles(user(school, s[1]));
        if (!held.contains(role)) throw new Fail(403, "没有该角色的权限");
        if (!s[1].equals(GUEST)) s[2] = role;
        return role;
    }

    private JsonObject contacts(JsonObject school, String gid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(school, "departments")) {
            JsonObject d = e.getAsJsonObject();
            if (!gid.equals(str(d, "parent"))) continue;
            JsonObject g = new JsonObject();
            for (String k : new String[]{"gid", "name", "describe", "img"}) g.addProperty(k, str(d, k));
            g.addProperty("count", people(school, d, new HashSet<>()).size());
            JsonObject c = new JsonObject();
            c.add("group", g);
            c.addProperty("fontIcon", "&#x2302;");
            c.addProperty("type", 2);
            list.add(c);
        }
        JsonObject dept = find(arr(school, "departments"), "gid", gid);
        if (dept != null)
            for (JsonElement m : arr(dept, "users")) {
                JsonObject u = user(school, m.getAsString());
                if (u == null) continue;
                JsonObject c = new JsonObject();
                c.add("user", userView(school, u));
                c.addProperty("fontIcon", "&#x263A;");
                c.addProperty("type", 1);
                list.add(c);
            }
        JsonObject datas = new JsonObject();
        datas.add("contacts", list);
        return datas;
    }

    /** The people of a department and the departments under it. */
    private Set<String> people(JsonObject school, JsonObject dept, Set<String> acc) {
        for (JsonElement m : arr(dept, "users")) acc.add(m.getAsString());
        for (JsonElement e : arr(school, "departments"))
            if (str(dept, "gid").equals(str(e.getAsJsonObject(), "parent"))) people(school, e.getAsJsonObject(), acc);
        return acc;
    }

    /** Push messages of a user: a page of the read (read=1) or unread (read=2) ones, or, given msgId, mark it read. */
    private JsonObject messages(JsonObject school, String[] s, JsonObject body) {
        if (s[1].equals(GUEST)) throw new Fail(202, "请先登录");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : arr(school, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").isEmpty() || str(m, "userId").equals(s[1])) mine.add(m);
        }
        mine.sort((a, b) -> Long.compare(b.get("createTimes").getAsLong(), a.get("createTimes").getAsLong()));
        JsonArray list = new JsonArray();
        long totalPage = 1;
        if (body.has("msgId")) {
            JsonObject m = find(mine, "msgId", str(body, "msgId"));
            if (m == null) throw new Fail(400, "消息不存在");
            if (!has(arr(m, "readBy"), s[1])) arr(m, "readBy").add(s[1]);
            list.add(messageView(m, s[1]));
        } else {
            boolean read = body.has("read") && body.get("read").getAsInt() == 1;
            int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
            int pageNum = Math.max(1, body.has("pageNum") ? body.get("pageNum").getAsInt() : 20);
            List<JsonObject> sel = new ArrayList<>();
            for (JsonObject m : mine) if (has(arr(m, "readBy"), s[1]) == read) sel.add(m);
            totalPage = (sel.size() + pageNum - 1) / pageNum;
            for (int i = (page - 1) * pageNum; i < Math.min(sel.size(), page * pageNum); i++)
                list.add(messageView(sel.get(i), s[1]));
        }
        JsonObject datas = new JsonObject();
        datas.add("messages", list);
        datas.addProperty("totalPage", totalPage);
        return datas;
    }

    private static JsonObject messageView(JsonObject m, String userId) {
        JsonObject v = m.deepCopy();
        v.remove("readBy");
        v.remove("userId");
        v.addProperty("read", has(arr(m, "readBy"), userId) ? 1 : 0);
        return v;
    }

    private static JsonObject alert(int state, String textMsg) {
        JsonObject a = new JsonObject();
        a.addProperty("state", state);
        a.addProperty("textMsg", textMsg);
        return a;
    }

    // ---------------------------------------------------------------- views of the data

    private JsonObject userView(JsonObject school, JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"userId", "imId", "name", "role", "photoImg", "age", "describe", "email", "backColor"})
            if (u.has(k)) v.add(k, u.get(k));
        v.addProperty("roleName", roleName(str(u, "role")));
        v.addProperty("appGroupId", str(school, "appGroupId"));
        v.addProperty("uri", u.has("uri") ? str(u, "uri") : "${school}/user/" + str(u, "userId"));
        return v;
    }

    private JsonObject groupView(JsonObject school, JsonObject g) {
        JsonObject v = g.deepCopy();
        v.remove("members");
        v.addProperty("createImId", str(user(school, str(g, "createUserId")), "imId"));
        v.addProperty("appGroupId", str(school, "appGroupId"));
        return v;
    }

    private static JsonObject pluginView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.remove("roles");
        v.remove("files");
        String id = str(p, "pluginId");
        v.addProperty("onlineUrl", "${school}/plugin/" + id + "/index.html");
        v.addProperty("downloadUrl", "${school}/plugin/" + id + ".zip");
        if (!v.has("uri")) v.addProperty("uri", "${school}/plugin/" + id + "/index.html");
        return v;
    }

    /** A plugin file: a text of its "files" (a value "file:a|b" copies the first of those files that exists); index.html defaults to a page of its name. */
    private static byte[] pluginFile(JsonObject p, String file, String server, String school) throws IOException {
        JsonObject files = obj(p, "files");
        if (files.has(file)) {
            String v = str(files, file);
            if (!v.startsWith("file:")) return fill(v, server, school).getBytes(StandardCharsets.UTF_8);
            for (String f : v.substring(5).split("\\|"))
                if (Files.isRegularFile(Paths.get(f))) return Files.readAllBytes(Paths.get(f));
            throw new IOException("none of " + v + " exists");
        }
        return file.equals("index.html") ? page(str(p, "name"), str(p, "details"), "版本 " + str(p, "version")) : null;
    }

    private static byte[] pluginZip(JsonObject p, String server, String school) throws IOException {
        if (p == null) throw new Fail(404, "no such plugin");
        Set<String> names = new LinkedHashSet<>(obj(p, "files").keySet());
        names.add("index.html");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String n : names) entries.put(str(p, "pluginId") + "/" + n, pluginFile(p, n, server, school));
        return zip(entries);
    }

    private byte[] apk() throws IOException {
        JsonObject v = obj(data, "appVersion");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
        entries.put("assets/version.txt", (str(v, "currVersion") + "\n" + str(v, "updateInfo") + "\n").getBytes(StandardCharsets.UTF_8));
        return zip(entries);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zos.putNextEntry(new ZipEntry(e.getKey()));
                zos.write(e.getValue());
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private static byte[] png(String hex) throws IOException {
        int rgb;
        try {
            rgb = Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            throw new Fail(404, hex);
        }
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static byte[] page(String title, String... lines) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        for (String l : lines) if (!l.isEmpty()) sb.append("<p>").append(esc(l)).append("</p>");
        return sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- lookups

    private JsonObject school(String appGroupId) {
        return find(arr(data, "schools"), "appGroupId", appGroupId);
    }

    private static JsonObject user(JsonObject school, String userId) {
        return find(arr(school, "users"), "userId", userId);
    }

    private static JsonObject group(JsonObject school, String groupId) {
        return find(arr(school, "groups"), "groupId", groupId);
    }

    private static JsonObject memberGroup(JsonObject school, String groupId, String me) {
        JsonObject g = group(school, groupId);
        if (g == null) throw new Fail(400, "群组不存在");
        if (!has(arr(g, "members"), me)) throw new Fail(403, "您不是该群成员");
        return g;
    }

    private JsonObject plugin(String pluginId) {
        return find(arr(data, "plugins"), "pluginId", pluginId);
    }

    private JsonObject roleDef(String role) {
        JsonObject r = find(arr(data, "roles"), "role", role);
        if (r == null) throw new Fail(403, "角色不存在");
        return r;
    }

    private String roleName(String role) {
        JsonObject r = find(arr(data, "roles"), "role", role);
        return r == null ? "" : str(r, "roleName");
    }

    /** A user's role followed by the child roles. */
    private static List<String> roles(JsonObject u) {
        List<String> r = new ArrayList<>();
        r.add(str(u, "role"));
        for (JsonElement e : arr(u, "childRoles")) r.add(e.getAsString());
        return r;
    }

    /** The known users of a list of {userId} or {imId}. */
    private static Set<String> userIds(JsonObject school, JsonArray users) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : users) {
            JsonObject in = e.getAsJsonObject();
            JsonObject u = user(school, str(in, "userId"));
            if (u == null && !str(in, "imId").isEmpty()) u = find(arr(school, "users"), "imId", str(in, "imId"));
            if (u != null) ids.add(str(u, "userId"));
        }
        return ids;
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list)
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static void remove(JsonArray list, JsonObject o) {
        for (int i = 0; i < list.size(); i++) if (list.get(i) == o) list.remove(i--);
    }

    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The list under a key; a missing one is added empty, so that calls can fill it. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (o != null && e == null) o.add(key, a);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
