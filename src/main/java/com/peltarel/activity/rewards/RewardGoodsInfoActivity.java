/*
 * Shows one reward item from the intent extras that the store screen passes in: name, coin cost,
 * remaining count, description and image. It lets the user request an exchange by entering a phone
 * number. handlerIntentData fills the fields, and initView then copies them into the views. No
 * data is fetched on open. A tap on the exchange button checks the phone number with
 * RegexUtils.isMobileNO before calling exchangeGoods. The server's message comes back through
 * handlerExchange and is shown as a toast.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.Image;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;

public class RewardGoodsInfoActivity extends BaseActivity implements View.OnClickListener {

	private String goodsId;
	private String goodsName;
	private String goodsImg;
	private String goodsDesc;
	/**
	 * handlerIntentData overwrites this with the "GoodsLastNum" extra, so the empty default only
	 * holds before that call.
	 */
	private String goodsLastNum = "";
	private String needCoin;
	private EditText editPhone;
	/**
	 * Read from the "type" extra and passed unchanged to exchangeGoods.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_goods_info);
		// Must come before initView, which writes these fields into the text and image views.
		handlerIntentData();
		initView();
	}

	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		goodsId = getIntent().getStringExtra("GoodsId");
		goodsName = getIntent().getStringExtra("GoodsName");
		needCoin = getIntent().getStringExtra("needCoin");
		goodsDesc = getIntent().getStringExtra("GoodsDesc");
		goodsImg = getIntent().getStringExtra("GoodsImg");
		goodsLastNum = getIntent().getStringExtra("GoodsLastNum");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.title_reward_goods_info);
		headerView.setTvMidText("商品详情");
		ImageView ivGoodsImg = (ImageView) findViewById(R.id.iv_reward_goods_icon);
		TextView tvGoodsName = (TextView) findViewById(R.id.tv_reward_goods_title);
		TextView tvGoodsCoin = (TextView) findViewById(R.id.tv_reward_goods_coin);
		TextView tvLastGoods = (TextView) findViewById(R.id.tv_reward_goods_lastGoods);
		TextView tvGoodsInfo = (TextView) findViewById(R.id.tv_reward_goods_info);
		TextView tvNeedCoin = (TextView) findViewById(R.id.tv_reward_goods_need_coin);
		editPhone = (EditText) findViewById(R.id.edit_reward_goods_phone);
		// Only the exchange button registers this activity as its listener, so onClick does not
		// need to check the view id.
		findViewById(R.id.tv_reward_goods_exchange).setOnClickListener(this);

		tvGoodsName.setText(goodsName);
		tvGoodsCoin.setText(needCoin);
		// Wraps the remaining count in fixed text; for example, a count of "5" shows as 还剩5件.
		tvLastGoods.setText("还剩" + goodsLastNum + "件");
		tvGoodsInfo.setText(goodsDesc);
		tvNeedCoin.setText(needCoin);

		// 加载商品图片
		Image.getInstance().downLoadImage(ivGoodsImg, goodsImg);
	}

	/**
	 * Left empty because everything this screen shows arrives through the intent extras.
	 */
	@Override
	protected void getData() {

	}

	private RequestCallback handlerExchange = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// A null buffer shows no toast at all; a parse failure is only printed to the log.
			if (buf != null)
				try {
					Gson gson = new Gson();
					HttpResponseEntry responseEntry = gson.fromJson(new String(buf), HttpResponseEntry.class);
					// The server message is shown whatever the response code, so the user sees
					// both success and failure text.
					ToastUtil.showShort(responseEntry.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};

	@Override
	public void onClick(View v) {
		String phone = editPhone.getText().toString();
		// An invalid number stops here, before any request is sent.
		if (!RegexUtils.isMobileNO(phone)) {
			ToastUtil.showShort("请输入正确的手机号码");
			return;
		}
		// goodsId and type go to the server exactly as they came from the store screen's extras.
		RequestFactory.getInstance().exchangeGoods("1", phone, goodsId, type, handlerExchange);
	}
}
