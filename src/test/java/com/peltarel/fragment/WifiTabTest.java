package com.peltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galsanix.www.wificonnect.Utiltools.ThreadPoolManager;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.wificonnect.callback.IWiFiConnectCallback;
import com.galsanix.www.wificonnect.wificonnect.model.CodeMsgEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.activity.MyFootprintActivity;
import com.peltarel.activity.NearAbleOtherWiFiActivity;
import com.peltarel.activity.SpeedTestActivity;
import com.peltarel.activity.TrafficControllActivity;
import com.peltarel.activity.TrafficInfoActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.adapter.NearAbleWiFiLvAdapter;
import com.peltarel.dao.TrafficInfoDao;
import com.peltarel.dialog.ConnNeedPWDialog;
import com.peltarel.dialog.LoadingDialog;
import com.peltarel.dialog.StarVendorDialog;
import com.peltarel.model.WiFiInfo;
import com.peltarel.server.StubServer;
import com.peltarel.server.WifiApi;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** The Wi-Fi tab against shadowed Wi-Fi (scan results, connection) and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WifiTabTest
{
    private Application app;
    private WifiManager wifi;
    private WifiApi server;

    @Before
    public void setUp()
    {
        server = StubServer.start().area(WifiApi.class);
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    private View tab(MainActivity main)
    {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WifiConnectFrg).findFirst().get().getView();
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The radio joins (or leaves, ssid null) a network, and the system says so. */
    private void connect(String ssid, String bssid, NetworkInfo.State state)
    {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (state == NetworkInfo.State.CONNECTED)
        {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setMacAddress("ac:de:48:00:11:22");
        }
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? net : null);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        ShadowLooper.idleMainLooper();
    }

    private void wifiSwitch(int state)
    {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    private Intent started(Activity activity)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void stateFollowsBroadcastsAndVendorRouterShowsItsVendorAndButtons()
    {
        TestApp.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        wifi.setWifiEnabled(false);
        wifiSwitch(WifiManager.WIFI_STATE_DISABLED);
        assertEquals("亲,您的手机Wifi未开启", text(tab, R.id.tv_wificonnect_state));
        tab.findViewById(R.id.tv_wificonnect_openWifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        connect(null, null, NetworkInfo.State.CONNECTING);
        assertEquals("连接中", text(tab, R.id.tv_wificonnect_state));

        connect("melnotix-cafe", "c8:3a:35:10:00:01", NetworkInfo.State.CONNECTED);
        assertEquals("已连接", text(tab, R.id.tv_wificonnect_state));
        TestApp.waitFor(() -> text(tab, R.id.tv_wificonnect_name).equals("蓝山咖啡馆"));
        assertEquals(4f, ((RatingBar) tab.findViewById(R.id.rat_wificonnect)).getRating(), 0f);
        assertTrue(server.signOns.stream().anyMatch(s -> s.startsWith("ac:de:48:00:11:22,c8:3a:35:10:00:01")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestApp.waitFor(() -> text(tab, R.id.tv_wificonnect_speedTest).equals("测测网速"));

        tab.findViewById(R.id.iv_wificonnect_goStar).performClick();
        StarVendorDialog rate = (StarVendorDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rat_star_vendor)).setRating(2);
        rate.findViewById(R.id.btn_star_vendor_sure).performClick();
        TestApp.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        tab.findViewById(R.id.tv_wificonnect_goShop).performClick();
        Intent shop = started(main);
        assertEquals(VendorDetail3Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("vendor_id"));
        tab.findViewById(R.id.right).performClick();
        assertNotNull(started(main));

        connect(null, null, NetworkInfo.State.DISCONNECTED);
        assertEquals("亲,您的手机Wifi未开启", text(tab, R.id.tv_wificonnect_state));

        // the next start shows the stored rating, not the seed's
        connect("melnotix-cafe", "c8:3a:35:10:00:01", NetworkInfo.State.CONNECTED);
        View next = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestApp.waitFor(() -> ((RatingBar) next.findViewById(R.id.rat_wificonnect)).getRating() == 2f);
    }

    @Test
    public void signOnAtACompanyRouterIsAFootprintOfItsVendor()
    {
        // the other tests' sign-ons came from the same phone
        server.signOns.clear();
        TestApp.accounts().signIns.clear();
        connect("melnotix-cafe", "c8:3a:35:10:00:01", NetworkInfo.State.CONNECTED);
        TestApp.waitFor(() -> !server.signOns.isEmpty());
        MyFootprintActivity prints = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
        TextView count = (TextView) prints.findViewById(R.id.tv_myfootprint_cengwangcount);
        String expected = prints.getString(R.string.s_ceng_count, 1, server.signOns.size());
        TestApp.waitFor(() -> expected.equals(String.valueOf(count.getText())));
    }

    @Test
    public void internetCheckOffersSpeedTestOnlineAndWebSignInBehindAPortal()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        server.captivePortal = true;
        connect("StationGuest", "02:00:00:00:00:10", NetworkInfo.State.CONNECTED);
        assertEquals("StationGuest", text(tab, R.id.tv_wificonnect_name));
        assertFalse(tab.findViewById(R.id.iv_wificonnect_goStar).isShown());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestApp.waitFor(() -> text(tab, R.id.tv_wificonnect_speedTest).equals("去网页认证"));
        tab.findViewById(R.id.tv_wificonnect_speedTest).performClick();
        assertEquals(Intent.ACTION_VIEW, started(main).getAction());

        server.captivePortal = false;
        connect("HomeNet", "02:00:00:00:00:11", NetworkInfo.State.CONNECTED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestApp.waitFor(() -> text(tab, R.id.tv_wificonnect_speedTest).equals("测测网速"));
        tab.findViewById(R.id.tv_wificonnect_speedTest).performClick();
        Intent speed = started(main);
        assertEquals(SpeedTestActivity.class.getName(), speed.getComponent().getClassName());

        // the download runs about 7 s at the seed's 160 KB/s; the app averages its 1 s samples
        // over the 6 s window, so it shows about 5/6 of the rate (a busy machine reads in bursts)
        View screen = Robolectric.buildActivity(SpeedTestActivity.class, speed).setup().get().getWindow().getDecorView();
        screen.findViewById(R.id.btn_speed_retest).performClick();
        TestApp.waitFor(() -> text(screen, R.id.btn_speed_retest).equals("一键测速")
                && text(screen, R.id.tv_speed_txt_danwei).equals("KB/s"));
        int kb = Integer.parseInt(text(screen, R.id.tv_speed_txt));
        assertTrue("speed " + kb, kb >= 60 && kb <= 240);
    }

    private static List<ScanResult> air()
    {
        return new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Open-Cafe", "00:11:22:33:44:10", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Locked-Home", "00:11:22:33:44:11", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Locked-Home", "00:11:22:33:44:12", "[WPA2-PSK-CCMP][ESS]", -70, 2462),
                ShadowScanResult.newInstance("Partner-Tea", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("Saved-Office", "00:11:22:33:44:13", "[WPA2-PSK-CCMP][ESS]", -65, 2412)));
    }

    /** The list position of ssid's row, after checking its label. */
    private static int row(ListView list, String ssid, String label)
    {
        for (int p = 1; p < list.getAdapter().getCount() - 1; p++)
        {
            View row = list.getAdapter().getView(p, null, list);
            if (text(row, R.id.tv_wifi_near_item_name).equals(ssid))
            {
                assertEquals(label, text(row, R.id.tv_wifi_near_item_from));
                return p;
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    private WifiConfiguration saved(String ssid)
    {
        return wifi.getConfiguredNetworks().stream().filter(c -> ("\"" + ssid + "\"").equals(c.SSID)).findFirst().orElse(null);
    }

    @Test
    public void nearbyListFromTheScanConnectsOpenSavedLockedAndPartnerNetworks()
    {
        shadowOf(wifi).setScanResults(air());
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Saved-Office\"";
        office.preSharedKey = "\"office-pass\"";
        office.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(office);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main).findViewById(R.id.rel_wificonnect_nearWifi).performClick();
        Intent open = started(main);
        // the SDK reported the scan (each BSSID) and applied for the shared passwords
        TestApp.waitFor(() -> server.networks.containsKey("00:11:22:33:44:12")
                && WiFiSdkManager.getInstance().getPdMap().containsKey("Partner-Tea"));
        assertEquals(-40, server.networks.get("00:11:22:33:44:11").signal);
        assertEquals("WpaPersonal", server.networks.get("00:11:22:33:44:11").passwordType);

        NearAbleOtherWiFiActivity near = Robolectric.buildActivity(NearAbleOtherWiFiActivity.class, open).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) near.findViewById(R.id.pull_lv_near_able_wifi);
        ListView list = pull.getRefreshableView();
        assertEquals(1, row(list, "Open-Cafe", "无密码"));
        row(list, "Partner-Tea", "需密码");
        pull.setAutoRefreshing();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, row(list, "Partner-Tea", "已解锁"));
        assertEquals(2, row(list, "Open-Cafe", "无密码"));
        assertEquals(3, row(list, "Locked-Home", "需密码"));

        // an open network: no connection within 30 s gives the failure toast
        list.performItemClick(null, row(list, "Open-Cafe", "无密码"), 0);
        assertEquals(WifiConfiguration.KeyMgmt.NONE, saved("Open-Cafe").allowedKeyManagement.nextSetBit(0));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("连接不上此WiFi，请重试", ShadowToast.getTextOfLatestToast());

        // a partner network gets the password the SDK fetched; the connection gives the success toast
        list.performItemClick(null, row(list, "Partner-Tea", "已解锁"), 0);
        assertEquals("\"tea-house-88\"", saved("Partner-Tea").preSharedKey);
        connect("Partner-Tea", "00:11:22:33:44:01", NetworkInfo.State.CONNECTED);
        assertEquals("WiFi已连接", ShadowToast.getTextOfLatestToast());

        // a saved one connects at once; a locked one asks for the password
        list.performItemClick(null, row(list, "Saved-Office", "需密码"), 0);
        assertTrue(near.isFinishing());
        assertEquals(saved("Saved-Office").networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        list.performItemClick(null, row(list, "Locked-Home", "需密码"), 0);
        ConnNeedPWDialog dialog = (ConnNeedPWDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_conn_need_pw)).setText("home-secret-1");
        dialog.findViewById(R.id.tv_conn_need_pw_sure).performClick();
        assertEquals("\"home-secret-1\"", saved("Locked-Home").preSharedKey);

        // the collapsed list never counts more rows than it holds
        NearAbleWiFiLvAdapter adapter = new NearAbleWiFiLvAdapter(near, new ArrayList<>(Collections.nCopies(6, new WiFiInfo())));
        adapter.setDefaultSize(8);
        assertEquals(6, adapter.getCount());
    }

    @Test
    public void sdkTasksBeyondItsPoolAndQueueRunOnceAThreadIsFree() throws Exception
    {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(20);
        for (int i = 0; i < 20; i++)
            ThreadPoolManager.getInstance().execute(() -> {
                try
                {
                    release.await();
                }
                catch (InterruptedException e)
                {
                    throw new AssertionError(e);
                }
                ran.countDown();
            });
        release.countDown();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aConnectingDialogCancelledOnOneScreenIsNotReusedOnTheNext()
    {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.showLoadingDialog(first, "正在连接WiFi...");
        ShadowDialog.getLatestDialog().cancel();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.showLoadingDialog(next, "正在获取商家信息...");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在获取商家信息...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_msg)).getText().toString());
    }

    @Test
    public void connectFailuresReachTheSdkCallbackWithTheirCodes()
    {
        shadowOf(wifi).setScanResults(air());
        List<Integer> codes = new ArrayList<>();
        WiFiSdkManager.getInstance().registerFunction(app, 4);
        WiFiSdkManager.getInstance().addWiFiConnectCallback(app, new IWiFiConnectCallback()
        {
            public void onWiFiAssociating() {}
            public void onWiFiAssociatingWithSSID(String s) {}
            public void onWiFiAssociated() {}
            public void onWiFiAssociatedWithSSID(String s) {}
            public void onWiFiAuthenticating() {}
            public void onWiFiAuthenticatingWithSSID(String s) {}
            public void onWiFiAuthenticatingCompleted() {}
            public void onWiFiAuthenticatingCompletedWithSSID(String s) {}
            public void onWiFiHandshake() {}
            public void onWiFiHandshakeWithSSID(String s) {}
            public void onWiFiAuthenticatingError() {}
            public void onWiFiAuthenticatingErrorWithSSID(String s) {}
            public void onWiFiObtainingIpAddr() {}
            public void onWiFiConnectSuccess() {}
            public void onWiFiConnectSuccessWithSSID(String s) {}
            public void onWiFiConnectFailure(CodeMsgEntity e) { codes.add(e.getCode()); }
        });
        // a WPA password under 8 characters
        WifiConnect.getIntance().connect("Locked-Home", "short");
        TestApp.waitFor(() -> codes.size() == 1);
        assertEquals(6, (int) codes.get(0));
        assertFalse(wifi.getConfiguredNetworks().stream().anyMatch(c -> c.SSID.equals("\"Locked-Home\"")));
        // a locked network without a password or saved configuration
        WifiConnect.getIntance().connect("Locked-Home");
        TestApp.waitFor(() -> codes.size() == 2);
        assertEquals(4, (int) codes.get(1));
    }

    @Test
    public void trafficOnACompanyRouterIsRecordedListedAndItsSwitchesSaved()
    {
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(200000);
        connect("melnotix-library", "c8:3a:35:10:00:02", NetworkInfo.State.CONNECTED);
        ShadowTrafficStats.setTotalRxBytes(1000000 + 3 * 1024 * 1024);
        connect(null, null, NetworkInfo.State.DISCONNECTED);
        assertEquals(3 * 1024 * 1024, TrafficInfoDao.getIntance().getAllRecord().get(0).getTraffic());

        TrafficInfoActivity info = Robolectric.buildActivity(TrafficInfoActivity.class).setup().get();
        ListView list = (ListView) info.findViewById(R.id.widget_listview);
        assertTrue(text(list, R.id.tv_traffic_info_total).contains("3"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_item_title)).getText().toString().contains("melnotix-library"));

        TrafficControllActivity switches = Robolectric.buildActivity(TrafficControllActivity.class).setup().get();
        boolean flow = AppConfig.getIntance().isFlowOnOff(), noImg = AppConfig.getIntance().isNoImg();
        switches.findViewById(R.id.iv_person_flowOnOff).performClick();
        switches.findViewById(R.id.iv_person_imgOnOff).performClick();
        assertEquals(!flow, AppConfig.getIntance().isFlowOnOff());
        assertEquals(!noImg, AppConfig.getIntance().isNoImg());
        AppConfig.getIntance().setConnectMsg(true);
        switches = Robolectric.buildActivity(TrafficControllActivity.class).setup().get();
        switches.findViewById(R.id.ws_auto_connect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_sure).performClick();
        assertFalse(AppConfig.getIntance().isConnectMsg());
    }
}
