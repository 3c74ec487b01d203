/*
 * Shows a list of ProductInfo images full-screen in a ViewPager and keeps a caption and a row of
 * indicator dots in step with it. The images, the start position and the which mode come from the
 * intent extras. Mode 0 shows the name with the price and a struck-through original price. Mode 1
 * shows the name and a view count, and any other value hides the caption. Each image gets one
 * radio button whose id equals its index, so a page change checks the matching dot and refreshes
 * the caption texts.
 */
package com.peltarel.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltarel.adapter.MyImageAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.ProductInfo;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

import java.util.ArrayList;

/**
 * 大图展示界面，按 which 区分两种情况：0.套餐（显示价格） 1.相册（显示浏览人数）
 *
 */
public class ShowBigImageActivity extends BaseActivity {

	private TextView mTvProductName,mTvSubTitle,mTvPrice,mTvOldPrice;
	/**
	 * Caption mode: 0 shows prices, 1 shows the view count, and any other value hides the caption
	 * block.
	 */
	private int which;
	private MyImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		initView();
	}
	@Override
	protected void onDestroy() {
		// The adapter is cleared and released before the base class teardown runs.
		if (mAdapter!=null) {
			mAdapter.clear();
			mAdapter = null;
		}
		super.onDestroy();
	}
	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		which = bundle.getInt("which");
		@SuppressWarnings("unchecked")
		final ArrayList<ProductInfo> images = (ArrayList<ProductInfo>) bundle.getSerializable("images");
		// Defaults to 0 and is used directly as an index into images, for the caption, the pager
		// and the dot group.
		int position = bundle.getInt("position",0);
		
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView_showbigimage);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView.setLayoutBg(Color.BLACK);
		
		View mLayoutShuoming = findViewById(R.id.layout_shuoming_showbig);
		mTvOldPrice = (TextView) findViewById(R.id.tv_seebig_oldprice);
		mTvPrice = (TextView) findViewById(R.id.tv_seebig_price);
		mTvProductName = (TextView) findViewById(R.id.tv_seebig_productname);
		mTvSubTitle = (TextView) findViewById(R.id.tv_seebig_subtitle);
		// Strike-through marks the original price.
		mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		final ProductInfo productInfo = images.get(position);
		switch (which) {
		//套餐
		case 0:
			mLayoutShuoming.setVisibility(View.VISIBLE);
			mTvSubTitle.setVisibility(View.GONE);
			mTvProductName.setText(productInfo.getDishname());
			float price = productInfo.getPrice();
			// Prices of 1000 or more go through Util.formatFloat2String; smaller prices use the
			// float's default text, so 58 shows as ¥58.0.
			if(price>=1000)
			{
			   mTvPrice.setText("¥"+Util.formatFloat2String(price));
			}
			else
			{
				mTvPrice.setText("¥"+price);
			}
			float origprice = productInfo.getOrigprice();
			if(origprice>=1000)
			{
				mTvOldPrice.setText("¥"+Util.formatFloat2String(origprice));
			}
			else
			{
				mTvOldPrice.setText("¥"+origprice);
			}
			break;
		//相册
		case 1:
			mLayoutShuoming.setVisibility(View.VISIBLE);
			mTvPrice.setVisibility(View.GONE);
			mTvOldPrice.setVisibility(View.GONE);
			mTvProductName.setText(productInfo.getDishname());
			int pv = productInfo.getPv();
			// From 10000 views the count goes through Util.formatInteger2String with the
			// ten-thousand suffix; below that the raw number is used, so 523 gives "523人看过".
			if(pv>=10000)
			{
				mTvSubTitle.setText(String.format("%1$s万人",Util.formatInteger2String(pv)));
			}
			else
			{
			  mTvSubTitle.setText(String.format("%1$d人看过",pv));
			}
			break;
			
		default:
			mLayoutShuoming.setVisibility(View.GONE);
			break;
		}
		
		
		
		final RadioGroup mGroup = (RadioGroup) findViewById(R.id.rg_vendor_singleimage);
		
		ViewPager mPager = (ViewPager) findViewById(R.id.pager_bigimage);
		
		mAdapter = new MyImageAdapter(this, images);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(position);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// Dot ids equal their index, so for any page in range the modulo leaves it
				// unchanged: page 2 of 5 checks id 2.
				mGroup.check(page%images.size());
				ProductInfo productInfo = images.get(page);
				mTvProductName.setText(productInfo.getDishname());
				// Only the texts change here; the visibility of each view was set once in initView
				// from the same which value.
				switch (which) {
				case 0:
					float price = productInfo.getPrice();
					if(price>=1000)
					{
					  mTvPrice.setText("¥"+Util.formatFloat2String(price));
					}
					else
					{
						mTvPrice.setText("¥"+price);
					}
					float origprice = productInfo.getOrigprice();
					if(origprice>=1000)
					{
						mTvOldPrice.setText("¥"+Util.formatFloat2String(origprice));
					}
					else
					{
						mTvOldPrice.setText("¥"+origprice);
					}	
					break;
				case 1:
					int pv = productInfo.getPv();
					if(pv>=10000)
					{
						mTvSubTitle.setText(String.format("%1$s万人",Util.formatInteger2String(pv)));
					}
					else
					{
						mTvSubTitle.setText(String.format("%1$d人看过",pv));
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		for (int i = 0; i < images.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.widget_ad_radiobtn, null);
			// Ids 0 to n-1 let mGroup.check address each dot by its page index.
			rb.setId(i);
			// Each dot is 20 by 20 pixels with 6-pixel margins on each side.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20,20);
			params.leftMargin = 6;
			params.rightMargin = 6;
			// The dots only show the position; taps on them do not change the selection.
			rb.setClickable(false);
			mGroup.addView(rb,params);
		}
		mGroup.check(position);
	}
	@Override
	protected void getData() {
	}
}
