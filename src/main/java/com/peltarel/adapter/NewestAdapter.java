/*
 * Shows up to three ProductInfo items in vendordetail_newest_item rows, each with a picture, a
 * name, a price and the original price struck through. The constructor tells the inherited image
 * loader the item height from a dimension resource and one third of the screen width, matching the
 * three-item cap in getCount.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Paint;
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

/**
 * 上新商品列表Adapter
 */
public class NewestAdapter extends MyBaseAdapter {
	private ArrayList<ProductInfo> list = null;

	public NewestAdapter(Context context, ArrayList<ProductInfo> list) {
		super(context, true);
		this.list = list;
		int height = context.getResources().getDimensionPixelSize(R.dimen.newest_item_height);
		// The first argument is the item height and the second is the screen width divided by 3
		// with integer division.
		mImageLoader.setHeight(height, ToolsManager.getInstance().getScreenWidth()/3);
	}

	@Override
	public int getCount() {
		// Caps the row count at 3, for example 5 products give 3 rows and 2 products give 2.
		return list.size() <= 3 ? list.size() : 3;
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vendordetail_newest_item, null);
			holder = new Holder();
			holder.ivProductPic = (ImageView) convertView.findViewById(R.id.iv_newest_item_productpic);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_newest_item_productname);
			holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_newest_item_productprice);
			holder.tvProductOldPrice = (TextView) convertView.findViewById(R.id.tv_newest_item_oldprice);
			// The strike-through flag is set once at inflation because the paint stays with the
			// recycled view.
			holder.tvProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ProductInfo productInfo = list.get(position);
		holder.tvProductName.setText(productInfo.getDishname());
		float price = productInfo.getPrice();
		// Prices of 1000 or more go through Util.formatFloat2String; smaller ones use
		// float-to-string, so 12 shows as "¥12.0" and 12.5 as "¥12.5".
		if (price>=1000) {
			holder.tvProductPrice.setText("¥"+Util.formatFloat2String(price));
		} else {
			holder.tvProductPrice.setText("¥"+price);
		}

		float origprice = productInfo.getOrigprice();
		// The original price follows the same 1000 cut-off as the current price.
		if (origprice>=1000) {
			holder.tvProductOldPrice.setText("¥"+Util.formatFloat2String(origprice));
		} else {
			holder.tvProductOldPrice.setText("¥"+origprice);
		}
		mImageLoader.DisplayImage(productInfo.getImg(), holder.ivProductPic, false);

		return convertView;
	}

	private class Holder {
		private ImageView ivProductPic;
		private TextView tvProductName;
		private TextView tvProductPrice;
		private TextView tvProductOldPrice;
	}
}
