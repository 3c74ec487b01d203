package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.activity.HudongActivity;
import com.peltarel.activity.InteractMessageActivity;
import com.peltarel.activity.PreviewPictureActivity;
import com.peltarel.activity.SayAWordActivity;
import com.peltarel.activity.TakeAPictureActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.fragment.FragmentVendorDetailNew;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltarel.server.AccountApi;
import com.peltarel.server.VendorApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest
{
    private static File picture() throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void theOwnerPostsWithAPictureThenReadsRepliesLikesOnceAndDeletes() throws Exception
    {
        VendorApi server = Places.vendors();
        AccountApi.User owner = TestApp.loginNewUser();
        server.vendors.get(101).ownerId = owner.id;
        VendorDetail3Activity detail = VendorDetailNewTest.open("101");
        FragmentVendorDetailNew body = (FragmentVendorDetailNew) VendorDetailNewTest.body(detail);

        detail.findViewById(R.id.ll_vendor_comment).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        SayAWordActivity say = Robolectric.buildActivity(SayAWordActivity.class, next).setup().get();
        ((EditText) say.findViewById(R.id.activity_say_a_word_content)).setText("新品上市");
        say.findViewById(R.id.activity_say_a_word_checkPicture).performClick();
        Intent pick = shadowOf(say).getNextStartedActivity();
        assertEquals(TakeAPictureActivity.class.getName(), pick.getComponent().getClassName());
        // the picker hands the photo to the crop preview (the camera itself can't run here)
        ThumbInfo thumb = new ThumbInfo();
        thumb.setFilePath(picture().getPath());
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, new Intent()
                .putExtra("thumbinfo", thumb).putExtra(TakeAPictureActivity.SIGN, TakeAPictureActivity.SIGN_SAY_WORD)).setup().get();
        preview.findViewById(R.id.z_activity_preview_finish).performClick();
        TestApp.waitFor(preview::isFinishing);
        shadowOf(say).receiveResult(pick, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        say.findViewById(R.id.right).performClick();
        TestApp.waitFor(say::isFinishing);
        assertEquals(1, server.posts.size());
        VendorApi.Post post = server.posts.get(0);
        assertEquals("新品上市", post.content);
        assertTrue(server.pictures.get(post.photoUrl).length > 0);

        // the detail hears of the post and shows it; "all" opens the board
        TestApp.waitFor(() -> body.getView().findViewById(R.id.layout_hudong_title).getVisibility() == View.VISIBLE);
        body.jumpToHudong();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(HudongActivity.class.getName(), next.getComponent().getClassName());
        HudongActivity board = Robolectric.buildActivity(HudongActivity.class, next).setup().get();
        ListView rows = ((PullToRefreshListView) board.findViewById(R.id.listView_hudong)).getRefreshableView();
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 3); // pull header, the post, pull footer
        assertEquals("新品上市", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.interactive_item_discuss_content)).getText().toString());
        rows.performItemClick(null, 1, 0);
        next = shadowOf(board).getNextStartedActivity();
        assertEquals(InteractMessageActivity.class.getName(), next.getComponent().getClassName());

        InteractMessageActivity message = Robolectric.buildActivity(InteractMessageActivity.class, next).setup().get();
        ((EditText) message.findViewById(R.id.z_activity_interact_msg_edit)).setText("好喝");
        message.findViewById(R.id.z_activity_interact_msg_s).performClick();
        TestApp.waitFor(() -> post.replies.size() == 1);
        assertEquals("好喝", post.replies.get(0).get("content").getAsString());

        TextView likes = (TextView) message.findViewById(R.id.z_activity_interact_msg_count);
        message.findViewById(R.id.z_activity_interact_msg).performClick();
        TestApp.waitFor(() -> message.getString(R.string.good_point_msg, 1).equals(likes.getText().toString()));
        message.findViewById(R.id.z_activity_interact_msg).performClick();
        TestApp.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, post.up());

        TextView delete = (TextView) message.findViewById(R.id.interactive_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_sure).performClick();
        TestApp.waitFor(message::isFinishing);
        assertTrue(server.posts.isEmpty());
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void onlyThePosterMayDeleteAPost()
    {
        VendorApi server = Places.vendors();
        AccountApi.User owner = TestApp.loginNewUser();
        server.vendors.get(102).ownerId = owner.id;
        SayAWordActivity say = Robolectric.buildActivity(SayAWordActivity.class,
                new Intent().putExtra("vendor_id", "102")).setup().get();
        ((EditText) say.findViewById(R.id.activity_say_a_word_content)).setText("今日特价");
        say.findViewById(R.id.right).performClick();
        TestApp.waitFor(say::isFinishing);
        VendorApi.Post post = server.posts.stream().filter(p -> p.vendorId == 102).findFirst().get();

        AccountApi.User other = TestApp.loginNewUser();
        // the app was logged in already: wait for the new login to take over
        TestApp.waitFor(() -> String.valueOf(other.id).equals(AppConfig.getIntance().getUserInfo().getLoginId()));
        TopInfo item = new TopInfo();
        item.setShareId(String.valueOf(post.id));
        item.setUserId(post.userId);
        item.setDiscussContent(post.content);
        InteractMessageActivity message = Robolectric.buildActivity(InteractMessageActivity.class, new Intent()
                .putExtra("topItem", item).putExtra("vendor_id", "102").putExtra("vendorLoginId", owner.id))
                .setup().get();
        assertEquals(View.INVISIBLE, message.findViewById(R.id.interactive_item_delete).getVisibility());
        // the request the delete button sends, from this other user's session
        String[] reply = new String[1];
        AsyncHttpCilentUtil.getSyncHttpClient().post("http://203.0.113.10/share/del",
                new RequestParams("shareId", String.valueOf(post.id)), new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String content)
                    {
                        reply[0] = content;
                    }
                });
        assertTrue(reply[0].contains("无权删除"));
        assertTrue(server.posts.contains(post));
    }
}
