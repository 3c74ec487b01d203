package com.galsanix.www.wificonnect;

import android.os.Looper;

import com.galsanix.www.wificonnect.wifiscan.WiFiScanner;

import java.util.HashMap;

/**
 * Owns the SDK's main-thread WiFiEventHandler, which calls the host app's callbacks; the
 * background SystemStateHandlerThreadHandler hands its results to it.
 */
public final class WiFiStateHub
{
    private static WiFiStateHub instance;
    private final WiFiEventHandler handler = new WiFiEventHandler(Looper.getMainLooper());

    private WiFiStateHub()
    {
    }

    public static synchronized WiFiStateHub getInstance()
    {
        if (instance == null)
        {
            instance = new WiFiStateHub();
        }
        return instance;
    }

    public WiFiEventHandler getHandler()
    {
        return handler;
    }

    /** Lets the main-thread handler find the scanner's callback by its context. */
    public void addScanner(WiFiScanner scanner)
    {
        handler.addScanner(scanner);
    }

    /** The live map, keyed by the scanner's context hash code. */
    public HashMap<Integer, WiFiScanner> getScanners()
    {
        return handler.getScannerMap();
    }
}
