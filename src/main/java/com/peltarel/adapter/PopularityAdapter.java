/*
 * Shows at most four products in a grid, each with its name, a view count and an image fetched by
 * the inherited image loader. The loader is sized in the constructor to the popularity item height
 * and half the screen width.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.manager.ToolsManager;
import com.peltarel.model.ProductInfo;
import com.peltarel.utils.Util;
import com.peltarel.view.R;

import java.util.ArrayList;

public class PopularityAdapter extends MyBaseAdapter {

    private ArrayList<ProductInfo> list = null;

    public PopularityAdapter(Context context, ArrayList<ProductInfo> list) {
        super(context, true);
        this.list = list;
        int targetHeight = context.getResources().getDimensionPixelSize(R.dimen.popularity_item_height);
        // The target image height comes from the popularity_item_height dimension and the width is
        // half the screen width.
        mImageLoader.setHeight(targetHeight, ToolsManager.getInstance().getScreenWidth() / 2);
    }

    @Override
    public int getCount() {
        // The count is capped at four rows: a list of 7 shows 4 rows and a list of 3 shows 3.
        return list.size() <= 4 ? list.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vendordetail_popularity_item, null);
            holder = new Holder();
            holder.ivProductPic = (ImageView) convertView.findViewById(R.id.iv_pop_productpic);
            holder.tvPersonCount = (TextView) convertView.findViewById(R.id.tv_pop_item_personcount);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_pop_productname);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ProductInfo pinfo = list.get(position);
        holder.tvProductName.setText(pinfo.getDishname());
        int pv = pinfo.getPv();
        // Counts of 10000 or more are passed through Util.formatInteger2String into the 万人
        // pattern. Smaller counts print as the plain integer, so 9999 shows as "9999人".
        if (pv >= 10000) {
            holder.tvPersonCount.setText(String.format("%1$s万人", Util.formatInteger2String(pv)));
        } else {
            holder.tvPersonCount.setText(String.format("%1$d人", pv));
        }
        mImageLoader.DisplayImage(pinfo.getImg(), holder.ivProductPic, false);
        return convertView;
    }

    private class Holder {
        ImageView ivProductPic;
        TextView tvProductName;
        TextView tvPersonCount;
    }

    /**
     * A null observer is ignored here rather than passed to the base class.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
