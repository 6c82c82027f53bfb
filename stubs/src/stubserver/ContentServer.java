/*
 * Stands in for the app's content server, which cannot be reached from here: the ringtone catalogue
 * API (slot categories and banners, category pages, ringtone packs, keyword search, push poll,
 * play-count ping), the operator colour-ringtone (CRBT) API, the audio and image files, the update
 * check and package, the feedback exchange, and the statistics log host (/app/i/log.php). It runs
 * on the JDK's com.sun.net.httpserver on the loopback interface and computes every answer from the
 * catalogue in stubs/data and from the request. Listeners started while another one runs share its
 * catalogue and state (e.g. a second port for the statistics log host).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    public static final int DEFAULT_PORT = 18080;
    private static final List<ContentServer> running = new ArrayList<ContentServer>();

    private final State state;
    private final HttpServer server;
    private final ExecutorService pool;

    private ContentServer(State state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", state);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a listener on port; while another one runs, the new one shares its catalogue and state. */
    public static synchronized ContentServer start(int port) {
        try {
            ContentServer s = new ContentServer(running.isEmpty() ? new State() : running.get(0).state, port);
            running.add(s);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        synchronized (ContentServer.class) {
            running.remove(this);
        }
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Content server on http://localhost:" + port + "/ (catalogue " + State.DATA + ")");
        Thread.currentThread().join();
    }

    /** Adds a developer reply to the feedback conversation of uid. */
    public void addDevReply(String uid, String content) {
        synchronized (state) {
            state.addDevReply(uid, content);
        }
    }

    /** Bodies posted to the statistics log, in arrival order. */
    public List<String> getLogs() {
        synchronized (state) {
            return new ArrayList<String>(state.logs);
        }
    }

    /** Play-count pings received for ringId. */
    public int getPlayCount(String ringId) {
        synchronized (state) {
            Integer n = state.pings.get(ringId);
            return n == null ? 0 : n;
        }
    }

    /** Contents of the feedback replies received from uid. */
    public List<String> getUserReplies(String uid) {
        synchronized (state) {
            List<String> out = new ArrayList<String>();
            for (Map<String, Object> r : state.list(state.userReplies, uid)) out.add(String.valueOf(r.get("content")));
            return out;
        }
    }

    private static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final class State implements HttpHandler {
        static final File DATA = new File("stubs/data");
        static final String OK = "000000";
        static final Charset GBK = Charset.forName("GBK"), UTF8 = StandardCharsets.UTF_8;

        final List<Map<String, String>> categories = tsv("categories.tsv"), ringtones = tsv("ringtones.tsv"),
                packs = tsv("packs.tsv"), banners = tsv("banners.tsv"), push = tsv("push.tsv"), tones = tsv("tones.tsv");
        final Properties update = new Properties();
        final Map<String, Integer> pings = new HashMap<String, Integer>();
        final Map<String, List<String>> ordered = new HashMap<String, List<String>>();
        final Map<String, String> defaults = new HashMap<String, String>();
        final Map<String, List<Map<String, Object>>> userReplies = new HashMap<String, List<Map<String, Object>>>(),
                devReplies = new HashMap<String, List<Map<String, Object>>>();
        final List<String> logs = new ArrayList<String>();
        private int devReplyCount;

        State() {
            try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(DATA, "update.properties").toPath()), UTF8)) {
                update.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void handle(HttpExchange ex) throws IOException {
            Answer a;
            try {
                byte[] in = read(ex);
                synchronized (this) {
                    a = answer(ex, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), in);
                }
            } catch (RuntimeException e) {
                a = new Answer(400, "text/plain", String.valueOf(e).getBytes(UTF8));
            }
            if (a.type != null) ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(a.body);
            }
        }

        private Answer answer(HttpExchange ex, String path, Map<String, String> q, byte[] in) throws IOException {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort()) + "/";
            switch (path) {
                case "/ring/ctgsearch": return json(slots(q.get("slot"), base), GBK);
                case "/ring/ctgdetails": return json(category(q, base), GBK);
                case "/ring/search": return json(search(q, base, path.substring(1)), GBK);
                case "/ring/play": return json(ping(q.get("ringId")), UTF8);
                case "/ring/pullmsg": return json(pullmsg(q.get("msgversion"), base), GBK);
                case "/crbt/category": return json(slots(q.get("slot"), base), UTF8);
                case "/crbt/default": return json(crbtDefault(user(ex)), UTF8);
                case "/crbt/list": return json(crbtList(user(ex), base), UTF8);
                case "/crbt/setdefault": return json(crbtChange(user(ex), q.get("crbtId"), false), UTF8);
                case "/crbt/delete": return json(crbtChange(user(ex), q.get("crbtId"), true), UTF8);
                case "/update": return json(checkUpdate(q.get("version_code"), base), UTF8);
                case "/update/app.apk": return bytes(ex, "application/vnd.android.package-archive", apk());
                case "/feedback/sync": return json(sync(new String(in, UTF8)), UTF8);
                case "/feedback/devreply":
                    addDevReply(q.get("uid"), q.get("content"));
                    return json(Json.obj("resCode", OK, "resMsg", "ok"), UTF8);
                case "/app/i/log.php":
                    logs.add(in.length > 0 || q.isEmpty() ? new String(in, UTF8) : ex.getRequestURI().getRawQuery());
                    return json(Json.obj("resCode", OK, "resMsg", "ok"), UTF8);
                default:
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    String dir = path.startsWith("/img/") ? "img" : path.contains("/audio/") ? "audio" : null;
                    File f = new File(DATA, dir + "/" + name);
                    if (dir == null || name.isEmpty() || name.startsWith(".") || !f.isFile())
                        return new Answer(404, "text/plain", ("not found: " + path).getBytes(UTF8));
                    return bytes(ex, name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "image/jpeg",
                            Files.readAllBytes(f.toPath()));
            }
        }

        // E1 banners of one slot and E7 slot categories: one categoryInfo entry per requested slot.
        private Map<String, Object> slots(String slotParam, String base) {
            List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (String slot : (slotParam == null ? "" : slotParam).trim().split("\\s+"))
                for (Map<String, String> c : categories)
                    if (!slot.isEmpty() && !"0".equals(slot) && c.get("slotId").equals(slot)) rows.add(c);
            rows.sort(Comparator.comparingInt(c -> num(c, "slotId")));
            for (Map<String, String> c : rows) {
                List<Map<String, Object>> bg = new ArrayList<Map<String, Object>>();
                for (Map<String, String> b : bannersOf(c.get("slotId")))
                    bg.add(Json.obj("picUrl", base + "img/" + b.get("pic"), "bannerId", num(b, "bannerId"),
                            "position", num(b, "position"), "behavid", num(b, "behavid"), "behurl", base + "img/" + b.get("behpic"),
                            "gotoId", num(b, "gotoId"), "behName", b.get("behName")));
                info.add(Json.obj("slotId", num(c, "slotId"), "ctId", num(c, "ctId"), "ctName", c.get("ctName"),
                        "picUrl", base + "img/" + c.get("pic"), "ctgType", num(c, "ctgType"), "bgInfo", bg));
            }
            return Json.obj("resCode", OK, "resMsg", "ok", "resCounter", info.size(), "response", Json.obj("categoryInfo", info));
        }

        private List<Map<String, String>> bannersOf(String slot) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> b : banners) if (b.get("slotId").equals(slot)) out.add(b);
            out.sort(Comparator.comparingInt(b -> num(b, "position")));
            return out;
        }

        // E2 ringtones of a category, or E3 packs when the category's ctgType is 2.
        private Map<String, Object> category(Map<String, String> q, String base) {
            String ctid = q.get("ctid");
            Map<String, String> c = null;
            for (Map<String, String> row : categories) if (row.get("ctId").equals(ctid)) c = row;
            if (c == null)
                return Json.obj("resCode", "100001", "resMsg", "分类不存在", "resCounter", 0, "response", Json.obj("musicInfo", null));
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            if (num(c, "ctgType") == 2) {
                for (Map<String, String> p : packs) if (has(p, "ctIds", ctid)) items.add(pack(p, base));
            } else {
                for (Map<String, String> r : ringtones) if (has(r, "ctIds", ctid)) items.add(ring(r, base));
            }
            List<Map<String, Object>> page = page(items, q);
            return Json.obj("resCode", OK, "resMsg", "ok", "resCounter", page.size(),
                    "response", Json.obj(num(c, "ctgType") == 2 ? "suiteInfo" : "musicInfo", page));
        }

        // E4 keyword search over ringtone names and singers; nextPage is the URL of the next page or null.
        private Map<String, Object> search(Map<String, String> q, String base, String path) throws IOException {
            String word = q.containsKey("q") ? q.get("q").toLowerCase() : "";
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Map<String, String> r : ringtones)
                if (r.get("ringName").toLowerCase().contains(word) || r.get("singerName").toLowerCase().contains(word))
                    items.add(ring(r, base));
            List<Map<String, Object>> page = page(items, q);
            int p = toInt(q.get("p"), 1), pn = toInt(q.get("pn"), 10);
            String next = (long) p * pn < items.size() ? base + path + "?q=" + URLEncoder.encode(q.containsKey("q") ? q.get("q") : "", "UTF-8")
                    + "&t=" + (q.containsKey("t") ? q.get("t") : "0") + "&p=" + (p + 1) + "&pn=" + pn : null;
            return Json.obj("resCode", OK, "resMsg", "ok", "resCounter", page.size(), "nextPage", next,
                    "response", Json.obj("musicInfo", page));
        }

        private Map<String, Object> ring(Map<String, String> r, String base) {
            String audio = r.get("audio");
            return Json.obj("ringId", r.get("ringId"), "singerName", r.get("singerName"), "ringName", r.get("ringName"),
                    "ext", audio.substring(audio.lastIndexOf('.') + 1), "duration", num(r, "duration"),
                    "hotOrNew", num(r, "hotOrNew"), "url", base + audio, "playtimes", num(r, "playtimes") + count(r.get("ringId")),
                    "type", num(r, "type"), "price", r.get("price"), "crbtValidity", r.get("crbtValidity"));
        }

        private Map<String, Object> pack(Map<String, String> p, String base) {
            Map<String, Object> o = Json.obj("suiteId", num(p, "suiteId"), "suiteName", p.get("suiteName"),
                    "remarks", p.get("remarks"), "playtimes", num(p, "playtimes"), "hotOrNew", num(p, "hotOrNew"));
            for (String slot : new String[] {"phonering", "smsring", "alarmring"})
                for (Map<String, String> r : ringtones) if (r.get("ringId").equals(p.get(slot))) o.put(slot, ring(r, base));
            return o;
        }

        // E5 audition ping: counts plays per ringtone; listings add the count to playtimes.
        private Map<String, Object> ping(String ringId) {
            for (Map<String, String> r : ringtones) {
                if (r.get("ringId").equals(ringId)) {
                    pings.put(ringId, count(ringId) + 1);
                    return Json.obj("resCode", OK, "resMsg", "ok", "playtimes", num(r, "playtimes") + count(ringId));
                }
            }
            return Json.obj("resCode", "100002", "resMsg", "铃声不存在");
        }

        private int count(String ringId) {
            Integer n = pings.get(ringId);
            return n == null ? 0 : n;
        }

        // E6 push poll: messages newer than the version the app sends, and the newest version.
        private Map<String, Object> pullmsg(String version, String base) {
            long known = 0;
            try {
                known = Long.parseLong(version);
            } catch (NumberFormatException | NullPointerException e) {
                // first poll sends "cookie": everything is new
            }
            long newest = known;
            List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
            for (Map<String, String> m : push) {
                newest = Math.max(newest, num(m, "version"));
                if (num(m, "version") > known)
                    msgs.add(Json.obj("msgid", num(m, "msgid"), "msgtype", num(m, "msgtype"), "display", m.get("display"),
                            "title", m.get("title"), "content", m.get("content"), "topictitle", m.get("topictitle"),
                            "topicphotourl", base + "img/" + m.get("pic")));
            }
            Map<String, Object> info = Json.obj("recordcount", msgs.size(), "msgversion", String.valueOf(newest),
                    "ringpage", Integer.toHexString(categories.toString().hashCode()));
            for (int s = 1; s <= 3; s++) {
                List<Object> slot = new ArrayList<Object>(bannersOf(String.valueOf(s)));
                for (Map<String, String> c : categories) if (c.get("slotId").equals(String.valueOf(s))) slot.add(c);
                info.put("slot" + s, Integer.toHexString(slot.toString().hashCode()));
            }
            info.put("pullmsg", msgs);
            return Json.obj("response", Json.obj("pullmsgInfo", info));
        }

        // CRBT: the phone user is told by the common-parameter headers.
        private String user(HttpExchange ex) {
            for (String h : new String[] {"privphoneno", "privimsi", "imsimd5"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null && !v.trim().isEmpty() && !v.equals("null")) return v.trim();
            }
            return "guest";
        }

        /** Tones the user has ordered; a new user starts with every catalogue tone, the first as default. */
        private List<String> orderedOf(String user) {
            List<String> list = ordered.get(user);
            if (list == null) {
                list = new ArrayList<String>();
                for (Map<String, String> t : tones) list.add(t.get("toneID"));
                ordered.put(user, list);
                if (!list.isEmpty()) defaults.put(user, list.get(0));
            }
            return list;
        }

        private Map<String, Object> tone(String id, boolean withPrice, String base) {
            for (Map<String, String> t : tones) {
                if (!t.get("toneID").equals(id)) continue;
                Map<String, Object> o = Json.obj("singerName", t.get("singerName"), "singerNameLetter", t.get("singerNameLetter"),
                        "toneID", id, "toneName", t.get("toneName"), "toneNameLetter", t.get("toneNameLetter"),
                        "toneType", t.get("toneType"), "toneValidDay", t.get("toneValidDay"));
                if (withPrice) {
                    o.put("price", t.get("price"));
                    o.put("tonePreListenAddress", base + t.get("audio"));
                }
                return o;
            }
            return null;
        }

        private Map<String, Object> crbtDefault(String user) {
            orderedOf(user);
            String id = defaults.get(user);
            List<Object> list = id == null ? Collections.emptyList() : Collections.singletonList(tone(id, false, null));
            return Json.obj("response", Json.obj("resCode", OK, "resMsg", "ok", "ToneInfo", list));
        }

        private Map<String, Object> crbtList(String user, String base) {
            List<Object> list = new ArrayList<Object>();
            for (String id : orderedOf(user)) list.add(tone(id, true, base));
            return Json.obj("response", Json.obj("resCode", OK, "resMsg", "ok", "ToneInfo", list));
        }

        private Map<String, Object> crbtChange(String user, String id, boolean delete) {
            List<String> list = orderedOf(user);
            if (id == null || !list.contains(id))
                return Json.obj("response", Json.obj("resCode", "300002", "resMsg", "彩铃不存在或未订购"));
            if (!delete) {
                defaults.put(user, id);
            } else {
                list.remove(id);
                if (id.equals(defaults.get(user))) defaults.remove(user);
            }
            return Json.obj("response", Json.obj("resCode", OK, "resMsg", "ok"));
        }

        private Map<String, Object> checkUpdate(String versionCode, String base) {
            int newest = Integer.parseInt(update.getProperty("version_code"));
            return Json.obj("update", toInt(versionCode, 0) < newest ? "Yes" : "No",
                    "version", update.getProperty("version"), "version_code", newest,
                    "update_log", update.getProperty("update_log"), "path", base + "update/app.apk");
        }

        /**
         * The package is a zip that holds only version.txt, with the version and version code from
         * update.properties. It has no manifest and no code, so, unlike a real update package, the
         * downloaded file cannot be installed.
         */
        private byte[] apk() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("version=" + update.getProperty("version") + "\nversion_code=" + update.getProperty("version_code") + "\n")
                        .getBytes(UTF8));
            }
            return b.toByteArray();
        }

        // Feedback: store the user's replies, answer the developer replies newer than "since".
        @SuppressWarnings("unchecked")
        private Map<String, Object> sync(String body) {
            Map<String, Object> req = (Map<String, Object>) Json.parse(body);
            String uid = String.valueOf(req.get("uid"));
            long since = req.get("since") instanceof Number ? ((Number) req.get("since")).longValue() : 0;
            List<Map<String, Object>> mine = list(userReplies, uid);
            Object sent = req.get("replies");
            for (Object o : sent instanceof List ? (List<Object>) sent : Collections.emptyList()) {
                Map<String, Object> r = (Map<String, Object>) o;
                boolean known = false;
                for (Map<String, Object> m : mine) known |= Objects.equals(m.get("reply_id"), r.get("reply_id"));
                if (!known) mine.add(Json.obj("reply_id", r.get("reply_id"), "content", r.get("content"), "datetime", r.get("datetime")));
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> d : list(devReplies, uid)) if ((Long) d.get("datetime") > since) out.add(d);
            return Json.obj("replies", out);
        }

        void addDevReply(String uid, String content) {
            List<Map<String, Object>> list = list(devReplies, uid);
            long time = System.currentTimeMillis();
            if (!list.isEmpty()) time = Math.max(time, (Long) list.get(list.size() - 1).get("datetime") + 1);
            list.add(Json.obj("reply_id", "dev-" + (++devReplyCount), "content", content, "datetime", time));
        }

        List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> map, String uid) {
            List<Map<String, Object>> l = map.get(uid);
            if (l == null) map.put(uid, l = new ArrayList<Map<String, Object>>());
            return l;
        }

        // Files and the package: whole, or the first byte range asked for (206 with Content-Range).
        private static Answer bytes(HttpExchange ex, String type, byte[] all) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range == null || !range.startsWith("bytes=")) return new Answer(200, type, all);
            // Only the first range of a multi-range request is served. For example,
            // "bytes=0-99,200-" gets a 206 with bytes 0 to 99 alone, not the multipart/byteranges
            // answer HTTP allows for several ranges.
            String[] se = range.substring(6).split(",")[0].split("-", -1);
            int n = all.length, start, end = n - 1;
            if (se[0].trim().isEmpty()) {
                start = Math.max(0, n - Integer.parseInt(se[1].trim()));
            } else {
                start = Integer.parseInt(se[0].trim());
                if (!se[1].trim().isEmpty()) end = Math.min(n - 1, Integer.parseInt(se[1].trim()));
            }
            if (start >= n || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
                return new Answer(416, type, new byte[0]);
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + n);
            return new Answer(206, type, Arrays.copyOfRange(all, start, end + 1));
        }

        private static Answer json(Object o, Charset cs) {
            return new Answer(200, "application/json; charset=" + cs.name(), Json.write(o).getBytes(cs));
        }

        private static byte[] read(HttpExchange ex) throws IOException {
            String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
            InputStream in = ex.getRequestBody();
            if (enc != null && enc.toLowerCase().contains("gzip")) in = new GZIPInputStream(in);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }

        private static Map<String, String> query(String raw) throws IOException {
            Map<String, String> q = new LinkedHashMap<String, String>();
            if (raw == null) return q;
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            return q;
        }

        private static <T> List<T> page(List<T> all, Map<String, String> q) {
            int p = Math.max(1, toInt(q.get("p"), 1)), pn = Math.max(1, toInt(q.get("pn"), 10));
            int from = (int) Math.min(all.size(), (long) (p - 1) * pn);
            return all.subList(from, Math.min(all.size(), from + pn));
        }

        private static int toInt(String s, int dflt) {
            try {
                return Integer.parseInt(s.trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        private static int num(Map<String, String> row, String key) {
            return Integer.parseInt(row.get(key));
        }

        private static boolean has(Map<String, String> row, String key, String id) {
            return Arrays.asList(row.get(key).split(",")).contains(id);
        }

        private static List<Map<String, String>> tsv(String name) {
            try {
                List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8);
                String[] head = lines.get(0).split("\t");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (String line : lines.subList(1, lines.size())) {
                    if (line.trim().isEmpty()) continue;
                    String[] cells = line.split("\t", -1);
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
                    rows.add(row);
                }
                return rows;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
