/*
 * Shows a pull-to-refresh list of reward detail entries under a coin total that the launching
 * screen passes in as the "coin" extra. onCreate reads that extra, builds the list and requests
 * the first page. A pull-down or pull-up sets page and isRefresh and calls getData. The callback
 * handlerDetailLv then reads those same two fields to choose between replacing and appending rows.
 * If a load-more does not succeed, the callback rolls page back.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.RewardTaskComplAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.model.RewardDetailEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RewardCompLvActivity extends BaseActivity {

	private PullToRefreshListView pullLv;
	private RewardTaskComplAdapter adapterTaskComplete;
	private List<RewardDetailEntry> rewardDetailEntries; // 完成数据
	/**
	 * Paging value sent with every request: 0 on pull-down, plus 15 on each pull-up, and minus 15
	 * again when a pull-up does not load.
	 */
	private int page = 0;
	/**
	 * Set by the gesture that started the request; the callback reads it to decide whether the
	 * list is cleared before new rows are added.
	 */
	private boolean isRefresh = true;
	private String coin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_complete_lv);
		// Must run before initView, because initView puts the coin extra into the header text.
		handlerIntentData();
		initView();
		getData();
	}

	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		coin = getIntent().getStringExtra("coin");
	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.title_reward_complete);
		headerView.setTvMidText("积分明细");

		TextView tvCoin = (TextView) findViewById(R.id.tv_reward_compelet_detail_coin);
		tvCoin.setText(coin);
		rewardDetailEntries = new ArrayList<RewardDetailEntry>();
		pullLv = (PullToRefreshListView) findViewById(R.id.widget_pull_lv);
		adapterTaskComplete = new RewardTaskComplAdapter(mContext, rewardDetailEntries);
		pullLv.setAdapter(adapterTaskComplete);
		pullLv.setOnRefreshListener(onRefreshListener2);
		// BOTH allows a pull-down refresh and a pull-up load-more; the callback narrows this once
		// a page comes back empty.
		pullLv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void getData() {
		RequestFactory.getInstance().getRewardDetailLv(page, handlerDetailLv);
	}

	// 下拉、上拉回调
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			page = 0;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = false;
			// Example: starting from 0, two pull-ups request 15 and then 30; if the request at 30
			// fails, the callback sets page back to 15.
			page = page + 15;
			getData();
		}
	};

	private RequestCallback handlerDetailLv = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// Called before any parsing, so the refresh indicator stops even when buf is null or
			// the JSON cannot be parsed.
			pullLv.onRefreshComplete();
			boolean loaded = false;
			if (buf != null) {
				try {
					Gson gson = new Gson();
					HttpResponseEntry<List<RewardDetailEntry>> responseEntry = gson.fromJson(new String(buf), new TypeToken<HttpResponseEntry<List<RewardDetailEntry>>>() {
					}.getType());
					// Only code 1 is treated as success; any other code, or an exception while
					// parsing, leaves loaded false.
					if (responseEntry.getCode() == 1) {
						if (isRefresh) {
							rewardDetailEntries.clear();
							// Switching back to BOTH re-enables pull-up after an earlier empty
							// page had limited the list to pull-down.
							pullLv.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (responseEntry.getData().size() == 0) {
							// An empty page means there is nothing further to load, so only
							// pull-down remains available.
							pullLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						setEmptyView();
						rewardDetailEntries.addAll(responseEntry.getData());
						adapterTaskComplete.notifyDataSetChanged();
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// A failed refresh keeps page at 0; only a failed pull-up undoes its +15, so the next
			// pull-up asks for the same page again.
			if (!loaded && !isRefresh) {
				page = page - 15;
			}
		}
	};

	private void setEmptyView() {
		View vEmpty = findViewById(R.id.ll_empty_data);
		pullLv.setEmptyView(vEmpty);
	}
}
