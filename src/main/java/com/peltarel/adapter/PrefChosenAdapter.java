/*
 * Lists preferential deals, each with a title, a current price and a struck-through cost price
 * with any 元 suffix removed, and a lazily loaded image. getView builds or reuses a holder, and
 * setDatas fills it from the entry at that position.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.PrefChosenEntry;
import com.peltarel.utils.ELog;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrefChosenAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private ArrayList<PrefChosenEntry> allChosenEntries;
    private List<PrefChosenEntry> mFilteredArrayList;

    private ImageLoader mImageLoader;

    public PrefChosenAdapter(Context context, ArrayList<PrefChosenEntry> chosenEntries) {
        this.mContext = context;
        allChosenEntries = chosenEntries;
        mFilteredArrayList = new ArrayList<PrefChosenEntry>();
        inflater = LayoutInflater.from(mContext);
        mImageLoader = new ImageLoader(mContext, true);
    }

    @Override
    public int getCount() {
        return allChosenEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return allChosenEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PrefChosenEntry chosenEntry = allChosenEntries.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated against the parent without attaching, so its root layout
            // parameters apply.
            convertView = inflater.inflate(R.layout.item_prefchosen1, parent, false);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.tv_prefchosen_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_prefchosen_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_prefchosen_price);
            holder.tvnewprice = (TextView) convertView.findViewById(R.id.tv_prefchosen_newprice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDatas(holder, chosenEntry);
        return convertView;
    }

    /**
     * Whole days from smdate to bdate, both in "yyyy-MM-dd". The result is negative when bdate is
     * earlier and rounded to the nearest day. A parse failure returns 0.
     */
    private int daysBetween(String smdate, String bdate) {
        long between_days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
        } catch (Exception e) {

        }
        // The long day count is turned into an int through its decimal string.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Removes every 元 from both price strings before adding a ￥ prefix: "25元" shows as "￥25". A
     * null price stays null and then displays as "￥null".
     */
    private void setDatas(ViewHolder holder, PrefChosenEntry chosenEntry) {
        holder.tvName.setText(chosenEntry.getDeal_title());
        ELog.d("--->" + chosenEntry.getDeal_price());
        String dealPrice = chosenEntry.getDeal_price();
        if (!TextUtils.isEmpty(dealPrice) && dealPrice.contains("元")) {
            dealPrice = dealPrice.replace("元", "");
        }

        String dealCostPrice = chosenEntry.getDeal_cost_price();
        if (!TextUtils.isEmpty(dealCostPrice) && dealCostPrice.contains("元")) {
            dealCostPrice = dealCostPrice.replace("元", "");
        }

        holder.tvPrice.setText("￥" + dealPrice);
        holder.tvnewprice.setText("￥" + dealCostPrice);
        // setFlags replaces every paint flag with strike-through, so anti-aliasing is turned back
        // on right after.
        holder.tvnewprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvnewprice.getPaint().setAntiAlias(true);
        String imageUrl = chosenEntry.getDeal_image();
        if (imageUrl.endsWith("64X64.JPEG")) {
            imageUrl = chosenEntry.getDeal_image();
        }
        // The placeholder covers the recycled image until the loader replaces it.
        holder.ivPic.setImageResource(R.drawable.icon_default_melnotix_480);
        mImageLoader.DisplayImage(imageUrl, holder.ivPic, false, true);

    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvSource;
        TextView tvPrice;
        TextView tvnewprice;
        ImageView ivState;
    }
}
