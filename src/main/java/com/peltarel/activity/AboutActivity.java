/*
 * Shows the about screen: a header whose left button closes the screen, the app version prefixed
 * with "V", a service-phone row that places a call, and a feedback icon that opens a chat. When
 * the version name comes back empty, a toast is shown and initView returns before either click
 * handler is attached, so both rows stay inert. getData does nothing here.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// calling this afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initView();
	}

	@Override
	protected void initView() {
		TextView txtVersionNumber = (TextView) findViewById(R.id.txtVersionNumber);
		HeaderView header = (HeaderView) findViewById(R.id.header_about);
		header.setTvMidText(R.string.about_title);
		header.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 获取软件版本号，
		String currentVersion = CurrentVersionUtils.getVerName(this);
		String currentVer = "V" + currentVersion;
		// Returning here skips attaching the call and feedback listeners below as well as setting
		// the version text.
		if (currentVersion.equals("")) {
			Toast.makeText(this, "本地程序版本获取错误。", Toast.LENGTH_LONG).show();
			return;
		}
		txtVersionNumber.setText(currentVer);
		/**
		 * 服务电话
		 */
		findViewById(R.id.about_kftd).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android requires the CALL_PHONE permission for it; the number comes from
						// the about_kftd string resource.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ getResources().getString(
												R.string.about_kftd)));
						startActivity(intent);
					}
				});
		findViewById(R.id.iv_about_fq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chat opens with a fixed chat id and title, an empty third argument,
						// and the head icon of a newly created UserInfo.
						UserInfo user = new UserInfo();
						if (user != null) {
							// 把用户信息发送给聊天界面
							UILauncherUtil.getIntance().laucherChatActivity(
									mContext, "ai_ceng_22", "意见反馈", "",
									user.getHeadIcon());
						}
					}
				});
	}

	@Override
	protected void getData() {
	}

}
