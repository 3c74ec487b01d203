/*
 * Composes and posts a new message for a vendor: text, an optional picture and, for the vendor's
 * owner, an initial up count and "new" and "popular" pin flags. A picture arrives either as a
 * result from TakeAPictureActivity (request code 19) or through the ACTION_SAYAWORD broadcast;
 * both paths set mThumbInfo and the preview bitmap. sendData validates the input, queues a POST
 * through NetManager and, when the server reports success, builds a TopInfo and broadcasts it
 * before closing. onCreate must call initView before getData, because getData reads the vendor id
 * and the owner layout that initView sets up. The receiver lives from onCreate to onDestroy.
 */
package com.peltarel.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.NetManager;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.model.UserInfo;
import com.peltarel.model.VendorBean;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ELog;
import com.peltarel.utils.PictureUtil;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 发表新动态Activity
 *
 */
public class SayAWordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action this screen's receiver listens for to get a chosen picture.
     */
    public static final String ACTION_SAYAWORD = "SayAWordActivity.ACTION_SAYAWORD";
    /**
     * Extra key used both to read this screen's own sign and to tell TakeAPictureActivity which
     * screen started it.
     */
    public static final String SIGN = "sign";
    static final String TAG = "SayAWordActivity";
    /**
     * Blocks a second submission while a post is in flight. It is set just before the request is
     * queued and cleared in the callback.
     */
    private boolean isSending = false;

    private EditText mETContent = null;
    private ImageView mCheckImageView = null;
    private String mVendorID = null;
    private CheckBox mCBNew = null;
    private CheckBox mCBPopu = null;
    private EditText mETUp = null;
    private LinearLayout mLLVendor = null;
    /**
     * Set in getData. When true, a pinned post must include a picture, and the success path tags
     * the post with the owner type name.
     */
    private boolean VENDOR_SIGN = false;//是否是主人身份的标记
    /**
     * Decoded preview of the chosen picture. sendData checks it when the owner pins a post.
     */
    private Bitmap mCheckBitmap = null;//检阅图片
    private ThumbInfo mThumbInfo = null;

    private UserInfo mUserInfo;
    /**
     * Taken from the intent's SIGN extra, defaulting to 0 when absent.
     */
    private int mSign;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say_a_word);
        mContext = this;
        initView();
        registerCheckReceiver();
        getData();
    }

    @Override
    protected void initView() {
        HeaderView headerView = (HeaderView) findViewById(R.id.header_say_a_word);
        headerView.setLeftOnClickListener(this);
        headerView.setRightOnClickListener(this);
        headerView.setTvRight(R.string.action_send);
        headerView.setTvMidText("发表动态");
        // A null user means not logged in; the send button checks this before sendData.
        mUserInfo = AppConfig.getIntance().getUserInfo();
        mCheckImageView = (ImageView) findViewById(R.id.activity_say_a_word_checkPicture);
        mCheckImageView.setOnClickListener(this);
        if (getIntent() != null)
        {
        	mVendorID = getIntent().getStringExtra("vendor_id");
        	mThumbInfo = getIntent().getParcelableExtra("thumbinfo");
        	mSign = getIntent().getIntExtra(SIGN, 0);
        }
        mCBNew = (CheckBox) findViewById(R.id.activity_say_a_word_new);
        mCBPopu = (CheckBox) findViewById(R.id.activity_say_a_word_popu);
        mETContent = (EditText) findViewById(R.id.activity_say_a_word_content);
        mETUp = (EditText) findViewById(R.id.zan_edit);
        mLLVendor = (LinearLayout) findViewById(R.id.activity_say_a_word_vendor);
    }

    @Override
    protected void getData() {
        VendorBean vendorBean = AppConfig.getIntance().getVendorBean();
        // The owner section is shown only when the stored vendor's numeric id, as a string, equals
        // the vendor_id extra and the vendor is not a near-version vendor. For example, id 42
        // matches extra "42".
        if(vendorBean != null && mVendorID.equals(String.valueOf(vendorBean.getVendorid()))
				&& !vendorBean.isNearVersionVendor()){
        	VENDOR_SIGN = true;
            mLLVendor.setVisibility(View.VISIBLE);
        }else{
        	VENDOR_SIGN = false;
            mLLVendor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                if (null == mUserInfo) {
                    ToastUtil.showShort(R.string.toast_no_login);
                } else {
                    sendData();
                }
                break;
            case R.id.activity_say_a_word_checkPicture:
            	Intent intent = new Intent(this, TakeAPictureActivity.class);
            	intent.putExtra(SIGN, TakeAPictureActivity.SIGN_SAY_WORD);
            	// Request code 19 is the one onActivityResult accepts for the returned picture.
            	startActivityForResult(intent, 19);
                break;
        }
    }
    
    private void registerCheckReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SAYAWORD);
        this.registerReceiver(mCheckBroadcastReceiver, filter);

    }

    private void unRegisterCheckReceiver() {
        if (mCheckBroadcastReceiver != null) {
            this.unregisterReceiver(mCheckBroadcastReceiver);
        }
    }

    /**
	 * 接收裁剪图片广播
	 */
	private BroadcastReceiver mCheckBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reads the picture info from the broadcast and decodes its file into the preview. Any
			// exception is only logged.
			if (ACTION_SAYAWORD.equals(action) && intent != null){
				try {
		            mThumbInfo = intent.getParcelableExtra("thumbinfo");
					ELog.d(TAG, "icon path = " + mThumbInfo.getFilePath());
					if (!TextUtils.isEmpty(mThumbInfo.getFilePath())) {
						// decodeFile returns null for a missing or undecodable file, so the
						// preview changes only when decoding succeeds.
						mCheckBitmap = BitmapFactory.decodeFile(mThumbInfo.getFilePath());
						if (mCheckBitmap != null) {
							mCheckImageView.setImageBitmap(mCheckBitmap);
						}
					}
		            
		        } catch (Exception e) {
		            Log.e(TAG, "" + e);
		        }
			}
		}
	};

    @Override
    protected void onDestroy() {
        unRegisterCheckReceiver();
        super.onDestroy();
    }

    /**
	 * 
	 * 发送数据
	 */
    private void sendData() {
        // A tap while a post is pending only shows a toast.
        if (isSending) {
            Toast.makeText(mContext, "正在发表中，请稍后...", Toast.LENGTH_LONG).show();
            return;
        }

        StringBuilder discussContent = new StringBuilder(mETContent.getText().toString().trim());
        boolean bCBNew = mCBNew.isChecked();
        boolean bCBPopu = mCBPopu.isChecked();
        String zan = mETUp.getText().toString().trim();

        // An owner who ticks either pin flag must have both a decoded preview and picture info.
        if (VENDOR_SIGN && (bCBNew || bCBPopu)) {
			if (null == mCheckBitmap || null == mThumbInfo) {
				Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
				return;
			}
		}

        if (TextUtils.isEmpty(discussContent.toString().trim())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The up field is checked by RegexUtils.isNum for every sender, whether or not the owner
        // section is visible.
        if (!RegexUtils.isNum(zan)) {
			Toast.makeText(mContext, "请输入有效的数字", Toast.LENGTH_LONG).show();
            return;
		}

        // The 0 to 10000 range applies only when the owner section is visible. A digit string too
        // large for int, such as "99999999999", makes Integer.valueOf throw and gets the same
        // range message.
        if(mLLVendor.getVisibility() == View.VISIBLE){
        	try{
        		int up = Integer.valueOf(zan);
        		if (up > 10000 || up < 0) {
					Toast.makeText(this, "赞初始值范围：0-10000", Toast.LENGTH_SHORT).show();
					return;
				}
        	}catch (Exception e) {
        		Toast.makeText(this, "赞初始值范围：0-10000", Toast.LENGTH_SHORT).show();
        		return;
			}
        }

        // The progress dialog shown here is closed first thing in the request callback.
        RuntimeUtils.showProgressBar(mContext, "正在发布中", "请稍等...", false);

        // 发送数据
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("content", discussContent.toString());
        // Owner-only fields. The checkbox states are sent as the strings "true" or "false".
        if(mLLVendor.getVisibility() == View.VISIBLE){
	        requestParams.put("up", zan);
	        requestParams.put("toppopul", String.valueOf(bCBPopu));
	        requestParams.put("topnew", String.valueOf(bCBNew));
        }
        requestParams.put("vendorId", mVendorID);
        requestParams.put("userId", mUserInfo.getLoginId());
        if (mThumbInfo != null && !TextUtils.isEmpty(mThumbInfo.getFilePath())) {
        	// The picture is sent as a string that PictureUtil builds from the file path.
        	String imgfile = PictureUtil.bitmapToString(mThumbInfo.getFilePath());
			requestParams.put("imgfile", imgfile); // 照片
		}
        isSending = true;
        Request req = new Request();
        req.postMethod(new RequestCallback() {

            @Override
            public void onRequestCallback(Request request, byte[] data) {
                // The progress dialog and isSending are reset before parsing, so any response,
                // good or bad, allows another attempt.
                RuntimeUtils.closeProgressBar();
                isSending = false;
                if (data != null) {
                    JSONTokener tokener = new JSONTokener(new String(data));
                    try {
                        JSONObject jsonObj = (JSONObject) tokener.nextValue();
                        String msg = jsonObj.getString("Message");// 服务器返回信息
						String code = jsonObj.getString("Code");
                        // Success needs both Message "success" and Code "1". For any other pair
                        // nothing more happens and the screen stays open.
                        if ("success".equals(msg) && "1".equals(code)){
                            TopInfo topInfo = new TopInfo();

                            JSONObject json = jsonObj.getJSONObject("share");
                            Toast.makeText(SayAWordActivity.this, "动态发布成功", Toast.LENGTH_SHORT).show();

                            // Post fields come from the "share" object, falling back to empty or 0
                            // when a key is absent.
                            String userId = json.optString("userId", "");
                            int shareLId = 0;
                            if(json.has("id"))
                                shareLId = json.getInt("id");
                            int vendorid = json.optInt("vendorId", 0);
                            String imgPath = json.optString("photoUrl", "");
                            String name = mUserInfo.getNickName();
                            topInfo.setUserName(name);
                            // The local picture info is attached only when the server reports a
                            // photo URL.
                            if (null != imgPath && !imgPath.equals("")) {
                                topInfo.setThumbInfo(mThumbInfo);// 检阅照片.是自己发表的,用复制已经有的bitmap就行了
                            }
                            else {
                                topInfo.setThumbInfo(null);
                            }
    						// An empty up field is shown as "0".
    						if (zan.trim().equals("")) {
    							topInfo.setGoodPoint("0");
    						} else {
    							topInfo.setGoodPoint(zan);
    						}
                            if (VENDOR_SIGN)
                                topInfo.setTypeName("主人");
                            topInfo.setUserId(userId);
                            topInfo.setDiscussContent(discussContent.toString());
                            topInfo.setVendorId(vendorid);
                            topInfo.setShareId(String.valueOf(shareLId));
                            topInfo.setUserPhoto(mUserInfo.getHeadIcon());
                            // Creation time is the local clock in milliseconds, as a string.
                            topInfo.setCreateTime(System.currentTimeMillis() + "");
                            boolean b1 = json.optBoolean("topnew", false);
                            boolean b2 = json.optBoolean("toppopul", false);
                            // Type comes from the server's flags, not the checkboxes: 0 for none,
                            // 2 for topnew only, 1 for toppopul only and 3 for both. For example,
                            // topnew true and toppopul false gives 2.
                            int type = 0;
                            if (b1)
                                type = 2;
                            if (b2)
                                type = 1;
                            if (b1 && b2)
                                type = 3;
                            //自身发表成功后，发送广播通知刷新
                            Intent intent = new Intent("com.peltarel.interact");
                            intent.putExtra("type", type);
                            intent.putExtra("TopInfo", topInfo);
                            intent.putExtra("vendor_id", mVendorID);
                            intent.putExtra("action", 1);
                            sendBroadcast(intent);
                            SayAWordActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "发送失败，请重新发送", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "发送失败，请重新发送", Toast.LENGTH_LONG).show();
                }
            }
        }, "http://203.0.113.10/share/add", requestParams, true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are ignored entirely, including the call to super.
        if (data != null) {
            switch (requestCode) {
                case 19:
                    if (resultCode == Activity.RESULT_OK) {
                    	// The same decoding as the broadcast receiver, applied to a picture
                    	// returned with RESULT_OK.
                    	mThumbInfo = data.getParcelableExtra("thumbinfo");
    					if (!TextUtils.isEmpty(mThumbInfo.getFilePath())) {
    						mCheckBitmap = BitmapFactory.decodeFile(mThumbInfo.getFilePath());
    						if (mCheckBitmap != null) {
    							mCheckImageView.setImageBitmap(mCheckBitmap);
    						}
    					}
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
