/*
 * Collects free-text feedback and posts it to the server with the user's name and a device
 * description, behind a progress dialog. The header's right button checks that the text is not
 * empty and builds mDeviceInfo. It then calls getData, which reads both the text field and
 * mDeviceInfo, so the order of those two steps matters. The reply's Message is shown to the user,
 * and the screen closes only when Code is "0".
 */
package com.peltarel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackActivity extends BaseActivity{
	/**
	 * Assigned at the end of initView. The click listeners read it only when tapped, so it is set
	 * by then.
	 */
	private EditText feedbackContent=null;

	/**
	 * Built as model|release|app version, for example "X|9|1.0.2". It is sent as the device_info
	 * parameter.
	 */
	private String mDeviceInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.header_feedback);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

		headerView.setTvMidText(R.string.feedback_title);
		headerView.setTvRight("提交");

		headerView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a zero length is rejected, so text made only of spaces is still submitted.
				if (feedbackContent.getText().length() == 0) {
					Toast.makeText(
							FeedbackActivity.this,
							getResources().getString(
									R.string.feedback_contentempty),
							Toast.LENGTH_LONG).show();
				} else {
					String model = Build.MODEL;
					String release = Build.VERSION.RELEASE;
                    String currentVersion = CurrentVersionUtils.getVerName(FeedbackActivity.this);
                    // An empty version only triggers a warning. The submission still goes ahead
                    // with an empty last field, for example "X|9|".
                    if (currentVersion.equals("")) {
                        Toast.makeText(FeedbackActivity.this, "本地程序版本获取错误。", Toast.LENGTH_LONG).show();
                    }
                    mDeviceInfo = model + "|" + release + "|" + currentVersion;
                    getData();
				}
			}
		});

		feedbackContent = (EditText) findViewById(R.id.txtFeedbackContent);

	}

	@Override
	protected void getData() {
		String url = "http://203.0.113.10/Login/usefeedback";
        UserInfo userInfo = AppConfig.getIntance().getUserInfo();
        // Returns before the progress dialog is shown, so no request is sent and no dialog is left
        // open.
        if (userInfo == null) {
            ToastUtil.showShort(R.string.toast_no_login);
            return;
        }
        String username = userInfo.getUserName();

        RequestParams params = new RequestParams();
		params.put("user_phone", username);
		try {
			// The text is URL-encoded in GB2312 before it is put into the params. If that charset
			// is unsupported, the content parameter is left out and the request is still sent.
			params.put("content", URLEncoder.encode(feedbackContent.getText().toString(), "GB2312"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("device_info", mDeviceInfo);
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance();
		// Shown just before the post; onFinish closes it.
		RuntimeUtils.showProgressBar(FeedbackActivity.this, "正在提交", "请稍候...", false);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				JSONTokener jsonParser = new JSONTokener(content);
				JSONObject jsonObj;
				try {
					jsonObj = (JSONObject) jsonParser.nextValue();
					// The server's Message is shown for every parsed reply, success or not.
					Toast.makeText(FeedbackActivity.this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
					// Code is compared as a string. Any other code leaves the screen open with the
					// text intact, so the user can submit again.
					if (jsonObj.getString("Code").equals("0")) {
						FeedbackActivity.this.finish();
					}

				} catch (Exception e) {
					// Reached when the reply is not a JSON object (the cast fails) or lacks
					// Message or Code.
					Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFinish() {
				// The library calls onFinish after either onSuccess or onFailure, so the progress
				// dialog is closed on both paths.
				RuntimeUtils.closeProgressBar();
			}
		});
	}
	
	
}
