/*
 * Feeds a product list in which the first two positions are placeholder rows and every later
 * position shows one ProductInfo. The constructor fixes the display style (mType 0, 1 or 2) and a
 * square image size. getView uses that style to pick both the layout it inflates and the fields it
 * fills. Because mType never changes after construction, a recycled normal row always holds a
 * ViewHolder set up for the same layout.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.ProductInfo;
import com.peltarel.utils.Util;
import com.peltarel.view.R;

import java.util.ArrayList;

public class AllProductAdapter extends MyBaseAdapter {
	static final int VIEWTYPECOUNT = 2;
	static final int ITEM_TRAN = 0;
	static final int ITEM_NORMAL = 1;
	private ArrayList<ProductInfo> mList;
	private int mType;
	private Point mPoint;

	public AllProductAdapter(Context context, int type,
			ArrayList<ProductInfo> caiping_List) {
		super(context, true);
		// The newest-item height read here stays as the size for any type other than 1 or 2.
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.newest_item_height);
		mList = caiping_List;
		mType = type;

		switch (type) {
		case 0:
			size = context.getResources().getDimensionPixelSize(
					R.dimen.newest_item_height);
			break;
		case 1:
			size = context.getResources().getDimensionPixelSize(
					R.dimen.album_item_height);
			break;
		case 2:
			size = context.getResources().getDimensionPixelSize(
					R.dimen.album_item_height);
			break;
		default:
			break;
		}
		// Width and height are the same dimension, so images are requested square; 200 pixels
		// gives a 200 by 200 target.
		mPoint = new Point(size, size);
	}

	@Override
	public int getCount() {
		// Two extra positions hold the leading placeholder rows, so five products give a count of
		// seven.
		return mList.size() + 2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEWTYPECOUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 get their own view type, so a placeholder view is never handed to a
		// product row or the reverse.
		if (position == 0 || position == 1) {
			return ITEM_TRAN;
		} else {
			return ITEM_NORMAL;
		}
	}

	@Override
	public Object getItem(int position) {
		// The product index is shifted by two to skip the placeholders; position 2 returns mList
		// element 0. getView uses the same shift.
		return mList.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case ITEM_TRAN:

				// Placeholder rows get an empty holder because nothing is bound to them later.
				convertView = View.inflate(mContext, R.layout.item_allproduct,
						null);
				convertView.setTag(holder);
				break;

			case ITEM_NORMAL:
				switch (mType) {
				case 0:
					convertView = View.inflate(mContext,
							R.layout.vendordetail_newest_item, null);
					holder.ivProductPic = (ImageView) convertView
							.findViewById(R.id.iv_newest_item_productpic);
					holder.tvProductName = (TextView) convertView
							.findViewById(R.id.tv_newest_item_productname);
					holder.tvPrice = (TextView) convertView
							.findViewById(R.id.tv_newest_item_productprice);
					holder.tvOldPrice = (TextView) convertView
							.findViewById(R.id.tv_newest_item_oldprice);
					// Strike-through is set once at inflation and stays on the view when it is
					// recycled; setFlags replaces the paint's other flags.
					holder.tvOldPrice.getPaint()
							.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					convertView.setTag(holder);
					break;

				case 1:
					convertView = View.inflate(mContext,
							R.layout.vendordetail_popularity_item, null);

					holder.ivProductPic = (ImageView) convertView
							.findViewById(R.id.iv_pop_productpic);
					holder.tvPersonCount = (TextView) convertView
							.findViewById(R.id.tv_pop_item_personcount);
					holder.tvProductName = (TextView) convertView
							.findViewById(R.id.tv_pop_productname);
					convertView.setTag(holder);
					break;

				case 2:
					convertView = View.inflate(mContext,
							R.layout.vendordetail_album_item, null);
					holder.ivProductPic = (ImageView) convertView
							.findViewById(R.id.iv_album_item);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
				break;
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case ITEM_TRAN:
			break;
		case ITEM_NORMAL:
			ProductInfo info = mList.get(position - 2);
			// A row without an image URL gets the default drawable, which also replaces a picture
			// left on a recycled view.
			if (!TextUtils.isEmpty(info.getImg())) {
				mImageLoader.DisplayImage(info.getImg(), holder.ivProductPic,
						false, mPoint, null);
			} else {
				holder.ivProductPic.setImageResource(R.drawable.icon_default_melnotix);
			}

			switch (mType) {
			case 0:
				holder.tvProductName.setText(info.getDishname());

				float des_price = info.getPrice();
				// Prices of 1000 and above go through Util.formatFloat2String. Smaller prices use
				// the float's default text, so 12.5 shows as ¥12.5.
				if (des_price >= 1000) {

					holder.tvPrice.setText("¥"
							+ Util.formatFloat2String(des_price));
				} else {
					holder.tvPrice.setText("¥" + des_price);
				}

				float ori_price = info.getOrigprice();
				if (ori_price >= 1000) {
					holder.tvOldPrice.setText("¥"
							+ Util.formatFloat2String(ori_price));
				} else {
					holder.tvOldPrice.setText("¥" + ori_price);
				}
				break;
			case 1:
				holder.tvProductName.setText(info.getDishname());
				int pv_count = info.getPv();
				// Counts of 10000 and above are shown in units of 万, with the number formatted by
				// Util.formatInteger2String. Below that the raw count is printed, so 532 gives
				// 532人.
				if (pv_count >= 10000) {
					holder.tvPersonCount.setText(String.format("%1$s万人",
							Util.formatInteger2String(pv_count)));
				} else {
					holder.tvPersonCount
							.setText(String.format("%1$d人", pv_count));
				}
				break;
			case 2:
				break;
			default:
				break;
			}
			break;
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivProductPic;
		TextView tvProductName;
		TextView tvPersonCount;
		TextView tvPrice;
		TextView tvOldPrice;
	}
}
