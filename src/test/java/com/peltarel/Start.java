package com.peltarel;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import com.peltarel.server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltarel.activity.GuideActivity;
import com.peltarel.view.R;

/**
 * The README's start command: the app in its host, Robolectric. It launches the manifest's launcher
 * activity, follows the activities that the app starts by itself, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        StubServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null)
        {
            String name = intent.getComponent().getClassName();
            Class<?> cls;
            try
            {
                cls = Class.forName(name);
            }
            catch (ClassNotFoundException e)
            {
                System.out.println("START: " + name + " is not in the build yet");
                break;
            }
            System.out.println("START: " + name);
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && activity instanceof GuideActivity)
            {
                // The guide waits for the user: turn to its last page and tap its enter button.
                ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                activity.findViewById(R.id.btn_guide_enter).performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        if (activity != null)
        {
            System.out.println("SCREEN: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (!view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
