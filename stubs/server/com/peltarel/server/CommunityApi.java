package com.peltarel.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The community ("neihan") endpoints of content.example: topic types and feed, detail and comments,
 * bullet comments, like/dislike, favourites, my topics, posting text or a picture, and the report
 * endpoint. Topics, comments, likes and favourites live in memory; seed/community.json holds the
 * operator's data (types, seeded topics and comments, the pictures and app files they name).
 */
public final class CommunityApi
{
    static final String HOST = "content.example";
    /** Rows a feed, comment or list page holds. */
    static final int PAGE = 10;
    /** Longest post the server takes, as the posting screen counts. */
    static final int MAX_POST = 250;
    /** Longest comment, as the detail screen counts. */
    static final int MAX_COMMENT = 200;
    /** Bullet comments shown over one picture at most. */
    static final int MAX_DANMU = 5;

    /** One topic: a picture post (type 1), a text joke (2), a vendor ad (3) or a promoted app (4). */
    public static final class Topic
    {
        public int id;
        public int type;
        public int userId;
        public String nickname = "";
        public String userHead = "";
        public String contents = "";
        public String picture = "";
        public long time;
        public String source = "";
        public String appName = "";
        public String appIcon = "";
        public String appFile = "";
        /** Likes and dislikes counted before this run (seed). */
        int baseZan;
        int baseCai;
        public final Set<String> zan = ConcurrentHashMap.newKeySet();
        public final Set<String> cai = ConcurrentHashMap.newKeySet();
        public final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    /** One comment on a topic. */
    public static final class Comment
    {
        public int id;
        public int userId;
        public String account = "";
        public String nickname = "";
        public String userHead = "";
        public String contents = "";
        public long time;
    }

    /** One report of a topic or a news item. */
    public static final class Report
    {
        public final String contentId;
        public final String contentType;

        Report(String contentId, String contentType)
        {
            this.contentId = contentId;
            this.contentType = contentType;
        }
    }

    private final StubServer server;
    private final AtomicInteger nextTopic = new AtomicInteger(1);
    private final AtomicInteger nextComment = new AtomicInteger(1);
    private final AtomicInteger nextFile = new AtomicInteger(1);
    private final JsonObject config;
    private final JsonArray types;
    public final Map<Integer, Topic> topics = new ConcurrentHashMap<>();
    /** Favourite topic ids by user id, in the order they were added. */
    public final Map<String, List<Integer>> favourites = new ConcurrentHashMap<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();

    public CommunityApi(StubServer server) throws IOException
    {
        this.server = server;
        JsonObject seed = StubServer.seed("community.json").getAsJsonObject();
        // the start config (AccountApi serves it) names where pictures and apps are served
        config = StubServer.seed("account.json").getAsJsonObject().getAsJsonObject("config").getAsJsonObject("d");
        types = seed.getAsJsonArray("types");
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> image : seed.getAsJsonObject("images").entrySet())
        {
            JsonObject spec = image.getValue().getAsJsonObject();
            serveFile(config.get("appimg_url").getAsString(), image.getKey(), picture(image.getKey(),
                    spec.get("w").getAsInt(), spec.get("h").getAsInt(), Color.decode(spec.get("color").getAsString())));
        }
        for (Map.Entry<String, JsonElement> app : seed.getAsJsonObject("apps").entrySet())
            serveFile(config.get("appandroid_url").getAsString(), app.getKey(), app.getValue().getAsString().getBytes("UTF-8"));
        for (JsonElement e : seed.getAsJsonArray("topics"))
        {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.has("id") ? o.get("id").getAsInt() : nextTopic.getAndIncrement();
            t.type = o.get("type_id").getAsInt();
            t.userId = o.has("userid") ? o.get("userid").getAsInt() : 0;
            t.nickname = str(o, "nickname");
            t.userHead = str(o, "user_head");
            t.contents = str(o, "contents");
            t.picture = str(o, "picimg1");
            t.source = str(o, "source");
            t.appName = str(o, "app_name");
            t.appIcon = str(o, "app_icon");
            t.appFile = str(o, "app_down_android");
            t.baseZan = o.has("zan") ? o.get("zan").getAsInt() : 0;
            t.baseCai = o.has("cai") ? o.get("cai").getAsInt() : 0;
            t.time = now - o.get("minutesAgo").getAsLong() * 60000;
            topics.put(t.id, t);
            nextTopic.set(Math.max(nextTopic.get(), t.id + 1));
        }
        for (JsonElement e : seed.getAsJsonArray("comments"))
        {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = nextComment.getAndIncrement();
            c.nickname = str(o, "nickname");
            c.contents = str(o, "contents");
            c.time = now - o.get("minutesAgo").getAsLong() * 60000;
            topics.get(o.get("neihan_id").getAsInt()).comments.add(0, c);
        }
        server.route(HOST, "/neihan", this::feed);
        server.route(HOST, "/neihan/detailed", this::detail);
        server.route(HOST, "/neihan/zancai", this::zanCai);
        server.route(HOST, "/neihan/save", this::saveText);
        server.route(HOST, "/neihan/save2", this::savePicture);
        server.route(HOST, "/comment/save", this::comment);
        server.route(HOST, "/comment/danmu", this::danmu);
        server.route(HOST, "/favoritetalk/savefavorite", this::favourite);
        server.route(HOST, "/favoritetalk/list", this::myList);
        server.route("203.0.113.10", "/feedback/impeach", this::report);
    }

    private static String str(JsonObject o, String key)
    {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The reply of the content server: {"sign", "message", "d"}. */
    static JsonObject reply(int sign, String message, JsonObject d)
    {
        JsonObject o = new JsonObject();
        o.addProperty("sign", sign);
        o.addProperty("message", message);
        o.add("d", d == null ? new JsonObject() : d);
        return o;
    }

    /** Serves bytes under base + name (base an absolute http url ending in "/"). */
    private void serveFile(String base, String name, byte[] bytes)
    {
        String rest = base.substring("http://".length());
        String host = rest.substring(0, rest.indexOf('/'));
        String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        StubServer.Reply reply = new StubServer.Reply(200, type, bytes);
        server.route(host, rest.substring(host.length()) + name, call -> reply);
    }

    /** A plain picture of one colour, in the format the name's suffix gives. */
    public static byte[] picture(String name, int w, int h, Color color) throws IOException
    {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), out);
        return out.toByteArray();
    }

    JsonObject json(Topic t)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("type_id", t.type);
        o.addProperty("userid", t.userId);
        o.addProperty("nickname", t.nickname);
        o.addProperty("user_head", t.userHead);
        o.addProperty("contents", t.contents);
        // full URLs: a promoted app's page shows all its screenshots, read as a list; the other
        // kinds give their first picture, which the detail and the ad rows load as it is
        o.addProperty("picimg1", urls(t.type == 4 ? t.picture : t.picture.split(",")[0]));
        o.addProperty("release_time", String.valueOf(t.time));
        o.addProperty("release_time2", String.valueOf(t.time));
        o.addProperty("import_time", String.valueOf(t.time));
        o.addProperty("source", t.source);
        o.addProperty("zan", t.baseZan + t.zan.size());
        o.addProperty("cai", t.baseCai + t.cai.size());
        o.addProperty("commentCount", t.comments.size());
        o.addProperty("app_name", t.appName);
        o.addProperty("app_icon", t.appIcon);
        o.addProperty("app_down_android", t.appFile);
        return o;
    }

    private List<Topic> newestFirst(java.util.function.Predicate<Topic> which)
    {
        return topics.values().stream().filter(which)
                .sorted(Comparator.comparingLong((Topic t) -> t.time).reversed().thenComparing(t -> -t.id))
                .collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, int page)
    {
        int from = Math.max(page, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static int num(StubServer.Call call, String name, int otherwise)
    {
        try
        {
            return Integer.parseInt(call.param(name).trim());
        }
        catch (RuntimeException e)
        {
            return otherwise;
        }
    }

    /**
     * GET /neihan?id=&t=&import_time=: the types, and one page of type t's topics (0 = all kinds)
     * from before import_time, newest first. A page after the first is asked for with the time of
     * its last non-ad row and the id of its last row, which is left out when it is an ad.
     */
    private Object feed(StubServer.Call call)
    {
        int type = num(call, "t", 0);
        int last = num(call, "id", 0);
        long before;
        try
        {
            before = Long.parseLong(call.param("import_time"));
        }
        catch (RuntimeException e)
        {
            return reply(0, "import_time 有误", null);
        }
        JsonArray list = new JsonArray();
        for (Topic t : page(newestFirst(t -> (type == 0 || t.type == type) && t.time < before
                && !(t.type == 3 && t.id == last)), 0))
            list.add(json(t));
        JsonObject d = new JsonObject();
        d.add("typelist", types.deepCopy());
        d.add("neihanlist", list);
        return reply(1, "", d);
    }

    /** GET /neihan/detailed?id=&page=: the topic and one page of its comments, newest first. */
    private Object detail(StubServer.Call call)
    {
        Topic t = topics.get(num(call, "id", -1));
        if (t == null)
            return reply(0, "该内容不存在", null);
        JsonArray list = new JsonArray();
        for (Comment c : page(t.comments, num(call, "page", 0)))
        {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(c.id));
            o.addProperty("neihan_id", String.valueOf(t.id));
            o.addProperty("userid", c.userId);
            o.addProperty("account_name", c.account);
            o.addProperty("nickname", c.nickname);
            o.addProperty("user_head", c.userHead);
            o.addProperty("contents", c.contents);
            o.addProperty("comment_time", String.valueOf(c.time));
            o.addProperty("comment_time2", String.valueOf(c.time));
            o.addProperty("comment_time3", String.valueOf(c.time));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("comment_num", t.comments.size());
        d.add("comment", list);
        d.add("detailed", json(t));
        return reply(1, "", d);
    }

    /** The full URLs of the comma-separated picture names (a name holding "http" and an empty one stay). */
    private String urls(String names)
    {
        StringBuilder urls = new StringBuilder();
        for (String name : names.split(","))
            urls.append(urls.length() > 0 ? "," : "").append(name.isEmpty() || name.contains("http") ? name
                    : config.get("appimg_url").getAsString() + name);
        return urls.toString();
    }

    /** POST /comment/save {userid, account_name, nickname, user_head, neihan_id, contents}. */
    private Object comment(StubServer.Call call)
    {
        Topic t = topics.get(num(call, "neihan_id", -1));
        String text = call.param("contents") == null ? "" : call.param("contents").trim();
        int user = num(call, "userid", 0);
        if (user == 0)
            return reply(0, "请先登录", null);
        if (t == null)
            return reply(0, "该内容不存在", null);
        if (text.isEmpty() || text.length() > MAX_COMMENT)
            return reply(0, "评论内容须为1到" + MAX_COMMENT + "字", null);
        Comment c = new Comment();
        c.id = nextComment.getAndIncrement();
        c.userId = user;
        c.account = nz(call.param("account_name"));
        c.nickname = nz(call.param("nickname"));
        c.userHead = nz(call.param("user_head"));
        c.contents = text;
        c.time = System.currentTimeMillis();
        t.comments.add(0, c);
        return reply(1, "评论成功", null);
    }

    private static String nz(String s)
    {
        return s == null ? "" : s;
    }

    /** GET /comment/danmu?id=: the newest comments of the topic, as bullet texts. */
    private Object danmu(StubServer.Call call)
    {
        Topic t = topics.get(num(call, "id", -1));
        if (t == null)
            return reply(0, "该内容不存在", null);
        JsonArray texts = new JsonArray();
        for (Comment c : t.comments.subList(0, Math.min(MAX_DANMU, t.comments.size())))
            texts.add(c.contents);
        JsonObject d = new JsonObject();
        d.add("danmu", texts);
        return reply(1, "", d);
    }

    /**
     * POST /neihan/zancai {userId, id, t}: t 0 toggles the user's like, 1 the dislike; d.zancai is
     * the change of the count (1 marked, -1 unmarked), d.t echoes t.
     */
    private Object zanCai(StubServer.Call call)
    {
        Topic t = topics.get(num(call, "id", -1));
        String user = call.param("userId");
        String kind = call.param("t");
        if (user == null || user.isEmpty() || "0".equals(user))
            return reply(0, "请先登录", null);
        if (t == null || !("0".equals(kind) || "1".equals(kind)))
            return reply(0, "操作失败", null);
        Set<String> marks = "1".equals(kind) ? t.cai : t.zan;
        boolean marked = marks.add(user) || !marks.remove(user);
        JsonObject d = new JsonObject();
        d.addProperty("zancai", marked ? 1 : -1);
        d.addProperty("t", kind);
        String what = "1".equals(kind) ? "踩" : "赞";
        return reply(1, marked ? what + "成功" : "已取消" + what, d);
    }

    /** GET /favoritetalk/savefavorite?neihan_id=&userid=: toggles the favourite; d.f 1 = now kept. */
    private Object favourite(StubServer.Call call)
    {
        Topic t = topics.get(num(call, "neihan_id", -1));
        String user = call.param("userid");
        if (user == null || user.isEmpty() || "0".equals(user))
            return reply(0, "请先登录", null);
        if (t == null)
            return reply(0, "该内容不存在", null);
        List<Integer> mine = favourites.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        boolean kept = !mine.remove(Integer.valueOf(t.id));
        if (kept)
            mine.add(0, t.id);
        JsonObject d = new JsonObject();
        d.addProperty("f", kept ? 1 : 0);
        return reply(1, kept ? "收藏成功" : "已取消收藏", d);
    }

    /**
     * GET /favoritetalk/list?type_id=&t=&userid=&page=: t 0 the user's favourites, 1 the topics
     * the user posted, 2 those the user commented on; type_id 0 = all kinds.
     */
    private Object myList(StubServer.Call call)
    {
        String user = call.param("userid");
        int type = num(call, "type_id", 0);
        int t = num(call, "t", 0);
        if (user == null || user.isEmpty())
            return reply(0, "请先登录", null);
        List<Topic> rows;
        if (t == 0)
            rows = favourites.getOrDefault(user, new ArrayList<>()).stream().map(topics::get)
                    .collect(Collectors.toList());
        else if (t == 1)
            rows = newestFirst(x -> String.valueOf(x.userId).equals(user));
        else
            rows = newestFirst(x -> x.comments.stream().anyMatch(c -> String.valueOf(c.userId).equals(user)));
        rows.removeIf(x -> type != 0 && x.type != type);
        JsonArray list = new JsonArray();
        for (Topic x : page(rows, num(call, "page", 0)))
        {
            JsonObject o = json(x);
            o.addProperty("isCollect", t == 0);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return reply(1, "", d);
    }

    /** A new topic of the poster named by the request, or null when no user is named. */
    private Topic newTopic(StubServer.Call call, int type)
    {
        int user = num(call, "userid", 0);
        if (user == 0)
            return null;
        Topic t = new Topic();
        t.id = nextTopic.getAndIncrement();
        t.type = type;
        t.userId = user;
        t.nickname = call.param("nickname") == null || call.param("nickname").isEmpty()
                ? nz(call.param("account_name")) : call.param("nickname");
        t.userHead = nz(call.param("user_head"));
        t.contents = nz(call.param("contents"));
        t.time = System.currentTimeMillis();
        return t;
    }

    /** POST /neihan/save {userid, account_name, nickname, user_head, type_id 2, contents}. */
    private Object saveText(StubServer.Call call)
    {
        Topic t = newTopic(call, 2);
        if (t == null)
            return reply(0, "请先登录", null);
        if (t.contents.trim().isEmpty() || t.contents.length() > MAX_POST)
            return reply(0, "内容须为1到" + MAX_POST + "字", null);
        topics.put(t.id, t);
        return reply(1, "投稿成功，等待审核", null);
    }

    /** POST /neihan/save2, multipart: the same fields, type_id 1, head ".gif" for a GIF, and "file". */
    private Object savePicture(StubServer.Call call)
    {
        Topic t = newTopic(call, 1);
        byte[] file = call.files.get("file");
        if (t == null)
            return reply(0, "请先登录", null);
        if (file == null || file.length == 0)
            return reply(0, "请选择图片", null);
        if (t.contents.length() > MAX_POST)
            return reply(0, "内容不能超过" + MAX_POST + "字", null);
        t.picture = "u" + nextFile.getAndIncrement() + (".gif".equals(call.param("head")) ? ".gif" : ".jpg");
        serveFile(config.get("appimg_url").getAsString(), t.picture, file);
        topics.put(t.id, t);
        return reply(1, "投稿成功，等待审核", null);
    }

    /** POST 203.0.113.10/feedback/impeach {contentId, contentType}: {"Code": 1} when kept. */
    private Object report(StubServer.Call call)
    {
        String id = call.param("contentId");
        String type = call.param("contentType");
        if (id == null || id.isEmpty() || type == null || type.isEmpty())
            return StubServer.result(0, "参数有误");
        reports.add(new Report(id, type));
        return StubServer.result(1, "举报成功");
    }
}
