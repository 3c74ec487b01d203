package com.peltarel.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The social and push endpoints of the app's server: the nicknames and avatars of chat accounts
 * (social/nick), the users seen logged in near the caller (social/cw_nears) and the push client ids
 * of the devices (push/saveUserPushInfo).
 */
public final class SocialApi
{
    private static final int PAGE = 10;

    private final StubServer server;
    /** When each user (by id) was last seen logged in. */
    private final Map<Integer, Long> seen = new ConcurrentHashMap<>();
    /** The devices that uploaded a push client id, by client id: clientId, userDevice, userMac, userId. */
    public final Map<String, JsonObject> pushClients = new ConcurrentHashMap<>();

    public SocialApi(StubServer server)
    {
        this.server = server;
        server.route("/social/nick", this::nick);
        server.route("/social/cw_nears", this::nears);
        server.route("/push/saveUserPushInfo", this::savePushInfo);
    }

    /** Marks the user as logged in now (AccountApi calls it at each login). */
    public void loggedIn(AccountApi.User user)
    {
        seen.put(user.id, System.currentTimeMillis());
    }

    private AccountApi accounts()
    {
        return server.area(AccountApi.class);
    }

    private AccountApi.User caller(StubServer.Call call)
    {
        AccountApi.User user = accounts().current(call);
        if (user != null)
            loggedIn(user);
        return user;
    }

    /** hxNames "b,a,": one profile per chat id, in the order given (empty for an unknown id). */
    private Object nick(StubServer.Call call)
    {
        caller(call);
        JsonArray data = new JsonArray();
        for (String name : String.valueOf(call.param("hxNames")).split(","))
        {
            if (name.trim().isEmpty())
                continue;
            JsonObject profile = new JsonObject();
            for (AccountApi.User user : accounts().users.values())
                if (user.chatName.equals(name.trim()))
                {
                    profile.addProperty("user_name", user.name);
                    profile.addProperty("user_photo", user.photo);
                }
            data.add(profile);
        }
        JsonObject reply = StubServer.result(1, "");
        reply.add("data", data);
        return reply;
    }

    /** The users seen logged in, the latest first, ten from the offset "start". */
    private Object nears(StubServer.Call call)
    {
        if (caller(call) == null)
            return StubServer.result(-1, "未登录");
        List<Map.Entry<Integer, Long>> latest = new ArrayList<>(seen.entrySet());
        latest.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        JsonArray data = new JsonArray();
        for (int i = start; i < latest.size() && i < start + PAGE; i++)
        {
            AccountApi.User user = accounts().users.get(latest.get(i).getKey());
            JsonObject near = new JsonObject();
            near.addProperty("userId", user.id);
            near.addProperty("userName", user.name);
            near.addProperty("nick", user.name);
            near.addProperty("userPhoto", user.photo);
            near.addProperty("userMac", macOf(user));
            near.addProperty("lastDate", latest.get(i).getValue());
            near.addProperty("lastOnLineTime", latest.get(i).getValue());
            near.addProperty("onLine", 2);
            near.addProperty("vendorId", 0);
            data.add(near);
        }
        JsonObject reply = StubServer.result(1, "");
        reply.add("data", data);
        return reply;
    }

    private String macOf(AccountApi.User user)
    {
        for (JsonObject client : pushClients.values())
            if (client.has("userId") && client.get("userId").getAsInt() == user.id)
                return client.get("userMac").getAsString();
        return "";
    }

    private Object savePushInfo(StubServer.Call call)
    {
        String clientId = call.param("clientId");
        if (clientId == null || clientId.isEmpty())
            return StubServer.result(0, "clientId为空");
        JsonObject client = new JsonObject();
        client.addProperty("clientId", clientId);
        client.addProperty("userDevice", call.param("userDevice"));
        client.addProperty("userMac", String.valueOf(call.param("userMac")));
        AccountApi.User user = caller(call);
        if (user != null)
            client.addProperty("userId", user.id);
        pushClients.put(clientId, client);
        return StubServer.result(1, "");
    }
}
