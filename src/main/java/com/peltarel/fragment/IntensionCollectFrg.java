/*
 * Shows a paged, pull-to-refresh list of the user's collected items for one typeId and userId.
 * Pulling down resets page to 0 and replaces the list; pulling up increments page and appends.
 * handlerDatas reads the JSON reply, updates the shared allIntenSionEntries list and adapter, and
 * sets page to -1 when a page comes back empty, which stops further loads. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, removes an item from the list when its
 * id is broadcast.
 */
package com.peltarel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.adapter.IntenSionAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntensionCollectFrg extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pullLv;
	private IntenSionAdapter intenSionAdapter;
	private View vEmptyData;

	private ArrayList<IntenSionEntry> allIntenSionEntries;
	/**
	 * Page index sent with the request: 0 is the first page and -1 means the last page was
	 * reached.
	 */
	private int page = 0;
	
	private IntentSionReceiver intentSionReceiver;
	
	private int typeId = 0;
	private String userId;

	/**
	 * True when the next response should replace the list rather than append to it. It also lets
	 * setEmptyLv show the placeholder.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_pull_lv, container, false);
		// Inflated without a parent; it is attached only through setEmptyView when a refresh
		// leaves nothing to show.
		vEmptyData = inflater.inflate(R.layout.inclu_empty_data, null);
		typeId = getArguments().getInt("typeId");
		userId = getArguments().getString("userId");
		registerReceivers();
		initView();
		pullLv.setAutoRefreshing();
		return mView;
	}
	
	private void registerReceivers(){
		// Unregistering first means a repeated onCreateView never leaves two receivers registered.
		unregisterReceicer();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.peltarel.intentsion.collect");
		intentSionReceiver=new IntentSionReceiver();
		mActivity.registerReceiver(intentSionReceiver, intentFilter);
	}
	
	
	private void unregisterReceicer(){
		try{
			if(intentSionReceiver!=null)
				getActivity().unregisterReceiver(intentSionReceiver);
			intentSionReceiver=null;
		}catch(Exception ex){
			ex.printStackTrace();			
		}
	}
	

	@Override
	protected void initView() {
		allIntenSionEntries = new ArrayList<IntenSionEntry>();
		pullLv = (PullToRefreshListView) mView.findViewById(R.id.widget_pull_lv);
		// BOTH turns on pull-down, which reloads, and pull-up, which loads the next page.
		pullLv.setMode(PullToRefreshBase.Mode.BOTH);
		intenSionAdapter = new IntenSionAdapter(mActivity, allIntenSionEntries);
		intenSionAdapter.setShowZan(false);
		pullLv.setAdapter(intenSionAdapter);
		pullLv.setOnRefreshListener(onRefreshListener2);
		pullLv.setOnItemClickListener(this);
		intenSionAdapter.setmShareClickListener(mIntensionShareListener);
		intenSionAdapter.setmMoreClickListener(mIntensionMoreListener);
	}

	@Override
	protected void getData() {
		// typeId and page are sent as strings; the second argument is always "0".
		RequestFactory.getInstance().getMyIntensions(typeId + "", "0", userId, page + "", handlerDatas);
	}

	private RequestCallback handlerDatas = new RequestCallback() {

		@Override
		public void onRequestCallback(Request request, byte[] data) {
			// A null body changes nothing in the list and only tries to show the empty
			// placeholder.
			if (data != null) {
				String result = new String(data);
				try {
					JSONObject resultJson = new JSONObject(result);
					// sign 1 means success; the payload sits under "d" and the items under "list".
					if (resultJson.getInt("sign") == 1) {
						JSONObject jsonObject = resultJson.getJSONObject("d");
						if (!jsonObject.isNull("list")) {
							List<IntenSionEntry> intensionResult = new Gson().fromJson(jsonObject
									.getJSONArray("list").toString(), new TypeToken<List<IntenSionEntry>>() {
							}.getType());
							// The old items are cleared only once a valid list has arrived, so a
							// failed refresh keeps them on screen.
							if (isRefresh) {
								allIntenSionEntries.clear();
								intenSionAdapter.notifyDataSetChanged();
							}
							if (intensionResult != null && intensionResult.size() > 0) {
								allIntenSionEntries.addAll(intensionResult);
								intenSionAdapter.notifyDataSetChanged();
							} else {
								// An empty page sets page to -1, so the next pull-up shows the
								// last-page toast instead of sending a request.
								page = -1;
								setEmptyLv();//没有数据展示
							}
						} else {
							setEmptyLv();//没有数据展示
						}
					} else {
						setEmptyLv();//没有数据展示
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the page++ from a failed load-more so the next pull-up asks for the
					// same page again: if page 2 fails, page goes back to 1 and the next pull-up
					// requests 2.
					if (!isRefresh && page > 0) {
						page -= 1;
					}
					setEmptyLv();//没有数据展示
				}
			} else {
				setEmptyLv();//没有数据展示
			}
			// Runs on every path, so the refresh indicator always stops.
			pullLv.onRefreshComplete();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 0;
			isRefresh = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// At -1 no request is sent; the toast shows and the indicator stops after 500 ms.
			if (page == -1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort(R.string.toast_last_page);
						pullLv.onRefreshComplete();
					}
				}, 500);
			} else {
				isRefresh = false;
				page++;
				getData();
			}

		}
	};

	private void setEmptyLv() {
		// The placeholder is set only after a refresh that left the list empty, so a failed
		// load-more keeps the items already shown.
		if (isRefresh && allIntenSionEntries.size() == 0) {
			vEmptyData.findViewById(com.melnotix.chat.R.id.iv_none_icon).setBackgroundResource(R.drawable.icon_none_collect);
			TextView tvData = (TextView) vEmptyData.findViewById(com.melnotix.chat.R.id.tv_none_data);
			TextView tvData2 = (TextView) vEmptyData.findViewById(R.id.tv_none_data2);
			tvData2.setText(" 赶紧去内涵里面搜罗您喜爱的段子吧~");
			tvData.setText("您还没有收藏任何段子哟~~");
			pullLv.setEmptyView(vEmptyData);
		}
	}

	private View.OnClickListener mIntensionMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			IntenSionEntry intenSionEntry = (IntenSionEntry) view.getTag();
			// Types 1 and 2 pass false as the first flag and every other type passes true;
			// IntensionMorePopWin decides what the flags do.
			if (intenSionEntry.getType_id() == 1 || intenSionEntry.getType_id() == 2) {
				new IntensionMorePopWin(mActivity, intenSionEntry, mView).updateItem(false, true, false, false, true);
			} else {
				new IntensionMorePopWin(mActivity, intenSionEntry, mView).updateItem(true, true, false, false, true);
			}
		}
	};

	private View.OnClickListener mIntensionShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Expects the clicked view's tag to be an IntenSionEntry. It opens the detail screen
			// with the same id and type as onItemClick.
			IntenSionEntry intenSionEntry = (IntenSionEntry) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("id", intenSionEntry.getIntensionId() + "");
			bundle.putInt("type", intenSionEntry.getType_id());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mActivity, IntensionDetailActivity.class, bundle);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Subtracts one for the header row that the pull-to-refresh list places at position 0.
		bundle.putString("id", allIntenSionEntries.get(position - 1).getIntensionId() + "");
		bundle.putInt("type", allIntenSionEntries.get(position - 1).getType_id());
		UILauncherUtil.getIntance().launcherActivityWithExtra(mActivity, IntensionDetailActivity.class, bundle);
	}

	private ShareContent getShareContent(IntenSionEntry intenSionEntry) {
		ShareContent shareContent = new ShareContent();
		// Type 1 falls back to fixed text when its content is empty and always sets the first
		// picture. Type 2 sends text only. Other types add the picture only when it is non-empty.
		// Every type gets the logo, a subtitle, and a share URL made of share_url plus the item
		// id.
		if (intenSionEntry.getType_id() == 1) {
			shareContent.setTitle(getResources().getString(R.string.s_share_gaoxiao));
			if (TextUtils.isEmpty(intenSionEntry.getContents())) {
				shareContent.setContent("今日爆笑图片推荐");
			} else {
				shareContent.setContent(intenSionEntry.getContents());
			}
			shareContent.setImageUrl(intenSionEntry.getFirstPic());
		} else if (intenSionEntry.getType_id() == 2) {
			shareContent.setTitle(getResources().getString(R.string.s_share_duanzi));
			shareContent.setContent(intenSionEntry.getContents());
		} else {
			shareContent.setTitle(getResources().getString(R.string.s_share_app));
			shareContent.setContent(intenSionEntry.getContents());
			if (!TextUtils.isEmpty(intenSionEntry.getFirstPic())) {
				shareContent.setImageUrl(intenSionEntry.getFirstPic());
			}
		}
		shareContent.setImg(R.drawable.ic_logo);
		shareContent.setSubTitle("欢迎使用爱蹭网");
		shareContent.setShareUrl(RuntimeUtils.share_url + intenSionEntry.getIntensionId());
		return shareContent;
	}
	
	/**
	 * 内涵段子收藏接收广播
	 */
	class IntentSionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.peltarel.intentsion.collect")) {
				// A missing extra gives id 0, which removes an entry only if one has that id.
				int id = intent.getIntExtra("intensionId", 0);
				for (IntenSionEntry intensionEntry : allIntenSionEntries) {
					if (intensionEntry.getIntensionId() == id) {
						// The break right after remove is needed, because continuing a for-each
						// over an ArrayList after a removal throws
						// ConcurrentModificationException.
						allIntenSionEntries.remove(intensionEntry);
						intenSionAdapter.notifyDataSetChanged();
						// Forces isRefresh so that removing the last item shows the placeholder.
						isRefresh=true;
						setEmptyLv();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceicer();
	}
}
