package com.peltarel.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The rewards endpoints of the app's server: daily sign-in, the tasks, the reward store with its
 * exchanges, and the coin and exchange records. The user is the session's; the coins are the
 * account's (AccountApi.User.coin). The goods come from seed/rewards.json.
 */
public final class RewardsApi
{
    /** Records come in pages of this many, from the offset "start". */
    static final int PAGE = 15;
    /** The coins of the one-off tasks, by the tasktype the app sends. */
    private static final Map<String, Integer> TASK_COIN = Map.of("sjhzc", 10, "wsgrzl", 20);
    private static final Map<String, String> TASK_NAME = Map.of("sjhzc", "手机号注册", "wsgrzl", "完善个人资料");

    /** One user's rewards: sign-in streak, last sign-in (ms, 0 = never), tasks done, records. */
    public static final class Account
    {
        public int signdays;
        public long lastSignDate;
        final Set<String> tasks = ConcurrentHashMap.newKeySet();
        /** Newest first: {coin, descr, createDate}. */
        final List<JsonObject> coinRecord = new ArrayList<>();
        /** Newest first: {name, coin, createDate, phone, type}. */
        final List<JsonObject> exchanges = new ArrayList<>();
    }

    /** A good of the store and how many are left. */
    public static final class Goods
    {
        final int id;
        final int coin;
        final String name;
        final String type;
        final JsonObject shown;
        public int amount;

        Goods(JsonObject seed)
        {
            shown = seed;
            id = seed.get("id").getAsInt();
            coin = seed.get("coin").getAsInt();
            name = seed.get("name").getAsString();
            type = seed.get("type").getAsString();
            amount = seed.get("amount").getAsInt();
        }
    }

    private final StubServer server;
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /** The goods in the store's order. */
    public final List<Goods> goods = new ArrayList<>();

    public RewardsApi(StubServer server)
    {
        this.server = server;
        for (JsonElement good : StubServer.seed("rewards.json").getAsJsonArray())
            goods.add(new Goods(good.getAsJsonObject()));
        server.route("/task/app/tasklist", this::taskList);
        server.route("/task/app/qiandao", this::signIn);
        server.route("/task/app/completeTask", this::completeTask);
        server.route("/api/account/info", this::info);
        server.route("/api/account/coinrecord", call -> page(call, account -> account.coinRecord));
        server.route("/api/account/exchange/listcard", this::listGoods);
        server.route("/api/account/exchange/exchange", this::exchange);
        server.route("/api/account/exchange/exchrecord", call -> page(call, account -> account.exchanges));
    }

    /** The rewards of a user (made on first use). */
    public Account account(AccountApi.User user)
    {
        return accounts.computeIfAbsent(user.id, id -> new Account());
    }

    private static LocalDate day(long millis)
    {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The streak as it stands today: broken (0) once a whole day has passed without a sign-in. */
    private static int streak(Account account)
    {
        return account.lastSignDate != 0 && !day(account.lastSignDate).isBefore(LocalDate.now().minusDays(1))
                ? account.signdays : 0;
    }

    /** Adds coins to the user (negative to spend) and to the coin record. */
    private synchronized void pay(AccountApi.User user, int coin, String descr)
    {
        user.coin += coin;
        JsonObject record = new JsonObject();
        record.addProperty("coin", String.valueOf(coin));
        record.addProperty("descr", descr);
        record.addProperty("createDate", System.currentTimeMillis());
        account(user).coinRecord.add(0, record);
    }

    private AccountApi.User user(StubServer.Call call)
    {
        return server.area(AccountApi.class).current(call);
    }

    private static JsonObject notLoggedIn()
    {
        return StubServer.result(-1, "请先登录");
    }

    private Object taskList(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        Account account = account(user);
        JsonObject reply = StubServer.result(1, "");
        reply.addProperty("coin", String.valueOf(user.coin));
        reply.addProperty("signdays", streak(account));
        reply.addProperty("lastsigndate", account.lastSignDate);
        for (String task : TASK_COIN.keySet())
            reply.addProperty(task, account.tasks.contains(task) ? 1 : 0);
        return reply;
    }

    /** Signs in once a day: the n-th day of a streak pays 5 * n coins, at most 20. */
    private synchronized Object signIn(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        Account account = account(user);
        if (account.lastSignDate != 0 && day(account.lastSignDate).equals(LocalDate.now()))
            return StubServer.result(0, "今天已经签到过了");
        account.signdays = streak(account) + 1;
        account.lastSignDate = System.currentTimeMillis();
        pay(user, 5 * Math.min(account.signdays, 4), "每日签到");
        JsonObject reply = StubServer.result(1, "签到成功");
        reply.addProperty("coin", String.valueOf(user.coin));
        reply.addProperty("signdays", account.signdays);
        return reply;
    }

    /** A one-off task pays once. */
    private synchronized Object completeTask(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        String task = String.valueOf(call.param("tasktype"));
        if (!TASK_COIN.containsKey(task))
            return StubServer.result(0, "没有这个任务");
        if (!account(user).tasks.add(task))
            return StubServer.result(0, "任务已经完成过了");
        pay(user, TASK_COIN.get(task), TASK_NAME.get(task));
        JsonObject reply = StubServer.result(1, "任务完成");
        reply.addProperty("coin", String.valueOf(user.coin));
        return reply;
    }

    private Object info(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        JsonObject data = new JsonObject();
        data.addProperty("coin", String.valueOf(user.coin));
        JsonObject reply = StubServer.result(1, "");
        reply.add("data", data);
        return reply;
    }

    private static int start(StubServer.Call call)
    {
        try
        {
            return Math.max(0, Integer.parseInt(call.param("start")));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static JsonObject page(List<JsonObject> all, int start)
    {
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++)
            data.add(all.get(i));
        JsonObject reply = StubServer.result(1, "");
        reply.add("data", data);
        return reply;
    }

    private Object page(StubServer.Call call, Function<Account, List<JsonObject>> records)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        synchronized (this)
        {
            return page(records.apply(account(user)), start(call));
        }
    }

    private synchronized Object listGoods(StubServer.Call call)
    {
        List<JsonObject> shown = new ArrayList<>();
        for (Goods good : goods)
        {
            JsonObject item = good.shown.deepCopy();
            item.addProperty("amount", good.amount);
            shown.add(item);
        }
        return page(shown, start(call));
    }

    /** Exchanges "amount" of good "id" for coins, sent to "phone". */
    private synchronized Object exchange(StubServer.Call call)
    {
        AccountApi.User user = user(call);
        if (user == null)
            return notLoggedIn();
        Goods good = null;
        for (Goods g : goods)
            if (String.valueOf(g.id).equals(call.param("id")))
                good = g;
        if (good == null)
            return StubServer.result(0, "没有这个商品");
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}"))
            return StubServer.result(0, "请输入正确的手机号码");
        int amount;
        try
        {
            amount = Integer.parseInt(call.param("amount"));
        }
        catch (NumberFormatException e)
        {
            amount = 0;
        }
        if (amount < 1)
            return StubServer.result(0, "兑换数量不对");
        if (good.amount < amount)
            return StubServer.result(0, "商品已经兑换完了");
        int cost = good.coin * amount;
        if (user.coin < cost)
            return StubServer.result(0, "积分不足");
        good.amount -= amount;
        pay(user, -cost, "兑换" + good.name);
        JsonObject record = new JsonObject();
        record.addProperty("name", good.name);
        record.addProperty("coin", String.valueOf(cost));
        record.addProperty("createDate", System.currentTimeMillis());
        record.addProperty("phone", phone);
        record.addProperty("type", good.type);
        account(user).exchanges.add(0, record);
        return StubServer.result(1, "兑换成功");
    }
}
