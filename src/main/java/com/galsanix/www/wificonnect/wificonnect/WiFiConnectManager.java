/*
 * Process-wide singleton that starts a Wi-Fi connection for an AccessPoint and reports setup
 * failures; it also relays occupy results to a registered callback. connectWiFi() stores the point
 * as current, resets its status, disables connected networks and builds a WifiConfiguration. It
 * then picks a WifiConnectionHelper call by the point's connect method (1, 2 or 3) and by whether
 * a config or scan result exists. Each returned code goes to reportConnectFailure(), which reads
 * the same current point to send a failure result through SystemStateHandlerThreadHandler.
 */
package com.galsanix.www.wificonnect.wificonnect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsanix.www.farproc.wifi.connecterlib.WifiConnectionHelper;
import com.galsanix.www.interactive.callback.OccupyWiFiCallback;
import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.SystemStateHandlerThreadHandler;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.callback.WiFiOccupyCallback;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectFailureCodeMsgEntity;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectIntentMessage;

/**
 * Wi-Fi连接管理层
 */
public class WiFiConnectManager implements OccupyWiFiCallback{

    /**
     * Created on the first getInstance() call and never reassigned afterwards.
     */
    private static WiFiConnectManager instance = null;              //单例实例
    /**
     * Set by connectWiFi() and read by reportConnectFailure() and getmCurrentAccessPoint(). It is
     * null until the first connectWiFi() call with a non-null point, and a later call with a null
     * point leaves the previous one in place.
     */
    private AccessPoint currentAccessPoint = null;                  //当前的热点对象
    /**
     * May be null; both occupy handlers check it first, so results that arrive while no callback
     * is registered are dropped.
     */
    private WiFiOccupyCallback occupyCallback = null;               //Wi-Fi占用回调

    private WiFiConnectManager () {}

    /**
     * 获取实例
     */
    public synchronized static WiFiConnectManager getInstance () {
        // The class lock of this static synchronized method keeps two threads from both seeing
        // null and creating two instances.
        if (instance == null) {
            instance = new WiFiConnectManager();
        }

        return instance;
    }

    /**
     * Replaces any earlier callback, so only the most recently set one receives occupy results.
     */
    public void setmWiFiOccupyCallback(WiFiOccupyCallback callback){
        this.occupyCallback = callback;
    }

    /**
     * Until a callback is set again, onOccupySuccess() and onOccupyFailure() do nothing.
     */
    public final void clearOccupyCallback(){
        this.occupyCallback = null;
    }
    /**
     * 获取当前热点对象
     */
    public synchronized AccessPoint getmCurrentAccessPoint () {
        // Shares the instance lock with connectWiFi(), so a call made during a connection attempt
        // waits for it and then returns the point that attempt stored.
        return this.currentAccessPoint;
    }

    /**
     * 连接Wi-Fi
     * @param context   上下文
     */
    public synchronized void connectWiFi(Context context, AccessPoint accessPoint) {
        // A null access point makes the whole call a no-op: no network is disconnected and the
        // previous current point is kept.
        if (accessPoint != null) {

            // This must be stored before any helper call, because reportConnectFailure() reads the
            // status and SSID from this field, not from the parameter.
            currentAccessPoint = accessPoint;
            // The reset comes before every updateConnectStatus() call in this attempt, and the
            // result of those calls decides whether a failure is sent.
            currentAccessPoint.resetConnectStatus();

            //获取WifiManager对象
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            //连接时，断开所有已连接网络
            WiFiUtilTools.disableConnectedNetwork(context);

            //获取对应Wi-Fi分类的配置表
            WifiConfiguration config = currentAccessPoint.createWifiConfiguration(context);

            //根据当前连接热点对象类连接Wi-Fi
            switch (currentAccessPoint.getConnectMethod()) {
                // With no stored config, method 1 only joins open networks: both fallback helpers
                // get an empty password, and a secured network is reported as failed without any
                // helper call.
                case 1:
                    //根据配置表连接Wi-Fi
                    if (config != null) {
                        //若已有配置表，则改变配置表优先级后连接
                        // No result code comes back on this path, so nothing is reported from
                        // here.
                        WifiConnectionHelper.applyTopPriority(wifiManager, config);
                    }else {
                        // Example: a secured network with no config skips both helpers and goes
                        // straight to the failure report with entity code 4 below.
                        if (currentAccessPoint.isOpenNetwork()) {
                            //热点为开放网络，采用开放式连接流程
                            if (currentAccessPoint.getScanResult() != null) {
                                //若有扫描结果，则使用ScanResult连接Wi-Fi热点
                                int resultCode = WifiConnectionHelper.connectToScanResult(wifiManager, currentAccessPoint.getScanResult(), "");
                                // This goes through the same mapping as every other helper call; a
                                // result code outside 1 to 8 sends nothing.
                                reportConnectFailure(context, resultCode);

                            }else {
                                //采用Ssid连接Wi-Fi热点
                                int resultCode = WifiConnectionHelper.connectToSsid(wifiManager,
                                        currentAccessPoint.getSSID(),
                                        currentAccessPoint.getBSSID(),
                                        currentAccessPoint.getCapabilities(),
                                        "");

                                // The SSID route is used only when the point carries no scan
                                // result, and it passes SSID, BSSID and capabilities in place of
                                // the ScanResult.
                                reportConnectFailure(context, resultCode);
                            }
                        }else {
                            //本地无该热点配置表，且非开放网络
                            //本地无配置表 非开放网络 上报失败
                            if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE_LOCAL_NO_CONFIGURATION)) {
                                //更新连接状态成功
                                WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(4,
                                        "\u8fde\u63a5\u5931\u8d25\uff0c\u672c\u5730\u65e0\u5bf9\u5e94\u7684\u914d\u7f6e");
                                // Sent only when updateConnectStatus() returned true. The
                                // arguments are false, the point's SSID, null, an intent message
                                // built from the Context's hash code, the fixed value 9 and an
                                // entity with code 4.
                                SystemStateHandlerThreadHandler.sendConnectResult(false,
                                                                  currentAccessPoint.getSSID(),
                                                                  null,
                                                                  new WiFiConnectIntentMessage(context.hashCode()),
                                                                  9,
                                                                  codeMsgEntity);
                            }
                        }
                    }
                    break;
                // Method 2 passes the stored password from getmPassword() on every route: an
                // existing config is reconnected with it; otherwise a scan result is preferred
                // over the bare SSID.
                case 2:
                    if (config != null) {
                        // Unlike the applyTopPriority route of method 1, reconnecting a config
                        // returns a code that can lead to a failure report.
                        int resultCode = WifiConnectionHelper.reconnectConfiguration(wifiManager, config, accessPoint.getmPassword());
                        reportConnectFailure(context, resultCode);
                    }else {
                        //采用ScanResult连接热点
                        if (accessPoint.getScanResult() != null) {
                            //若有扫描结果，则使用ScanResult连接Wi-Fi热点
                            int resultCode = WifiConnectionHelper.connectToScanResult(wifiManager, accessPoint.getScanResult(), accessPoint.getmPassword());
                            // The scan result is checked on the parameter, which is the same
                            // object as currentAccessPoint after the assignment above.
                            reportConnectFailure(context, resultCode);
                        }else {
                            //采用Ssid连接Wi-Fi热点
                            int resultCode = WifiConnectionHelper.connectToSsid(wifiManager,
                                    accessPoint.getSSID(),
                                    accessPoint.getBSSID(),
                                    accessPoint.getCapabilities(),
                                    accessPoint.getmPassword());

                            // Reached only with neither a config nor a scan result.
                            reportConnectFailure(context, resultCode);
                        }
                    }
                    break;
                // Method 3 uses the user password and follows the same config, scan result and
                // SSID order as method 2. When the user password is empty, it is first filled from
                // the SDK's SSID-keyed map.
                case 3:

                    //用户使用ssid输入密码连接热点
                    if (TextUtils.isEmpty(accessPoint.getUserPassword())){
                        //用户密码为空，尝试填充
                        String passwordMd5 = WiFiSdkManager.getInstance().getPdMap().get(accessPoint.getSSID());
                        // The map is keyed by SSID. An empty or missing entry leaves the user
                        // password unchanged.
                        if (!TextUtils.isEmpty(passwordMd5)) {
                            // This writes to currentAccessPoint, the same object as accessPoint
                            // here, so the getUserPassword() calls below see the filled value.
                            currentAccessPoint.setUserPassword(passwordMd5);
                        }
                    }

                    // Example: with an empty user password and a map entry for the SSID, that
                    // entry is set and passed to reconnectConfiguration. With no entry, the empty
                    // password is passed unchanged.
                    if (config != null) {
                        //若已有配置表，则使用配置表连接
                        int resultCode = WifiConnectionHelper.reconnectConfiguration(wifiManager, config, accessPoint.getUserPassword());
                        reportConnectFailure(context, resultCode);
                    }else {
                        //采用ScanResult连接热点
                        if (accessPoint.getScanResult() != null){
                            //若有扫描结果，则根据用户密码和ScanResult连接热点
                            int resultCode = WifiConnectionHelper.connectToScanResult(wifiManager, accessPoint.getScanResult(), accessPoint.getUserPassword());
                            reportConnectFailure(context, resultCode);
                        } else {
                            //采用Ssid连接Wi-Fi热点
                            int resultCode = WifiConnectionHelper.connectToSsid(wifiManager,
                                    accessPoint.getSSID(),
                                    accessPoint.getBSSID(),
                                    accessPoint.getCapabilities(),
                                    accessPoint.getUserPassword());

                            reportConnectFailure(context, resultCode);
                        }
                    }

                    break;
                // Any other connect method returns after connected networks were already disabled
                // and the status reset, and it sends no result.
                default:
                    break;
            }

        }
    }

    /**
     * 上报连接失败
     */
    private void reportConnectFailure(Context context, int resultCode) {
        // Maps helper result codes 1 to 8 onto entity codes 5 to 12 (entity code = result code +
        // 4; e.g. result 3 gives 7). Every mapped branch sets CONNECTED_FAILURE and sends only
        // when that update returns true. currentAccessPoint is never null here, because the only
        // caller, connectWiFi(), assigns a non-null point first.
        switch (resultCode) {
            case 1:
                //密码长度需要大于等于4
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(5,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u8be5\u79cd\u52a0\u5bc6\u65b9\u5f0f\u7684\u70ed\u70b9\u5bc6\u7801\u957f\u5ea6\u9700\u8981\u5927\u4e8e\u7b49\u4e8e4");
                    // Apart from the entity, the sent arguments are the same in every branch
                    // (false, SSID, null, a hash-code intent message, 9), so a case only picks the
                    // code and message.
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                                                      currentAccessPoint.getSSID(),
                                                      null,
                                                      new WiFiConnectIntentMessage(context.hashCode()),
                                                      9,
                                                      codeMsgEntity);
                }
                break;
            // Result 2 becomes entity code 6.
            case 2:
                //密码长度需要大于等于8
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(6,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u8be5\u79cd\u52a0\u5bc6\u65b9\u5f0f\u7684\u70ed\u70b9\u5bc6\u7801\u957f\u5ea6\u9700\u8981\u5927\u4e8e\u7b49\u4e8e8");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            case 3:
                //无效的加密方式
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(7,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u65e0\u6548\u7684\u52a0\u5bc6\u65b9\u5f0f");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            // Result 4 becomes entity code 8.
            case 4:
                //配置更新失败
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(8,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u914d\u7f6e\u66f4\u65b0\u5931\u8d25");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            // Result 5 becomes entity code 9.
            case 5:
                //配置添加失败
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(9,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u914d\u7f6e\u6dfb\u52a0\u5931\u8d25");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            case 6:
                //配置保存失败
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(10,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u914d\u7f6e\u4fdd\u5b58\u5931\u8d25");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            // Result 7 becomes entity code 11.
            case 7:
                //配置为空
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(11,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u914d\u7f6e\u4e3a\u7a7a");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            // Result 8, the highest code handled, becomes entity code 12.
            case 8:
                //网络使能失败
                if (currentAccessPoint.updateConnectStatus(AccessPoint.ConnectStatus.CONNECTED_FAILURE)) {
                    //更新连接状态成功
                    WiFiConnectFailureCodeMsgEntity codeMsgEntity = new WiFiConnectFailureCodeMsgEntity(12,
                            "\u8fde\u63a5\u5931\u8d25\uff0c\u7f51\u7edc\u4f7f\u80fd\u5931\u8d25");
                    SystemStateHandlerThreadHandler.sendConnectResult(false,
                            currentAccessPoint.getSSID(),
                            null,
                            new WiFiConnectIntentMessage(context.hashCode()),
                            9,
                            codeMsgEntity);
                }
                break;
            // Unlisted codes, including 0 and negatives, change no status and send nothing.
            default:
                break;
        }
    }

    /**
     * A success is relayed as onApplySuccess() on the registered callback, if there is one.
     */
    @Override
    public void onOccupySuccess() {
        if (occupyCallback!=null){
            occupyCallback.onApplySuccess();
        }
    }

    @Override
    public void onOccupyFailure(int status, String message) {
        if (occupyCallback!=null){
            // The int status is turned into its decimal string for the String code parameter; e.g.
            // status 3 arrives as "3".
            occupyCallback.onApplyFailure(status+"", message);
        }    }
}
