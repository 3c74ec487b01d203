package com.peltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;

import com.peltarel.TestApp;
import com.peltarel.activity.SplashActivity;
import com.peltarel.dialog.GuestsHasRegistDialog;
import com.peltarel.dialog.GuestsNickNameDialog;
import com.peltarel.model.CityCodeEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.server.AccountApi;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class AccountStartTest
{
    @Test
    public void startLoadsConfigAndCitiesThenTheGuestNamesItselfAndIsKnownOnTheNextStart()
    {
        AccountApi accounts = TestApp.accounts();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitFor(() -> !RuntimeUtils.share_url.isEmpty());
        assertEquals("http://content.example/userhead", RuntimeUtils.headurl);
        assertTrue(!DataSupport.findAll(CityCodeEntry.class).isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuestsNickNameDialog);
        Dialog nick = ShadowDialog.getLatestDialog();
        nick.findViewById(R.id.btn_guests_nickName_confirm).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.edit_guests_nickName)).setText("路人甲");
        nick.findViewById(R.id.btn_guests_nickName_confirm).performClick();
        TestApp.waitFor(() -> !nick.isShowing());
        UserInfo guest = AppConfig.getIntance().getUserInfo();
        assertTrue(guest.isGuest());
        assertEquals("路人甲", accounts.users.get(Integer.valueOf(guest.getUserId())).name);

        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> !AppConfig.getIntance().isGuestFirstUser());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuestsHasRegistDialog);
        assertEquals(guest.getUserId(), AppConfig.getIntance().getUserInfo().getUserId());
        assertEquals("路人甲", AppConfig.getIntance().getGuests().getNickName());
    }
}
