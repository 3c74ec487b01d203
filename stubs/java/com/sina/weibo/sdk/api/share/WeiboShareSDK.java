// Stand-in for the Weibo SDK's share service. There is no Weibo app: a share is answered by
// starting the app's activity with the ACTION_SDK_REQ_ACTIVITY intent filter, or else the sending
// activity again (single top, so onNewIntent gets it), with the answer, which
// handleWeiboResponse hands to the app's IWeiboHandler.Response. The answer is errCode 1
// (cancelled), unless a run has signed in through SsoHandler.signIn; then it is 0 (shared).
// Written from this app's calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public final class WeiboShareSDK
{
    /** The action of the app's activity that takes share answers, when it declares one. */
    private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_ERR_CODE = "weibo_stand_in_err_code";
    private static final String EXTRA_TRANSACTION = "weibo_stand_in_transaction";

    private WeiboShareSDK()
    {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey)
    {
        return new Api();
    }

    private static final class Api implements IWeiboShareAPI
    {
        @Override
        public boolean registerApp()
        {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request)
        {
            Intent answer = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName());
            if (activity.getPackageManager().resolveActivity(answer, 0) == null)
            {
                answer = new Intent(activity, activity.getClass());
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            answer.putExtra(EXTRA_ERR_CODE, SsoHandler.signedInProfile() == null ? 1 : 0);
            answer.putExtra(EXTRA_TRANSACTION, request.transaction);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler)
        {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
            {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 1);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
