/*
 * Shows every item of one vendor album in a grid, starting with the items carried by the launching
 * intent and loading more when the user pulls up. Each load asks the server for items starting at
 * the current list size, parses the reply into ProductInfo objects and appends them to the list
 * the adapter was built with. isFirst separates the first load, shown with a loading dialog, from
 * later pull-ups, which end by completing the pull indicator. Tapping an item opens
 * ShowBigImageActivity with the whole list and the tapped index; for album type 1 it also sends
 * addPersonCount, whose callback refreshes the grid.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.peltarel.adapter.AllProductAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.interfaces.IParse;
import com.peltarel.interfaces.IPersonAddListener;
import com.peltarel.manager.NetManager;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.ProductInfo;
import com.peltarel.model.VendorAlbumsItem;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AllProductInfoActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView> {

	private PullToRefreshGridView gridView;

	private int type;
	private int vendorId;
	private int albumId;
	/**
	 * initView replaces this with the album's list, and the adapter is built with that same list
	 * object, which getData appends to before notifying it.
	 */
	private ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	private AllProductAdapter mAdapter;

	/**
	 * True until the first response arrives; it decides between closing the loading dialog and
	 * completing the pull indicator.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product_info);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		// Requires the launching intent to carry a VendorAlbumsItem under the "vendorAlbumsItem"
		// key.
		VendorAlbumsItem vendorAlbumsItem = (VendorAlbumsItem) getIntent()
				.getExtras().getSerializable("vendorAlbumsItem");
		type = vendorAlbumsItem.getAlbumType();
		vendorId = vendorAlbumsItem.getVendorId();
		albumId = vendorAlbumsItem.getId();
		productInfos = vendorAlbumsItem.getItems();

		HeaderView headerView = (HeaderView) findViewById(R.id.headerView_all_productinfo);
		headerView.setLeftOnClickListener(this);
		headerView.setTvMidText(vendorAlbumsItem.getAlbumName());

		gridView = (PullToRefreshGridView) findViewById(R.id.gridView_all_productinfo);
		// Only pulling up is enabled, and it loads more items.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.getLoadingLayoutProxy().setPullLabel(
				getString(R.string.s_pull_up_refresh));
		gridView.setOnRefreshListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are ignored and later positions are shifted down by two, so
				// position 5 opens the item at index 3.
				if (position != 0 && position != 1) {
					ProductInfo product = productInfos.get(position - 2);
					if (product != null) {
						Bundle extras = new Bundle();
						extras.putInt("position", position - 2);
						extras.putSerializable("images", productInfos);
						/**
						 * 根据次类型展示不同对应的消息
						 */
						extras.putInt("which", type);
						UILauncherUtil.getIntance().launcherActivityWithExtra(
								mContext, ShowBigImageActivity.class, extras);
						// Only albums of type 1 send addPersonCount; mCallBack then refreshes the
						// grid.
						if (1 == type) {
							RequestFactory.getInstance().addPersonCount(
									product, mCallBack);
						}
					}
				}
			}
		});

		mAdapter = new AllProductAdapter(this, type, productInfos);
		gridView.setAdapter(mAdapter);
	}

	@Override
	protected void getData() {
		// The offset is the number of items already held, so with 18 items the request asks from
		// 18 and pages follow on without overlap.
		int start = productInfos.size();
		if (isFirst) {
			RuntimeUtils.showLoadingDialog(this, "正在加载，请稍后...", true);
		}
		String reqUrl = "http://203.0.113.10//fragment/getVendorAlbumItems"
				+ "?vendorId=" + vendorId + "&albumId=" + albumId + "&start="
				+ start;
		Request req = new Request();
		RequestCallback handler = new RequestCallback() {

			@Override
			public void onRequestCallback(Request req, byte[] buf) {

				// A response that arrives while the activity is finishing is dropped before any
				// view is touched.
				if (AllProductInfoActivity.this.isFinishing()) {
					return;
				}

				if (buf != null) {
					ToolsManager.getInstance().startParse(new String(buf),
							new IParse() {

								@Override
								public void onParse(String message, int code,
										JSONArray jsonArrayData) {
									// A reply without a data array just ends the pull and returns.
									if (jsonArrayData == null) {
										gridView.onRefreshComplete();
										return;
									}
									ArrayList<ProductInfo> listNewest;
									listNewest = new Gson()
											.fromJson(
													jsonArrayData.toString(),
													new TypeToken<List<ProductInfo>>() {
													}.getType());
									if (listNewest != null
											&& listNewest.size() > 0
											&& code == 1) {
										// A batch of 9 or fewer items is taken as the last, so
										// pulling is disabled; for example 6 new items are
										// appended and no further loads follow.
										if (listNewest.size() <= 9) {
											gridView.onRefreshComplete();
											gridView.setMode(PullToRefreshBase.Mode.DISABLED);
										}
										productInfos.addAll(listNewest);
										mAdapter.notifyDataSetChanged();
									} else if (listNewest != null
											&& listNewest.size() == 0) {
										// An empty batch also disables pulling, without appending
										// anything.
										gridView.setMode(PullToRefreshBase.Mode.DISABLED);
									}

								}
							});
				} else {
					Toast.makeText(AllProductInfoActivity.this,
							"获取失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
				}

				// This runs after parsing whether or not data arrived, so the dialog or pull
				// indicator always closes.
				if (isFirst) {
					isFirst = false;
					RuntimeUtils.closeProgressBar();
				} else {
					gridView.onRefreshComplete();
				}
			}
		};
		// The callback is registered with a GET to reqUrl, and the request only runs once it is
		// queued on the shared request manager.
		req.getMethod(handler, reqUrl);
		NetManager.getInstance().getReqMgr().addRequest(req);
	}

	// 添加商品热度
	private IPersonAddListener mCallBack = new IPersonAddListener() {
		@Override
		public void onAdd() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is null only if initView never ran.
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left button closes the screen.
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

}
