/*
 * Runs the settings screen, which shows the app version and four panels: feedback chat, about
 * page, manual update check and a function-intro web page. Two badge images mirror AppConfig
 * flags. The new-version badge is refreshed in onCreate and whenever the
 * "com.peltarel.updata.notify" broadcast arrives, and the intro badge is refreshed on every
 * onResume. Manual checks are guarded by the static isUpdataing flag, which is set before
 * AppUpdater.checkUpdate and cleared only when updataHandler receives what 2 or 3. The receiver is
 * registered in onResume and unregistered in onDestroy.
 */
package com.peltarel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.AppUpdater;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

public class AppSettingActivity extends BaseActivity {

    /**
     * Static, so the guard is shared by every instance of this screen. Only updataHandler's cases
     * 2 and 3 set it back to false.
     */
    public static boolean isUpdataing = false;

    /**
     * Assigned in initView, which onCreate calls before any listener or handler can use it.
     */
    private AppSettingActivity mContext;

    private BroadcastReceiver mUpdataNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits the login action, but only the update action refreshes the
            // badge.
            if (intent != null && intent.getAction().equals("com.peltarel.updata.notify")) {
                setNewVersionTag();
            }
        }
    };

    private TextView txtVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        initView();
        initPanelClickEvents();
        setNewVersionTag();
    }

    @Override
    protected void initView() {

        mContext = this;
        HeaderView header = (HeaderView) this.findViewById(R.id.headerView_setting);
        header.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTvMidText(R.string.user_setting);


        txtVersion = (TextView) this.findViewById(R.id.txtVersionNumber);
        // A version name such as "1.2" displays as "版本 V1.2".
        String verName = "版本 V" + CurrentVersionUtils.getVerName(mContext);
        txtVersion.setText(verName);


    }

    @Override
    protected void getData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any child result of RESULT_OK closes this screen too, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();

        }
    }


    private void setNewVersionTag() {
        // The view is looked up on each call, so the receiver and onCreate share this one method.
        ImageView ivUpdataTag = (ImageView) this.findViewById(R.id.iv_update_notofy);
        if (AppConfig.getIntance().getIsHasNewVersion()) {
            ivUpdataTag.setVisibility(View.VISIBLE);
        } else {
            ivUpdataTag.setVisibility(View.GONE);
        }
    }

    private void setIntroRemind() {
        ImageView ivIntroTag = (ImageView) this.findViewById(R.id.iv_setting_intro_remind);
        if (AppConfig.getIntance().getIsRemindIntro()) {
            ivIntroTag.setVisibility(View.VISIBLE);
        } else {
            ivIntroTag.setVisibility(View.GONE);
        }
    }

    private void initPanelClickEvents() {
        this.findViewById(R.id.feedback_panel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String userHeader = "";
                // getUserInfo can return null, for example when no one is logged in. The feedback
                // chat then opens with an empty header.
                UserInfo userInfo = AppConfig.getIntance().getUserInfo();
                if(userInfo!=null){
                    userHeader = userInfo.getHeadIcon();
                }
                MobclickAgent.onEvent(mContext, "event_setting_feedback");
                UILauncherUtil.getIntance().laucherChatActivity(mContext,  "feedback_service", "意见反馈", "", userHeader);

            }
        });

        this.findViewById(R.id.system_about_panel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mContext, "event_setting_aboutus");

                Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                startActivity(aboutIntent);
            }
        });

        this.findViewById(R.id.system_check_panel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Connectivity is checked before the analytics event, so offline taps are not
                // counted.
                if (!RuntimeUtils.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "网络有问题，请检查后重试", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    MobclickAgent.onEvent(mContext, "event_setting_checkupdate");

                    // A second tap during a check only shows a toast and never starts a second
                    // updater.
                    if (isUpdataing) {
                        Toast.makeText(mContext, "正在检测更新中", Toast.LENGTH_LONG).show();
                    } else {
                        isUpdataing = true;
                        // The updater reports back through updataHandler, which is what resets
                        // isUpdataing.
                        AppUpdater updater = new AppUpdater(mContext, true, updataHandler);
                        updater.setCheck(true);
                        updater.checkUpdate();
                    }
                }
            }
        });
        this.findViewById(R.id.rel_setting_func_intro).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "event_setting_func_intro");
                // The remind flag is cleared before the web page opens, so onResume hides the
                // intro badge on return.
                AppConfig.getIntance().setIsRemindIntro(false);
                UILauncherUtil.getIntance().laucherWebActivity(mContext, "http://203.0.113.10/about/newinfo198.html", getResources().getString(R.string.function_intro), false);
            }
        });
    }


    @Override
    public void onResume() {
        // Registration happens on every resume, while removal happens only in onDestroy.
        registerUpdataNofiyReceier();
        super.onResume();
        setIntroRemind();
    }

    /**
     * 更新检查回调
     */
    private Handler updataHandler = new Handler() {
        // Only codes 2 (already up to date) and 3 (error) are handled. Other codes leave
        // isUpdataing unchanged.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 2:
                    isUpdataing = false;
                    Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    isUpdataing = false;
                    Toast.makeText(mContext, "更新出错,请重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void registerUpdataNofiyReceier() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.peltarel.updata.notify");
        myIntentFilter.addAction("com.bluedragon.login");
        mContext.registerReceiver(mUpdataNotifyReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered, for example if the
            // screen is destroyed before its first resume. The catch logs that case instead of
            // crashing.
            unregisterReceiver(mUpdataNotifyReceiver);
        } catch (Exception e) {
            Log.e("unregisterReceiverError", this.getClass() + " Releasing receivers-" + e.getMessage());
        }
        super.onDestroy();
    }
}
