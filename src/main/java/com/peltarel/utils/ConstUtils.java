package com.peltarel.utils;

/**
 * Constants shared by the app's own HTTP code.
 */
public class ConstUtils
{
    /** Connect and read timeout of the plain HttpClient requests, in milliseconds. */
    public static final int HTTP_TIMEOUT = 30 * 1000;
}
