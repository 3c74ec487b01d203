package com.peltarel.view.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.WXApiUtil;
import com.peltarel.view.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: WeChat hands its replies to this screen. An authorisation reply with a code goes on to
 * WXApiUtil.getAccessToken, which fetches the token and the user and logs in; then this screen
 * closes. A share that WeChat cancelled says so.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WXApiUtil.getIntance(this).setWXEventHandler(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		WXApiUtil.getIntance(this).setWXEventHandler(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		finish();
	}

	@Override
	public void onResp(BaseResp resp)
	{
		if (resp instanceof SendAuth.Resp)
		{
			String code = ((SendAuth.Resp) resp).code;
			if (!TextUtils.isEmpty(code))
			{
				WXApiUtil.getIntance(this).getAccessToken(code);
			}
		}
		else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
		{
			ToastUtil.showShort(R.string.errcode_cancel);
		}
		finish();
	}
}
