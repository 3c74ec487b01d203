package com.peltarel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.activity.PreviewPictureActivity;
import com.peltarel.activity.ShowBigImageActivity;
import com.peltarel.activity.ShowBigPictureActivity;
import com.peltarel.activity.TakeAPictureActivity;
import com.peltarel.model.ProductInfo;
import com.peltarel.model.ThumbInfo;
import com.peltarel.server.CommunityApi;
import com.peltarel.view.R;

/** The picture viewers: one topic picture (still or GIF) with save, a vendor's products, the crop preview. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPictureTest
{
    @Test
    public void bigPictureShowsAndSavesStillAndGifPictures()
    {
        Community.server();
        Community.network(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowBigPictureActivity still = open("http://content.example/upload/sunset.png");
        ImageView photo = (ImageView) still.findViewById(R.id.iv_image);
        TestApp.waitFor(() -> still.findViewById(R.id.pb_image_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        still.findViewById(R.id.btn_image_download).performClick();
        TestApp.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "melnotix/img/sunset.png").length() > 0);

        ShowBigPictureActivity gif = open("http://content.example/upload/wave.gif");
        ImageView frames = (ImageView) gif.findViewById(R.id.iv_gif_image);
        TestApp.waitFor(() -> frames.getVisibility() == View.VISIBLE && frames.getDrawable() != null);
        assertEquals(View.GONE, gif.findViewById(R.id.iv_image).getVisibility());
        gif.findViewById(R.id.btn_image_download).performClick();
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("/melnotix/img/wave.gif"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "melnotix/img/wave.gif").length() > 0);
        gif.findViewById(R.id.rl_bigimage).performClick();
        assertTrue(gif.isFinishing());
    }

    @Test
    public void detailOpenedFromAFeedRowLoadsItsPictureAndHandsItsUrlToTheViewer()
    {
        Community.server();
        Community.network(true);
        IntensionDetailActivity detail = Community.openFromFeed(4);
        // the picture is taller than the view, so once loaded it offers the operate bar
        TestApp.waitFor(() -> detail.findViewById(R.id.ll_intension_image_operate).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_intension_image).performClick();
        assertEquals("http://content.example/upload/tower.png",
                shadowOf(detail).getNextStartedActivity().getStringExtra("image_url"));
    }

    @Test
    public void productPagerCaptionsFollowThePageAndThePreviewCropsToAFile() throws Exception
    {
        ArrayList<ProductInfo> products = new ArrayList<>();
        for (int i = 0; i < 2; i++)
        {
            ProductInfo p = new ProductInfo();
            p.setDishname("拿铁" + i);
            p.setPrice(18 + i);
            p.setOrigprice(1200);
            p.setImg("http://content.example/upload/shop.png");
            products.add(p);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
                .putExtra("images", products).putExtra("position", 0).putExtra("which", 0);
        ShowBigImageActivity pager = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
        assertEquals("拿铁0", text(pager, R.id.tv_seebig_productname));
        assertEquals("¥18.0", text(pager, R.id.tv_seebig_price));
        ((ViewPager) pager.findViewById(R.id.pager_bigimage)).setCurrentItem(1);
        assertEquals("拿铁1", text(pager, R.id.tv_seebig_productname));
        assertEquals("¥19.0", text(pager, R.id.tv_seebig_price));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Files.write(picture.toPath(), CommunityApi.picture("pick.png", 300, 200, Color.ORANGE));
        ThumbInfo thumb = new ThumbInfo();
        thumb.setFilePath(picture.getPath());
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), PreviewPictureActivity.class)
                .putExtra("thumbinfo", thumb).putExtra("sign", TakeAPictureActivity.SIGN_SAY_WORD);
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, crop).setup().get();
        preview.findViewById(R.id.z_activity_preview_finish).performClick();
        TestApp.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ThumbInfo cropped = shadowOf(preview).getResultIntent().getParcelableExtra("thumbinfo");
        assertTrue(cropped.getFilePath().endsWith(".jpg") && new File(cropped.getFilePath()).length() > 0);
    }

    private static ShowBigPictureActivity open(String url)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigPictureActivity.class)
                .putExtra("image_url", url);
        return Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
