/*
 * Runs the app's five-tab main screen: a ViewPager of five fragments switched by bottom tab icons,
 * plus startup and login work. onCreate configures the third-party SDKs, builds the views and
 * pager, may show a first-run data-usage dialog, starts automatic login and registers a broadcast
 * receiver. The order matters because initDatas calls switchTab, which needs iconList already
 * filled by findViews. Login either reuses the stored account or, for guests, looks up a MAC-based
 * account through handlerMacUser and then handlerLoginMac, which share the mac* fields. mIndex
 * holds the current tab and is saved across recreation together with the chat-conflict flag.
 */
package com.peltarel.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aicenwang.DevInit;
import com.peltarel.adapter.MyViewPagerAdapter;
import com.peltarel.dialog.GuestsHasRegistDialog;
import com.peltarel.dialog.GuestsNickNameDialog;
import com.peltarel.dialog.LoginConflictDialog;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.fragment.IntensionContainerFrg;
import com.peltarel.fragment.NewsFragment;
import com.peltarel.fragment.PersonalFrg;
import com.peltarel.fragment.PrefChosenFrg;
import com.peltarel.fragment.WifiConnectFrg;
import com.peltarel.manager.NetManager;
import com.peltarel.model.GuestesEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.service.ConnectService;
import com.peltarel.utils.ELog;
import com.peltarel.utils.Image;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.melnotix.chat.DemoHXSDKHelper;
import com.melnotix.chat.util.ChatManagerUtils;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, EMEventListener
{
    private static final String TAG = "MainActivity";
    private Context mContext = null;
    /**
     * Current tab position, 0 to 4. It defaults to 2, whose fragment is WifiConnectFrg, and is
     * restored from the saved bundle in initDatas.
     */
    private int mIndex = 2;
    private ViewPager pager;
    private PagerAdapter mAdapter;
    private ArrayList<Fragment> fragments;
    private Fragment currentFrgment;
    /**
     * Bottom icons in tab-position order. switchTab indexes this list, tabBg and tabOnBg with the
     * same position, so all three must stay aligned.
     */
    private ArrayList<ImageView> iconList = new ArrayList<ImageView>();
    /**
     * Runs the two-second task that clears isQuit after a first back press; it is cancelled in
     * onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Static, so it is shared by every instance of this activity. It is true during the window in
     * which a second back press finishes the activity.
     */
    private static Boolean isQuit = false;
    /**
     * Entry i is drawn on icon i when tab i is not selected.
     */
    private int[] tabBg = new int[] { R.drawable.ic_bottom_1,
            R.drawable.ic_bottom_4, R.drawable.ic_bottom_3,
            R.drawable.ic_bottom_2, R.drawable.ic_bottom_5 };
    /**
     * Entry i is drawn on icon i when tab i is the selected tab.
     */
    private int[] tabOnBg = new int[] { R.drawable.ic_bottom_1on,
            R.drawable.ic_bottom_4on, R.drawable.ic_bottom_3on,
            R.drawable.ic_bottom_2on, R.drawable.ic_bottom_5on };
    /**
     * switchTab hides the new-version badge on tab 4 only while this is false.
     */
    private boolean isFirst = false;
    private PersonalFrg personalFrg;
    private MessageDialog firstStartUseFlowDialog;
    /**
     * The account name and password are kept so that handlerLogin can write them back into the
     * stored UserInfo after a successful reply.
     */
    private String strUser;
    private String strPwd;
    private String macNickName;
    /**
     * The guest phone, nickname and default password are filled by handlerMacUser and read later
     * by handlerLoginMac to build the guest user.
     */
    private String macUserPhone;
    private String macPswDefault;
    private WifiConnectFrg wifiConnectFrg;
    /**
     * Set when the chat connection reports a conflict, written to the saved bundle and read back
     * at the start of onCreate.
     */
    private boolean isLoginConflict = false;

    /**
     * 环信连接状态监听
     */
    private MyConnectionListener connectionListener;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The conflict flag is restored before any setup, so a recreated activity keeps the state
        // it had before.
        if (savedInstanceState!=null&&savedInstanceState.getBoolean("isConflict", false))
        {
            isLoginConflict=true;
        }
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mContext = this;
        // findViews must run before initDatas, because switchTab reads pager and iconList.
        setConfig();
        findViews();
        initDatas(savedInstanceState);
        setFistStartUserFlowDialog();
        autoLogin();
        registerUpdataNofiyReceier();
    }

    private void setConfig()
    {
        // 友盟统计，在线参数配置
        MobclickAgent.updateOnlineConfig(mContext);
        // 友盟统计，获取一些未捕获异常
        MobclickAgent.setCatchUncaughtExceptions(true);
        // 集成有米广告，在这里只调用一次init就可以了
        AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID",
                "YOUR_YOUMI_APP_SECRET", false);
        OffersManager.getInstance(this).onAppLaunch();
        DevInit.initGoogleContext(this, "YOUR_DEVINIT_APP_KEY");
        // 初始化个推
        PushManager.getInstance().initialize(getApplicationContext());
        
        //监听环信连接状态
        connectionListener = new MyConnectionListener();
        // This listener is removed again in onDestroy.
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    private void initDatas(Bundle savedInstanceState)
    {
        // The order of the list fixes the tab positions. switchTab, refreshUI and the dialog
        // listener cast fragments by position, so reordering breaks those casts.
        fragments = new ArrayList<Fragment>();
        fragments.add(new IntensionContainerFrg());
        fragments.add(new NewsFragment());
        wifiConnectFrg=new WifiConnectFrg();
        fragments.add(wifiConnectFrg);
        fragments.add(new PrefChosenFrg());
        personalFrg=new PersonalFrg();
        fragments.add(personalFrg);

        ELog.d("----initDatas-----");
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(this);
        if (savedInstanceState != null)
        {
            // Falls back to tab 2 if the bundle has no saved index.
            mIndex = savedInstanceState.getInt("mIndex", 2);
        }
        // Shows the restored or default tab, which also sets the icons and refreshes that
        // fragment.
        switchTab(mIndex);
    }

    private void findViews()
    {
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 keeps the other four pages alive, so all five fragments stay retained while
        // they are refreshed by position.
        pager.setOffscreenPageLimit(4);

        RelativeLayout tabIntension = (RelativeLayout) findViewById(R.id.rl_maintab_intension);
        RelativeLayout tabDuoShou = (RelativeLayout) findViewById(R.id.rl_maintab_duoshou);
        RelativeLayout tabNearBy = (RelativeLayout) findViewById(R.id.rl_maintab_nearby);
        RelativeLayout tabMySelf = (RelativeLayout) findViewById(R.id.rl_maintab_setting);
        RelativeLayout tabMain = (RelativeLayout) findViewById(R.id.rl_maintab_main);

        ImageView ivIntentsion = (ImageView) findViewById(R.id.iv_maintab_intension);
        ImageView ivDoushou = (ImageView) findViewById(R.id.iv_maintab_doushou);
        ImageView ivMain = (ImageView) findViewById(R.id.iv_maintab_main);
        ImageView ivNearBy = (ImageView) findViewById(R.id.iv_maintab_nearby);
        ImageView ivPerson = (ImageView) findViewById(R.id.iv_maintab_setting);

        // The order of addition gives intension 0, nearby 1, main 2, duoshou 3 and setting 4,
        // which matches the tags set below.
        iconList.add(ivIntentsion);
        iconList.add(ivNearBy);
        iconList.add(ivMain);
        iconList.add(ivDoushou);
        iconList.add(ivPerson);

        // MyOnClickListener reads these Integer tags as the target tab position.
        tabIntension.setTag(Integer.valueOf(0));
        tabNearBy.setTag(Integer.valueOf(1));
        tabMain.setTag(Integer.valueOf(2));
        tabDuoShou.setTag(Integer.valueOf(3));
        tabMySelf.setTag(Integer.valueOf(4));
        tabIntension.setOnClickListener(new MyOnClickListener());
        tabNearBy.setOnClickListener(new MyOnClickListener());
        tabDuoShou.setOnClickListener(new MyOnClickListener());
        tabMySelf.setOnClickListener(new MyOnClickListener());
        tabMain.setOnClickListener(new MyOnClickListener());
    }
    
    /**
     * 设置第一次启动的用户流量弹框
     */
    private void setFistStartUserFlowDialog()
    {
        // Shown only while the stored flag says the first-run dialog is still pending. Both
        // buttons share one listener class, which branches on the view id.
        if (AppConfig.getIntance().getFirstFlowDialogShow())
        {
            firstStartUseFlowDialog = new MessageDialog(this);
            firstStartUseFlowDialog.setTtitleGone();
            firstStartUseFlowDialog.setDialog("",
                    getResources().getString(R.string.s_first_start_user_flow),
                    "继续加载", "不加载");
            firstStartUseFlowDialog
                    .setCancleOnClickListener(new FirstStartUseFlowDialogListener());
            firstStartUseFlowDialog
                    .setOnClickListener(new FirstStartUseFlowDialogListener());
            firstStartUseFlowDialog.show();
        }
    }
    /**
     * 切换导航
     * 
     * @param index
     *            标签index
     */
    public void switchTab(int index)
    {
        // An out-of-range index, for example -1 or 5 from a broadcast or intent extra, returns
        // without changing anything.
        if (index < 0 || index >= iconList.size() || index >= fragments.size())
        {
            return;
        }
        // The first visit to tab 4 marks the new-version notice as seen and hides its badge for
        // good.
        if (index == 4)
        {
            if (!isFirst&&!AppConfig.getIntance().getIsClickNewVersion())
            {
                findViewById(R.id.iv_new_icon).setVisibility(View.GONE);
                AppConfig.getIntance().setIsClickNewVersion(true);
            }
        }
        // Tabs 1, 3 and 0 refresh their fragment before it is shown. Tabs 2 and 4 are shown as
        // they are.
        if (index == 1)
        {
            NewsFragment frg = (NewsFragment) fragments
                    .get(1);
            frg.onReflesh();
        }
        else if (index == 3)
        {
            PrefChosenFrg frg = (PrefChosenFrg) fragments
                    .get(3);
            frg.onReflesh();
        }else if (index==0)
        {
            IntensionContainerFrg frg =(IntensionContainerFrg) fragments.get(index);
            frg.refreshUI();
        }

        // Example: for index 2, icon 2 gets tabOnBg[2] and icons 0, 1, 3 and 4 get their tabBg
        // images.
        for (int i = 0; i < 5; i++)
        {
            if (i == index)
            {
                iconList.get(index).setImageResource(tabOnBg[index]);
            }
            else
            {
                iconList.get(i).setImageResource(tabBg[i]);
            }
        }
        mIndex = index;
        // Passing false jumps straight to the page without a smooth-scroll animation.
        pager.setCurrentItem(index, false);
    }

    /**
     * Returns the fragment at a list position, not the page the pager is currently showing.
     */
    public Fragment getCurrentFragment(int index)
    {
        return fragments.get(index);
    }

    /**
     * 友盟监听统计
     * 
     * @param index
     */
    private void umengEventMonitor(int index)
    {
        // Maps a tab position to an analytics event id. Any other value records nothing.
        switch (index)
        {
        case 0:
            MobclickAgent.onEvent(this, "event_maintab_intension");
            break;
        case 1:
            MobclickAgent.onEvent(this, "event_maintab_duoshou");
            break;
        case 2:
            MobclickAgent.onEvent(this, "event_maintab_wificonnect");
            break;
        case 3:
            MobclickAgent.onEvent(this, "event_maintab_nearvendor");
            break;
        case 4:
            MobclickAgent.onEvent(this, "event_maintab_persion");
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {
        // Tracks the page the pager now shows. mIndex is not updated here.
        currentFrgment = fragments.get(arg0);
    }

    /**
     * 软件自动登录，需要判断两个登录，一个是原账号登录，一个是临时用户MAC登录。
     */
    public void autoLogin()
    {
        // Three login paths: a stored regular account, a stored third-party account, or, when
        // there is no stored user or it is a guest, a device lookup by MAC address.
        if (mContext != null)
        {
            UserInfo userInfo = AppConfig.getIntance().getUserInfo();
            if (userInfo!=null&&!userInfo.isGuest())//正式用户自动登录
            {
                strUser = userInfo.getUserName();
                strPwd = userInfo.getPassword();
                // The chat id is the prefix plus the user id, and the same string is passed as
                // both the chat name and the chat password.
                String hxUserId = "ai_ceng_" + userInfo.getUserId();
                // 登录环信账号
                ChatManagerUtils.getInstance()
                        .loginHX(hxUserId, hxUserId);
                System.out.print("userType--->" + userInfo.getUserType());
                // 第三方用户登录
                if (userInfo.getUserType() != 0)
                {
                    RequestFactory.getInstance().thirdPartLogin(strUser,
                            strPwd, userInfo.getNickName(),
                            userInfo.getHeadIcon(),
                            userInfo.getUserType() + "", handlerLogin);
                }
                else
                // 普通用户登录
                {
                    RequestFactory.getInstance().login(strUser, strPwd,
                            handlerLogin);
                }
            }
            else
            //临时用户
            {
                // The MAC address identifies the device. handlerMacUser decides between the
                // nickname dialog, the registered dialog or a direct guest login.
                RequestFactory.getInstance().getMacUser(
                        RuntimeUtils.getMac(mContext), handlerMacUser);
            }
        }
    }

    private RequestCallback handlerLogin = new RequestCallback()
    {

        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            // A null body is ignored, so nothing is stored or cleared.
            if (buf != null)
            {
                String content = new String(buf);
                try
                {
                    JSONObject jsonObj = new JSONObject(content);

                    // A Code other than "1" counts as failure: the server message is shown and the
                    // stored user is cleared. If the message contains the password-error text, a
                    // logout broadcast is also sent.
                    if (!jsonObj.getString("Code").equals("1"))
                    {
                        Toast.makeText(mContext,
                                jsonObj.getString("Message").toString(),
                                Toast.LENGTH_LONG).show();
                        clearLoginer();
                        if (jsonObj.getString("Message").toString()
                                .contains("密码错误"))
                            sendBroadcast(new Intent("com.bluedragon.logout"));
                    }
                    else
                    {
                        JSONObject data = jsonObj.getJSONObject("data");

                        // userId is read from the top level and the chat name from the data
                        // object. The stored UserInfo is updated, or a new one is created if none
                        // exists, and then saved.
                        int userId = jsonObj.getInt("userId");
                        String hxName = data.getString("name");
                        UserInfo userInfo = AppConfig.getIntance().getUserInfo();
                        if (userInfo == null)
                        {
                            userInfo = new UserInfo();
                        }
                        userInfo.setUserId(String.valueOf(userId));
                        userInfo.setHxLoginInfo(hxName);
                        userInfo.setUserName(strUser);
                        userInfo.setPassword(strPwd);
                        AppConfig.getIntance().setUserInfo(userInfo);
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON or a missing key ends here with nothing stored.
                    e.printStackTrace();
                }
            }
        }
    };

    private RequestCallback handlerMacUser = new RequestCallback()
    {

        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            if (buf != null)
            {
                String content = new String(buf);
                try
                {
                    JSONObject jsonObj = new JSONObject(content);
                    // Only Code "1" proceeds. Phone and password go into fields because the next
                    // callback or dialog needs them.
                    if (jsonObj.getString("Code").equals("1"))
                    {
                        macUserPhone = jsonObj.getString("userPhone");
                        macPswDefault=jsonObj.getString("password");
                        boolean isRegister=jsonObj.getBoolean("registered");
                        // For a registered device, the first guest use shows a dialog and later
                        // uses log in directly. For an unregistered device, the user is asked for
                        // a nickname instead.
                        if (isRegister)
                        {
                            macNickName=jsonObj.getString("userName");
                            if (AppConfig.getIntance().isGuestFirstUser())//访客第一次使用软件
                            {
                                GuestsHasRegistDialog guestsHasRegistDialog=new GuestsHasRegistDialog(mContext, macUserPhone, macPswDefault, macNickName);
                                guestsHasRegistDialog.show();
                            }else
                            {
                                RequestFactory.getInstance().loginMacUser(macUserPhone, macPswDefault, handlerLoginMac);
                            }
                        }else
                        {
                            GuestsNickNameDialog guestsNickNameDialog=new GuestsNickNameDialog(mContext, macUserPhone, macPswDefault);
                            guestsNickNameDialog.show();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                } 
            }
        }
    };
    /**
     * Builds the guest records from the mac* fields set in handlerMacUser, so it relies on that
     * callback having run first.
     */
    private RequestCallback handlerLoginMac=new RequestCallback()
    {
        
        @Override
        public void onRequestCallback(Request req, byte[] buf)
        {
            if (buf!=null)
            {
                try
                {
                    JSONObject jsonObject=new JSONObject(new String(buf));
                    if (jsonObject.getString("Code").equals("1"))
                    {
                        String userId=jsonObject.getString("userId");
                        String hxUserId=jsonObject.getJSONObject("data").getString("name");
                        GuestesEntry guestesEntry=new GuestesEntry();
                        guestesEntry.setHxUserId(hxUserId);
                        guestesEntry.setNickName(macNickName);
                        guestesEntry.setPassword(macPswDefault);
                        
                        //设置访客用户数据
                        UserInfo userInfo=new UserInfo();
                        userInfo.setUserId(userId);
                        userInfo.setUserName(macUserPhone);
                        userInfo.setNickName(macNickName);
                        userInfo.setPassword(macPswDefault);
                        // The guest flag makes autoLogin take the MAC path again on the next
                        // start.
                        userInfo.setGuest(true);
                        
                        
                        AppConfig.getIntance().setUserInfo(userInfo);
                        AppConfig.getIntance().setGuests(guestesEntry);
                        //加入环信登录
                        ChatManagerUtils.getInstance().loginHX(hxUserId, hxUserId);
                        
                        //在登录成功后刷新界面
                        UILauncherUtil.getIntance().sendGuestLoginBrocast(mContext);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
        }
    };

    /**
     * 提示用户有新版本
     */
    private void setNewVersionTag()
    {
        // The badge is visible only when a new version exists and the user has not yet opened tab
        // 4 for it.
        if (!AppConfig.getIntance().getIsClickNewVersion()
                && AppConfig.getIntance().getIsHasNewVersion())
        {
            findViewById(R.id.iv_new_icon).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.iv_new_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Handles three actions: the update notice, a tab switch request, and Wi-Fi enabled or
     * disabled.
     */
    private BroadcastReceiver mUpdataNotifyReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (intent != null && "com.peltarel.updata.notify".equals(action))
            {
                setNewVersionTag();
            }
            else if ("com.action.switchtab".equals(action))
            {
                // Defaults to tab 0 if the sender gives no tabIndex.
                int index = intent.getIntExtra("tabIndex", 0);
                switchTab(index);
            }
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            {
                // Intermediate Wi-Fi states such as enabling, disabling or unknown fall through
                // without a refresh.
                int state=intent.getIntExtra("wifi_state", 0);
                if (state==WifiManager.WIFI_STATE_DISABLED)//DISABLE
                {
                    refreshUI();
                }else if (state==WifiManager.WIFI_STATE_ENABLED)//ENABLE
                {
                    ELog.d("WIFI_STATE_ENABLED---->ENABLE");
                    refreshUI();
                }
            }
        }
        
        // Only tabs 1, 3 and 0 have a UI refresh. When tab 2 or 4 is current, nothing happens.
        private void refreshUI()
        {
            if (mIndex==1)
            {
                NewsFragment newsFrg=(NewsFragment) fragments.get(mIndex);
                newsFrg.refreshUI();
            }else if (mIndex==3)
            {
                PrefChosenFrg prefChosenFrg=(PrefChosenFrg) fragments.get(mIndex) ;
                prefChosenFrg.refreshUI();
            }else if (mIndex==0)
            {
                IntensionContainerFrg intensionContainerFrg=(IntensionContainerFrg) fragments.get(mIndex);
                intensionContainerFrg.refreshUI();
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerUpdataNofiyReceier()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.peltarel.updata.notify");
        myIntentFilter.addAction("com.action.switchtab");
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 注册广播
        registerReceiver(mUpdataNotifyReceiver, myIntentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press shows a toast and schedules the flag reset after 2000 ms. Example:
        // presses at 0 ms and 1500 ms finish the activity, while presses at 0 ms and 2500 ms only
        // show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!isQuit)
            {
                isQuit = true;
                Toast.makeText(getBaseContext(), "再按一次返回键退出爱蹭网",
                        Toast.LENGTH_SHORT).show();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);
            }
            else
            {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
        // 监听新消息事件
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        
        //关闭后台连接服务
        stopService(new Intent(this, ConnectService.class));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        // The listener is unregistered before the service starts, so background handling takes
        // over from this activity.
        EMChatManager.getInstance().unregisterEventListener(this);
        //开启后台连接服务
        startService(new Intent(this, ConnectService.class));
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // The null check and reset keep the receiver from being unregistered twice.
        if (mUpdataNotifyReceiver != null)
        {
            unregisterReceiver(mUpdataNotifyReceiver);
            mUpdataNotifyReceiver = null;
        }

    
        if (connectionListener!=null)
        {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    
        // 释放资源(有米广告)
        OffersManager.getInstance(this).onAppExit();
        // 取消消息事件监听
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
        sdkHelper.popActivity(this);
        // The list is cleared and nulled here, so nothing may index fragments after destruction.
        fragments.clear();
        fragments = null;
        Image.destory();
        NetManager.getInstance().stop();
        // Cancelling stops any pending isQuit reset.
        timer.cancel();
        // The cancelled task would have cleared this flag, and the next screen would then quit
        // on its first back press.
        isQuit = false;
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent!=null)
        {
            // -1 means the intent carries no tab index.
            int index=intent.getIntExtra("index", -1);
            if (index!=-1)
            {
                switchTab(index);
            }
            // The conflict dialog is shown at most once per instance, because nothing here resets
            // isConflictDialogShow.
            if (intent.getBooleanExtra("conflict", false)&&!isConflictDialogShow) {  
                showConflictDialog();
            }
        }
    }
    
    /**
     * 登录不成功时清空用户信息，恢复到访客状态
     */
    private void clearLoginer()
    {
        AppConfig.getIntance().logout();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The tab and conflict flag are read back in onCreate and initDatas.
        outState.putInt("mIndex", mIndex);
        outState.putBoolean("isConflict", isLoginConflict);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onEvent(EMNotifierEvent event)
    {
        switch (event.getEvent())
        {
        case EventNewMessage:
            // The refresh is posted to the UI thread because it touches the personal fragment's
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if(personalFrg!=null)
                        personalFrg.refreshMsgHint();
                }
            });
            break;
            
        default:
            break;
        }
    }
    
    
    class FirstStartUseFlowDialogListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Continue: the first-run flag is cleared and each data fragment starts loading by
            // position. Cancel: the flow switch is also turned on, and only tab 0's UI is
            // refreshed.
            switch (v.getId())
            {
            case R.id.tv_message_sure:// 继续使用
                AppConfig.getIntance().setFirstFlowDialog(false);
                NewsFragment newsFrg=(NewsFragment) fragments.get(1);
                newsFrg.onReflesh();
                WifiConnectFrg wifiConnectFrg=(WifiConnectFrg)fragments.get(2);
                wifiConnectFrg.startLocation();
                PrefChosenFrg prefChosenFrg=(PrefChosenFrg)fragments.get(3);
                prefChosenFrg.refreshData();
                IntensionContainerFrg intensionContainerFrg=(IntensionContainerFrg)fragments.get(0);
                intensionContainerFrg.refreshData();
                firstStartUseFlowDialog.dismiss();
                break;
            case R.id.tv_message_cancle:// 不继续使用
                AppConfig.getIntance().setFlowOnOff(true);
                AppConfig.getIntance().setFirstFlowDialog(false);
                IntensionContainerFrg intensionFrg=(IntensionContainerFrg)fragments.get(0);
                intensionFrg.refreshUI();
                firstStartUseFlowDialog.dismiss();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 用户切换监听
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the Integer set in findViews.
            int index = (Integer) v.getTag();
            if (index!=mIndex) {
                // The analytics event is recorded for the tab being left, and only when the tab
                // actually changes.
                umengEventMonitor(mIndex);
            }
            mIndex = index;
            switchTab(mIndex);
        }
    }
    
    /**
     * Set once the conflict dialog has been shown, so that onNewIntent does not show it again.
     */
    private boolean isConflictDialogShow;

    public class MyConnectionListener implements EMConnectionListener
    {
        @Override
        public void onConnected()
        {
          
        }

        @Override
        public void onDisconnected(int error)
        {
            // 账号在其他设备登录
            if (error == -1014)  
            {
                // The flag is saved in onSaveInstanceState, so a recreated activity still knows
                // about the conflict.
                isLoginConflict=true;
                // The dialog is created on the UI thread, since this callback comes from the chat
                // SDK.
                runOnUiThread(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        showConflictDialog();
                    }
                });
            }
        }

    }

    private void showConflictDialog()
    {
        // The flag is set before the dialog is shown, which blocks a second dialog from
        // onNewIntent.
        isConflictDialogShow = true;
        LoginConflictDialog conflictdialog = new LoginConflictDialog(mContext);
        conflictdialog.show();
    }
}
