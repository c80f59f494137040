// Backend stand-in (stubs/server): the paths the app calls, each answered from the Store's state
// and catalogue with the field names the app's screens parse. Status "0" is success.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.Store.fmt;
import static server.Store.m;
import static server.Store.num;
import static server.Store.str;
import static server.Store.strs;

class Api {
    /** Ends a request early with this reply (a failed status, or an HTTP error). */
    static class Fail extends RuntimeException {
        final Object reply;

        Fail(Object reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private final Store st;
    private final Map<String, Function<Server.Req, Object>> routes = new HashMap<>();
    private final Map<String, Function<Server.Req, Object>> prefixed = new LinkedHashMap<>();

    Object call(Server.Req r) {
        Function<Server.Req, Object> f = routes.get(r.path);
        String rest = null;
        if (f == null)
            for (Map.Entry<String, Function<Server.Req, Object>> e : prefixed.entrySet())
                if (r.path.startsWith(e.getKey())) {
                    f = e.getValue();
                    rest = r.path.substring(e.getKey().length());
                    break;
                }
        if (f == null) return Server.Raw.text(404, "text/plain", "no such path: " + r.path);
        if (rest != null) r.p.put("_id", rest);
        try {
            return f.apply(r);
        } catch (Fail e) {
            return e.reply;
        }
    }

    private static Map<String, Object> status(Object code) {
        return m("status", String.valueOf(code));
    }

    private static Map<String, Object> ok() {
        return status(0);
    }

    private static Fail notFound(String what) {
        return new Fail(Server.Raw.text(404, "text/plain", "not found: " + what));
    }

    private Store.User need(Server.Req r) {
        Store.User u = st.user(r.s("token"));
        if (u == null) throw new Fail(m("status", "2003", "msg", "token does not exist"));
        return u;
    }

    private static <T> List<T> page(List<T> l, Server.Req r) {
        int start = Math.max(0, r.i("start", 0)), len = r.i("len", Integer.MAX_VALUE);
        return start >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(start, (int) Math.min(l.size(), (long) start + len)));
    }

    private static String level(String s) {
        for (String l : new String[]{"cy", "zj", "cj"}) if (s != null && s.contains(l)) return l;
        return "cj";
    }

    Api(Store store) {
        this.st = store;
        startAndAccount();
        profileAndShops();
        catalogue();
        socialAndOrders();
        incomeAndPartner();
    }

    private void on(String path, Function<Server.Req, Object> f) {
        if (path.endsWith("/")) prefixed.put(path, f);
        else routes.put(path, f);
    }

    // ---- start and account ----

    private void startAndAccount() {
        on("", r -> Server.Raw.text(200, "text/html;charset=utf-8", "<html><body>backend stand-in</body></html>"));
        on("upgrade/chk", r -> ok());
        on("user/init", r -> m("status", "0", "isAppleReview", false));
        on("upgrade/get", r -> {
            JsonObject v = st.cat.getAsJsonObject("version");
            int latest = num(v, "versionCode");
            String code = r.i("nowVersion", 0) >= latest ? "2" : num(v, "force") == 1 ? "1" : "0";
            return m("status", code, "upgrade", m("latestVersion", str(v, "latestVersion"), "latestUrl", str(v, "latestUrl"),
                    "force", num(v, "force"), "updateContent", str(v, "updateContent")));
        });
        on("user/sms", r -> {
            String mobile = r.s("mobile", "").trim();
            if (mobile.isEmpty()) return status(3);
            st.sendSms(mobile);
            return ok();
        });
        on("user/regist", r -> {
            String mobile = r.s("mobile", "").trim(), password = r.s("password", "");
            if (mobile.isEmpty() || password.isEmpty()) return status(3);
            if (st.byMobile(mobile) != null) return status(1);
            if (!st.useSms(mobile, r.s("smscode"))) return status(2);
            return m("status", "0", "userId", st.newUser(mobile, password, mobile).userId);
        });
        on("user/findpwd/exist", r -> status(st.byMobile(r.s("mobile")) == null ? 0 : 1));
        on("user/findpwd", r -> {
            Store.User u = st.byMobile(r.s("mobile"));
            if (u == null) return status(1);
            if (!st.useSms(u.mobile, r.s("smscode"))) return status(2);
            if (r.s("newpwd", "").isEmpty()) return status(3);
            u.password = r.s("newpwd");
            st.dropTokens(u);
            return ok();
        });
        on("user/login", r -> {
            Store.User u = st.byMobile(r.s("mobile"));
            if (u == null) return status(1);
            if (u.password == null || !u.password.equals(r.s("password"))) return status(2);
            return m("status", "0", "token", st.login(u), "userId", u.userId, "userType", u.userType);
        });
        on("user/login/third", r -> {
            String uid = r.s("uid", "");
            if (uid.isEmpty()) return status(1);
            Store.User u = st.byMobile("third:" + uid);
            if (u == null) {
                u = st.newUser("third:" + uid, null, r.s("loginname", uid));
                u.logourl = r.s("logourl");
            }
            return m("status", "0", "token", st.login(u), "userId", u.userId, "userType", u.userType);
        });
        on("user/chpwd", r -> {
            Store.User u = need(r);
            if (u.password == null || !u.password.equals(r.s("oldpwd"))) return status(1);
            if (r.s("newpwd", "").isEmpty()) return status(2);
            u.password = r.s("newpwd");
            st.dropTokens(u);
            return ok();
        });
    }

    // ---- profile, résumé, uploads, shops ----

    private Map<String, Object> mine(Store.User u) {
        Store.User parent = st.users.get(u.parentId);
        return m("status", "0", "userId", u.userId, "loginname", u.loginname, "nickname", u.nickname, "logourl", u.logourl,
                "school", u.school, "department", u.department, "parentId", u.parentId,
                "parent", parent == null ? null : parent.nickname != null ? parent.nickname : parent.loginname,
                "addtime", fmt(u.addtime), "childrenCount", st.children(u.userId).size(), "income", st.income(u),
                "cashed", st.cashed(u), "incomeOrder", st.rank(u, true), "childrenCountOrder", st.rank(u, false));
    }

    private static final String[] RESUME = {"name", "sex", "photo", "school", "grade", "department", "objective",
            "achievement", "experience", "assessment"};

    private void profileAndShops() {
        on("user/my", r -> mine(need(r)));
        on("user/get", r -> mine(need(r)));
        on("user/set", r -> {
            Store.User u = need(r);
            if (r.s("school") != null) u.school = r.s("school");
            if (r.s("department") != null) u.department = r.s("department");
            if (r.s("nickname") != null) u.nickname = r.s("nickname");
            return m("status", "0", "userid", u.userId, "image", u.logourl);
        });
        on("user/setlogo", r -> {
            Store.User u = need(r);
            if (r.s("logourl", "").isEmpty()) return status(1);
            u.logourl = r.s("logourl");
            return ok();
        });
        on("userinfo/get", r -> {
            Store.User u = need(r);
            Map<String, Object> b = m("status", "0", "userid", u.userId, "mobile", u.mobile, "parentId", u.parentId,
                    "addTime", fmt(u.addtime));
            b.putAll(u.resume);
            return b;
        });
        on("userinfo/upt", r -> {
            Store.User u = need(r);
            for (String k : RESUME) if (r.s(k) != null) u.resume.put(k, r.s(k));
            return ok();
        });
        on("upload1", r -> {
            if (r.file == null) return status(1);
            String name = st.nextId() + "-" + (r.fileName != null ? r.fileName : r.headers.getOrDefault("name", "upload")).replaceAll("[^\\w.-]", "_");
            st.uploads.put(name, r.file);
            return Server.Raw.text(200, "text/plain;charset=utf-8", "/files/" + name);
        });
        on("weixin/qrcode", r -> {
            Store.User u = st.user(r.s("token"));
            return m("status", "0", "ticket", "invite-" + (u == null ? "guest" : u.userId));
        });
        // WeChat's own showqrcode path serves an image only for a ticket that WeChat's QR-code API
        // issued; this route takes any ticket text, including the invite ticket made by
        // weixin/qrcode, and answers status 200 with image/png bytes from Server.qr.
        on("cgi-bin/showqrcode", r -> new Server.Raw(200, "image/png", Server.qr(r.s("ticket", ""))));
        on("student/verify", r -> {
            Store.User u = need(r);
            if (r.s("name", "").isEmpty() || r.s("tel", "").isEmpty()) return status(1);
            st.applications.add(new HashMap<>(Map.of("userId", u.userId, "name", r.s("name"), "tel", r.s("tel"))));
            return ok();
        });
        on("user/shop", r -> {
            Store.User u = st.users.get(r.s("id"));
            return u == null ? status(1) : mine(u);
        });
        on("user/lstShop", r -> {
            List<Store.User> l = new ArrayList<>(st.users.values());
            l.sort((a, b) -> st.income(b) - st.income(a));
            return shops(page(l, r));
        });
        on("user/lstChildren", r -> shops(page(st.children(r.s("userId")), r)));
    }

    private List<Object> shops(List<Store.User> l) {
        List<Object> out = new ArrayList<>();
        for (Store.User u : l) out.add(mine(u));
        return out;
    }

    // ---- home pages and catalogue ----

    private static final String[] HOME = {"banner", "live", "packages", "re_tea", "subject1", "subject2", "subject3"};
    private static final Map<String, String> TITLES = Map.of("banner", "", "live", "直播课堂", "packages", "课程包",
            "re_tea", "名师推荐", "video_pack", "视频课程包");

    private Map<String, Object> section(String key, String sec, JsonElement refs, String index, Store.User u) {
        List<Object> children = new ArrayList<>();
        String title = TITLES.get(sec), referid = "";
        if (refs.isJsonPrimitive()) { // a folder: its units
            referid = refs.getAsString();
            title = str(st.byId.get(referid), "title");
            for (JsonObject unit : st.unitsUnder(referid)) children.add(st.item(str(unit, "id"), u));
        } else {
            for (JsonElement e : refs.getAsJsonArray())
                if (e.isJsonObject()) { // a banner
                    JsonObject b = e.getAsJsonObject();
                    children.add(m("title", str(b, "title"), "image", str(b, "image"), "src", str(b, "image"),
                            "url", str(b, "url"), "referid", str(b, "url")));
                } else children.add(st.item(e.getAsString(), u));
        }
        return m("index", index, "title", title, "nodetype", "0", "nodeid", key, "parentid", "", "referid", referid,
                "systemTime", fmt(System.currentTimeMillis()), "children", children);
    }

    private void catalogue() {
        on("home", r -> {
            JsonObject h = st.cat.getAsJsonObject("shopHome");
            List<Object> remen = new ArrayList<>();
            for (String id : strs(h, "remen")) {
                Map<String, Object> g = st.item(id, null);
                g.put("url", id + ":" + g.get("url"));
                remen.add(g);
            }
            return m("status", "0", "usercount", String.valueOf(st.users.size()), "banner", h.get("banner"), "remen", remen);
        });
        on("home/info", r -> {
            String lvl = level(r.s("nodeId"));
            JsonObject h = st.cat.getAsJsonObject("homes").getAsJsonObject(lvl);
            Map<String, Object> out = ok();
            Store.User u = st.user(r.s("token"));
            for (int i = 0; i < HOME.length; i++)
                if (h.has(HOME[i])) {
                    String key = "ddacc_app_" + lvl + "_home_" + HOME[i];
                    out.put(key, section(key, HOME[i], h.get(HOME[i]), String.valueOf(i + 1), u));
                }
            return out;
        });
        on("unit/recommend", r -> {
            String lvl = level(r.s("classType"));
            JsonObject h = st.cat.getAsJsonObject("recommend").getAsJsonObject(lvl);
            Map<String, Object> out = ok();
            Store.User u = st.user(r.s("token"));
            int i = 1;
            for (String sec : new String[]{"subject1", "subject2", "subject3", "video_pack"})
                if (h.has(sec)) {
                    String key = "ddacc_app_" + lvl + "_reclass_" + sec;
                    out.put(key, section(key, sec, h.get(sec), String.valueOf(i++), u));
                }
            out.put("todayLives", m("index", "0", "title", "今日直播", "nodetype", "0", "nodeid", "todayLives",
                    "systemTime", fmt(System.currentTimeMillis()), "children", st.todayLessons(lvl, u)));
            return out;
        });
        for (String lvl : new String[]{"cy", "zj", "cj"}) on("unit/" + lvl + "/allclass", r -> allClass(lvl, r));
        on("home/star", r -> {
            String lvl = level(r.s("classType"));
            Map<String, Object> out = m("status", "0");
            for (String team : new String[]{"JPJS", "DSTD", "MXGW"}) {
                List<Object> l = new ArrayList<>();
                for (JsonObject t : st.all("teachers"))
                    if (team.equals(str(t, "team")) && strs(t, "levels").contains(lvl)) l.add(st.item(str(t, "id"), null));
                out.put(team, l);
            }
            return out;
        });
        on("course/", r -> {
            String id = r.s("_id");
            Store.User u = st.user(r.s("token"));
            List<JsonObject> units = new ArrayList<>();
            JsonObject e = st.byId.get(id);
            if (st.get(id, "units") != null) units.add(e);
            else if (st.get(id, "packages") != null) for (String uid : strs(e, "units")) units.add(st.byId.get(uid));
            else throw notFound(id);
            List<Object> classes = new ArrayList<>();
            List<Object> videos = new ArrayList<>();
            for (JsonObject unit : units) {
                String uid = str(unit, "id");
                int n = 0;
                for (JsonElement c : unit.getAsJsonArray("classes")) {
                    String cid = uid + "_" + (++n);
                    String title = units.size() > 1 ? str(unit, "title") + " " + c.getAsString() : c.getAsString();
                    String url = "{host}/video/" + cid + ".mp4?a=" + uid + "&b=" + cid;
                    classes.add(m("courseId", uid, "id", cid, "playstatus", "0", "title", title, "url", url));
                    videos.add(m("nodeid", cid, "parentid", uid, "title", title, "video", url));
                }
            }
            // The study list's classes, and the course detail (price, paid state for this account, videos) the player reads.
            return m("status", "0", "id", id, "title", str(e, "title"), "type", 1, "classes", classes, "nodeid", id,
                    "description", str(e, "description"), "price", num(e, "price"), "ispaid", st.paid(u, id),
                    "isfavorite", u != null && st.mark(st.favorites, u, id) != null, "video", m("children", videos));
        });
        on("combo/info", r -> {
            String id = r.s("nodeId");
            JsonObject p = st.get(id, "packages");
            if (p == null) throw notFound(id);
            Store.User u = st.user(r.s("token"));
            Map<String, Object> out = st.item(id, u);
            out.putAll(m("status", "0", "classcount", String.valueOf(st.classCount(p)), "isfavorite", u != null && st.mark(st.favorites, u, id) != null,
                    "ispaid", st.paid(u, id)));
            List<Object> groups = new ArrayList<>();
            for (String uid : strs(p, "units")) {
                JsonObject unit = st.byId.get(uid);
                List<Object> cl = new ArrayList<>();
                int n = 0;
                for (JsonElement c : unit.getAsJsonArray("classes"))
                    cl.add(m("title", c.getAsString(), "nodeid", uid + "_" + (++n), "parentid", uid, "image", str(unit, "image"),
                            "teacher", str(unit, "teacher"), "nodetype", "4", "status", "1"));
                Map<String, Object> g = st.item(uid, u);
                g.put("parentid", id);
                g.put("children", cl);
                groups.add(g);
            }
            out.put("video", m("title", "视频课程", "nodeid", id + "_video", "parentid", id, "classcount", String.valueOf(st.classCount(p)), "children", groups));
            List<Object> lives = new ArrayList<>();
            for (String lid : strs(p, "lives")) {
                JsonObject live = st.byId.get(lid);
                List<Object> ls = new ArrayList<>();
                for (JsonObject lesson : st.lessons(live)) ls.add(st.lessonItem(live, lesson, u, false));
                Map<String, Object> g = st.item(lid, u);
                g.put("children", ls);
                lives.add(g);
            }
            if (!lives.isEmpty())
                out.put("live", m("title", "直播课程", "nodeid", id + "_live", "parentid", id, "systemTime", fmt(System.currentTimeMillis()), "children", lives));
            List<Object> teachers = new ArrayList<>();
            for (String tid : strs(p, "teachers")) teachers.add(st.item(tid, u));
            out.put("teacher", m("title", "授课老师", "nodeid", id + "_teacher", "parentid", id, "children", teachers));
            return out;
        });
        on("live/class", r -> {
            String lvl = level(r.s("classType")), t1 = r.s("t1", "0");
            Store.User u = st.user(r.s("token"));
            List<Object> folders = new ArrayList<>(), datas = new ArrayList<>();
            for (JsonObject f : st.all("folders"))
                if ("live".equals(str(f, "kind")) && lvl.equals(str(f, "level"))) folders.add(st.item(str(f, "id"), u));
            if ("0".equals(t1) || t1.isEmpty()) datas.addAll(st.todayLessons(lvl, u));
            else for (JsonObject live : st.all("lives")) if (t1.equals(str(live, "folder"))) datas.add(st.item(str(live, "id"), u));
            return m("status", "0", "folder1s", folders, "systemTime", fmt(System.currentTimeMillis()), "datas", page(datas, r));
        });
        on("live/goodslive", r -> {
            String id = r.s("nodeId");
            JsonObject live = st.get(id, "lives");
            if (live == null) throw notFound(id);
            Store.User u = st.user(r.s("token"));
            List<JsonObject> lessons = st.lessons(live);
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            Object teacher = st.item(str(live, "teacher"), u);
            for (JsonObject lesson : lessons) {
                Map<String, Object> it = st.lessonItem(live, lesson, u, false);
                it.put("teacher", teacher);
                byDay.computeIfAbsent((String) it.get("datekey"), k -> new ArrayList<>()).add(it);
            }
            List<Object> children = new ArrayList<>();
            byDay.forEach((d, l) -> children.add(m("title", d, "status", 0, "children", l)));
            Map<String, Object> out = st.item(id, u);
            out.putAll(m("status", "0", "parentid", str(live, "folder"), "ispaid", st.paid(u, id),
                    "starttime", fmt(st.lessonStart(lessons.get(0))), "endtime", fmt(st.lessonEnd(lessons.get(lessons.size() - 1))),
                    "systemTime", fmt(System.currentTimeMillis()), "teachers", Collections.singletonList(teacher), "children", children));
            return out;
        });
        on("introduce/info", r -> {
            JsonObject t = st.get(r.s("teacherId"), "teachers");
            if (t == null) throw notFound(r.s("teacherId"));
            String tid = str(t, "id");
            Store.User u = st.user(r.s("token"));
            int classes = 0;
            List<Object> types = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("types")) {
                JsonObject tt = e.getAsJsonObject();
                List<Object> units = new ArrayList<>();
                for (String uid : strs(tt, "units")) {
                    units.add(st.item(uid, u));
                    classes += st.classCount(st.byId.get(uid));
                }
                types.add(m("teachtype", str(tt, "name"), "teachtypeId", str(tt, "id"), "children", units));
            }
            List<Object> rec = new ArrayList<>();
            for (JsonObject p : st.all("packages"))
                if (strs(p, "teachers").contains(tid)) {
                    Map<String, Object> it = st.item(str(p, "id"), u);
                    it.put("classCount", st.classCount(p));
                    rec.add(it);
                }
            List<String> typeNames = new ArrayList<>();
            for (Object o : types) typeNames.add((String) ((Map<?, ?>) o).get("teachtype"));
            return m("status", "0", "ispaid", String.valueOf(st.paid(u, tid)), "classCount", classes,
                    "ista", String.valueOf(u != null && st.mark(st.follows, u, tid) != null),
                    "teacher", m("userid", tid, "name", str(t, "name"), "summary", str(t, "summary"), "photoUrl", str(t, "photo"),
                            "stuCount", st.stucount(t), "price", num(t.getAsJsonObject("plans"), "30"), "school", str(t, "school"),
                            "prfTitle", str(t, "title"), "teachStyle", str(t, "style"), "teachType", String.join(",", typeNames)),
                    "recommend", m("index", "1", "recommendInfo", m("title", "他的推荐", "nodeid", tid + "_recommend", "children", rec)),
                    "teachTypeList", types);
        });
        on("introduce/lstUnit", r -> {
            JsonObject t = st.get(r.s("teacherId"), "teachers");
            List<Object> units = new ArrayList<>();
            if (t != null)
                for (JsonElement e : t.getAsJsonArray("types"))
                    if (str(e.getAsJsonObject(), "id").equals(r.s("teachType")))
                        for (String uid : strs(e.getAsJsonObject(), "units")) units.add(st.item(uid, st.user(r.s("token"))));
            return m("status", "0", "lstclass", page(units, r));
        });
        on("goods/lst/", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject g : st.all("goods")) if (r.s("_id").equals(str(g, "group"))) l.add(st.item(str(g, "id"), null));
            return page(l, r);
        });
        on("goods/get/", r -> {
            JsonObject g = st.get(r.s("_id"), "goods");
            if (g == null) throw notFound(r.s("_id"));
            Store.User u = st.user(r.s("token"));
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : st.orders) if (u != null && o.state == 1 && o.userId.equals(u.userId) && o.goodsId.equals(str(g, "id"))) mine.add(o);
            List<Object> reses = new ArrayList<>(), combos = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("reses")) {
                JsonObject res = e.getAsJsonObject();
                boolean owned = false;
                for (Store.Order o : mine) owned |= st.orderReses(o).contains(res);
                reses.add(m("id", str(res, "id"), "goodsId", str(g, "id"), "image", str(g, "image"), "type", num(res, "type"),
                        "price", num(res, "price"), "attr", num(res, "type") + "," + str(res, "id"), "hasLicence", owned,
                        "title", str(res, "title")));
            }
            for (JsonElement e : g.getAsJsonArray("combos")) {
                JsonObject c = e.getAsJsonObject();
                combos.add(m("id", str(c, "id"), "goodsId", str(g, "id"), "image", str(g, "image"), "type", 0,
                        "price", num(c, "price"), "attr", str(c, "attr"), "title", str(c, "title")));
            }
            Map<String, Object> out = st.item(str(g, "id"), u);
            out.putAll(m("status", "0", "reses", reses, "combos", combos));
            return out;
        });
        on("goods/my", r -> {
            Store.User u = need(r);
            List<Object> l = new ArrayList<>();
            for (Store.Order o : st.orders) {
                JsonObject g = st.get(o.goodsId, "goods");
                if (g == null || o.state != 1 || !o.userId.equals(u.userId) || num(g, "type") != 1) continue;
                List<Object> reses = new ArrayList<>();
                for (JsonObject res : st.orderReses(o)) {
                    int type = num(res, "type");
                    String value = type == 1 ? str(res, "course") : type == 2 ? o.codes.get(str(res, "id"))
                            : type == 3 ? "{host}/study/" + str(res, "file") : null;
                    reses.add(m("id", type == 1 ? str(res, "course") : str(res, "id"), "resId", str(res, "id"), "image", str(g, "image"),
                            "type", type, "hasLicence", true, "title", str(res, "title"), "value", value));
                }
                l.add(m("id", o.orderId, "title", o.subject, "res", o.goodsId, "reses", reses));
            }
            Collections.reverse(l);
            return l;
        });
    }

    private Object allClass(String lvl, Server.Req r) {
        List<Object> f1 = new ArrayList<>(), f2 = new ArrayList<>(), datas = new ArrayList<>();
        List<String> ids1 = new ArrayList<>(), ids2 = new ArrayList<>();
        for (JsonObject f : st.all("folders"))
            if (lvl.equals(str(f, "level")) && "0".equals(str(f, "parent")) && !"live".equals(str(f, "kind"))) {
                f1.add(st.item(str(f, "id"), null));
                ids1.add(str(f, "id"));
            }
        String t1 = ids1.contains(r.s("t1")) ? r.s("t1") : ids1.isEmpty() ? "0" : ids1.get(0);
        for (JsonObject f : st.all("folders"))
            if (t1.equals(str(f, "parent"))) {
                f2.add(st.item(str(f, "id"), null));
                ids2.add(str(f, "id"));
            }
        String t2 = ids2.contains(r.s("t2")) ? r.s("t2") : ids2.isEmpty() ? "0" : ids2.get(0);
        Store.User u = st.user(r.s("token"));
        for (JsonObject unit : st.unitsUnder("0".equals(t2) ? t1 : t2)) {
            Map<String, Object> it = st.item(str(unit, "id"), u);
            it.put("teacher", Collections.singletonList(st.item(str(unit, "teacher"), u)));
            datas.add(it);
        }
        return m("status", "0", "datas", page(datas, r), "folder1s", f1, "folder2s", f2, "t1", t1, "t2", t2);
    }

    // ---- favourites, follows, history, reviews, consults, orders, addresses ----

    private Map<String, Object> orderJson(Store.Order o) {
        List<Object> reses = new ArrayList<>();
        for (JsonObject res : st.orderReses(o))
            reses.add(m("id", str(res, "id"), "title", str(res, "title"), "type", num(res, "type"), "price", num(res, "price"),
                    "image", o.image, "hasLicence", o.state == 1, "value", o.codes.get(str(res, "id")), "desc", str(res, "title")));
        JsonObject g = st.get(o.goodsId, "goods");
        return m("orderId", o.orderId, "userId", o.userId, "goodsId", o.goodsId, "goodsType", String.valueOf(o.goodsType),
                "price", o.price, "ordertime", fmt(o.ordertime), "state", o.state, "subject", o.subject, "payType", o.payType,
                "count", o.count, "goodsAttr", o.attr, "totalFee", o.totalFee, "receiver", o.receiver, "mobile", o.mobile,
                "address", o.address, "image", o.image, "comboId", o.comboId, "buyType", o.buyType, "licence", o.licence,
                "activetime", "lives".equals(o.kind) ? o.ordertime : 0, "rebate1", num(g, "rebate1"), "rebate2", num(g, "rebate2"),
                "rebate3", num(g, "rebate3"), "reses", reses);
    }

    private Object addOrder(Store.User u, Server.Req r) {
        String id = r.s("goodsId");
        String kind = st.kindOf.get(id);
        JsonObject e = st.byId.get(id);
        if (kind == null || "folders".equals(kind)) return status(1);
        Store.Order o = new Store.Order();
        o.userId = u.userId;
        o.goodsId = id;
        o.kind = kind;
        o.subject = str(e, "title");
        o.image = str(e, "image");
        o.price = num(e, "price");
        o.licence = r.i("licence", 0);
        switch (kind) {
            case "goods":
                o.goodsType = num(e, "type");
                o.count = Math.max(1, r.i("count", 1));
                o.buyType = r.i("buyType", 1);
                o.attr = r.s("attr", "");
                if (o.buyType == 2) {
                    JsonObject combo = null;
                    for (JsonElement c : e.getAsJsonArray("combos"))
                        if (str(c.getAsJsonObject(), "id").equals(r.s("comboId"))) combo = c.getAsJsonObject();
                    if (combo == null) return status(1);
                    o.comboId = str(combo, "id");
                    o.attr = str(combo, "attr");
                    o.price = num(combo, "price");
                    o.subject = str(e, "title") + " " + str(combo, "title");
                } else if (!o.attr.isEmpty()) {
                    List<JsonObject> chosen = st.orderReses(o);
                    if (chosen.isEmpty()) return status(1);
                    o.price = 0;
                    for (JsonObject res : chosen) o.price += num(res, "price");
                }
                o.receiver = r.s("receiver");
                o.mobile = r.s("mobile");
                o.address = r.s("address");
                if (o.goodsType == 2 && (isBlank(o.receiver) || isBlank(o.address))) return status(2);
                break;
            case "teachers":
                o.goodsType = 4;
                o.subject = str(e, "name") + " " + o.licence + "天";
                o.image = str(e, "photo");
                o.price = num(e.getAsJsonObject("plans"), String.valueOf(o.licence));
                if (o.price == 0) return status(1);
                break;
            case "packages":
                o.goodsType = 1;
                o.licence = num(e, "licence");
                break;
            case "units":
                o.goodsType = 2;
                break;
            default:
                o.goodsType = 3;
        }
        o.totalFee = o.price * o.count;
        o.orderId = st.nextId();
        st.orders.add(o);
        Server.log("order " + o.orderId + " created for " + id + " (unpaid)");
        return m("status", "0", "orderId", o.orderId, "image", o.image, "order", orderJson(o),
                "goodsinfo", m("orderId", Long.parseLong(o.orderId), "userId", o.userId, "goodsId", o.goodsId, "goodsType", o.goodsType,
                        "price", o.price, "ordertime", o.ordertime, "licence", o.licence, "subject", o.subject));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Map<String, Object> markItem(Store.Mark mk) {
        Map<String, Object> it = st.item(mk.targetId, null);
        it.put("addtime", fmt(mk.time));
        return it;
    }

    private Map<String, Object> grouped(List<Store.Mark> l, String other) {
        List<Object> unit = new ArrayList<>(), combo = new ArrayList<>(), rest = new ArrayList<>();
        for (Store.Mark mk : l) {
            String kind = st.kindOf.get(mk.targetId);
            ("units".equals(kind) ? unit : "packages".equals(kind) ? combo : rest).add(markItem(mk));
        }
        return m("unit", unit, "combo", combo, other, rest);
    }

    private void socialAndOrders() {
        on("favorite/addft", r -> {
            Store.User u = need(r);
            String id = r.s("targetId");
            if (!st.byId.containsKey(id) || st.mark(st.favorites, u, id) != null) return status(1);
            Store.Mark mk = new Store.Mark();
            mk.userId = u.userId;
            mk.targetId = id;
            st.favorites.add(mk);
            return ok();
        });
        on("favorite/delft", r -> status(st.favorites.remove(st.mark(st.favorites, need(r), r.s("targetId"))) ? 2 : 1));
        on("favorite/lstft", r -> m("status", "0", "favorite", grouped(page(st.marks(st.favorites, need(r)), r), "course")));
        on("ta/addta", r -> {
            Store.User u = need(r);
            String id = r.s("targetId");
            if (st.get(id, "teachers") == null || st.mark(st.follows, u, id) != null) return status(1);
            Store.Mark mk = new Store.Mark();
            mk.userId = u.userId;
            mk.targetId = id;
            st.follows.add(mk);
            return ok();
        });
        on("ta/delta", r -> status(st.follows.remove(st.mark(st.follows, need(r), r.s("targetId"))) ? 0 : 1));
        on("student/lstta", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Mark mk : page(st.marks(st.follows, need(r)), r)) {
                JsonObject t = st.byId.get(mk.targetId);
                l.add(m("teacherId", mk.targetId, "name", str(t, "name"), "photoUrl", str(t, "photo"), "source", str(t, "title")));
            }
            return m("status", "0", "lstta", l);
        });
        on("student/subscibe", r -> {
            Store.User u = need(r);
            List<Object> l = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                Store.Order o = st.orders.get(i);
                if (o.state != 1 || !"teachers".equals(o.kind) || !o.userId.equals(u.userId) || st.daysLeft(o) == 0 || seen.contains(o.goodsId))
                    continue;
                seen.add(o.goodsId);
                JsonObject t = st.byId.get(o.goodsId);
                l.add(m("userid", o.goodsId, "name", str(t, "name"), "photoUrl", str(t, "photo"), "level", str(t, "title"),
                        "licence", String.valueOf(st.daysLeft(o))));
            }
            return m("status", "0", "subscibe", page(l, r));
        });
        on("history/lstsh", r -> m("status", "0", "type", grouped(page(st.marks(st.history, need(r)), r), "live")));
        on("history/addsh", r -> {
            Store.User u = need(r);
            if (!st.byId.containsKey(r.s("targetId"))) return status(1);
            st.visit(u, r.s("targetId"));
            return ok();
        });
        on("history/delsh", r -> {
            Store.User u = need(r);
            st.history.removeIf(mk -> mk.userId.equals(u.userId));
            return ok();
        });
        on("review/lst", r -> {
            List<Store.Review> l = new ArrayList<>();
            for (Store.Review rv : st.reviews) if (rv.targetId.equals(r.s("targetId"))) l.add(0, rv);
            List<Object> out = new ArrayList<>();
            for (Store.Review rv : page(l, r)) {
                Store.User w = st.users.get(rv.userId);
                out.add(m("review", rv, "user", m("loginname", w.loginname, "userType", w.userType,
                        "logoUrl", w.logourl == null ? null : w.logourl.startsWith("http") ? w.logourl : "{host}" + w.logourl)));
            }
            return m("status", "0", "lstReview", out);
        });
        on("review/add", r -> {
            Store.User u = need(r);
            if (isBlank(r.s("review")) || !st.byId.containsKey(r.s("targetId"))) return status(1);
            Store.Review rv = new Store.Review();
            rv.reviewId = st.nextId();
            rv.targetId = r.s("targetId");
            rv.userId = u.userId;
            rv.review = r.s("review");
            rv.score = Math.max(0, Math.min(5, r.i("score", 5)));
            rv.addTime = fmt(System.currentTimeMillis());
            st.reviews.add(rv);
            return ok();
        });
        on("consult/add", r -> {
            if (isBlank(r.s("name")) || isBlank(r.s("contact")) || st.get(r.s("goodsId"), "goods") == null) return status(1);
            Store.User u = st.user(r.s("token"));
            st.consults.add(new HashMap<>(Map.of("name", r.s("name"), "contact", r.s("contact"), "goodsId", r.s("goodsId"),
                    "userId", u == null ? "" : u.userId)));
            return ok();
        });
        on("order/add", r -> addOrder(need(r), r));
        on("order/get", r -> {
            Store.Order o = st.order(need(r), r.s("orderId"));
            if (o == null) throw notFound(r.s("orderId"));
            Map<String, Object> out = orderJson(o);
            out.put("status", "0");
            return out;
        });
        on("order/lst", r -> {
            Store.User u = need(r);
            List<Object> l = new ArrayList<>();
            for (Store.Order o : st.orders) if (o.userId.equals(u.userId) && "goods".equals(o.kind) && o.state != 2) l.add(0, orderJson(o));
            return page(l, r);
        });
        on("order/lstOrder", r -> {
            Store.User u = need(r);
            List<Object> l = new ArrayList<>();
            for (Store.Order o : st.orders)
                if (o.userId.equals(u.userId) && !"goods".equals(o.kind) && o.state == r.i("state", 0)) l.add(0, orderJson(o));
            return m("status", "0", "lstClass", page(l, r));
        });
        on("order/cancel", r -> {
            Store.User u = need(r);
            int n = 0;
            for (String id : r.s("orderId", "").split(",")) {
                Store.Order o = st.order(u, id.trim());
                if (o != null && o.state == 0) {
                    o.state = 2;
                    n++;
                }
            }
            return m("status", n > 0 ? "0" : "1", "count", n);
        });
        on("order/pay", r -> {
            JsonObject t = st.get(r.s("goodsId"), "teachers");
            if (t == null) return status(1);
            Map<String, Object> out = m("status", "0", "logo", str(t, "photo"), "title", str(t, "name"));
            for (Map.Entry<String, JsonElement> plan : t.getAsJsonObject("plans").entrySet()) out.put(plan.getKey(), plan.getValue());
            return out;
        });
        on("deliveryinfo/lst", r -> {
            Store.User u = need(r);
            List<Store.Address> l = new ArrayList<>();
            for (Store.Address a : st.addresses) if (a.userId.equals(u.userId)) l.add(a);
            return l;
        });
        on("deliveryinfo/set", r -> {
            Store.User u = need(r);
            if (isBlank(r.s("receiver")) || isBlank(r.s("mobile")) || isBlank(r.s("address"))) return status(1);
            Store.Address a = null;
            boolean any = false;
            for (Store.Address x : st.addresses)
                if (x.userId.equals(u.userId)) {
                    any = true;
                    if (x.id.equals(r.s("id"))) a = x;
                }
            if (a == null) {
                if (!isBlank(r.s("id"))) return status(1);
                a = new Store.Address();
                a.id = st.nextId();
                a.userId = u.userId;
                a.def = !any;
                st.addresses.add(a);
            }
            a.receiver = r.s("receiver");
            a.mobile = r.s("mobile");
            a.address = r.s("address");
            return m("status", "0", "id", a.id);
        });
        on("deliveryinfo/del", r -> {
            Store.User u = need(r);
            Store.Address gone = null;
            for (Store.Address a : st.addresses) if (a.userId.equals(u.userId) && a.id.equals(r.s("id"))) gone = a;
            if (gone == null) return status(1);
            st.addresses.remove(gone);
            if (gone.def)
                for (Store.Address a : st.addresses)
                    if (a.userId.equals(u.userId)) {
                        a.def = true;
                        break;
                    }
            return ok();
        });
    }

    // ---- income, withdrawals, teachers' pages, partner site ----

    private List<Store.Order> teacherSales(String tid) {
        List<Store.Order> l = new ArrayList<>();
        for (Store.Order o : st.orders) {
            if (o.state != 1) continue;
            JsonObject e = st.byId.get(o.goodsId);
            if (o.goodsId.equals(tid) || tid.equals(str(e, "teacher"))) l.add(0, o);
        }
        return l;
    }

    private void incomeAndPartner() {
        on("rebate/lst", r -> {
            Store.User u = need(r);
            List<Store.Rebate> l = new ArrayList<>();
            for (Store.Rebate rb : st.rebates) if (rb.userId.equals(u.userId)) l.add(0, rb);
            return page(l, r);
        });
        on("cashed/lst", r -> {
            Store.User u = need(r);
            List<Store.Cash> l = new ArrayList<>();
            for (Store.Cash c : st.cashes) if (c.userId.equals(u.userId)) l.add(0, c);
            return page(l, r);
        });
        on("cashed/cash", r -> {
            Store.User u = need(r);
            int value = r.i("value", 0);
            if (value <= 0 || isBlank(r.s("accountName"))) return status(2);
            if (value * 100L > st.income(u) - st.cashed(u) * 100L) return status(1);
            Store.Cash c = new Store.Cash();
            c.id = st.nextId();
            c.userId = u.userId;
            c.cash = value;
            c.accountType = r.i("accountType", 1);
            c.accountName = r.s("accountName");
            c.addTime = fmt(System.currentTimeMillis());
            st.cashes.add(c);
            return ok();
        });
        on("teacher/info", r -> {
            Store.User u = need(r);
            JsonObject t = st.get(u.teacher, "teachers");
            if (t == null) return m("status", "1", "name", "");
            int total = 0;
            for (Store.Order o : teacherSales(u.teacher)) total += o.totalFee;
            return m("status", "0", "name", str(t, "name"), "total", total, "image", str(t, "photo"),
                    "studentCount", students(u.teacher).size());
        });
        on("teacher/income", r -> {
            Store.User u = need(r);
            if (st.get(u.teacher, "teachers") == null) return status(1);
            int total = 0, week = 0;
            List<Object> l = new ArrayList<>();
            for (Store.Order o : teacherSales(u.teacher)) {
                total += o.totalFee;
                if (o.paidTime > System.currentTimeMillis() - 7 * 86_400_000L) week += o.totalFee;
                l.add(m("ordertime", o.paidTime, "subject", o.subject, "price", o.totalFee));
            }
            return m("status", "0", "lstIncome", l, "week", week, "total", total);
        });
        on("teacher/lst", r -> {
            Store.User u = need(r);
            List<Object> l = new ArrayList<>();
            for (Store.User s : page(students(u.teacher), r))
                l.add(m("iamge", s.logourl == null ? null : "{host}" + s.logourl, "name", s.nickname != null ? s.nickname : s.loginname));
            return l;
        });
        on("knew/api/auth/getUserList", r -> {
            List<String> names = new ArrayList<>();
            for (Store.User u : st.users.values()) if (u.mobile != null && !u.mobile.startsWith("third:")) names.add(u.mobile);
            Collections.sort(names);
            return m("recode", 1, "data", names);
        });
        on("knew/api/auth/authLogin", r -> {
            if (st.byMobile(r.s("username")) == null) return m("recode", 0, "msg", "no such user");
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            st.partnerTokens.put(token, r.s("username"));
            return m("recode", 1, "token", token);
        });
        on("knew/mm/auth/login", r -> {
            String name = st.partnerTokens.get(r.s("token"));
            if (name == null) return Server.Raw.text(403, "text/html;charset=utf-8", "<html><body>登录已失效</body></html>");
            return Server.Raw.text(200, "text/html;charset=utf-8",
                    "<html><body><h3>在线资料</h3><p>欢迎, " + name + "</p></body></html>");
        });
        on("page/goods/", r -> {
            JsonObject g = st.get(r.s("_id"), "goods");
            if (g == null) throw notFound(r.s("_id"));
            String html = "<html><head><meta charset=\"utf-8\"></head><body><img src=\"" + str(g, "image").replace("{host}", r.base)
                    + "\"/><h3>" + str(g, "title") + "</h3><p>￥" + num(g, "price") + "</p></body></html>";
            return new Server.Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private List<Store.User> students(String tid) {
        List<Store.User> l = new ArrayList<>();
        if (tid == null) return l;
        for (Store.Order o : teacherSales(tid)) {
            Store.User s = st.users.get(o.userId);
            if (!l.contains(s)) l.add(s);
        }
        return l;
    }
}
