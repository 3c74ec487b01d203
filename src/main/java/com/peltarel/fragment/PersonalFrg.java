package com.peltarel.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.activity.AppSettingActivity;
import com.peltarel.activity.LoginActivity;
import com.peltarel.activity.MyCollectActivity;
import com.peltarel.activity.MyFootprintActivity;
import com.peltarel.activity.MyTopicActivity;
import com.peltarel.activity.TrafficControllActivity;
import com.peltarel.activity.UserInfoActivity;
import com.peltarel.activity.rewards.RewardStoreActivity;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.GuestsHasRegistDialog;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.interfaces.HeadIconDisListener;
import com.peltarel.manager.NetManager;
import com.peltarel.model.CityCodeEntry;
import com.peltarel.model.GuestesEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.AccessTokenKeeper;
import com.peltarel.utils.ELog;
import com.peltarel.utils.PictureUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.UILauncherUtil.goLoginListener;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;
import com.peltarel.widget.HeaderView;
import com.melnotix.chat.util.ChatManagerUtils;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.melnotix.lazyloaddemo.util.FileManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.litepal.crud.DataSupport;

/**设置UI
 */
public class PersonalFrg extends BaseFragment implements OnClickListener{
	private Context mContext;
	private ImageLoader mImageLoader;
	public final static int FROM_MYICENG_TO_TICKETLIST=2;
	public static final int REQUESTCODE_MYMESSAGE = 3;
	
	private CircleImageView ivUserHeader;
	private TextView tvUserName,tvMsgHint;
	private Button btnExitLogin; 
	private	ImageView ivVersionToast;
	private long lastTime;
	private UserInfo mUserInfo;
	private RelativeLayout btnClearCache,btnSetting;
	private boolean hidden;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.frg_personal, container,false);
		getData();
		initView();
		registerBoradcastReceiver();
		return mView;
	}

	@Override
	protected void initView() {
		HeaderView titlePersonal = (HeaderView) mView.findViewById(R.id.title_personal);
		titlePersonal.setTvMidText("设置");
		titlePersonal.setLeftUnvisible();
		btnSetting =  (RelativeLayout) mView.findViewById(R.id.per_settings);
		btnClearCache = (RelativeLayout) mView.findViewById(R.id.per_clear_cache);
		btnExitLogin = (Button) mView.findViewById(R.id.btn_logout);
		tvMsgHint= (TextView) mView.findViewById(R.id.tv_person_item_msgHint);
		
		mView.findViewById(R.id.rel_personal_collect).setOnClickListener(this);
		mView.findViewById(R.id.rel_personal_comment).setOnClickListener(this);
		mView.findViewById(R.id.rel_personal_foot).setOnClickListener(this);
		mView.findViewById(R.id.rel_personal_mymsg).setOnClickListener(this);
		mView.findViewById(R.id.rel_personal_myReward).setOnClickListener(this);
		mView.findViewById(R.id.rel_traffic_controll).setOnClickListener(this);
		ivVersionToast = (ImageView) mView.findViewById(R.id.iv_personal_update_notofy);
		ivUserHeader = (CircleImageView) mView.findViewById(R.id.iv_personal_header);
		tvUserName = (TextView) mView.findViewById(R.id.tv_personal_name);
		btnSetting.setOnClickListener(this);
		btnClearCache.setOnClickListener(this);
		
		ivUserHeader.setOnClickListener(this);
		
		if(mUserInfo!=null){
			setLoginView();
			setUserInfoView();
		}else{
			setGuestView();
			setLogoutView();
		}
		
		initPanelClickEvents();
	}

	private void initPanelClickEvents() {
		btnExitLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo=AppConfig.getIntance().getUserInfo();
				if(userInfo==null || TextUtils.isEmpty(userInfo.getUserName())){
					MobclickAgent.onEvent(mContext,
							"event_setting_login");
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(loginIntent, 0); 
				
				}else{
					if(userInfo.isGuest()){
						GuestsHasRegistDialog dialog=new GuestsHasRegistDialog(mActivity, "", "", userInfo.getNickName());
						dialog.show();
					}else{
						showExitDialog();
					}
				}
			}
		});
	}
	@Override
	protected void getData() {
		mImageLoader = new ImageLoader(mActivity,false);
		mUserInfo = AppConfig.getIntance().getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personal_header:
			onClickUserHeader();
			break;
		case R.id.rel_personal_myReward:
			MobclickAgent.onEvent(mActivity, "event_myiceng_reward");
			UILauncherUtil.getIntance().isGoToLogin(mActivity, new goLoginListener() {
				@Override
				public void hasLogin() {
					UILauncherUtil.getIntance().launcherActivity(mActivity, RewardStoreActivity.class);
				}
			});
			break;
		case R.id.rel_personal_mymsg:
			goToMyMsg();
			break;
		case R.id.rel_personal_comment:
			Util.setUMClick(mActivity, "myiceng", "mytopic");
			UILauncherUtil.getIntance().isGoToLogin(mActivity, new goLoginListener() {
				@Override
				public void hasLogin() {
					UILauncherUtil.getIntance().launcherActivity(mActivity, MyTopicActivity.class);	
				}
			});
		
			
			break;
		case R.id.rel_personal_foot:
			MobclickAgent.onEvent(mActivity, "event_myiceng_myfootprint");
			UILauncherUtil.getIntance().launcherActivity(mActivity,MyFootprintActivity.class);
			
			break;
		case R.id.rel_personal_collect:
			MobclickAgent.onEvent(mActivity, "event_myiceng_collect");
			UILauncherUtil.getIntance().isGoToLogin(mActivity, new goLoginListener() {
				@Override
				public void hasLogin() {
					UILauncherUtil.getIntance().launcherActivity(mActivity, MyCollectActivity.class);
				}
			});
			
			break;
		case R.id.rel_traffic_controll:
			UILauncherUtil.getIntance().launcherActivity(mActivity, TrafficControllActivity.class);
			return ;
		case R.id.per_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.per_settings:
			MobclickAgent.onEvent(mActivity,"event_myiceng_setting");
			if (!AppConfig.getIntance().getIsClickPersonalNewVersion()) {
				ivVersionToast.setVisibility(View.GONE);
				AppConfig.getIntance().setIsClickPersonalNewVersion(true);
			}
			UILauncherUtil.getIntance().launcherActivity(mActivity, AppSettingActivity.class);
			break;
		default:
			break;
		}
	}
	private void goToMyMsg() {
		if(AppConfig.getIntance().getGuests()==null&&mUserInfo==null){
			UILauncherUtil.getIntance().laucherLoginActivity(mContext);
		}else{
			String header = "";
			if(mUserInfo!=null){
				header = mUserInfo.getHeadIcon();
			}
			UILauncherUtil.getIntance().laucherChatAllHistoryActivity(mContext,header);
		}
	}
	private void onClickUserHeader() {
		MobclickAgent.onEvent(mActivity, "event_myiceng_header");
		UILauncherUtil.getIntance().isGoToLogin(mContext, new goLoginListener() {
			@Override
			public void hasLogin() {
				UILauncherUtil.getIntance().launcherActivity(getActivity(), UserInfoActivity.class);
			}
		});
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.bluedragon.logout");
		myIntentFilter.addAction("com.bluedragon.login");
		myIntentFilter.addAction("com.bluedragon.nickname");
		myIntentFilter.addAction("com.bluedragon.headerphoto");
		myIntentFilter.addAction("com.bluedragon.cover.action");
		myIntentFilter.addAction("com.bluedragon.guest.login");
		myIntentFilter.addAction("com.peltarel.coin");
		myIntentFilter.addAction("com.peltarel.updata.notify");
		myIntentFilter.addAction("com.blueflydragon.loginhxsuccess");
		
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	private void setLoginView() {
		
		btnExitLogin.setText("退出登录");
		btnExitLogin.setBackgroundResource(R.drawable.shape_btn_unnomal_login_gray_bg);
	}
	private void setGuestView(){
		
		GuestesEntry guestesEntry=AppConfig.getIntance().getGuests();
		if(guestesEntry!=null){
			tvUserName.setText(guestesEntry.getNickName());
			setLoginView();
		}
	}
	private void setLogoutView() {
		mUserInfo = null;
		
		ivUserHeader.setImageResource(R.drawable.icon_default_header_circle);
		btnExitLogin.setText("登录");
		btnExitLogin.setBackgroundResource(R.drawable.shape_btn_nomal_login_red_bg);
		tvUserName.setText(R.string.s_personal_login);
	}
	private void setNewVersionView(){
		if(!AppConfig.getIntance().getIsClickPersonalNewVersion() && AppConfig.getIntance().getIsHasNewVersion()){
        	ivVersionToast.setVisibility(View.VISIBLE);
        } else {
        	ivVersionToast.setVisibility(View.GONE);
        }
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bluedragon.login")) {
				getUserInfo();
			} else if(action.equals("com.bluedragon.logout")){
				setLogoutView();
			} else if(action.equals("com.bluedragon.nickname")) {
				tvUserName.setText(intent.getStringExtra("nickName"));
			} else if(action.equals("com.bluedragon.headerphoto")) {
				changeUserHeader(intent);
			} else if (action.equals("com.peltarel.updata.notify")) {
				setNewVersionView();
			}else if (action.equals("com.bluedragon.guest.login")) {
				getUserInfo();
			}else if (action.equals("com.blueflydragon.loginhxsuccess")) {
				refreshMsgHint();
			}
		}
	};

	private void getUserInfo() {
		ivUserHeader.setClickable(false);
		RequestFactory.getInstance().getUserInfo(new RequestCallback() {
			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				if(buf!=null){
					String result = new String(buf);
					ELog.d("Login", result);
					mUserInfo = UserInfo.parseJson(result);
					if(mUserInfo!=null){
						setLoginView();
						setUserInfoView(); 
					}
					ivUserHeader.setClickable(true);
				}
			}
		});
	}
	private void setUserInfoView() {
		mImageLoader.DisplayImage(
				mUserInfo.getHeadIcon(),
				ivUserHeader,false);
		String userName = mUserInfo.getNickName();
		tvUserName.setText(TextUtils.isEmpty(userName)?"未知":userName);
	}
	private void changeUserHeader(Intent intent){
		
		final String localPath = intent.getStringExtra("localPath");
		String imageUrl = intent.getStringExtra("imageUrl");
		mImageLoader.DisplayImage(new HeadIconDisListener() {
			@Override
			public void onShowLocalPath() {
				try {
					if(localPath!=null){
						ivUserHeader.setImageBitmap(PictureUtil.getSmallBitmap(localPath));
					}
				} catch (Exception e) {
					ivUserHeader.setImageResource(R.drawable.ic_logo);
				}
		
			}
		}, imageUrl, ivUserHeader, false);
	}
	@Override
	public void onResume() {
		if (!hidden) {
			refreshMsgHint();
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refreshMsgHint();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private void showClearCacheDialog() {
		final MessageDialog clearDialog = new MessageDialog(mContext);
		clearDialog.setTitle("提示");
		clearDialog.setMessage("确定要清除缓存吗?");
		clearDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,
						"event_setting_clearcache");
				clearDialog.dismiss();
				RuntimeUtils.showProgressBar(mContext, "正在清除缓存", "请稍候",true);
				lastTime = System.currentTimeMillis();
				try {
					clearImageCache();
					clearCrashLogs();
					clearWebViewCache();
					clearPictureCropDir();
					clearBaiduMapInfo();
					DataSupport.deleteAll(CityCodeEntry.class);
				} catch (Exception e) {
					RuntimeUtils.closeProgressBar();
					Toast.makeText(mContext, "清除完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
		clearDialog.setCancleOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDialog.dismiss();
			}
		});
		clearDialog.show();
	}

	/**
	 * 描述：清除WebView缓存.
	 */
	private void clearWebViewCache() {
		try{
			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e){
			e.printStackTrace();
		}
		
		File appCacheDir = new File(getActivity().getFilesDir()
				.getAbsolutePath() + "/app_cache");
		File webviewCacheDir = new File(getActivity().getCacheDir()
				.getAbsolutePath() + "/webviewCache");

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			RuntimeUtils.delete(webviewCacheDir);
		}

		// 删除app 缓存目录
		if (appCacheDir.exists()) {
			RuntimeUtils.delete(appCacheDir);
		}

	}

	/** 描述：清除百度地图信息. */
	private void clearBaiduMapInfo() {
		String dirPath = Environment.getExternalStorageDirectory().getPath()
				+ "/BaiduMapSDK";
		File dir = new File(dirPath);
		RuntimeUtils.delete(dir);
		long endTime = System.currentTimeMillis();
		long interval = endTime - lastTime;
		// 进度框至少显示2秒
		if (interval >= 2000) {
			RuntimeUtils.closeProgressBar();
		} else {
			btnExitLogin.postDelayed(new Runnable() {
				@Override
				public void run() {
					RuntimeUtils.closeProgressBar();
					Toast.makeText(mContext, "清除完成", Toast.LENGTH_SHORT).show();
				}
			}, 2000 - interval);
		}
	}
	/** 描述：清除日志文件. */
	private void clearCrashLogs() {
		File dir = new File(RuntimeUtils.getLogPath(mContext));
		RuntimeUtils.delete(dir);
	}

	/** 描述：清除裁剪的图片文件. */
	private void clearPictureCropDir() {
		File dir = PictureUtil.getAlbumDir();
		RuntimeUtils.delete(dir);
	}

	/** 描述：清除列表、主题、详情缓存的图片. */
	private void clearImageCache() {
		// 清除列表、主题、详情缓存的图片
		RuntimeUtils.deleteCacheImageFile(new File(
				FileManager.getSaveFilePath(mContext)));
		// 清除大图缓存的图片
		RuntimeUtils.deleteCacheImageFile(new File(RuntimeUtils
				.getCachePath(mContext)));
	}

	public void logOutInformServer(final Dialog dialog) {
		String urlString="http://203.0.113.10/Login/logout";
		Request req=new Request();
		req.postMethod(new RequestCallback(){

			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				dialog.dismiss();
				if(buf!=null){
					try {
						AppConfig.getIntance().logout();
						ChatManagerUtils.getInstance().logoutHX(null);
						AccessTokenKeeper.clear(mContext);
						getActivity().sendBroadcast(new Intent("com.bluedragon.logout"));
						Toast.makeText(mContext, "退出成功", Toast.LENGTH_SHORT).show();
						setLogoutView();
					} catch (Exception e) {
					}
				}else {
					Toast.makeText(mContext, "退出失败", Toast.LENGTH_SHORT).show();
				}
			}}, null,urlString);
		NetManager.getInstance().getReqMgr().addRequest(req);
	}

	private void showExitDialog() {
		final MessageDialog exitDialog = new MessageDialog(mContext);
		exitDialog.setTitle("提示");
		exitDialog.setMessage("是否退出?");
		exitDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "event_setting_exitlogin");
				logOutInformServer(exitDialog);
			}
		});
		exitDialog.setCancleOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}

	public void refreshMsgHint() {

		int allCountTotal = ChatManagerUtils.getInstance().getUnreadMsgCountTotal();
		if (allCountTotal > 0 && tvMsgHint != null) {
			tvMsgHint.setText(String.valueOf(allCountTotal));
			tvMsgHint.setVisibility(View.VISIBLE);
		} else if (tvMsgHint != null) {
			tvMsgHint.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
