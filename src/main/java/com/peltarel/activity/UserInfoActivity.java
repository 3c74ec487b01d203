/*
 * Displays and edits the signed-in user's profile held in AppConfig's stored UserInfo. initView
 * fills each field, putting placeholders in place of missing values, loads the avatar and
 * registers the row click handlers, but only when a user is stored. Edits either go to
 * sub-activities, whose results come back through onActivityResult keyed by request code, or are
 * sent as POST requests (gender, avatar) queued on NetManager's request manager. A successful
 * server reply updates mUserInfo and saves it with AppConfig.setUserInfo. A receiver registered in
 * onCreate closes the screen on the modify-password action, and completeUserTask reports a task
 * once all five profile fields are filled.
 */
package com.peltarel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.interfaces.HeadIconDisListener;
import com.peltarel.manager.NetManager;
import com.peltarel.model.UserInfo;
import com.peltarel.photo.ImageItem;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.CropFileUtils;
import com.peltarel.utils.PictureUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;
import com.peltarel.widget.HeaderView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人信息界面
 * 
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView ciUserPhoto = null;
	private TextView tv_userName;
	private TextView tv_userSex;
	private View view;
	/**
	 * Request code for the crop step that follows photo selection. It differs from 18, 0x01, 0x02
	 * and 0x03, so onActivityResult can tell the flows apart.
	 */
	public static final int REQUESTCODE_CAPUTRE = 0x1a;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Used as the request code for the picture picker and also passed to it as its "sign" extra.
	 */
	private final int REQUEST_CHANGEPHOTO = 18;
	/**
	 * Set from AppConfig in initView. Successful name, gender and avatar edits write it back
	 * through AppConfig.setUserInfo.
	 */
	private UserInfo mUserInfo;
	private final int REQ_MODIFYNAME = 0x01;
	private final int REQ_MODIFYADDRESS = 0x02;
	private final int REQ_MODIFYSIGN = 0x03;

	private TextView tvAddress, tvSign;

	/** 用户头像 */
	private static final int HEADER_WH = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		mContext = this;
		imageLoader = new ImageLoader(mContext, false);
		view = View.inflate(this, R.layout.activity_user_info, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bluedragon.modifypsw");
		// This receiver is unregistered either by itself or in onDestroy. The try/catch in
		// onDestroy absorbs the exception thrown when it has already been removed.
		registerReceiver(mBroadcastReceiver, filter);
		initView();

	}

	/**
	 * 初始化
	 */
	@Override
	protected void initView() {
		/** 头部 */
		HeaderView headerView = (HeaderView) findViewById(R.id.header_user_info);
		headerView.setLeftVisible();
		headerView.setTvMidText("个人信息");

		/** 用户头像 */
		ciUserPhoto = (CircleImageView) findViewById(R.id.ci_userinfo_user_photo);
		/** 用户性别 */
		tv_userSex = (TextView) findViewById(R.id.tv_userinfo_sex);
		/** 用户名称 */
		tv_userName = (TextView) findViewById(R.id.tv_userinfo_name);

		/** 用户地址 */
		tvAddress = (TextView) findViewById(R.id.tv_userinfo_address);
		/** 用户签名 */
		tvSign = (TextView) findViewById(R.id.tv_userinfo_sign);

		mUserInfo = AppConfig.getIntance().getUserInfo();
		if (mUserInfo != null) {
			String nickName = mUserInfo.getNickName();
			String userGendor = mUserInfo.getUserGender();
			String userSign = mUserInfo.getUserSign();
			String userAddress = mUserInfo.getUserAddress();
			if (TextUtils.isEmpty(nickName)) {
				nickName = "未设置";
			}
			// The literal text "null" counts as unset, the same as an empty value.
			if (TextUtils.isEmpty(userGendor) || userGendor.equals("null")) {
				userGendor = "未设置";
			}
			if (TextUtils.isEmpty(userSign) || userSign.equals("null")) {
				userSign = "点击设置签名";
			}
			if (TextUtils.isEmpty(userAddress) || userAddress.equals("null")) {
				userAddress = "点击设置地区";
			}
			tvAddress.setText(userAddress);
			tvSign.setText(userSign);
			tv_userName.setText(nickName);
			tv_userSex.setText(userGendor);
			// When the loader calls onShowLocalPath, the callback draws the locally stored avatar
			// file, provided its path is non-blank after trimming. The head icon URL is the remote
			// source.
			imageLoader.DisplayImage(new HeadIconDisListener() {

				@Override
				public void onShowLocalPath() {
					String localHeadIconPath = mUserInfo.getLocalHeadIconPath();
					if (localHeadIconPath != null
							&& !TextUtils.isEmpty(localHeadIconPath.trim())) {
						ciUserPhoto.setImageBitmap(PictureUtil
								.getSmallBitmap(localHeadIconPath));
					}

				}
			}, mUserInfo.getHeadIcon(), ciUserPhoto, false);
			// Checks profile completeness as soon as the screen opens.
			completeUserTask(mUserInfo.getNickName(), mUserInfo.getUserGender(),
					mUserInfo.getUserAddress(), mUserInfo.getUserSign(),
					mUserInfo.getHeadIcon());
			/** 用户照片布局 */
			findViewById(R.id.rl_userinfo_photo).setOnClickListener(this);
			/** 用户名称 */
			findViewById(R.id.rl_userinfo_name).setOnClickListener(this);
			/** 用户性别布局 */
			findViewById(R.id.rl_userinfo_sex).setOnClickListener(this);
			/** 修改密码 */
			findViewById(R.id.rl_userinfo_psw).setOnClickListener(this);
			/** 所在地区 */
			findViewById(R.id.rl_userinfo_address).setOnClickListener(this);
			/** 签名 */
			findViewById(R.id.rl_userinfo_sign).setOnClickListener(this);
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs non-null data and is chosen by request code alone. resultCode is
		// never checked, so any result that carries data is applied.
		if (requestCode == REQ_MODIFYNAME && data != null) {
			String nickName = data.getStringExtra("nickName");
			updataNickName(nickName);
		} else if (data != null && requestCode == REQ_MODIFYADDRESS) {
			String address = data.getStringExtra("address");
			updataAddress(address);
		} else if (data != null && requestCode == REQ_MODIFYSIGN) {
			String sign = data.getStringExtra("userSign");
			if (TextUtils.isEmpty(sign)) {
				sign = getResources().getString(R.string.s_empty_sign);
			}
			tvSign.setText(sign);
		} else {
			if (data != null && requestCode == REQUEST_CHANGEPHOTO) {
				ImageItem picItem = (ImageItem) data.getSerializableExtra("thumbinfo");
				if (picItem == null) {
					picItem = (ImageItem) data.getSerializableExtra("imageItem");
				}
				if (picItem == null) {
					return;
				}
				// The chosen path is kept in the shared RuntimeUtils field, which is cleared only
				// after a successful upload.
				RuntimeUtils.CAMERA_IMAGE_PATH = picItem.imagePath;
				Uri imageUri = Uri.parse("file://" + picItem.imagePath);// 用于保存调用相机拍照后所生成的文件
				// tempUri is stored so that the later REQUESTCODE_CAPUTRE result can find the
				// cropped file.
				tempUri = UILauncherUtil.getIntance().startCaptureImg(imageUri,
						HEADER_WH, HEADER_WH, REQUESTCODE_CAPUTRE, mContext);
			} else if (requestCode == REQUESTCODE_CAPUTRE) {
				if (data == null) {
					return;
				}
				// 获取裁剪后的图片路径
				String mImagePath = CropFileUtils.getSmartFilePath(mContext,
						tempUri);
				// The decoded bitmap is shown only once the upload succeeds.
				Bitmap bm = PictureUtil.getSmallBitmap(mImagePath);
				setAndSaveHeaderImage(mImagePath, bm, false);
			}
			completeUserTask(mUserInfo.getNickName(), mUserInfo.getUserGender(),
					mUserInfo.getUserAddress(), mUserInfo.getUserSign(),
					mUserInfo.getHeadIcon());
		}
	}

	/**
	 * 更新昵称
	 * 
	 * @param nickName
	 */
	private void updataNickName(String nickName) {
		if (nickName != null && !nickName.trim().equals("")) {
			mUserInfo.setNickName(nickName);
			AppConfig.getIntance().setUserInfo(mUserInfo);
			Intent intent = new Intent("com.bluedragon.nickname");
			intent.putExtra("nickName", nickName);
			sendBroadcast(intent);
			tv_userName.setText(nickName);
		}
	}

	/**
	 * 更新地址
	 * 
	 * @param address
	 */
	private void updataAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			tvAddress.setText(address);
		}
	}

	/* 调用系统照相机后保存的临时照片路径 */
	private Uri tempUri;

	public void setAndSaveHeaderImage(final String path, final Bitmap bm, boolean isInit) {
		// The file at path is encoded and posted as photoContext. bm is not sent; it is only
		// displayed after success.
		String content = PictureUtil.bitmapToString(path, 30);
		String urlString = "http://203.0.113.10/Login/setuserphoto";
		RequestPostParams params = new RequestPostParams();
		params.put("photoContext", content);
		// The callback closes this progress dialog before anything else, whether or not a response
		// arrived.
		RuntimeUtils.showProgressBar(this, "正在提交中", "请稍候...", true);
		Request req = new Request();
		req.postMethod(new RequestCallback() {

			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				RuntimeUtils.closeProgressBar();
				if (buf != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(new String(buf));
						// A reply that is not a JSON object throws a ClassCastException. The catch
						// below reports it as a failed upload.
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();// 记得json头字段一定要一样！！！
						String serverFileName = jsonObj
								.getString("HeaderImgName");
						ciUserPhoto.setImageBitmap(bm);
						Toast.makeText(view.getContext(), "头像上传成功", Toast.LENGTH_LONG).show();
						// The head icon URL is the server's image base plus the returned file
						// name.
						String header = "http://203.0.113.10:90/userheaderphoto/"
								+ serverFileName;

						mUserInfo.setHeadIcon(header);
						mUserInfo.setLocalHeadIconPath(path);
						AppConfig.getIntance().setUserInfo(mUserInfo);
						// Broadcasts both the local path and the URL so that other screens can
						// refresh the avatar.
						Intent intent = new Intent(
								"com.bluedragon.headerphoto");
						intent.putExtra("localPath", path);
						intent.putExtra("imageUrl", header);
						mContext.sendBroadcast(intent);
						RuntimeUtils.CAMERA_IMAGE_PATH = null;
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "上传失败，请重新尝试", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "上传失败，请重新尝试", Toast.LENGTH_LONG).show();
				}

			}

		}, urlString, params, true);
		// The request runs only once it is queued here.
		NetManager.getInstance().getReqMgr().addRequest(req);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 修改头像 */
		case R.id.rl_userinfo_photo: {
			RuntimeUtils.SINGLE_SELECTION_TYPE = 0;
			Intent intentPhoto = new Intent(mContext, TakeAPictureActivity.class);
			intentPhoto.putExtra("sign", REQUEST_CHANGEPHOTO);
			startActivityForResult(intentPhoto, REQUEST_CHANGEPHOTO);
			break;
		}
		/** 修改昵称 */
		case R.id.rl_userinfo_name: {
			// Only users whose userType is 0 can edit the nickname. Any other type gets a toast
			// and no screen.
			if (mUserInfo.getUserType() != 0) {
				Toast.makeText(mContext, "第三方登陆暂不支持修改昵称", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, ModifyNameActivity.class);
			startActivityForResult(intent, REQ_MODIFYNAME);
			break;
		}
		/** 修改性别 */
		case R.id.rl_userinfo_sex: {
			RuntimeUtils.SINGLE_SELECTION_TYPE = 0;
			// The constructor shows the popup itself, so no reference needs to be kept.
			new PopupWindowsSex(mContext, v);
			break;
		}
		/** 所在地区 */
		case R.id.rl_userinfo_address: {
			UILauncherUtil.getIntance().launcherActivityForResult(mContext,
					ModifyAddressActivity.class, null, REQ_MODIFYADDRESS);
			break;
		}
		/** 签名 */
		case R.id.rl_userinfo_sign: {
			UILauncherUtil.getIntance().launcherActivityForResult(mContext,
					ModifySignActivity.class, null, REQ_MODIFYSIGN);
			break;
		}
		/** 修改密码 */
		case R.id.rl_userinfo_psw:
			UILauncherUtil.getIntance().launcherActivity(mContext,
					ModifyPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/** 弹出框 */
	public class PopupWindowsSex extends PopupWindow {

		/**
		 * Fills the screen and anchors at the bottom of the parent. The empty background drawable
		 * lets outside touches dismiss the popup together with setOutsideTouchable.
		 */
		public PopupWindowsSex(Context context, View parent) {
			super(context);
			View view = View
					.inflate(context, R.layout.item_popupwindows_sex, null);
			this.setAnimationStyle(R.style.PopupAnimation);// 动画
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);// 点击外面区域对话框消失
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_male);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_female);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is passed along so that it is dismissed only when the server
					// accepts the change.
					setUserGender("男", PopupWindowsSex.this);
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setUserGender("女", PopupWindowsSex.this);

				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupWindowsSex.this.dismiss();
				}
			});
		}
	}

	/**
	 * Posts the new gender along with the stored user name, sent as userPhone, and the stored
	 * password. The server Message is always shown. A failure or a non-zero Code leaves the popup
	 * open and the old gender in place.
	 */
	private void setUserGender(final String gender, final PopupWindowsSex popupWindowsSex) {
		RequestPostParams params = new RequestPostParams();
		params.put("userGendor", gender);
		String strUser = mUserInfo.getUserName();
		String strPwd = mUserInfo.getPassword();
		params.put("userPhone", strUser);
		params.put("oldPassword", strPwd);
		RuntimeUtils.showProgressBar(this, "正在提交中", "请稍候...", true);
		Request req = new Request();
		req.postMethod(new RequestCallback() {

			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				RuntimeUtils.closeProgressBar();
				if (buf != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(new String(buf));
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();// 记得json头字段一定要一样！！！
						Toast.makeText(UserInfoActivity.this,
								jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
						// Code is compared as a string, so a reply of "0" counts as success.
						if (jsonObj.getString("Code").equals("0")) {
							tv_userSex.setText(gender);
							popupWindowsSex.dismiss();
							// 重置个人信息数据
							mUserInfo.setUserGender(gender);
							AppConfig.getIntance().setUserInfo(mUserInfo);
						}
					} catch (Exception e) {
						Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}

			}

		}, "https://203.0.113.10/userregister/changeUserInfo", params,
				true);
		NetManager.getInstance().getReqMgr().addRequest(req);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bluedragon.modifypsw")) {
				try {
					// The receiver unregisters itself before finishing. The later unregister in
					// onDestroy then throws and is caught there.
					unregisterReceiver(mBroadcastReceiver);
					UserInfoActivity.this.finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Counts how many of the five fields are missing. For example, if everything except the sign
	 * is set, step is 1 and the user is told one step remains. With none missing the task is
	 * reported as complete, and with two or more missing nothing happens.
	 */
	private void completeUserTask(String nick, String sex, String address,
			String sign, String header) {
		int step = 0;
		if (TextUtils.isEmpty(nick)) {
			step++;
		}
		// Nick and header are checked only for emptiness, while sex, address and sign also treat
		// the literal "null" as missing.
		if (TextUtils.isEmpty(sex) || sex.equals("null")) {
			step++;
		}
		if (TextUtils.isEmpty(address) || address.equals("null")) {
			step++;
		}
		if (TextUtils.isEmpty(sign) || sign.equals("null")) {
			step++;
		}
		if (TextUtils.isEmpty(header)) {
			step++;
		}
		if (step == 0) {
			RequestFactory.getInstance().completeTask("wsgrzl", null);
		} else if (step == 1) {
			ToastUtil.showShort("还差一步就可完成任务啦!");
		}

	}
}
