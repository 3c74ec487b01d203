/*
 * Starts one background HandlerThread per process in the static initializer and binds a
 * SystemStateHandlerThreadHandler to its looper; callers post work to that thread through
 * sendMessage or getHandler.
 */
package com.galsanix.www.wificonnect;

import android.os.HandlerThread;
import android.os.Message;

public final class SystemStateHandler
{
  private static final SystemStateHandlerThreadHandler handler;
  private static final HandlerThread handlerThread = new HandlerThread("SystemStateAsyncHandlerThread");

  static
  {
    handlerThread.start();
    handler = new SystemStateHandlerThreadHandler(handlerThread.getLooper());
  }

  public static SystemStateHandlerThreadHandler getHandler()
  {
    return handler;
  }

  public static final boolean sendMessage(Message paramMessage)
  {
    return handler.sendMessage(paramMessage);
  }

  public final String toString()
  {
    return "Handler (" + getClass().getName() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}";
  }
}
