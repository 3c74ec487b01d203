package com.galsanix.www.interactive;

import android.content.Context;
import android.util.Log;

import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.been.ReportWiFis;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.Utiltools.ThreadPoolManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Talks to the SDK's server: each request POSTs a bean's toMap() as a form to the given URL on the
 * SDK's thread pool. The server replies with JSON {"status": int (0 = ok), "message": String,
 * "data": [...]}; for an access point request data holds Access_Point objects. Results go to the
 * callback on the SDK's background thread (SystemStateHandler), where scans are collected too.
 */
public final class WiFiDeal {

    /** Failure code for a request that did not reach the server or got no 200 reply. */
    public static final int NETWORK_ERROR = Integer.MAX_VALUE - 1;
    /** Failure code for a reply that is not the expected JSON. */
    public static final int DATA_PARSE_ERROR = Integer.MAX_VALUE;

    private static final String TAG = "WiFiDeal";
    private static final int TIMEOUT_MILLIS = 10000;

    private WiFiDeal() {
    }

    /** The reply's JSON shape. */
    private static final class Reply {
        int status;
        String message;
        Access_Point[] data;
    }

    /**
     * Reports the scanned networks; the reply's status is only logged.
     * @param requestId the caller's tag for this request, used in the log
     */
    public static void requestReportWiFis(Context context, final String url, final int requestId, final ReportWiFis reportWiFis) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Reply reply = post(url, reportWiFis.toMap());
                    Log.d(TAG, "request " + requestId + " status " + reply.status);
                } catch (IOException e) {
                    Log.d(TAG, "request " + requestId + " failed: " + e);
                } catch (JsonParseException e) {
                    Log.d(TAG, "request " + requestId + " bad reply: " + e);
                }
            }
        });
    }

    /**
     * Asks the server for the passwords it knows of the scanned networks.
     * @param requestId the caller's tag for this request, used in the log
     */
    public static void requestApplyAccessPoint(Context context, final String url, final int requestId,
                                               final ApplyAccessPoint applyAccessPoint, final ApplyAccessPointCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                Access_Point[] accessPoints = null;
                try {
                    Reply reply = post(url, applyAccessPoint.toMap());
                    code = reply.status;
                    msg = reply.message;
                    accessPoints = reply.data != null ? reply.data : new Access_Point[0];
                } catch (IOException e) {
                    code = NETWORK_ERROR;
                    msg = String.valueOf(e.getMessage());
                } catch (JsonParseException e) {
                    code = DATA_PARSE_ERROR;
                    msg = String.valueOf(e.getMessage());
                }
                Log.d(TAG, "request " + requestId + " status " + code);
                deliver(callback, code, msg, accessPoints);
            }
        });
    }

    private static void deliver(final ApplyAccessPointCallback callback, final int code, final String msg, final Access_Point[] accessPoints) {
        if (callback == null) {
            return;
        }
        SystemStateHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onApplySuccess(accessPoints);
                } else {
                    callback.onApplyFailure(code, msg);
                }
            }
        });
    }

    /**
     * POSTs the already encoded parameters as application/x-www-form-urlencoded and parses the
     * JSON reply; a reply other than 200 is an IOException, a body that is not a JSON object a
     * JsonParseException.
     */
    private static Reply post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            Reply reply = new Gson().fromJson(bytes.toString("UTF-8"), Reply.class);
            if (reply == null) {
                throw new JsonParseException("empty reply");
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }
}
