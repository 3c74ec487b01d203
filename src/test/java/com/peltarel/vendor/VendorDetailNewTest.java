package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnotix.chat.activity.ChatActivity;
import com.peltarel.TestApp;
import com.peltarel.activity.LoginActivity;
import com.peltarel.activity.SayAWordActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.fragment.FragmentVendorDetailNew;
import com.peltarel.server.AccountApi;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class VendorDetailNewTest
{
    static VendorDetail3Activity open(String vendorId)
    {
        Intent intent = new Intent().putExtra("vendor_id", vendorId);
        VendorDetail3Activity detail = Robolectric.buildActivity(VendorDetail3Activity.class, intent).setup().get();
        TestApp.waitFor(() -> body(detail) != null && body(detail).getView() != null);
        return detail;
    }

    static Fragment body(VendorDetail3Activity detail)
    {
        return detail.getSupportFragmentManager().findFragmentById(R.id.container_vendordetail);
    }

    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionShowsHeadAlbumsAndCallsSharesChatsAndComments()
    {
        AccountApi.User owner = TestApp.accounts().addUser("13900000101", "secret1", "蓝山店主");
        Places.vendors().vendors.get(101).ownerId = owner.id;
        VendorDetail3Activity detail = open("101");
        assertTrue(body(detail) instanceof FragmentVendorDetailNew);
        View page = body(detail).getView();
        assertEquals("蓝山咖啡馆", text(page, R.id.tv_vendordetail_vendorname));
        assertEquals("35人来过(蹭过120次)", text(page, R.id.tv_vendordetail_cengwangdata));
        assertEquals("电话：010-61010101", text(page, R.id.tv_vendordetail_phonenumber));
        assertEquals(3, ((GridView) page.findViewById(R.id.gridView_vd_privilege)).getAdapter().getCount());
        assertEquals(4, ((GridView) page.findViewById(R.id.gridView_vd_zhaopaicai)).getAdapter().getCount());
        assertEquals(2, ((GridView) page.findViewById(R.id.gridView_vendordetail_pic)).getAdapter().getCount());

        // call: the dialog asks, then dials
        page.findViewById(R.id.iv_vendordetail_phonecall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_sure).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-61010101", call.getDataString());

        // share: the popup shows on the detail's window
        detail.findViewById(R.id.right).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertTrue(share.getContentView().findViewById(R.id.ll_weinxin) != null);
        share.dismiss();

        // comment: a guest is sent to log in first
        detail.findViewById(R.id.ll_vendor_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TestApp.loginNewUser();
        detail.findViewById(R.id.ll_vendor_comment).performClick();
        Intent say = shadowOf(detail).getNextStartedActivity();
        assertEquals(SayAWordActivity.class.getName(), say.getComponent().getClassName());
        assertEquals("101", say.getStringExtra("vendor_id"));

        // chat with the vendor's owner
        detail.findViewById(R.id.ll_vendor_contact).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner.chatName, chat.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
        assertEquals("蓝山咖啡馆", chat.getStringExtra(ChatActivity.EXTRA_NICK_NAME));
    }
}
