package com.peltarel.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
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
        /** 0 phone, 1 QQ, 2 Weibo, 3 WeChat (the usertype the app sends). */
        public int type;
        /** The phone's MAC of a guest (made by getMacUser), else null. */
        public String mac;
        /** The QQ/Weibo/WeChat account id of a third-party user, else null. */
        public String openid;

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

    /** One sign-in of a phone at a vendor's Wi-Fi, as the footprints list it. */
    public static final class SignIn
    {
        public final String mac, vendorId, vendorName, imgUrl;
        public final long time = System.currentTimeMillis();

        SignIn(String mac, String vendorId, String vendorName, String imgUrl)
        {
            this.mac = mac;
            this.vendorId = vendorId;
            this.vendorName = vendorName;
            this.imgUrl = imgUrl;
        }
    }

    /** One feedback form as posted. */
    public static final class Feedback
    {
        public final String phone, content, device;

        Feedback(String phone, String content, String device)
        {
            this.phone = phone;
            this.content = content;
            this.device = device;
        }
    }

    private final StubServer server;
    private final Random random = new Random();
    /** The verification code sent to each phone, until it is used. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The last text message sent to each phone. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    public final List<SignIn> signIns = new CopyOnWriteArrayList<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();

    public AccountApi(StubServer server)
    {
        this.server = server;
        server.route("content.example", "/config", call -> StubServer.seed("account.json").getAsJsonObject().get("config"));
        server.route("/Login/login", this::login);
        server.route("/Login/getUserInfo3", this::userInfo);
        server.route("/Login/getMacUser", this::macUser);
        server.route("/Login/loginMacUser", this::loginMacUser);
        server.route("/Login/updateMacUser", this::updateMacUser);
        server.route("/Login/thirdpartlogin", this::thirdPartLogin);
        server.route("/Login/logout", call -> {
            call.logout();
            return StubServer.result(1, "退出成功");
        });
        server.route("/userregister/regStep1", call -> sendCode(call, true));
        server.route("/userregister/resetpwdStep1", call -> sendCode(call, false));
        server.route("/userregister/regStep3", this::register);
        server.route("/userregister/resetpwdStep2", call -> codeMatches(call)
                ? StubServer.result(1, "验证成功") : StubServer.result(0, "验证码错误"));
        server.route("/userregister/resetpwdStep3", this::resetPassword);
        server.route("/userregister/changeUserInfo", this::changeUserInfo);
        server.route("/Login/setuserphoto", this::setPhoto);
        server.route("/Login/usefeedback", this::feedback);
        server.route("/Sign/getUserFootprints", this::footprints);
        server.route("graph.qq.com", "/user/get_simple_userinfo", this::qqUserInfo);
        server.route("api.weixin.qq.com", "/sns/oauth2/access_token", this::weChatToken);
        server.route("api.weixin.qq.com", "/sns/userinfo", this::weChatUserInfo);
    }

    /** A QQ or WeChat account, as its own service knows it. */
    public static final class ThirdPartyAccount
    {
        public final String openid, nickname, avatar;
        /** The access token (QQ: set by the run; WeChat: made when the code is exchanged). */
        String token;

        ThirdPartyAccount(String openid, String token, String nickname, String avatar)
        {
            this.openid = openid;
            this.token = token;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    /** QQ accounts by openid. */
    private final Map<String, ThirdPartyAccount> qq = new ConcurrentHashMap<>();
    /** WeChat accounts by their unused sign-in code, then by access token. */
    private final Map<String, ThirdPartyAccount> weChatCodes = new ConcurrentHashMap<>();
    private final Map<String, ThirdPartyAccount> weChatTokens = new ConcurrentHashMap<>();

    /** Adds a QQ account, as QQ holds it: a sign-in gives the app its openid and access token. */
    public void addQQAccount(String openid, String token, String nickname, String avatar)
    {
        qq.put(openid, new ThirdPartyAccount(openid, token, nickname, avatar));
    }

    /** Adds a WeChat account signing in, and returns the one-time code WeChat gives the app for it. */
    public String addWeChatAccount(String openid, String nickname, String avatar)
    {
        String code = UUID.randomUUID().toString().replace("-", "");
        weChatCodes.put(code, new ThirdPartyAccount(openid, null, nickname, avatar));
        return code;
    }

    private Object qqUserInfo(StubServer.Call call)
    {
        ThirdPartyAccount account = qq.get(String.valueOf(call.param("openid")));
        if (account == null || !account.token.equals(call.param("access_token")))
        {
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 100013);
            reply.addProperty("Message", "access token is invalid");
            return reply;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("nickname", account.nickname);
        reply.addProperty("figureurl_qq_2", account.avatar);
        return reply;
    }

    private static JsonObject weChatError(int code, String message)
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    private Object weChatToken(StubServer.Call call)
    {
        ThirdPartyAccount account = weChatCodes.remove(String.valueOf(call.param("code")));
        if (account == null || !"authorization_code".equals(call.param("grant_type")))
            return weChatError(40029, "invalid code");
        account.token = UUID.randomUUID().toString().replace("-", "");
        weChatTokens.put(account.token, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", account.token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("openid", account.openid);
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    private Object weChatUserInfo(StubServer.Call call)
    {
        ThirdPartyAccount account = weChatTokens.get(String.valueOf(call.param("access_token")));
        if (account == null || !account.openid.equals(call.param("openid")))
            return weChatError(40001, "invalid credential, access_token is invalid");
        JsonObject reply = new JsonObject();
        reply.addProperty("openid", account.openid);
        reply.addProperty("nickname", account.nickname);
        reply.addProperty("headimgurl", account.avatar);
        return reply;
    }

    /** Records a phone's sign-in at a vendor (the Wi-Fi side calls this when a phone signs in). */
    public void signIn(String mac, String vendorId, String vendorName, String imgUrl)
    {
        signIns.add(new SignIn(mac, vendorId, vendorName, imgUrl));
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
        server.area(SocialApi.class).loggedIn(user);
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

    private Object macUser(StubServer.Call call)
    {
        String mac = call.param("mac");
        User guest = null;
        for (User user : users.values())
            if (user.mac != null && user.mac.equals(mac))
                guest = user;
        if (guest == null)
        {
            guest = addUser(null, String.valueOf(100000 + random.nextInt(900000)), "");
            guest.phone = "guest" + guest.id;
            guest.mac = mac;
        }
        JsonObject reply = StubServer.result(1, "");
        reply.addProperty("userPhone", guest.phone);
        reply.addProperty("password", guest.password);
        reply.addProperty("registered", !guest.name.isEmpty());
        reply.addProperty("userName", guest.name);
        return reply;
    }

    private Object loginMacUser(StubServer.Call call)
    {
        User guest = byPhone(call.param("mac"));
        if (guest == null || guest.mac == null || !guest.password.equals(call.param("password")))
            return StubServer.result(0, "访客登录失败");
        return loggedIn(call, guest);
    }

    private Object updateMacUser(StubServer.Call call)
    {
        User user = current(call);
        if (user == null)
            return StubServer.result(-1, "未登录");
        user.name = call.param("userName");
        return StubServer.result(1, "修改成功");
    }

    private Object thirdPartLogin(StubServer.Call call)
    {
        String openid = call.param("openid");
        int type = Integer.parseInt(call.param("usertype"));
        if (openid == null || openid.isEmpty())
            return StubServer.result(0, "登录失败");
        User user = null;
        for (User u : users.values())
            if (openid.equals(u.openid) && u.type == type)
                user = u;
        if (user == null)
        {
            user = addUser(null, call.param("access_token"), call.param("nickname"));
            user.openid = openid;
            user.type = type;
            user.photo = call.param("user_pic_url");
        }
        user.password = call.param("access_token");
        return loggedIn(call, user);
    }

    /** regStep1 (the phone must be new) and resetpwdStep1 (it must be known): texts a code. */
    private Object sendCode(StubServer.Call call, boolean register)
    {
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}"))
            return StubServer.result(1, "手机号格式不正确");
        if (register == (byPhone(phone) != null))
            return StubServer.result(1, register ? "该手机号已注册" : "该手机号尚未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        sms.put(phone, "【爱蹭网】您的验证码是" + code + "，请勿告诉他人。");
        return StubServer.result(0, "验证码已发送");
    }

    private boolean codeMatches(StubServer.Call call)
    {
        String code = codes.get(String.valueOf(call.param("phone")));
        return code != null && code.equals(call.param("vcode"));
    }

    private Object register(StubServer.Call call)
    {
        String phone = call.param("phone"), pwd = call.param("pwd");
        if (!codeMatches(call))
            return StubServer.result(0, "验证码错误");
        if (pwd == null || pwd.length() < 6)
            return StubServer.result(0, "密码不符合要求");
        if (byPhone(phone) != null)
            return StubServer.result(0, "该手机号已注册");
        codes.remove(phone);
        addUser(phone, pwd, "用户" + phone.substring(phone.length() - 4));
        return StubServer.result(1, "注册成功");
    }

    private Object resetPassword(StubServer.Call call)
    {
        User user = byPhone(call.param("phone"));
        if (user == null || !codeMatches(call))
            return StubServer.result(0, "验证码错误");
        codes.remove(user.phone);
        user.password = call.param("newpwd");
        return StubServer.result(1, "密码修改成功");
    }

    /** Checks the phone and stored password, then changes the one field posted. Code 0 is success. */
    private Object changeUserInfo(StubServer.Call call)
    {
        User user = byPhone(call.param("userPhone"));
        if (user == null || !user.password.equals(call.param("oldPassword")))
            return StubServer.result(1, "用户验证失败，请重新登录");
        if (call.param("password") != null)
        {
            if (!user.password.equals(call.param("userComparePassword")))
                return StubServer.result(1, "原密码错误");
            user.password = call.param("password");
        }
        if (call.param("userName") != null)
            user.name = call.param("userName");
        if (call.param("userGendor") != null)
            user.gender = call.param("userGendor");
        if (call.param("userRegion") != null)
            user.region = call.param("userRegion");
        if (call.param("userSignature") != null)
            user.signature = call.param("userSignature");
        return StubServer.result(0, "修改成功");
    }

    /** Stores the posted Base64 picture and serves it under /userheaderphoto/<name>. */
    private Object setPhoto(StubServer.Call call)
    {
        User user = current(call);
        if (user == null)
            return StubServer.result(-1, "未登录");
        byte[] jpeg = Base64.getMimeDecoder().decode(call.param("photoContext"));
        String name = UUID.randomUUID() + ".jpg";
        server.route("/userheaderphoto/" + name, c -> new StubServer.Reply(200, "image/jpeg", jpeg));
        user.photo = name;
        JsonObject reply = StubServer.result(1, "上传成功");
        reply.addProperty("HeaderImgName", name);
        return reply;
    }

    private Object feedback(StubServer.Call call) throws Exception
    {
        String content = call.param("content");
        if (content == null || content.trim().isEmpty())
            return StubServer.result(1, "反馈内容不能为空");
        feedbacks.add(new Feedback(call.param("user_phone"), URLDecoder.decode(content, "GB2312"),
                call.param("device_info")));
        return StubServer.result(0, "感谢您的反馈");
    }

    /** The phone's sign-ins, one row a vendor with its count and last date. */
    private Object footprints(StubServer.Call call)
    {
        Map<String, JsonObject> byVendor = new java.util.LinkedHashMap<>();
        int total = 0;
        List<SignIn> mine = new ArrayList<>();
        for (SignIn s : signIns)
            if (s.mac.equals(call.param("userMac")))
                mine.add(0, s);
        for (SignIn s : mine)
        {
            JsonObject row = byVendor.get(s.vendorId);
            if (row == null)
            {
                row = new JsonObject();
                row.addProperty("vendorId", s.vendorId);
                row.addProperty("vendorName", s.vendorName);
                row.addProperty("imgUrl", s.imgUrl);
                row.addProperty("strSignDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(s.time));
                row.addProperty("cengTimes", 0);
                byVendor.put(s.vendorId, row);
            }
            row.addProperty("cengTimes", row.get("cengTimes").getAsInt() + 1);
            total++;
        }
        JsonObject reply = StubServer.result(1, "");
        JsonArray list = new JsonArray();
        byVendor.values().forEach(list::add);
        reply.add("lstSigns", list);
        reply.addProperty("cengVendorNums", byVendor.size());
        reply.addProperty("cengTotalNums", total);
        return reply;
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
        JsonObject vendor = server.area(VendorApi.class).ownerVendor(user.id);
        if (vendor != null)
            reply.add("vendor", vendor);
        return reply;
    }
}
