/*
 * Android instrumentation tests that drive the push helpers using mContext from AndroidTestCase.
 * One test parses a sample push JSON and decides whether to notify; the others call the
 * check-number and notification helpers. None asserts a result, so each test passes unless an
 * exception escapes.
 */
package com.melnotix.unittest;

import android.test.AndroidTestCase;

import com.peltarel.model.PushEntry;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.PushUtils;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.UILauncherUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 使用JUnit单元测试
 *
 */
public class BitmapDecoderTest extends AndroidTestCase {

    private static final String TAG = "MyTest";

    @Test
    public void testPushDemo() {
        String data = new String("{\"versionCode\":201,\"title\":\"xxxx\",\"content\":\"xxxxx\",\"action\":2,\"notifyId\":28394,\"web_url\":\"http://www.sample-vendor.example/\",\"upgrade_url\":\"http://www.sample-vendor.example/upgrade/sample-app.apk\",\"className\":\"com.bluedragonfly.activity.IntensionDetailActivity\",\"params\":[{\"id\":\"108302\"},{\"type\":0},{\"isNotify\":true}]}");
        try {
            PushEntry pushEntry = PushEntry.parsePushEntry(new JSONObject(data));
            int curVerCode = CurrentVersionUtils.getVerCode(mContext);
            // Action 3 notifies only when the installed version code is below the entry's; any
            // other action notifies when the installed code is at least the entry's. The sample
            // has action 2 and versionCode 201, so it notifies when the installed code is 201 or
            // higher.
            if (3 == pushEntry.getAction()) {
                if (curVerCode < pushEntry.getVersionCode()) {
                    PushUtils.getInstance(mContext).showNotification(pushEntry);
                }
            } else {
                if (curVerCode >= pushEntry.getVersionCode()) {
                    PushUtils.getInstance(mContext).showNotification(pushEntry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Test
    public void testCheckNum() {
        String imei = "[\u95bb\u682c\u7cbe\u5bee\u64b6\u7d14\u93b1\ufffd'990005";
        // The return values are discarded, so the calls only show that getCheckNum runs on these
        // inputs without throwing.
        RegexUtils.getCheckNum(imei);
        String customerId = "\u95b5\u55d8\u5297\u9369\u5d89\u716b\u9853\u72b5\u79f9\u95b5\u55ed\u62f7'53899dddd";
        RegexUtils.getCheckNum(customerId);
        String imei1 = "[\u95bb\u682c\u7cbe\u5bee\u64b6\u7d14\u93b1\ufffd9900009";
        RegexUtils.getCheckNum(imei1);
        String imei2 = "[\u95bb\u682c\u7cbe\u5bee\u64b6\u7d14\u93b1\ufffd990000900";
        RegexUtils.getCheckNum(imei2);
        String imei3 = "[\u95bb\u682c\u7cbe\u5bee\u64b6\u7d14\u93b1\ufffd99";
        RegexUtils.getCheckNum(imei3);
    }

    @Test
    public void testNotification() {
        // The same text is sent with three different int arguments: 22369, 22370 and 22368.
        UILauncherUtil.getIntance().laucherAuthNotification(mContext, 22369, "\u7f02\u56e7\u9163\u9865\ufffd109");
        UILauncherUtil.getIntance().laucherAuthNotification(mContext, 22370, "\u7f02\u56e7\u9163\u9865\ufffd109");
        UILauncherUtil.getIntance().laucherAuthNotification(mContext, 22368, "\u7f02\u56e7\u9163\u9865\ufffd109");
    }

}
