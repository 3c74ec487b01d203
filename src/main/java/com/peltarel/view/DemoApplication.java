/*
 * The Application entry point records itself as a static instance, installs a crash reporter, and
 * then starts the map SDK, AppConfig, the image helper, the Wi-Fi SDK and the chat module in that
 * order. Setting the instance first matters because AppConfig and the crash handler read it
 * through getInstance and mInstance.
 */
package com.peltarel.view;

import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.peltarel.interfaces.GlobalChatEventListener;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.ELog;
import com.peltarel.utils.Image;
import com.melnotix.chat.ChatApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.LitePalApplication;

public class DemoApplication extends LitePalApplication {

    private static DemoApplication mInstance = null;

    /**
     * This returns null until onCreate has run, so callers such as AppConfig.getIntance must not
     * be reached earlier.
     */
    public static DemoApplication getInstance() {
        return mInstance;
    }

    /**
     * Writes a crash report through ELog, then passes the exception to the handler that was
     * installed before this one. The hand-off runs in a finally block, so it happens even when
     * building or writing the report fails.
     */
    public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultUEH;

        /*
        * 将默认的Handler赋值给defaultUEH。
        */
        public CustomExceptionHandler() {
            // The previous handler is captured when this handler is constructed in onCreate,
            // before it replaces the default, so this holds whichever handler was installed before
            // it.
            this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            System.out.print("-------uncaughtException-------");
            // 记录当时时间日志
            try {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                // The timestamp names the report file as Exception-yyyyMMddHHmmss.txt, while the
                // TIME line inside the report holds epoch milliseconds.
                String timestamp = df.format(dt);
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                printWriter.append("TIME:" + System.currentTimeMillis() + ",\r\n");
                printWriter.append("MODEL:" + android.os.Build.MODEL + ",\r\n");
                // If reading the version name throws, the catch below skips the report, but the
                // finally block still forwards the exception.
                printWriter.append("APP_VERSION:" + CurrentVersionUtils.getVerName(mInstance) + ",\r\n");
                printWriter.append("ANDROID_VERSION:" + android.os.Build.VERSION.RELEASE + ",\r\n");
                printWriter.append("ERROR_MSG:");

                ex.printStackTrace(printWriter);
                String stacktrace = result.toString();
                printWriter.close();
                ELog.f(stacktrace, "Exception-" + timestamp + ".txt");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // call original handler
                defaultUEH.uncaughtException(thread, ex);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the crash handler and AppConfig are created, since both use
        // it.
        mInstance = this;

        // registered handler for unhandled exceptions.
        // This handler will intercept the exception and log errors
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());

        // The crash handler is already installed at this point, so failures during the
        // initialization below are reported too.
        SDKInitializer.initialize(this);


        // 初始化appconfig
        AppConfig.getIntance();
        // 初始化image
        Image.getInstance().init(1);
        // 初始化Wi-Fi SDK
        WiFiSdkManager.getInstance().initSDK(this, getPackageName(), CurrentVersionUtils.getVerName(this), 0);


        // The chat module receives this Application and a GlobalChatEventListener through its own
        // onCreate, rather than being registered as the Application.
        ChatApplication application = new ChatApplication();
        application.onCreate(mInstance, new GlobalChatEventListener());

    }


}
