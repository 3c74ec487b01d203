/*
 * Lists footprint entries, each showing a vendor name, a visit time formatted into a string
 * resource, and a vendor image loaded through the adapter's own ImageLoader. clear() empties the
 * cache and the list, then drops the loader, list and context. After clear() getCount returns 0
 * and getItem returns null, so clear() belongs at the end of the adapter's use.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltarel.model.FootPrintItem;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.List;

public class FootPrintItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<FootPrintItem> allFootPrintItems;
    private ImageLoader mImageLoader;

    public FootPrintItemAdapter(Context mContext,
            List<FootPrintItem> allFootPrintItems) {
        super();
        this.mContext = mContext;
        this.allFootPrintItems = allFootPrintItems;
        
        // The adapter owns this loader, which clear() empties and releases.
        mImageLoader = new ImageLoader(mContext, false);
    }

    public void clear(){
        mImageLoader.clearCache();
        mImageLoader = null;
        // The list is cleared before the reference is dropped, so the caller's own list ends up
        // empty.
        allFootPrintItems.clear();
        allFootPrintItems = null;
        mContext = null;
    }
    
    @Override
    public int getCount() {
        return allFootPrintItems==null?0:allFootPrintItems.size();
    }

    @Override
    public Object getItem(int position) {
        return allFootPrintItems==null?null:allFootPrintItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_footprint, null);
            viewHolder = new ViewHolder();
            viewHolder.txtVendorName = (TextView) convertView
                    .findViewById(R.id.comment_body);
            viewHolder.txVendorDate = (TextView) convertView
                    .findViewById(R.id.comment_sub);

            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.printfoot_item_vendor_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FootPrintItem item = allFootPrintItems.get(position);
        viewHolder.txtVendorName.setText(item.getVendorName());
        // s_footprint_item is used as a format pattern, with the visit time as its argument.
        viewHolder.txVendorDate.setText(String.format(
                mContext.getString(R.string.s_footprint_item),
                item.getVisitTime()));
        String url = item.getVendorHeaderPath();
        if (!TextUtils.isEmpty(url)) {
            // A URL not ending in 200X200.JPEG has every "00.JPEG" replaced by "0.JPEG"; a path
            // ending 100X100.JPEG becomes one ending 100X10.JPEG.
            if (!url.endsWith("200X200.JPEG")) {
                url = url.replace("00.JPEG", "0.JPEG");
            }

            mImageLoader.DisplayImage(url,viewHolder.image,false);
        } else {
            // With no URL the default vendor drawable is set, replacing any image left on a
            // recycled view.
            viewHolder.image.setImageResource(R.drawable.icon_default_vendor);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtVendorName;
        TextView txVendorDate;
        ImageView image;
        RelativeLayout layout;
    }
}
