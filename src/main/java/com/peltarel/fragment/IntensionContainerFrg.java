/*
 * Hosts the contribution page: a horizontal strip of category tabs above a container that shows
 * one child fragment per category. Categories come from the local type DAO when it has any, and
 * otherwise from a network request. That request's JSON "typelist" is parsed with Gson, written
 * back to the DAO and passed to setDatas. setDatas rebuilds the tab list and a SparseArray of
 * child fragments keyed by type id. Tapping a tab moves the selection flag, creates that type's
 * fragment if it is absent and swaps it into the container. The selected type id is kept in the
 * saved-state bundle and in the DAO on pause, and initFragment swaps the content area for an error
 * layout.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.activity.ContributeDialogActivity;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dao.IntensionEntryDao;
import com.peltarel.dao.IntensionTypeDao;
import com.peltarel.dialog.ConnNetDialog;
import com.peltarel.model.IntensionTypeEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.peltarel.widget.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿页面分类名展示容器
 */
public class IntensionContainerFrg extends BaseFragment implements View.OnClickListener {

	/** 类型HorizontalListView */
	private HorizontalListView hLvIntensionTypes;

	private Context mContext;
	/**
	 * Backing list for the adapter, also read by the tab listener, setDatas and
	 * onSaveInstanceState. It is filled in place, and only onCreate replaces it, when restoring
	 * state.
	 */
	private ArrayList<IntensionTypeEntry> types = new ArrayList<IntensionTypeEntry>();

	private TypesAdapter typesAdapter;
	/**
	 * Type id of the selected category, not its list position. It is the key into allTypeFrgment,
	 * is sent with the request, and refresh resets it to 0.
	 */
	private int currentType = 0;

	private IntensionErrorFragment intensionErrorFragment;

	/**
	 * Child fragments keyed by type id, holding at most one fragment per category.
	 */
	private SparseArray<Fragment> allTypeFrgment = new SparseArray<Fragment>();

	/** 错误界面添加的布局 */
	private View vCantainer;
	private static final String TAG = "IntensionContainerFrg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_intension_container, container,
				false);
		mContext = getActivity();
		initView();
		// On recreation, onCreate has already restored types and currentType, so nothing is
		// reloaded here.
		if (savedInstanceState == null) {
			ELog.d(TAG, "savedInstanceState == null");
			List<IntensionTypeEntry> findAllTypes = IntensionTypeDao
					.getInstance().findAllTypes();
			if ((findAllTypes != null) && (findAllTypes.size() > 0)) {
				setDatas(findAllTypes);
			} else {
				// No cached categories: initNetError runs before the network request is made.
				initNetError();
				getData();
			}
		}
		return mView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intensionErrorFragment = new IntensionErrorFragment();
		// Reads back the list and selected id written by onSaveInstanceState.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("types")) {
			ELog.d(TAG, "onCreate savedInstanceState");
			types = (ArrayList<IntensionTypeEntry>) savedInstanceState
					.getSerializable("types");
			currentType = savedInstanceState.getInt("currentType", 0);

		}
	}

	/**
	 * Each child receives its category entry as a Serializable argument under the key
	 * "intensionType".
	 */
	private final IntensionFragment createIntensionFrgment(IntensionTypeEntry type) {
		IntensionFragment intensionFragment = new IntensionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("intensionType", type);
		intensionFragment.setArguments(bundle);
		return intensionFragment;
	}

	@Override
	protected void initView() {
		mView.findViewById(R.id.iv_intension_write).setOnClickListener(this);
		mView.findViewById(R.id.iv_intension_reflesh).setOnClickListener(this);
		hLvIntensionTypes = (HorizontalListView) mView
				.findViewById(R.id.hlv_intension_types);
		hLvIntensionTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Util.setUMClick(mContext, "IntensionContainerFrg", "tab");
				// Clears every flag first, so exactly the tapped entry ends up selected.
				for (Iterator<IntensionTypeEntry> iterator = types.iterator(); iterator
						.hasNext();) {
					IntensionTypeEntry intensionTypeEntry = iterator.next();
					intensionTypeEntry.setSelected(false);
				}
				types.get(position).setSelected(true);
				currentType = types.get(position).getTypeId();
				// Fragments are created lazily and then reused, so going back to a tab shows the
				// same instance.
				if (allTypeFrgment.get(currentType) == null) {
					allTypeFrgment.put(currentType, createIntensionFrgment(types.get(position)));
				}
				typesAdapter.notifyDataSetChanged();
				// commitAllowingStateLoss lets the replace run even after the state has been
				// saved.
				mActivity
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.intension_container,
								allTypeFrgment.get(currentType))
						.commitAllowingStateLoss();
			}

		});
		typesAdapter = new TypesAdapter();
		hLvIntensionTypes.setAdapter(typesAdapter);
	}

	private void setDatas(List<IntensionTypeEntry> intensionTypes) {
		types.clear();
		types.addAll(intensionTypes);
		// Every fragment is rebuilt, dropping instances tied to the previous list.
		allTypeFrgment.clear();
		// Starts from the first entry, then the loop keeps the last entry flagged selected. Flags
		// [false, true, false] give position 1 and that entry's id. Both callers ensure the list
		// is non-empty before calling.
		int intendedType = intensionTypes.get(0).getTypeId();
		int position = 0;
		for (int i = 0, len = intensionTypes.size(); i < len; i++) {
			if (intensionTypes.get(i).isSelected()) {
				intendedType = intensionTypes.get(i).getTypeId();
				position = i;
			}
			IntensionFragment intensionFragment = createIntensionFrgment(intensionTypes.get(i));
			allTypeFrgment.put(intensionTypes.get(i).getTypeId(),
					intensionFragment);
		}
		ELog.d(TAG, "position:" + position);
		currentType = intendedType;
		hLvIntensionTypes.setSelection(position);
		typesAdapter.notifyDataSetChanged();
		UILauncherUtil
				.getIntance()
				.replaceFlagment(allTypeFrgment.get(intendedType),
						R.id.intension_container, mActivity);
	}

	@Override
	protected void getData() {

		// When offline, the dialog appears only if categories already exist; with none, nothing
		// happens.
		if (!NetworkUtils.isNetAble(mActivity)) {
			if (types != null && types.size() != 0) {
				ConnNetDialog connNetDialog = new ConnNetDialog(mContext);
				connNetDialog.show();
			}
		} else {
			// Refresh stays unclickable while a request is outstanding; the callback re-enables it
			// whatever the outcome.
			mView.findViewById(R.id.iv_intension_reflesh).setClickable(false);

			String mac = RuntimeUtils.getMac(mContext);
			// The selected type id is sent as a string together with the current time in
			// milliseconds and the device MAC.
			RequestFactory.getInstance().getIntensions(
					String.valueOf(currentType), "0",
					String.valueOf(System.currentTimeMillis()), "0", mac,
					new RequestCallback() {

						@Override
						public void onRequestCallback(Request req, byte[] buf) {
							mView.findViewById(R.id.iv_intension_reflesh)
									.setClickable(true);

							if (buf != null) {
								JSONObject resultJson;
								try {
									String str = new String(buf);
									resultJson = new JSONObject(str);
									// A sign of 1 is handled as success; any other value shows the
									// server's "message" in a toast.
									int sign = resultJson.getInt("sign");
									if (sign == 1) {
										JSONObject resultD = resultJson.getJSONObject("d");
										JSONArray typelist = null;
										if (!resultD.isNull("typelist")) {
											typelist = resultD.getJSONArray("typelist");
										}
										// A null or empty typelist leaves both the shown
										// categories and the cache unchanged.
										if (typelist != null && typelist.length() > 0) {
											IntensionTypeDao.getInstance().clearIntensionTypes();
											// Cached entries are cleared only when the flow switch
											// is off.
											if (!AppConfig.getIntance().getFlowOnOff()) {
												IntensionEntryDao.getInstance().clearIntensions();
											}
											ArrayList<IntensionTypeEntry> intensionTypes = new Gson()
													.fromJson(typelist.toString(),
															new TypeToken<List<IntensionTypeEntry>>() {
															}.getType());
											// Marks the first server entry as selected, so
											// setDatas opens the first tab; the list is then
											// persisted with that flag.
											intensionTypes.get(0).setSelected(true);
											IntensionContainerFrg.this.setDatas(intensionTypes);
											IntensionTypeDao.getInstance().saveIntensionTypes(intensionTypes);
										}
									} else {
										String message = resultJson.getString("message");
										ToastUtil.showLong(message);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showLong("数据解析失败");
								}
							} else {
								// A null buffer is handled as a network failure rather than a
								// parse error.
								IntensionContainerFrg.this
										.gotoNetworkErrorPage();
							}

						}
					});
		}
	}

	public void refreshData() {
		getData();
	}

	public void refreshUI() {

		// Delegates to the child for the current type. The cast holds because only
		// createIntensionFrgment fills the array.
		if (allTypeFrgment.get(currentType) != null) {
			((IntensionFragment) allTypeFrgment.get(currentType)).refreshUI();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_intension_write:
			Util.setUMClick(mContext, "IntensionContainerFrg", "write");

			// The contribute screen opens only from the logged-in callback.
			UILauncherUtil.getIntance().isGoToLogin(mContext,
					new UILauncherUtil.goLoginListener() {

						@Override
						public void hasLogin() {
							UILauncherUtil.getIntance().launcherActivity(
									mActivity, ContributeDialogActivity.class);
						}
					});
			break;
		case R.id.iv_intension_reflesh:
			Util.setUMClick(mContext, "IntensionContainerFrg", "reflesh");
			// Resetting to 0 before getData makes the request use type 0, and the strip scrolls
			// back to the first tab.
			currentType = 0;
			RequestFactory.getInstance().getHeader();
			getData();
			hLvIntensionTypes.setSelection(0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void removeNotNetFragment() {
		super.removeNotNetFragment();
	}

	@Override
	protected Fragment getErrorNetFragment() {
		return intensionErrorFragment;
	}

	@Override
	protected void activityReloadEvent() {
		super.activityReloadEvent();
		// vCantainer is set only by initFragment, so a reload refetches only while the error
		// layout is showing. Nulling it makes a repeat reload do nothing.
		if (vCantainer != null) {
			vCantainer.setVisibility(View.GONE);
			mView.findViewById(R.id.intension_container).setVisibility(
					View.VISIBLE);
			vCantainer = null;
			getData();
		}
	}

	@Override
	protected void initFragment(FragmentTransaction fragmentTransaction,
			Fragment errorFragment) {
		// The error fragment goes into its own layout while the content container is hidden;
		// activityReloadEvent reverses this.
		fragmentTransaction.replace(R.id.rel_intension_error, errorFragment);
		fragmentTransaction.commitAllowingStateLoss();
		vCantainer = mView.findViewById(R.id.rel_intension_error);
		mView.findViewById(R.id.intension_container).setVisibility(View.GONE);
		vCantainer.setVisibility(View.VISIBLE);
	}

	/** ListView适配器 */
	class TypesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since entries have no separate stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			HolderView holderView;
			// Holder pattern: the view is inflated once and its TextView lookup is cached in the
			// tag for recycled views.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = View.inflate(mContext,
						R.layout.item_intension_type, null);
				holderView.tvIntensionType = (TextView) convertView
						.findViewById(R.id.tv_intension_type);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			IntensionTypeEntry typeEntry = types.get(position);
			holderView.tvIntensionType.setText(typeEntry.getType_Name());
			// Both branches set the selected state and the colour, so a recycled view never keeps
			// the previous entry's look.
			if (typeEntry.isSelected()) {
				holderView.tvIntensionType.setSelected(true);
				holderView.tvIntensionType.setTextColor(getResources().getColor(
						R.color.joke_title_select_yes));
			} else {
				holderView.tvIntensionType.setSelected(false);
				holderView.tvIntensionType.setTextColor(getResources().getColor(
						R.color.c_999999));
			}
			return convertView;
		}

	}

	class HolderView {
		TextView tvIntensionType;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears every flag and then sets only the current type, so the next cold start's setDatas
		// opens the same tab.
		IntensionTypeDao.getInstance().updateAllIntensionTypeSelected(false);
		IntensionTypeDao.getInstance().updateIntensionTypeSelected(
				currentType, true);

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		ELog.d(TAG, "onSaveInstanceState");
		// Saved with the full list; onCreate reads both back.
		outState.putInt("currentType", currentType);
		outState.putSerializable("types", types);
		super.onSaveInstanceState(outState);
	}

	// 网络错误的fragment
	public static class IntensionErrorFragment extends Fragment {
		@SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {

			View v = inflater.inflate(
					R.layout.fragment_network_error, null);
			// The reload button calls reLoadEvent on the fragment that MainActivity returns from
			// getCurrentFragment(0). The casts require the host to be MainActivity and that
			// fragment to be a BaseFragment.
			final BaseFragment backEntry = (BaseFragment) ((MainActivity) getActivity())
					.getCurrentFragment(0);
			// 当点击重新加载的时候,重新加载相应的内容
			v.findViewById(R.id.network_rror_fragment_reload)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							backEntry.reLoadEvent();
						}
					});
			return v;
		}

	}

}
