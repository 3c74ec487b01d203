/*
 * Wraps one IWXAPI instance for sharing links and for a login chain that runs through three
 * network callbacks. loginWX asks the WX app for authorization and remembers the current screen.
 * The caller passes the returned code to getAccessToken; handlerWXLogin then stores token and
 * openId and requests the profile. handlerUserInfo stores nickName and headUrl and calls the app's
 * own third-party login, and hanlderLoginThird saves the user, signs into chat, broadcasts the
 * result and closes the login screen. Each callback reads fields filled by the one before, so the
 * steps must run in that order on the single shared instance.
 */
package com.peltarel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltarel.manager.NetComm;
import com.peltarel.manager.NetManager;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.R;
import com.melnotix.chat.util.ChatManagerUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXApiUtil
{
    private static WXApiUtil instance;
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_SECRET = "YOUR_WX_SECRET";
    private static final int THUMB_SIZE = 150;
    /**
     * Context of the most recent getIntance caller, used for resources, the login broadcast and
     * SharedPreferences.
     */
    private Context mContext;
    /** The screen that started the login; it is closed when the login succeeds. */
    private Context mLoginContext;
 // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    
    private String token;
    private String openId;
    private String nickName;
    private String headUrl;
    
    /**
     * The IWXAPI is built only on the first call, but mContext is replaced on every call, so later
     * work uses whichever context asked last.
     */
    public synchronized static WXApiUtil getIntance(Context context)
    {
        if(instance == null)
        {
            instance = new WXApiUtil(context);
        }
        instance.mContext = context;
        return instance;
    }
    
    private WXApiUtil(Context context)
    {
        mContext = context;
        // The SDK gets the application context, so the long-lived singleton does not keep the
        // first caller's screen alive.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APPID, true);
        wxApi.registerApp(WX_APPID);
    }
    
    
    public void loginWX()
    {
        // Snapshot of the calling context, so a later getIntance call from another screen does not
        // change which screen is finished after login.
        mLoginContext = mContext;
        final SendAuth.Req req = new SendAuth.Req();
        // The user-info scope is what the later sns/userinfo request needs; state is returned
        // unchanged in the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }
    
    public void shareToWX(ShareContent content)
    {
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("img");  
        req.message = setShareContent(content);  
        // The session scene sends to a single chat; shareToWXS uses the timeline scene instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;  
        wxApi.sendReq(req);  
    }
    
    public void shareToWXS(ShareContent content)
    {
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("webpage");  
        req.message = setShareContent(content);  
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  
        wxApi.sendReq(req); 
    }
    
    /**
     * Hands an incoming intent to the SDK, which dispatches requests and responses, such as the
     * login result, to handler.
     */
    public void setWXEventHandler(Intent intent,IWXAPIEventHandler handler)
    {
        wxApi.handleIntent(intent, handler);
    }
    
    @SuppressLint("NewApi")
    private WXMediaMessage setShareContent(ShareContent content)
    {
        // Null content falls back to the app's default share text and logo.
        if(content == null)
        {
            content = setDefaultContent();
        }
        Bitmap bmp = content.getBitmap();
        // A ready Bitmap wins over the resource id, and an id of 0 means no image. The thumbnail
        // is set only when some bitmap exists.
        if(bmp == null && content.getImg() != 0)
        {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), content.getImg()); 
        }
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = content.getShareUrl();  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = content.getTitle();  
        msg.description = content.getContent();
        if(bmp != null)
        {
            msg.setThumbImage(bmp);  
        }
        return msg;  
    }
    
    /**
     * The transaction tag is the type followed by the current time in ms, or the bare ms for a
     * null type.
     */
    private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    } 
 
    
    public void getAccessToken(String code)
    {
        // Exchanges the authorization code from the login response for an access token; the reply
        // goes to handlerWXLogin.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
        + WX_APPID+"&secret="+WX_SECRET+"&code="+code+"&grant_type=authorization_code";
        Request req = new Request();
        req.getMethod(handlerWXLogin, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }
    
    public void getUserInfo(String token,String openID)
    {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
        + token+"&openid="+openID;
        Request req = new Request();
        req.getMethod(handlerUserInfo, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }
    
    RequestCallback handlerWXLogin = new RequestCallback()
    {
        
        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            // A null body is ignored without any toast. getString throws if any of the five keys
            // is missing, so refresh_token, scope and expires_in must be present too, or the
            // failure toast shows.
            if(buf != null)
            {
                try 
                {
                    JSONObject jsonObject = new JSONObject(new String(buf));
                    token = jsonObject.getString("access_token");
                    String refreshToken = jsonObject.getString("refresh_token");
                    openId = jsonObject.getString("openid");
                    String scope = jsonObject.getString("scope"); 
                    String expires_in = jsonObject.getString("expires_in");
                    getUserInfo(token, openId);
                } catch (JSONException e) 
                {
                    e.printStackTrace();
                    ToastUtil.showShort("登录失败，再试一次吧");
                }
            }
        }
    };
    
    RequestCallback handlerUserInfo = new RequestCallback()
    {
        
        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            if(buf != null)
            {
                try 
                {
                    JSONObject jsonObject = new JSONObject(new String(buf));
                    nickName = jsonObject.getString("nickname");
                    headUrl = jsonObject.getString("headimgurl");
                    // Cookies are cleared before the server-side login request. "3" is the login
                    // type, matching the user type 3 that is stored on success.
                    NetComm.clearCookie();
                    RequestFactory.getInstance().thirdPartLogin(openId, token, nickName, headUrl, 
                    "3", hanlderLoginThird);
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();
                    ToastUtil.showShort("登录失败，再试一次吧");
                }
            }
        }
    };
    
    RequestCallback hanlderLoginThird = new RequestCallback()
    {
        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            // Unlike the two earlier callbacks, a null body here shows the failure toast.
            if (buf == null)
            {
                ToastUtil.showShort("登录失败，再试一次吧");
                return;
            }
            try
            {
                JSONTokener parser = new JSONTokener(new String(buf));
                // nextValue can return a non-object such as an array; the ClassCastException
                // handler turns that into the failure toast.
                JSONObject jsonObj = (JSONObject) parser.nextValue();
                String code = jsonObj.getString("Code");
                // "1" means success. Otherwise the server's Message text is shown, and a missing
                // Message falls into the JSONException toast.
                if (code.equals("1"))
                {
                    String hxLoginAccount = "";
                    // hxLoginAccount stays empty when there is no data object, and userId defaults
                    // to 0.
                    if(jsonObj.optJSONObject("data") != null)
                    {
                        hxLoginAccount = jsonObj.optJSONObject("data").optString("name");
                    }
                    String loginId = jsonObj.optInt("userId", 0)+"";

                    // openId is stored as the user name and the access token as the password. The
                    // chat login uses the account name as both name and password.
                    setUserInfo(loginId, nickName, openId, token, hxLoginAccount, 3);
                    ChatManagerUtils.getInstance().loginHX(hxLoginAccount, hxLoginAccount);
                    Intent intent = new Intent("com.bluedragon.login");
                    intent.putExtra("hxLoginAccount", hxLoginAccount);
                    intent.putExtra("loginId", loginId);
                    mContext.sendBroadcast(intent);
                    // commit writes isSended synchronously before the login screen is finished.
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("SP", Context.MODE_MULTI_PROCESS);
                    Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isSended", false);
                    editor.commit();
                    
                    // Only an Activity can be finished. Clearing mLoginContext afterwards stops
                    // the singleton from holding that screen.
                    if (mLoginContext instanceof Activity)
                    {
                        ((Activity)mLoginContext).finish();
                    }
                    mLoginContext = null;
                }
                else
                {
                    ToastUtil.showShort(jsonObj.getString("Message").toString());
                }
            }
            catch (ClassCastException cce)
            {
                ToastUtil.showShort("登录失败，再试一次吧");
            }
            catch (JSONException e)
            {
                ToastUtil.showShort("登录失败，再试一次吧");
            }
        }
    };
    
    private void setUserInfo(String loginId,String nickName,String userName,String pw,String hxId,int type)
    {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(userName);
        userInfo.setNickName(nickName);
        userInfo.setPassword(pw);
        userInfo.setUserType(type);
        userInfo.setLoginId(loginId);
        // loginId fills both the login id and the user id.
        userInfo.setUserId(loginId);
        userInfo.setHxLoginInfo(hxId);
        AppConfig.getIntance().setUserInfo(userInfo);
    }
    
    private ShareContent setDefaultContent()
    {
        ShareContent content = new ShareContent();
        // The title comes from the chat module's app_name string. The logo is a drawable id, which
        // setShareContent decodes because no Bitmap is set.
        content.setTitle(mContext.getResources().getString(R.string.app_name));
        content.setSubTitle("欢迎使用爱蹭网");
        content.setContent("爱蹭网，走到哪里都可以免费蹭网，跟我一起蹭蹭蹭吧~");
        content.setImg(com.peltarel.view.R.drawable.ic_logo);
        return content;
    }
}
