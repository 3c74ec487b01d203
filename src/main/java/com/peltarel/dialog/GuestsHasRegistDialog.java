/*
 * Dialog shown for a guest identified by a MAC-style account. On construction it fills its text
 * and immediately sends a MAC login request. A successful reply stores the user and guest profile
 * in AppConfig, logs into chat with the returned id, and broadcasts a guest-login event. The
 * confirm button always opens the login screen, while cancel just closes the dialog.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.model.GuestesEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.R;
import com.melnotix.chat.util.ChatManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当用户输入的userMac已经注册过时，直接使用该用户登录
 */
public class GuestsHasRegistDialog extends Dialog {
    /**
     * All three start empty and are filled from the constructor before init reads them.
     */
    private String nickName = "";
    private String userMac = "";
    private String userPsw = "";
    public GuestsHasRegistDialog(Context context, String userMac, String userPsw, String nickName) {
        super(context, R.style.MyDialogStyle);
        this.userPsw = userPsw;
        this.userMac = userMac;
        this.nickName = nickName;
        init();
    }


    /**
     * 初始化view
     */
    private void init(){
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.peltarel.view.R.layout.dialog_guests_has_register);
        TextView tvName = (TextView) findViewById(com.peltarel.view.R.id.tv_guests_regist_name);
        Button btnSure = (Button) findViewById(com.peltarel.view.R.id.btn_guests_regist_sure);
        Button btnCancle = (Button) findViewById(com.peltarel.view.R.id.btn_guests_regist_cancel);
        // An empty userMac switches the dialog into a register prompt, with different button
        // labels and message.
        if(TextUtils.isEmpty(userMac)){
            btnSure.setText("去注册");
            btnCancle.setText("不注册了");
            // The resource string is a format pattern, with nickName filled in through
            // String.format.
            tvName.setText(String.format(getContext().getResources().getString(com.peltarel.view.R.string.guests_logout),nickName));
        }else {
            tvName.setText(String.format(getContext().getResources().getString(com.peltarel.view.R.string.guests_has_regist),nickName));
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen whichever message is shown, then closes.
                UILauncherUtil.getIntance().laucherLoginActivity(getContext());
                dismiss();
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sent during construction whatever the user taps. The reply is handled by handlerLoginMac
        // even after the dialog is dismissed.
        RequestFactory.getInstance().loginMacUser(userMac,userPsw,handlerLoginMac);
    }

    /**
     * 登陆回调
     */
    private RequestCallback handlerLoginMac = new RequestCallback() {
        @Override
        public void onRequestCallback(Request req, byte[] strHttp) {
            if (strHttp != null) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(strHttp));
                    // JSONObject.getString throws JSONException when a key is missing. A reply
                    // without Code, userId or data.name falls into the catch below.
                    if (jsonObject.getString("Code").equals("1")) {
                        String userId = jsonObject.getString("userId");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        // The chat id comes from data.name. It is passed below as both the chat
                        // user name and the chat password.
                        String hxUserId = jsonObject2.getString("name");
                        GuestesEntry guestesEntry = new GuestesEntry();
                        guestesEntry.setHxUserId(hxUserId);
                        guestesEntry.setNickName(nickName);
                        guestesEntry.setPassword(userPsw);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(userId);
                        // The MAC value is recorded as the user name of the guest UserInfo.
                        userInfo.setUserName(userMac);
                        userInfo.setNickName(nickName);
                        userInfo.setPassword(userPsw);
                        userInfo.setGuest(true);
                        // AppConfig is filled before the chat login and broadcast, so anything
                        // reacting to them can read the new user.
                        AppConfig.getIntance().setUserInfo(userInfo);
                        AppConfig.getIntance().setGuests(guestesEntry);
                        ChatManagerUtils.getInstance().loginHX(hxUserId, hxUserId);
                        // Marks that this guest is no longer a first-time user.
                        AppConfig.getIntance().setGuestFirstUser(false);
                        sendGuestBroadcast();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 游客登陆成功之后，发送广播当游客个人中心处进行更新
     */
    private void sendGuestBroadcast(){
        Intent intent = new Intent();
        // Receivers must register this exact action string to hear about the guest login.
        intent.setAction("com.bluedragon.guest.login");
        getContext().sendBroadcast(intent);
    }
}
