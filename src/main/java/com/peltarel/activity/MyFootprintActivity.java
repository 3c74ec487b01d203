/*
 * Lists the places where the user left footprints, fetched by posting the device's Wi-Fi MAC
 * address. The list sits under two header rows, a saved-traffic total and a count line. onCreate
 * builds the views first, so the adapter is bound to allFootPrintItems, and then shows a loading
 * dialog and calls getData; pulling down calls getData again. Each reply refills the list in place
 * and notifies the adapter, while an empty result or unparsable JSON swaps the list for a default
 * empty view. Tapping an item opens the vendor detail for its vendor id, and tapping the traffic
 * header opens traffic details.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.FootPrintItemAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.FootPrintItem;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFootprintActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>  {

	private final String TAG = MyFootprintActivity.class.getSimpleName();
		
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced. A new
	 * list object would leave the adapter showing the old one.
	 */
	private ArrayList<FootPrintItem> allFootPrintItems = null;
	private PullToRefreshListView mListView;
	
	private FootPrintItemAdapter mAdapter;
	
	private TextView mTvCengCount;
	private View headTotalCeng;
	private LinearLayout footprint_default;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_footprint);
		allFootPrintItems = new ArrayList<FootPrintItem>();
		initView();
		RuntimeUtils.showLoadingDialog(this, "正在加载,请稍后", true);
		getData();
	}
	
	@Override
	protected void initView() {
		footprint_default = (LinearLayout) findViewById(R.id.footprint_default);
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView_myfootprint);
		headerView.setLeftOnClickListener(this);
		headerView.setTvMidText(R.string.user_footprint);
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_myfootprint);
		// This header shows the counts filled in from each reply.
		headTotalCeng = View.inflate(this, R.layout.layout_myfootprint_head, null);
		mTvCengCount = (TextView) headTotalCeng.findViewById(R.id.tv_myfootprint_cengwangcount);
		
		ListView lv = mListView.getRefreshableView();
		// Only pull-down refresh is enabled; there is no loading of more items at the end.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setDividerHeight(0);
		// The order of these two calls fixes the header positions that the click listener below
		// relies on.
		lv.addHeaderView(initTrafficTotalHeader());
		lv.addHeaderView(headTotalCeng);
		mAdapter = new FootPrintItemAdapter(this, allFootPrintItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(MyFootprintActivity.this,
						"event_myfootprint_vendorclick");
				// Positions 1 and 2 are the two header rows, so items start at position 3. A tap
				// at position 3 reads item 0, and a tap at position 5 reads item 2.
				if (position != 1 && position != 2) {
					final FootPrintItem bean = allFootPrintItems.get(position - 3);
					String vendorId = bean.getVendorId();
					Bundle bundle = new Bundle();
					bundle.putString("vendor_id", vendorId);
					UILauncherUtil.getIntance().launcherActivityWithExtra(
							MyFootprintActivity.this,
							VendorDetail3Activity.class, bundle);
				}
			}
		});
	}
	
	@Override
	protected void getData() {
		String urlString = "http://203.0.113.10/Sign/getUserFootprints";
		String userMac = WifiConnect.getIntance().getMac();
		RequestParams params = new RequestParams();
		params.put("userMac", userMac);
		
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance();
		asyncHttpClient.post(urlString, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Replies that arrive while the activity is finishing are dropped, so views of a
				// closing screen are not touched.
				if(isFinishing())return;
				String result = new String(responseBody);
				try {
					JSONObject jsonResult = new JSONObject(result);
					// getJSONArray and getInt throw when a key is missing, which leads to the
					// catch block and the empty view.
					JSONArray lstSigns = jsonResult.getJSONArray("lstSigns");
					int code = jsonResult.getInt("Code");
					allFootPrintItems.clear();
					List<FootPrintItem> footPrintItemList = new Gson().fromJson(lstSigns.toString(), new TypeToken<List<FootPrintItem>>(){}.getType());
					// Items are added only when Code is 1. Otherwise the list stays cleared but
					// the counts are still shown.
					if (footPrintItemList != null && code == 1) {
						allFootPrintItems.addAll(footPrintItemList);
					}
					int cengVendorNums = jsonResult.getInt("cengVendorNums");
					int cengTotalNums = jsonResult.getInt("cengTotalNums");
					// The s_ceng_count format gets the vendor count first and the total count
					// second.
					mTvCengCount.setText(String.format(getResources().getString(R.string.s_ceng_count), cengVendorNums,cengTotalNums));
					mAdapter.notifyDataSetChanged();
					
					// An empty result hides both the list and the count header and shows
					// footprint_default instead.
					if(allFootPrintItems.size() == 0){
						headTotalCeng.setVisibility(View.GONE);
						footprint_default.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					allFootPrintItems.clear();
					mAdapter.notifyDataSetChanged();
					headTotalCeng.setVisibility(View.GONE);
					footprint_default.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any network or HTTP failure calls gotoNetworkErrorPage and leaves the list as it
				// is.
				gotoNetworkErrorPage();
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, ending the pull-refresh spinner and the
				// first loading dialog.
				mListView.onRefreshComplete();
				RuntimeUtils.closeLoadingDialog();
			}
		});

	}
	
	
	/**
	 * 总节省流量头部
	 */
	private View initTrafficTotalHeader() {
		View headerTraffic = View.inflate(this, R.layout.inclu_traffic_save_total, null);
		headerTraffic.setPadding(0, 10, 0, 0);
		TextView tvData = (TextView)headerTraffic.findViewById(R.id.tv_data);

		TextView tv_data_message = (TextView)headerTraffic.findViewById(R.id.tv_data_message);

		tv_data_message.setText(R.string.s_total_traffic);
		
		long totalTraffic = AppConfig.getIntance().getTotalSaveTrafficStats();

		
		Spannable WordtoSpan = new SpannableString(TrafficStatsUtil.getIntance().changeTraffic(totalTraffic));   
		// Sets the size of only the last character of the formatted traffic text to 30.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(30), WordtoSpan.length() - 1, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   

		tvData.setText(WordtoSpan);
		headerTraffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UILauncherUtil.getIntance().launcherActivity(
						MyFootprintActivity.this,TrafficInfoActivity.class);
			}
		});
		
		return headerTraffic;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's left view is handled here, and it closes the screen.
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the current system time as the last-updated label before fetching again.
		String label = TimeUtil.getSystemTime();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getData();
	}
	

}
