/*
 * Shows a pull-to-refresh list of vendors near the device, filtered by a row of category tabs. A
 * location comes from the shared RuntimeUtils cache or from LocationUtil, and the result reaches
 * handlerLocatcion, which selects the current tab and calls getData. getData posts the
 * coordinates, a page offset and an optional vendor type, then merges the returned page into
 * currentEntries (the adapter's list) and into a per-type cache in allNearVendorEntries. Tab
 * clicks and pull gestures set currentIndex, pullDown and isLastPage before getData reads them, so
 * the order of those assignments matters.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.peltarel.activity.SearchVendorActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.adapter.NearVendorAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.manager.NetManager;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.NearVendorEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ELog;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiVendorFragment  extends BaseFragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener{
	private final String TAG = "WiFiVendorFragment";
	private Context mContext;
	private View empty_msg; 
	private Handler handlerLocatcion;//定位结果处理
	private LocationUtil locationUtil;
	/**
	 * Set by the location handler, by a pull-down refresh and by a tab click; getData dereferences
	 * it without a null check, so every path that calls getData first makes sure it is non-null.
	 */
	public BDLocation locData = null;
	private PullToRefreshListView lv_near_vendor;
	private NearVendorAdapter mAdapter;
	private HorizontalScrollView mButtonsScroller = null;
	private Button btnNearBy, btnBeauty, btnCoffee, btnFood, btnVehicle,
	btnHealth, btnHome, btnOthers;  
	/**
	 * Button order here matches the order of types, so a button's index is also its vendor-type
	 * index.
	 */
	private ArrayList<Button> allButtons = new ArrayList<Button>();
	/**
	 * The adapter is built with this same list instance, so the code only clears and refills it
	 * and never reassigns it.
	 */
	private ArrayList<NearVendorEntry> currentEntries = new ArrayList<NearVendorEntry>();
	/**
	 * Keyed by the type string; a missing key means that tab has never loaded, while an empty list
	 * means it loaded and had no vendors.
	 */
	private HashMap<String, ArrayList<NearVendorEntry>> allNearVendorEntries = new HashMap<String, ArrayList<NearVendorEntry>>();	
	/**
	 * The empty string is the nearby tab, which sends no vendortype parameter.
	 */
	private final String[] types = new String[] { "", "美食", "咖啡厅", "美发", "汽车服务", "康体保健", "家居", "其他" };
	private int currentIndex = 0;
	private boolean isFirst = true;

	/**
	 * The handler is created here, so it binds to the looper of the thread that constructs the
	 * fragment.
	 */
	public WiFiVendorFragment() {
		initLocation();
	}

	/**
	 * 定位初始化
	 */
	private void initLocation(){
		 handlerLocatcion = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// LOCATION_SUCCESS carries the location in obj, and LOCATION_FAILED means locating failed. Any other
				// value is ignored.
				switch(msg.what){
				// Ends the timing event begun in startLocation, then switchTabButton sets
				// currentIndex and shows any cached list before getData fetches fresh data for
				// that tab.
				case LocationUtil.LOCATION_SUCCESS:
					locData = (BDLocation) msg.obj;
					MobclickAgent.onEventEnd(mContext,"map_statistics");
					switchTabButton(currentIndex);
					getData();
					break;
				case LocationUtil.LOCATION_FAILED:
					Toast.makeText(mContext,"定位失败,请检查设备网络及定位是否正常",Toast.LENGTH_LONG).show();
					
					gotoNetworkErrorPage();
					break;
				}
			}
			};
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused on later calls, but initView still runs each time,
		// so listeners and allButtons are rebuilt.
		if(mView == null){
			mView = inflater.inflate(R.layout.activity_near_vendor, container,false);
		}
		mContext = getActivity();
		initNetError();
		initView();
		return mView;
	}

	@Override
	public void onClick(View v) {
		/**
		 * 友盟统计^_^
		 * 关键字 wifiVendorFragment
		 */
		Util.setUMClick(mContext,"wifiVendorFragment","search");
		// Only the header's right-hand search icon uses this listener; the tab buttons have their
		// own MyBtnOnClick.
		if(locData == null){
			ToastUtil.showLong("您还未定位哦");
		}else {
			Bundle bundle = new Bundle();
			bundle.putDouble("longtitude", locData.getLongitude());
			bundle.putDouble("latitude",locData.getLatitude());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, SearchVendorActivity.class,bundle);
			getActivity().overridePendingTransition(R.anim.push_right_in,android.R.anim.slide_out_right);
			
		}
	}
	@Override
	protected void initView() {
			/**空数据的布局**/
			empty_msg = mView.findViewById(R.id.rl_empty_msg);
			
			HeaderView headerView = (HeaderView)mView.findViewById(R.id.header_near_vendor);
			headerView.setRightOnClickListener(this);
			headerView.setRightImageVisibleAndSrc(R.drawable.search_hover);
			//隐藏左边返回按钮
			headerView.setLeftInVisible();
			headerView.setTvMidText("商家列表");
			lv_near_vendor = (PullToRefreshListView)mView.findViewById(R.id.lv_near_vendor);
			
			mButtonsScroller = (HorizontalScrollView) mView.findViewById(R.id.buttonsScroller);
			btnNearBy = (Button)mView.findViewById(R.id.btnNearby);
			btnBeauty = (Button)mView.findViewById(R.id.btnBeautify);
			btnCoffee = (Button)mView.findViewById(R.id.btnCoffee);
			btnFood = (Button)mView.findViewById(R.id.btnFood);
			btnVehicle = (Button)mView.findViewById(R.id.btnVehicle);
			btnHealth = (Button)mView.findViewById(R.id.btnHealth);
			btnHome = (Button)mView.findViewById(R.id.btnHome);
			btnOthers = (Button)mView.findViewById(R.id.btnOthers);
			
			// Cleared first because initView can run again on a reused view and would otherwise
			// add duplicate buttons.
			allButtons.clear();
			allButtons.add(btnNearBy);
			allButtons.add(btnFood);
			allButtons.add(btnCoffee);
			allButtons.add(btnBeauty);
			allButtons.add(btnVehicle);
			allButtons.add(btnHealth);
			allButtons.add(btnHome);
			allButtons.add(btnOthers);
			
			int size = allButtons.size();
			for(int i = 0; i < size; i++) {
				allButtons.get(i).setOnClickListener(new MyBtnOnClick(i));	
			}

			
			mAdapter = new NearVendorAdapter(mContext, currentEntries);
			// BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the
			// next page.
			lv_near_vendor.setMode(PullToRefreshBase.Mode.BOTH);
			lv_near_vendor.setAdapter(mAdapter);
			lv_near_vendor.setOnRefreshListener(this);
			lv_near_vendor.setOnItemClickListener(this);

	}
	/**
	 * 发送成功信息
	 */
	private void sendLocationSuccess() {
		Message msg = new Message();
		msg.what = LocationUtil.LOCATION_SUCCESS;
		// Sends the globally cached location, so a fix obtained anywhere in the app is reused
		// without a new request.
		msg.obj = RuntimeUtils.bdLocation;
	    handlerLocatcion.sendMessage(msg);
	}
	
	/**
	 * 开始定位 ，如果已经定位过，则直接发送定位结果
	 */
	private void startLocation() {
		if(RuntimeUtils.bdLocation != null){
			// 如果已经定位过，则直接返回
			sendLocationSuccess();
		}
		else{
			//umeng 统计计时
	        MobclickAgent.onEventBegin(mContext,"map_statistics");
			//开始定位
			if(locationUtil == null) {
				// mContext is only set in onCreateView, so it may still be null if this runs
				// earlier.
				if (mContext == null){
					mContext = getActivity();
				}
				locationUtil = new LocationUtil(mContext);
			}

			// The result arrives asynchronously through handlerLocatcion, not as a return value.
			locationUtil.startLocation(handlerLocatcion);

		}
	}
	/**
	 * 首次进入时自动刷新并选中附近按钮
	 */
	
	public void requestLocClickFirst() {
		// Runs at most once, and only after the view exists; later calls do nothing.
		if(lv_near_vendor != null && isFirst){
			isFirst = false;
			lv_near_vendor.setAutoRefreshing();
			btnNearBy.setSelected(true);
		}
	}


	// 是否是最后一页
	private boolean isLastPage = false;
	// 判断是不是上拉加载更多
	private boolean pullDown = false;
	/**
	 * Without pullDown the offset stays 0. When the tab has no cache, the list is emptied at once;
	 * when it has one, the old entries stay visible until the response replaces them.
	 */
	protected void getData() {
		// 先获取list
		ArrayList<NearVendorEntry> tempList = allNearVendorEntries.get(types[currentIndex]);
		
		// 商家的索引
		int size = 0;
     	if(pullDown){ // 上拉，不刷屏幕
     		size = currentEntries.size();
     	}
     	else if(tempList == null){ // 从网络请求数据，先清数据，刷新屏幕,保留顶部
			 currentEntries.clear();
			 mAdapter.notifyDataSetChanged();
		}
     		
		// 如果是最后一页，直接结束刷新
		if(isLastPage){
			// No request is sent on the last page; the refresh spinner is simply closed after 500
			// ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lv_near_vendor.onRefreshComplete();
				}
			}, 500);
		}
     		
		else{
		    // Rounds the offset down to a multiple of 10, the page size: 23 loaded entries give
		    // start 20, and 30 give start 30.
		    int start = (size / 10) * 10;
		    final int reqIndex = currentIndex;
			String url = "http://203.0.113.10/fragment/getVendorInfoForMap2";
			Request request = new Request();
			RequestPostParams params = new RequestPostParams();
			params.put("longtitude", String.valueOf(locData.getLongitude()));
			params.put("latitude", String.valueOf(locData.getLatitude()));
			params.put("start", String.valueOf(start));//从多少开始
			// The nearby tab omits vendortype, so the server is asked for every type.
			if(!types[currentIndex].equals("")){
				params.put("vendortype", types[currentIndex]);
			}
			request.postMethod(new RequestCallback() {
				
				@Override
				public void onRequestCallback(Request req, byte[] buf) {
					// A response for a tab that is no longer selected is dropped.
					if (reqIndex != currentIndex) {
						return;
					}
					if (buf != null) {
						String content = new String(buf);
						ELog.d(TAG,content);
						try {
							JSONObject resultJson = new JSONObject(content);
							// Code 0 means success; any other code goes to the else branch, which
							// leaves an empty cache for the tab and shows the empty view.
							if (resultJson.getInt("Code") == 0) {
		                    JSONArray newslist = resultJson.getJSONArray("Vendorlist");
		                    String newslistJson = newslist.toString();
		                    Gson gson = new Gson();
		                    ArrayList<NearVendorEntry> nearVendorEntries = gson.fromJson(newslistJson,
		                    		new TypeToken<ArrayList<NearVendorEntry>>(){}.getType());
						     	
						     	// 如果小于10条，就是最后一页
						     	if(nearVendorEntries.size() < 10){
						     		// A page shorter than 10 ends paging; e.g. 7 results set
						     		// isLastPage, so the next pull-up only closes the spinner.
						     		isLastPage = true;
						     	}else{
						     		isLastPage = false;
						     	}
						     	// 更新数据
							    // 如果不是上拉加载，清除原来的数据
							 if (!pullDown)
							 {
									//请求成功后，删除原来的数据
									currentEntries.clear();
							}
						 //上拉或点击商家图标
			     			if(nearVendorEntries.size() > 0 && 
			     					!nearVendorEntries.get(0).getVendorType().equals(types[currentIndex]) &&	// 保证点击的那个按钮选中
			     					!types[currentIndex].equals("")){	// 保证全部界面不会更新
			     				// When the first result's type differs from the selected non-empty
			     				// type, the whole page is stored under that result's type instead;
			     				// the current tab's cache and the empty view are left untouched,
			     				// and the method returns early after notifying the adapter and
			     				// closing the refresh itself.
			     				saveTypeData(nearVendorEntries, nearVendorEntries.get(0).getVendorType());
			     				mAdapter.notifyDataSetChanged();
			     				lv_near_vendor.onRefreshComplete();
			     				return ;
			     			}
		
								//更新当前按钮显示的数据
			     			currentEntries.addAll(nearVendorEntries);
										//更新全部数据
							ArrayList<NearVendorEntry> tempList = allNearVendorEntries.get(types[currentIndex]);
							// Pull-down replaces the cached page and pull-up appends to it, so the
							// cache keeps the same contents as currentEntries for this tab.
							if (tempList == null){
												//没有缓存，新建缓存
								ArrayList<NearVendorEntry> tempList1 = new ArrayList<NearVendorEntry>();
								allNearVendorEntries.put(types[currentIndex], tempList1);
							}
							else{
							   if (!pullDown){
											//清除原有数据
							      allNearVendorEntries.get(types[currentIndex]).clear();
							   }
							}
							allNearVendorEntries.get(types[currentIndex]).addAll(nearVendorEntries);
							if(currentEntries.size() == 0){
								showEmptyView();
							}
						    else{
								closeEmptyView();
						    }
			     			
						 // 请求返回错误码
					} else {
						 ArrayList<NearVendorEntry> tempList = allNearVendorEntries.get(types[currentIndex]);
						 if (tempList == null){
						 //没有缓存，新建缓存
						    ArrayList<NearVendorEntry> tempList1 = new ArrayList<NearVendorEntry>();
						    allNearVendorEntries.put(types[currentIndex], tempList1);
						}
						showEmptyView();
					}
					// 刷新数据还是要的
							mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A malformed response is handled like a network failure; the refresh is still
					// closed afterwards.
					e.printStackTrace();
					//如果发生异常，则转入无网络页面
					gotoNetworkErrorPage();
				} 	
			}
			else{
				//如果网络请求失败，则显示无网络页面
				gotoNetworkErrorPage();
			}
						////刷新结束
						lv_near_vendor.onRefreshComplete();
				}
				}, url, params, true);	
							// 请求
				NetManager.getInstance().getReqMgr().addRequest(request);
			}
	}
				// 根据商家类型存储信息
	private void saveTypeData(ArrayList<NearVendorEntry> list, String type) {
		// Replaces any list already cached for that type rather than merging with it.
		allNearVendorEntries.put(type, list);
	}
	
	 	private void switchTabButton(final int type) {

		// 滑动按钮
		final int buttonWidth = btnNearBy.getWidth();
		// buttonWidth is read before the post, and the scroll puts the selected button's right
		// edge at the screen centre: width 120, tab 3 and screen 720 give 360 + 120 - 360 = 120.
		mButtonsScroller.postDelayed(new Runnable() {
			public void run() {
			int width = ToolsManager.getInstance().getScreenWidth();
			int current = buttonWidth * type + buttonWidth - width / 2;
		mButtonsScroller.scrollTo(current, 0);
			}
		}, 200);

		// 关闭空数据的显示
		closeEmptyView();

		switchTypeVendors(type);
	}
	/**
	     * 切换显示界面的类型
	     *
	     * @param type
	     */
	    private void switchTypeVendors(int type) {
			// Only the button at index type is selected, and it also sets currentIndex. Without a
			// cache for that type, currentEntries keeps whatever it held.
			int len = allButtons.size();
			for (int i = 0; i < len; i++) {
				Button btn = allButtons.get(i);
			if (type == i) {
				btn.setSelected(true);
			    btn.setTextColor(mContext.getResources().getColor(R.color.c_btnnear_selected_textcolor)); 
				currentIndex = type;
				ArrayList<NearVendorEntry> tempList = allNearVendorEntries.get(types[currentIndex]);
	           // 如果有缓存，直接显示
						if (tempList != null){
							//数据更新
							  currentEntries.clear();
							  currentEntries.addAll(tempList);
	     	              if(currentEntries.size() == 0){
				               showEmptyView();
				               }
	     	              else{
					           closeEmptyView();
				                 }
					// 更新显示
					mAdapter.notifyDataSetChanged();
				}
	} else {
				btn.setSelected(false);
				btn.setTextColor(mContext.getResources().getColor(R.color.c_btnnear_textcolor)); 
			}
						}
					}
	
		    /**
		     * Empty view and list are always toggled together, so exactly one of them is visible.
		     */
		    private void closeEmptyView(){
			/**关掉空数据**/
		    empty_msg.setVisibility(View.GONE);
		    lv_near_vendor.setVisibility(View.VISIBLE);

			}
		    private void showEmptyView(){
			/**显示空数据**/
			   empty_msg.setVisibility(View.VISIBLE);
			   lv_near_vendor.setVisibility(View.GONE);

		    }


	/*
	 * (non-Javadoc)
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					  // Resets paging and takes the latest shared location; without one it starts
					  // locating, and the handler calls getData later.
					  pullDown = false;
					 //如果已经定位过，请求附近商家
					 locData = RuntimeUtils.bdLocation;
					 isLastPage = false;
					 if(locData  != null){
						 getData();
					 }
					 else {
						 ToastUtil.showLong("正在为您定位中...");
						 startLocation();
					 }
					 
		 
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up keeps the current locData instead of rereading the shared cache, and
			// relocates only when none is held.
			pullDown = true;
			if(locData != null){
						     getData();
					 }else{
					    //重新定位
				        startLocation();
					 }
		}

//	点击商家按钮
	private class MyBtnOnClick implements View.OnClickListener{
		/**
		 * Index into allButtons and types for the tab this listener belongs to.
		 */
		private int mType;

		
		public MyBtnOnClick(int type){
			mType = type;
		}
	public void onClick(View v) {
			// currentIndex is set before anything else so that a refresh started below requests
			// this tab's type.
			currentIndex  = mType;
	    lv_near_vendor.onRefreshComplete();
			locData = RuntimeUtils.bdLocation;
						 //没有缓存时，清空列表并自动刷新
			ArrayList<NearVendorEntry> tempList = allNearVendorEntries.get(types[currentIndex]);
			if (tempList == null){
			   currentEntries.clear();
			   mAdapter.notifyDataSetChanged();
			   lv_near_vendor.setAutoRefreshing();
			}
			// A latitude of 1 or less, like a missing location, triggers locating instead of
			// switching tabs directly.
			if( locData != null && locData.getLatitude() - 1 > 0){
				switchTabButton(mType);	
			}
			else{
				startLocation();
			}
		}		
	}
	/**
	 * 显示地图和列表
	 */
	private void showWindow() {
					/**
					 * 通过判断网络状态显示是要
					 * 为真:所有子view都设置为显示
					 * 假:不显示任何信息
					 */
					if(RuntimeUtils.isNetworkAvailable(mContext)){
							// Only when the network is available are the map container's children
							// made visible again; otherwise they stay hidden.
							View v = mView.findViewById(R.id.wifi_vendor_map_container);
							for(int i=0;i<((ViewGroup) v).getChildCount();i++){
								((ViewGroup) v).getChildAt(i).setVisibility(View.VISIBLE);
							 }
					}	
				}
	/**
	 * 总界面刷新事件
	 */
	@Override
	protected void activityReloadEvent() {
				// A reload always returns to the nearby tab (index 0) before refreshing.
				showWindow();
				currentIndex = 0;
				//刷新商店信息时，切看到全部商家
				switchTabButton(currentIndex);
				lv_near_vendor.setAutoRefreshing();
	}
	/**
	 * 总界面改变
	 */
	@Override
	protected void initFragment(FragmentTransaction fragmentTransaction,Fragment fragment) {
					 fragmentTransaction.replace(R.id.wifi_vendor_map_container, fragment);
					 // The commit is scheduled rather than run at once, so the loop below hides
					 // the container's children present at this moment.
					 fragmentTransaction.commitAllowingStateLoss();
						/**
						 *  隐藏仍然在内存中的View对象（key为该界面的布局）
						 */
						View v = mView.findViewById(R.id.wifi_vendor_map_container);
						for(int i=0;i<((ViewGroup) v).getChildCount();i++){
							((ViewGroup) v).getChildAt(i).setVisibility(View.GONE);
						 }
						/**
						 * 设置整个最大内容的背景
						 */
				mView.findViewById(R.id.wifi_vendor_map_main).setBackgroundColor(Color.parseColor("#F7F7F7"));
			   }
				/**
				 * 获取该界面的网络异常Fragment
				 */
				@Override
				protected Fragment getErrorNetFragment() {
					return new WifiVendorErrorFragment();
			}
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick( android.widget.AdapterView, android.view.View, int, long)
	 * 商家详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is ignored, and the rest are shifted by one to index currentEntries, e.g.
		// position 3 opens entry 2.
		if(position!=0){
			/**
			 * 友盟统计^_^
			 * 关键字 WifiVendorFragment
			 */
		Util.setUMClick(mContext,"WifiVendorFragment","intoVendorDetail");
				NearVendorEntry vendorEntry = currentEntries.get(position - 1);
				int vendorId = vendorEntry.getVendorid();
				Bundle bundle = new Bundle();
				// The vendor id is passed as a string extra.
				bundle.putString("vendor_id",vendorId + "");
				UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, 
						VendorDetail3Activity.class, bundle); 
						}		
	}
	

	
	/**
	 * 友盟统计开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period of the page is recorded once.
		MobclickAgent.onPageStart("wifivendor");
	}


	/**
	 * 友盟统计结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("wifivendor");
	}
	
}
