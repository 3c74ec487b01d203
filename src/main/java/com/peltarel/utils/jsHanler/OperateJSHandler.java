package com.peltarel.utils.jsHanler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.peltarel.activity.WebActivity;
import com.peltarel.dialog.IAppDownDialog;
import com.peltarel.model.IAppDownEntry;
import com.peltarel.utils.ELog;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作类
 */

public class OperateJSHandler {
    /*需要加上这个，否则JS无法调用Android的方法*/
    public final static String Java2JS = "JavaScriptInterface";
    private WebView mWebView;
    private WebActivity mContext;
    private IAppDownDialog appDownDialog;

    public OperateJSHandler(WebActivity context, WebView webview) {
        mContext = context;
        mWebView = webview;
    }


    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }


    /**
     * 返回当前定位信息的JSON字符串
     */
    @JavascriptInterface
    public String androidGeolocation() {
        Map<String, Object> maps = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2;

        // code 1 means a real fix is present, and code 0 means zeros are placeholders with no
        // location.
        if (null != RuntimeUtils.bdLocation) {
            double latitude = RuntimeUtils.bdLocation.getLatitude();
            double longitude = RuntimeUtils.bdLocation.getLongitude();

            maps.put("code", 1);
            maps.put("latitude", latitude);
            maps.put("longtitude", longitude);
            jsonObject2 = new JSONObject(maps);
        } else {
            maps.put("code", 0);
            maps.put("latitude", 0.0);
            maps.put("longtitude", 0.0);
            jsonObject2 = new JSONObject(maps);
        }


        try {
            jsonObject.put("location", jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    @JavascriptInterface
    public String getFromHtml() {
        return "";
    }


    /**
     * 启动定位
     */
    @JavascriptInterface
    public void startLocation() {
        // A new LocationUtil is built on every call. Its result arrives through handlerLocatcion,
        // which then pushes the location to the page.
        LocationUtil locationUtil = new LocationUtil(mContext);
        locationUtil.startLocation(handlerLocatcion);
    }


    /**
     * Alias for pages that call getLocation.
     */
    @JavascriptInterface
    public void getLocation() {
        startLocation();
    }

    @JavascriptInterface
    public void downloadandroid(String result) {
        ELog.d(result);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            List<IAppDownEntry> iAppDownEntries = gson.fromJson(result.toString(), new TypeToken<List<IAppDownEntry>>() {
            }.getType());

            if (null != iAppDownEntries) {
                if (null == appDownDialog) {
                    appDownDialog = new IAppDownDialog(mContext, iAppDownEntries);
                }

                appDownDialog.setContent(iAppDownEntries);
                appDownDialog.show();
            }
        }
    }

    /**
     * The Handler binds to the looper of the thread that creates this object. loadUrl must run on
     * the UI thread, so build this on the main thread. The message content is ignored, and the
     * location is re-read from RuntimeUtils.bdLocation.
     */
    private Handler handlerLocatcion = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String location = androidGeolocation();
            // The JSON is spliced in as a JavaScript object literal, so the page's
            // androidGeolocation receives an object, not a string.
            mWebView.loadUrl("javascript:androidGeolocation(" + location + ")");
        }
    };
}
