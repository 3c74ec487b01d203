/*
 * Receives the Weibo share result. onCreate and onNewIntent pass the incoming intent, with this
 * activity as the response handler, to the shared WeiboShareApi, and onResponse turns the error
 * code into a toast before closing the screen.
 */
package com.peltarel.view.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.peltarel.utils.WeiboShareApi;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博分享回调
 *
 */
public class WeiBoCallActivity extends Activity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiboShareApi.getInstance(this).setNewIntent(this.getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShareApi.getInstance(this).setNewIntent(intent, this);
        // A redelivered intent closes the activity right after it is handed off, while the first
        // launch stays open until onResponse calls finish.
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes other than 0, 1 and 2 show no toast but still reach finish.
        switch (baseResp.errCode) {
            case 0: // 成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1: // 取消
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case 2: // 失败
                Toast.makeText(this, "分享失敗" + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        finish();
    }

}
