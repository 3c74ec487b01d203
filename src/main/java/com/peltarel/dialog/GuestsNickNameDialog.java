/*
 * Dialog that collects a nickname after a guest enters through a MAC account. Confirm with a
 * non-empty name starts a MAC login. On success, it stores the user and guest profile in
 * AppConfig, logs into chat, and sends a second request to set the nickname. Only a reply to that
 * second request closes the dialog and broadcasts the guest-login action. The back key is blocked,
 * so the dialog closes only through this path.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.peltarel.model.GuestesEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.R;
import com.melnotix.chat.util.ChatManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登陆后，弹出设置昵称的dialog
 */
public class GuestsNickNameDialog extends Dialog {
    /**
     * Set on each confirm tap. Both callbacks read it later, so it holds the name typed at the
     * last tap.
     */
    private String nickName;
    private EditText editName;
    private String userMac = "";
    private String userPsw = "";

    public GuestsNickNameDialog(Context context, String userMac, String userPsw) {
        super(context, R.style.MyDialogStyle);
        this.userPsw = userPsw;
        this.userMac = userMac;
        init();
    }


    /**
     * 初始化view
     */
    private void init() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.peltarel.view.R.layout.dialog_guests_nickname);
        editName = (EditText) findViewById(com.peltarel.view.R.id.edit_guests_nickName);
        Button btnConfirm = (Button) findViewById(com.peltarel.view.R.id.btn_guests_nickName_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text on every tap, so a retry after an error uses the current input.
                nickName = editName.getText().toString();
                if (!TextUtils.isEmpty(nickName)) {
                    // The login request is sent only when a name was entered. An empty field shows
                    // a toast and keeps the dialog open.
                    RequestFactory.getInstance().loginMacUser(userMac, userPsw, handlerLoginMac);
                } else {
                    ToastUtil.showShort("请输入昵称");
                }
            }
        });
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
                    if (jsonObject.getString("Code").equals("1")) {
                        String userId = jsonObject.getString("userId");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        // The chat id comes from data.name and is used below as both chat user
                        // name and password.
                        String hxUserId = jsonObject2.getString("name");
                        GuestesEntry guestesEntry = new GuestesEntry();
                        guestesEntry.setHxUserId(hxUserId);
                        guestesEntry.setNickName(nickName);
                        guestesEntry.setPassword(userPsw);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(userId);
                        userInfo.setNickName(nickName);
                        userInfo.setPassword(userPsw);
                        userInfo.setGuest(true);
                        AppConfig.getIntance().setUserInfo(userInfo);
                        AppConfig.getIntance().setGuests(guestesEntry);
                        ChatManagerUtils.getInstance().loginHX(hxUserId, hxUserId);
                        // The nickname update is sent only after a successful login. Its reply is
                        // handled by handlerNickName.
                        RequestFactory.getInstance().updateMacUser(nickName, handlerNickName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 修改昵称为 nickname
     */
    private RequestCallback handlerNickName = new RequestCallback() {
        @Override
        public void onRequestCallback(Request req, byte[] strHttp) {
            if (strHttp != null) {
                // Any non-null reply counts as success here; the body is not parsed. The dialog
                // closes, then the guest-login broadcast goes out.
                GuestsNickNameDialog.this.dismiss();
                Intent intent = new Intent();
                intent.setAction("com.bluedragon.guest.login");
                getContext().sendBroadcast(intent);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning false without calling super skips Dialog's back-key tracking. Because of
            // that, the key-up never triggers onBackPressed, and the dialog stays open.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
