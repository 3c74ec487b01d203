/*
 * Backs a list of IntenSionEntry items with two row layouts: entries whose type id is 3 use
 * item_intension_ad, all others use the full item_intension card with like, collect, more, comment
 * and image-action controls. getView inflates or reuses a row; the band*View methods find the
 * child views once and store a holder in the row's tag; the band*Datas methods fill that holder on
 * every bind. Both kinds of rows load their picture asynchronously and fit it to the row width.
 * Full cards then fetch or reuse the entry's danmu texts and place them over the picture. Like and
 * collect taps send requests whose JSON replies update entries in allIntenSionEntries and call
 * notifyDataSetChanged to redraw.
 */
package com.peltarel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.peltarel.activity.ShowBigPictureActivity;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.DanMuEntry;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.photo.Bimp;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.BitmapUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.Image;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.MyImageView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter whose rows read their entry from view tags at click time, so the shared listeners stay
 * correct when the list recycles row views.
 */
public class IntenSionAdapter extends BaseAdapter {
    private static final String TAG = "IntenSionAdapter";
    /**
     * The caller's list reference is kept as given, and the adapter changes these entries in place
     * (like, collect and danmu state). getCount treats a null list as empty, while the other
     * methods index it directly.
     */
    private ArrayList<IntenSionEntry> allIntenSionEntries;

    /**
     * When true, both bind methods skip the whole picture step, including the placeholder, so a
     * rebound row keeps whatever bitmap its view already had.
     */
    private boolean flagBusy = false;

    private Activity mContext;

    private OnClickListener mMoreClickListener;

    private OnClickListener mShareClickListener;

    /**
     * Loads avatars, app icons and the picture of type-3 rows; full cards load their main picture
     * through Image instead.
     */
    private ImageLoader mImageLoader;


    private boolean isShowZan = true;
    /**
     * Checked when a full card's picture finishes loading; when false, getDanMus is not called and
     * the danmu container keeps whatever visibility it had.
     */
    private boolean isShowDanmu = true;

    /**
     * The list reference is stored as passed, and one ImageLoader is created here and shared by
     * all rows.
     */
    public IntenSionAdapter(Activity context, ArrayList<IntenSionEntry> allIntenSionEntries) {
        this.mContext = context;
        this.allIntenSionEntries = allIntenSionEntries;

        mImageLoader = new ImageLoader(mContext, true, true);
    }

    /**
     * Two layouts: 0 for the full card and 1 for type-3 entries. getItemViewType must stay within
     * 0..1 so the list hands back a recycled row of the matching layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Type id 3 maps to view type 1; ids 1, 2 and any other value fall to view type 0.
        if (allIntenSionEntries.get(position).getType_id() == 3) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return allIntenSionEntries == null ? 0 : allIntenSionEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return allIntenSionEntries.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when items are inserted or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the entry of the latest collect tap so handlerCollect knows which id to update; one
     * field serves all rows.
     */
    private IntenSionEntry intenSionEntry;

    /**
     * Attached to every full card's collect button. The entry comes from the button's tag, which
     * bandIntenisonDatas sets on each bind.
     */
    private OnClickListener clickCollectListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Network is checked before login here, the reverse of the like listener, so an
            // offline, logged-out user only sees the no-network toast.
            if (!NetworkUtils.isNetAble(mContext)) {
                ToastUtil.showLong(R.string.s_no_conn_net);
                return;
            }
            UserInfo userInfo = AppConfig.getIntance().getUserInfo();
            // A user id of "0" counts as not logged in, the same rule the like listener applies.
            if (userInfo != null && !userInfo.getUserId().equals("0")) {
                // Kept in a field because handlerCollect reads it when the response arrives. Each
                // request sets it back to its own tapped entry before handlerCollect runs.
                final IntenSionEntry tappedEntry = (IntenSionEntry) v.getTag();
                intenSionEntry = tappedEntry;

                // The entry id is sent as a string along with the constant "0" and the user id;
                // the reply goes through the wrapper below rather than straight to handlerCollect.
                RequestFactory.getInstance().collectIntension(
                        "" + tappedEntry.getIntensionId(), "0",
                        userInfo.getUserId(), new RequestCallback() {

                            @Override
                            public void onRequestCallback(Request req, byte[] buf) {
                                intenSionEntry = tappedEntry;
                                handlerCollect.onRequestCallback(req, buf);
                            }
                        });
            } else {
                ToastUtil.showLong("您还未登录哦");
                UILauncherUtil.getIntance().laucherLoginActivity(mContext);
            }
        }
    };

    /**
     * Expects a reply shaped like {"sign":1,"d":{"f":n}}. A sign other than 1 shows a failure
     * toast; f equal to 1 marks the entry collected, and any other f clears it. A null buffer or
     * malformed JSON is dropped with no message and no change to any entry.
     */
    private RequestCallback handlerCollect = new RequestCallback() {

        @Override
        public void onRequestCallback(Request req, byte[] buf) {
            if (buf != null) {
                String result = new String(buf);
                ELog.d(TAG, result);

                try {
                    JSONObject resultJson = new JSONObject(result);
                    int sign = resultJson.getInt("sign");
                    if (sign == 1) {
                        JSONObject resultD = resultJson.getJSONObject("d");
                        int f = resultD.getInt("f");  //是否收藏
                        if (f == 1) {
                            updateCollect(
                                    intenSionEntry.getIntensionId(),
                                    true);
                        } else {
                            updateCollect(
                                    intenSionEntry.getIntensionId(),
                                    false);
                        }
                        // Redraws the visible rows so the collect icon, chosen in
                        // bandIntenisonDatas from isCollect, shows the new state.
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort("操作失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs once per newly inflated full-card row. It looks up every child view, stores the holder
     * in the row's tag for getView to reuse, and attaches the listeners that do not depend on the
     * entry. Those listeners read their entry from the clicked view's tag, which is why
     * bandIntenisonDatas re-tags these views on every bind.
     */
    private void bandIntenionView(IntensionViewHolder holder, View convertView) {

        holder.item_icon = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_item_icon);

        holder.ivTypeLine = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_item_line);
        holder.rlContent = (RelativeLayout) Util.findViewById(convertView,
                R.id.rl_intension_content);
        holder.iv_intension_operate_icon = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_operate_icon);
        holder.user_icon = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_usericon);
        holder.content_image = (MyImageView) Util.findViewById(convertView,
                R.id.iv_intension_image);

        holder.tvImgType = (TextView) Util.findViewById(convertView,
                R.id.tv_intentsion_item_imgType);
        holder.time = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_time);
        holder.user_name = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_username);
        holder.intension_source = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_source);
        holder.content = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_content);
        holder.tv_intension_operate_text = (TextView) Util.findViewById(convertView, R.id.tv_intension_operate_text);

        holder.rl_intension_operate = (RelativeLayout) Util.findViewById(convertView, R.id.ll_intension_operate);
        holder.btn_intension_more = (Button) Util.findViewById(convertView,
                R.id.btn_item_intension_more);
        holder.btn_intension_comment = (LinearLayout) Util.findViewById(convertView,
                R.id.btn_item_intension_comment);
        holder.ll_intension_image_operate = (LinearLayout) Util.findViewById(convertView,
                R.id.ll_intension_image_operate);

        holder.btn_intension_up = (LinearLayout) Util.findViewById(convertView,
                R.id.btn_item_intension_zan);
        holder.btn_intension_collect = (LinearLayout) Util.findViewById(
                convertView, R.id.btn_item_intension_collect);
        holder.ivZan = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_item_zan);
        holder.ivCollect = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_item_collect);


        holder.imageLoading = (ProgressBar) Util.findViewById(convertView,
                R.id.pb_intension_loading);
        holder.rl_intension_tanmu2 = (RelativeLayout) Util.findViewById(convertView,
                R.id.rl_intension_tanmu2);

        convertView.setTag(holder);

        // One ZanCaiOnClickListener is created per row, with type 0. Its in-flight flag therefore
        // belongs to the row view rather than the entry, and it persists when the row is rebound
        // to another entry.
        holder.btn_intension_up.setOnClickListener(new ZanCaiOnClickListener(holder, 0));

        holder.btn_intension_collect.setOnClickListener(clickCollectListener);

        // For type ids 1 and 2 the image action bar opens the full picture; for every other type
        // it starts a download. This matches the icon and text set after the picture loads.
        holder.ll_intension_image_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();

                if (intenSionEntry.getType_id() != 1 && intenSionEntry.getType_id() != 2) {
                    Util.setUMClick(mContext, "IntensionFragment", "download");

                    // The URL is RuntimeUtils.appandroid_url followed by the entry's
                    // app_down_android, and that same value is passed to Util.downLoad as its
                    // second argument.
                    String downloadUrl = RuntimeUtils.appandroid_url
                            + intenSionEntry.getApp_down_android();
                    ToastUtil.showLong("开始下载"+intenSionEntry.getApp_name());
                    Util.downLoad(downloadUrl, intenSionEntry.getApp_down_android());
                } else {
                    Util.setUMClick(mContext, "IntensionFragment", "showBigImage1");

                    Bundle bundle = new Bundle();
                    bundle.putString("image_url", intenSionEntry.getFirstPic());
                    UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, ShowBigPictureActivity.class, bundle);
                    // Called right after the launch so the slide animations apply to the activity
                    // just started.
                    mContext.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                }
            }
        });

        // A tap on the picture itself always opens the full picture, whatever the entry type,
        // unlike the action bar above.
        holder.content_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.setUMClick(mContext, "IntensionFragment", "showBigImage");

                IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("image_url", intenSionEntry.getFirstPic());
                UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, ShowBigPictureActivity.class, bundle);
                mContext.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);

            }
        });
    }

    /**
     * Holder setup for type-3 rows. No listeners are attached here, so these rows react to no taps
     * from this adapter.
     */
    private void bandADView(ADViewHolder holder, View convertView) {
        holder.emptyView = Util.findViewById(convertView,
                R.id.view_empty);
        holder.vendor_icon = (ImageView) Util.findViewById(convertView,
                R.id.iv_intension_usericon);
        holder.content_image = (MyImageView) Util.findViewById(convertView, R.id.iv_intension_image);
        holder.tvName = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_username);
        holder.tvContent = (TextView) Util.findViewById(convertView,
                R.id.tv_intension_content);
        holder.imageLoading = (ProgressBar) Util.findViewById(convertView,
                R.id.pb_intension_loading);
        holder.rlContent = (RelativeLayout) Util.findViewById(convertView,
                R.id.rl_intension_content);
        convertView.setTag(holder);
    }


    /**
     * Fills a type-3 row: content text, name and avatar, then its picture through mImageLoader
     * fitted to the row width. The picture step is skipped while flagBusy is set.
     */
    private void bandADDatas(ADViewHolder holder, int position) {

        IntenSionEntry intenSionEntry = allIntenSionEntries.get(position);

        if (TextUtils.isEmpty(intenSionEntry.getContents())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(intenSionEntry.getContents());
        }

        // The extra empty view is shown only on the final position and hidden again when the row
        // is recycled elsewhere.
        if (position == allIntenSionEntries.size() - 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
        holder.tvName.setText(intenSionEntry.getNickname());
        String user_head = intenSionEntry.getUser_head();
        // The default header is set first so a recycled row does not show the previous entry's
        // avatar while the new one loads.
        holder.vendor_icon.setImageResource(R.drawable.icon_default_header);
        mImageLoader.DisplayImage(user_head, holder.vendor_icon, false);

        final MyImageView contenImage = holder.content_image;

        final ProgressBar imageLoading = holder.imageLoading;
        System.out.println("url:" + intenSionEntry.getPicimg1());

        if (!TextUtils.isEmpty(intenSionEntry.getPicimg1())) {
            holder.rlContent.setVisibility(View.VISIBLE);
            // Target size for the loader: screen width minus 156 pixels, and half the screen
            // height. A 1080x1920 screen gives (924, 960). The y value is also the height above
            // which the picture is cut down.
            final Point point = new Point(ToolsManager.getInstance()
                    .getScreenWidth() - 156, (int) (0.5 * ToolsManager
                    .getInstance().getScreenHeight()));
            if (!flagBusy) {
                holder.content_image.setImageResource(R.drawable.intension_default);
                // onStartLoad stores the url as a tag on the image view, and onCompleteLoad
                // compares against it. A late result for a row that has since been rebound to
                // another url is therefore not applied.
                mImageLoader.DisplayImage(intenSionEntry.getPicimg1(), holder.content_image, false,
                        point, new ImageLoader.ImageDownLoadLister() {

                            @Override
                            public void onCompleteLoad(String url,
                                                       ImageView iv,
                                                       Bitmap bitmap) {

                                int heightdrc = bitmap
                                        .getHeight();

                                final int heightRel = point.y;

                                // View changes are posted to the UI thread because the completion
                                // callback may arrive on another thread; runOnUiThread runs the
                                // task at once when already on it.
                                mContext.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageLoading
                                                .setVisibility(View.GONE);

                                        String tagurl = (String) contenImage.getTag(R.id.iv_intension_image);
                                        // Only apply the bitmap if the view has not been recycled for another url
                                        if (tagurl.equals(url)) {
                                            // Pictures taller than half the screen go through
                                            // Bimp.topXYScaleBitmap with target height heightRel
                                            // minus 300 before fitting; with heightRel 960, that
                                            // target is 660. Shorter pictures are fitted directly.
                                            if (heightdrc > heightRel) {
                                                Bitmap scaleBitmap = Bimp
                                                        .topXYScaleBitmap(bitmap
                                                                , bitmap.getWidth(), heightRel - 300);
                                                if (scaleBitmap != null) {
                                                    // Keeps the aspect ratio at the view's current
                                                    // width. A 1000-wide view showing a 500x400 bitmap
                                                    // gets newH = 1000 / 500 * 400 = 800, and the view
                                                    // height is set to match.
                                                    int newH = (int) (contenImage.getWidth() * 1.0f / scaleBitmap.getWidth() * scaleBitmap.getHeight());
                                                    contenImage.setImageBitmap(BitmapUtil.zoomInBitmap(scaleBitmap, contenImage.getWidth(), newH));

                                                    contenImage.setHeight(newH);
                                                }

                                            } else {
                                                int newH = (int) (contenImage.getWidth() * 1.0f / bitmap.getWidth() * bitmap.getHeight());
                                                contenImage.setImageBitmap(BitmapUtil.zoomInBitmap(bitmap, contenImage.getWidth(), newH));
                                                contenImage.setHeight(newH);
                                            }

                                        }

                                    }
                                });
                            }

                            // Runs before the download. It shows the spinner, sets a 540-pixel
                            // placeholder height and records the url that onCompleteLoad checks.
                            @Override
                            public void onStartLoad(String url, ImageView iv) {
                                imageLoading
                                        .setVisibility(View.VISIBLE);
                                contenImage.setHeight(540);
                                contenImage.setImageResource(R.drawable.intension_default);
                                contenImage.setTag(R.id.iv_intension_image, url);
                            }


                            @Override
                            public void onFailLoad(String url, ImageView iv) {
                                imageLoading.setVisibility(View.GONE);
                            }

                            // Called when there is no image to load; the row shows the no-image
                            // drawable instead of the placeholder.
                            @Override
                            public void onNoImgLoad(ImageView imageView) {
                                imageLoading.setVisibility(View.GONE);
                                imageView
                                        .setImageResource(R.drawable.ic_default_no_img_model);
                            }

                            @SuppressLint("NewApi")
                            @Override
                            public void onCompleteGifLoad(String imageUri,
                                                          ImageView imageView, GifDrawable gifDrawable) {
                            }

                        });
            }
        } else {
            holder.rlContent.setVisibility(View.GONE);
        }
    }


    /**
     * Fills a full-card row on every bind. It tags each clickable view with the entry so the
     * shared listeners act on the right item, sets the like and collect icons from the entry's
     * flags, and picks the type icon and line limit by type id. It then starts the picture load,
     * whose callback sizes the picture, sets up the action bar and shows danmu.
     */
    private void bandIntenisonDatas(IntensionViewHolder holder, int position) {
        IntenSionEntry intenSionEntry = allIntenSionEntries.get(position);
        holder.btn_intension_collect.setTag(intenSionEntry);
        holder.btn_intension_up.setTag(intenSionEntry);

        holder.btn_intension_more.setTag(intenSionEntry);
        holder.btn_intension_comment.setTag(intenSionEntry);
        holder.ll_intension_image_operate.setTag(intenSionEntry);
        holder.content_image.setTag(intenSionEntry);
        // Records which entry the danmu container is currently bound to.
        holder.rl_intension_tanmu2.setTag(intenSionEntry);
        if (intenSionEntry.isZaned()) {
            holder.ivZan.setImageResource(R.drawable.ic_joke_item_zan_s);
        } else {
            holder.ivZan.setImageResource(R.drawable.ic_joke_item_zan);
        }

        if (intenSionEntry.isCollect()) {
            holder.ivCollect.setImageResource(R.drawable.ic_joke_item_collect_s);
        } else {
            holder.ivCollect.setImageResource(R.drawable.ic_joke_item_collect);
        }
        // The more and comment listeners are reattached on each bind, so a listener passed to the
        // setters later reaches existing rows on their next bind. Until then both are null.
        holder.btn_intension_more.setOnClickListener(mMoreClickListener);

        holder.btn_intension_comment.setOnClickListener(mShareClickListener);

        if (TextUtils.isEmpty(intenSionEntry.getContents())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(intenSionEntry.getContents());
        }
        holder.rl_intension_operate.setVisibility(View.VISIBLE);
        holder.time.setText(intenSionEntry.getCreateDateStr());
        // Types 1 and 2 use fixed drawables and allow up to 30 content lines with no source label.
        // Every other type shows the app name as source, allows up to 6 lines and uses the app
        // icon as the type icon.
        if (intenSionEntry.getType_id() == 1) {
            holder.item_icon.setImageResource(R.drawable.ic_joke_type_tuwen);
            holder.ivTypeLine.setImageResource(R.drawable.ic_joke_top_line_tuwen);
            holder.intension_source.setVisibility(View.GONE);

            intenSionEntry.getPicimg1();
            holder.content.setMaxLines(30);
        } else if (intenSionEntry.getType_id() == 2) {
            holder.item_icon.setImageResource(R.drawable.ic_joke_type_duanzi);
            holder.ivTypeLine.setImageResource(R.drawable.ic_joke_top_line_duanzi);
            holder.intension_source.setVisibility(View.GONE);

            holder.content.setMaxLines(30);
        } else {
            holder.content_image.setVisibility(View.VISIBLE);
            holder.content.setMaxLines(6);

            String appIconUrl = intenSionEntry.getApp_icon();
            // An icon url that does not contain "http" is prefixed with RuntimeUtils.appicon_url.
            // A null icon url is passed to the loader unchanged.
            if (appIconUrl != null && !appIconUrl.contains("http")) {
                appIconUrl = RuntimeUtils.appicon_url + intenSionEntry.getApp_icon();
            }
            mImageLoader.DisplayImage(appIconUrl, holder.item_icon, false);

            holder.intension_source.setVisibility(View.VISIBLE);
            holder.intension_source.setText(intenSionEntry.getApp_name());

        }
        holder.user_name.setText(intenSionEntry.getNickname());

        String user_head = intenSionEntry.getUser_head();
        holder.user_icon.setImageResource(R.drawable.icon_default_header_circle);
        mImageLoader.DisplayImage(user_head, holder.user_icon, false);

        final MyImageView contenImage = holder.content_image;

        final ProgressBar imageLoading = holder.imageLoading;

        // The picture area is shown only when getFirstPic is non-empty. Otherwise it is hidden and
        // no danmu are fetched for this row.
        if (!TextUtils.isEmpty(intenSionEntry.getFirstPic())) {
            holder.rlContent.setVisibility(View.VISIBLE);
            // Same target size as for type-3 rows; only point.y is used below, as the height
            // threshold.
            final Point point = new Point(ToolsManager.getInstance()
                    .getScreenWidth() - 156, (int) (0.5 * ToolsManager
                    .getInstance().getScreenHeight()));

            // Holder fields are copied into finals for the callback. If the row is rebound before
            // the load completes, they still point at the same recycled views.
            final LinearLayout intension_image_operate = holder.ll_intension_image_operate;

            final ImageView iv_intension_operate_icon = holder.iv_intension_operate_icon;

            final TextView tv_intension_operate_text = holder.tv_intension_operate_text;

            final RelativeLayout rlDanmu = holder.rl_intension_tanmu2;

            // A first picture ending in ".gif" shows the image-type label; any other ending hides
            // it.
            if (intenSionEntry.getFirstPic().endsWith(".gif")) {
                holder.tvImgType.setVisibility(View.VISIBLE);
            } else {
                holder.tvImgType.setVisibility(View.GONE);
            }
            if (!flagBusy) {
                holder.content_image.setImageResource(R.drawable.intension_default);
                // The placeholder is set before the request so a recycled row does not keep the
                // previous entry's picture while this one loads.
                Image.getInstance().downLoadImage(holder.content_image, intenSionEntry.getFirstPic(),
                        R.drawable.icon_default_melnotix_480, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                int heightdrc = loadedImage.getHeight();

                                final int heightRel = point.y;

                                mContext.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageLoading
                                                .setVisibility(View.GONE);

                                        // Pictures taller than half the screen show the action bar
                                        // and are cut down as in bandADDatas; shorter ones hide
                                        // it. The type check below shows the bar again for entries
                                        // whose type id is not 1 or 2.
                                        if (heightdrc > heightRel) {
                                            intension_image_operate.setVisibility(View.VISIBLE);
                                            Bitmap scaleBitmap = Bimp
                                                    .topXYScaleBitmap(loadedImage
                                                            , loadedImage.getWidth(), heightRel - 300);
                                            if (scaleBitmap != null) {
                                                // newH keeps the aspect ratio at the view's current
                                                // width. Here the height is set before the bitmap,
                                                // the reverse order of bandADDatas.
                                                int newH = (int) (contenImage.getWidth() * 1.0f / scaleBitmap.getWidth() * scaleBitmap.getHeight());

                                                contenImage.setHeight(newH);

                                                contenImage.setImageBitmap(BitmapUtil.zoomInBitmap(scaleBitmap, contenImage.getWidth(), newH));
                                                ELog.d("onCompleteLoad", imageUri + "-1-newH=" + newH + "-ih=" + contenImage.getHeight() + "-bh=" + loadedImage.getHeight());
                                            }

                                        } else {
                                            intension_image_operate.setVisibility(View.GONE);

                                            int newH = (int) (contenImage.getWidth() * 1.0f / loadedImage.getWidth() * loadedImage.getHeight());
                                            contenImage.setHeight(newH);

                                            contenImage.setImageBitmap(BitmapUtil.zoomInBitmap(loadedImage,
                                                    contenImage.getWidth(), newH));
                                            ELog.d("onCompleteLoad", imageUri + "-2-newH=" + newH + "-ih=" + contenImage.getHeight() + "-bh=" + loadedImage.getHeight());
                                        }
                                        // Types 1 and 2 label the bar for viewing the full
                                        // picture; all others label it as a download. This matches
                                        // what the bar's click listener does for each type.
                                        if (intenSionEntry.getType_id() == 1 || intenSionEntry.getType_id() == 2) {
                                            iv_intension_operate_icon.setImageResource(R.drawable.icon_look_fullimg);
                                            tv_intension_operate_text.setText("点击查看全图");
                                        } else {
                                            intension_image_operate.setVisibility(View.VISIBLE);
                                            iv_intension_operate_icon.setImageResource(R.drawable.icon_download);
                                            tv_intension_operate_text.setText("下载");
                                        }
                                        // Danmu are requested only after the picture has loaded,
                                        // and getDanMus reads the container's current size to
                                        // place them.
                                        if (isShowDanmu) {
                                            getDanMus(rlDanmu, intenSionEntry);
                                        }
                                    }
                                });
                            }

                            // On failure, the spinner and action bar are hidden and no danmu
                            // request is made.
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                imageLoading.setVisibility(View.GONE);
                                intension_image_operate.setVisibility(View.GONE);
                            }
                        });


            }
        } else {
            holder.rlContent.setVisibility(View.GONE);
        }
    }


    /**
     * A reused convertView always comes from the same view type, so the holder cast from its tag
     * matches. New rows get their views bound and are then filled; reused rows are only filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 1:
                    ADViewHolder adHolder = new ADViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.item_intension_ad, null);
                    bandADView(adHolder, convertView);
                    bandADDatas(adHolder, position);
                    break;

                default:
                    IntensionViewHolder holder = new IntensionViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.item_intension, null);
                    bandIntenionView(holder, convertView);
                    bandIntenisonDatas(holder, position);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    ADViewHolder adHolder = (ADViewHolder) convertView.getTag();
                    bandADDatas(adHolder, position);
                    break;

                default:
                    IntensionViewHolder holder = (IntensionViewHolder) convertView
                            .getTag();
                    bandIntenisonDatas(holder, position);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Hides the container, then either shows danmu already cached on the entry or fetches them.
     * Fetched texts get random positions: the container height is split into one band per text,
     * each text gets a random y inside its band and a random x across the full width. The list is
     * cached on the entry, so later binds reuse it without another request.
     */
    private void getDanMus(final RelativeLayout rlDanmu, IntenSionEntry intenSionEntry) {
        // INVISIBLE keeps the container in the layout, so its width and height can still be read
        // when the reply arrives.
        rlDanmu.setVisibility(View.INVISIBLE);
        final ArrayList<DanMuEntry> danMuEntries = intenSionEntry.getDanMuEntries();
        // null means never fetched. An empty list means the texts were fetched and there were
        // none; setDanmusData then hides the container.
        if (danMuEntries == null) {
            RequestFactory.getInstance().getDanmus(intenSionEntry.getIntensionId(), new RequestCallback() {

                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    if (buf != null) {
                        String result = new String(buf);
                        ELog.d(TAG, result);

                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            int sign = jsonResult.getInt("sign");
                            if (sign == 1) {
                                JSONObject jsonD = jsonResult.getJSONObject("d");
                                JSONArray jsonDanmus = jsonD.getJSONArray("danmu");
                                ArrayList<DanMuEntry> allDanMuEntries = new ArrayList<>();

                                if (jsonDanmus != null && jsonDanmus.length() != 0) {
                                    int maxWidth = rlDanmu.getWidth();
                                    int maxHeight = rlDanmu.getHeight();
                                    int len = jsonDanmus.length();
                                    Random random = new Random();
                                    // Each entry gets its own horizontal band of the container
                                    int pexHeight = maxHeight / len;
                                    int pexWidth = maxWidth / len;
                                    // Each band must be taller than 110 pixels so nextInt gets a
                                    // positive bound, and pexWidth > 0 ensures maxWidth is at
                                    // least 1. With a 600x700 container and 3 texts, pexHeight is
                                    // 233, so text i gets y in [233*i, 233*i + 123). If the
                                    // container is too small, the reply is dropped without
                                    // caching, and the next bind requests again.
                                    if (pexHeight > 110 && pexWidth > 0) {
                                        for (int i = 0; i < len; i++) {
                                            int offy = random.nextInt(pexHeight - 110) + (pexHeight) * i;

                                            int offx = random.nextInt(maxWidth);

                                            String text = jsonDanmus.getString(i);
                                            DanMuEntry danMuEntry = new DanMuEntry();
                                            danMuEntry.setText(text);
                                            danMuEntry.setOffX(offx);
                                            danMuEntry.setOffY(offy);
                                            allDanMuEntries.add(danMuEntry);
                                        }
                                    } else {
                                        return;
                                    }

                                }
                                // Cached even when the reply holds no texts, so an empty result is
                                // not requested again.
                                intenSionEntry.setDanMuEntries(allDanMuEntries);

                                // Compares by reference with the tag set in bandIntenisonDatas. If
                                // the row was rebound to another entry while waiting, the list
                                // stays cached but is not drawn here.
                                if (rlDanmu.getTag() == intenSionEntry) {
                                    setDanmusData(rlDanmu, allDanMuEntries);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Cached offsets may already have been corrected by an earlier setDanmusData call,
            // which writes its adjustments back into the entries.
            setDanmusData(rlDanmu, danMuEntries);
        }
    }

    /**
     * Rebuilds the container's children from the list. Each text becomes a single-line, ellipsized
     * TextView placed by top and left margins. Offsets that would overflow are pulled back and
     * saved on the entry, so the next draw starts from the corrected values.
     */
    private void setDanmusData(RelativeLayout rlDanmu, ArrayList<DanMuEntry> danMuEntries) {
        // Removes the texts drawn for a previous entry, because the container belongs to a
        // recycled row.
        rlDanmu.removeAllViews();
        if (danMuEntries.size() == 0) {
            rlDanmu.setVisibility(View.GONE);
        } else {
            rlDanmu.setVisibility(View.VISIBLE);
        }
        int maxWidth = rlDanmu.getWidth();
        int maxHeight = rlDanmu.getHeight();
        for (DanMuEntry entry : danMuEntries) {
            TextView tv = new TextView(mContext);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            tv.setPadding(10, 10, 10, 10);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine(true);
            tv.setBackgroundResource(R.drawable.shape_title_tran_corners);
            tv.setText(entry.getText());
            tv.setTextColor(mContext.getResources().getColor(R.color.white));

            // A new Paint measures at its default text size rather than the TextView's. The
            // estimate below then adds 50 to the measured width and triples it, and adds 100 to
            // the measured height.
            Paint pFont = new Paint();
            Rect rect = new Rect();
            pFont.getTextBounds(entry.getText(), 0, entry.getText().length(), rect);

            float measureWidth = (rect.width() + 50) * 3;
            float measureHeight = rect.height() + 100;
            // Example: offX 500 with an estimated width of 270 in a 600-wide container. 770
            // exceeds 600 by 170, so offX becomes 330. If the result is negative, x is set to 0.
            if (entry.getOffX() + measureWidth > maxWidth) {
                int newOffX = entry.getOffX() - ((entry.getOffX() + (int) measureWidth) - maxWidth);

                if (newOffX < 0) {
                    newOffX = 0;
                }
                entry.setOffX(newOffX);
            }

            // The same pull-back is applied to y, by the amount the estimated bottom exceeds the
            // container height.
            if (entry.getOffY() + measureHeight > maxHeight) {
                int newOffY = entry.getOffY() - ((entry.getOffY() + (int) measureHeight) - maxHeight);

                entry.setOffY(newOffY);
            }

            layoutParams.topMargin = entry.getOffY();
            layoutParams.leftMargin = entry.getOffX();
            rlDanmu.addView(tv, layoutParams);
        }
    }

    /**
     * Copies the like and dislike counts and flags from the changed entry to every entry with the
     * same id, then redraws.
     */
    private void updateZanCai(IntensionViewHolder holder,
                              IntenSionEntry changedEntry, int type) {
        for (IntenSionEntry entry : allIntenSionEntries) {
            if (entry.getIntensionId() == changedEntry.getIntensionId()) {
                entry.setZan(changedEntry.getZan());
                entry.setZaned(changedEntry.isZaned());
                entry.setCai(changedEntry.getCai());
                entry.setCaied(changedEntry.isCaied());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the first entry whose id matches. handlerCollect calls notifyDataSetChanged
     * afterwards.
     */
    private void updateCollect(long id, boolean isCollect) {
        for (int i = 0; i < allIntenSionEntries.size(); i++) {
            if (allIntenSionEntries.get(i).getIntensionId() == id) {
                allIntenSionEntries.get(i).setCollect(isCollect);
                break;
            }
        }
    }

    /**
     * Sends a like (type 0) or dislike (type 1) for the entry tagged on the clicked view. The
     * isZaning and isCaiing flags block a second request from the same listener until the reply
     * arrives, and show a pending toast instead.
     */
    class ZanCaiOnClickListener implements View.OnClickListener {
        IntensionViewHolder holder;
        int type;
        boolean isZaning = false;
        boolean isCaiing = false;

        ZanCaiOnClickListener(IntensionViewHolder holder, int type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            if (type == 1) {
                Util.setUMClick(mContext, "IntensionFragment", "cai");
            } else {
                Util.setUMClick(mContext, "IntensionFragment", "zan");
            }

            final IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
            UserInfo userInfo = AppConfig.getIntance().getUserInfo();

            // Login is checked before network, so logged-out users are sent to the login screen
            // even when offline.
            if (userInfo == null || userInfo.getUserId().equals("0")) {
                ToastUtil.showLong("您还未登录哦");
                UILauncherUtil.getIntance().laucherLoginActivity(mContext);
                return;
            }
            if (!NetworkUtils.isNetAble(mContext)) {
                ToastUtil.showLong(R.string.s_no_conn_net);
                return;
            } else {
                if (type == 1) {
                    if (isCaiing) {
                        ToastUtil
                                .showShort(intenSionEntry.isCaied() ? "正在取消踩中..."
                                        : "正在踩中...");
                        return;
                    }
                    isCaiing = true;
                } else {
                    if (isZaning) {
                        ToastUtil.showShort(intenSionEntry.isZaned() ? "正在取消赞..."
                                : "正在点赞中...");

                        return;
                    }
                    isZaning = true;

                }
                // The type is sent as "0" or "1" together with the user id and the entry id.
                RequestFactory.getInstance().zanCai(userInfo.getUserId(),
                        String.valueOf(intenSionEntry.getIntensionId()),
                        String.valueOf(type), new RequestCallback() {

                            @Override
                            public void onRequestCallback(Request req, byte[] buf) {

                                // The pending flag is cleared before the null check, so a reply
                                // with no body still allows another tap.
                                if (type == 1) {
                                    isCaiing = false;
                                } else {
                                    isZaning = false;
                                }
                                if (buf != null) {
                                    String result = new String(buf);
                                    ELog.d(TAG, result);

                                    try {
                                        JSONObject resultJson = new JSONObject(
                                                result);
                                        int sign = resultJson.getInt("sign");
                                        if (sign == 1) {
                                            JSONObject resultD = resultJson
                                                    .getJSONObject("d");
                                            int zancai = resultD
                                                    .getInt("zancai");

                                            // The reply's zancai is added to the count, and a
                                            // positive value sets the flag. For example, zan 10
                                            // with zancai -1 gives 9 and clears the liked flag.
                                            if (type == 1) {
                                                intenSionEntry.setCai(intenSionEntry
                                                        .getCai() + zancai);

                                                intenSionEntry
                                                        .setCaied(zancai <= 0 ? false
                                                                : true);
                                            } else {
                                                intenSionEntry.setZan(intenSionEntry
                                                        .getZan() + zancai);

                                                intenSionEntry
                                                        .setZaned(zancai <= 0 ? false
                                                                : true);
                                            }

                                            // Spreads the new counts to any other entries with the
                                            // same id and redraws; bandIntenisonDatas then picks
                                            // the like icon from the updated flag.
                                            updateZanCai(holder,
                                                    intenSionEntry, type);
                                        } else {
                                            ToastUtil.showShort("操作失败，请重试");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }

    }

    /**
     * Views of a type-3 row, filled by bandADView and kept in the row's tag.
     */
    class ADViewHolder {
        View emptyView;
        ImageView vendor_icon;
        MyImageView content_image;
        TextView tvName; //发布者昵称
        TextView tvContent;
        ProgressBar imageLoading;
        RelativeLayout rlContent;
    }

    /**
     * Views of a full-card row, filled by bandIntenionView and kept in the row's tag so getView
     * can rebind without lookups.
     */
    class IntensionViewHolder {
        ImageView item_icon;
        ImageView ivTypeLine;
        ImageView ivZan;
        ImageView ivCollect;
        TextView content;
        RelativeLayout rl_intension_operate;
        LinearLayout ll_intension_image_operate;
        ImageView iv_intension_operate_icon;
        TextView tv_intension_operate_text;

        Button btn_intension_more;
        LinearLayout btn_intension_comment;
        ImageView user_icon;
        RelativeLayout rlContent;
        MyImageView content_image;
        TextView user_name;
        TextView time;
        TextView intension_source;
        TextView tvImgType;
        ProgressBar imageLoading;
        LinearLayout btn_intension_up;
        RelativeLayout rl_intension_content;
        LinearLayout btn_intension_collect;
        RelativeLayout rl_intension_tanmu2;
    }

    /**
     * A change affects only pictures that finish loading afterwards; danmu already drawn stay on
     * screen.
     */
    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean isShowDanmu) {
        this.isShowDanmu = isShowDanmu;
    }

    public boolean isShowZan() {
        return isShowZan;
    }

    public void setShowZan(boolean isShowZan) {
        this.isShowZan = isShowZan;
    }

    public boolean isFlagBusy() {
        return flagBusy;
    }

    /**
     * Only stores the flag; rows already on screen are not rebound until the list redraws them.
     */
    public void setFlagBusy(boolean flagBusy) {
        this.flagBusy = flagBusy;
    }

    public void setmMoreClickListener(OnClickListener mMoreClickListener) {
        this.mMoreClickListener = mMoreClickListener;
    }

    public OnClickListener getmShareClickListener() {
        return mShareClickListener;
    }

    public void setmShareClickListener(OnClickListener mShareClickListener) {
        this.mShareClickListener = mShareClickListener;
    }

}
