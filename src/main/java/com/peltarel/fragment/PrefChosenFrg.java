/*
 * Shows a pull-to-refresh grid of deal entries fetched as XML over HTTP, and caches them in a
 * local LitePal table so the network is used at most once per calendar day unless a refresh is
 * forced. Data flows from getData into ChosenTask: doInBackground chooses between the cached rows
 * and gethttpdata, and onPostExecute rebuilds the adapter, records the fetch day in
 * SharedPreferences and replaces the cached rows. The shared flags isRefresh, isFristStart,
 * isnetdata and isClickFlowOff steer that path. When the flow-saving switch from AppConfig is on,
 * initial loads are skipped, item clicks show a toast, and a pull-down on a 2G/3G connection asks
 * for confirmation first. With no network, getData hands over to the base class, which can show
 * PrefChosenErrorFragment in the error container; its reload button leads back to getData.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.peltarel.manager.NetComm;
import com.peltarel.adapter.PrefChosenAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.model.PrefChosenEntry;
import com.peltarel.utils.ConstUtils;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.utils.XMLParse;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.peltarel.widget.FlowModelView;
import com.peltarel.widget.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.litepal.crud.DataSupport;

/**
 * Grid screen of deal entries; reads, caches and reloads its data through the ChosenTask defined
 * below.
 */
@SuppressLint("NewApi")
public class PrefChosenFrg extends BaseFragment {
	private final String TAG = "PrefChosenFrg";
	/**
	 * Inflated once and reused as the grid's empty view when a load returns no entries.
	 */
	private View vEmptyData;// 空数据时的布局
	private GridView mGridView;
	private PrefChosenAdapter adapterPrefChosen;
	private PullToRefreshGridView pullLvPerfChosen;
	private ArrayList<PrefChosenEntry> chosenEntries;
	private List<String> imageUrls;
	private MessageDialog firstStartUseFlowDialog;
	private FlowModelView flowModelView;
	private View vCantainer;
	/**
	 * True when the next load must go to the network even if today's data is already cached;
	 * cleared after a successful network load or by setEmptyDataView.
	 */
	private boolean isRefresh = false;
	/**
	 * Lets the empty view be attached on the first load even when no refresh was requested.
	 */
	private boolean isFristStart = true;
	private int page = 0;
	private PrefChosenErrorFragment prefChosenErrorFragment;
	/**
	 * Set once the user taps the flow-model view; after that item clicks open links and refreshUI
	 * stops redrawing that view.
	 */
	private boolean isClickFlowOff = false;
	SharedPreferences mySharedPreferences = null;
	private final String shared_filename = "prechosen";
	/**
	 * Marks whether the last result came from a successful network request; only then are the day
	 * stamp and the cached rows written in onPostExecute.
	 */
	private boolean isnetdata = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		prefChosenErrorFragment = new PrefChosenErrorFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_preferen_chosen, container, false);

		vEmptyData = inflater.inflate(R.layout.inclu_empty_data, null);
		vEmptyData.setBackgroundResource(R.drawable.bitmap_prefchosen_bg);
		initView();

		// The first load happens here only when the first flow dialog is not pending and
		// flow-saving mode is off; otherwise loading waits for a refresh or the flow-model view.
		if (!AppConfig.getIntance().getFirstFlowDialogShow()
				&& !AppConfig.getIntance().getFlowOnOff()) {
			getData();
		}
		return mView;
	}

	@Override
	protected void initView() {
		HeaderView titlePersonal = (HeaderView) mView
				.findViewById(R.id.header_prefenren);
		titlePersonal.setTvMidText("剁手");
		titlePersonal.setLeftUnvisible();
        
		chosenEntries = new ArrayList<PrefChosenEntry>();
		pullLvPerfChosen = (PullToRefreshGridView) mView
				.findViewById(R.id.lv_prefChosen);
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered.
		pullLvPerfChosen.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullLvPerfChosen.setOnRefreshListener(onRefreshListener2);

		mGridView = pullLvPerfChosen.getRefreshableView();

		mGridView.setOnItemClickListener(onItemClickListener);

		// Tapping the flow-model view counts as switching flow-saving off for this fragment and
		// forces a network load.
		flowModelView = new FlowModelView(mView,
            new FlowModelView.FlowModelViewClickListener() {
                @Override
                public void flowModelViewClickListener() {
                    isClickFlowOff = true;
                    isRefresh = true;
                    getData();
                }
            });
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// While flow-saving mode is on and the user has not tapped the flow-model view, clicks
			// only show a toast.
			if (!isClickFlowOff&& AppConfig.getIntance().getFlowOnOff()) {
				ToastUtil.showShort(R.string.s_flow_model_toast);
            } else {
                Util.setUMClick(mActivity, PrefChosenFrg.class.getSimpleName(), "itemClick");
                // The bounds check guards against a click arriving while chosenEntries is being
                // replaced by a shorter list.
                if (position >= 0 && position < chosenEntries.size()) {
                    PrefChosenEntry prefChosenEntry = chosenEntries.get(position);
                    UILauncherUtil.getIntance().laucherWebActivity(mActivity, prefChosenEntry.getDeal_taobao_link(),
                            prefChosenEntry.getDeal_title(), false);
                }
            }
		}
	};

	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// On a 2G/3G connection in flow-saving mode the pull is held until the dialog is
			// answered; UseFlowDialogListener then loads or ends the refresh.
			if (AppConfig.getIntance().getFlowOnOff()
					&& NetworkUtils.is3g2g(mActivity)) {
				setFistStartUserFlowDialog();
			} 
			else
			{
				isRefresh = true;
				getData();
			}
		}
	};

	@Override
	protected void getData() {
		// A new ChosenTask is started on every call, so overlapping calls can run concurrently and
		// the last one to finish sets the grid.
		if (NetworkUtils.isNetAble(getActivity())
				|| NetworkUtils.is3g2g(mActivity)) {
			String host = "http://api.juanpi.com/open/jiukuaiyou";
			ChosenTask chosentask = new ChosenTask();
			chosentask.execute(host);
		} else {
			initNetError();
		}
	}
	
	private class ChosenTask extends
			AsyncTask<String, Integer, ArrayList<PrefChosenEntry>> {
		@Override
		protected void onPostExecute(ArrayList<PrefChosenEntry> result) {
			super.onPostExecute(result);
			chosenEntries = result;
			// A new adapter is built on each result rather than updating the old one's list.
			adapterPrefChosen = new PrefChosenAdapter(mActivity, chosenEntries);
			mGridView.setAdapter(adapterPrefChosen);
			adapterPrefChosen.notifyDataSetChanged();
			pullLvPerfChosen.onRefreshComplete();
			// An empty result, from an empty cache, a failed request or an empty reply, may switch
			// the grid to the empty-data view.
			if (chosenEntries.size() == 0) {
				setEmptyDataView();
			}
			// Only network results are persisted, so a failed request leaves yesterday's stamp and
			// cached rows in place and the next load tries the network again.
			if (isnetdata == true) {
				// mySharedPreferences is set in doInBackground, which always completes before
				// onPostExecute.
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				String str = df.format(new Date());
				editor.putString("oldtime", str);
				editor.commit();

				/* 把获取的数据保存到数据库 */
				PrefChosenEntry.deleteAll(PrefChosenEntry.class);
				// Deleting all rows first makes the table hold exactly the latest network result.
				PrefChosenEntry.saveAll(chosenEntries);
				
				isRefresh = false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected ArrayList<PrefChosenEntry> doInBackground(String... urls) {
			ArrayList<PrefChosenEntry> TempPrefChosenEntrys = new ArrayList<PrefChosenEntry>();
            // Opened on the background thread on every run.
            mySharedPreferences = getActivity().getSharedPreferences("shared_filename",
                    Context.MODE_PRIVATE);
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			String strtime = df.format(new Date());

			// Stays 0 if the preferences cannot be read, which selects the cache branch below.
			int time = 0;
			if (mySharedPreferences != null) {
				String oldtime = mySharedPreferences.getString("oldtime", "");
				// No stored day yet counts as one day old, forcing a network load on first use.
				if (oldtime.equals("")) {
					time = 1;
				} else {
					time = daysBetween(oldtime, strtime);
				}
			}
			/*
			 * 如果时间差小于1,就从数据库取数据显示
			 */
			if (time < 1 && isRefresh == false) {
				// A stamp from today gives 0, and a stamp later than today gives a negative value;
				// either way the cached rows are used unless a refresh was requested.
				TempPrefChosenEntrys = (ArrayList<PrefChosenEntry>) DataSupport
						.findAll(PrefChosenEntry.class);
				isnetdata = false;
			} else {
				// set before the request so a failed request can clear it
				isnetdata = true;
				TempPrefChosenEntrys = gethttpdata(urls[0]);
			}
			return TempPrefChosenEntrys;
		}

		/**
		 * Attaches the empty view only for a refresh or the first load, then clears both flags so
		 * later empty results leave the grid as it is.
		 */
		private void setEmptyDataView() {

			if ((isRefresh || isFristStart) && chosenEntries.size() <= 0) {
				vEmptyData.findViewById(com.melnotix.chat.R.id.iv_none_icon).setBackgroundResource(
						R.drawable.icon_none_collect);
				TextView tvData = (TextView) vEmptyData
						.findViewById(com.melnotix.chat.R.id.tv_none_data);
				TextView tvData1 = (TextView) vEmptyData
						.findViewById(R.id.tv_none_data2);
				tvData1.setText("下拉刷新再试试~");
				tvData.setText("暂无数据~~");

				pullLvPerfChosen.setEmptyView(vEmptyData);
			}
			isRefresh = false;
			isFristStart = false;
		}

		/**
		 * Performs a blocking GET with the ConstUtils timeouts and parses the body with XMLParse;
		 * any non-200 status or exception returns an empty list and clears isnetdata.
		 */
		private ArrayList<PrefChosenEntry> gethttpdata(String xmlpath) {
			ArrayList<PrefChosenEntry> PrefChosenEntrys = new ArrayList<PrefChosenEntry>();
			HttpResponse response;
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				NetComm.useSystemProxy(client);
				HttpParams httpParams = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						ConstUtils.HTTP_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams,
						ConstUtils.HTTP_TIMEOUT);
				HttpGet get = new HttpGet(xmlpath);
				response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					if (is != null) {
						try {
							// The stream is closed in the inner finally even when parsing throws;
							// the outer catch then records the failure.
							PrefChosenEntrys = XMLParse.getIntance().ParseChosenXml(
									is);
						} finally {
							is.close();
						}
					}
				} else {
					isnetdata = false;
				}
			} catch (Exception e) {
				isnetdata = false;
			} finally {
				if (client != null) {
					// Shutting down the connection manager releases the client's connections on
					// every path, including failures.
					client.getConnectionManager().shutdown();
				}
			}

			return PrefChosenEntrys;
		}
	}
		
	/**
	 * Returns the whole days from smdate to bdate, both in yyyyMMdd form; if either string fails
	 * to parse the result is 0.
	 */
	private int daysBetween(String smdate, String bdate) {
		long between_days = 0;
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			// Rounding absorbs daylight-saving shifts: a gap of 23 hours gives 23/24 ≈ 0.96, which
			// rounds to 1, and adjacent days give 1 rather than 0.
			between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		} catch (Exception e) {
		}
		return Integer.parseInt(String.valueOf(between_days));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void removeNotNetFragment() {
		super.removeNotNetFragment();
	}

	@Override
	protected Fragment getErrorNetFragment() {
		return prefChosenErrorFragment;
	}

	/**
	 * A reload only fetches again when initFragment has shown the error container; the container
	 * is hidden and forgotten first so a second reload does nothing.
	 */
	@Override
	protected void activityReloadEvent() {
		super.activityReloadEvent();
		if (vCantainer != null) {
			vCantainer.setVisibility(View.GONE);
			vCantainer = null;
			getData();
		}
	}

	/**
	 * Puts the given fragment into the error container and keeps a reference to that container for
	 * activityReloadEvent.
	 */
	@Override
	protected void initFragment(FragmentTransaction fragmentTransaction,
			Fragment fragment) {
		fragmentTransaction.replace(R.id.rel_preferen_error, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		vCantainer = mView.findViewById(R.id.rel_preferen_error);
		vCantainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Network-error page whose reload button sends reLoadEvent to the fragment MainActivity
	 * returns for index 3.
	 */
	public static class PrefChosenErrorFragment extends Fragment {
		@SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_network_error, null);

			// The target fragment is looked up once, when this view is created, and the click
			// handler keeps that reference.
			final BaseFragment backEntry = (BaseFragment) ((MainActivity) getActivity())
					.getCurrentFragment(3);
			v.findViewById(R.id.network_rror_fragment_reload)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							backEntry.reLoadEvent();
						}
					});
			return v;
		}
	}

	/**
	 * Forces the next load to use the network, redraws the flow-model view, then loads only if
	 * refreshData's conditions hold.
	 */
	public synchronized void onReflesh() {
		isRefresh = true;

		refreshUI();
		refreshData();

	}

	public void refreshUI() {
		// Skipped once the user has tapped the flow-model view, so it is not redrawn after that.
		if (flowModelView != null && !isClickFlowOff)
			flowModelView.setFlowModelView();

	}

	public void refreshData() {
		// Loads only when nothing is shown yet, flow-saving mode and its first dialog are both
		// off, and a network is available.
		if (!AppConfig.getIntance().getFirstFlowDialog()
				&& !AppConfig.getIntance().getFlowOnOff()
				&& chosenEntries != null && chosenEntries.size() == 0
				&& NetworkUtils.isNetAble(mActivity)) {
			getData();
		}
	}

	/**
	 * Builds a new confirmation dialog on each call; one listener class handles both its buttons.
	 */
	private void setFistStartUserFlowDialog() {

		firstStartUseFlowDialog = new MessageDialog(mActivity);
		firstStartUseFlowDialog.setTtitleGone();
		firstStartUseFlowDialog.setDialog("", "当前为省流量模式,是否继续加载?", "继续加载",
				"不加载");
		firstStartUseFlowDialog.setCancleOnClickListener(new UseFlowDialogListener());
		firstStartUseFlowDialog.setOnClickListener(new UseFlowDialogListener());
		firstStartUseFlowDialog.show();
	}

	/**
	 * Tells the two dialog buttons apart by view id.
	 */
	class UseFlowDialogListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Confirming forces a network load, bypassing today's cache.
			case R.id.tv_message_sure:
				isRefresh = true;
				getData();
				firstStartUseFlowDialog.dismiss();

				break;
			case R.id.tv_message_cancle:
				// Declining must end the refresh, or the pull-to-refresh indicator keeps spinning.
				pullLvPerfChosen.onRefreshComplete();
				firstStartUseFlowDialog.dismiss();
				break;
			}
		}
	}
}
