package com.peltarel.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The news endpoints of the content server (content.example: list, comments, like/dislike) and
 * the news pages that the detail screen and the share link open. The news items are seed data
 * (seed/news.json); comments and votes are kept from the requests.
 */
public final class NewsApi
{
    private static final String HOST = "content.example";
    private static final int PAGE = 10;

    /** One news item with its comments (newest first) and the users who liked or disliked it. */
    public static final class News
    {
        final JsonObject item;
        final long importTime;
        public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
        final Set<Integer> zan = ConcurrentHashMap.newKeySet();
        final Set<Integer> cai = ConcurrentHashMap.newKeySet();

        News(JsonObject item)
        {
            this.item = item;
            this.importTime = Long.parseLong(item.get("import_time").getAsString());
        }

        int id()
        {
            return item.get("id").getAsInt();
        }

        String text(String name)
        {
            return item.has(name) ? item.get(name).getAsString() : "";
        }
    }

    /** News items by id. */
    public final Map<Integer, News> news = new ConcurrentHashMap<>();
    private final StubServer server;

    public NewsApi(StubServer server)
    {
        this.server = server;
        JsonObject seed = StubServer.seed("news.json").getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("news"))
        {
            News n = new News(item.getAsJsonObject());
            news.put(n.id(), n);
        }
        for (JsonElement comment : seed.getAsJsonArray("comments"))
        {
            JsonObject c = comment.getAsJsonObject();
            news.get(c.remove("news_id").getAsInt()).comments.add(c);
        }
        server.route(HOST, "/news/index", this::index);
        server.route(HOST, "/news/commentlist", this::comments);
        server.route(HOST, "/comment/savenews", this::saveComment);
        server.route(HOST, "/news/zancai", this::zanCai);
        server.route("app1.news-host.example", "/news/detailed", this::page);
        server.route("app1.news-host.example", "/news/detailed2", this::page);
        server.route("app1.newsapp.example", "/news/detailed2", this::page);
    }

    /**
     * The user the request names: the content server is another host than the one that keeps
     * the session, so the app sends its user id (userid or userId) and the list sends none.
     */
    private AccountApi.User user(StubServer.Call call)
    {
        String id = call.param("userid") != null ? call.param("userid") : call.param("userId");
        try
        {
            return id == null ? null : server.area(AccountApi.class).users.get(Integer.valueOf(id));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static JsonObject reply(int sign, String message, JsonObject d)
    {
        JsonObject o = new JsonObject();
        o.addProperty("sign", sign);
        o.addProperty("message", message);
        o.add("d", d);
        return o;
    }

    private News find(String id)
    {
        try
        {
            return news.get(Integer.valueOf(id));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** The newest news imported before import_time (all when it is not a time), one page. */
    private List<News> before(String importTime)
    {
        long before = Long.MAX_VALUE;
        try
        {
            before = Long.parseLong(importTime);
        }
        catch (NumberFormatException | NullPointerException any)
        {
            // the first load sends no time
        }
        List<News> page = new ArrayList<>();
        for (News n : news.values())
            if (n.importTime < before)
                page.add(n);
        page.sort(Comparator.comparingLong((News n) -> n.importTime).reversed());
        return page.subList(0, Math.min(PAGE, page.size()));
    }

    private Object index(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        JsonArray local = new JsonArray();
        for (News n : before(call.param("import_time")))
        {
            JsonObject o = new JsonObject();
            for (String name : new String[] { "id", "title", "summary", "thumbnail", "import_time" })
                if (n.item.has(name))
                    o.add(name, n.item.get(name));
            o.addProperty("zan", n.zan.size());
            o.addProperty("cai", n.cai.size());
            o.addProperty("isZaned", user != null && n.zan.contains(user.id));
            o.addProperty("isCaied", user != null && n.cai.contains(user.id));
            local.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("localnews", local);
        return reply(1, "", d);
    }

    private Object comments(StubServer.Call call)
    {
        News n = find(call.param("news_id"));
        if (n == null)
            return reply(0, "新闻不存在", new JsonObject());
        int page = 0;
        try
        {
            page = Math.max(0, Integer.parseInt(call.param("page")));
        }
        catch (NumberFormatException | NullPointerException any)
        {
            // first page
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE; i < Math.min(n.comments.size(), (page + 1) * PAGE); i++)
            list.add(n.comments.get(i));
        JsonObject d = new JsonObject();
        d.add("comments", list);
        return reply(1, "", d);
    }

    private Object saveComment(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return reply(0, "请先登录", new JsonObject());
        News n = find(call.param("news_id"));
        String contents = call.param("contents");
        if (n == null)
            return reply(0, "新闻不存在", new JsonObject());
        if (contents == null || contents.trim().isEmpty())
            return reply(0, "评论内容不能为空", new JsonObject());
        JsonObject c = new JsonObject();
        c.addProperty("userid", user.id);
        for (String name : new String[] { "account_name", "nickname", "user_head" })
            c.addProperty(name, call.param(name) == null ? "" : call.param(name));
        c.addProperty("contents", contents);
        c.addProperty("comment_time2", String.valueOf(System.currentTimeMillis()));
        n.comments.add(0, c);
        return reply(1, "评论成功", new JsonObject());
    }

    /** t "1" toggles the user's dislike, anything else the like; d.zancai is the change (+1/-1). */
    private Object zanCai(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return reply(0, "请先登录", new JsonObject());
        News n = find(call.param("id"));
        if (n == null)
            return reply(0, "新闻不存在", new JsonObject());
        boolean cai = "1".equals(call.param("t"));
        Set<Integer> voters = cai ? n.cai : n.zan;
        int change = voters.add(user.id) ? 1 : -1;
        if (change < 0)
            voters.remove(user.id);
        JsonObject d = new JsonObject();
        d.addProperty("zancai", change);
        return reply(1, change > 0 ? (cai ? "踩成功" : "赞成功") : "已取消", d);
    }

    /** A page's call of the app's JS bridge, with its string arguments. */
    private static String bridge(String method, String... args)
    {
        StringBuilder js = new StringBuilder("JavaScriptInterface." + method + "(");
        for (int i = 0; i < args.length; i++)
            js.append(i == 0 ? "'" : ",'").append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
        return js.append(");").toString();
    }

    private static String html(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The news page: the item, its latest comments with a link to all of them, the next news to
     * read, the apps it offers, and addcomment(comment) that the app calls to show a new comment.
     */
    private Object page(StubServer.Call call)
    {
        News n = find(call.param("id"));
        if (n == null)
            return new StubServer.Reply(404, "text/html; charset=utf-8", "<html><body>新闻不存在</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String id = String.valueOf(n.id());
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(html(n.text("title"))).append("</title><script>\n")
                .append("function addcomment(c){var li=document.createElement('li');")
                .append("li.textContent=c.nickname+': '+c.contents;var l=document.getElementById('comments');")
                .append("l.insertBefore(li,l.firstChild);}\n")
                .append("function moreComments(){").append(bridge("hrefCallback", id)).append("}\n");
        List<News> next = before(String.valueOf(n.importTime));
        if (!next.isEmpty())
        {
            News r = next.get(0);
            page.append("function openNext(){").append(bridge("hrefIdCallback", String.valueOf(r.id()),
                    r.text("thumbnail"), r.text("title"), r.text("summary"))).append("}\n");
        }
        if (n.item.has("apps"))
            page.append("function downloadApps(){").append(bridge("downloadandroid", n.item.get("apps").toString())).append("}\n");
        page.append("</script></head><body><h1>").append(html(n.text("title"))).append("</h1><p>")
                .append(html(n.text("body"))).append("</p>");
        if (n.item.has("apps"))
            page.append("<button onclick=\"downloadApps()\">下载应用</button>");
        page.append("<ul id=\"comments\">");
        for (int i = 0; i < Math.min(3, n.comments.size()); i++)
            page.append("<li>").append(html(n.comments.get(i).get("nickname").getAsString() + ": "
                    + n.comments.get(i).get("contents").getAsString())).append("</li>");
        page.append("</ul><a onclick=\"moreComments()\">查看全部评论</a>");
        if (!next.isEmpty())
            page.append("<p><a onclick=\"openNext()\">").append(html(next.get(0).text("title"))).append("</a></p>");
        return page.append("</body></html>").toString();
    }
}
