package com.peltarel.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * The deals tab's feed, a third party's XML list of deals (answered as its host, through the
 * proxy), and the app's coupon ("social coupon") endpoints: detail and its web page, likes,
 * collections and comments, kept per user.
 */
public final class DealsApi
{
    /** The feed's deals, each with the element names of a deal in the XML. */
    public final List<JsonObject> deals = new CopyOnWriteArrayList<>();
    /** How many times the feed was fetched. */
    public final AtomicInteger feedRequests = new AtomicInteger();
    /** Coupons by socialCouponId. */
    public final Map<String, JsonObject> coupons = new ConcurrentHashMap<>();
    /** User ids that like each coupon, by socialCouponId. */
    public final Map<String, Set<String>> couponUps = new ConcurrentHashMap<>();
    /** Collections: socialCollectionId, userId, socialCouponId; the newest last. */
    public final List<JsonObject> collections = new CopyOnWriteArrayList<>();
    /** Comments by socialCommentId, in the names the app reads. */
    public final Map<Integer, JsonObject> comments = new ConcurrentHashMap<>();
    /** User ids that like each comment, by socialCommentId. */
    public final Map<Integer, Set<String>> commentUps = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger(9000);

    public DealsApi(StubServer server)
    {
        JsonObject seed = StubServer.seed("deals.json").getAsJsonObject();
        for (JsonElement deal : seed.getAsJsonArray("deals"))
            deals.add(deal.getAsJsonObject());
        server.route("api.juanpi.com", "/open/jiukuaiyou", this::feed);
        for (JsonElement element : seed.getAsJsonArray("coupons"))
        {
            JsonObject coupon = element.getAsJsonObject();
            coupons.put(coupon.get("socialCouponId").getAsString(), coupon);
            // the coupon's detail page, at the path its "content" names
            server.route("203.0.113.147", "/" + coupon.get("content").getAsString(), call -> page(coupon));
        }
        server.route("/social/coupon/listCouponDetail", this::detail);
        server.route("/social/collection/collectionStatus", this::status);
        server.route("/social/collection/add", this::collect);
        server.route("/social/coupon/up", this::up);
        server.route("/social/coupon/addComment", this::addComment);
        server.route("/social/comment/up", this::commentUp);
        server.route("/social/collection/couponCollection", this::collected);
        server.route("/social/collection/delete", this::deleteCollections);
    }

    /** Adds a deal to the feed, as the feed's operator does; returns it. */
    public JsonObject addDeal(String title, String price, String costPrice)
    {
        JsonObject deal = deals.get(0).deepCopy();
        String id = String.valueOf(nextId.incrementAndGet());
        deal.addProperty("deal_id", id);
        deal.addProperty("deal_title", title);
        deal.addProperty("deal_price", price);
        deal.addProperty("deal_cost_price", costPrice);
        deal.addProperty("deal_image", "http://api.juanpi.com/images/" + id + ".jpg");
        deal.addProperty("deal_link", "http://api.juanpi.com/deal/" + id);
        deal.addProperty("deal_taobao_link", "http://item.shop.example/" + id);
        deals.add(deal);
        return deal;
    }

    private Object feed(StubServer.Call call)
    {
        feedRequests.incrementAndGet();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deals>\n");
        for (JsonObject deal : deals)
        {
            xml.append("<deal>");
            for (Map.Entry<String, JsonElement> field : deal.entrySet())
                xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue().getAsString()))
                        .append("</").append(field.getKey()).append('>');
            xml.append("</deal>\n");
        }
        xml.append("</deals>\n");
        return new StubServer.Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object page(JsonObject coupon)
    {
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(coupon.get("couponName").getAsString())
                + "</title></head><body><h1>" + escape(coupon.get("couponName").getAsString()) + "</h1><p>"
                + escape(coupon.get("detail").getAsString()) + "</p></body></html>";
    }

    private Set<String> ups(String couponId)
    {
        return couponUps.computeIfAbsent(couponId, k -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject collection(String userId, String couponId)
    {
        for (JsonObject c : collections)
            if (c.get("userId").getAsString().equals(userId) && c.get("socialCouponId").getAsString().equals(couponId))
                return c;
        return null;
    }

    private static JsonObject ok(JsonElement data)
    {
        JsonObject reply = StubServer.result(1, "success");
        reply.add("data", data);
        return reply;
    }

    private static boolean empty(String value)
    {
        return value == null || value.isEmpty();
    }

    /** The coupon as the detail gives it: its fields, like and comment counts, and the user's status. */
    private JsonObject entry(JsonObject coupon, String userId)
    {
        JsonObject data = coupon.deepCopy();
        data.remove("detail");
        String id = coupon.get("socialCouponId").getAsString();
        data.addProperty("up", ups(id).size());
        long count = comments.values().stream().filter(c -> c.get("socialCouponId").getAsString().equals(id)).count();
        data.addProperty("comments", count);
        data.addProperty("isUp", userId != null && ups(id).contains(userId));
        data.addProperty("isCollection", userId != null && collection(userId, id) != null);
        return data;
    }

    private Object detail(StubServer.Call call)
    {
        JsonObject coupon = coupons.get(String.valueOf(call.param("socialCouponId")));
        if (coupon == null)
            return StubServer.result(0, "优惠不存在");
        return ok(entry(coupon, call.userId()));
    }

    private Object status(StubServer.Call call)
    {
        String couponId = String.valueOf(call.param("socialCouponId"));
        if (!coupons.containsKey(couponId))
            return StubServer.result(0, "优惠不存在");
        String userId = empty(call.param("userId")) ? null : call.param("userId");
        JsonObject data = new JsonObject();
        data.addProperty("isUp", userId != null && ups(couponId).contains(userId));
        data.addProperty("isCollection", userId != null && collection(userId, couponId) != null);
        return ok(data);
    }

    /** Collects the coupon for the user, or removes the collection if there is one. */
    private synchronized Object collect(StubServer.Call call)
    {
        String couponId = String.valueOf(call.param("socialCouponId"));
        String userId = call.param("userId");
        if (!coupons.containsKey(couponId) || empty(userId))
            return StubServer.result(0, "收藏失败");
        JsonObject existing = collection(userId, couponId);
        if (existing != null)
            collections.remove(existing);
        else
        {
            JsonObject c = new JsonObject();
            c.addProperty("socialCollectionId", String.valueOf(nextId.incrementAndGet()));
            c.addProperty("userId", userId);
            c.addProperty("socialCouponId", couponId);
            collections.add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isCollection", existing == null);
        return ok(data);
    }

    /** Likes the coupon for the user, or takes the like back. */
    private Object up(StubServer.Call call)
    {
        String couponId = String.valueOf(call.param("socialCouponId"));
        String userId = call.param("userId");
        if (!coupons.containsKey(couponId) || empty(userId))
            return StubServer.result(0, "点赞失败");
        Set<String> ups = ups(couponId);
        boolean isUp = ups.add(userId) || !ups.remove(userId);
        JsonObject data = new JsonObject();
        data.addProperty("up", ups.size());
        data.addProperty("isUp", isUp);
        return ok(data);
    }

    private static int number(String value)
    {
        return empty(value) ? 0 : Integer.parseInt(value);
    }

    private Object addComment(StubServer.Call call)
    {
        String couponId = String.valueOf(call.param("socialCouponId"));
        String content = call.param("content");
        if (!coupons.containsKey(couponId) || empty(call.param("userId")) || empty(content) || content.length() > 140)
            return StubServer.result(0, "评论失败");
        JsonObject comment = new JsonObject();
        int id = nextId.incrementAndGet();
        comment.addProperty("socialCommentId", id);
        comment.addProperty("socialCouponId", Integer.parseInt(couponId));
        comment.addProperty("userId", Integer.parseInt(call.param("userId")));
        comment.addProperty("userName", call.param("userName"));
        comment.addProperty("userPhoto", call.param("userPhoto"));
        comment.addProperty("content", content);
        comment.addProperty("photoUrl", String.valueOf(call.param("photoUrl")));
        comment.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        comment.addProperty("parentId", number(call.param("parentId")));
        comment.addProperty("goalUserId", number(call.param("goalUserId")));
        comment.addProperty("rootId", String.valueOf(call.param("rootId")));
        comment.addProperty("up", 0);
        comments.put(id, comment);
        return ok(comment);
    }

    /** Likes the comment for the user, or takes the like back. */
    private Object commentUp(StubServer.Call call)
    {
        String userId = call.param("userId");
        String commentId = call.param("socialCommentId");
        if (empty(userId) || empty(commentId) || !comments.containsKey(Integer.valueOf(commentId)))
            return StubServer.result(0, "点赞失败");
        int id = Integer.parseInt(commentId);
        Set<String> ups = commentUps.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        boolean isUp = ups.add(userId) || !ups.remove(userId);
        comments.get(id).addProperty("up", ups.size());
        JsonObject data = new JsonObject();
        data.addProperty("isUp", isUp);
        data.addProperty("up", ups.size());
        return ok(data);
    }

    /** The user's collected coupons, newest first, ten from "start". */
    private Object collected(StubServer.Call call)
    {
        String userId = call.param("userId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : collections)
            if (c.get("userId").getAsString().equals(userId))
                mine.add(0, c);
        JsonArray data = new JsonArray();
        for (int i = number(call.param("start")); i < mine.size() && data.size() < 10; i++)
        {
            JsonObject item = entry(coupons.get(mine.get(i).get("socialCouponId").getAsString()), userId);
            item.addProperty("socialCollectionId", mine.get(i).get("socialCollectionId").getAsString());
            data.add(item);
        }
        return ok(data);
    }

    /** Deletes the session user's collections named in "socialCollectionId" (ids separated by commas). */
    private synchronized Object deleteCollections(StubServer.Call call)
    {
        String userId = call.userId();
        int removed = 0;
        if (userId != null && !empty(call.param("socialCollectionId")))
            for (String id : call.param("socialCollectionId").split(","))
                for (JsonObject c : collections)
                    if (c.get("socialCollectionId").getAsString().equals(id.trim())
                            && c.get("userId").getAsString().equals(userId) && collections.remove(c))
                        removed++;
        return removed > 0 ? StubServer.result(1, "success") : StubServer.result(0, "删除失败");
    }
}
