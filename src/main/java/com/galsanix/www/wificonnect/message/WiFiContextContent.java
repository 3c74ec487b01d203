/*
 * Holds one Context, an int function mode and two lists, one of IWiFi callbacks and one of
 * broadcast receivers, which callers fill through the getters. release() drops the Context, sets
 * the mode to 0, and clears and nulls both lists. Each list getter builds a new empty list when
 * its field is null, so a getter called after release() returns an empty list instead of null.
 */
package com.galsanix.www.wificonnect.message;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.galsanix.www.wificonnect.callback.IWiFiCallback;

import java.util.ArrayList;

/**
 * 上下文内容
 */
@SuppressWarnings("all")
public final class WiFiContextContent {

    private Context mContext = null;                        //Context对象
    private int functiongMode = 0x00;                       //功能Mode
    /**
     * getWiFiCallbacks() returns this field itself, so callers add and remove entries on this very
     * list.
     */
    private ArrayList<IWiFiCallback> mWiFiCallbacks = new ArrayList<>();          //IWiFi回调列表
    private ArrayList<BroadcastReceiver> mBroadcastReceivers = new ArrayList<>(); //广播列表

    public WiFiContextContent(Context ctx, int functionMode) {
        this.mContext = ctx;
        this.functiongMode = functionMode;
    }

    public final Context getContext() {
        return mContext;
    }

    public final void setFunctionMode(int mode) {
        this.functiongMode = mode;
    }

    public final ArrayList<BroadcastReceiver> getBroadcastReceivers() {
        if (mBroadcastReceivers == null) {
            mBroadcastReceivers = new ArrayList<>();
        }

        return mBroadcastReceivers;
    }

    public final int getFunctionMode() {
        return functiongMode;
    }

    public final ArrayList<IWiFiCallback> getWiFiCallbacks() {
        if (mWiFiCallbacks == null) {
            mWiFiCallbacks = new ArrayList<>();
        }

        return mWiFiCallbacks;
    }

    /**
     * Each list is cleared before its field is nulled, so a list a caller still holds from a
     * getter is emptied as well.
     */
    public final void release() {
        this.mContext = null;
        this.functiongMode = 0x00;

        if (mWiFiCallbacks != null) {
            mWiFiCallbacks.clear();
            mWiFiCallbacks = null;
        }

        if (mBroadcastReceivers != null) {
            mBroadcastReceivers.clear();
            mBroadcastReceivers = null;
        }
    }

    @Override
    public final String toString() {
        return "WiFiContextContent{" +
                "mContext=" + mContext +
                ", mFunctiongMode=" + functiongMode +
                ", mWiFiCallbacks=" + mWiFiCallbacks +
                ", mBroadcastReceivers=" + mBroadcastReceivers +
                '}';
    }
}
