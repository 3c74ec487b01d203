package com.peltarel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.peltarel.TestApp;
import com.peltarel.activity.ContributeDialogActivity;
import com.peltarel.activity.IntensionContributeActivity;
import com.peltarel.activity.TakeAPictureActivity;
import com.peltarel.dialog.IntensionAuditingDialog;
import com.peltarel.photo.ImageItem;
import com.peltarel.server.CommunityApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** Posting a topic from the tab's pencil: text, or pictures picked from the phone's albums. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostTest
{
    @Test
    public void textPostIsCheckedSentAndReviewed()
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        int user = Integer.parseInt(AppConfig.getIntance().getUserInfo().getUserId());
        IntensionContributeActivity post = openContribute(2);
        EditText words = (EditText) post.findViewById(R.id.edit_contribute_words);
        post.findViewById(R.id.tv_contribute).performClick();
        assertEquals("请输入投稿内容", ShadowToast.getTextOfLatestToast());
        words.setText(new String(new char[251]).replace('\0', '字'));
        post.findViewById(R.id.tv_contribute).performClick();
        assertEquals("内容超出1字", ShadowToast.getTextOfLatestToast());
        int before = server.topics.size();

        words.setText("今天也要开心");
        post.findViewById(R.id.tv_contribute).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntensionAuditingDialog);
        assertEquals(before + 1, server.topics.size());
        CommunityApi.Topic topic = server.topics.values().stream().filter(t -> t.userId == user && t.type == 2)
                .findFirst().get();
        assertEquals("今天也要开心", topic.contents);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("index", -1));
        assertTrue(post.isFinishing());
    }

    @Test
    public void picturesPickedFromTheAlbumsAreJoinedAndSent() throws Exception
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        int user = Integer.parseInt(AppConfig.getIntance().getUserInfo().getUserId());
        albums(new String[] { "相机", "a.png" }, new String[] { "截图", "b.png" }, new String[] { "截图", "c.png" });
        IntensionContributeActivity post = openContribute(1);
        post.findViewById(R.id.tv_contribute).performClick();
        assertEquals("请选择要投稿的图片", ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) post.findViewById(R.id.grid_contribute);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(TakeAPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        TakeAPictureActivity picker = Robolectric.buildActivity(TakeAPictureActivity.class, pick.intent).setup().get();
        GridView thumbs = (GridView) picker.findViewById(R.id.activity_take_a_picture_all);
        ShadowLooper.idleMainLooper();
        assertEquals(3, thumbs.getAdapter().getCount());
        check(thumbs, 0);
        // another album: what was checked in the first one is not taken along
        picker.onItemCheck(com.peltarel.photo.AlbumHelper.getHelper().getImagesBucketList(false).get(2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, thumbs.getAdapter().getCount());
        check(thumbs, 0);
        check(thumbs, 1);
        picker.findViewById(R.id.activity_take_a_picture_finished).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) picked.getSerializableExtra("vendorImages");
        assertEquals(2, images.size());
        assertTrue(images.get(0).imagePath.endsWith("b.png") && images.get(1).imagePath.endsWith("c.png"));

        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ((EditText) post.findViewById(R.id.edit_contribute_words)).setText("两张截图");
        post.findViewById(R.id.tv_contribute).performClick();
        TestApp.waitFor(() -> server.topics.values().stream().anyMatch(t -> t.userId == user && t.type == 1));
        CommunityApi.Topic topic = server.topics.values().stream().filter(t -> t.userId == user && t.type == 1)
                .findFirst().get();
        assertEquals("两张截图", topic.contents);
        assertTrue(topic.picture.endsWith(".jpg"));
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntensionAuditingDialog);
    }

    /** From the tab's pencil through the kind dialog (1 pictures, 2 text) to the posting screen. */
    private static IntensionContributeActivity openContribute(int kind)
    {
        MainActivity main = Community.openTab();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        main.findViewById(R.id.iv_intension_write).performClick();
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContributeDialogActivity.class.getName(), dialog.getComponent().getClassName());
        ContributeDialogActivity choose = Robolectric.buildActivity(ContributeDialogActivity.class, dialog).setup().get();
        choose.findViewById(kind == 1 ? R.id.ll_intension_contribute_img : R.id.ll_intension_contribute_words).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(kind, open.getIntExtra("contributeType", 0));
        return Robolectric.buildActivity(IntensionContributeActivity.class, open).setup().get();
    }

    /** Checks the picture at position in the picker's grid, as its tick does. */
    private static void check(GridView thumbs, int position)
    {
        thumbs.getAdapter().getView(position, null, thumbs).findViewById(R.id.iv_icon_data_selected).performClick();
    }

    /** Puts pictures (album name, file name) on the phone, in its media store. */
    private static void albums(String[]... pictures) throws Exception
    {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        MatrixCursor rows = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name" });
        int id = 1;
        for (String[] picture : pictures)
        {
            File file = new File(dir, picture[1]);
            Files.write(file.toPath(), CommunityApi.picture(picture[1], 300, 200, Color.getHSBColor(id / 5f, 1, 1)));
            rows.addRow(new Object[] { id++, file.getPath(), picture[0].hashCode(), picture[0] });
        }
        Media.rows = rows;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The phone's media store, holding the pictures of albums(). */
    public static final class Media extends ContentProvider
    {
        static MatrixCursor rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }
}
