package com.galsanix.www.wificonnect;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsanix.www.been.WiFiLocation;
import com.galsanix.www.location.callback.ILocationAvailableCallback;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wificonnect.message.WiFiContextContent;
import com.galsanix.www.wificonnect.wificonnect.WiFiConnectManager;
import com.galsanix.www.wificonnect.wificonnect.model.CodeMsgEntity;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectCallbackMessage;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectIntentMessage;
import com.galsanix.www.wificonnect.wifiscan.AccessPointCollector;
import com.galsanix.www.wificonnect.wifiscan.WiFiScanner;
import com.galsanix.www.wificonnect.wifiscan.filter.WiFiScanResultsFilter;
import com.galsanix.www.wificonnect.wifiscan.model.ApScanMap;
import com.galsanix.www.wificonnect.wifiscan.model.ScanResultList;
import com.galsanix.www.wificonnect.wifistate.model.WiFiStateMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's background handler (thread of SystemStateHandler). It takes what the receivers send and
 * hands results to the main-thread WiFiEventHandler of WiFiStateHub:
 * what 1-5 WiFiStateMessage (Wi-Fi state) is passed on as it is;
 * what 8 ScanResultList is collected into AccessPoints, run through the scanner's filters and
 * passed on as what 7 ApScanMap;
 * what 9 (supplicant state) and 10 (network state) WiFiConnectIntentMessage become what 9
 * WiFiConnectCallbackMessage of callback type 1-8.
 */
public final class SystemStateHandlerThreadHandler extends Handler
{
    /** Registrations by context hash code, shared with WiFiSdkManager. */
    private static HashMap<Integer, WiFiContextContent> callbackMap;
    private final Map<Integer, WiFiScanner> scanners = new ConcurrentHashMap<Integer, WiFiScanner>();
    private volatile AccessPointCollector accessPointCollector;

    /** Stores each location fix for the next scan report; runs on this handler's thread. */
    private final ILocationAvailableCallback locationAvailableCallback = new ILocationAvailableCallback()
    {
        @Override
        public void onLocationAvailable(final WiFiLocation wiFiLocation)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    AccessPointCollector collector = accessPointCollector;
                    if (collector != null)
                    {
                        collector.wifiDao.updateWiFiLocation(wiFiLocation);
                        collector.onLocationAvailable(wiFiLocation);
                    }
                }
            });
        }

        @Override
        public void onLocationFailure()
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    AccessPointCollector collector = accessPointCollector;
                    if (collector != null)
                    {
                        collector.onLocationFailure();
                    }
                }
            });
        }
    };

    public SystemStateHandlerThreadHandler(Looper looper)
    {
        super(looper);
    }

    public static void setCallbackMap(HashMap<Integer, WiFiContextContent> map)
    {
        callbackMap = map;
    }

    public void setAccessPointCollector(AccessPointCollector collector)
    {
        this.accessPointCollector = collector;
    }

    public AccessPointCollector getAccessPointCollector()
    {
        return accessPointCollector;
    }

    public ILocationAvailableCallback getLocationAvailableCallback()
    {
        return locationAvailableCallback;
    }

    /** Keyed by the scanner's context hash code, like the main-thread handler's map. */
    public void addScanner(WiFiScanner scanner)
    {
        if (scanner != null)
        {
            scanners.put(scanner.getmContext().hashCode(), scanner);
        }
    }

    public Map<Integer, WiFiScanner> getScanners()
    {
        return scanners;
    }

    /**
     * Sends a connect callback of the given type (1-9, see WiFiEventHandler) to the main thread,
     * for the context of intentMessage. infoSsidEqualCheck says the network is the one
     * WiFiConnectManager connects to; the callback then gets infoSsid, or ssid when infoSsid is
     * null.
     */
    public static void sendConnectResult(boolean infoSsidEqualCheck, String ssid, String infoSsid,
                                         WiFiConnectIntentMessage intentMessage, int callbackType,
                                         CodeMsgEntity codeMsgEntity)
    {
        WiFiConnectCallbackMessage message = new WiFiConnectCallbackMessage(intentMessage.contextHashCode);
        message.setWiFiCallbackType(callbackType);
        message.setCodeMsgEntity(codeMsgEntity);
        message.setInfoSsidEqualCheck(infoSsidEqualCheck);
        message.setCurrentInfoSsid(infoSsid != null ? infoSsid : ssid);
        intentMessage.reset();
        WiFiStateHub.getInstance().getHandler().obtainMessage(9, message).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                // a Wi-Fi state the receiver does not know: nothing to report
                if (msg.obj instanceof WiFiStateMessage)
                {
                    ((WiFiStateMessage) msg.obj).reset();
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (msg.obj instanceof WiFiStateMessage)
                {
                    WiFiStateHub.getInstance().getHandler().obtainMessage(msg.what, msg.obj).sendToTarget();
                }
                break;
            case 8:
                if (msg.obj instanceof ScanResultList)
                {
                    onScanResults((ScanResultList) msg.obj);
                }
                break;
            case 9:
                if (msg.obj instanceof WiFiConnectIntentMessage)
                {
                    WiFiConnectIntentMessage message = (WiFiConnectIntentMessage) msg.obj;
                    reportConnectProgress(message, supplicantCallbackType(message.getIntent()));
                }
                break;
            case 10:
                if (msg.obj instanceof WiFiConnectIntentMessage)
                {
                    WiFiConnectIntentMessage message = (WiFiConnectIntentMessage) msg.obj;
                    reportConnectProgress(message, networkCallbackType(message.getIntent()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty map (no access point, no filter, or no collector before initSDK) is reported as
     * no results found.
     */
    private void onScanResults(ScanResultList scanResultList)
    {
        WiFiScanner scanner = scanners.get(scanResultList.contextHashCode);
        AccessPointCollector collector = accessPointCollector;
        if (scanner != null)
        {
            HashMap<String, HashMap<String, ArrayList<AccessPoint>>> apMap = new HashMap<String, HashMap<String, ArrayList<AccessPoint>>>();
            ArrayList<WiFiScanResultsFilter> filters = scanner.getmWiFiScanResultsFilters();
            if (collector != null && filters != null)
            {
                ArrayList<AccessPoint> accessPoints = collector.collectAccessPoints(scanResultList.scanResults);
                if (!accessPoints.isEmpty())
                {
                    for (WiFiScanResultsFilter filter : new ArrayList<WiFiScanResultsFilter>(filters))
                    {
                        apMap.put(filter.getmFilterName(), filter.filterScanResults(accessPoints));
                    }
                }
            }
            ApScanMap apScanMap = new ApScanMap(scanResultList.contextHashCode, apMap);
            WiFiStateHub.getInstance().getHandler().obtainMessage(7, apScanMap).sendToTarget();
        }
        // not reset: that would clear the WifiManager's list, which may be unmodifiable
    }

    /** Supplicant state to callback type: 1 associating ... 5 handshake, 6 authentication error. */
    private static int supplicantCallbackType(Intent intent)
    {
        if (intent == null)
        {
            return 0;
        }
        if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING)
        {
            return 6;
        }
        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        if (state == null)
        {
            return 0;
        }
        switch (state)
        {
            case ASSOCIATING:
                return 1;
            case ASSOCIATED:
                return 2;
            case AUTHENTICATING:
                return 3;
            case COMPLETED:
                return 4;
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return 5;
            default:
                return 0;
        }
    }

    /** Network state to callback type: 7 obtaining an IP address, 8 connected. */
    private static int networkCallbackType(Intent intent)
    {
        NetworkInfo info = intent != null ? intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO) : null;
        if (info == null)
        {
            return 0;
        }
        switch (info.getDetailedState())
        {
            case OBTAINING_IPADDR:
                return 7;
            case CONNECTED:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Sends the progress to the main thread when the context has registered callbacks; compares
     * the network now joined (WifiInfo) with the access point WiFiConnectManager connects to.
     */
    private static void reportConnectProgress(WiFiConnectIntentMessage message, int callbackType)
    {
        HashMap<Integer, WiFiContextContent> map = callbackMap;
        WiFiContextContent content = map != null ? map.get(message.contextHashCode) : null;
        Context context = content != null ? content.getContext() : null;
        if (callbackType == 0 || context == null)
        {
            message.reset();
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        String infoSsid = wifiInfo != null ? WiFiUtilTools.stripQuotes(wifiInfo.getSSID()) : null;
        AccessPoint target = WiFiConnectManager.getInstance().getmCurrentAccessPoint();
        String targetSsid = target != null ? target.getSSID() : null;
        sendConnectResult(WiFiUtilTools.ssidEquals(targetSsid, infoSsid, false), targetSsid, infoSsid,
                message, callbackType, null);
    }
}
