// Stand-in for the app's API server (POST .../api_w1/api.php with an "action" field). Keeps members, invites,
// timeline posts, notices and uploads in memory and answers every action from that state; serves uploads and
// solid-colour placeholder images over GET. Reference data (sport types, discover menu, ads, specials, tags)
// comes from stubs/server/data.txt. SMS codes go to stdout (the stand-in of the SMS gateway).
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * handle passes each POST to api.php through parse and then answer, which runs act under the
 * server's lock. answer turns a thrown Fail into returncode 1 with the Fail's word, turns any
 * other runtime error into a generic returncode 1, and writes the reply with json. act finds the
 * caller from member_id and session_key and takes a position from the request, else the member,
 * else the device. It then dispatches on the action over the shared record lists, and notice
 * records what other members are told. Records are Rec maps whose fields are compared as strings,
 * ids come from one counter, and status and joinStatus derive an invite's state from its stored
 * status and invitetime.
 */
public class ApiServer {

    static final int PAGE = 10;
    static final String DATA = "stubs/server/data.txt";
    static final String[] PROFILE = {"nickname", "sex", "birthday", "height", "weight", "stype_list", "area_name",
            "favor_man", "favor_team", "sign"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter INVITE_TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m[:s]");

    /** A stored or answered object; keys keep their order. */
    static class Rec extends LinkedHashMap<String, Object> {
        Rec with(String k, Object v) {
            put(k, v);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        int i(String k) {
            return num(s(k), 0);
        }

        Rec withAll(Map<String, Object> m) {
            putAll(m);
            return this;
        }
    }

    /** A refused request: answered with returncode 1 and this returnword. */
    static class Fail extends RuntimeException {
        Fail(String word) {
            super(word);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final String dataTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    private final Random random = new Random();
    private int next = 1000;
    private final Map<String, List<Rec>> data = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), sms = new HashMap<>(), feedSeen = new HashMap<>();
    private final Map<String, double[]> devices = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Rec> members = new ArrayList<>(), invites = new ArrayList<>(), joins = new ArrayList<>(),
            ireplies = new ArrayList<>(), comments = new ArrayList<>(), moments = new ArrayList<>(),
            photos = new ArrayList<>(), mreplies = new ArrayList<>(), praises = new ArrayList<>(),
            tags = new ArrayList<>(), notices = new ArrayList<>(), visits = new ArrayList<>();
    private final List<String> failing = new ArrayList<>();

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the data file stubs/server/data.txt. */
    public static ApiServer start(int port) throws IOException {
        return start(port, DATA);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA);
        System.out.println("API server at " + server.url());
    }

    private ApiServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            Rec r = new Rec();
            for (int k = 1; k < f.length; k++) {
                int e = f[k].indexOf('=');
                r.put(f[k].substring(0, e).trim(), f[k].substring(e + 1).trim());
            }
            data.computeIfAbsent(f[0].trim(), x -> new ArrayList<>()).add(r);
        }
        tags.addAll(list("tag"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API address to give the app (system property td.api.address). */
    public String url() {
        return base + "/api_w1/api.php";
    }

    /** The last SMS code sent to this phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Makes the next request for this action fail with HTTP 500 and no JSON answer, as on a broken network. */
    public synchronized void failNext(String action) {
        failing.add(action);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = "application/json";
            byte[] out;
            int code = 200;
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/api.php")) {
                Map<String, String> p = parse(ex);
                synchronized (this) {
                    code = failing.remove(p.get("action")) ? 500 : 200;
                    out = (code == 200 ? answer(p) : "failed").getBytes(UTF_8);
                }
            } else if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                out = png(Integer.parseInt(path.substring(5, 11), 16));
                type = "image/png";
            } else if ((out = files.get(path)) != null) {
                type = "image/jpeg";
            } else {
                out = "not found".getBytes(UTF_8);
                code = 404;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** Form fields of a urlencoded or multipart body; a file part's value holds its bytes as ISO-8859-1 text. */
    private static Map<String, String> parse(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                boolean file = part.substring(0, h).contains("filename=");
                p.put(name.group(1), file ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else {
            for (String kv : new String(body, UTF_8).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
                }
            }
        }
        return p;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String answer(Map<String, String> p) {
        Rec out = new Rec().with("returncode", "0");
        try {
            act(p, out);
        } catch (Fail f) {
            out = new Rec().with("returncode", "1").with("returnword", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Rec().with("returncode", "1").with("returnword", "参数错误");
        }
        StringBuilder b = new StringBuilder();
        json(b, out);
        return b.toString();
    }

    /** When set, replies carry characters past ASCII as they are, in UTF-8, as JSON allows. */
    public static volatile boolean rawUtf8;

    /** JSON with every character outside printable ASCII written as \\uXXXX, unless rawUtf8 is set. */
    private static void json(StringBuilder b, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                json(b, e.getKey());
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                json(b, o);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e && !rawUtf8) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    // ---- actions

    private void act(Map<String, String> p, Rec out) {
        String a = p.getOrDefault("action", ""), phone = p.getOrDefault("phonenumber", "");
        Rec me = null;
        if (p.containsKey("member_id")) {
            me = byId(members, p.get("member_id"));
            if (me == null || !me.s("id").equals(sessions.get(p.get("session_key")))) {
                throw new Fail("登录已失效,请重新登录");
            }
        }
        String myId = me == null ? null : me.s("id");
        double[] pos = p.containsKey("lat") && p.containsKey("lng") ? place(p.get("lat"), p.get("lng"))
                : at(me) != null ? at(me) : devices.get(p.getOrDefault("device_id", ""));
        switch (a) {
            // members
            case "member_bind_phone_sms":
            case "member_reset_password_sms": {
                if (!phone.matches("\\d{11}")) {
                    throw new Fail("请输入正确的手机号");
                }
                boolean known = one(members, "phonenumber", phone) != null;
                if (a.startsWith("member_bind") == known) {
                    throw new Fail(known ? "该手机号已注册" : "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, code);
                System.out.println("[sms] " + phone + " " + code);
                break;
            }
            case "member_bind_phone": {
                if (one(members, "phonenumber", phone) != null) {
                    throw new Fail("该手机号已注册");
                }
                String password = p.getOrDefault("password", "");
                if (password.length() < 6) {
                    throw new Fail("密码至少需要6位");
                }
                useCode(phone, p);
                Rec m = new Rec().with("id", id()).with("phonenumber", phone).with("password", password)
                        .with("thumb", "").with("background", "");
                for (String k : PROFILE) {
                    m.put(k, "");
                }
                m.put("sex", "0");
                members.add(m);
                out.with("member_id", m.s("id")).with("session_key", session(m));
                break;
            }
            case "member_login": {
                Rec m = one(members, "phonenumber", phone);
                if (m == null || !m.s("password").equals(p.get("password"))) {
                    throw new Fail("手机号或密码错误");
                }
                out.with("session_key", session(m)).with("member", member(m, null).with("phonenumber", phone));
                break;
            }
            case "member_reset_password": {
                Rec m = one(members, "phonenumber", phone);
                if (m == null) {
                    throw new Fail("该手机号未注册");
                }
                String password = p.getOrDefault("newpassword", "");
                if (password.length() < 6) {
                    throw new Fail("密码至少需要6位");
                }
                useCode(phone, p);
                m.put("password", password);
                break;
            }
            case "member_reg_baseinfo": {
                String sex = p.getOrDefault("sex", "");
                login(me);
                if (!sex.equals("1") && !sex.equals("2")) {
                    throw new Fail("请选择性别");
                }
                me.with("nickname", need(p, "nickname", "请输入昵称")).with("sex", sex)
                        .with("birthday", p.getOrDefault("birthday", "")).with("stype_list", p.getOrDefault("stype_list", ""));
                if (!p.getOrDefault("thumb_src", "").isEmpty()) {
                    me.put("thumb", p.get("thumb_src"));
                }
                break;
            }
            case "member_profile_edit": {
                String k = p.getOrDefault("profile_key", ""), v = p.getOrDefault("profile_value", "");
                login(me);
                if (!Arrays.asList(PROFILE).contains(k)) {
                    throw new Fail("不支持的资料项");
                }
                if (k.equals("sex") && !v.equals("1") && !v.equals("2") || k.equals("nickname") && v.trim().isEmpty()) {
                    throw new Fail("资料无效");
                }
                me.put(k, v);
                break;
            }
            case "member_thumb_upload":
                login(me).put("thumb", save(p, "thumb_file"));
                out.put("thumb_src", me.s("thumb"));
                break;
            case "member_background_upload":
                login(me).put("background", save(p, "background_file"));
                break;
            case "my_profile":
                out.put("member", member(login(me), null).with("phonenumber", me.s("phonenumber")));
                break;
            case "member_profile": {
                Rec the = get(members, p.get("the_member_id"), "该用户不存在");
                String theId = the.s("id");
                if (me != null && me != the) {
                    visits.removeIf(v -> v.s("visitor").equals(myId) && v.s("visited").equals(theId));
                    visits.add(new Rec().with("visitor", myId).with("visited", theId));
                }
                List<Rec> posts = all(moments, "member_id", theId);
                Rec r = member(the, pos);
                if (!posts.isEmpty()) {
                    r.put("last_moment", moment(posts.get(posts.size() - 1), myId, pos));
                }
                out.put("member", r);
                break;
            }
            case "member_send_invite": {
                Rec the = get(members, p.get("the_member_id"), "该用户不存在");
                if (login(me) == the) {
                    throw new Fail("不能邀请自己");
                }
                notice(the.s("id"), 6, myId, me, "约你一起训练");
                break;
            }

            // invites
            case "stype_list":
                out.put("stype_list", list("stype").stream().map(this::ref).collect(Collectors.toList()));
                break;
            case "invite_list": {
                Map<String, String> f = new HashMap<>(p);
                if (p.containsKey("special_id")) {
                    Rec special = get(list("special"), p.get("special_id"), "专题不存在");
                    out.put("special_info", ref(special));
                    special.forEach((k, v) -> f.put(k, v.toString()));
                }
                List<Rec> l = rev(invites).stream().filter(v -> {
                    for (String k : new String[]{"stype", "request_type", "invite_type", "pay_type"}) {
                        if (f.containsKey(k) && !f.get(k).equals(v.s(k))) {
                            return false;
                        }
                    }
                    return !f.containsKey("sex") || f.get("sex").equals(byId(members, v.s("member_id")).s("sex"));
                }).collect(Collectors.toList());
                String order = p.getOrDefault("order_type", "");
                if (order.equals("lbs")) {
                    l.sort(Comparator.comparingDouble(v -> km(pos, where(v))));
                } else if (order.equals("date")) {
                    l.sort(Comparator.comparing((Rec v) -> v.s("invitetime")).reversed());
                }
                List<Rec> items = l.stream().map(v -> invite(v, myId, pos)).collect(Collectors.toList());
                if ("1".equals(p.get("list_type"))) {
                    items = items.subList(0, Math.min(20, items.size()));
                    out.with("invite_list", items.isEmpty() ? null : items).with("count", items.size())
                            .with("last_ad_update_time", dataTime);
                } else {
                    page(out, "invite_list", items, p);
                }
                break;
            }
            case "invite_detail": {
                Rec v = get(invites, p.get("id"), "该约练不存在");
                v.put("view_num", v.i("view_num") + 1);
                List<Rec> replys = new ArrayList<>();
                for (Rec r : all(ireplies, "invite_id", v.s("id"))) {
                    replys.add(who(new Rec(), r.s("member_id")).with("invite_reply_id", r.s("id")).withAll(r));
                }
                out.with("invite", invite(v, myId, pos)).with("replys", replys)
                        .with("join_status", myId == null ? 0 : joinStatus(v, myId)).with("distance", dist(pos, where(v), "km", ""));
                break;
            }
            case "invite_create":
            case "invite_edit": {
                login(me);
                Rec v = a.equals("invite_create") ? new Rec().with("id", id()).with("member_id", myId).with("status", 1)
                        .with("view_num", 0).with("area_id", "0").with("coins", "0").with("reward_type", 1).with("reward_rmb", 0)
                        : mine(get(invites, p.get("invite_id"), "该约练不存在"), myId);
                if (v.i("status") != 1) {
                    throw new Fail("该约练已不能修改");
                }
                Rec n = new Rec().withAll(v);
                for (String k : new String[]{"title", "invitetime", "addr", "description"}) {
                    if (p.containsKey(k)) {
                        n.put(k, p.get(k).trim());
                    }
                }
                for (String k : new String[]{"request_type", "invite_type", "level_type", "stype", "pay_type"}) {
                    if (p.containsKey(k)) {
                        n.put(k, num(p.get(k), 0));
                    }
                }
                if (p.containsKey("lat") && p.containsKey("lng")) {
                    double[] at = place(p.get("lat"), p.get("lng"));
                    n.with("lat", at[0]).with("lng", at[1]);
                }
                if (p.containsKey("venue_id")) {
                    n.put("venue_id", p.get("venue_id"));
                    n.remove("venue_id", "");
                    n.remove("venue_id", "0");
                }
                if (n.s("title").isEmpty() || n.s("invitetime").isEmpty() || n.s("addr").isEmpty()) {
                    throw new Fail("请填写标题、时间和地点");
                }
                if (n.i("pay_type") < 1 || n.i("pay_type") > 4 || n.i("invite_type") < 1 || n.i("invite_type") > 2
                        || n.i("request_type") < 1 || n.i("request_type") > 3 || byId(list("stype"), n.s("stype")) == null) {
                    throw new Fail("约练类型无效");
                }
                if (n.i("invite_type") == 2) {
                    n.put("request_type", 3);
                }
                v.putAll(n);
                if (a.equals("invite_create")) {
                    invites.add(v);
                }
                out.put("invite_id", v.s("id"));
                break;
            }
            case "invite_join": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在");
                int want = v.i("request_type");
                if (login(me).s("id").equals(v.s("member_id"))) {
                    throw new Fail("不能报名自己的约练");
                } else if (join(v, myId) != null) {
                    throw new Fail("您已报名");
                } else if (status(v) != 1) {
                    throw new Fail(status(v) == 11 ? "该约练已过期" : "该约练已停止报名");
                } else if (want != 3 && want != me.i("sex")) {
                    throw new Fail("性别不符合要求");
                }
                joins.add(new Rec().with("id", id()).with("invite_id", v.s("id")).with("member_id", myId)
                        .with("join_time", now()).with("chosen", 0));
                notice(v.s("member_id"), 1, v.s("id"), me, "报名了你的约练 " + v.s("title"));
                break;
            }
            case "invite_join_cancel": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在"), j = join(v, login(me).s("id"));
                if (j == null) {
                    throw new Fail("您未报名");
                } else if (v.i("status") >= 3) {
                    throw new Fail("该约练已完成");
                }
                joins.remove(j);
                notice(v.s("member_id"), 4, v.s("id"), me, "退出了报名 " + v.s("title"));
                break;
            }
            case "invite_reply": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在");
                String content = need(p, "content", "请输入内容"), parent = p.getOrDefault("parent_id", "0");
                Rec to = byId(all(ireplies, "invite_id", v.s("id")), parent);
                ireplies.add(new Rec().with("id", id()).with("invite_id", v.s("id")).with("member_id", login(me).s("id"))
                        .with("content", content).with("parent_id", to == null ? "0" : parent).with("reply_time", now()));
                notice(v.s("member_id"), 5, v.s("id"), me, content);
                if (to != null && !to.s("member_id").equals(v.s("member_id"))) {
                    notice(to.s("member_id"), 5, v.s("id"), me, content);
                }
                break;
            }
            case "invite_join_list": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在");
                int st = num(p.get("status"), 0);
                login(me);
                List<Rec> rows = new ArrayList<>();
                for (Rec j : all(joins, "invite_id", v.s("id"))) {
                    String id = j.s("member_id");
                    boolean chosen = j.i("chosen") == 1;
                    if (st == 0 || (st == 2 ? chosen : st == 3 ? chosen && !id.equals(myId) && !rated(v, myId, id)
                            : joinStatus(v, id) == st)) {
                        rows.add(who(new Rec(), id).with("join_member_id", id).with("join_time", j.s("join_time"))
                                .with("join_status", joinStatus(v, id)).with("phonenumber", byId(members, id).s("phonenumber")));
                    }
                }
                out.with("join_member_list", rows).with("invite", invite(v, myId, pos));
                break;
            }
            case "invite_join_confirm": {
                Rec v = mine(get(invites, p.get("invite_id"), "该约练不存在"), login(me).s("id"));
                Rec j = join(v, p.getOrDefault("join_memberid", ""));
                if (j == null || j.i("chosen") == 1) {
                    throw new Fail("该成员未报名或已被选择");
                } else if (status(v) != 1 && status(v) != 2) {
                    throw new Fail(status(v) == 11 ? "该约练已过期" : "该约练已完成");
                } else if (v.i("invite_type") == 1 && one(all(joins, "invite_id", v.s("id")), "chosen", 1) != null) {
                    throw new Fail("该约练只能选择一位");
                }
                j.put("chosen", 1);
                v.put("status", 2);
                notice(j.s("member_id"), 2, v.s("id"), me, "通过了你的报名 " + v.s("title"));
                break;
            }
            case "invite_complete": {
                Rec v = mine(get(invites, p.get("invite_id"), "该约练不存在"), login(me).s("id"));
                if (v.i("status") > 2) {
                    throw new Fail("该约练已完成");
                }
                v.put("status", 3);
                allRated(v);
                break;
            }
            case "invite_comment": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在");
                String to = p.getOrDefault("receive_memberid", ""), org = v.s("member_id");
                int star = num(p.get("star"), 0);
                login(me);
                if (v.i("status") < 3) {
                    throw new Fail("约练完成后才能评价");
                } else if (!(myId.equals(org) && chosen(v, to) || chosen(v, myId) && to.equals(org)) || star < 1 || star > 5) {
                    throw new Fail("不能评价此人");
                } else if (rated(v, myId, to)) {
                    throw new Fail("您已评价过");
                }
                comments.add(new Rec().with("id", id()).with("invite_id", v.s("id")).with("post_memberid", myId)
                        .with("receive_memberid", to).with("star", String.valueOf(star))
                        .with("content", p.getOrDefault("content", "")).with("comment_time", now()));
                notice(to, 3, v.s("id"), me, "评价了你 " + v.s("title"));
                allRated(v);
                break;
            }
            case "invite_comment_list": {
                Rec v = get(invites, p.get("invite_id"), "该约练不存在");
                List<Rec> mine = all(comments, "invite_id", v.s("id"));
                login(me);
                out.put("post_comment_list", all(mine, "post_memberid", myId).stream()
                        .map(c -> who(new Rec().withAll(c), c.s("receive_memberid"))).collect(Collectors.toList()));
                out.put("receive_comment_list", all(mine, "receive_memberid", myId).stream()
                        .map(c -> who(new Rec().withAll(c), c.s("post_memberid"))).collect(Collectors.toList()));
                break;
            }
            case "invite_delete": {
                Rec v = mine(get(invites, p.get("invite_id"), "该约练不存在"), login(me).s("id"));
                invites.remove(v);
                for (List<Rec> l : Arrays.asList(joins, ireplies, comments)) {
                    l.removeIf(r -> r.s("invite_id").equals(v.s("id")));
                }
                break;
            }
            case "my_invite_list":
            case "my_join_invite_list": {
                String the = p.containsKey("the_member_id") ? p.get("the_member_id") : login(me).s("id");
                String key = a.equals("my_invite_list") ? "status" : "join_status";
                int st = num(p.get(key), 0);
                List<Rec> l = a.equals("my_invite_list") ? rev(all(invites, "member_id", the))
                        : rev(all(joins, "member_id", the)).stream().map(j -> byId(invites, j.s("invite_id"))).collect(Collectors.toList());
                List<Rec> items = new ArrayList<>();
                for (Rec v : l) {
                    Rec r = invite(v, a.equals("my_invite_list") ? myId : the, pos);
                    if (st == 0 || r.i(key) == st) {
                        items.add(r);
                    }
                }
                page(out, "invite_list", items, p);
                break;
            }

            // timeline
            case "member_list": {
                int sex = num(p.get("sex"), 0);
                List<Rec> l;
                if (sex == 3 || "last_visit".equals(p.get("order"))) {
                    l = rev(all(visits, "visited", login(me).s("id"))).stream().map(v -> byId(members, v.s("visitor")))
                            .collect(Collectors.toList());
                } else {
                    l = members.stream().filter(m -> m != null && !m.s("nickname").isEmpty() && !m.s("id").equals(myId)
                            && (sex == 0 || m.i("sex") == sex)).sorted(Comparator.comparingDouble(m -> km(pos, at(m))))
                            .collect(Collectors.toList());
                }
                page(out, "member_list", l.stream().map(m -> member(m, pos)).collect(Collectors.toList()), p);
                break;
            }
            case "moment_list": {
                String the = p.get("the_member_id"), tag = p.get("moment_tag");
                List<Rec> l = rev(the != null ? all(moments, "member_id", the) : tag != null ? all(moments, "moment_tag", tag) : moments);
                page(out, "moment_list", l.stream().map(m -> moment(m, myId, pos)).collect(Collectors.toList()), p);
                Rec t = one(tags, "tag_name", tag);
                if (t != null) {
                    out.put("tag_info", tag(t));
                }
                out.put("reply_count", unread(notes(myId, 11, 12)));
                if (the == null && tag == null && !l.isEmpty()) {
                    feedSeen.put(myId != null ? "m" + myId : "d" + p.get("device_id"), l.get(0).s("id"));
                }
                break;
            }
            case "moment_detail": {
                Rec m = get(moments, p.get("moment_id"), "该动态已删除");
                List<Rec> replys = new ArrayList<>(), likers = new ArrayList<>();
                for (Rec r : all(mreplies, "moment_id", m.s("id"))) {
                    replys.add(who(new Rec(), r.s("member_id")).withAll(r));
                }
                for (Rec r : all(praises, "moment_id", m.s("id"))) {
                    Rec who = who(new Rec(), r.s("member_id"));
                    likers.add(new Rec().with("member_id", r.s("member_id")).with("nickname", who.s("nickname")).with("thumb", who.s("thumb")));
                }
                Rec r = moment(m, myId, pos);
                out.with("if_praise", r.get("if_praise")).with("moment", r).with("replys", replys).with("moment_praise_list", likers);
                break;
            }
            case "moment_post": {
                String content = p.getOrDefault("moment_content", "").trim(), tag = p.getOrDefault("moment_tag", "").replace("#", "").trim();
                login(me);
                if (content.isEmpty() && num(p.get("photo_num"), 0) <= 0) {
                    throw new Fail("请输入内容");
                }
                Rec m = new Rec().with("id", id()).with("member_id", myId).with("content", content).with("moment_tag", tag)
                        .with("post_time", now()).with("post_status", "1");
                if (at(me) != null) {
                    m.with("lat", at(me)[0]).with("lng", at(me)[1]);
                }
                moments.add(m);
                if (!tag.isEmpty() && one(tags, "tag_name", tag) == null) {
                    tags.add(new Rec().with("id", id()).with("tag_name", tag).with("tag_order", "0").with("tag_desc", "").with("tag_icon", ""));
                }
                out.put("moment_id", m.s("id"));
                break;
            }
            case "moment_photo_upload": {
                Rec m = get(moments, p.get("moment_id"), "该动态已删除");
                int order = num(p.get("order_id"), 0);
                if (!m.s("member_id").equals(login(me).s("id")) || order < 0 || order > 5) {
                    throw new Fail("不能上传到这条动态");
                }
                String src = save(p, "photo_file");
                photos.removeIf(f -> f.s("moment_id").equals(m.s("id")) && f.i("order_id") == order);
                photos.add(new Rec().with("id", id()).with("moment_id", m.s("id")).with("photo_src", src).with("photo_thumb", src)
                        .with("upload_time", now()).with("order_id", order));
                photos.sort(Comparator.comparingInt(f -> f.i("order_id")));
                break;
            }
            case "moment_reply": {
                Rec m = get(moments, p.get("moment_id"), "该动态已删除");
                String content = need(p, "reply_content", "请输入内容"), parent = p.getOrDefault("parent_id", "0");
                Rec to = byId(all(mreplies, "moment_id", m.s("id")), parent);
                mreplies.add(new Rec().with("id", id()).with("moment_id", m.s("id")).with("member_id", login(me).s("id"))
                        .with("reply_content", content).with("parent_id", to == null ? "0" : parent).with("reply_time", now()));
                notice(m.s("member_id"), 11, m.s("id"), me, content);
                if (to != null && !to.s("member_id").equals(m.s("member_id"))) {
                    notice(to.s("member_id"), 11, m.s("id"), me, content);
                }
                break;
            }
            case "moment_praise":
            case "moment_unpraise": {
                Rec m = get(moments, p.get("moment_id"), "该动态已删除");
                Rec like = one(all(praises, "moment_id", m.s("id")), "member_id", login(me).s("id"));
                if (a.equals("moment_unpraise")) {
                    praises.remove(like);
                } else if (like == null) {
                    praises.add(new Rec().with("moment_id", m.s("id")).with("member_id", myId));
                    notice(m.s("member_id"), 12, m.s("id"), me, "赞了你的练友圈");
                }
                break;
            }
            case "moment_tag_list": {
                List<Rec> l = tags.stream().map(this::tag).sorted(Comparator.comparingInt((Rec t) -> t.i("tag_order") > 0 ? t.i("tag_order") : Integer.MAX_VALUE)
                        .thenComparingInt(t -> -t.i("moment_count"))).collect(Collectors.toList());
                page(out, "tag_list", l, p);
                break;
            }
            case "moment_delete": {
                Rec m = get(moments, p.get("moment_id"), "该动态已删除");
                if (!m.s("member_id").equals(login(me).s("id"))) {
                    throw new Fail("只能删除自己的动态");
                }
                moments.remove(m);
                for (List<Rec> l : Arrays.asList(photos, mreplies, praises)) {
                    l.removeIf(r -> r.s("moment_id").equals(m.s("id")));
                }
                break;
            }

            // discover and location
            case "ad_list": {
                List<Rec> l = list("ad").stream().filter(r -> !p.containsKey("ad_type") || r.s("ad_type").equals(p.get("ad_type")))
                        .map(this::ref).collect(Collectors.toList());
                out.put("ad_list", l.isEmpty() ? null : l);
                break;
            }
            case "discover_menu": {
                out.put("menu_list", list("menu").stream().map(this::ref).collect(Collectors.toList()));
                int seen = num(feedSeen.get(myId != null ? "m" + myId : "d" + p.get("device_id")), 0);
                for (Rec m : rev(moments)) {
                    if (!m.s("member_id").equals(myId) && m.i("id") > seen && !out.containsKey("last_moment")) {
                        out.put("last_moment", moment(m, myId, pos));
                    }
                    if (!m.s("moment_tag").isEmpty() && !out.containsKey("last_tag")) {
                        out.put("last_tag", m.s("moment_tag"));
                    }
                }
                List<Rec> seenBy = all(visits, "visited", String.valueOf(myId));
                if (!seenBy.isEmpty() && !byId(members, seenBy.get(seenBy.size() - 1).s("visitor")).s("thumb").isEmpty()) {
                    out.put("last_visit_thumb", byId(members, seenBy.get(seenBy.size() - 1).s("visitor")).s("thumb"));
                }
                break;
            }
            case "lbs_update": {
                double[] at = place(p.get("lat"), p.get("lng"));
                if (me != null) {
                    me.with("lat", at[0]).with("lng", at[1]);
                }
                if (p.containsKey("device_id")) {
                    devices.put(p.get("device_id"), at);
                }
                break;
            }

            // messages
            case "message_sync": {
                List<Rec> sys = notes(login(me).s("id"), 1, 2, 3, 4, 6), rep = notes(myId, 5), users = new ArrayList<>();
                if (!sys.isEmpty()) {
                    out.put("invite_msg", noticeItem(sys.get(0)));
                }
                if (!rep.isEmpty()) {
                    out.put("invite_reply", noticeItem(rep.get(0)));
                }
                out.with("invite_msg_count", unread(sys)).with("invite_reply_msg_count", unread(rep))
                        .with("moment_msg_count", unread(notes(myId, 11, 12)));
                for (String uid : p.getOrDefault("uids", "").split("\\|")) {
                    Rec m = byId(members, uid);
                    if (m != null) {
                        users.add(new Rec().with("id", uid).with("nickname", m.s("nickname")).with("thumb", m.s("thumb")));
                    }
                }
                out.put("member_list", users);
                break;
            }
            case "invite_notice_list":
            case "invite_reply_notice_list":
            case "moment_notice_list": {
                List<Rec> l = a.startsWith("moment") ? notes(login(me).s("id"), 11, 12)
                        : a.startsWith("invite_reply") ? notes(login(me).s("id"), 5) : notes(login(me).s("id"), 1, 2, 3, 4, 6);
                out.put("notice_list", l.isEmpty() ? null : l.stream().map(this::noticeItem).collect(Collectors.toList()));
                l.forEach(n -> n.put("if_check", "1"));
                break;
            }
            default:
                throw new Fail("未知的请求");
        }
    }

    // ---- helpers

    static int num(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    private String id() {
        return String.valueOf(next++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private List<Rec> list(String kind) {
        return data.getOrDefault(kind, Collections.emptyList());
    }

    private static List<Rec> all(List<Rec> l, String k, Object v) {
        return l.stream().filter(r -> r.s(k).equals(String.valueOf(v))).collect(Collectors.toList());
    }

    private static Rec one(List<Rec> l, String k, Object v) {
        List<Rec> found = all(l, k, v);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Rec byId(List<Rec> l, String id) {
        return one(l, "id", id);
    }

    private static Rec get(List<Rec> l, String id, String word) {
        Rec r = byId(l, id);
        if (r == null) {
            throw new Fail(word);
        }
        return r;
    }

    private static List<Rec> rev(List<Rec> l) {
        List<Rec> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static Rec login(Rec me) {
        if (me == null) {
            throw new Fail("请先登录");
        }
        return me;
    }

    private static Rec mine(Rec invite, String myId) {
        if (!invite.s("member_id").equals(myId)) {
            throw new Fail("只有发起人可以操作");
        }
        return invite;
    }

    private static String need(Map<String, String> p, String k, String word) {
        String v = p.getOrDefault(k, "");
        if (v.trim().isEmpty()) {
            throw new Fail(word);
        }
        return v;
    }

    private void useCode(String phone, Map<String, String> p) {
        if (sms.get(phone) == null || !sms.get(phone).equals(p.getOrDefault("smscode", "").trim())) {
            throw new Fail("验证码错误");
        }
        sms.remove(phone);
    }

    private String session(Rec m) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, m.s("id"));
        return key;
    }

    /** Stores an uploaded file part and answers the URL it is served at. */
    private String save(Map<String, String> p, String field) {
        String bytes = p.get(field);
        if (bytes == null || bytes.isEmpty()) {
            throw new Fail("请上传图片");
        }
        String path = "/upload/" + id() + ".jpg";
        files.put(path, bytes.getBytes(ISO_8859_1));
        return base + path;
    }

    /** A copy of a data-file record with each "img:RRGGBB" value turned into the URL of a placeholder image. */
    private Rec ref(Rec r) {
        Rec out = new Rec();
        r.forEach((k, v) -> out.put(k, v.toString().startsWith("img:") ? base + "/img/" + v.toString().substring(4) + ".png" : v));
        return out;
    }

    private Rec tag(Rec t) {
        return ref(t).with("moment_count", String.valueOf(all(moments, "moment_tag", t.s("tag_name")).size()));
    }

    // ---- places

    /** Parses a position. */
    private static double[] place(String lat, String lng) {
        return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
    }

    private static double[] at(Rec r) {
        return r != null && r.get("lat") instanceof Double && r.get("lng") instanceof Double
                ? new double[]{(Double) r.get("lat"), (Double) r.get("lng")} : null;
    }

    /** Where an invite takes place: its venue, else its organizer's last position. */
    private double[] where(Rec invite) {
        return at(invite) != null ? at(invite) : at(byId(members, invite.s("member_id")));
    }

    private static double km(double[] a, double[] b) {
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static String dist(double[] a, double[] b, String unit, String none) {
        return a == null || b == null ? none : String.format(Locale.US, "%.1f%s", km(a, b), unit);
    }

    // ---- answered objects

    private static String age(Rec m) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(m.s("birthday")), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Adds a member's name, avatar, sex and age to r. */
    private Rec who(Rec r, String memberId) {
        Rec m = byId(members, memberId);
        return m == null ? r : r.with("nickname", m.s("nickname")).with("thumb", m.s("thumb")).with("sex", m.s("sex")).with("age", age(m));
    }

    private Rec member(Rec m, double[] pos) {
        Rec r = new Rec().with("id", m.s("id")).with("thumb", m.s("thumb")).with("background", m.s("background"));
        for (String k : PROFILE) {
            r.put(k, m.s(k));
        }
        return r.with("sex", m.i("sex")).with("age", age(m)).with("distance", dist(pos, at(m), "km", ""));
    }

    private Rec join(Rec invite, String memberId) {
        return one(all(joins, "invite_id", invite.s("id")), "member_id", memberId);
    }

    private boolean chosen(Rec invite, String memberId) {
        Rec j = join(invite, memberId);
        return j != null && j.i("chosen") == 1;
    }

    private boolean rated(Rec invite, String from, String to) {
        return one(all(all(comments, "invite_id", invite.s("id")), "post_memberid", from), "receive_memberid", to) != null;
    }

    /** A completed invite ends once the organizer and every chosen member have rated each other. */
    private void allRated(Rec invite) {
        int chosen = all(all(joins, "invite_id", invite.s("id")), "chosen", 1).size();
        if (all(comments, "invite_id", invite.s("id")).size() >= 2 * chosen) {
            invite.put("status", 4);
        }
    }

    /** 1 open, 2 confirmed, 3 to rate, 4 ended, 11 expired (open and its time has passed). */
    private static int status(Rec invite) {
        int s = invite.i("status");
        try {
            return s == 1 && LocalDateTime.parse(invite.s("invitetime").trim(), INVITE_TIME).isBefore(LocalDateTime.now()) ? 11 : s;
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** A member's state in an invite: 0 not joined, 1 applied, chosen ones follow the invite, 11 expired, 4 ended unchosen. */
    private int joinStatus(Rec invite, String memberId) {
        Rec j = join(invite, memberId);
        int s = status(invite);
        return j == null ? 0 : j.i("chosen") == 1 ? s : s == 1 || s == 2 ? 1 : s == 11 ? 11 : 4;
    }

    private Rec invite(Rec v, String joiner, double[] pos) {
        Rec o = byId(members, v.s("member_id"));
        return who(new Rec(), o.s("id")).withAll(v).with("invite_id", v.s("id")).with("status", status(v))
                .with("join_status", joiner == null ? 0 : joinStatus(v, joiner))
                .with("enroll_num", all(joins, "invite_id", v.s("id")).size())
                .with("reply_num", String.valueOf(all(ireplies, "invite_id", v.s("id")).size()))
                .with("view_num", v.s("view_num")).with("height", o.s("height")).with("phonenumber", o.s("phonenumber"))
                .with("distance", dist(pos, where(v), "km", "-1"));
    }

    private Rec moment(Rec m, String myId, double[] pos) {
        List<Rec> list = all(photos, "moment_id", m.s("id"));
        Rec r = who(new Rec(), m.s("member_id")).withAll(m).with("photo_num", list.size()).with("photo_list", list)
                .with("reply_num", String.valueOf(all(mreplies, "moment_id", m.s("id")).size()))
                .with("praise_num", all(praises, "moment_id", m.s("id")).size())
                .with("if_praise", one(all(praises, "moment_id", m.s("id")), "member_id", myId) != null ? 1 : 0)
                .with("distance", dist(pos, at(m), "", "0"));
        if (!list.isEmpty()) {
            r.put("last_photo", list.get(list.size() - 1));
        }
        return r;
    }

    private Rec page(Rec out, String key, List<Rec> items, Map<String, String> p) {
        int n = Math.max(1, num(p.get("page_no"), 1)), from = Math.min((n - 1) * PAGE, items.size());
        List<Rec> page = new ArrayList<>(items.subList(from, Math.min(from + PAGE, items.size())));
        return out.with(key, page.isEmpty() ? null : page).with("count", page.size());
    }

    // ---- notices

    private void notice(String to, int type, String relateId, Rec from, String title) {
        if (!to.equals(from.s("id"))) {
            notices.add(new Rec().with("id", id()).with("receive_member_id", to).with("notice_type", type).with("relate_id", relateId)
                    .with("post_member_id", from.s("id")).with("notice_title", title).with("notice_time", now()).with("if_check", "0"));
        }
    }

    /** My notices of these types, newest first. */
    private List<Rec> notes(String memberId, Integer... types) {
        return rev(all(notices, "receive_member_id", memberId)).stream().filter(n -> Arrays.asList(types).contains(n.i("notice_type")))
                .collect(Collectors.toList());
    }

    private static int unread(List<Rec> l) {
        return all(l, "if_check", "0").size();
    }

    private Rec noticeItem(Rec n) {
        Rec from = who(new Rec(), n.s("post_member_id"));
        return new Rec().withAll(n).with("nickname", from.s("nickname")).with("thumb", from.s("thumb"));
    }
}
