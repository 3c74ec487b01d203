/*
 * Runs as a dialog-style activity that offers an app update, built from intent extras and the
 * static state in AppUpdater. The "type" extra labels the download button and, together with
 * isDownFail, picks the title text. The download button either starts UpdateService or opens the
 * package installer on the given file, depending on that label. Close bumps an ignore counter
 * unless the prompt came from a manual check. Every exit clears AppSettingActivity.isUpdataing,
 * and when AppUpdater.mustUpdate is set, both close and back are disabled.
 */
package com.peltarel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.activity.AppSettingActivity;
import com.peltarel.service.UpdateService;
import com.peltarel.utils.AppUpdater;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

import java.io.File;

public class UpdateMessageDialog extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_message_dialog);
		getIntentData();
		findViewById();
		setClickListener();

	}

	/**
	 * type and updateFile are null when their extras are absent, and both booleans default to
	 * false.
	 */
	private void getIntentData() {
		type = getIntent().getStringExtra("type");
		updateFile = getIntent().getStringExtra("filePath");
		isCheck = getIntent().getBooleanExtra("isCheck", false);
		isDownFail = getIntent().getBooleanExtra("isDownFail", false);
	}

	private boolean isDownFail = false;

	/**
	 * A no-argument overload, separate from the Activity.findViewById(int) calls it makes.
	 */
	private void findViewById() {
		btn_download = (Button) findViewById(R.id.btn_download);
		// A null or empty type keeps the label defined in the layout.
		if (type != null && type.length() > 0) {
			btn_download.setText(type);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if ("安装".equals(type)) {
			tv_title.setText("本次更新不会耗费流量~~");
		}
		// Checked after the type test so that the missing-file title replaces the install title
		// when both apply.
		if (isDownFail) {
			tv_title.setText("O.O文件丢失,是否重新下载?");
		}
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号:" + AppUpdater.newVerName);
		TextView view = (TextView) findViewById(R.id.tv_size);
		TextView tv_descriptions = (TextView) findViewById(R.id.tv_descriptions);
		tv_descriptions
				.setText(AppUpdater.mUpdateDetails);
		// Together with onKeyDown, hiding close leaves download as the only way out of a mandatory
		// update.
		if (AppUpdater.mustUpdate) {
			findViewById(R.id.btn_close).setVisibility(View.GONE);
		}
	}

	private String type, updateFile;
	private boolean isCheck;

	private void setClickListener() {
		btn_download.setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);

	}

	private Button btn_download;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_download:
			// Only the label "升级" starts the download service; any other label, including the
			// install label, goes to the installer branch using the "filePath" extra.
			if ("升级".equals(btn_download.getText())) {
				Intent service = new Intent(this, UpdateService.class);
				service.putExtra("isNotify", true);
				startService(service);
			} else {
				Uri uri = Uri.fromFile(new File(updateFile));
				// ACTION_VIEW with the APK MIME type hands the file to the package installer, and
				// NEW_TASK starts it in its own task.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				startActivity(installIntent);
			}
			// Cleared on every exit path (download, close, and back when allowed) before the
			// activity finishes.
			AppSettingActivity.isUpdataing = false;
			finish();
			break;
		case R.id.btn_close:
			// Only non-check prompts count as ignored; for example, a stored count of 2 becomes 3.
			if (!isCheck) {
				int time = AppConfig.getIntance().getIgnoreUpdateTime();
				AppConfig.getIntance().setIgnoreUpdateTime(time + 1);
			}
			AppSettingActivity.isUpdataing = false;
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning without calling super skips the default back handling, so back does not
			// close a mandatory update.
			if (AppUpdater.mustUpdate) {
				return false;
			} else {
				AppSettingActivity.isUpdataing = false;
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);

	}

}
