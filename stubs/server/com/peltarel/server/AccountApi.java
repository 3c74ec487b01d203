package com.peltarel.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

/** The account endpoints of the app's server: users, sessions and profiles. */
public final class AccountApi
{
    /** One user of the app's server. */
    public static final class User
    {
        public final int id;
        public String phone;
        public String password;
        /** The nickname, shown as userName. */
        public String name;
        /** The chat (EaseMob) account. */
        public final String chatName;
        public String gender = "";
        public String region = "";
        public String signature = "";
        public String photo = "";
        public int coin;
        /** 0 phone, 2 QQ or Weibo, 3 WeChat (as the app stores it). */
        public int type;

        User(int id, String phone, String password, String name)
        {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.chatName = "ai_ceng_" + id;
        }
    }

    private final AtomicInteger nextId = new AtomicInteger(1000);
    /** Users by id. */
    public final Map<Integer, User> users = new ConcurrentHashMap<>();

    public AccountApi(StubServer server)
    {
        server.route("/Login/login", this::login);
        server.route("/Login/getUserInfo3", this::userInfo);
    }

    /** Adds a user, as registering does. */
    public User addUser(String phone, String password, String name)
    {
        User user = new User(nextId.incrementAndGet(), phone, password, name);
        users.put(user.id, user);
        return user;
    }

    public User byPhone(String phone)
    {
        for (User user : users.values())
            if (phone != null && phone.equals(user.phone))
                return user;
        return null;
    }

    /** The user of the request's session, or null. */
    public User current(StubServer.Call call)
    {
        String id = call.userId();
        return id == null ? null : users.get(Integer.valueOf(id));
    }

    /** Starts the session and gives the reply that the app's logins read. */
    JsonObject loggedIn(StubServer.Call call, User user)
    {
        call.login(String.valueOf(user.id));
        JsonObject reply = StubServer.result(1, "登录成功");
        reply.addProperty("userId", user.id);
        JsonObject data = new JsonObject();
        data.addProperty("name", user.chatName);
        reply.add("data", data);
        return reply;
    }

    private Object login(StubServer.Call call)
    {
        User user = byPhone(call.param("userPhone"));
        if (user == null)
            return StubServer.result(0, "用户不存在");
        if (!user.password.equals(call.param("Password")))
            return StubServer.result(0, "密码错误");
        return loggedIn(call, user);
    }

    private Object userInfo(StubServer.Call call)
    {
        User user = current(call);
        if (user == null)
            return StubServer.result(-1, "未登录");
        JsonObject reply = StubServer.result(1, "");
        JsonObject u = new JsonObject();
        u.addProperty("coin", user.coin);
        u.addProperty("userGender", user.gender);
        u.addProperty("userId", String.valueOf(user.id));
        u.addProperty("userName", user.name);
        u.addProperty("userType", user.type);
        u.addProperty("phone", user.phone);
        u.addProperty("userPhoto", user.photo);
        u.addProperty("userRegion", user.region);
        u.addProperty("userSignature", user.signature);
        reply.add("user", u);
        return reply;
    }
}
