package com.peltarel.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The app-update endpoints: the version entry (//upgrade/version.json, a one-element array) and
 * the apk of that version (//upgrade/peltarel.apk), which honours a Range header so that a
 * download can resume. The entry starts from seed/update.json; the apk is made when a version is
 * published, and the entry's size and md5 are computed from it.
 */
public final class UpdateApi
{
    private volatile JsonObject entry;
    private volatile byte[] apk;

    public UpdateApi(StubServer server)
    {
        JsonObject seed = StubServer.seed("update.json").getAsJsonObject();
        publish(seed.get("verCode").getAsInt(), seed.get("verName").getAsString(),
                seed.get("updateDetails").getAsString(), seed.get("mustUpate").getAsBoolean());
        entry.addProperty("gpsurl", seed.get("gpsurl").getAsString());
        entry.addProperty("appname", seed.get("appname").getAsString());
        server.route("/upgrade/version.json", call -> {
            JsonArray versions = new JsonArray();
            versions.add(entry);
            return versions;
        });
        server.route("/upgrade/peltarel.apk", this::download);
    }

    /** Publishes a version as the operator does: a new apk, and an entry with its size and MD5. */
    public synchronized void publish(int verCode, String verName, String details, boolean mandatory)
    {
        byte[] bytes = new byte[40000 + verCode];
        new Random(verCode).nextBytes(bytes);
        System.arraycopy("PK-peltarel".getBytes(StandardCharsets.US_ASCII), 0, bytes, 0, 11);
        JsonObject e = new JsonObject();
        e.addProperty("verCode", String.valueOf(verCode));
        e.addProperty("verName", verName);
        e.addProperty("updateDetails", details);
        e.addProperty("mustUpate", mandatory);
        e.addProperty("size", String.format("%.2fM", bytes.length / 1048576.0));
        e.addProperty("md5", md5(bytes));
        if (entry != null)
        {
            e.add("gpsurl", entry.get("gpsurl"));
            e.add("appname", entry.get("appname"));
        }
        apk = bytes;
        entry = e;
    }

    /** The apk of the published version. */
    public byte[] apk()
    {
        return apk.clone();
    }

    static String md5(byte[] bytes)
    {
        try
        {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The whole apk, or with "Range: bytes=from-[to]" the part from there (206). */
    private Object download(StubServer.Call call)
    {
        byte[] bytes = apk;
        String range = call.header("Range");
        if (range == null || !range.trim().startsWith("bytes="))
            return bytes;
        String[] fromTo = range.trim().substring(6).split("-", -1);
        int from = Integer.parseInt(fromTo[0].trim());
        int to = fromTo[1].trim().isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(fromTo[1].trim()));
        if (from >= bytes.length || from > to)
        {
            call.setHeader("Content-Range", "bytes */" + bytes.length);
            return new StubServer.Reply(416, "text/plain", new byte[0]);
        }
        call.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return new StubServer.Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, to + 1));
    }
}
