/*
 * Shows the device's album images in a grid and returns the chosen picture or pictures to the
 * caller through setResult. The int extra under SIGN picks the mode: SIGN_INTENSION turns on
 * multi-select with a check overlay on each tile and hides the camera tile, while other signs
 * return one image on tap, or open PreviewPictureActivity for SIGN_SAY_WORD. getData loads buckets
 * from AlbumHelper, and onItemCheck copies one bucket into currentThumbInfoList, the same list the
 * inner adapter draws. A refresh message to mHandler then scrolls the grid to the top and redraws
 * it. The camera tile starts the system camera with an output file whose path lives in
 * RuntimeUtils.CAMERA_IMAGE_PATH and is saved across recreation, and onActivityResult turns that
 * file or a preview result into this activity's result.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.ThumbInfo;
import com.peltarel.photo.AlbumHelper;
import com.peltarel.photo.ImageBucket;
import com.peltarel.photo.ImageItem;
import com.peltarel.utils.Image;
import com.peltarel.utils.PictureUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.peltarel.widget.control.PicturePopupWindow;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 内存卡图片展示 界面 , 多图还是单图用sign区分
 */

public class TakeAPictureActivity extends BaseActivity implements OnClickListener, OnItemClickListener, PicturePopupWindow.OnItemCheckListener
{
    static final String TAG = "TakeAPictureActivity";
    // 单图选择该Sign
    public static final int SIGN_USERHEADER = 18;
    //签名
    public static final int SIGN_SAY_WORD = 19;
    /**
     * Intent extra key for the int that selects the mode; it is read in handlerIntentData and
     * again in onNewIntent.
     */
    public static final String SIGN = "sign";
    /**
     * Extra key for the result: an ImageItem or a ThumbInfo depending on the path taken, and also
     * the ThumbInfo handed to PreviewPictureActivity.
     */
    public static final String THUBM_INFO = "thumbinfo";
    /**
     * Request code for the system camera; onActivityResult treats every other OK result as a
     * preview result.
     */
    public static final int REQ_TAKE_PICTURE = 20;
    public static final int REQ_PREVIEW = 21;
    //单图或者多图的签名区分
    public static final int SIGN_INTENSION = 17;
    /**
     * Message "what" that makes mHandler scroll to the top and refresh the grid.
     */
    static final int THUMB_STATUS = 0x01;
    private GridView mGridView = null;
    private Button btn_finished;

    private ArrayList<ImageBucket> dataList;

    /**
     * Copies of the current bucket's items, with firstItem at index 0 when the camera tile is
     * shown; the adapter holds this same list object, so changes here appear in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<ImageItem> currentThumbInfoList = new ArrayList<ImageItem>();
    private GridViewBaseAdapter mGridViewBaseAdapter = null;
    private LinearLayout mLLAllPicture = null;
    private ImageLoader mImageLoader;
    // 当前相册
    private String currentBucket;
    private int mSign;

    //是否多选
    private boolean isMulti = false;

    //是否需要显示调用系统相机的按钮
    private boolean isNeedShowCameraBtn = true;


    /**
     * Created only in multi-select mode; it collects the copies returned under the "vendorImages"
     * extra.
     */
    private ArrayList<ImageItem> vendorImages = null;
    /**
     * Placeholder entry that occupies position 0 for the camera tile; getView draws it by view
     * type, not by its fields.
     */
    private ImageItem firstItem = new ImageItem();
    /**
     * Upper limit on checked tiles in multi-select mode, 9 when the caller passes no "nums" extra.
     */
    private int nums = 0;
    /**
     * Grid positions of checked tiles in the order they were checked; they index
     * currentThumbInfoList and are cleared whenever another bucket is shown.
     */
    private ArrayList<Integer> integers = new ArrayList<Integer>();
    /**
     * Number of tiles now checked, shown on the finish button as "完成(count/nums)".
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_a_picture);
        // Restores the camera output path, so a camera result delivered after the activity was
        // recreated still finds its file.
        if (savedInstanceState != null)
        {
            RuntimeUtils.CAMERA_IMAGE_PATH = savedInstanceState.getString("CAMERA_IMAGE_PATH");
        }
        // Must run before getData, because the mode flags set here decide whether getData and
        // onItemCheck insert the camera tile.
        handlerIntentData();
        AlbumHelper.getHelper().init(TakeAPictureActivity.this);
        getData();
        initView();
    }

    @Override
    protected void handlerIntentData()
    {
        super.handlerIntentData();
        if (getIntent() != null)
        {
            mSign = getIntent().getIntExtra(SIGN, 0);
        }
        if (mSign == SIGN_INTENSION)
        {
            isMulti = true;
            isNeedShowCameraBtn = false;
            //最多选取几张
            nums = getIntent().getIntExtra("nums", 9);
            vendorImages = new ArrayList<ImageItem>(9);
        } else
        {
            isMulti = false;
        }
    }

    @Override
    protected void initView()
    {
        btn_finished = (Button) findViewById(R.id.activity_take_a_picture_finished);
        mGridView = (GridView) findViewById(R.id.activity_take_a_picture_all);
        mGridViewBaseAdapter = new GridViewBaseAdapter(TakeAPictureActivity.this, currentThumbInfoList);
        mGridView.setAdapter(mGridViewBaseAdapter);
        mGridView.setOnItemClickListener(this);
        mLLAllPicture = (LinearLayout) findViewById(R.id.activity_take_a_picture_check);
        mLLAllPicture.setOnClickListener(this);
        findViewById(R.id.activity_take_a_picture_cancel).setOnClickListener(this);
        findViewById(R.id.activity_take_a_picture_back).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        btn_finished.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {

                // Copies each checked item in check order, skipping positions that no longer
                // exist, and clears isSelected on the source item. For example, checking positions
                // 3 and then 1 yields vendorImages [item 3, item 1].
                for (Integer i : integers)
                {
                    if (i < currentThumbInfoList.size())
                    {
                        ImageItem imageItem = new ImageItem();
                        ImageItem imageItemTemp = currentThumbInfoList.get(i);
                        imageItem.imageId = imageItemTemp.imageId;
                        imageItem.imagePath = imageItemTemp.imagePath;
                        imageItem.isSelected = imageItemTemp.isSelected;
                        imageItem.thumbnailPath = imageItemTemp.thumbnailPath;
                        vendorImages.add(imageItem);
                        imageItemTemp.isSelected = false;

                    }
                }
                // With nothing checked, a toast is shown and the screen stays open.
                if (vendorImages == null || vendorImages.size() == 0)
                {
                    Toast.makeText(TakeAPictureActivity.this, R.string.s_unchoose_pic, Toast.LENGTH_SHORT).show();
                } else
                {
                    //传递图片集合
                    Intent intent = new Intent();
                    intent.putExtra("vendorImages", vendorImages);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }

        });

        mGridView.setOnScrollListener(new OnScrollListener()
        {

            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // The adapter is flagged busy only while flinging; idle and touch scrolling both
                // clear the flag.
                switch (scrollState)
                {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        mGridViewBaseAdapter.setFlagBusy(false);
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mGridViewBaseAdapter.setFlagBusy(false);
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        mGridViewBaseAdapter.setFlagBusy(true);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

    }

    @Override
    protected void getData()
    {
        // The argument false is passed to AlbumHelper as given; the first returned bucket is shown
        // first.
        dataList = AlbumHelper.getHelper().getImagesBucketList(false);
        if (isNeedShowCameraBtn)//如果需要显示系统相机
        {
            currentThumbInfoList.add(0, firstItem);
        }
        // Shows the first bucket. onItemCheck clears the list and re-adds the camera tile itself;
        // get(0) throws if AlbumHelper returns no buckets.
        onItemCheck(dataList.get(0));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        if (intent != null)
        {
            // Only mSign changes here; isMulti, nums and the camera-tile flag keep the values set
            // in onCreate.
            mSign = intent.getIntExtra(SIGN, 0);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy()
    {
        // The adapter holds this same list, so clearing it here also empties the adapter's data
        // before the adapter releases its own reference.
        currentThumbInfoList.clear();
        currentThumbInfoList = null;
        if (dataList != null)
        {
            dataList.clear();
            dataList = null;
        }
        if (vendorImages != null)
        {
            vendorImages.clear();
            vendorImages = null;
        }
        if (mGridViewBaseAdapter != null)
        {
            mGridViewBaseAdapter.clear();
            mGridViewBaseAdapter = null;
        }
        firstItem = null;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the tiles so the check marks match the isSelected flags after returning from
        // another screen.
        if (mGridViewBaseAdapter != null)
            mGridViewBaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.activity_take_a_picture_check://图片来源
                // The popup lists every bucket with the current one marked, and reports the user's
                // choice back through onItemCheck.
                PicturePopupWindow pop = new PicturePopupWindow(TakeAPictureActivity.this, dataList, currentBucket);
                pop.setOnItemCheckListener(this);
                break;
            case R.id.activity_take_a_picture_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 is the camera tile only while the tile is shown; otherwise it is an ordinary
        // image.
        if (position == 0 && isNeedShowCameraBtn) // 加号
        {
            // 调用系统相机
            try
            {
                Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mCurrentPhotoFile = PictureUtil.createImageFile();
                // Kept in a static field so that onActivityResult and onSaveInstanceState can read
                // the path after the camera returns.
                RuntimeUtils.CAMERA_IMAGE_PATH = mCurrentPhotoFile.getAbsolutePath();
                localIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(localIntent, REQ_TAKE_PICTURE);
            } catch (Exception e)
            {
                // If the image file cannot be created, the camera is not started and the screen
                // stays as it is.
                e.printStackTrace();
            }
        } else
        {
            // In multi-select mode a tap on the tile body does nothing; selection happens only
            // through the check overlay's own listener.
            if (!isMulti)//单选
            {
                if (mSign != SIGN_SAY_WORD)
                {
                    // The item is copied and marked selected, so the returned object does not
                    // share state with the grid list.
                    ImageItem info = (ImageItem) parent.getAdapter().getItem(position);

                    ImageItem info0 = new ImageItem();
                    info0.imageId = info.imageId;
                    info0.imagePath = info.imagePath;
                    info0.thumbnailPath = info.thumbnailPath;
                    info0.isSelected = true;

                    Intent intent = new Intent();
                    intent.putExtra(THUBM_INFO, info0);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else
                {
                    // The preview's result comes back in the else branch of onActivityResult and
                    // is passed through unchanged.
                    Intent intent = new Intent(TakeAPictureActivity.this, PreviewPictureActivity.class);
                    ImageItem info = (ImageItem) parent.getAdapter().getItem(position);
                    ThumbInfo info0 = new ThumbInfo();
                    info0.setFilePath(info.imagePath);
                    intent.putExtra(THUBM_INFO, info0);
                    intent.putExtra(SIGN, mSign);
                    startActivityForResult(intent, REQ_PREVIEW);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored and the grid stays open.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQ_TAKE_PICTURE)// 普通拍照
            {
                // The path comes from the static field, which onCreate restores from the saved
                // state if the activity was recreated.
                File file = new File(RuntimeUtils.CAMERA_IMAGE_PATH);
                if (mSign == SIGN_SAY_WORD)
                {
                    Intent intent = new Intent(TakeAPictureActivity.this, PreviewPictureActivity.class);
                    // If the file is missing, the preview still opens, but without THUBM_INFO.
                    if (RuntimeUtils.CAMERA_IMAGE_PATH != null)
                    {
                        if (file.exists())
                        {
                            ThumbInfo info0 = new ThumbInfo();
                            info0.setFilePath(RuntimeUtils.CAMERA_IMAGE_PATH);
                            intent.putExtra(THUBM_INFO, info0);
                        }
                        intent.putExtra(SIGN, mSign);
                        startActivityForResult(intent, REQ_PREVIEW);
                    }
                } else
                {
                    Intent intent = new Intent();
                    if (file.exists())
                    {
                        ThumbInfo info0 = new ThumbInfo();
                        info0.setFilePath(RuntimeUtils.CAMERA_IMAGE_PATH);
                        // In multi-select mode the new photo is added to vendorImages as a
                        // selected item whose path also serves as its thumbnail path.
                        if (mSign == SIGN_INTENSION)//多选
                        {
                            ImageItem item = new ImageItem();
                            item.imagePath = info0.getFilePath();
                            item.thumbnailPath = info0.getFilePath();
                            item.isSelected = true;
                            vendorImages.add(item);
                            data.putExtra("vendorImages", vendorImages);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (mSign == SIGN_USERHEADER)
                        {
                            ImageItem info = new ImageItem();
                            info.imagePath = info0.getFilePath();
                            intent.putExtra(THUBM_INFO, info);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else //单选
                        {
                            // Every other mode returns the ThumbInfo itself.
                            intent.putExtra(THUBM_INFO, info0);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            } else
            // 图片预览返回
            {
                // The preview's data is forwarded as this activity's result, so the caller
                // receives whatever the preview returned.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Draws currentThumbInfoList as grid tiles: the camera tile at position 0 when shown, and
     * otherwise an image tile with an optional check overlay.
     */
    @SuppressLint("NewApi")
    private class GridViewBaseAdapter extends BaseAdapter
    {
        private ArrayList<ImageItem> imgItemlist = null;
        private LayoutInflater inflater = null;
        /**
         * Set by the scroll listener, true only while the grid is flinging.
         */
        private boolean isBusy = false;

        private GridViewBaseAdapter(Context context,
                                    ArrayList<ImageItem> thumbInfoList)
        {
            inflater = ((Activity) context).getLayoutInflater();
            imgItemlist = thumbInfoList;
            // The adapter creates the outer mImageLoader, and clear() releases it again, so the
            // loader lives only as long as this adapter.
            mImageLoader = new ImageLoader(context, false);
            mImageLoader.setIsShowAlbum();
        }

        public void clear()
        {
            mImageLoader.clearCache();
            mImageLoader = null;
            if (imgItemlist != null)
            {
                imgItemlist.clear();
                imgItemlist = null;
            }
            inflater = null;
        }

        public void setFlagBusy(boolean busy)
        {
            this.isBusy = busy;
        }

        private final int ITEM_CAMERABTN = 0;// 按钮
        private final int ITEM_NORMAL = 1;// 普通

        @Override
        public int getViewTypeCount()
        {
            // There are two view types; the camera tile type is used only when the tile is present.
            // getItemViewType must return values below this count.
            return 2;
        }

        /**
         * Position 0 gets the camera type only while the tile is shown; every other position uses
         * the normal type.
         */
        public int getItemViewType(int position)
        {
            if (isNeedShowCameraBtn && position == 0)
            {
                return ITEM_CAMERABTN;
            }
            return ITEM_NORMAL;
        }


        @Override
        public int getCount()
        {
            // Returns 0 after clear() has dropped the list.
            return (imgItemlist == null) ? 0 : imgItemlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return (imgItemlist == null) ? null : imgItemlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            int type = getItemViewType(position);
            final Holder holder;
            // The item is captured by the check listener below, so each bind's listener toggles
            // the item drawn at that time.
            final ImageItem thumbInfo = imgItemlist.get(position);
            // Recycled views keep their Holder in the view tag, so lookups happen only when a new
            // view is inflated.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.thumb_show_item, null);
                holder = new Holder();
                holder.thumbIconIV = (ImageView) convertView.findViewById(R.id.thumb_show_item_icon);
                holder.isSelected = (ImageView) convertView.findViewById(R.id.iv_icon_data_selected);
                holder.head = (TextView) convertView.findViewById(R.id.thumb_show_item_head);
                convertView.setTag(holder);
            } else
            {
                holder = (Holder) convertView.getTag();
            }
            if (!isMulti)
            {
                holder.isSelected.setVisibility(View.GONE);
            } else
            {
                holder.isSelected.setVisibility(View.VISIBLE);
                // The position is stored on the overlay at bind time and read back on click as the
                // value to add to or remove from integers.
                holder.isSelected.setTag(position);
                holder.isSelected.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Integer pos = (Integer) v.getTag();
                        ImageView ivSelect = (ImageView) v;


                        // With nums 9 and count 9, checking a tenth tile only shows a toast.
                        // Otherwise the tile is marked and the label becomes, for example,
                        // "完成(4/9)".
                        if (!thumbInfo.isSelected)
                        {
                            if (count >= nums)
                            {
                                Toast.makeText(TakeAPictureActivity.this, String.format("最多只能选%d张", nums), Toast.LENGTH_SHORT).show();
                            } else
                            {
                                if (!integers.contains(pos))
                                {
                                    integers.add(pos);
                                }
                                thumbInfo.isSelected = true;
                                count++;
                                btn_finished.setText("完成" + "(" + count + "/" + nums + ")");
                            }

                        } else
                        {
                            if (integers.contains(pos))
                            {
                                // pos is an Integer, so remove(Object) drops that value rather
                                // than the element at that index.
                                integers.remove(pos);
                            }
                            thumbInfo.isSelected = false;
                            count--;
                            // When the count returns to 0, the label goes back to plain "完成" with
                            // no counter.
                            if (count == 0)
                                btn_finished.setText("完成");
                            else
                                btn_finished.setText("完成" + "(" + count + "/" + nums + ")");
                        }

                        if (thumbInfo.isSelected)
                        {
                            ivSelect.setBackgroundResource(R.drawable.icon_selected_bg_s);
                        } else
                        {
                            ivSelect.setBackgroundResource(R.drawable.icon_select_bg_default);
                        }
                    }
                });

            }

            if (type == ITEM_CAMERABTN)
            {
                holder.thumbIconIV.setImageResource(R.drawable.takephoto);
                holder.head.setVisibility(View.VISIBLE);
                // The camera tile never shows a check overlay, even if the multi-select branch
                // above made it visible.
                holder.isSelected.setVisibility(View.GONE);
            } else
            {
                holder.head.setVisibility(View.GONE);
                if (thumbInfo.isSelected)
                {
                    holder.isSelected.setBackgroundResource(R.drawable.icon_selected_bg_s);
                } else
                {
                    holder.isSelected.setBackgroundResource(R.drawable.icon_select_bg_default);
                }
                try
                {
                    // The default picture shows until Image loads the file through a file URI;
                    // this also stops a recycled view from showing its previous picture.
                    holder.thumbIconIV.setImageResource(R.drawable.icon_default_melnotix_200);
                    Image.getInstance().downLoadImage(holder.thumbIconIV, "file:///" + thumbInfo.imagePath);
                } catch (OutOfMemoryError error)
                {
                    // On OutOfMemoryError the loader cache is emptied and the tile keeps the
                    // default picture.
                    mImageLoader.clearCache();
                }
            }
            return convertView;
        }

        private class Holder
        {
            ImageView thumbIconIV, isSelected;
            TextView head;
        }
    }

    /**
     * Handles the refresh request. Because the message is queued, the request posted from getData,
     * which runs before initView, is handled after onCreate has created the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case THUMB_STATUS:
                    if (mGridViewBaseAdapter != null)
                    {
                        mGridView.setSelection(0);
                        mGridViewBaseAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemCheck(ImageBucket bucket)
    {
        // A null bucket leaves the grid and the selection unchanged.
        if (bucket == null)
            return;
        bucket.isSelected = true;
        currentBucket = bucket.bucketName;
        if (currentThumbInfoList != null)
        {
            currentThumbInfoList.clear();
            // The checked positions belong to the bucket shown before, so they are dropped.
            integers.clear();
            // The count is reset along with integers, so the limit check starts again at 0 for the
            // new bucket.
            count = 0;
            // Null during the first call from getData, which runs before initView.
            if (btn_finished != null)
                btn_finished.setText("完成");
            for (int i = 0; i < bucket.imageList.size(); i++)
            {
                // Fresh copies are made, so checking tiles changes the copies' isSelected and not
                // the bucket's own items.
                ImageItem item = new ImageItem();
                item.imageId = bucket.imageList.get(i).imageId;
                item.imagePath = bucket.imageList.get(i).imagePath;
                item.isSelected = bucket.imageList.get(i).isSelected;
                item.thumbnailPath = bucket.imageList.get(i).thumbnailPath;
                currentThumbInfoList.add(item);
            }

            if (isNeedShowCameraBtn)//如果需要显示系统相机
            {
                // The camera tile is re-added at index 0 after the copies, so the image positions
                // start at 1 while the tile is shown.
                currentThumbInfoList.add(0, firstItem);
            }
        }
        mHandler.sendEmptyMessage(THUMB_STATUS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the pending camera output path so onCreate can restore it if the activity is
        // recreated before the camera returns.
        outState.putString("CAMERA_IMAGE_PATH", RuntimeUtils.CAMERA_IMAGE_PATH);
        super.onSaveInstanceState(outState);
    }

}
