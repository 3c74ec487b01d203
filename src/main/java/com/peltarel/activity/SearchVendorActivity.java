/*
 * Searches for vendors by name near a location passed in the launching intent, and lists the
 * matches. handlerIntentData stores the coordinates as strings before initView wires the views. A
 * text watcher switches the action label between cancel and search and sets canSearch. A search
 * starts from the keyboard's search action or from the label, and both run getData. getData posts
 * the name and coordinates, and its callback refills the list shared with the adapter. Tapping a
 * result opens the vendor detail screen with that vendor's id and closes this screen.
 */
package com.peltarel.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peltarel.adapter.NearVendorAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.NetManager;
import com.peltarel.model.NearVendorEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*商家搜索界面*/
public class SearchVendorActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private EditText et_search_vendor;
	private ListView lv_search_vendor;
	/**
	 * The same list instance is handed to the adapter in initView; getData clears and refills it
	 * rather than replacing it, so the adapter always reads the current results.
	 */
	private ArrayList<NearVendorEntry> currentEntries = new ArrayList<NearVendorEntry>();
	private NearVendorAdapter mAdapter;

	private TextView tvAction;

	/**
	 * Set by the text watcher: true when the trimmed input is non-empty, and it decides whether
	 * the action label searches or closes the screen.
	 */
	private boolean canSearch = false;
	/**
	 * True from posting a search until its callback finishes; while it is set, getData sends no
	 * new request.
	 */
	private boolean isLoading = false;

	private ImageView iv_clearName;

	private String vendorname;
	/**
	 * Kept as strings because they are sent as POST parameters; a missing extra becomes "0.0"
	 * through String.valueOf(0.0).
	 */
	private String longtitude;
	private String latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_vendor);
		// Coordinates are read before the views are wired, so they are already set when the first
		// search can run.
		handlerIntentData();
		initView();
	}

	@Override
	protected void initView() {
		et_search_vendor = (EditText) findViewById(R.id.et_search_vendor);
		tvAction = (TextView) findViewById(R.id.tv_search_action);
		iv_clearName = (ImageView) findViewById(R.id.iv_searchvendor_clear_name);
		tvAction.setOnClickListener(this);
		iv_clearName.setOnClickListener(this);
		lv_search_vendor = (ListView) findViewById(R.id.lv_search_vendor);
		mAdapter = new NearVendorAdapter(mContext, currentEntries);
		lv_search_vendor.setAdapter(mAdapter);
		lv_search_vendor.setOnItemClickListener(this);
		et_search_vendor.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Trimmed, so input of only spaces counts as empty: the label reads
						// cancel, the clear icon hides and canSearch is false.
						String result = s.toString().trim();
						if (TextUtils.isEmpty(result)) {
							tvAction.setText("取消");
							iv_clearName.setVisibility(View.GONE);
							canSearch = false;
						} else {
							tvAction.setText("搜索");
							iv_clearName.setVisibility(View.VISIBLE);
							canSearch = true;
						}
					}
				});

		et_search_vendor.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action runs a query; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					Util.setUMClick(mContext, "SearchVendor", "search2");
					
					getData();
				}
				return false;
			}
		});
	}

	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		double lng = getIntent().getDoubleExtra("longtitude", 0);
		double lat = getIntent().getDoubleExtra("latitude", 0);
		longtitude=String.valueOf(lng);
		latitude = String.valueOf(lat);
	}

	@Override
	protected void getData() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the name is checked, so it also closes when the input is
		// empty.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
		vendorname = et_search_vendor.getText().toString().trim();
		if (TextUtils.isEmpty(vendorname)) {
			ToastUtil.showLong("请输入商家名称");
			return;
		}
		RuntimeUtils.showLoadingDialog(mContext, "正在加载中，请稍后...", true);
		// isLoading is set just before the post and cleared at the end of the callback, which
		// keeps a second request from going out while one is pending.
		if (!isLoading) {
			String url = "http://203.0.113.10/fragment/getVendorInfoForMap";
			RequestPostParams params = new RequestPostParams();
			params.put("longtitude", longtitude);
			params.put("latitude", latitude);
			params.put("vendorname", vendorname);
			Request request = new Request();
			isLoading = true;
			request.postMethod(new RequestCallback() {

						@Override
						public void onRequestCallback(Request req, byte[] buf) {
							if (buf != null) {
								String result = new String(buf);
								try {
									JSONObject resultJson = new JSONObject(
											result);
									// Code "0" means success; the Vendorlist array is turned back
									// into a JSON string so Gson can build typed NearVendorEntry
									// objects from it.
									if (resultJson.getString("Code").equals("0")) {
										JSONArray vendorList = resultJson
												.getJSONArray("Vendorlist");
										String vendorListJson = vendorList
												.toString();
										Gson gson = new Gson();
										ArrayList<NearVendorEntry> nearVendorEntries = gson
												.fromJson(vendorListJson,
														new TypeToken<ArrayList<NearVendorEntry>>() {
														}.getType());
										// Clearing and then adding keeps the adapter's list
										// instance, and notifyDataSetChanged redraws the rows from
										// it.
										currentEntries.clear();
										currentEntries.addAll(nearVendorEntries);
										lv_search_vendor.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									} else {
												ToastUtil.showLong("未发现该商家");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showLong("未发现该商家");
								}
							} else {
								ToastUtil.showLong("未发现该商家");
							}
							// Reached after success, a non-zero code, a JSON error or an empty
							// response, so the dialog closes and isLoading is reset in each of
							// these cases.
							RuntimeUtils.closeLoadingDialog();
							isLoading = false;
						}
					}, url, params, true);
			NetManager.getInstance().getReqMgr().addRequest(request);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes currentEntries directly because the adapter shows that same list; the
		// id is sent as a string under vendor_id.
		NearVendorEntry vendorEntry = currentEntries.get(position);
		int vendorId = vendorEntry.getVendorid();
		Bundle bundle = new Bundle();
		bundle.putString("vendor_id", String.valueOf(vendorId));
		UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
				VendorDetail3Activity.class, bundle);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_searchvendor_clear_name:
			// Setting empty text fires afterTextChanged, which resets the label to cancel and
			// hides this icon.
			et_search_vendor.setText("");
			break;
		case R.id.tv_search_action:
			// With text present the label searches; with empty input it acts as cancel and closes
			// the screen.
			if (canSearch) {
				Util.setUMClick(mContext, "SearchVendor", "search1");
				
				getData();
			} else {
				finish();
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
