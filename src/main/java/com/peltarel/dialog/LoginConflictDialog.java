/*
 * Single-button dialog whose confirm closes it and ends the session. It logs out of chat, sends
 * the com.bluedragon.logout broadcast, clears AppConfig's login and then opens the login screen.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.R;
import com.melnotix.chat.util.ChatManagerUtils;

public class LoginConflictDialog extends Dialog {

	private Context mContext;

	public LoginConflictDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.peltarel.view.R.layout.dialog_login_conflict);

		findViewById(com.peltarel.view.R.id.btn_login_conflict_sure).setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        // The dialog is dismissed first, and the login screen is launched last
				        // using the dialog's own context.
				        dismiss();
				        ChatManagerUtils.getInstance().logoutHX(null);
				        Intent intent = new Intent("com.bluedragon.logout");
				        mContext.sendBroadcast(intent);
				        AppConfig.getIntance().logout();
				        UILauncherUtil.getIntance().laucherLoginActivity(getContext());

			        }
		        });
	}
}
