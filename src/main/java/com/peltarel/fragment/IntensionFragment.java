/*
 * Shows a pull-to-refresh list of entries for one type, seeded from the type object in the
 * fragment arguments or from saved state, and filled from the server through
 * RequestFactory.getIntensions. Pulling down sets isRefleshing and asks for a fresh first page
 * that replaces the list and the stored rows for currentType. Pulling up asks for the next page,
 * keyed by the last entry, and appends it. Loading and item clicks are blocked while AppConfig's
 * flow flag is on until the user taps the FlowModelView. The first visible row is tracked in
 * loadItemIndex and written to IntensionTypeDao on pause and to the saved-state bundle.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.adapter.IntenSionAdapter;
import com.peltarel.dao.IntensionEntryDao;
import com.peltarel.dao.IntensionTypeDao;
import com.peltarel.dialog.ConnNetDialog;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.model.CityCodeEntry;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.IntensionTypeEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.JsonUtil;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.FlowModelView;
import com.peltarel.widget.FlowModelView.FlowModelViewClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntensionFragment extends Fragment implements OnRefreshListener2<ListView>, OnItemClickListener {

	private static final String TAG = "IntensionFragment";

	private View mView;

	private Context mContext;

	/**
	 * The adapter holds this same list, so after initLv it must only be changed in place with
	 * clear or addAll; reassigning it would leave the adapter showing the old list.
	 */
	private ArrayList<IntenSionEntry> allIntenSionEntries = new ArrayList<IntenSionEntry>();

	private IntenSionAdapter mAdapter;

	private PullToRefreshListView lvIntension;

	private IntensionTypeEntry typeEntry;

	/**
	 * Sent as the type parameter of each request, and used to tag, delete and save stored entries.
	 */
	private int currentType = 0;

	private View emptyView;

	/**
	 * Starts true so the first automatic refresh replaces the list rather than appending to it.
	 */
	private boolean isRefleshing = true;

	private boolean isLast = false;
	
	private SharedPreferences mSP;
	
	private FlowModelView flowModelView;
	
	/**
	 * Updated on every scroll to the first visible row, then restored when the list is built.
	 */
	private int loadItemIndex = 0;
	
	/**
	 * The value "0" means no city code has been resolved yet, which makes pull-down fall back to
	 * the value stored under "zipCode".
	 */
	private String zipCode = "0";
	
	/**
	 * Once set by a FlowModelView tap, loading and clicks stay unlocked for the rest of this
	 * fragment's life, whatever the flow flag says.
	 */
	private boolean isClickFlowOff = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_intension, container, false);
		mContext = getActivity();
		mSP = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
		initView();
		// Arguments are read only on a fresh start. After a restore, onCreate has already set the
		// list, typeEntry and currentType. Auto-refresh runs only when nothing was preloaded and
		// neither flow flag is set.
		if (savedInstanceState == null) {
			ELog.d(TAG, "savedInstanceState==null");
			handlerIntentData();
			if (allIntenSionEntries.size() == 0) {
				if (!(AppConfig.getIntance().getFlowOnOff() || AppConfig.getIntance().getFirstFlowDialogShow())) {
					lvIntension.setAutoRefreshing();
				}
			}
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before onCreateView, so a restored list is the one initLv later hands to the
		// adapter.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("allIntenSionEntries")) {
			ELog.d(TAG, "onCreate savedInstanceState");
			Serializable szObject1 = savedInstanceState.getSerializable("allIntenSionEntries");
			Serializable szObject2 = savedInstanceState.getSerializable("typeEntry");
			loadItemIndex = savedInstanceState.getInt("loadItemIndex", 0);
			if (szObject1 != null) {
				allIntenSionEntries = (ArrayList<IntenSionEntry>) szObject1;
			}
			if (szObject2 != null) {
				typeEntry = (IntensionTypeEntry) szObject2;
				currentType = typeEntry.getTypeId();
			}
		}
	}

	protected void handlerIntentData() {
		// Requires an "intensionType" entry in the arguments, and relies on initView having
		// already created lvIntension and mAdapter.
		typeEntry = (IntensionTypeEntry) getArguments().getSerializable("intensionType");
		if (allIntenSionEntries.size() == 0) {
			List<IntenSionEntry> intenSionEntries = typeEntry.getIntenSionEntries();
			if (intenSionEntries != null && intenSionEntries.size() > 0) {
				allIntenSionEntries.addAll(intenSionEntries);
			}
			loadItemIndex = typeEntry.getLoadItemIndex();
			lvIntension.getRefreshableView().setSelection(loadItemIndex);
			mAdapter.notifyDataSetChanged();
		}
		currentType = typeEntry.getTypeId();
	}

	private void initView() {
		emptyView = mView.findViewById(R.id.rl_intension_empty);
		lvIntension = (PullToRefreshListView) mView.findViewById(R.id.lv_intension);
		lvIntension.setVisibility(View.VISIBLE);
		lvIntension.setOnItemClickListener(this);
		initLv();

		lvIntension.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
				loadItemIndex = firstVisibleItem;
			}
		});
		// When isRefleshing is true, auto-refresh goes through onPullDownToRefresh and so also
		// resolves zipCode. Otherwise getData is called directly to continue paging from the
		// current list.
		flowModelView = new FlowModelView(mView, new FlowModelViewClickListener() {
			@Override
			public void flowModelViewClickListener() {
				isClickFlowOff = true;
				if (isRefleshing) {
					lvIntension.setAutoRefreshing();
				} else {
					getData();
				}
			}
		});
	}

	private void initLv() {
		mAdapter = new IntenSionAdapter(getActivity(), allIntenSionEntries);

		lvIntension.setMode(Mode.BOTH);
		lvIntension.setOnRefreshListener(this);
		lvIntension.setAdapter(mAdapter);
		lvIntension.getRefreshableView().setSelection(loadItemIndex);
		mAdapter.notifyDataSetChanged();
		mAdapter.setmShareClickListener(mIntensionShareListener);
		mAdapter.setmMoreClickListener(mIntensionMoreListener);
	}

	protected void getData() {
		// When offline, the handler only stops the refresh spinner and a dialog is shown; no
		// request is made.
		if (!NetworkUtils.isNetAble(mContext)) {
			handler.sendEmptyMessage(0);
			ConnNetDialog connNetDialog = new ConnNetDialog(mContext);
			connNetDialog.show();
		} else {
			String import_time = String.valueOf(System.currentTimeMillis());
			System.out.print("当前时间" + import_time);
			int id = 0;
			// The id always comes from the last entry, even on refresh. For paging, import_time is
			// the import time of the last entry whose type id is not 3. Example: with [A type 1 at
			// "100", B type 3], id is B's id and import_time is "100". If every entry has type 3,
			// the current time is kept.
			if (allIntenSionEntries.size() > 0) {
				id = allIntenSionEntries.get(allIntenSionEntries.size() - 1).getIntensionId();
				if (!isRefleshing) {
					for (int i = allIntenSionEntries.size() - 1; i >= 0; i--) {
						IntenSionEntry intenSionEntry = allIntenSionEntries.get(i);
						if (intenSionEntry.getType_id() != 3) {
							import_time = intenSionEntry.getImport_time();
							break;
						}

					}

				}
			}
			String mac = RuntimeUtils.getMac(mContext);
			RequestFactory.getInstance().getIntensions(String.valueOf(currentType), String.valueOf(id), import_time,
					zipCode, mac, new RequestCallback() {

						@Override
						public void onRequestCallback(Request req, byte[] buf) {

							// A null buffer is treated as a network failure and swaps the list for
							// the error page.
							if (buf != null) {
								String result = new String(buf);
								try {
									JSONObject resultJson = new JSONObject(result);
									int sign = resultJson.getInt("sign");
									// Any sign other than 1 shows the empty view, even when the
									// list still holds entries.
									if (sign == 1) {
										JSONObject resultD = resultJson.getJSONObject("d");
										JSONArray neihanlist = null;
										if (!resultD.isNull("neihanlist")) {
											neihanlist = resultD.getJSONArray("neihanlist");
										}
										if (neihanlist != null && neihanlist.length() > 0) {
											List<IntenSionEntry> intensionEntries = JsonUtil.jsonToArray(neihanlist,
													IntenSionEntry[].class);
											// 如果刷新
											if (isRefleshing) {
												// Old stored and shown entries are dropped only when
												// the new page is non-empty, so an empty refresh
												// keeps the previous data.
												IntensionEntryDao.getInstance().deleteIntensionByType(currentType);
												allIntenSionEntries.clear();
											}
											for (IntenSionEntry entry : intensionEntries) {
												entry.setIntensionTypeId(currentType);
											}
											IntensionEntryDao.getInstance().saveIntensions(intensionEntries);
											allIntenSionEntries.addAll(intensionEntries);
											mAdapter.notifyDataSetChanged();
											closeEmptyView();
										} else {
											if (allIntenSionEntries.size() == 0) {
												showEmptyView();
											} else {
												// An empty page with existing data marks the end of
												// paging and only shows a toast.
												isLast = true;
												ToastUtil.showShort("数据已加载完毕");
											}
										}
									} else {
										showEmptyView();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showLong("数据解析失败");
								}
							} else {
								gotoNetworkErrorPage();
							}
							// Reached after every outcome, including a JSON failure, so the
							// spinner always stops.
							lvIntension.onRefreshComplete();
						}
					});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is one higher than the list index because the refreshable list counts a leading
		// header row. Entries with type id 3 open VendorDetail3Activity with only the id; all
		// others open IntensionDetailActivity with the full entry.
		if (isClickFlowOff || !AppConfig.getIntance().getFlowOnOff()) {
			IntenSionEntry intenSionEntry = allIntenSionEntries.get(position - 1);
			Bundle bundle = new Bundle();
			if (intenSionEntry.getType_id() != 3) {
				Util.setUMClick(mContext, TAG, "item");
				bundle.putSerializable("detailData", intenSionEntry);
				bundle.putString("id", intenSionEntry.getIntensionId() + "");
				bundle.putInt("type", intenSionEntry.getType_id());
				UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, IntensionDetailActivity.class, bundle);
			} else {
				bundle.putString("vendor_id", intenSionEntry.getIntensionId() + "");
				UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, VendorDetail3Activity.class, bundle);
			}
		}else{
			// 显示小白条
			ToastUtil.showShort(R.string.s_flow_model_toast);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The flag is set before the flow check, so a blocked pull still makes a later
		// FlowModelView tap refresh instead of page.
		isRefleshing = true;
		if (isClickFlowOff || !AppConfig.getIntance().getFlowOnOff()) {
			// Order of lookup: the located city's code wins and is saved. If none is found, the
			// stored code is used, defaulting to "0".
			if (RuntimeUtils.bdLocation != null) {
				String city = RuntimeUtils.bdLocation.getCity();
				if (!TextUtils.isEmpty(city)) {
					zipCode = CityCodeEntry.selectCodeBaseCity(city);
				}
			}
			if (zipCode.equals("0")) {
				zipCode = mSP.getString("zipCode", "0");
			} else {
				mSP.edit().putString("zipCode", zipCode).commit();
			}
			getData();
			lvIntension.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间：" + TimeUtil.getSystemTime2());
			lvIntension.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...");
		}else{
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up never touches zipCode, so it reuses whatever the last refresh resolved.
		isRefleshing = false;
		if (isClickFlowOff || !AppConfig.getIntance().getFlowOnOff()) {
			getData();
		}else{
			handler.sendEmptyMessage(0);
		}
	}

	private void closeEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * The reload button restores the list and repeats getData with the current isRefleshing, so it
	 * retries a refresh or a page load as before.
	 */
	private void gotoNetworkErrorPage() {
		lvIntension.setVisibility(View.GONE);
		mView.findViewById(R.id.include_network_error).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvIntension.setVisibility(View.VISIBLE);
				mView.findViewById(R.id.include_network_error).setVisibility(View.GONE);
				getData();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		IntensionTypeDao.getInstance().updateIntensionTypePosition(currentType, loadItemIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("allIntenSionEntries", allIntenSionEntries);
		outState.putSerializable("typeEntry", typeEntry);
		outState.putInt("loadItemIndex", loadItemIndex);
		ELog.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Every message is handled the same way, by ending the refresh animation. It is used on paths
	 * where no request is sent.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			lvIntension.onRefreshComplete();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		flowModelView.setFlowModelView();
	}

	/**
	 * May be called from outside before the view exists, hence the null check. It does nothing
	 * once the user has unlocked loading.
	 */
	public void refreshUI() {
		if (flowModelView != null && !isClickFlowOff) {
			flowModelView.setFlowModelView();
		}
	}

	/**
	 * The clicked view's tag must hold the entry, set by the adapter. Entries with type id 1 or 2
	 * get false as the first updateItem flag; all others get true.
	 */
	private OnClickListener mIntensionMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Util.setUMClick(mContext,TAG,"more");
			IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
			IntensionMorePopWin morePopWin = new IntensionMorePopWin(mContext, intenSionEntry, mView);
			if (intenSionEntry.getType_id() == 1 || intenSionEntry.getType_id() == 2) {
				morePopWin.updateItem(false, true, false, false, true);
			} else {
				morePopWin.updateItem(true, true, false, false, true);
			}
		}
	};

	/**
	 * Opens IntensionDetailActivity for the tagged entry with no type-id check, unlike
	 * onItemClick.
	 */
	private OnClickListener mIntensionShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Util.setUMClick(mContext,TAG,"comment");
			IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailData", intenSionEntry);
			bundle.putString("id", intenSionEntry.getIntensionId() + "");
			bundle.putInt("type", intenSionEntry.getType_id());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
					IntensionDetailActivity.class, bundle);
		}
	};
}
