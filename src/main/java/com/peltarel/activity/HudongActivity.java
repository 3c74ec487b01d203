/*
 * Lists the interactions posted for one vendor and pages in more when the user pulls up at the end
 * of the list. The initial list, vendor id and vendor login id come from the intent extras, and
 * only an empty list triggers a load on open. Each page is requested with start equal to the
 * current list size, and items whose share id is already shown are dropped. Broadcasts on
 * "com.peltarel.interact" delete or like items by index. Leaving the screen returns the list under
 * "interactInfos" with RESULT_CANCELED. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.peltarel.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltarel.adapter.InteractBaseAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.NetManager;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HudongActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Replaced in onCreate by the list from the extras. The adapter is handed this list and is
	 * notified after every change to it.
	 */
	private ArrayList<TopInfo> interactInfos = new ArrayList<TopInfo>();
	private PullToRefreshListView listView;
	private InteractBaseAdapter mInterBaseAdapter;
	private String vendorId;
	/**
	 * Compared with each item's userId. A match marks that item with the owner label.
	 */
	private int vendorLoginId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hudong);
		// Registered before the extras are read. The receiver only touches the list when a
		// broadcast arrives, by which time initView has created the adapter.
		registBroadCast();
		Bundle bundle= getIntent().getExtras();
		vendorId=bundle.getString("vendorId");
		vendorLoginId=bundle.getInt("vendorLoginId");
		interactInfos = bundle.getParcelableArrayList("interactInfos");
		initView();
	}

	private void registBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltarel.interact");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current list is attached as the result before the default back handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();  
			intent.putParcelableArrayListExtra("interactInfos", interactInfos);
			this.setResult(Activity.RESULT_CANCELED, intent);  
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		HeaderView headerView=(HeaderView) findViewById(R.id.headerView_hudong);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				intent.putParcelableArrayListExtra("interactInfos", interactInfos);
				setResult(Activity.RESULT_CANCELED, intent);  
				HudongActivity.this.finish();
			}
		});
		headerView.setTvMidText("互动");
		listView=(PullToRefreshListView) findViewById(R.id.listView_hudong);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (interactInfos.size() != 0) {
					// Row positions include a header row ahead of the data, so position 1 maps to
					// index 0. The same index is passed on as "position", and delete or like
					// broadcasts later refer back to it.
					TopInfo topInfo = interactInfos.get(position - 1);
					if (topInfo != null) {
						Intent intent = new Intent(HudongActivity.this,
								InteractMessageActivity.class);
						intent.putExtra("topItem", topInfo);
						intent.putExtra("position", position - 1);
						intent.putExtra("type", 0);
						intent.putExtra("vendor_id", vendorId);
						intent.putExtra("vendorLoginId", vendorLoginId);
						HudongActivity.this.startActivity(intent);
					}
				}
			}
		});
		// Only pulling up at the end loads more; there is no pull-down refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.getLoadingLayoutProxy().setPullLabel(getString(R.string.s_pull_up_refresh));
		mInterBaseAdapter = new InteractBaseAdapter(this, interactInfos);
		listView.setAdapter(mInterBaseAdapter);
		// A list that arrived already filled from the extras is shown as is, without a fetch.
		if(interactInfos!=null&&interactInfos.size()==0){
			RuntimeUtils.showLoadingDialog(this, "正在加载，请稍后...", true);
			getData();
		}
	}

	@Override
	protected void getData() {
		int size = interactInfos.size();
		// Offset paging: with 10 items already loaded the request asks for start=10.
		String url = "http://203.0.113.10/share/query?vendorId=" + vendorId+"&start="+size;

		Request req = new Request();
		req.postMethod(new RequestCallback() {

			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				// The reply can arrive after the screen has started closing, and then nothing is
				// touched.
				if(!isFinishing()){
					// The loading dialog is shown only when the list starts empty, so it is closed
					// only while the list is still empty.
					if(interactInfos.size()==0)
						RuntimeUtils.closeProgressBar();
					if (buf != null) {
						JSONTokener jsonParser = new JSONTokener(new String(buf));
						try {
							JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
							if (jsonObj != null) {
								JSONArray data = jsonObj.getJSONArray("data");
								// A snapshot of the items held before this page. Duplicates are
								// checked against it only, not against other items in the same
								// page.
								ArrayList<TopInfo> tempList = new ArrayList<TopInfo>(
										interactInfos.size());
								tempList.addAll(interactInfos);
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									TopInfo info = new TopInfo();
									info.setVendorId(obj.getInt("vendorId"));
									info.setDiscussContent(obj
											.getString("content"));
									String id=obj.getString("id");
									info.setShareId(id);
									info.setUserId(obj.getString("userId"));
									if(vendorLoginId==obj.getInt("userId"))
										info.setTypeName(" 主人");
									else
										info.setTypeName("");
									info.setUserName(obj.getString("userName"));
									String userPhoto=obj.getString("userPhoto");
									if(!TextUtils.isEmpty(userPhoto)){
										// Bare file names get the image host prefixed. Values that
										// already start with http are kept unchanged.
										if(!userPhoto.startsWith("http"))
											info.setUserPhoto("http://203.0.113.10:90/userheaderphoto/"+userPhoto);
										else 
											info.setUserPhoto(userPhoto);
									}
									// The server can send the text "null" for a missing date, and
									// then no create time is set.
									if (!"null".equals(obj
											.getString("createDate"))) {
										info.setCreateTime(obj
												.getString("createDate"));
									}
									String photoUrl = obj.getString("photoUrl");
									if(!TextUtils.isEmpty(photoUrl)){
										ThumbInfo thumbInfo = new ThumbInfo();
										// A photoUrl of "null" still attaches a ThumbInfo, but one
										// with no file path.
										if (!"null".equals(photoUrl))
											thumbInfo
											.setFilePath("http://203.0.113.10:90/comm/"
													+ photoUrl);
										info.setThumbInfo(thumbInfo);
									}
									info.setGoodPoint(obj.getString("up"));
									boolean sign = false;
									// Keeps scanning after a match; any match marks the item as a
									// duplicate.
									for (TopInfo topInfo : tempList) {
										if (topInfo.getShareId().equals(
												id)) {
											sign = true;
										}
									}
									if (!sign)
										interactInfos.add(info);
								}
								mInterBaseAdapter.notifyDataSetChanged();
								// An empty page ends paging, because pulling is disabled.
								if(data.length()==0||interactInfos==null||interactInfos.size()==0){
									listView.onRefreshComplete();
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
									return;
								}
								// A page that is not a multiple of 10 is taken as the last one.
								// For example, 7 items gives 7 % 10 = 7, so pulling is disabled,
								// while 10 items keeps it enabled.
								if(data.length()%10!=0){
									listView.onRefreshComplete();
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						Toast.makeText(HudongActivity.this, "获取失败，请检查网络是否正常",
								Toast.LENGTH_SHORT).show();
					// Reached after a full page, a null reply or a parse error, so the refresh
					// indicator always stops.
					listView.onRefreshComplete();
				}

			}
		}, null, url);
		NetManager.getInstance().getReqMgr().addRequest(req);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Action 5 deletes an item and action 6 adds a like; other values are ignored.
			int action = intent.getIntExtra("action", 0);
			switch (action) {
			case 5:
				// delete an interaction
				int position = intent.getIntExtra("position", 0);
				int type = intent.getIntExtra("type", -1);
				// Only type 0 removes an item, but the adapter is notified for any type.
				switch (type) {
				case 0:
					if (position >= 0 && position < interactInfos.size()) {
						interactInfos.remove(position);
					}
					break;
				}
				mInterBaseAdapter.notifyDataSetChanged();
				break;
			case 6:
				// like an interaction
				position = intent.getIntExtra("position", 0);
				// Out-of-range positions are ignored, so a stale index from another screen cannot
				// reach get.
				if (position < 0 || position >= interactInfos.size()) {
					break;
				}
				TopInfo topInfo = interactInfos.get(position);
				// The like count is stored as a string. It is parsed, increased by one and stored
				// back, so "12" becomes "13".
				String goodPoint = String.valueOf(Integer.valueOf(topInfo
						.getGoodPoint()) + 1);
				topInfo.setGoodPoint(goodPoint);
				mInterBaseAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting mReceiver to null afterwards makes a second unregister call skip.
		unregistBroadCast();
		if(mInterBaseAdapter!=null){
			// Cleared and dropped after the receiver is gone, so no broadcast can reach it
			// afterwards.
			mInterBaseAdapter.clear();
			mInterBaseAdapter=null;
		}
	}
	
	private void unregistBroadCast() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver= null;
		}
	}

}
