/*
 * Lists the user's exchange records in a pull-to-refresh list that loads in steps of 15. It
 * follows the same page and isRefresh handshake as the other reward lists: the pull listener sets
 * both fields, and handlerRecord reads them when the response arrives. Unlike the reward detail
 * list, pull-down switches the list back to both directions before it sends the request. A
 * malformed response is turned into null rather than thrown. The empty placeholder is filled with
 * exchange-specific icon and text.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.RewardGoodsRecordAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.ExchangeRecordEntry;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RewardGoodsRecordActivity extends BaseActivity {

	private PullToRefreshListView pullLv;
	private List<ExchangeRecordEntry> recordEntries;
	private RewardGoodsRecordAdapter adapterRecord;
	private View vEmpty;
	/**
	 * Paging value sent with every request: reset to 0 on pull-down, plus 15 on each pull-up, and
	 * minus 15 when that pull-up fails.
	 */
	private int page = 0;
	/**
	 * Tells the callback whether to clear the list before adding rows.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_common_pulllv);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.title_common_pulllv);
		headerView.setTvMidText("兑换记录");
		vEmpty = findViewById(R.id.ll_empty_data);
		pullLv = (PullToRefreshListView) findViewById(R.id.widget_pull_lv);
		recordEntries = new ArrayList<ExchangeRecordEntry>();
		adapterRecord = new RewardGoodsRecordAdapter(mContext, recordEntries);
		pullLv.setAdapter(adapterRecord);
		pullLv.setOnRefreshListener(onRefreshListener2);
		pullLv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void getData() {
		RequestFactory.getInstance().getExchangeRecord(page, handlerRecord);
	}

	RequestCallback handlerRecord = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// Stops the refresh indicator first, so it ends on every outcome, including a null
			// buffer.
			pullLv.onRefreshComplete();
			boolean loaded = false;
			if (buf != null) {
				Gson gson = new Gson();
				HttpResponseEntry<List<ExchangeRecordEntry>> exchangeRecordEntry;
				// Only JsonParseException is caught; it is turned into null so the check below
				// treats bad JSON the same as a failed response.
				try {
					exchangeRecordEntry = gson.fromJson(new String(buf), new TypeToken<HttpResponseEntry<List<ExchangeRecordEntry>>>() {
					}.getType());
				} catch (JsonParseException e) {
					exchangeRecordEntry = null;
				}
				// A row update needs all three: a parsed body, code 1 and a non-null data list;
				// anything else leaves loaded false.
				if (exchangeRecordEntry != null && exchangeRecordEntry.getCode() == 1 && exchangeRecordEntry.getData() != null) {
					if (isRefresh) {
						recordEntries.clear();
					}
					// An empty page disables further pull-up; the next pull-down switches it back
					// on.
					if (exchangeRecordEntry.getData().size() == 0) {
						pullLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					recordEntries.addAll(exchangeRecordEntry.getData());
					adapterRecord.notifyDataSetChanged();
					// The empty placeholder is attached only after a successful response.
					setEmptyView();
					loaded = true;
				}
			}
			// A failed pull-up undoes its +15. For example, a failed request at 30 sets page back
			// to 15, so the next pull-up retries 30.
			if (!loaded && !isRefresh) {
				page = page - 15;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			page = 0;
			// The mode is restored here, before the request, so pull-up works again even if this
			// refresh fails.
			pullLv.setMode(PullToRefreshBase.Mode.BOTH);
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = false;
			page = page + 15;
			getData();
		}
	};

	private void setEmptyView() {
		View vEmpty = findViewById(R.id.ll_empty_data);
		// The icon and first text view come from com.melnotix.chat.R, while the second text view
		// comes from this app's R. The same placeholder is refilled each time a load succeeds.
		vEmpty.findViewById(com.melnotix.chat.R.id.iv_none_icon).setBackgroundResource(R.drawable.icon_none_exchange);
		TextView tvData = (TextView) vEmpty.findViewById(com.melnotix.chat.R.id.tv_none_data);
		TextView tvData2 = (TextView) vEmpty.findViewById(R.id.tv_none_data2);

		tvData2.setText("赶紧做任务赚积分，兑换您想要的礼品吧~~");
		tvData.setText("暂无兑换记录~");
		pullLv.setEmptyView(vEmpty);
	}
}
