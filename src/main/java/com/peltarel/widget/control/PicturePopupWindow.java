package com.peltarel.widget.control;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltarel.photo.ImageBucket;
import com.peltarel.utils.Image;

import java.util.ArrayList;

/**
 * 相册选择: a list of the album folders (first picture, name, count) that opens at the bottom of
 * the Activity as soon as it is made; the current folder is marked. Choosing one tells the
 * OnItemCheckListener and closes the window.
 */
public class PicturePopupWindow extends PopupWindow {

    /** Told which folder was chosen. */
    public interface OnItemCheckListener {
        void onItemCheck(ImageBucket bucket);
    }

    private final Activity mActivity;
    private final ArrayList<ImageBucket> mBuckets;
    private final String mCurrentBucket;
    private OnItemCheckListener mListener;

    public PicturePopupWindow(Activity activity, ArrayList<ImageBucket> buckets, String currentBucket) {
        super(activity);
        mActivity = activity;
        mBuckets = buckets != null ? buckets : new ArrayList<ImageBucket>();
        mCurrentBucket = currentBucket;
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new BucketAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemCheck(mBuckets.get(position));
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mListener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    private class BucketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBuckets.size();
        }

        @Override
        public Object getItem(int position) {
            return mBuckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(10), dp(6), dp(10), dp(6));
                ImageView icon = new ImageView(mActivity);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setBackgroundColor(Color.LTGRAY);
                row.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView name = new TextView(mActivity);
                name.setTextColor(Color.DKGRAY);
                name.setTextSize(16);
                name.setPadding(dp(12), 0, dp(12), 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView check = new TextView(mActivity);
                check.setText("✔");
                check.setTextColor(Color.parseColor("#1f98ff"));
                check.setTextSize(18);
                row.addView(check);
            }
            ImageBucket bucket = mBuckets.get(position);
            ImageView icon = (ImageView) row.getChildAt(0);
            icon.setImageDrawable(null);
            if (!bucket.imageList.isEmpty()) {
                Image.getInstance().downLoadImage(icon, "file:///" + bucket.imageList.get(0).thumbnailPath);
            }
            ((TextView) row.getChildAt(1)).setText(bucket.bucketName + " (" + bucket.imageList.size() + ")");
            boolean current = bucket.bucketName != null && bucket.bucketName.equals(mCurrentBucket);
            row.getChildAt(2).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
