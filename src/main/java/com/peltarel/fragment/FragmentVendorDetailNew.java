/*
 * Shows one vendor's detail page inside a single ListView. Two header views hold the profile,
 * promotion, service icons and three album grids, the rows are interaction posts fetched from the
 * server, and a footer holds a "view all" button and a horizontal buddy strip. onCreateView reads
 * the vendor id and a serialized DataVendorDetail from the arguments, registers a broadcast
 * receiver, builds the views, fills them from the detail object and then requests the first page
 * of posts. The post list interactInfos is shared state that several paths change before notifying
 * the same adapter: server pages, onActivityResult and broadcasts from other screens.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.activity.AllProductInfoActivity;
import com.peltarel.activity.HudongActivity;
import com.peltarel.activity.InteractMessageActivity;
import com.peltarel.activity.ShowBigImageActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.activity.VendorLocationActivity;
import com.peltarel.adapter.BuddyAdapter;
import com.peltarel.adapter.InteractBaseAdapter;
import com.peltarel.adapter.MyAlbumAdapter;
import com.peltarel.adapter.NewestAdapter;
import com.peltarel.adapter.PopularityAdapter;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.interfaces.IPersonAddListener;
import com.peltarel.model.DataCwUsers;
import com.peltarel.model.DataVendor;
import com.peltarel.model.DataVendorDetail;
import com.peltarel.model.ProductInfo;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.model.VendorAlbumsItem;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.HorizontalListView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment is its own click listener for every button wired in initView, initHeadView and
 * initFootView, and onClick dispatches on the view id.
 */
public class FragmentVendorDetailNew extends Fragment implements View.OnClickListener {

	/**
	 * Hosting activity captured in initData; used for inflating, adapters, receiver registration
	 * and the isFinishing check in the request callback.
	 */
	private Activity mContext;
	/**
	 * Backing list of mInterBaseAdapter. It is cleared and refilled in place rather than replaced,
	 * so the adapter always sees the current posts.
	 */
	private ArrayList<TopInfo> interactInfos = new ArrayList<TopInfo>();
	private InteractBaseAdapter mInterBaseAdapter = null;
	/**
	 * Incremented after each scroll-triggered reload, and set to requestNum / 10 when a page
	 * shorter than ten arrives; for example requestNum 0 gives 0.
	 */
	protected int clientNum = 1;
	private TextView mTvFeatureTitle;
	private TextView mTvNewestTitle;
	private TextView mTvZhaopaicaiTitle;

	// 招牌菜人气增加后的回调，刷新列表
	private IPersonAddListener mCallBack = new IPersonAddListener() {

		@Override
		public void onAdd() {
			// The popularity adapter exists only when the signature album had items, and it is
			// nulled in onDestroy, hence the check.
			if (mPopularityAdapter != null) {
				mPopularityAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Attached to the buddy strip in initFootView; taps on buddies reach this listener, which
	 * takes no action.
	 */
	private AdapterView.OnItemClickListener buddyItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};

	private LinearLayout mLayoutLongText;
	private ImageView mIvHeadIcon;
	private TextView mTvVendorName;
	private HorizontalListView mHorizontalListView;
	private BuddyAdapter mBuddyAdapter;
	private GridView mGridViewNewest;
	private TextView mTvPhoneNumber;
	private Button mBtnAllDishesVisible;
	private Button mBtnAllDishesGone;
	private TextView mTvShopProp;
	private TextView mTvAddress;
	private String mVendorAddress;
	private String vendorPhone;
	private String mVendorName;
	private TextView mTvBusInfo;
	private TextView mTvCengwangdata;

	private ArrayList<ProductInfo> mListAllProduct;
	private View mLayoutZhaopaicai;
	private View mLayoutFeatureTitle;
	private GridView mGridViewPic;
	private View mLayoutHudongBtn;
	private View mLayoutNewest;
	private View mLayoutPromp;
	private View mViewLine2;

	private TextView mTvAllyouhui;

	private Button mBbtnHudongGone;
	private Button mBtnNewestyouhuiGone;
	private Button mBtnNewestyouhuiVisible;
	private Button mBtnAlbumGone;
	private Button mBtnAlbumVisible;
	private Button mBtnAllDishes;

	private PopularityAdapter mPopularityAdapter;
	private GridView mGridViewPopularity;
	private MyAlbumAdapter mPicAdapter;
	private View mLayoutXuanfu;

	private NewestAdapter mNewestAdapter;
	private ImageLoader mImageLoader;
	private ArrayList<DataCwUsers> cwUsers;
	private ListView mListView;
	private String vendor_id;
	private boolean isLoadEnd = false; // 判断数据是否加载完成
	/**
	 * Set on any failed or unparsable response, not only the first. While it is true, an idle
	 * scroll at the bottom retries, and the footer "view all" button ignores taps.
	 */
	private boolean isFirstLoadFailed = false; // 判断首次数据加载是否失败
	private boolean isLoading = false; // 判断下拉加载数据是否正在加载
	private boolean flagInteractDataLoadDone = false; // 互动数据是否初次加载完成
	private Button mBtnHudongVisible;
	private Button mBtnLookAllHudong;
	private TextView mTvHudongCount;
	private View mLayoutHudongTitle;
	/**
	 * Request code for HudongActivity; onActivityResult matches it to replace the post list with
	 * the one returned.
	 */
	public static final int REQUESTCODE_TO_HUDONG = 100;
	private ArrayList<ProductInfo> mListNewest;
	private TextView mTvUserAverageConsume;
	private View mLayoutBuddy;
	private View view_buddy;
	private String headPicUrl;

	/**
	 * Album lookup keyed by albumType, read by lookAllDishes. When two albums share a type, the
	 * later one replaces the earlier entry.
	 */
	private SparseArray<VendorAlbumsItem> mMap = new SparseArray<VendorAlbumsItem>();
	private MyReceiver mReceiver = null; // 互动信息监听

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the root's layout params are not applied at inflation; the
		// fragment manager attaches the view itself.
		View view = inflater.inflate(
				R.layout.layout_vendordetail_fragment_new, null);
		// Order matters: initData sets mContext and the image loader used by the steps after it,
		// and initView must bind every view field that updateUI writes to.
		DataVendorDetail dataVendorDetail = initData();
		registBroadCast();
		initView(inflater, view);
		updateUI(dataVendorDetail); // 第一次进入填充DataVendorDetail界面数据
		// requestNum 0 asks for the first page; initInterator treats 0 as the first load when it
		// chooses the footer text.
		initInteractData(0); // 第一次进入加载互动数据
		return view;
	}

	/**
	 * Requires arguments holding "vendor_id" and "dataVendorDetail"; a fragment created without
	 * arguments gets null from getArguments() and fails here.
	 */
	private DataVendorDetail initData() {
		mContext = getActivity();
		mImageLoader = new ImageLoader(mContext, false);
		Bundle bundle = getArguments();
		vendor_id = bundle.getString("vendor_id");
		DataVendorDetail dataVendorDetail = (DataVendorDetail) bundle
				.getSerializable("dataVendorDetail");
		return dataVendorDetail;
	}

	/**
	 * Longitude first, then latitude, passed to VendorLocationActivity as "lngAndlat"; it stays
	 * null until updateUI reaches it, which the map click checks.
	 */
	private double[] mLngAntLat;

	// 根据VendorAlbumsItem的albumType分别填充最新优惠、招牌菜和相册
	private void updateUI(DataVendorDetail dataVendorDetail) {
		// Every step runs in one try. An exception, such as a null vendor or album list, stops the
		// remaining sections from being filled; it is only logged, and those views keep their
		// layout defaults.
		try {
			DataVendor vendor = dataVendorDetail.getVendor();
			mVendorName = vendor.getVendorName();
			mVendorAddress = vendor.getVendorAddress();
			vendorPhone = vendor.getVendorPhone();
			// The owner's user id; initInterator compares each post's userId against it to tag the
			// owner's posts.
			vendorLoginId = vendor.getUserId();
			mLngAntLat = new double[] { vendor.getLng(), vendor.getLat() };
			headPicUrl = vendor.getPhotoGuids();
			mImageLoader.DisplayImage(headPicUrl, mIvHeadIcon, false);
			mTvVendorName.setText(mVendorName);
			mTvAddress.setText(mVendorAddress);
			mTvUserAverageConsume.setText(String.format("人均：%1$s",
					vendor.getUserAverageConsume() + ""));
			mTvPhoneNumber.setText(String.format("电话：%1$s", vendorPhone));
			// Both placeholders take integers in order: with userNum 12 and cengTimes 30, 12 fills
			// the first slot and 30 the second.
			mTvCengwangdata.setText(String.format("%1$d人来过(蹭过%2$d次)",
					vendor.getUserNum(), vendor.getCengTimes()));
			// The huanjin check comes first, so a vendor with both flags gets the auth badge, not
			// auth2.
			if (vendor.isHuanjinVendor()) {
				mIvVflag.setVisibility(View.VISIBLE);
				mIvVflag.setImageResource(R.drawable.auth);
			} else if (vendor.isAddVFlag()) {
				mIvVflag.setVisibility(View.VISIBLE);
				mIvVflag.setImageResource(R.drawable.auth2);
			} else {
				mIvVflag.setVisibility(View.GONE);
			}

			String busInfo = vendor.getBusinfo();
			// Null, empty or whitespace-only bus info hides the line instead of showing blank
			// text.
			if (busInfo == null || TextUtils.isEmpty(busInfo.trim())) {
				mTvBusInfo.setVisibility(View.GONE);
			} else {
				mTvBusInfo.setVisibility(View.VISIBLE);
				mTvBusInfo.setText(busInfo);
			}

			// Holds the items of album type 2. If no such album arrives it stays null, which hides
			// the feature section below.
			ArrayList<ProductInfo> items = null;

			ArrayList<VendorAlbumsItem> vendorAlbums = dataVendorDetail
					.getVendorAlbums();
			// Albums of any type are stored in mMap; types other than 0, 1 and 2 get no header UI
			// but can still be looked up.
			for (VendorAlbumsItem vendorAlbumsItem : vendorAlbums) {
				int albumType = vendorAlbumsItem.getAlbumType();
				mMap.put(albumType, vendorAlbumsItem);
				switch (albumType) {
				case 0: // 最新优惠
					mTvNewestTitle.setText(vendorAlbumsItem.getAlbumName());
					mBtnNewestyouhuiGone.setText(vendorAlbumsItem
							.getAlbumName());
					mBtnNewestyouhuiVisible.setText(vendorAlbumsItem
							.getAlbumName());
					// updateNewestDish shows the section only for a non-empty list; otherwise it
					// keeps its layout visibility.
					updateNewestDish(vendorAlbumsItem.getItems());
					break;
				case 1: // 招牌菜
					mTvZhaopaicaiTitle.setText(vendorAlbumsItem.getAlbumName());
					mBtnAllDishesVisible.setText(vendorAlbumsItem
							.getAlbumName());
					mBtnAllDishesGone.setText(vendorAlbumsItem.getAlbumName());
					updateSpecDish(vendorAlbumsItem.getItems());
					break;
				case 2: // 相册
					mTvFeatureTitle.setText(vendorAlbumsItem.getAlbumName());
					mBtnAlbumVisible.setText(vendorAlbumsItem.getAlbumName());
					mBtnAlbumGone.setText(vendorAlbumsItem.getAlbumName());
					items = vendorAlbumsItem.getItems();
					break;
				default:
					break;
				}
			}

			String service = vendor.getService();
			String trait = vendor.getTrait();
			boolean isServiceLayoutGone, isTraitLayoutGone;
			// The literal string "null" counts as empty, just like blank text; trait gets the same
			// test below.
			if (service == null || TextUtils.isEmpty(service.trim())
					|| service.equals("null")) {
				isServiceLayoutGone = true;
			} else {
				isServiceLayoutGone = false;
			}

			if (trait == null || TextUtils.isEmpty(trait.trim())
					|| trait.equals("null")) {
				isTraitLayoutGone = true;
			} else {
				isTraitLayoutGone = false;
			}
			updateServiceContent(service, isServiceLayoutGone);
			updateTraitContent(trait, isTraitLayoutGone);
			boolean isFeatureLayoutGone;
			// A missing or empty type-2 album hides the whole feature block.
			if (items == null || items.size() == 0) {
				isFeatureLayoutGone = true;
			} else {
				isFeatureLayoutGone = false;
			}
			if (isFeatureLayoutGone) {
				mLayoutFeatureService.setVisibility(View.GONE);
			} else {
				mLayoutFeatureService.setVisibility(View.VISIBLE);
				// On this path isFeatureLayoutGone is always false, so updateVendorAlbum takes its
				// visible branch.
				updateVendorAlbum(items, isFeatureLayoutGone);
			}

			updatePromotion(dataVendorDetail);
			updateBuddy(dataVendorDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化监听器 注册一个监听器，接收互动信息改变的广播
	 */
	private void registBroadCast() {
		// Unregister first so a repeated call does not leave an earlier receiver registered;
		// unregistReceiver tolerates there being none.
		unregistReceiver();
		// registerReceiver回调onReceive函数
		IntentFilter filter = new IntentFilter();
		// Listens for this custom action. MyReceiver reads the "action" extra to choose between
		// adding, removing or liking a post.
		filter.addAction("com.peltarel.interact");
		mReceiver = new MyReceiver();
		// Registered on the activity, so it must be unregistered; onDestroy does that through
		// unregistReceiver.
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Lets a host supply the floating tab bar. initView overwrites this field with the layout's
	 * own bar, so the setting sticks only if made after onCreateView.
	 */
	public void setXuanfuView(View view) {
		mLayoutXuanfu = view;
	}

	protected void initView(LayoutInflater inflater, View view) {
		mListView = (ListView) view.findViewById(R.id.listView_vendordetail);
		mLayoutXuanfu = view
				.findViewById(R.id.layout_vendordetail_button_gone);
		mBtnAllDishesGone = (Button) view
				.findViewById(R.id.btn_vendordetail_all_dishes_gone);
		mBtnAlbumGone = (Button) view
				.findViewById(R.id.btn_vendordetail_album_gone);
		mBtnNewestyouhuiGone = (Button) view
				.findViewById(R.id.btn_vendordetail_newestyouhui_gone);
		mBbtnHudongGone = (Button) view
				.findViewById(R.id.btn_vendordetail_hudong_gone);
		// The floating ("gone") copies and the header ("visible") copies of each tab both route to
		// onClick, which handles each pair the same way.
		mBtnAllDishesGone.setOnClickListener(this);
		mBtnAlbumGone.setOnClickListener(this);
		mBtnNewestyouhuiGone.setOnClickListener(this);
		mBbtnHudongGone.setOnClickListener(this);

		// 给列表添加滑动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 首次加载失败时，滑动到底部重新加载
				if (isFirstLoadFailed) {
					loadInteractiveData(0, view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mLayoutXuanfu != null) {
					// firstVisibleItem counts header views, so the floating bar appears once the
					// first header has scrolled fully off the top.
					if (firstVisibleItem >= 1) {
						mLayoutXuanfu.setVisibility(View.VISIBLE);
					} else {
						mLayoutXuanfu.setVisibility(View.GONE);
					}
				}

			}

		});

		// 给列表添加点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For the headers and the footer, the wrapping adapter returns the data given to
				// addHeaderView/addFooterView, which is null here, so the check below ignores taps
				// on them.
				TopInfo topInfo = (TopInfo) parent.getAdapter().getItem(position);
				Util.setUMClick(mContext, "FragmentVendorDetailNew",
						"item_hudong");
				if (topInfo != null) {
					Intent intent = new Intent(mContext,
							InteractMessageActivity.class);
					intent.putExtra("topItem", topInfo);
					// Subtracting the two header views turns the list position into an index into
					// interactInfos; list position 2 is index 0. updateList and the like broadcast
					// read "position" as that index.
					intent.putExtra("position", position - 2);
					intent.putExtra("type", 0);
					intent.putExtra("vendor_id", vendor_id);
					intent.putExtra("vendorLoginId", vendorLoginId);
					// This request code differs from REQUESTCODE_TO_HUDONG, so this fragment's
					// onActivityResult does not act on its result.
					startActivityForResult(intent, VendorDetail3Activity.REQUESTCODE_INTERACTMESSAGE);
				}
			}
		});

		// Headers and the footer are added before setAdapter below; on older platforms, adding a
		// header after setAdapter throws.
		initHeadView(inflater);
		initFootView(inflater);
		// ---发帖listView----start
		if (mInterBaseAdapter == null) {
			mInterBaseAdapter = new InteractBaseAdapter(mContext,
					interactInfos);
			mInterBaseAdapter.setShowSingle(true);
		}
		mListView.setAdapter(mInterBaseAdapter);

	}

	/**
	 * 加载更多
	 * 
	 * @param view
	 * @param scrollState
	 */
	private void loadInteractiveData(int requestNum, AbsListView view,
			int scrollState) {
		// Only the idle state acts; flings and touch scrolling are ignored until the list settles.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 判断现在是否正在加载数据中
				if (!isLoadEnd && !isLoading) {

					mBtnLookAllHudong.setVisibility(View.VISIBLE);
					mBtnLookAllHudong.setText("数据加载中，请稍候");
					// initInteractData sets isLoading synchronously, so a second idle event before
					// the response starts nothing.
					initInteractData(requestNum);
					clientNum++;
				}
			}
			break;
		}
	}

	/**
	 * 加载互动数据
	 */
	private void initInteractData(final int requestNum) {
		// Set before the request so that scroll callbacks arriving meanwhile do not start a
		// duplicate.
		isLoading = true;
		RequestFactory.getInstance().getInteractiveInfo(vendor_id, requestNum,
				new RequestCallback() {

					@SuppressWarnings("deprecation")
					@Override
					public void onRequestCallback(Request req, byte[] buf) {

						// If the activity is finishing, the response is dropped and no view is
						// touched.
						if (!mContext.isFinishing()) {
							isLoading = false;
							// The failure flag is cleared before parsing; the catch block or the
							// null-buffer branch sets it back to true.
							isFirstLoadFailed = false;
							flagInteractDataLoadDone = true;
							RuntimeUtils.closeProgressBar();
							if (buf != null) {
								JSONTokener jsonParser = new JSONTokener(
										new String(buf));
								try {
									// nextValue returns whatever top-level JSON value it finds;
									// anything but an object throws ClassCastException, which the
									// catch handles like any other parse error.
									JSONObject jsonObj = (JSONObject) jsonParser
											.nextValue();
									if (jsonObj != null) {
										JSONArray data = jsonObj
												.getJSONArray("data");
										initInterator(data, requestNum);
									}
								} catch (Exception e) {
									e.printStackTrace();
									mBtnLookAllHudong.setVisibility(View.VISIBLE);
									mBtnLookAllHudong.setText("加载失败，请上拉重试");
									isFirstLoadFailed = true;
								}

								// 如果没有任何互动，隐藏互动布局
								if (interactInfos == null
										|| interactInfos.size() == 0) {
									mBtnLookAllHudong.setVisibility(View.GONE);
									setHudongLayoutVisible(View.GONE);
								}
							} else {
								// A null buffer is treated as a failed request and offers a retry
								// by pulling up.
								mBtnLookAllHudong.setVisibility(View.VISIBLE);
								mBtnLookAllHudong.setText("加载失败，请上拉重试");
								isFirstLoadFailed = true;
							}
						}
					}
				});
	}

	/**
	 * These helpers group the views of one section so they are always shown or hidden together.
	 */
	private void setBuddyLayoutVisible(int v) {
		mLayoutBuddy.setVisibility(v);
		view_buddy.setVisibility(v);
	}

	private void setNewestLayoutVisible(int v) {
		mLayoutNewest.setVisibility(v);
	}

	private void setPopularityLayoutVisible(int v) {
		mLayoutZhaopaicai.setVisibility(v);
	}

	private void setLayoutFeatureVisible(int V) {
		mLayoutFeatureTitle.setVisibility(V);
		mGridViewPic.setVisibility(V);
	}

	private void setHudongLayoutVisible(int V) {
		mLayoutHudongTitle.setVisibility(V);
		mLayoutHudongBtn.setVisibility(V);
	}

	private void setPrompLayoutVisible(int V) {
		mLayoutPromp.setVisibility(V);
		mViewLine2.setVisibility(V);
	}

	/**
	 * Parses one page of posts, appends the ones not already present, and updates the footer
	 * button and the interaction header.
	 */
	private void initInterator(JSONArray data, int requestNum)
			throws JSONException {
		int size = data.length();
		// An empty page marks the end; nothing is added and the adapter is not notified.
		if (size == 0) {
			isLoadEnd = true;
			mBtnLookAllHudong.setVisibility(View.GONE);
			return;
		}
		// Fewer than ten items is treated as the last page. For example, 7 items with requestNum 0
		// sets isLoadEnd and clientNum = 0 / 10 = 0.
		if (size < 10) {
			mBtnLookAllHudong.setVisibility(View.GONE);
			isLoadEnd = true;
			clientNum = requestNum / 10;
		} else {

			mBtnLookAllHudong.setText("上拉加载更多");
		}
		// 保存之前的列表，用于去重比较
		ArrayList<TopInfo> tempList = new ArrayList<TopInfo>(
				interactInfos.size());
		tempList.addAll(interactInfos);
		for (int i = 0; i < size; i++) {
			JSONObject obj = data.getJSONObject(i);
			TopInfo info = new TopInfo();
			info.setVendorId(obj.getInt("vendorId"));
			info.setDiscussContent(obj.getString("content"));
			String id = obj.getString("id");
			info.setShareId(id);
			info.setUserId(obj.getString("userId"));
			// Posts whose userId equals the vendor's own id get the owner tag; all others get an
			// empty tag.
			if (vendorLoginId == obj.getInt("userId")) {
				info.setTypeName("主人");
			} else {
				info.setTypeName("");
			}
			info.setUserName(obj.getString("userName"));
			String userPhoto = obj.getString("userPhoto");
			if (!TextUtils.isEmpty(userPhoto)) {
				// A relative photo name is prefixed with the server's header-photo path; a value
				// already starting with "http" is kept unchanged.
				if (!userPhoto.startsWith("http")) {
					info.setUserPhoto("http://203.0.113.1:90/userheaderphoto/"
							+ userPhoto);
				} else {
					info.setUserPhoto(userPhoto);
				}
			}

			// The literal "null" means no date, and createTime is then left unset.
			if (!"null".equals(obj.getString("createDate"))) {
				info.setCreateTime(obj.getString("createDate"));
			}
			String photoUrl = obj.getString("photoUrl");
			// Any non-empty photoUrl creates a ThumbInfo, but for the literal "null" its file path
			// stays unset.
			if (!TextUtils.isEmpty(photoUrl)) {
				ThumbInfo thumbInfo = new ThumbInfo();
				if (!"null".equals(photoUrl))
					thumbInfo.setFilePath("http://203.0.113.1:90/comm/"
							+ photoUrl);
				info.setThumbInfo(thumbInfo); // 每个帖子的缩略图
			}
			info.setGoodPoint(obj.getString("up")); // 支持度

			// Linear scan of the snapshot for each new item; a shareId match skips the item, so a
			// reloaded page adds nothing twice.
			boolean sign = false;
			for (TopInfo topInfo : tempList) {
				if (topInfo.getShareId().equals(id))
					sign = true;
			}
			if (!sign)
				interactInfos.add(info);

		}
		setHudongLayoutVisible(View.VISIBLE);
		mTvHudongCount.setText("互动");

		// On the first page with two or more posts, the footer switches to the "check all" text,
		// replacing the "load more" text set above.
		if (requestNum == 0 && interactInfos.size() > 1) {
			mBtnLookAllHudong.setVisibility(View.VISIBLE);
			setHudongLayoutVisible(View.VISIBLE);
			mBtnLookAllHudong.setText(getString(R.string.s_check_all_dynamic));
		}

		mInterBaseAdapter.notifyDataSetChanged();
	}

	private void updateVendorAlbum(ArrayList<ProductInfo> items,
			boolean isFeatureLayoutGone) {
		if (isFeatureLayoutGone) {
			setLayoutFeatureVisible(View.GONE);
		} else {
			// This list is what album taps send to the big-image screen, so it must match the
			// adapter's items.
			mListAlbum = items;
			setLayoutFeatureVisible(View.VISIBLE);
			mPicAdapter = new MyAlbumAdapter(mContext, mListAlbum, 2);
			mGridViewPic.setAdapter(mPicAdapter);

		}

	}

	private void updateBuddy(DataVendorDetail dataVendorDetail) {
		cwUsers = dataVendorDetail.getCwUsers();
		// getCwUsers must not return null; an empty list hides the buddy strip together with its
		// divider.
		if (cwUsers.size() > 0) {
			setBuddyLayoutVisible(View.VISIBLE);
			mBuddyAdapter = new BuddyAdapter(mContext, cwUsers);
			mHorizontalListView.setAdapter(mBuddyAdapter);
		} else {
			setBuddyLayoutVisible(View.GONE);
		}
	}

	private void updatePromotion(DataVendorDetail dataVendorDetail) {
		// 优惠活动
		String promotion = dataVendorDetail.getPromotion();

		// A null or whitespace-only promotion hides both the section and its separator line.
		if (promotion != null && !TextUtils.isEmpty(promotion.trim())) {
			setPrompLayoutVisible(View.VISIBLE);
			mTvShopProp.setText(promotion);
		} else {
			setPrompLayoutVisible(View.GONE);
		}
	}

	private void updateNewestDish(ArrayList<ProductInfo> list) {
		// An empty list leaves the section hidden by its layout default, and mListNewest stays
		// null.
		if (list.size() > 0) {
			mListNewest = list;
			setNewestLayoutVisible(View.VISIBLE);
			mNewestAdapter = new NewestAdapter(mContext, list);
			mGridViewNewest.setAdapter(mNewestAdapter);
		}
	}

	private void updateSpecDish(ArrayList<ProductInfo> list) {
		if (list.size() > 0) {
			// mListAllProduct is what signature-dish taps send to the big-image screen.
			mListAllProduct = list;
			setPopularityLayoutVisible(View.VISIBLE);
			mPopularityAdapter = new PopularityAdapter(mContext, list);
			mGridViewPopularity.setAdapter(mPopularityAdapter);

		}
	}

	private void updateTraitContent(String trait, boolean isTraitLayoutGone) {
		if (isTraitLayoutGone)
			mLayout_shoptrait.setVisibility(View.GONE);
		else {
			mLayout_shoptrait.setVisibility(View.VISIBLE);
			mTvShoptrait.setText(trait);
		}
	}

	private void updateServiceContent(String service,
			boolean isServiceLayoutGone) {
		if (isServiceLayoutGone) {
			mLayout_shopService.setVisibility(View.GONE);
		} else {
			// Services are separated by ";". Java's split drops trailing empty strings, so "A;B;"
			// yields two items.
			String[] serviceArray = service.split(";");
			if (serviceArray.length > 0) {
				mLayout_shopService.setVisibility(View.VISIBLE);
				// 每行显示三个服务项
				View view;
				ImageView iv_vendordetail_service_icon1;
				TextView tv_vendordetail_service_title1;
				ImageView iv_vendordetail_service_icon2 = null;
				TextView tv_vendordetail_service_title2 = null;
				ImageView iv_vendordetail_service_icon3 = null;
				TextView tv_vendordetail_service_title3 = null;
				// Items go three to a row. Indices 0, 3, 6 and so on inflate a new row and fill
				// its first slot, and the next two indices fill that row's second and third slots.
				// Five services give two rows, and the second row's third slot keeps its layout
				// default.
				for (int i = 0; i < serviceArray.length; i++) {
					if (i % 3 == 0) {
						view = View.inflate(mContext,
								R.layout.layout_vendordetail_serviceitem, null);
						iv_vendordetail_service_icon1 = (ImageView) view
								.findViewById(R.id.iv_vendordetail_service_icon1);
						tv_vendordetail_service_title1 = (TextView) view
								.findViewById(R.id.tv_vendordetail_service_title1);
						iv_vendordetail_service_icon2 = (ImageView) view
								.findViewById(R.id.iv_vendordetail_service_icon2);
						tv_vendordetail_service_title2 = (TextView) view
								.findViewById(R.id.tv_vendordetail_service_title2);
						iv_vendordetail_service_icon3 = (ImageView) view
								.findViewById(R.id.iv_vendordetail_service_icon3);
						tv_vendordetail_service_title3 = (TextView) view
								.findViewById(R.id.tv_vendordetail_service_title3);
						updateServiceItem(serviceArray[i],
								iv_vendordetail_service_icon1,
								tv_vendordetail_service_title1);
						// Each new row is appended in order to the long-text container in the
						// header.
						mLayoutLongText.addView(view);
					} else if (i % 3 == 1) {
						// The second and third slots are made visible only when an item fills
						// them.
						iv_vendordetail_service_icon2.setVisibility(View.VISIBLE);
						tv_vendordetail_service_title2.setVisibility(View.VISIBLE);
						updateServiceItem(serviceArray[i],
								iv_vendordetail_service_icon2,
								tv_vendordetail_service_title2);
					} else if (i % 3 == 2) {
						iv_vendordetail_service_icon3.setVisibility(View.VISIBLE);
						tv_vendordetail_service_title3.setVisibility(View.VISIBLE);
						updateServiceItem(serviceArray[i],
								iv_vendordetail_service_icon3,
								tv_vendordetail_service_title3);

					}

				}
			}

		}

	}

	/**
	 * Keyword icons for indices 0 to 5 in updateServiceItem; the last entry is the fallback for
	 * anything unmatched.
	 */
	private int[] iconResId = { R.drawable.ico_stop, R.drawable.ico_card,
			R.drawable.ico_wifi, R.drawable.ico_wc, R.drawable.ico_phone,
			R.drawable.ico_old, R.drawable.radio_check };

	private void updateServiceItem(String serviceItem, ImageView icon,
			TextView tvTitle) {
		// Keywords are tested in this order and the first match wins; matching is case-sensitive,
		// so "wifi" falls through to the fallback icon.
		tvTitle.setText(serviceItem);
		if (serviceItem.contains("停车")) {
			icon.setImageResource(iconResId[0]);
		} else if (serviceItem.contains("刷卡")) {
			icon.setImageResource(iconResId[1]);
		} else if (serviceItem.contains("WiFi")) {
			icon.setImageResource(iconResId[2]);
		} else if (serviceItem.contains("厕所")) {
			icon.setImageResource(iconResId[3]);
		} else if (serviceItem.contains("订座")) {
			icon.setImageResource(iconResId[4]);
		} else if (serviceItem.contains("老字号")) {
			icon.setImageResource(iconResId[5]);
		} else {
			icon.setImageResource(iconResId[6]);
		}

	}

	/**
	 * Adds the footer, which holds the "view all" interaction button and the buddy strip, before
	 * the adapter is set.
	 */
	private void initFootView(LayoutInflater layoutInflater) {
		View footView = layoutInflater.inflate(R.layout.footview_vendordetail,
				null);
		mListView.addFooterView(footView);
		mLayoutHudongBtn = footView
				.findViewById(R.id.layout_vendordetail_btn_hudong);
		mBtnLookAllHudong = (Button) footView
				.findViewById(R.id.btn_vd_all_hudong);
		mBtnLookAllHudong.setOnClickListener(this);

		view_buddy = footView.findViewById(R.id.view_buddy);
		mLayoutBuddy = footView.findViewById(R.id.layout_buddy_total);
		mHorizontalListView = (HorizontalListView) footView
				.findViewById(R.id.horizontalListView1);
		mHorizontalListView.setOnItemClickListener(buddyItemClick);
	}

	private ImageView mIvVflag;
	private View mLayout_shopService;
	private View mLayout_shoptrait;
	private TextView mTvShoptrait;

	private View mLayoutFeatureService;
	private ArrayList<ProductInfo> mListAlbum;
	/**
	 * Stays 0 until updateUI reads it from the vendor.
	 */
	private int vendorLoginId;

	/**
	 * Adds two header views in order; their count is why the post click handler subtracts 2 from
	 * the position.
	 */
	private void initHeadView(LayoutInflater layoutInflater) {
		View headViewTop = layoutInflater.inflate(
				R.layout.headview_vendordetail, null);
		mListView.addHeaderView(headViewTop);

		mIvVflag = (ImageView) headViewTop.findViewById(R.id.iv_v_flag);
		mIvHeadIcon = (ImageView) headViewTop
				.findViewById(R.id.iv_vendordetail_headicon);
		mTvVendorName = (TextView) headViewTop
				.findViewById(R.id.tv_vendordetail_vendorname);
		mTvUserAverageConsume = (TextView) headViewTop
				.findViewById(R.id.tv_vendordetail_price);
		mTvCengwangdata = (TextView) headViewTop
				.findViewById(R.id.tv_vendordetail_cengwangdata);

		View headViewBottom = layoutInflater.inflate(
				R.layout.headview2_vendordetail, null);
		mListView.addHeaderView(headViewBottom);
		mLayoutPromp = headViewBottom
				.findViewById(R.id.layout_vendordetail_promp);
		mViewLine2 = headViewBottom.findViewById(R.id.view_line2);
		mLayout_shoptrait = headViewBottom
				.findViewById(R.id.layout_vendordetail_shoptrait_total);
		mLayout_shopService = headViewBottom
				.findViewById(R.id.layout_vendordetail_shop_service_total);
		mTvShoptrait = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_shoptrait);
		mTvFeatureTitle = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_vendorfeature_title);
		mTvNewestTitle = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_newestyouhui);
		mTvZhaopaicaiTitle = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_zhaopaicai_title);
		mLayoutFeatureService = headViewBottom
				.findViewById(R.id.layout_vendorfeature_service_total);
		mLayoutLongText = (LinearLayout) headViewBottom.findViewById(R.id.layout_longtext);

		mLayoutNewest = headViewBottom
				.findViewById(R.id.layout_newestyouhui_total);
		mLayoutFeatureTitle = headViewBottom
				.findViewById(R.id.layout_vendordetail_vendorfeature);
		mLayoutZhaopaicai = headViewBottom
				.findViewById(R.id.layout_zhaopaicai_total);

		mBtnAllDishesVisible = (Button) headViewBottom
				.findViewById(R.id.btn_vendordetail_all_dishes_visible);
		mBtnAlbumVisible = (Button) headViewBottom
				.findViewById(R.id.btn_vendordetail_album_visible);
		mBtnNewestyouhuiVisible = (Button) headViewBottom
				.findViewById(R.id.btn_vendordetail_newestyouhui_visible);
		mBtnHudongVisible = (Button) headViewBottom
				.findViewById(R.id.btn_vendordetail_hudong_visible);

		mBtnAllDishesVisible.setOnClickListener(this);
		mBtnAlbumVisible.setOnClickListener(this);
		mBtnNewestyouhuiVisible.setOnClickListener(this);
		mBtnHudongVisible.setOnClickListener(this);
		mTvShopProp = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_msg);
		mTvAddress = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_address);
		mTvBusInfo = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_businfo);
		mTvPhoneNumber = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_phonenumber);

		headViewBottom.findViewById(R.id.iv_vendordetail_phonecall)
				.setOnClickListener(this);
		headViewBottom.findViewById(R.id.layout_lookmap).setOnClickListener(
				this);

		mGridViewPic = (GridView) headViewBottom
				.findViewById(R.id.gridView_vendordetail_pic);
		mGridViewNewest = (GridView) headViewBottom
				.findViewById(R.id.gridView_vd_privilege);

		mGridViewPopularity = (GridView) headViewBottom
				.findViewById(R.id.gridView_vd_zhaopaicai);
		// Opens the big-image viewer at the tapped picture with which = 2; nothing happens until
		// an album list has been loaded.
		mGridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Util.setUMClick(mContext, "FragmentVendorDetailNew", "item_vendorev");
				if (mListAlbum != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("images", mListAlbum);
					bundle.putInt("which", 2);
					UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
							ShowBigImageActivity.class, bundle);
				}
			}
		});

		mGridViewNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Util.setUMClick(mContext, "FragmentVendorDetailNew", "item_newestyouhui");
				// Each grid passes its own list and "which" value (0 newest, 1 signature, 2 album)
				// so the viewer pages through the right set.
				ProductInfo info = (ProductInfo) mGridViewNewest.getAdapter()
						.getItem(position);
				if (info != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("images", mListNewest);
					bundle.putInt("which", 0);
					UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
							ShowBigImageActivity.class, bundle);
				}
			}
		});

		mGridViewPopularity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Util.setUMClick(mContext, "FragmentVendorDetailNew", "item_allproduct");
				ProductInfo info = (ProductInfo) mGridViewPopularity.getAdapter()
						.getItem(position);
				if (info != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("images", mListAllProduct);
					bundle.putInt("which", 1);
					UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
							ShowBigImageActivity.class, bundle);
					// After the viewer opens, a popularity increment is requested; mCallBack
					// refreshes the grid when it reports back.
					RequestFactory.getInstance().addPersonCount(info,
							FragmentVendorDetailNew.this.mCallBack);
				}
			}
		});

		mTvHudongCount = (TextView) headViewBottom
				.findViewById(R.id.tv_hudong_count);
		mLayoutHudongTitle = headViewBottom
				.findViewById(R.id.layout_hudong_title);
		mTvAllyouhui = (TextView) headViewBottom
				.findViewById(R.id.tv_vendordetail_all_privilege);
		TextView tvAllPic = (TextView) headViewBottom
				.findViewById(R.id.tv_vd_all_album);
		mBtnAllDishes = (Button) headViewBottom
				.findViewById(R.id.btn_vendordetail_all_dishes);
		mBtnAllDishes.setOnClickListener(this);
		mTvAllyouhui.setOnClickListener(this);
		tvAllPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_vd_all_hudong:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allhudong");
			// The footer button opens the full list only after a successful load. While loading or
			// after a failure, taps are ignored and retries come from scrolling.
			if (flagInteractDataLoadDone && !isFirstLoadFailed) {
				jumpToHudong();
			}
			break;

		case R.id.layout_lookmap:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "location");
			// mLngAntLat is null if updateUI failed before reaching it, and then the map screen is
			// not opened.
			if (mLngAntLat != null) {
				Intent ac = new Intent(mContext, VendorLocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDoubleArray("lngAndlat", mLngAntLat);
				bundle.putString("vendorName", mVendorName);
				ac.putExtras(bundle);
				startActivity(ac);
			}
			break;
		case R.id.iv_vendordetail_phonecall:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "phonecall");
			// With no usable phone number, tapping the call icon shows nothing.
			if (vendorPhone != null && !TextUtils.isEmpty(vendorPhone.trim())) {
				showCallDialog();
			}
			break;

		// 看所有优惠按钮
		case R.id.tv_vendordetail_all_privilege:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allnewestyouhui");
			// Each "view all" entry passes an album type and the toast shown when that album is
			// missing or empty; the header and floating copies of a tab use the same type.
			lookAllDishes(0, "无最新优惠");
			break;
		case R.id.btn_vendordetail_all_dishes:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allproduct");
			lookAllDishes(1, "无招牌菜");
			break;
		case R.id.tv_vd_all_album:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allvendorev");
			lookAllDishes(2, "无相册可查看");
			break;
		case R.id.btn_vendordetail_all_dishes_visible:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allproducttab");
			lookAllDishes(1, "当前无商品可查看");
			break;
		case R.id.btn_vendordetail_album_visible:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "vendorevtab");
			lookAllDishes(2, "无相册可查看");
			break;
		case R.id.btn_vendordetail_newestyouhui_visible:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allnewestyouhuitab");
			lookAllDishes(0, "当前无商品可查看");
			break;
		case R.id.btn_vendordetail_hudong_visible:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "hudongtab");
			jumpToHudong();
			break;
		
		case R.id.btn_vendordetail_all_dishes_gone:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allproducttab");
			lookAllDishes(1, "当前无商品可查看");
			break;
		case R.id.btn_vendordetail_album_gone:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "vendorevtab");
			lookAllDishes(2, "无相册可查看");
			break;
		case R.id.btn_vendordetail_newestyouhui_gone:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "allnewestyouhuitab");
			lookAllDishes(0, "当前无商品可查看");
			break;
		case R.id.btn_vendordetail_hudong_gone:
			Util.setUMClick(mContext, "FragmentVendorDetailNew", "hudongtab");
			jumpToHudong();
			break;
		}

	}

	/**
	 * 跳转到互动界面
	 */
	public void jumpToHudong() {
		Intent intent = new Intent(mContext, HudongActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("vendorLoginId", vendorLoginId);
		bundle.putString("vendorId", vendor_id);
		// Passes the current post list; HudongActivity's returned list replaces it in
		// onActivityResult under REQUESTCODE_TO_HUDONG.
		bundle.putParcelableArrayList("interactInfos", interactInfos);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE_TO_HUDONG);
	}

	/**
	 * 查看所有菜肴
	 */
	public void lookAllDishes(int type, String message) {
		// SparseArray.get returns null for a type that never arrived, which shows the toast
		// instead of opening the list.
		VendorAlbumsItem vendorAlbumsItem = mMap.get(type);
		if (vendorAlbumsItem == null || vendorAlbumsItem.getItems().size() == 0)
			ToastUtil.showShort(message);
		else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("vendorAlbumsItem", vendorAlbumsItem);
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
					AllProductInfoActivity.class, bundle);
		}

	}

	/**
	 * 打开拨打电话对话框
	 */
	private void showCallDialog() {
		final MessageDialog dialog = new MessageDialog(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("确定要拨打" + vendorPhone + "吗?");
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL dials at once rather than opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + vendorPhone));
				startActivity(intent);
			}
		});

		dialog.setCancleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result that carries data is handled.
		if (data != null) {
			switch (requestCode) {
			case REQUESTCODE_TO_HUDONG:
				ArrayList<TopInfo> list = data
						.getParcelableArrayListExtra("interactInfos");
				// The contents are replaced in place so the adapter keeps working on the same list
				// object.
				interactInfos.clear();
				interactInfos.addAll(list);
				mInterBaseAdapter.notifyDataSetChanged();
				mTvHudongCount.setText("互动");
				// With one post or fewer, the footer keeps whatever state it had.
				if (interactInfos.size() > 1) {
					mBtnLookAllHudong.setVisibility(View.VISIBLE);
					setHudongLayoutVisible(View.VISIBLE);
					mBtnLookAllHudong
							.setText(getString(R.string.s_check_all_dynamic));
				}

			}
		}
	}

	/**
	 * 新增互动后刷新列表
	 * 
	 * @param type
	 * @param topInfo
	 */
	private void refleshDatas(int type, TopInfo topInfo) {
		// A new post goes to the top of the list, where the adapter shows it first.
		interactInfos.add(0, topInfo);
		setHudongLayoutVisible(View.VISIBLE);
		// A lone post hides the "check all" button; two or more show it.
		if (interactInfos.size() <= 1) {
			mBtnLookAllHudong.setVisibility(View.GONE);
		} else {
			mBtnLookAllHudong.setVisibility(View.VISIBLE);
			mBtnLookAllHudong
					.setText(getString(R.string.s_check_all_dynamic));
		}
		mInterBaseAdapter.notifyDataSetChanged();
		mTvHudongCount.setText("互动");
	}

	/**
	 * Applies a removal reported by another screen. Type 0 removes the post at "position", an
	 * index into interactInfos; other types only refresh the adapter and the texts.
	 */
	public void updateList(Intent data) {
		int type = data.getIntExtra("type", -1);
		int position = data.getIntExtra("position", 0);
		switch (type) {
		case 0:
			interactInfos.remove(position);
			break;
		}
		mInterBaseAdapter.notifyDataSetChanged();
		mTvHudongCount.setText("互动");
		mBtnLookAllHudong.setText(getString(R.string.s_check_all_dynamic));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is released in onDestroy, not onDestroyView, so broadcasts still arrive
		// while the fragment exists without a view.
		unregistReceiver();
		if (mBuddyAdapter != null) {
			mBuddyAdapter.clear();
			mBuddyAdapter = null;
		}
		if (mImageLoader != null) {
			mImageLoader.clearCache();
			mImageLoader = null;
		}

		if (mPicAdapter != null) {
			mPicAdapter.clear();
			mPicAdapter = null;
		}
		if (mNewestAdapter != null) {
			mNewestAdapter.clear();
			mNewestAdapter = null;
		}
		if (mPopularityAdapter != null) {
			mPopularityAdapter.clear();
			mPopularityAdapter = null;
		}
		if (mInterBaseAdapter != null) {
			mInterBaseAdapter.clear();
			mInterBaseAdapter = null;
		}
		// The shared post list is emptied after its adapter is cleared and dropped.
		interactInfos.clear();
		System.gc();

	}

	/**
	 * 销毁广播监听对象,防止出现未注册对象
	 */
	private void unregistReceiver() {
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed,
		// and mReceiver then keeps its value.
		try {
			if (mContext != null && mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Broadcast handler. Actions 0 to 2 insert the extra "TopInfo" at the top, 3 to 5 go to
	 * updateList, and 6 adds one like to the post at "position". A missing action defaults to 0,
	 * and other values are ignored.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("action", 0);
			switch (action) {
			case 0:
			case 1:
			case 2: {
				TopInfo topInfo = intent.getParcelableExtra("TopInfo");
				refleshDatas(intent.getIntExtra("type", -1), topInfo);
				break;
			}
			case 3:
			case 4:
			case 5:
				updateList(intent);
				break;
			case 6:
				int position = intent.getIntExtra("position", 0);
				TopInfo topInfo2 = interactInfos.get(position);
				// goodPoint is held as a string, so it is parsed, incremented and stored back; "4"
				// becomes "5".
				String goodPoint = String.valueOf(Integer.valueOf(topInfo2.getGoodPoint()) + 1);
				topInfo2.setGoodPoint(goodPoint);
				mInterBaseAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
