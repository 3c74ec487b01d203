/*
 * Lists the footprints of the user whose id arrives in the "userId" argument, under a header that
 * shows two counts. The list is fetched on creation, again on each pull up from the list end, and
 * again when the fragment is re-shown while still empty. Each reply updates the header text and,
 * when it is valid and non-empty, replaces the list contents. Tapping a row opens that vendor's
 * detail screen.
 */
package com.peltarel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.adapter.FootPrintItemAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.model.FootPrintItem;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人足迹 fragment
 */
public class UserFootprintFrg extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pullLvFoot;
	private ListView lvFoot;
	private List<FootPrintItem> footDatas;
	private FootPrintItemAdapter adapter;
	private String userId;
	private TextView tvCount;
	/**
	 * Incremented on each pull and set back to 0 when the fragment is re-shown empty.
	 */
	private int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_pull_lv, container, false);
		// Requires an arguments Bundle; its "userId" goes into every footprint request.
		userId = getArguments().getString("userId");

		initView();
		getData();
		return mView;
	}

	@Override
	protected void initView() {
		footDatas = new ArrayList<FootPrintItem>();

		pullLvFoot = (PullToRefreshListView) mView
				.findViewById(R.id.widget_pull_lv);
		// Only pulling up at the end of the list fires onRefresh.
		pullLvFoot.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvFoot = pullLvFoot.getRefreshableView();
		// The header is added before setAdapter; on older Android releases, addHeaderView after
		// setAdapter throws.
		initHeader();
		adapter = new FootPrintItemAdapter(mActivity, footDatas);
		lvFoot.setAdapter(adapter);

		lvFoot.setOnItemClickListener(this);

		pullLvFoot.setOnRefreshListener(onPullRefreshListener);
	}
	/**
	 * 头部控件
	 */
	private void initHeader() {
		View vHeaderNum=View.inflate(mActivity, R.layout.layout_myfootprint_head, null);
		tvCount=(TextView) vHeaderNum.findViewById(R.id.tv_myfootprint_cengwangcount);
		lvFoot.addHeaderView(vHeaderNum);
		
	}

	@Override
	protected void getData() {
		RequestFactory.getInstance().getOrtherFootprint(userId,
				handlerFootprint);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表前有两个头部视图
		int index = position - 2;
		if (index < 0 || index >= footDatas.size()) {
			return;
		}
		Util.setUMClick(mActivity, UserFootprintFrg.class.getSimpleName(), "itemClick");
		Bundle bundle = new Bundle();
		bundle.putString("vendor_id", footDatas.get(index).getVendorId());
		UILauncherUtil.getIntance().launcherActivityWithExtra(mActivity,
				VendorDetail3Activity.class, bundle);
	}

	private RequestCallback handlerFootprint = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			if (null != buf) {
				ELog.d(new String(buf));
				try {
					JSONObject jsonResult = new JSONObject(new String(buf));
					JSONArray lstSigns = jsonResult.getJSONArray("lstSigns");
					int code = jsonResult.getInt("Code");
					int cengVendorNums=jsonResult.getInt("cengVendorNums");
					int cengTotalNums=jsonResult.getInt("cengTotalNums");
					// Fills the two integer placeholders of s_ceng_count with the vendor count and
					// then the total count.
					tvCount.setText(String.format(getResources().getString(R.string.s_ceng_count), cengVendorNums, cengTotalNums));
					
					Gson gson = new Gson();
					List<FootPrintItem> footPrintItemList = gson.fromJson(
							lstSigns.toString(),
							new TypeToken<List<FootPrintItem>>() {
							}.getType());
					if (null != footPrintItemList && 1 == code &&footPrintItemList.size()>0) {
						footDatas.clear();
						footDatas.addAll(footPrintItemList);
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Ends the refresh animation after a parsed, an unparseable and a missing body.
			pullLvFoot.onRefreshComplete();
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> onPullRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			getData();
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Checking footDatas for null covers a call before initView has created the list. Only an
		// empty list triggers a new fetch from page 0.
		if (!hidden&&footDatas!=null) {
			if (footDatas.size()<=0) {
				page=0;
				getData();
			}
		}
	}
}
