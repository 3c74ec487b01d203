// Stand-in for the WeChat SDK's sign-in and share service. There is no WeChat app: each request
// is answered the way WeChat answers, by starting the app's <package>.wxapi.WXEntryActivity with
// the answer, which handleIntent then hands to the app's IWXAPIEventHandler.onResp. The answer is
// ERR_USER_CANCEL, unless a run has set a signed-in account through signIn(authCode); then a
// sign-in answers ERR_OK with that code and a share answers ERR_OK. Written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory
{
    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_stand_in_transaction";
    private static final String EXTRA_CODE = "wxapi_stand_in_code";
    private static final String EXTRA_STATE = "wxapi_stand_in_state";

    private static String signedInCode;

    private WXAPIFactory()
    {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
    {
        return new Api(context);
    }

    /** Sets the WeChat account's sign-in code that later requests answer with (run set-up, not SDK API). */
    public static void signIn(String authCode)
    {
        signedInCode = authCode;
    }

    /** Clears the account set by signIn, so requests are cancelled again. */
    public static void signOut()
    {
        signedInCode = null;
    }

    private static final class Api implements IWXAPI
    {
        private final Context context;

        Api(Context context)
        {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId)
        {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req)
        {
            String code = signedInCode;
            String pkg = context.getPackageName();
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            answer.putExtra(EXTRA_ERR_CODE,
                    code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req)
            {
                answer.putExtra(EXTRA_CODE, code);
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
        {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE))
            {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE)
            {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            }
            else
            {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
