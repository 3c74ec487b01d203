package com.peltarel.server;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The vendor endpoints of the app's server: vendors near a point (seed/vendor.json), their detail,
 * albums and products, ratings, the vendor message board ("share") with its replies and likes,
 * and the owner's promotion pushes.
 */
public final class VendorApi
{
    /** A vendor as the seed gives it, with what the server keeps for it. */
    public static final class Vendor
    {
        public final JsonObject seed;
        public final int id;
        /** The owner's user id (0 = none); set when a user owns the vendor. */
        public int ownerId;
        public String promo;
        /** Stars by user id. */
        public final Map<String, Integer> stars = new ConcurrentHashMap<>();
        /** Promotions: text, whether pushed, and the month. */
        public final List<String[]> promotions = new CopyOnWriteArrayList<>();

        Vendor(JsonObject seed)
        {
            this.seed = seed;
            this.id = seed.get("id").getAsInt();
            this.promo = text(seed, "promo");
        }

        public String name()
        {
            return seed.get("name").getAsString();
        }

        /** The rounded mean of the stored stars, or the seed's star while none is stored. */
        public int star()
        {
            return stars.isEmpty() ? num(seed, "star")
                    : (int) Math.round(stars.values().stream().mapToInt(Integer::intValue).average().getAsDouble());
        }
    }

    /** A post on a vendor's board. */
    public static final class Post
    {
        public final int id;
        public final int vendorId;
        public final String userId;
        public final String content;
        public final String photoUrl;
        public final long createDate = System.currentTimeMillis();
        public final boolean topnew;
        public final boolean toppopul;
        public final Set<String> likes = ConcurrentHashMap.newKeySet();
        public int upBase;
        public final List<JsonObject> replies = new CopyOnWriteArrayList<>();

        Post(int id, int vendorId, String userId, String content, String photoUrl, boolean topnew, boolean toppopul)
        {
            this.id = id;
            this.vendorId = vendorId;
            this.userId = userId;
            this.content = content;
            this.photoUrl = photoUrl;
            this.topnew = topnew;
            this.toppopul = toppopul;
        }

        public int up()
        {
            return upBase + likes.size();
        }
    }

    /** How far "nearby" reaches. */
    private static final int NEARBY_METRES = 30000;

    private final StubServer server;
    private final int pushesPerMonth;
    public final Map<Integer, Vendor> vendors = new ConcurrentHashMap<>();
    /** Products by id, with their view counts ("pv"). */
    public final Map<Integer, JsonObject> products = new ConcurrentHashMap<>();
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Picture files of the posts, by name. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(5000);

    public VendorApi(StubServer server)
    {
        this.server = server;
        JsonObject seed = StubServer.seed("vendor.json").getAsJsonObject();
        pushesPerMonth = seed.get("pushesPerMonth").getAsInt();
        int productId = 900;
        for (JsonElement e : seed.getAsJsonArray("vendors"))
        {
            Vendor v = new Vendor(e.getAsJsonObject());
            vendors.put(v.id, v);
            if (!v.seed.has("albums"))
                continue;
            for (JsonElement a : v.seed.getAsJsonArray("albums"))
            {
                JsonObject album = a.getAsJsonObject();
                int orde = 0;
                for (JsonElement p : album.getAsJsonArray("items"))
                {
                    JsonArray row = p.getAsJsonArray();
                    JsonObject item = new JsonObject();
                    item.addProperty("id", ++productId);
                    item.addProperty("name", row.get(0).getAsString());
                    item.addProperty("price", row.get(1).getAsFloat());
                    item.addProperty("origprice", row.get(2).getAsFloat());
                    item.addProperty("orde", orde++);
                    item.addProperty("img", "p" + productId + ".jpg");
                    item.addProperty("imgThumb", "p" + productId + "_s.jpg");
                    item.addProperty("vendorId", v.id);
                    item.addProperty("pv", 0);
                    item.addProperty("albumType", album.get("type").getAsInt());
                    item.addProperty("albumId", album.get("id").getAsInt());
                    item.addProperty("createDate", 1700000000000L + productId);
                    products.put(productId, item);
                }
            }
        }
        server.route("/fragment/getVendorInfoForMap2", this::nearby);
        server.route("/fragment/getVendorInfoForMap", this::search);
        server.route("/fragment/getVendorInfo", this::search);
        server.route("/fragment/getVendorDetail2", this::detail);
        server.route("/fragment/getVendorAlbumItems", this::albumItems);
        server.route("/vendoralbum/up", this::productView);
        server.route("/fragment/star", this::star);
        server.route("/share/query", this::shareQuery);
        server.route("/share/add", this::shareAdd);
        server.route("/share/up", this::shareUp);
        server.route("/share/del", this::shareDel);
        server.route("/share/comment/query", this::commentQuery);
        server.route("/share/comment/add", this::commentAdd);
        server.route("/push/androidPush", this::push);
    }

    /** What the login's "vendor" object carries for a user who owns a vendor, else null. */
    public JsonObject ownerVendor(int userId)
    {
        for (Vendor v : vendors.values())
            if (v.ownerId == userId)
            {
                JsonObject o = new JsonObject();
                o.addProperty("vendorId", String.valueOf(v.id));
                o.addProperty("vendorName", v.name());
                o.addProperty("photoGuids", text(v.seed, "photoGuids"));
                o.addProperty("detailver", text(v.seed, "detailver"));
                o.addProperty("valid", true);
                o.addProperty("pushCountRemain", pushesPerMonth - pushesThisMonth(v));
                o.addProperty("cengTimes", num(v.seed, "cengTimes"));
                o.addProperty("userNum", num(v.seed, "userNum"));
                return o;
            }
        return null;
    }

    static String text(JsonObject o, String name)
    {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private static int num(JsonObject o, String name)
    {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static double number(String s)
    {
        try
        {
            return Double.parseDouble(s);
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    /** Metres between two points (haversine). */
    private static int distance(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The vendors within reach of the type (all when empty) and name part, nearest first, as list rows. */
    private List<JsonObject> rows(StubServer.Call call, String type, String name)
    {
        double lat = number(call.param("latitude")), lng = number(call.param("longtitude"));
        List<JsonObject> rows = new ArrayList<>();
        for (Vendor v : vendors.values())
        {
            if (type != null && !type.isEmpty() && !type.equals(text(v.seed, "type")))
                continue;
            if (name != null && !v.name().contains(name))
                continue;
            JsonObject r = new JsonObject();
            r.addProperty("vendorid", v.id);
            r.addProperty("title", v.name());
            r.addProperty("vendorType", text(v.seed, "type"));
            r.addProperty("imgurl", text(v.seed, "photoGuids"));
            r.addProperty("info", text(v.seed, "info"));
            r.addProperty("address", text(v.seed, "address"));
            r.addProperty("addVFflag", v.seed.has("wifiActivate") && v.seed.get("wifiActivate").getAsBoolean());
            r.addProperty("userNum", num(v.seed, "userNum"));
            r.addProperty("cengTimes", num(v.seed, "cengTimes"));
            r.addProperty("userId", v.ownerId);
            int metres = distance(lat, lng, v.seed.get("lat").getAsDouble(), v.seed.get("lng").getAsDouble());
            if (metres > NEARBY_METRES)
                continue;
            r.addProperty("distance", metres);
            rows.add(r);
        }
        rows.sort(Comparator.comparingInt(r -> r.get("distance").getAsInt()));
        return rows;
    }

    /** The nearby list, 10 a page from "start"; Code 0 (an int) with the page, empty past the end. */
    private Object nearby(StubServer.Call call)
    {
        List<JsonObject> rows = rows(call, call.param("vendortype"), null);
        int start = (int) number(call.param("start"));
        JsonArray list = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + 10; i++)
            list.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", 0);
        reply.addProperty("Message", "success");
        reply.add("Vendorlist", list);
        return reply;
    }

    /** Search by name and/or type, or the vendors near a point: Code "0" with them, "-1" if none. */
    private Object search(StubServer.Call call)
    {
        List<JsonObject> rows = rows(call, call.param("vendortype"), call.param("vendorname"));
        JsonObject reply = StubServer.result(rows.isEmpty() ? -1 : 0, rows.isEmpty() ? "no vendor" : "success");
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        reply.add("Vendorlist", list);
        return reply;
    }

    private Vendor vendor(String id)
    {
        return vendors.get((int) number(id));
    }

    private Object detail(StubServer.Call call)
    {
        Vendor v = vendor(call.param("vendorId"));
        if (v == null)
            return StubServer.result(-1, "no vendor");
        JsonObject s = v.seed;
        JsonObject d = new JsonObject();
        d.addProperty("userId", v.ownerId);
        d.addProperty("vendorName", v.name());
        for (String key : new String[] { "service", "businfo", "photoGroup", "photoGuids", "trait", "detailver" })
            d.addProperty(key, text(s, key));
        d.addProperty("vendorAddress", text(s, "address"));
        d.addProperty("vendorPhone", text(s, "phone"));
        d.addProperty("latitude", s.get("lat").getAsDouble());
        d.addProperty("longtitude", s.get("lng").getAsDouble());
        d.addProperty("vendorUrl", "http://shop.example/v/" + v.id);
        d.addProperty("cengTimes", num(s, "cengTimes"));
        d.addProperty("userNum", num(s, "userNum"));
        d.addProperty("wifiActivate", s.has("wifiActivate") && s.get("wifiActivate").getAsBoolean());
        d.addProperty("userAverageConsume", num(s, "consume"));
        d.addProperty("v2", num(s, "v2"));
        JsonArray albums = new JsonArray();
        if (s.has("albums"))
            for (JsonElement a : s.getAsJsonArray("albums"))
            {
                JsonObject src = a.getAsJsonObject();
                JsonObject album = new JsonObject();
                album.addProperty("id", src.get("id").getAsInt());
                album.addProperty("albumName", src.get("name").getAsString());
                album.addProperty("albumType", src.get("type").getAsInt());
                album.addProperty("vendorId", v.id);
                List<JsonObject> items = albumProducts(v.id, src.get("id").getAsInt());
                album.addProperty("num", items.size());
                JsonArray first = new JsonArray();
                // the detail carries the first batch of each album, the rest comes page by page
                for (int i = 0; i < items.size() && i < 10; i++)
                    first.add(items.get(i));
                album.add("items", first);
                if (!items.isEmpty())
                {
                    album.addProperty("img", items.get(0).get("img").getAsString());
                    album.addProperty("imgThumb", items.get(0).get("imgThumb").getAsString());
                }
                albums.add(album);
            }
        JsonObject reply = new JsonObject();
        reply.add("vendor", d);
        reply.add("vendorAlbums", albums);
        reply.add("cwUsers", new JsonArray());
        reply.addProperty("promo", v.promo);
        return reply;
    }

    private List<JsonObject> albumProducts(int vendorId, int albumId)
    {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : products.values())
            if (p.get("vendorId").getAsInt() == vendorId && p.get("albumId").getAsInt() == albumId)
                items.add(p);
        items.sort(Comparator.comparingInt(p -> p.get("orde").getAsInt()));
        return items;
    }

    /** The products of an album from "start", 10 at a time. */
    private Object albumItems(StubServer.Call call)
    {
        List<JsonObject> items = albumProducts((int) number(call.param("vendorId")), (int) number(call.param("albumId")));
        int start = (int) number(call.param("start"));
        JsonArray data = new JsonArray();
        for (int i = start; i < items.size() && i < start + 10; i++)
            data.add(items.get(i));
        JsonObject reply = StubServer.result(1, "success");
        reply.add("data", data);
        return reply;
    }

    /** A product was viewed: its pv goes up. */
    private Object productView(StubServer.Call call)
    {
        JsonObject p = products.get((int) number(call.param("id")));
        if (p == null)
            return StubServer.result(0, "no product");
        synchronized (p)
        {
            p.addProperty("pv", p.get("pv").getAsInt() + 1);
        }
        return StubServer.result(1, "success");
    }

    /** Rates a vendor 1-5; one rating per user and vendor, a new one replaces it. */
    private Object star(StubServer.Call call)
    {
        Vendor v = vendor(call.param("vendorId"));
        int star = (int) number(call.param("star"));
        if (call.userId() == null)
            return StubServer.result(0, "请先登录");
        if (v == null || star < 1 || star > 5)
            return StubServer.result(0, "评价失败");
        v.stars.put(call.userId(), star);
        return StubServer.result(1, "success");
    }

    private JsonObject postJson(Post p)
    {
        AccountApi.User u = server.area(AccountApi.class).users.get((int) number(p.userId));
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("vendorId", p.vendorId);
        o.addProperty("userId", p.userId);
        o.addProperty("userName", u == null ? "" : u.name);
        o.addProperty("userPhoto", u == null ? "" : u.photo);
        o.addProperty("content", p.content);
        o.addProperty("createDate", String.valueOf(p.createDate));
        o.addProperty("photoUrl", p.photoUrl);
        o.addProperty("up", String.valueOf(p.up()));
        return o;
    }

    private Post post(String id)
    {
        for (Post p : posts)
            if (String.valueOf(p.id).equals(id))
                return p;
        return null;
    }

    /** A vendor's posts, newest first, 10 from "start"; the old detail also reads the top 3s and the promotion. */
    private Object shareQuery(StubServer.Call call)
    {
        int vendorId = (int) number(call.param("vendorId"));
        int start = (int) number(call.param("start"));
        List<Post> all = new ArrayList<>();
        for (Post p : posts)
            if (p.vendorId == vendorId)
                all.add(0, p);
        JsonArray data = new JsonArray(), topnews = new JsonArray(), toppopuls = new JsonArray();
        for (int i = start; i < all.size() && i < start + 10; i++)
            data.add(postJson(all.get(i)));
        for (Post p : all)
            if (p.topnew && topnews.size() < 3)
                topnews.add(postJson(p));
        List<Post> popular = new ArrayList<>(all);
        popular.sort(Comparator.comparingInt(p -> -p.up()));
        for (Post p : popular)
            if (p.toppopul && toppopuls.size() < 3)
                toppopuls.add(postJson(p));
        JsonObject reply = StubServer.result(1, "success");
        reply.add("data", data);
        reply.add("topnews", topnews);
        reply.add("toppopuls", toppopuls);
        JsonArray promotions = new JsonArray();
        Vendor v = vendors.get(vendorId);
        if (v != null && !v.promo.isEmpty())
        {
            JsonObject promo = new JsonObject();
            promo.addProperty("context", v.promo);
            promotions.add(promo);
        }
        reply.add("promotions", promotions);
        return reply;
    }

    /** Posts to a vendor's board as the session's user; the owner may pin it and give it likes. */
    private Object shareAdd(StubServer.Call call)
    {
        Vendor v = vendor(call.param("vendorId"));
        String user = call.userId();
        String content = call.param("content");
        if (user == null || v == null || content == null || content.trim().isEmpty())
            return StubServer.result(0, "发表失败");
        boolean owner = String.valueOf(v.ownerId).equals(user);
        String photo = "";
        String img = call.param("imgfile");
        if (img != null && !img.isEmpty())
        {
            photo = "share" + nextId.incrementAndGet() + ".jpg";
            pictures.put(photo, Base64.getMimeDecoder().decode(img));
        }
        Post p = new Post(nextId.incrementAndGet(), v.id, user, content, photo,
                owner && "true".equals(call.param("topnew")), owner && "true".equals(call.param("toppopul")));
        if (owner)
            p.upBase = (int) number(call.param("up"));
        posts.add(p);
        JsonObject reply = StubServer.result(1, "success");
        JsonObject share = new JsonObject();
        share.addProperty("id", p.id);
        share.addProperty("userId", user);
        share.addProperty("vendorId", v.id);
        share.addProperty("photoUrl", photo);
        share.addProperty("topnew", p.topnew);
        share.addProperty("toppopul", p.toppopul);
        reply.add("share", share);
        return reply;
    }

    /** One like per user and post. */
    private Object shareUp(StubServer.Call call)
    {
        Post p = post(call.param("shareId"));
        String user = call.userId() != null ? call.userId() : call.param("userId");
        if (p == null || user == null || user.isEmpty())
            return StubServer.result(0, "点赞失败");
        if (!p.likes.add(user))
            return StubServer.result(0, "您已经赞过了");
        return StubServer.result(1, "success");
    }

    /** Deletes a post: only its poster or the vendor's owner may. */
    private Object shareDel(StubServer.Call call)
    {
        Post p = post(call.param("shareId"));
        String user = call.userId();
        if (p == null)
            return StubServer.result(0, "没有该互动");
        Vendor v = vendors.get(p.vendorId);
        if (user == null || !(user.equals(p.userId) || v != null && String.valueOf(v.ownerId).equals(user)))
            return StubServer.result(0, "无权删除");
        posts.remove(p);
        return StubServer.result(1, "success");
    }

    /** A post's replies, newest first, 10 from "start". */
    private Object commentQuery(StubServer.Call call)
    {
        Post p = post(call.param("shareId"));
        if (p == null)
            return StubServer.result(0, "没有该互动");
        int start = (int) number(call.param("start"));
        JsonArray data = new JsonArray();
        for (int i = start; i < p.replies.size() && i < start + 10; i++)
            data.add(p.replies.get(p.replies.size() - 1 - i));
        JsonObject reply = StubServer.result(1, "success");
        reply.add("data", data);
        return reply;
    }

    private Object commentAdd(StubServer.Call call)
    {
        Post p = post(call.param("shareId"));
        AccountApi.User u = server.area(AccountApi.class).current(call);
        String content = call.param("content");
        if (p == null || u == null || content == null || content.trim().isEmpty())
            return StubServer.result(0, "评论失败");
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextId.incrementAndGet()));
        r.addProperty("userId", String.valueOf(u.id));
        r.addProperty("userName", u.name);
        r.addProperty("content", content);
        r.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        r.addProperty("userPhoto", u.photo);
        p.replies.add(r);
        return StubServer.result(1, "success");
    }

    private int pushesThisMonth(Vendor v)
    {
        String month = YearMonth.now().toString();
        int n = 0;
        for (String[] promo : v.promotions)
            if ("1".equals(promo[1]) && month.equals(promo[2]))
                n++;
        return n;
    }

    /** The owner's promotion: it becomes the vendor's promo; a push counts against the monthly limit. */
    private Object push(StubServer.Call call)
    {
        Vendor v = vendor(call.param("vendorId"));
        String user = call.userId();
        if (v == null || user == null || !String.valueOf(v.ownerId).equals(user))
            return StubServer.result(0, "不是该商家的主人");
        boolean push = "1".equals(call.param("push"));
        if (push && pushesThisMonth(v) >= pushesPerMonth)
            return StubServer.result(0, "超过每月推送上限");
        String text = call.param("context") == null ? "" : call.param("context");
        v.promotions.add(new String[] { text, push ? "1" : "0", YearMonth.now().toString() });
        v.promo = text;
        return StubServer.result(1, "success");
    }
}
