package com.peltarel;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.widget.EditText;

import com.peltarel.activity.AppLoginActivity;
import com.peltarel.server.AccountApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

/** What the tests share: the stub server, waiting for the app's background requests, logging in. */
public final class TestApp
{
    private TestApp()
    {
    }

    public static AccountApi accounts()
    {
        return StubServer.start().area(AccountApi.class);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds a user to the server and logs the app in with the phone login screen. */
    public static AccountApi.User loginNewUser()
    {
        String phone = "138" + (10000000 + (int) (Math.random() * 89999999));
        AccountApi.User user = accounts().addUser(phone, "secret1", "用户" + phone.substring(7));
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.signin_button).performClick();
        waitFor(() -> AppConfig.getIntance().isLogin()
                && String.valueOf(user.id).equals(AppConfig.getIntance().getUserInfo().getUserId()));
        return user;
    }
}
