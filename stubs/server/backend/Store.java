/*
 * Stand-in for the app's backend: the data store and the /api endpoints of the 乡镇地图 server.
 * This is a stand-in, not the real service. It keeps the seed (seed.json) plus everything the app
 * posts (location fixes, diaries, posts, likes, collections, letters, uploads) in memory, and
 * computes every answer from that store. BackendServer serves it over HTTP.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

class Store {
    static final int PAGE_SIZE = 20;
    static final int DIARY_PAGE_SIZE = 10;
    static final long TRACK_GAP_MS = 10 * 60 * 1000L;
    static final int POINTS_PER_GROUP = 100;
    static final String PKG = "com.daldanor.xiangzhenditu.";
    static final DateTimeFormatter FIX_TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m[:s]");

    /** A bad request: answered with typeCode -1 and this message. */
    static class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String msg) {
            super(msg);
        }
    }

    /** One request: query parameters merged with the scalar fields of a JSON or form body. */
    static class Req {
        final Map<String, String> p;
        final JsonObject body;

        Req(Map<String, String> p, JsonObject body) {
            this.p = p;
            this.body = body;
        }

        String str(String name) {
            String v = p.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String name) {
            if (str(name) == null) {
                throw new Bad("缺少参数" + name);
            }
            return str(name);
        }

        /** An int parameter; def null makes it required. */
        int num(String name, Integer def) {
            String v = def == null ? need(name) : str(name);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Bad("参数" + name + "格式不正确");
            }
        }

        int page() {
            int page = num("page", 1);
            if (page < 1) {
                throw new Bad("参数page格式不正确");
            }
            return page;
        }

        /** The signed-in user's uuid, null for nobody ("-1"). */
        String uuid() {
            return "-1".equals(str("uuid")) ? null : str("uuid");
        }

        /** A JSON array of strings in the body, or a comma-separated parameter. */
        List<String> strings(String name) {
            JsonElement e = body == null ? null : body.get(name);
            if (e != null && e.isJsonArray()) {
                return list(e.getAsJsonArray());
            }
            List<String> out = new ArrayList<>();
            for (String s : str(name) == null ? new String[0] : str(name).split(",")) {
                out.add(s.trim());
            }
            return out;
        }
    }

    final String root;
    final long started = System.currentTimeMillis();
    final JsonObject app;
    final JsonObject pages;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final List<JsonObject> regions;
    final List<JsonObject> users;
    final List<JsonObject> posts;
    final List<JsonObject> diaries = new ArrayList<>();
    final List<JsonObject> mails;
    final List<JsonObject> fixes = new ArrayList<>();
    final Set<String> fixIds = new HashSet<>();
    /** Likes and collections as they happen: {type "like"/"collect", uuid, postId, createTime}. */
    final List<JsonObject> events = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextId = 5000;

    Store(String root, String seedJson) {
        this.root = root;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        pages = seed.getAsJsonObject("pages");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
                tables.put(e.getKey(), rows);
            }
        }
        regions = t("regions");
        users = t("users");
        posts = t("posts");
        mails = t("mails");
        for (JsonObject o : t("articles")) {
            o.addProperty("createTime", started - o.get("ago").getAsLong() * 60000L);
        }
        for (JsonObject mail : mails) {
            mail.addProperty("id", ++nextId);
            mail.addProperty("createTime", started - mail.get("ago").getAsLong() * 60000L);
            mail.addProperty("create_time", fmt(time(mail)));
            mail.addProperty("status", "0");
        }
        for (JsonObject post : posts) {
            post.addProperty("createTime", started - post.get("ago").getAsLong() * 60000L);
            for (String liker : list(post.getAsJsonArray("likers"))) {
                events.add(event("like", liker, post, time(post) + 60000L));
            }
        }
        for (JsonObject user : users) {
            for (String id : list(user.getAsJsonArray("collects"))) {
                events.add(event("collect", s(user, "uuid"), post(id), time(post(id)) + 120000L));
            }
        }
        for (JsonObject d : t("diaries")) {
            long days = d.get("daysAgo").getAsLong();
            d.addProperty("dateTime", LocalDate.now().minusDays(days).toString());
            d.addProperty("createTime", started - days * 86400000L);
            d.addProperty("stype", 7);
            addDiary(d);
        }
    }

    List<JsonObject> t(String table) {
        return tables.get(table);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject envelope(int typeCode, String msg, JsonElement data, JsonArray dataList) {
        return obj("typeCode", typeCode, "msg", msg, "data", data, "dataList", dataList == null ? new JsonArray() : dataList);
    }

    static JsonObject ok(JsonElement data) {
        return envelope(1, "ok", data, null);
    }

    static JsonObject okList(JsonArray list) {
        return envelope(1, "ok", null, list);
    }

    /** A JSON object from name, value pairs (null, JsonElement, Number, Boolean or text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long time(JsonObject o) {
        return o.get("createTime").getAsLong();
    }

    static List<String> list(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            a.forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    static JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(x.toString()));
        }
        return a;
    }

    static JsonArray page(List<JsonObject> all, int page, int size) {
        return array(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    /** The rows whose field equals value (value null: rows without the field). */
    static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (value == null ? s(o, field) == null : value.equals(s(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject find(List<JsonObject> rows, String field, String value) {
        List<JsonObject> found = where(rows, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonObject found(JsonObject o, String msg) {
        if (o == null) {
            throw new Bad(msg);
        }
        return o;
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparingLong(Store::time).reversed();
    }

    /** A full image URL: names without http are served by this server's /img/. */
    String img(String name) {
        return name == null || name.startsWith("http") ? name : root + "/img/" + name;
    }

    static String fmt(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A yyyy-MM-dd parameter. */
    static String day(Req r, String name) {
        try {
            return LocalDate.parse(r.need(name)).toString();
        } catch (DateTimeParseException e) {
            throw new Bad("参数" + name + "格式不正确");
        }
    }

    // ---------------------------------------------------------------- users

    JsonObject user(Req r) {
        return r.uuid() == null ? null : find(users, "uuid", r.uuid());
    }

    JsonObject needUser(Req r) {
        return found(user(r), "请先登录");
    }

    JsonObject userInfo(JsonObject u, Req r) {
        boolean canUpdate = r.str("version") != null && r.str("version").matches("\\d{1,9}")
                && app.get("version").getAsInt() > Integer.parseInt(r.str("version"));
        return obj("uuid", s(u, "uuid"), "nickname", s(u, "nickname"), "avatar", img(s(u, "avatar")),
                "phone", s(u, "phone"), "canUpdate", canUpdate);
    }

    JsonObject telLogin(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Bad("手机号格式不正确");
        }
        JsonObject u = find(users, "phone", phone);
        if (u == null) {
            u = obj("uuid", UUID.randomUUID().toString().replace("-", ""), "nickname", "乡友" + phone.substring(7),
                    "phone", phone, "avatar", "avatar/" + phone + ".png", "cun", new JsonArray(), "collects", new JsonArray());
            users.add(u);
        }
        return envelope(1, "登录成功", userInfo(u, r), null);
    }

    JsonObject appUpdate(Req r) {
        int latest = app.get("version").getAsInt();
        return ok(obj("canUpdate", latest > r.num("version", null), "force", app.get("force"), "version", latest,
                "appUrl", root + "/files/" + s(app, "apk"), "content", s(app, "content"), "title", s(app, "title")));
    }

    /** Whether /files/<name> is a download the store holds: the app's apk, a banner's video or a music track. */
    boolean holdsFile(String name) {
        boolean track = name.matches("music/.+\\.mp3") && find(t("music"), "mId", name.substring(6, name.length() - 4)) != null;
        return track || name.equals(s(app, "apk")) || find(t("banners"), "video", name) != null;
    }

    JsonObject upload(Req r) {
        String name = r.need("name").replaceAll("[^A-Za-z0-9._-]", "_");
        String data = r.need("data");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1).replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Bad("参数data格式不正确");
        }
        String stored = "upload/" + (++nextId) + "_" + name;
        uploads.put(stored, bytes);
        return envelope(1, "上传成功", obj("url", root + "/img/" + stored, "name", stored), null);
    }

    // ---------------------------------------------------------------- regions

    JsonObject region(String key) {
        JsonObject g = find(regions, "mId", key);
        return g != null ? g : find(regions, "id", key);
    }

    JsonObject needRegion(String key) {
        return found(region(key), "没有找到该地区");
    }

    /** The region named by the first parameter (or, when absent, the second). */
    JsonObject regionParam(Req r, String name, String other) {
        return needRegion(r.str(name) == null && r.str(other) != null ? r.str(other) : r.need(name));
    }

    /** The region's own boundary, else the rings of its parts joined with "|" ("" when none). */
    String polyline(JsonObject g) {
        if (s(g, "polyline") != null) {
            return s(g, "polyline");
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject c : where(regions, "parent", s(g, "mId"))) {
            if (!polyline(c).isEmpty() && !"village".equals(s(c, "level"))) {
                sb.append(sb.length() == 0 ? "" : "|").append(polyline(c));
            }
        }
        return sb.toString();
    }

    /** {lat, lng}: the seed's centre, else the mean of the boundary points, else of the parts' centres. */
    double[] centre(JsonObject g) {
        if (s(g, "lat") != null) {
            return new double[]{g.get("lat").getAsDouble(), g.get("lng").getAsDouble()};
        }
        double[] sum = new double[3];
        String p = polyline(g);
        if (!p.isEmpty()) {
            for (String point : p.split("[;|]")) {
                String[] ll = point.split(",");
                sum[0] += Double.parseDouble(ll[1]);
                sum[1] += Double.parseDouble(ll[0]);
                sum[2]++;
            }
        } else {
            for (JsonObject c : where(regions, "parent", s(g, "mId"))) {
                double[] cc = centre(c);
                sum[0] += cc[0];
                sum[1] += cc[1];
                sum[2]++;
            }
        }
        return sum[2] == 0 ? sum : new double[]{sum[0] / sum[2], sum[1] / sum[2]};
    }

    String path(JsonObject g) {
        JsonObject parent = s(g, "parent") == null ? null : region(s(g, "parent"));
        return parent == null ? s(g, "name") : path(parent) + " " + s(g, "name");
    }

    /** A region as the app's SuperBean. */
    JsonObject regionBean(JsonObject g) {
        double[] c = centre(g);
        return obj("id", g.get("id").getAsInt(), "mId", s(g, "mId"), "name", s(g, "name"),
                "coverImg", img("region/" + s(g, "mId") + ".png"), "lat", String.format(Locale.ROOT, "%.6f", c[0]),
                "lng", String.format(Locale.ROOT, "%.6f", c[1]), "level", s(g, "level"), "summary", path(g), "ciId", s(g, "ciId"));
    }

    JsonArray regionBeans(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(g -> out.add(regionBean(g)));
        return array(out);
    }

    JsonObject poyline(Req r) {
        if (!r.need("type").matches("city|coun|town")) {
            throw new Bad("参数type格式不正确");
        }
        JsonObject g = needRegion(r.need("mId"));
        JsonObject bean = regionBean(g);
        if (polyline(g).isEmpty()) {
            return envelope(1, "没有找到乡镇边界", obj("lat", bean.get("lat"), "lng", bean.get("lng"),
                    "mId", bean.get("mId"), "name", bean.get("name")), null);
        }
        bean.addProperty("polyline", polyline(g));
        return ok(bean);
    }

    List<JsonObject> myCun(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (String m : u == null ? new ArrayList<String>() : list(u.getAsJsonArray("cun"))) {
            out.add(region(m));
        }
        return out;
    }

    /** Puts the region first in the user's villages (the first one is the current one). */
    JsonObject joinCun(Req r) {
        JsonObject u = needUser(r);
        JsonObject g = needRegion(r.need("mId"));
        List<String> cun = list(u.getAsJsonArray("cun"));
        cun.remove(s(g, "mId"));
        cun.add(0, s(g, "mId"));
        u.add("cun", array(cun));
        return envelope(1, "加入成功", regionBean(g), null);
    }

    JsonObject searchCun(Req r) {
        String keyword = r.str("keyword");
        if (keyword == null) {
            throw new Bad("请输入搜索内容");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : regions) {
            if (s(g, "level").matches("town|village") && s(g, "name").contains(keyword)) {
                found.add(regionBean(g));
            }
        }
        return okList(page(found, r.page(), PAGE_SIZE));
    }

    /** The user's villages (all towns for nobody) with street_id and area. */
    JsonObject townStreet(Req r) {
        List<JsonObject> towns = myCun(user(r));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : towns.isEmpty() ? where(regions, "level", "town") : towns) {
            JsonObject o = regionBean(g);
            o.addProperty("street_id", s(g, "mId"));
            o.addProperty("area", path(g));
            out.add(o);
        }
        return okList(array(out));
    }

    /** The villages and towns posted in, most recent first (at most 10). */
    JsonObject recentPostCircle() {
        List<JsonObject> sorted = new ArrayList<>(posts);
        sorted.sort(newest());
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonObject post : sorted) {
            JsonObject g = s(post, "cunId") == null ? null : region(s(post, "cunId"));
            if (g != null && seen.size() < 10) {
                seen.putIfAbsent(s(g, "mId"), regionBean(g));
            }
        }
        return okList(array(new ArrayList<>(seen.values())));
    }

    // ---------------------------------------------------------------- posts, likes, collections

    JsonObject post(String key) {
        for (JsonObject p : posts) {
            if (s(p, "id").equals(key) || ("sq" + s(p, "id")).equals(key)) {
                return p;
            }
        }
        return null;
    }

    /** A post (or diary) as the app's SquareBean; islike is for the requesting user. */
    JsonObject squareBean(JsonObject p, Req r) {
        JsonObject author = find(users, "uuid", s(p, "uid"));
        List<String> images = list(p.getAsJsonArray("sImages"));
        int id = p.get("id").getAsInt();
        List<JsonObject> photos = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            photos.add(obj("photoId", id * 100 + i, "imgUrl", img(images.get(i)), "cunId", s(p, "cunId")));
        }
        JsonObject cun = s(p, "cunId") == null ? null : region(s(p, "cunId"));
        JsonObject where = s(p, "addressCunId") == null ? null : region(s(p, "addressCunId"));
        JsonObject album = s(p, "albumMId") == null ? null : find(t("albums"), "mId", s(p, "albumMId"));
        JsonArray likers = p.getAsJsonArray("likers");
        JsonObject o = obj("id", id, "mId", s(p, "mId") != null ? s(p, "mId") : "sq" + id, "uid", s(p, "uid"),
                "nickname", author == null ? "乡友" : s(author, "nickname"), "avatar", author == null ? null : img(s(author, "avatar")),
                "summary", s(p, "summary"), "createTime", time(p), "stype", p.get("stype"), "sImages", array(images),
                "photos", array(photos), "cover", img(s(p, "cover") != null ? s(p, "cover") : images.isEmpty() ? null : images.get(0)),
                "cunId", s(p, "cunId"), "cunMsg", cun == null ? null : s(cun, "name"), "addressCunId", s(p, "addressCunId"),
                "address", s(p, "address") != null ? s(p, "address") : where == null ? null : path(where),
                "secondCategoryName", s(p, "secondCategoryName"),
                "secondCategoryCoverImg", s(p, "secondCategoryName") == null ? null : img("category/" + id + ".png"),
                "discuss_total", p.get("discuss_total"), "likes_total", likers.size(),
                "islike", r.uuid() != null && likers.contains(new JsonPrimitive(r.uuid())) ? 1 : 0, "dateTime", s(p, "dateTime"));
        if (album != null) {
            o.add("albumMsg", album.get("name"));
            o.add("albumMId", album.get("mId"));
            o.add("albumFun", album.get("fun"));
            o.add("albumCunId", album.get("cunId"));
        }
        return o;
    }

    /** One page of the posts that pass the filter, as SquareBeans in the given order. */
    JsonArray postPage(Req r, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject p : posts) {
            if (keep.test(p)) {
                kept.add(p);
            }
        }
        kept.sort(order);
        List<JsonObject> beans = new ArrayList<>();
        kept.forEach(p -> beans.add(squareBean(p, r)));
        return page(beans, r.page(), PAGE_SIZE);
    }

    /** Recommended: most liked first, then newest. */
    static Comparator<JsonObject> recommended() {
        Comparator<JsonObject> likes = Comparator.comparingInt(p -> p.getAsJsonArray("likers").size());
        return likes.reversed().thenComparing(newest());
    }

    JsonObject publishPost(Req r) {
        JsonObject u = needUser(r);
        List<String> images = r.strings("images");
        if (r.str("content") == null && images.isEmpty()) {
            throw new Bad("请填写内容");
        }
        String cunId = r.str("cunId") == null ? null : s(needRegion(r.str("cunId")), "mId");
        JsonObject p = obj("id", ++nextId, "uid", s(u, "uuid"), "stype", 3, "summary", r.str("content") == null ? "" : r.str("content"),
                "sImages", array(images), "cunId", cunId, "addressCunId", cunId, "address", r.str("address"),
                "createTime", System.currentTimeMillis(), "likers", new JsonArray(), "discuss_total", 0);
        posts.add(p);
        return envelope(1, "发布成功", squareBean(p, r), null);
    }

    JsonObject event(String type, String uuid, JsonObject post, long when) {
        return obj("type", type, "uuid", uuid, "postId", post.get("id"), "createTime", when);
    }

    /** Sets or clears one like or collection of the user, keeping the event list in step. */
    void mark(String type, JsonObject u, JsonObject p, boolean on) {
        JsonArray set = type.equals("like") ? p.getAsJsonArray("likers") : u.getAsJsonArray("collects");
        JsonPrimitive value = type.equals("like") ? new JsonPrimitive(s(u, "uuid")) : new JsonPrimitive(p.get("id").getAsInt());
        set.remove(value);
        events.removeIf(e -> s(e, "type").equals(type) && s(e, "uuid").equals(s(u, "uuid")) && s(e, "postId").equals(s(p, "id")));
        if (on) {
            set.add(value);
            events.add(event(type, s(u, "uuid"), p, System.currentTimeMillis()));
        }
    }

    JsonObject squarePostLike(Req r) {
        JsonObject u = needUser(r);
        JsonObject p = found(post(r.need("mId")), "没有找到该帖子");
        int setlike = r.num("setlike", null);
        if (r.num("fun", 2) != 2 || (setlike != 0 && setlike != 1)) {
            throw new Bad(setlike != 0 && setlike != 1 ? "参数setlike格式不正确" : "参数fun格式不正确");
        }
        mark("like", u, p, setlike == 1);
        return envelope(1, setlike == 1 ? "点赞成功" : "已取消点赞",
                obj("likes_total", p.getAsJsonArray("likers").size(), "islike", setlike), null);
    }

    JsonObject newcollect(Req r) {
        JsonObject u = needUser(r);
        int status = r.num("status", null);
        JsonObject p = found(post(String.valueOf(r.num("likeId", null))), "没有找到该帖子");
        if (status != 1 && status != 2) {
            throw new Bad("参数status格式不正确");
        }
        mark("collect", u, p, status == 1);
        return envelope(1, status == 1 ? "收藏成功" : "已取消收藏", null, null);
    }

    /** The user's collections (PieceBean: id, name, image), last collected first. */
    JsonObject collectList(Req r) {
        JsonObject u = user(r);
        List<JsonObject> pieces = new ArrayList<>();
        List<String> ids = u == null ? new ArrayList<String>() : list(u.getAsJsonArray("collects"));
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject bean = squareBean(post(ids.get(i)), r);
            pieces.add(obj("id", bean.get("id"), "mId", bean.get("mId"), "name", bean.get("summary"), "image", bean.get("cover")));
        }
        return okList(page(pieces, r.page(), PAGE_SIZE));
    }

    /** The user's messages: others' likes and collections of their posts, and the letters they sent. */
    JsonObject messageList(Req r) {
        JsonObject u = needUser(r);
        String uuid = s(u, "uuid");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject e : events) {
            JsonObject p = post(s(e, "postId"));
            if (p != null && uuid.equals(s(p, "uid")) && !uuid.equals(s(e, "uuid"))) {
                JsonObject who = find(users, "uuid", s(e, "uuid"));
                String name = who == null ? "乡友" : s(who, "nickname");
                messages.add(obj("mId", s(e, "type") + "-" + s(e, "uuid") + "-" + s(p, "id"), "type", s(e, "type"),
                        "title", name + ("like".equals(s(e, "type")) ? " 赞了你的帖子" : " 收藏了你的帖子"),
                        "summary", s(p, "summary"), "nickname", name, "avatar", who == null ? null : img(s(who, "avatar")),
                        "coverImg", squareBean(p, r).get("cover"), "postMId", "sq" + s(p, "id"), "createTime", time(e)));
            }
        }
        for (JsonObject mail : where(mails, "uuid", uuid)) {
            messages.add(obj("mId", "mail-" + s(mail, "id"), "type", "mail",
                    "title", "你的信件将于" + s(mail, "send_time") + "寄往 " + s(mail, "email"), "summary", s(mail, "content"),
                    "nickname", s(u, "nickname"), "avatar", img(s(u, "avatar")), "createTime", time(mail)));
        }
        messages.sort(newest());
        return okList(page(messages, r.page(), PAGE_SIZE));
    }

    JsonObject insertMail(Req r) {
        String email = r.str("email");
        if (email == null) {
            throw new Bad("请填写邮箱地址");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Bad("邮箱格式不正确");
        }
        if (r.str("content") == null) {
            throw new Bad("请填写信件内容");
        }
        long now = System.currentTimeMillis();
        JsonObject mail = obj("id", ++nextId, "uuid", r.uuid() == null ? "-1" : r.uuid(), "content", r.str("content"),
                "email", email, "send_time", r.str("send_time"), "toName", r.str("toName"), "toTel", r.str("toTel"),
                "toAddress", r.str("toAddress"), "open", r.str("open"), "paper", r.str("paper"),
                "createTime", now, "create_time", fmt(now), "status", "0");
        mails.add(mail);
        return envelope(1, "信件已保存，将按时寄出", mail, null);
    }

    // ---------------------------------------------------------------- diaries

    void addDiary(JsonObject d) {
        int id = ++nextId;
        d.addProperty("id", id);
        d.addProperty("mId", "dy" + id);
        if (!d.has("sImages")) {
            d.add("sImages", new JsonArray());
        }
        d.add("likers", new JsonArray());
        d.addProperty("discuss_total", 0);
        diaries.add(d);
    }

    JsonObject publishDiary(Req r) {
        JsonObject u = needUser(r);
        List<String> images = r.strings("images");
        if (r.str("content") == null && images.isEmpty()) {
            throw new Bad("请填写日记内容");
        }
        JsonObject d = obj("uid", s(u, "uuid"), "summary", r.str("content") == null ? "" : r.str("content"),
                "dateTime", r.str("dateTime") == null ? LocalDate.now().toString() : day(r, "dateTime"),
                "sImages", array(images), "stype", r.num("Quanzi_Stype", 7), "address", r.str("address"),
                "category", r.str("category"), "createTime", System.currentTimeMillis());
        addDiary(d);
        return envelope(1, "发布成功", squareBean(d, r), null);
    }

    List<JsonObject> diariesOn(String uuid, String dateTime) {
        List<JsonObject> out = where(where(diaries, "uid", uuid == null ? "-" : uuid), "dateTime", dateTime);
        out.sort(newest());
        return out;
    }

    JsonObject diaryListByDay(Req r) {
        String dateTime = day(r, "dateTime");
        String category = r.str("category");
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject d : diariesOn(r.uuid(), dateTime)) {
            // The app names its one diary tab by the date, so the date (or nothing) means all.
            if (category == null || "null".equals(category) || category.equals(dateTime) || category.equals(s(d, "category"))) {
                beans.add(squareBean(d, r));
            }
        }
        return okList(page(beans, r.page(), DIARY_PAGE_SIZE));
    }

    JsonObject diaryNum(Req r) {
        int offset = r.num("CategoryId", 0);
        String dateTime = r.str("dateTime") == null ? LocalDate.now().minusDays(offset).toString() : day(r, "dateTime");
        return ok(obj("count", diariesOn(r.uuid(), dateTime).size(), "categoryId", offset, "dateTime", dateTime));
    }

    // ---------------------------------------------------------------- location fixes and tracks

    /** A fix's local time: "yyyy-MM-dd HH:mm:ss" (also with "T", a fraction, unpadded) or epoch seconds/millis. */
    static long fixTime(String d) {
        if (d.matches("\\d+")) {
            long v = Long.parseLong(d);
            return v < 100000000000L ? v * 1000L : v;
        }
        String t = d.trim().replace('T', ' ').replaceAll("\\.\\d*$", "");
        return LocalDateTime.parse(t, FIX_TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Stores the posted fixes {a lat, b lng, c mId, d localTime, e uuid, s speed}; repeated mIds are ignored. */
    JsonObject il(Req r) {
        int stored = 0;
        try {
            JsonElement sent = r.body != null && r.body.has("il") && r.body.get("il").isJsonArray() ? r.body.get("il") : null;
            for (JsonElement row : sent != null ? sent.getAsJsonArray() : JsonParser.parseString(r.need("il")).getAsJsonArray()) {
                JsonObject f = row.getAsJsonObject();
                String uuid = s(f, "e") != null ? s(f, "e") : r.uuid();
                if (s(f, "c") == null || uuid == null || fixIds.contains(s(f, "c"))) {
                    continue;
                }
                fixes.add(obj("mId", s(f, "c"), "uuid", uuid, "lat", Double.parseDouble(s(f, "a")),
                        "lng", Double.parseDouble(s(f, "b")), "time", fixTime(s(f, "d")), "speed", s(f, "s")));
                fixIds.add(s(f, "c"));
                stored++;
            }
        } catch (IllegalStateException | JsonParseException | NullPointerException | NumberFormatException | DateTimeParseException e) {
            throw new Bad("参数il格式不正确");
        }
        return ok(obj("count", stored));
    }

    /** The track of the day CategoryId days ago: one polyline per run of fixes without a gap over 10 minutes. */
    JsonObject trackList(Req r) {
        int offset = r.num("CategoryId", null);
        if (offset < 0) {
            throw new Bad("参数CategoryId格式不正确");
        }
        LocalDate day = LocalDate.now().minusDays(offset);
        List<JsonObject> fixesOfDay = new ArrayList<>();
        for (JsonObject f : where(fixes, "uuid", r.uuid() == null ? "-" : r.uuid())) {
            if (Instant.ofEpochMilli(f.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                fixesOfDay.add(f);
            }
        }
        if (fixesOfDay.isEmpty()) {
            return envelope(-1, "当天没有轨迹", null, null);
        }
        fixesOfDay.sort(Comparator.comparingLong(f -> f.get("time").getAsLong()));
        JsonArray lines = new JsonArray();
        JsonArray groups = null;
        JsonArray points = null;
        long last = 0;
        for (JsonObject f : fixesOfDay) {
            long t = f.get("time").getAsLong();
            if (groups == null || t - last > TRACK_GAP_MS) {
                groups = new JsonArray();
                lines.add(obj("pointGroupList", groups));
                points = null;
            }
            if (points == null || points.size() >= POINTS_PER_GROUP) {
                points = new JsonArray();
                groups.add(obj("pointList", points));
            }
            points.add(obj("lat", s(f, "lat"), "lng", s(f, "lng")));
            last = t;
        }
        return ok(obj("categoryId", offset, "dateTime", day.toString(), "polyLineList", lines));
    }

    // ---------------------------------------------------------------- banners, categories, content lists

    /** A banner or category (LunBoItemBean); "other" items carry a bundleExtra naming the screen and its extras. */
    JsonObject lunbo(JsonObject item, String mId) {
        String title = s(item, "title");
        String cover = img("lunbo/" + mId + ".png");
        if (s(item, "video") != null) {
            JsonObject remen = obj("title", title, "videoUrl", root + "/files/" + s(item, "video"), "coverImg", cover);
            return obj("title", title, "mId", mId, "coverImg", cover, "contentType", "video",
                    "resultJson", ok(remen).toString(), "bundleExtra", "");
        }
        JsonObject bundle = obj("title", title);
        item.getAsJsonObject("b").entrySet().forEach(e -> bundle.add(e.getKey(), e.getValue()));
        return obj("title", title, "mId", mId, "coverImg", cover, "contentType", "other", "resultJson", "",
                "bundleExtra", ok(obj("activity", PKG + s(item, "to"), "bundle", bundle)).toString());
    }

    JsonObject lunboList(String table, String prefix) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < t(table).size(); i++) {
            out.add(lunbo(t(table).get(i), prefix + (i + 1)));
        }
        return okList(array(out));
    }

    /** Rural-news categories (top level for parent null); each opens the next level's list screen. */
    JsonObject sannongItems(String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where(t("sannong"), "parent", parent)) {
            JsonObject b = obj("mId", s(c, "mId"), "api", parent == null ? "/sannongCategoryList" : "/sannongDetailList");
            out.add(lunbo(obj("title", s(c, "title"), "b", b,
                    "to", parent == null ? "sannong.SannongItemListActivity" : "sannong.SannongDetailListActivity"), s(c, "mId")));
        }
        return okList(array(out));
    }

    String sannongCategory(Req r) {
        return s(found(find(t("sannong"), "mId", r.need("mId")), "没有找到该分类"), "mId");
    }

    /** Articles of a group (an opera news column or a rural-news category), newest first. */
    JsonObject articleList(Req r, String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : where(t("articles"), "group", group)) {
            out.add(obj("mId", s(a, "mId"), "title", s(a, "title"), "coverImg", img("article/" + s(a, "mId") + ".png"),
                    "contentType", "other", "createTime", time(a)));
        }
        out.sort(newest());
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    JsonObject kanxiBean(JsonObject k) {
        JsonObject o = k.deepCopy();
        o.addProperty("coverImg", img("kanxi/" + s(k, "mId") + ".png"));
        o.addProperty("url", root + "/web/article/" + s(k, "mId"));
        return o;
    }

    /** The opera shows, most popular first. */
    JsonObject kanxiTopList() {
        List<JsonObject> out = new ArrayList<>();
        t("kanxi").forEach(k -> out.add(kanxiBean(k)));
        out.sort(Comparator.comparingInt((JsonObject k) -> k.get("hot").getAsInt()).reversed());
        return okList(array(out));
    }

    JsonObject mingjueList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : where(t("mingjue"), "group", r.need("mId"))) {
            out.add(obj("mId", s(m, "mId"), "name", s(m, "name"), "coverImg", img("mingjue/" + s(m, "mId") + ".png")));
        }
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    /** /arts and /jiaoyiwu: ArtBean {artId, name, img} of one kind. */
    JsonObject artsOf(Req r, String kind) {
        r.num("fun", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : where(t("arts"), "kind", kind)) {
            out.add(obj("artId", a.get("artId"), "name", s(a, "name"), "img", img("art/" + s(a, "artId") + ".png")));
        }
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    /** /artList and /jiaoyiwuList: GcwBean {name, img} of one art (art_id) or of every art of the kind. */
    JsonObject artItemsOf(Req r, String kind) {
        String artId = r.str("art_id") == null ? null : String.valueOf(r.num("art_id", null));
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> items = t("artItems");
        for (int i = 0; i < items.size(); i++) {
            String id = s(items.get(i), "artId");
            if (kind.equals(s(find(t("arts"), "artId", id), "kind")) && (artId == null || artId.equals(id))) {
                out.add(obj("name", s(items.get(i), "name"), "img", img("gcw/" + (i + 1) + ".png"), "artId", items.get(i).get("artId")));
            }
        }
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    JsonObject musicList(Req r) {
        String albumId = r.need("albumId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : where(t("music"), "albumId", albumId)) {
            out.add(obj("mId", s(m, "mId"), "title", s(m, "title"), "playUrl64", root + "/files/music/" + s(m, "mId") + ".mp3",
                    "coverLarge", img("music/" + s(m, "mId") + ".png"), "mp3Type", 1, "detailType", "1", "fun", 1201,
                    "fromWhere", albumId));
        }
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    JsonObject albumPhotos(Req r) {
        JsonObject a = found(find(t("albums"), "mId", r.need("mId")), "没有找到该相册");
        List<String> names = list(a.getAsJsonArray("photos"));
        List<JsonObject> photos = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            photos.add(obj("photoId", i + 1, "mId", s(a, "mId") + "-" + (i + 1), "imgUrl", img(names.get(i)),
                    "cunId", s(a, "cunId"), "summary", s(a, "name")));
        }
        JsonObject data = obj("mId", s(a, "mId"), "name", s(a, "name"), "coverImg", names.isEmpty() ? null : img(names.get(0)));
        return envelope(1, "ok", data, array(photos));
    }

    JsonObject wallpaperList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : t("wallpapers")) {
            out.add(obj("mId", s(w, "mId"), "name", s(w, "name"), "coverImg", img("wallpaper/" + s(w, "mId") + ".png")));
        }
        return okList(page(out, r.page(), PAGE_SIZE));
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers /api/{name}; null when there is no such endpoint. */
    JsonObject api(String name, Req r) {
        switch (name) {
            case "myCunList": return okList(regionBeans(myCun(user(r))));
            case "joinCun": return joinCun(r);
            case "searchCun": return searchCun(r);
            case "getProvinceList": return okList(regionBeans(where(regions, "level", "province")));
            case "getCityList": return okList(regionBeans(where(regions, "parent", s(regionParam(r, "id", "mId"), "mId"))));
            case "getXianList":
            case "getXiangList": return okList(regionBeans(where(regions, "parent", s(regionParam(r, "mId", "id"), "mId"))));
            case "getPoyline": return poyline(r);
            case "getTownStreet": return townStreet(r);
            case "recentPostCircle": return recentPostCircle();
            case "getRecommentSquareList": return okList(postPage(r, p -> true, recommended()));
            case "squareList": return okList(postPage(r, p -> true, newest()));
            case "postDetail": return ok(squareBean(found(post(r.need("mId")), "没有找到该帖子"), r));
            case "userSpace":
                // The space's owner: queryUuid when sent, else uuid.
                String owner = r.str("queryUuid") != null ? r.str("queryUuid") : r.need("uuid");
                JsonObject u = found(find(users, "uuid", owner), "用户不存在");
                return envelope(1, "ok", userInfo(u, r), postPage(r, p -> owner.equals(s(p, "uid")), newest()));
            case "cunPosts":
                JsonObject g = needRegion(r.str("queryCunId") != null ? r.str("queryCunId") : r.need("cunId"));
                String m = s(g, "mId");
                return envelope(1, "ok", regionBean(g), postPage(r, p -> m.equals(s(p, "cunId")) || m.equals(s(p, "addressCunId")), newest()));
            case "squarePostLike": return squarePostLike(r);
            case "publishPost": return publishPost(r);
            case "albumPhotos": return albumPhotos(r);
            case "collectList": return collectList(r);
            case "newcollect": return newcollect(r);
            case "messageList": return messageList(r);
            case "insertMail": return insertMail(r);
            case "publishDiary": return publishDiary(r);
            case "diaryListByDay": return diaryListByDay(r);
            case "getDiaryNumByDay": return diaryNum(r);
            case "il": return il(r);
            case "getCorrectTrackList": return trackList(r);
            case "lunboListWithAd": return lunboList("banners", "lb");
            case "getCategory": return lunboList("categories", "ct");
            case "sannongList": return sannongItems(null);
            case "sannongCategoryList": return sannongItems(sannongCategory(r));
            case "sannongDetailList": return articleList(r, sannongCategory(r));
            case "kanxiNewsList": return articleList(r, r.need("mId"));
            case "getKanxiDetail": return ok(kanxiBean(found(find(t("kanxi"), "mId", r.need("mId")), "没有找到该演出")));
            case "getKanxiTopList": return kanxiTopList();
            case "mingjueList": return mingjueList(r);
            case "arts":
            case "jiaoyiwu": return artsOf(r, name);
            case "artList": return artItemsOf(r, "arts");
            case "jiaoyiwuList": return artItemsOf(r, "jiaoyiwu");
            case "musicList": return musicList(r);
            case "wallpaperList": return wallpaperList(r);
            case "telLogin": return telLogin(r);
            case "newMyinfo": return envelope(1, "ok", null, array(List.of(userInfo(found(user(r), "用户不存在"), r))));
            case "appUpdate": return appUpdate(r);
            case "upload": return upload(r);
            default:
                return null;
        }
    }
}
