package com.peltarel.activity.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.fragment.WifiConnectFrg;
import com.peltarel.request.RequestFactory;
import com.peltarel.server.AccountApi;
import com.peltarel.server.RewardsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private static final long DAY = 24 * 3600 * 1000L;

    private static String text(SignInActivity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SignInActivity open(AccountApi.User user)
    {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TestApp.waitFor(() -> text(screen, R.id.tv_reward_task_coin).equals(String.valueOf(user.coin)));
        return screen;
    }

    private static int highlighted(SignInActivity screen)
    {
        int n = 0;
        for (int id : new int[] { R.id.tv_sign_in_coin_5, R.id.tv_sign_in_coin_10, R.id.tv_sign_in_coin_15,
                R.id.tv_sign_in_coin_20 })
            if (((TextView) screen.findViewById(id)).getCurrentTextColor() == screen.getResources().getColor(R.color.white))
                n++;
        return n;
    }

    @Test
    public void signsInFromTheWifiHeaderOnceADay()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10); // the phone-registration task, completed by the login
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiConnectFrg wifi = (WifiConnectFrg) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WifiConnectFrg).findFirst().get();
        wifi.getView().findViewById(R.id.right).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

        SignInActivity screen = open(user);
        assertEquals(0, highlighted(screen));
        assertEquals("1天", text(screen, R.id.tv_sign_in_date_4));
        Button button = (Button) screen.findViewById(R.id.btn_signIn_sign);
        button.performClick();
        TestApp.waitFor(() -> text(screen, R.id.tv_reward_task_coin).equals("15"));
        assertEquals(15, user.coin);
        assertEquals(1, highlighted(screen));
        assertEquals(screen.getString(R.string.has_sign_in), button.getText().toString());
        assertFalse(button.isClickable());

        // a second sign-in the same day is refused and pays nothing
        assertEquals("0", Replies.await(RequestFactory.getInstance()::signIn).optString("Code"));
        assertEquals(15, user.coin);

        // the next screen shows today's sign-in as done
        SignInActivity again = open(user);
        TestApp.waitFor(() -> highlighted(again) == 1);
        assertFalse(((Button) again.findViewById(R.id.btn_signIn_sign)).isClickable());
    }

    @Test
    public void aStreakGrowsDayByDayAndASkippedDayResetsIt()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10);
        RewardsApi.Account account = StubServer.start().area(RewardsApi.class).account(user);
        account.signdays = 3;
        account.lastSignDate = System.currentTimeMillis() - DAY;
        SignInActivity screen = open(user);
        assertEquals(3, highlighted(screen));
        assertEquals("4天", text(screen, R.id.tv_sign_in_date_4));
        screen.findViewById(R.id.btn_signIn_sign).performClick();
        TestApp.waitFor(() -> text(screen, R.id.tv_reward_task_coin).equals("30"));
        assertEquals(4, account.signdays);
        assertEquals(4, highlighted(screen));

        account.signdays = 6;
        account.lastSignDate = System.currentTimeMillis() - 2 * DAY;
        SignInActivity broken = open(user);
        assertEquals(0, highlighted(broken));
        assertEquals("1天", text(broken, R.id.tv_sign_in_date_4));
        broken.findViewById(R.id.btn_signIn_sign).performClick();
        TestApp.waitFor(() -> text(broken, R.id.tv_reward_task_coin).equals("35"));
        assertEquals(1, account.signdays);
    }
}
