/*
 * Shows one vendor's detail screen. On create, and only when the network is available, it takes
 * the vendor id from the launching intent (or from saved state), wires the header and bottom bar,
 * then requests the vendor detail asynchronously. The JSON reply is parsed with Gson, and one of
 * two detail fragments is added to the container, chosen by whether the vendor is a new-version
 * vendor; the fragment gets the id and the parsed detail as arguments. An empty or unparsable
 * reply closes the progress dialog and calls gotoNetworkErrorPage, and activityReloadEvent reruns
 * the same load path.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.baseactivity.NetWorkErrorFragment;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.fragment.FragmentVendorDetailNew;
import com.peltarel.fragment.FragmentVendorDetailOld;
import com.peltarel.model.DataVendor;
import com.peltarel.model.DataVendorDetail;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.SinaApiUtil;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.peltarel.widget.control.ScaleAbleControler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class VendorDetail3Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "VendorDetail3Activity";
	public static final int TYPE_INTERACT = 0; //互动
	public static final int TYPE_LATIEST = 1;//最新
	public static final int TYPE_POPULARTITY = 2; //人气
	private HeaderView headerView;
	private View mLayoutBottom;
	private String vendor_id;
	private DataVendor vendor;
	private SharePopWin sharePopWin;
	/**
	 * Set by handlerIntentData when the intent's "type" extra is above zero; back and the header's
	 * left button then open MainActivity.
	 */
	private boolean isFromPush = false;
	public static final int REQUESTCODE_INTERACTMESSAGE = 9;
	public static final int REQUESTCODE_TO_HUDONG = 100;
	/**
	 * Vendor photo value used as the share image; empty or the literal text "null" falls back to a
	 * default image.
	 */
	private String headPicUrl;
	private View mView;
	/**
	 * Kept so the back key can collapse its scaled view; stays null for new-version vendors.
	 */
	private FragmentVendorDetailOld mFragmentOldVersion;
	public static final int TAKE_A_PICTURE_STATUS = 0x10;
    public static final int SAY_A_WORD_STATUS = 0x11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout only when the container isn't already in the window, the same check
		// initFragment makes, so an existing hierarchy isn't replaced.
		if (findViewById(R.id.container_vendordetail)==null) {
			setContentView(R.layout.activity_vendor_detail3);
		}
		// With no network, nothing is wired and no request is made here, so the fields stay null.
		if(RuntimeUtils.isNetworkAvailable(this)){
			// The window's own view, the anchor for the share popup.
			mView = getWindow().getDecorView();
			handlerIntentData();
			// Runs after handlerIntentData so a saved id overrides the intent's; it also restores
			// the static location shared through RuntimeUtils.
			if (savedInstanceState!=null) {
				vendor_id = savedInstanceState.getString("vendorID");
				RuntimeUtils.bdLocation = savedInstanceState.getParcelable("bdLocation");
			}
			initView();
			getVendorDetail();
		}
	}
	/**
	 * Shows a progress dialog, then fetches the detail; the callback does nothing once the
	 * activity is finishing.
	 */
	private void getVendorDetail() {
		RuntimeUtils.showProgressBar(VendorDetail3Activity.this, "正在获取当前商家", "请稍后...", true);
		RequestFactory.getInstance().getVendorDetail(vendor_id, new RequestCallback() {
			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				if (!isFinishing()) {
					if (buf!=null) {
						try {
							// Decodes the body with the platform default charset; any exception
							// from here on, including a null vendor, falls to the catch below.
							DataVendorDetail dataVendorDetail = new Gson().fromJson(new String(buf), DataVendorDetail.class);
							vendor = dataVendorDetail.getVendor();
							headPicUrl=vendor.getPhotoGuids();
							// The bottom bar becomes visible only after a successful parse.
							mLayoutBottom.setVisibility(View.VISIBLE);
							if (vendor.isNewVersionVendor()) {
								FragmentVendorDetailNew fragmentNewVersion = new FragmentVendorDetailNew();
								Bundle bundle = new Bundle();
								bundle.putString("vendor_id", vendor_id);
								bundle.putSerializable("dataVendorDetail", dataVendorDetail);
								fragmentNewVersion.setArguments(bundle);
								UILauncherUtil.getIntance().addFragment(fragmentNewVersion, R.id.container_vendordetail, VendorDetail3Activity.this);
							}else{
								mFragmentOldVersion = new FragmentVendorDetailOld();
								// The old-style fragment is handed this activity's header and
								// bottom bar to drive.
								mFragmentOldVersion.setView(headerView, mLayoutBottom);
								Bundle bundle = new Bundle();
								bundle.putString("vendor_id", vendor_id);
								bundle.putSerializable("dataVendorDetail", dataVendorDetail);
								mFragmentOldVersion.setArguments(bundle);
								UILauncherUtil.getIntance().addFragment(mFragmentOldVersion, R.id.container_vendordetail, VendorDetail3Activity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								RuntimeUtils.closeProgressBar();
								gotoNetworkErrorPage();
							} catch (Exception ex) {
							}
						}
					} else {
						try {
							RuntimeUtils.closeProgressBar();
							gotoNetworkErrorPage();
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}
	@Override
	protected void getData() {
		
	}
	@Override
	protected void initView() {
		initHead();
		// Both bottom-bar entries route to onClick.
		findViewById(R.id.ll_vendor_contact).setOnClickListener(this);
		findViewById(R.id.ll_vendor_comment).setOnClickListener(this);
		// Must be set before the request callback, which shows this view.
		mLayoutBottom = findViewById(R.id.verdor_bottom);
	}
	private void initHead() {
		headerView = (HeaderView) findViewById(R.id.headerView_vendordetail3);
		headerView.setLeftOnClickListener(this);
		headerView.setTvMidText(R.string.wifi_vendor_name);
		headerView.setRightImageVisibleAndSrc(R.drawable.ic_share_vendor);
		headerView.setRightOnClickListener(this);
	}
	
	/**
	 * getInt returns 0 when "type" is missing, so only positive values, e.g. 1 or 2, mark the
	 * screen as opened from a push.
	 */
	@Override
	protected void handlerIntentData() {
		Bundle bdata = getIntent().getExtras();
		vendor_id = bdata.getString("vendor_id");
		int type =  bdata.getInt("type");
		if (type==1) {
			isFromPush = true;
		}
		if (type>0) {
			isFromPush = true;
		}
	}
	/**
	 * From a push, back opens MainActivity and finishes this screen instead of returning to the
	 * previous one.
	 */
	@Override
	public void onBackPressed() {
		if (isFromPush) {
			Intent intent = new Intent(VendorDetail3Activity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike onBackPressed, this finishes in both cases; MainActivity is started first only
		// when opened from a push.
		case R.id.left:
			if (isFromPush) {
				Intent intent = new Intent(VendorDetail3Activity.this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.right://分享
			// A new popup is built on each tap, anchored to the decor view; a non-null sharePopWin
			// is what lets onActivityResult forward results.
			sharePopWin = new SharePopWin(this, mView);
			sharePopWin.setType(1);
			sharePopWin.setShareContent(getShareContent());
			sharePopWin.showSharePop(mView);
			break;
		case R.id.ll_vendor_contact://跟商家沟通
			goToContact();
			break;
		case R.id.ll_vendor_comment:
			// The analytics event is sent before the login check, so it counts taps from
			// logged-out users too.
			MobclickAgent.onEvent(this, "event_vendordetail_writecomment");
			if (AppConfig.getIntance().getUserInfo()==null) {
				goToLogin();
			}else{
				Intent intent = new Intent(VendorDetail3Activity.this,SayAWordActivity.class);
				intent.putExtra("vendor_id", vendor_id);
				startActivityForResult(intent, SAY_A_WORD_STATUS);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns silently until the detail has loaded; guests and logged-in users may chat, anyone
	 * else is sent to login.
	 */
	private void goToContact() {
		if (vendor == null) {
			return;
		}
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		if (AppConfig.getIntance().getGuests()!=null||userInfo!=null) {
			// The chat account name is a fixed prefix plus the vendor's user id, e.g. user id 42
			// gives "ai_ceng_42".
			String hxName = "ai_ceng_" + vendor.getUserId();// 与环信对应的环信账号
			String myHeader = "";
			if (userInfo != null) {
				// A logged-in user whose chat login equals the vendor's account gets a toast and
				// no chat.
				if (userInfo.getHxLoginInfo().equals(hxName)) {
					ToastUtil.showShort(R.string.Cant_chat_with_yourself);
					return;
				}
				myHeader = userInfo.getHeadIcon();
			}
			String nick = vendor.getVendorName();// 呢称就是商家的名字
			String userHeader = vendor.getPhotoGuids();
			UILauncherUtil.getIntance().laucherChatActivity(mContext, hxName, nick, userHeader, myHeader);
		}else {
			UILauncherUtil.getIntance().laucherLoginActivity(this);
		}
	}
	private void goToLogin() {
		UILauncherUtil.getIntance().laucherLoginActivity(mContext);
	}
	
	/**
	 * Builds the share text, image and link; the link ends with the current vendor_id.
	 */
	private ShareContent getShareContent(){
		ShareContent content=new ShareContent();
		content.setTitle(this.getResources().getString(com.melnotix.chat.R.string.app_name));
		content.setSubTitle("欢迎使用爱蹭网");
		content.setContent("爱蹭网，走到哪里都可以免费蹭网，跟我一起蹭蹭蹭吧~");
		content.setImg(R.drawable.ic_logo);
		if (TextUtils.isEmpty(headPicUrl)||headPicUrl.equals("null")) {
			content.setImageUrl("http://app.example/images/alogo.png");
		}else {
			content.setImageUrl(headPicUrl);
		}
		content.setShareUrl("http://203.0.113.1/share/h5/sjxq?vendorId=" +vendor_id);
		return content;
	}
	
	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event) {  
	    if( keyCode == KeyEvent.KEYCODE_BACK ) {  
	    	if (mFragmentOldVersion!=null) {
				ScaleAbleControler controller = mFragmentOldVersion.getController();
				if (controller!=null && !controller.getScaleSmallFlag()) {
					controller.scaleInAnimation();
					return true;
				}
			}
	    } 
	    return super.onKeyDown(keyCode, event);  
	}  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null && sharePopWin!=null){
			SinaApiUtil.getIntance(this).ssoCallBack(requestCode, resultCode, data);
			sharePopWin = null;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("vendorID", vendor_id);
		outState.putParcelable("bdLocation", RuntimeUtils.bdLocation);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void activityReloadEvent() {
		findViewById(R.id.verdor_bottom).setVisibility(View.VISIBLE);
		handlerIntentData();
		initView();
		getVendorDetail();
	}
	@Override
	protected void initFragment(FragmentTransaction fragmentTransaction,NetWorkErrorFragment fragment) {
		fragmentTransaction.replace(R.id.container_vendordetail, fragment,"networkerror");
		fragmentTransaction.commitAllowingStateLoss();
		if (findViewById(R.id.container_vendordetail)==null) {
			setContentView(R.layout.activity_vendor_detail3);
		}
		findViewById(R.id.verdor_bottom).setVisibility(View.GONE);
	}
	
}
