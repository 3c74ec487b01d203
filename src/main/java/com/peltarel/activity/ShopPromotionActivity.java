/*
 * Lets a vendor write promotion text and post it, optionally as a push notification, while
 * counting the pushes left. initView reads the vendor from AppConfig and closes the screen if
 * there is none. Otherwise it shows the remaining push count and a 140-character counter, and it
 * turns off the push toggle when no pushes remain. The header's right button sends the vendor id,
 * the push flag and the text. When a pushed post succeeds, the count is decremented and the
 * updated VendorBean is stored back into AppConfig.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.NetManager;
import com.peltarel.model.VendorBean;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

import org.json.JSONObject;

public class ShopPromotionActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText mETContent = null;
	/**
	 * Holds this activity so the request callback can use it as a context and finish it.
	 */
	private ShopPromotionActivity mContext;
	private VendorBean mVendorBean;
	private ImageView ivState;
	private String msg;
	private String message;
	private TextView tv_message;
	private TextView tv_limit;
	private String msg_limit;
	private String message_limit;
	/**
	 * Whether the post should be pushed; it starts true and is forced false, with the toggle
	 * disabled, once no pushes remain.
	 */
	private boolean isPush=true;
	/**
	 * Remaining pushes taken from VendorBean; it is lowered locally after each successful pushed
	 * post.
	 */
	private int push_num;
	
	private final String TAG = "ShopPromotionActivity";
	private long mVendorId = 0L;
	/**
	 * The counter shows this limit minus the current length, for example 130 after 10 characters.
	 */
	private static final int MAX_LIMIT_NUM=140;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_shop_promotion);
        mContext = this;
        initView();
    }
	
	@Override
	protected void initView() {
		HeaderView headerView=(HeaderView) findViewById(R.id.headerView_shop_promo);
		headerView.setLeftVisible();
		headerView.setTvMidVisibleAndTextAndTextColor(R.string.s_shop_promotion,getResources().getColor(R.color.c_headerview_textcolor));
		headerView.setRightOnClickListener(this);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		headerView.setTvRight(R.string.complete);
		
		 msg = getResources().getString(R.string.push_num_message);
		 msg_limit=getResources().getString(R.string.limit_number_msg);
		 mVendorBean = AppConfig.getIntance().getVendorBean();
		if(mVendorBean==null)
		{
		   // With no vendor the screen closes, and none of the views below are looked up or wired.
		   finish();
		}
		else
		  {
			  mVendorId = mVendorBean.getVendorid();
			  push_num=mVendorBean.getPushCountRemain();
		
		mETContent = (EditText)findViewById(R.id.z_shop_promotion_content);
		ivState=(ImageView) findViewById(R.id.iv_push_state);
		tv_message=(TextView) findViewById(R.id.tv_message);
		tv_limit=(TextView) findViewById(R.id.tv_limit_number);
		message_limit=String.format(msg_limit, MAX_LIMIT_NUM+"");
		tv_limit.setText(message_limit);
		message=String.format(msg, push_num+"");
		tv_message.setText(message);
		// With zero or fewer pushes left, the toggle is disabled and off, so posts are sent with
		// push=0.
		if(push_num<=0)
		{
			ivState.setEnabled(false);
			isPush=false;
			ivState.setImageResource(R.drawable.push_unselect);
		}
		
		mETContent.addTextChangedListener(new Watcher());
		
		ivState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isPush=!isPush;
				
				if(isPush)
				{
				 ivState.setImageResource(R.drawable.push_select);
				}
				else
				{
					ivState.setImageResource(R.drawable.push_unselect);
				}
				
			}
		});
	  }
	}
	
	
	@Override
	protected void getData() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Registered as the header's right-button handler; empty trimmed text is rejected before
		// any request is built.
		if(("").equals(mETContent.getText().toString().trim()))
		{
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
		  RuntimeUtils.showLoadingDialog(mContext, "正在添加店铺促销推广信息,请稍后...", true);
		  
		  String url = "http://203.0.113.10/push/androidPush";
		  RequestPostParams requestParams = new RequestPostParams();
		  requestParams.put("vendorId",mVendorId+"");
		  // The toggle state is sent as "1" or "0".
		  requestParams.put("push", isPush?"1":"0");
		  requestParams.put("context",mETContent.getText().toString().trim());
		  Request req = new Request();
		  req.postMethod(new RequestCallback() {
			
			@Override
			public void onRequestCallback(Request req, byte[] buf) {
			    if(buf!=null)
			    {
			     try {
			    	 String s = new String(buf);
					JSONObject jsonObject = new JSONObject(s);
					String code=jsonObject.getString("Code");
					// Code "1" means the post was added; any other code is reported as the monthly
					// push limit being exceeded.
					if(code.equals("1"))    //添加成功
					{
					   if(isPush)
					   {
						 // Only pushed posts use up the quota: 3 remaining becomes 2, and it is
						 // saved into the shared VendorBean so later reads from AppConfig see it.
						 push_num = push_num-1;
						 mVendorBean.setPushCountRemain(push_num);
						 AppConfig.getIntance().setVendorBean(mVendorBean);
					     message=String.format(msg, push_num+"");
					     tv_message.setText(message);
					     if(push_num<=0)
					     {
					      ivState.setEnabled(false);
					      ivState.setImageResource(R.drawable.push_unselect);
					      isPush=false;
					     }
					   }
					   Toast.makeText(mContext, "店铺促销推广添加成功",Toast.LENGTH_SHORT ).show();
					    
					}
					else
					{
						Toast.makeText(mContext, "超过每月推送上限", Toast.LENGTH_SHORT).show();
					}
					// The screen closes after any response that parses, whether the code meant
					// success or not.
					mContext.finish();
			    }
				catch (Exception e) {
					// Parse failures are only logged, and the screen stays open.
					Log.e(TAG, "checkVendor:"+e);
		        }
			    }
			    else
			    {
			    	Toast.makeText(mContext,"发送失败，请重试", Toast.LENGTH_LONG).show();
			    }
			    // Reached on every path of the callback because the catch takes any Exception, so
			    // the dialog always closes.
			    RuntimeUtils.closeLoadingDialog();
			}
		}, url, requestParams, true);
		
		NetManager.getInstance().getReqMgr().addRequest(req);
		}
		
		
	}
	
	class Watcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Counts every character, spaces included; past 140 the counter goes negative, so 145
			// characters shows -5.
			int num = s.toString().length();
			message_limit=String.format(msg_limit, MAX_LIMIT_NUM-num+"");
			tv_limit.setText(message_limit);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		}
		
	}
	


}
