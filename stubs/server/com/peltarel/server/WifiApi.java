package com.peltarel.server;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The Wi-Fi area's hosts: the web page the app loads to tell whether the Wi-Fi reaches the
 * Internet (app1.example), the Wi-Fi SDK's server (opensdk.example: scan reports and shared
 * passwords), the company routers on the app's server (vendor by router MAC, phone sign-on), and the
 * download hosts of the speed test, which get real bytes at a steady rate.
 */
public final class WifiApi
{
    /** A network a phone reported to the SDK's server. */
    public static final class Network
    {
        public String ssid, bssid, passwordType, latitude, longitude, reporter;
        public int signal;
    }

    /** Set by a run: the Wi-Fi sits behind a gateway's sign-in page, which answers every page. */
    public volatile boolean captivePortal;
    /** Reported networks by BSSID. */
    public final Map<String, Network> networks = new ConcurrentHashMap<>();
    /** Sign-ons on company routers: "phone MAC,router MAC,user id". */
    public final List<String> signOns = new CopyOnWriteArrayList<>();
    private final JsonObject seed = StubServer.seed("wifi.json").getAsJsonObject();
    private final StubServer server;

    public WifiApi(StubServer server)
    {
        this.server = server;
        server.route("app1.example", "/", this::homePage);
        server.route("opensdk.example", "/api/21015", this::reportWiFis);
        server.route("opensdk.example", "/api/21002", this::applyAccessPoints);
        server.route("/fragment/getVendorByMac", this::vendorByMac);
        server.route("/saveusernet", this::saveUserNet);
        for (String url : new String[] { "apk.r1.market.hiapk.com/data/upload/2015/01_20/16/com.moji.mjweather_164801.apk",
                "dldir1.qq.com/weixin/android/weixin610android540.apk", "down.360safe.com/360mse/f/360fmse_js010001.apk",
                "assets.speedtest.example/assets/speedtesting.jpg" })
            server.route(url.substring(0, url.indexOf('/')), url.substring(url.indexOf('/')), this::download);
    }

    private Object homePage(StubServer.Call call)
    {
        if (captivePortal)
            return "<html><body><form action=\"/portal/login\" method=\"post\">请登录后上网 <input name=\"phone\"/></form></body></html>";
        return "<html><head><title>爱蹭网</title></head><body><a href=\"/sign\">sign</a><ul id=\"neihanlist\"></ul></body></html>";
    }

    /** Stores the reported networks: comma lists ssids, bssids, signals, password_types. */
    private Object reportWiFis(StubServer.Call call)
    {
        String[] ssids = split(call.param("ssids")), bssids = split(call.param("bssids"));
        String[] signals = split(call.param("signals")), types = split(call.param("password_types"));
        for (int i = 0; i < Math.min(ssids.length, bssids.length); i++)
        {
            if (ssids[i].isEmpty() || bssids[i].isEmpty())
                continue;
            Network n = new Network();
            n.ssid = ssids[i];
            n.bssid = bssids[i];
            n.signal = i < signals.length && signals[i].matches("-?\\d+") ? Integer.parseInt(signals[i]) : 0;
            n.passwordType = i < types.length ? types[i] : "Unknown";
            n.latitude = call.param("latitude");
            n.longitude = call.param("longitude");
            n.reporter = call.param("imei");
            networks.put(n.bssid, n);
        }
        return sdkReply(new JsonArray());
    }

    /** The shared networks among the asked ones (by SSID or BSSID), with their passwords. */
    private Object applyAccessPoints(StubServer.Call call)
    {
        List<String> ssids = java.util.Arrays.asList(split(call.param("ssids")));
        List<String> bssids = java.util.Arrays.asList(split(call.param("bssids")));
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("shared"))
        {
            JsonObject ap = e.getAsJsonObject();
            if (ssids.contains(ap.get("ssid").getAsString()) || ap.has("bssid") && bssids.contains(ap.get("bssid").getAsString()))
                data.add(ap);
        }
        return sdkReply(data);
    }

    /** The vendor (VendorApi's) whose router has this MAC, or null. */
    private VendorApi.Vendor routerVendor(String mac)
    {
        for (JsonElement e : seed.getAsJsonArray("routers"))
        {
            JsonObject router = e.getAsJsonObject();
            if (router.get("mac").getAsString().equalsIgnoreCase(mac))
                return server.area(VendorApi.class).vendors.get(router.get("vendorId").getAsInt());
        }
        return null;
    }

    /** The vendor that owns the company router with this MAC: {"Code","Message","vendor"}. */
    private Object vendorByMac(StubServer.Call call)
    {
        VendorApi.Vendor v = routerVendor(String.valueOf(call.param("mac")));
        if (v == null)
            return StubServer.result(-1, "no vendor for this router");
        JsonObject vendor = new JsonObject();
        vendor.addProperty("vendorid", v.id);
        vendor.addProperty("vendorName", v.name());
        vendor.addProperty("star", v.star());
        JsonObject reply = StubServer.result(1, "success");
        reply.add("vendor", vendor);
        return reply;
    }

    /** A phone signing on at a company router (nettype 5); a known router's vendor gets a footprint. */
    private Object saveUserNet(StubServer.Call call)
    {
        if (call.param("usermac") == null || call.param("vendormac") == null)
            return StubServer.result(-1, "usermac and vendormac are required");
        signOns.add(call.param("usermac") + "," + call.param("vendormac") + "," + call.userId());
        VendorApi.Vendor v = routerVendor(call.param("vendormac"));
        if (v != null)
            server.area(AccountApi.class).signIn(call.param("usermac"), String.valueOf(v.id), v.name(),
                    VendorApi.text(v.seed, "photoGuids"));
        return StubServer.result(1, "success");
    }

    /**
     * Real bytes at the seed's steady rate, up to its bound, streamed (the speed test measures a
     * rate over seconds).
     */
    private Object download(StubServer.Call call) throws Exception
    {
        JsonObject speed = seed.getAsJsonObject("speedtest");
        int perTenth = speed.get("bytesPerSecond").getAsInt() / 10;
        long total = speed.get("maxBytes").getAsLong();
        byte[] chunk = new byte[perTenth];
        new java.util.Random(7).nextBytes(chunk);
        try (OutputStream out = call.stream("application/octet-stream", total))
        {
            for (long sent = 0; sent < total; sent += chunk.length)
            {
                out.write(chunk, 0, (int) Math.min(chunk.length, total - sent));
                out.flush();
                Thread.sleep(100);
            }
        }
        catch (IOException clientLeft)
        {
            // the app stops reading when its measuring window ends
        }
        return null;
    }

    private static JsonObject sdkReply(JsonArray data)
    {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    private static String[] split(String list)
    {
        return list == null || list.isEmpty() ? new String[0] : list.split(",", -1);
    }
}
