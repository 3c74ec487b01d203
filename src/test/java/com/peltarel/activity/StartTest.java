package com.peltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import com.peltarel.server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.peltarel.fragment.WifiConnectFrg;
import com.peltarel.view.DemoApplication;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /** Starts the launcher activity and returns the activity it moves on to after its delay. */
    private static Intent leaveSplash()
    {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartGuidesIntoMainOnTheWifiTabThenGoesStraightThere()
    {
        StubServer.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
        Intent next = leaveSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager guidePages = (ViewPager) guide.findViewById(R.id.viewpager);
        View enter = guide.findViewById(R.id.btn_guide_enter);
        assertFalse(enter.isShown());
        guidePages.setCurrentItem(guidePages.getAdapter().getCount() - 1);
        assertTrue(enter.isShown());
        enter.performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WifiConnectFrg && f.isVisible()));

        assertEquals(MainActivity.class.getName(), leaveSplash().getComponent().getClassName());

        // a splash left before its delay opens nothing
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
