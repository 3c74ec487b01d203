/*
 * Receives messages from the Wi-Fi state, scan and connect components and turns them into listener
 * calls on this handler's Looper thread. Messages with what 1 to 5 (state) and 9 (connection
 * progress) carry a context hash code that selects a WiFiContextContent in the static callbackMap,
 * whose callback list is filtered by interface type. Messages with what 7 carry scan results for
 * the WiFiScanner registered under the same kind of hash in scannerMap. setCallbackMap and
 * addScanner have to run before the matching messages arrive, otherwise those messages reach no
 * listener. After dispatch the message object's reset is called, except for state and connect
 * messages that arrive while callbackMap is null.
 */
package com.galsanix.www.wificonnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsanix.www.wificonnect.callback.IWiFiCallback;
import com.galsanix.www.wificonnect.message.WiFiContextContent;
import com.galsanix.www.wificonnect.wificonnect.callback.IWiFiConnectCallback;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectCallbackMessage;
import com.galsanix.www.wificonnect.wifiscan.WiFiScanner;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;
import com.galsanix.www.wificonnect.wifiscan.model.ApScanMap;
import com.galsanix.www.wificonnect.wifistate.callback.IWiFiStateChangedCallback;
import com.galsanix.www.wificonnect.wifistate.model.WiFiStateMessage;

import java.util.HashMap;
import java.util.Iterator;

public final class WiFiEventHandler extends Handler {
    /**
     * Scanners keyed by the hashCode of their context; a second scanner added for the same context
     * replaces the first.
     */
    private HashMap<Integer, WiFiScanner> scannerMap;
    /**
     * Static, so one map serves every handler instance; while it is null, state and connect
     * messages are dropped.
     */
    private static HashMap<Integer, WiFiContextContent> callbackMap;

    /**
     * Binds to the calling thread's Looper, as the plain Handler constructor does, so it must be
     * created on a thread that has one.
     */
    public WiFiEventHandler() {
        super();
        this.scannerMap = new HashMap<Integer, WiFiScanner>();
    }

    /**
     * Delivers messages on the given looper's thread, whichever thread constructs the handler.
     */
    public WiFiEventHandler(Looper looper) {
        super(looper);
        this.scannerMap = new HashMap<Integer, WiFiScanner>();
    }

    /**
     * Finds the context's callbacks by the message's contextHashCode and, for each one
     * implementing IWiFiStateChangedCallback, calls the method chosen by messageId: 1 disabling, 2
     * disabled, 3 enabling, 4 enabled, 5 unknown; any other id calls nothing.
     */
    private static void dispatchStateChange(WiFiStateMessage wiFiStateMessage) {
        if (callbackMap != null && wiFiStateMessage != null) {
            // The key is the contextHashCode set by whoever posted the message; a context never
            // registered in the map goes straight to reset.
            WiFiContextContent wiFiContextContent = callbackMap.get(wiFiStateMessage.contextHashCode);
            if (wiFiContextContent != null) {
                Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                IWiFiCallback callback;
                // Callbacks of other interfaces in the same list, such as connect listeners, are
                // skipped.
                while (iter.hasNext()) {
                    callback = iter.next();
                    if (callback instanceof IWiFiStateChangedCallback) {
                        // Worked example: messageId 4 calls onWiFiStateEnabled on every state
                        // listener of that context, in the list's iteration order.
                        switch (wiFiStateMessage.messageId) {
                            case 2:
                                 ((IWiFiStateChangedCallback)callback).onWiFiStateDisabled();
                                break;
                            case 1:
                                 ((IWiFiStateChangedCallback)callback).onWiFiStateDisabling();
                                break;
                            case 4:
                                 ((IWiFiStateChangedCallback)callback).onWiFiStateEnabled();
                                break;
                            case 3:
                                ((IWiFiStateChangedCallback)callback).onWiFiStateEnabling();
                                break;
                            case 5:
                                 ((IWiFiStateChangedCallback)callback).onWiFiStateUnknown();
                                 break;
                            default:
                                break;
                        }
                    }
                }
            }
            // reset runs whether or not a context entry was found, so an unregistered context
            // still has reset called on its message.
            wiFiStateMessage.reset();
        }
    }

    /**
     * Stores the caller's map itself, so entries the caller adds later are seen by every handler
     * without calling this again.
     */
    public static void setCallbackMap(HashMap<Integer, WiFiContextContent> callbackMap) {
        WiFiEventHandler.callbackMap = callbackMap;
    }

    /**
     * Returns the live map, not a copy; changes made through it affect scan dispatch.
     */
    public HashMap<Integer, WiFiScanner> getScannerMap() {
        return scannerMap;
    }

    public void addScanner(WiFiScanner scanner) {
        if (this.scannerMap != null && scanner != null) {
            // The key must equal the contextHashCode that scan messages carry, or results for this
            // scanner are never delivered.
            this.scannerMap.put(scanner.getmContext().hashCode(), scanner);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's default handleMessage has no body, so all behaviour comes from the switch
        // below.
        super.handleMessage(msg);
        switch (msg.what) {
            // what 1 to 5 share one path; the callback invoked is chosen by the message's own
            // messageId, not by what, so if the two disagree messageId wins.
            case 1:
                // An obj of another type is ignored, including null, since instanceof is false for
                // null.
                if (msg.obj instanceof WiFiStateMessage) {
                    dispatchStateChange((WiFiStateMessage) msg.obj);
                }
                break;
            case 2:
                if (msg.obj instanceof WiFiStateMessage) {
                    dispatchStateChange((WiFiStateMessage) msg.obj);
                }
                break;
            case 3:
                if (msg.obj instanceof WiFiStateMessage) {
                    dispatchStateChange((WiFiStateMessage) msg.obj);
                }
                break;
            case 4:
                if (msg.obj instanceof WiFiStateMessage) {
                    dispatchStateChange((WiFiStateMessage) msg.obj);
                }
                break;
            case 5:
                if (msg.obj instanceof WiFiStateMessage) {
                    dispatchStateChange((WiFiStateMessage) msg.obj);
                }
                break;
            // Scan results: a null or empty AP map is reported as WIFI_SCAN_NO_RESULTS_FOUND
            // through onWiFiScanFailed, anything else goes to onWiFiScanSuccess, and nothing is
            // called when the scanner has no scan callback.
            case 7:
                if (msg.obj instanceof ApScanMap) {
                    ApScanMap apScanMap = (ApScanMap) msg.obj;
                    if (apScanMap != null) {
                        if (scannerMap != null) {
                            // Looks up the scanner that addScanner registered under the same
                            // context hash; an unknown hash skips the callbacks.
                            WiFiScanner wiFiScanner = scannerMap.get(apScanMap.contextHashCode);
                            if (wiFiScanner != null) {
                                // An empty map counts as a failed scan, not as a successful scan
                                // with zero access points.
                                if (apScanMap.apMap == null || apScanMap.apMap.isEmpty()) {
                                    if (wiFiScanner.getmWiFiScanCallback() != null) {
                                        wiFiScanner.getmWiFiScanCallback().onWiFiScanFailed(WiFiScanErrorType.WIFI_SCAN_NO_RESULTS_FOUND);
                                    }
                                } else {
                                    if (wiFiScanner.getmWiFiScanCallback() != null) {
                                        wiFiScanner.getmWiFiScanCallback().onWiFiScanSuccess(apScanMap.apMap);
                                    }
                                }
                            }
                        }
                        // reset runs even when no scanner matched the context hash code.
                        apScanMap.reset();
                    }
                }
                break;
            // Connection progress: getWiFiCallbackType picks the IWiFiConnectCallback method, and
            // for types other than 7 and 9, isInfoSsidEqualCheck picks between the plain method
            // (true) and the WithSSID variant that receives getCurrentInfoSsid (false).
            case 9:
                if (msg.obj instanceof WiFiConnectCallbackMessage) {
                    WiFiConnectCallbackMessage wiFiConnectCallbackMessage
                            = (WiFiConnectCallbackMessage) msg.obj;
                    // A null callbackMap drops the message without calling reset.
                    if (callbackMap != null && wiFiConnectCallbackMessage != null) {
                        WiFiContextContent wiFiContextContent = callbackMap.get(wiFiConnectCallbackMessage.contextHashCode);
                        // An unregistered context hash skips every callback but still reaches
                        // reset.
                        if (wiFiContextContent != null ) {
                            switch (wiFiConnectCallbackMessage.getWiFiCallbackType()) {
                                // Type 6 with the check true calls onWiFiAuthenticatingError on
                                // each connect listener; with it false, calls
                                // onWiFiAuthenticatingErrorWithSSID with the current info SSID.
                                case 6:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        // Each branch walks the context's full callback list and
                                        // skips entries that do not implement
                                        // IWiFiConnectCallback, so state listeners registered for
                                        // the same context are ignored here.
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticatingError();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticatingErrorWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 4: onWiFiAuthenticatingCompleted when the check is true,
                                // otherwise onWiFiAuthenticatingCompletedWithSSID.
                                case 4:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticatingCompleted();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticatingCompletedWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 3: true calls onWiFiAuthenticating, false calls
                                // onWiFiAuthenticatingWithSSID with the current info SSID.
                                case 3:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticating();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAuthenticatingWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 2: onWiFiAssociated or onWiFiAssociatedWithSSID, chosen the
                                // same way.
                                case 2:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAssociated();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAssociatedWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 1: onWiFiAssociating or onWiFiAssociatingWithSSID, chosen
                                // the same way.
                                case 1:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAssociating();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiAssociatingWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 9 ignores the SSID check and always passes getCodeMsgEntity
                                // to onWiFiConnectFailure, so listeners receive that entity rather
                                // than an SSID.
                                case 9: {
                                    Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                    IWiFiCallback callback;
                                    while (iter.hasNext()) {
                                        callback = iter.next();
                                        if (callback instanceof IWiFiConnectCallback) {
                                            ((IWiFiConnectCallback) callback).onWiFiConnectFailure(wiFiConnectCallbackMessage.getCodeMsgEntity());
                                        }
                                    }
                                    break;
                                }
                                // Type 8: true calls onWiFiConnectSuccess, false passes the
                                // current info SSID to onWiFiConnectSuccessWithSSID.
                                case 8:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiConnectSuccess();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiConnectSuccessWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 5: onWiFiHandshake when the check is true,
                                // onWiFiHandshakeWithSSID with the current info SSID when false.
                                case 5:
                                    if (wiFiConnectCallbackMessage.isInfoSsidEqualCheck()) {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiHandshake();
                                            }
                                        }
                                    } else {
                                        Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                        IWiFiCallback callback;
                                        while (iter.hasNext()) {
                                            callback = iter.next();
                                            if (callback instanceof IWiFiConnectCallback) {
                                                ((IWiFiConnectCallback) callback).onWiFiHandshakeWithSSID(wiFiConnectCallbackMessage.getCurrentInfoSsid());
                                            }
                                        }
                                    }
                                    break;
                                // Type 7 has no SSID variant, so the check flag is not read.
                                case 7: {
                                    Iterator<IWiFiCallback> iter = wiFiContextContent.getWiFiCallbacks().iterator();
                                    IWiFiCallback callback;
                                    while (iter.hasNext()) {
                                        callback = iter.next();
                                        if (callback instanceof IWiFiConnectCallback) {
                                            ((IWiFiConnectCallback)callback).onWiFiObtainingIpAddr();
                                        }
                                    }
                                    break;
                                }
                                // A type outside 1 to 9 notifies nobody; reset still runs below.
                                default:
                                    break;
                            }
                        }
                        // reset follows the switch even when no context entry matched, but is
                        // skipped when callbackMap is null.
                        wiFiConnectCallbackMessage.reset();
                    }
                }
                break;
            // Any other what value, such as 6 or 8, is ignored without touching msg.obj.
            default:
                break;
        }
    }
}
