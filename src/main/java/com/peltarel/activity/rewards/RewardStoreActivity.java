/*
 * Builds the reward store screen. It has a one-page banner, the user's coin total, a grid of goods
 * that loads more on pull-up, and links to the coin detail, task and exchange record screens. Data
 * comes through RewardGoodsPresenter, which answers through the IRewardStoreView methods setData
 * and setCoin. The page and isRefresh fields are set by the pull listener before getData and are
 * read again in setData. A grid tap turns the chosen goods into string extras for
 * RewardGoodsInfoActivity. The coin link passes on the coin text currently shown.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltarel.adapter.RewardStoreAdapter;
import com.peltarel.adapter.ViewPagerAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.iview.IRewardStoreView;
import com.peltarel.model.RewardGoodsEntry;
import com.peltarel.presenter.RewardGoodsPresenter;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.peltarel.widget.NoScollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类说明：积分商城
 */
public class RewardStoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IRewardStoreView<List<RewardGoodsEntry>> {
	/**
	 * The goods grid, which sits inside the pull-to-refresh scroll view.
	 */
	private NoScollGridView gridReward;
	private RewardStoreAdapter adapterRewardGoods;
	private List<RewardGoodsEntry> datas;
	private TextView tvCoin;
	/**
	 * Set by the pull gesture; setData reads it to decide whether to clear datas first.
	 */
	private boolean isRefresh = true;
	/**
	 * Paging value passed to getRewardGoods: 0 on pull-down and plus 15 on each pull-up. Two
	 * pull-ups from the start request 15 and then 30.
	 */
	private int page = 0;
	private PullToRefreshScrollView pullToRefreshScrollView;// 支持下拉刷新的ScrollView
	private RewardGoodsPresenter rewardGoodsPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_store);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.title_reward_store);
		headerView.setTvMidText("积分商城");

		 ViewPager vpReward = (ViewPager) findViewById(R.id.vp_reward_shop);
		tvCoin = (TextView) findViewById(R.id.tv_reward_store_coin);
		// 初始化viewpagers
		List<View> mListViews = new ArrayList<View>();
		// The banner holds a single page: this layout, wrapping one image, is the only view handed
		// to the ViewPagerAdapter.
		LinearLayout layout = new LinearLayout(this);
		ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.ic_reward_shop_dazhuanpan);
		// Tapping the banner image only shows a wait toast.
		imageView.setOnClickListener(clickDaZhuanPan);
		layout.addView(imageView, ltp);

		mListViews.add(layout);
		vpReward.setAdapter(new ViewPagerAdapter(mListViews));

		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_reward_store);
		pullToRefreshScrollView.setOnRefreshListener(onRefreshListener2);
		// The screen starts with only pull-up enabled; setData switches between this and
		// PULL_FROM_START as pages arrive.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		gridReward = (NoScollGridView) findViewById(R.id.grid_reward_store);
		datas = new ArrayList<RewardGoodsEntry>();
		// The adapter and datas share one list, so setData changes datas in place and then
		// notifies the adapter.
		adapterRewardGoods = new RewardStoreAdapter(RewardStoreActivity.this, datas);
		gridReward.setAdapter(adapterRewardGoods);
		gridReward.setOnItemClickListener(this);

		findViewById(R.id.ll_reward_store_coin).setOnClickListener(this);
		findViewById(R.id.ll_reward_store_doTask).setOnClickListener(this);
		findViewById(R.id.ll_reward_store_record).setOnClickListener(this);
	}

	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			isRefresh = true;
			page = 0;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			isRefresh = false;
			page = page + 15;
			getData();
		}
	};

	@Override
	protected void getData() {
		// A new presenter is created on every call, and each call also requests the coin info, so
		// every pull gesture refreshes the coin total as well as the goods.
		rewardGoodsPresenter = new RewardGoodsPresenter(this);
		rewardGoodsPresenter.getRewardGoods(page);
		rewardGoodsPresenter.getUserCoinInfo();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.ll_reward_store_coin:
			bundle = new Bundle();
			// Passes whatever the coin text view shows at tap time; before setCoin has run, that
			// is the layout's own text.
			bundle.putString("coin", tvCoin.getText().toString());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, RewardCompLvActivity.class, bundle);
			break;

		case R.id.ll_reward_store_doTask:
			UILauncherUtil.getIntance().launcherActivity(mContext, TaskLvActivity.class);
			break;

		case R.id.ll_reward_store_record:
			UILauncherUtil.getIntance().launcherActivity(mContext, RewardGoodsRecordActivity.class);
			break;

		default:
			break;
		}
	}

	/** 大转盘点击事件 **/
	private View.OnClickListener clickDaZhuanPan = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.showShort(R.string.wait_for);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Numeric fields become strings with + "", for example an id of 7 becomes "7". These keys
		// must match the ones RewardGoodsInfoActivity.handlerIntentData reads.
		bundle.putString("GoodsId", datas.get(position).getId() + "");
		bundle.putString("needCoin", datas.get(position).getCoin() + "");
		bundle.putString("GoodsName", datas.get(position).getName());
		bundle.putString("GoodsDesc", datas.get(position).getDescr());
		bundle.putString("GoodsImg", datas.get(position).getImg());
		bundle.putString("GoodsLastNum", datas.get(position).getAmount() + "");
		bundle.putString("type", datas.get(position).getType());
		UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, RewardGoodsInfoActivity.class, bundle);
	}

	@Override
	public void setData(List<RewardGoodsEntry> list) {
		// Stops the refresh indicator before looking at the list, so it also ends when the list is
		// null.
		pullToRefreshScrollView.onRefreshComplete();
		if (null != list) {
			if (isRefresh) {
				datas.clear();
				// After a refresh, the screen goes back to pull-up only, undoing any
				// PULL_FROM_START left by an earlier empty page.
				pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			if (list.size() == 0) {
				// An empty page switches the screen to pull-down only. From there, a pull-down
				// resets page to 0, and the refresh restores pull-up.
				pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			datas.addAll(list);
			adapterRewardGoods.notifyDataSetChanged();
		} else {
			// A null list is treated like an empty page: pull-up is turned off, and page keeps the
			// value the pull-up gave it.
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void setCoin(String coin) {
		tvCoin.setText(coin);
	}
}
