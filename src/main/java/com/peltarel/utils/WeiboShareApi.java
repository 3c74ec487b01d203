/*
 * Wraps the Weibo share SDK: the constructor builds the SDK API object with an app key,
 * registerApp registers the app, shareToWeiBo sends a text message with an optional image, and
 * setNewIntent feeds the intent that comes back into the SDK. The SDK then calls onResponse, on
 * this object or on a handler the caller passes in, and onResponse shows a toast for the result
 * code. The toasts use the Context given to the constructor, which is the application Context when
 * the object comes from getInstance.
 */
package com.peltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.peltarel.model.ShareContent;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareApi implements IWeiboHandler.Response, IWeiboHandler.Request {
    /**
     * Created once in the constructor; every share, register and intent call below delegates to
     * this object.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private Context mContext;
    private static WeiboShareApi instance;

    public WeiboShareApi(Context context) {
        mContext = context;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
    }

    /**
     * The first caller's application Context is kept for the life of the process, and later
     * contexts are ignored. Toasts in the callbacks use that application Context.
     */
    public static WeiboShareApi getInstance(Context context) {
        if (null == instance) {
            instance = new WeiboShareApi(context.getApplicationContext());
        }

        return instance;
    }


    public boolean registerApp() {
        boolean isRegister = false;
        // An exception from the SDK is only printed, so the caller sees false, the same as a
        // refused registration.
        try {
            // 将应用注册到微博
            isRegister = mWeiboShareAPI.registerApp();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isRegister;
    }


    /**
     * Routes the returned intent through the SDK so that this object's onResponse shows the result
     * toast.
     */
    public void setNewIntent(Intent intent) {
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Results go to the given handler instead, so this class's toasts are not shown for this
     * intent.
     */
    public void setNewIntent(Intent intent, IWeiboHandler.Response ishare) {
        mWeiboShareAPI.handleWeiboResponse(intent, ishare);
    }


    //分享微博
    public void shareToWeiBo(Activity ac, ShareContent content) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = content.getContent();
        weiboMessage.textObject = textObject;

        Bitmap bitmap = content.getBitmap();
        // A text-only share leaves imageObject unset rather than sending an empty image.
        if (bitmap != null) {
            ImageObject  image = new ImageObject();
            image.setImageObject(bitmap);
            weiboMessage.imageObject = image;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id, so two shares
        // sent in the same millisecond get the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(ac,request);
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            // Any errCode other than 0, 1 or 2 matches no case and shows nothing.
            case 0:
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(mContext, "分享失敗" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * Shows the success toast for every incoming request, whatever it contains.
     */
    public void onRequest(BaseRequest baseRequest) {
        Toast.makeText(mContext, "分享成功!", Toast.LENGTH_LONG).show();
    }
}
