/*
 * Stores the app's settings and session data in three SharedPreferences files: "SP" for general
 * flags, the user, vendor and guest records and server strings; "wifi" for the reconnect and
 * message switches; and "UpdateConfig" for update-notice state. Callers reach it through the
 * lazily created singleton, which needs DemoApplication.onCreate to have run so that the
 * application context exists. Each setter writes through a shared editor for its file, created on
 * first use, and commits at once, so a getter called right after sees the new value. Objects are
 * kept as Gson JSON strings, and logout clears the user and vendor records together with the token
 * and cookies.
 */
package com.peltarel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.aicenwang.DevInit;
import com.peltarel.manager.NetComm;
import com.peltarel.model.GuestesEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.model.VendorBean;
import com.peltarel.utils.AccessTokenKeeper;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.youmi.android.offers.OffersManager;

public class AppConfig {

    /**
     * Application context taken from DemoApplication, used both for opening the preferences and
     * for reading the installed version code.
     */
    private Context mContext;
    private static AppConfig instance;
    private static SharedPreferences spApp;
    private static SharedPreferences spWifi;
    private static SharedPreferences spUpdate;
    /**
     * There is one editor per file, shared by every setter of that file and created lazily; each
     * setter ends with commit, so no edits stay pending between calls.
     */
    private static SharedPreferences.Editor editorAppConfig;
    private static SharedPreferences.Editor editorWifiConfig;
    private static SharedPreferences.Editor editorUpdate;

    /**
     * The first call passes DemoApplication.getInstance() to the constructor; if that is still
     * null because the Application has not finished onCreate, the constructor fails on
     * getSharedPreferences.
     */
    public static synchronized AppConfig getIntance() {
        if (instance == null) {
            instance = new AppConfig(DemoApplication.getInstance());
        }
        return instance;
    }

    private AppConfig(Context context) {

        this.mContext = context;
        spApp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        spWifi = mContext.getSharedPreferences("wifi", Context.MODE_MULTI_PROCESS);
        spUpdate = mContext.getSharedPreferences("UpdateConfig", Context.MODE_MULTI_PROCESS);
    }

    /**
     * A user counts as logged in when getUserInfo yields an object, either from the stored JSON or
     * from the older separate name fields. After logout the JSON is the text "null", which parses
     * to null, so this returns false.
     */
    public boolean isLogin() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This is true on the first start, when isFirstStart has never been written, or after an
     * upgrade, when the installed version code differs from the one saved by setIsFirstStart. For
     * example, an installed code of 5 and a saved code of 4 gives true even if isFirstStart is
     * false. If the version code cannot be read, only the flag decides.
     */
    public boolean isShowGuide() {
        boolean isFirst = spApp.getBoolean("isFirstStart", true);
        boolean isUpgraded = false;
        try {
            isUpgraded = CurrentVersionUtils.getVerCode(mContext)
                    != spApp.getInt("last_versionCode", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFirst || isUpgraded;
    }

    public void setIsFirstStart(boolean tag) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("isFirstStart", tag);
        // Saving the current version code here resets the upgrade check in both isShowGuide and
        // getFirstFlowDialog, since both compare against last_versionCode. If the lookup fails, 0
        // is saved, so a later successful lookup of a non-zero code counts as an upgrade.
        int versionCode = 0;
        try {
            versionCode = CurrentVersionUtils.getVerCode(mContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        editorAppConfig.putInt("last_versionCode", versionCode);
        editorAppConfig.commit();
    }

    /**
     * The three traffic counters below are plain longs in the main file that default to 0 when
     * never written.
     */
    public long getTotalSaveTrafficStats() {
        return spApp.getLong("saveTrafficstats", 0);
    }

    public void setTotalSaveTrafficStats(long trafficstats) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putLong("saveTrafficstats", trafficstats);
        editorAppConfig.commit();
    }

    public long getStartTrafficStats() {
        return spApp.getLong("startTrafficstats", 0);
    }

    public void setStartTrafficStats(long startTrafficstats) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putLong("startTrafficstats", startTrafficstats);
        editorAppConfig.commit();
    }
    
    public long getCurrentSaveTrafficStats() {
        return spApp.getLong("currentTrafficstats", 0);
    }

    public void setCurrentSaveTrafficStats(long currentTrafficstats) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putLong("currentTrafficstats", currentTrafficstats);
        editorAppConfig.commit();
    }

    public void setVendorBean(VendorBean vendorBean) {
        // Gson serializes a null bean as the text "null", which getVendorBean later parses back to
        // null.
        String strVendorBean = new Gson().toJson(vendorBean);
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putString("vendorBean", strVendorBean);
        editorAppConfig.commit();
    }

    public VendorBean getVendorBean() {
        String strVendorBean = spApp.getString("vendorBean", "");
        VendorBean vendorBean = null;
        if (!TextUtils.isEmpty(strVendorBean)) {
            // Unlike getUserInfo, a parse failure here is not caught and reaches the caller.
            vendorBean = new Gson().fromJson(strVendorBean,
                    new TypeToken<VendorBean>() {
                    }.getType());
        }
        return vendorBean;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null user is stored as the JSON text "null". The OffersManager and DevInit user-id
        // calls below run only for a non-null user.
        String strUserInfo = new Gson().toJson(userInfo);
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putString("userInfo", strUserInfo);
        editorAppConfig.commit();
        if (userInfo != null) {
            OffersManager.getInstance(mContext).setCustomUserId(userInfo.getUserId());
            DevInit.setCurrentUserID(mContext, userInfo.getUserId());
        }
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        // Stored JSON takes priority. The separate userName, password, usertype and loginId keys
        // are read only when the userInfo key is absent or empty.
        String strUserInfo = spApp.getString("userInfo", "");
        if (!TextUtils.isEmpty(strUserInfo)) {
            try {
                userInfo = new Gson().fromJson(strUserInfo, new TypeToken<UserInfo>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                userInfo = null;
            }
        } else {
            String name = spApp.getString("userName", "");
            String psw = spApp.getString("password", "");
            int usertype = spApp.getInt("usertype", 0);
            String loginId = spApp.getString("loginId", "");
            // Without a user name, the separate keys count as no user, even if the other fields
            // are set.
            if (!TextUtils.isEmpty(name)) {
                userInfo = new UserInfo();
                userInfo.setUserName(name);
                userInfo.setUserType(usertype);
                userInfo.setLoginId(loginId);
                userInfo.setPassword(psw);
            } else {
                userInfo = null;
            }
        }
        return userInfo;
    }

    public boolean isFlowOnOff() {
        return spApp.getBoolean("flowOnOff", false);
    }

    public void setFlowOnOff(boolean b) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("flowOnOff", b);
        editorAppConfig.commit();
    }

    public boolean isGuestFirstUser() {
        return spApp.getBoolean("guestFirstUser", true);
    }

    public void setGuestFirstUser(boolean b) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("guestFirstUser", b);
        editorAppConfig.commit();
    }

    /**
     * This uses the same rule as isShowGuide but with its own flag. A stored false still yields
     * true after the version code changes, until setIsFirstStart saves the new code.
     */
    public boolean getFirstFlowDialog() {
        boolean isFirst = spApp.getBoolean("firstStartFlowDialog", true);
        boolean isUpgraded = false;
        try {
            isUpgraded = CurrentVersionUtils.getVerCode(mContext)
                    != spApp.getInt("last_versionCode", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFirst || isUpgraded;
    }

    public void setFirstFlowDialog(boolean b) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("firstStartFlowDialog", b);
        editorAppConfig.commit();
    }

    /**
     * @return true:if you want show "flow no image model" dialog
     */
    public boolean getFirstFlowDialogShow() {
        // Both the stored flag and NetworkUtils.is3g2g for the application context must be true.
        // getFlowOnOff and isNoImgModel below combine their own flags with the same network check.
        return getIntance().getFirstFlowDialog()
                && NetworkUtils.is3g2g(DemoApplication.getInstance());

    }

    /**
     * get flow no image model is true or false
     *
     * @return true when the mode is flow model,otherwise is false
     */
    public boolean getFlowOnOff() {
        return getIntance().isFlowOnOff() && NetworkUtils.is3g2g(DemoApplication.getInstance());

    }

    public boolean isNoImg() {
        return spApp.getBoolean("noImg", false);
    }

    /**
     * get no image model is true or false
     *
     * @return true when the mode is no image model,otherwise is false
     */
    public boolean isNoImgModel() {

        return getIntance().isNoImg() && NetworkUtils.is3g2g(DemoApplication.getInstance());

    }

    public void setNoImg(boolean b) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("noImg", b);
        editorAppConfig.commit();
    }

    /**
     * The count lives under the key notify_nums in the update file and defaults to 0.
     */
    public int getIgnoreUpdateTime() {
        return spUpdate.getInt("notify_nums", 0);
    }

    public void setIgnoreUpdateTime(int ignoreUpdateTime) {
        if (editorUpdate == null) {
            editorUpdate = spUpdate.edit();
        }
        editorUpdate.putInt("notify_nums", ignoreUpdateTime);
        editorUpdate.commit();
    }

    public boolean getIsHasNewVersion() {
        return spUpdate.getBoolean("hasNewVersion", false);
    }

    public void setIsHasNewVersion(boolean isHas) {
        if (editorUpdate == null) {
            editorUpdate = spUpdate.edit();
        }
        editorUpdate.putBoolean("hasNewVersion", isHas);
        editorUpdate.commit();
    }

    public boolean getIsClickNewVersion() {
        return spUpdate.getBoolean("isClickNewVersion", false);
    }

    public void setIsClickNewVersion(boolean isClick) {
        if (editorUpdate == null) {
            editorUpdate = spUpdate.edit();
        }
        editorUpdate.putBoolean("isClickNewVersion", isClick);
        editorUpdate.commit();
    }
    
    public boolean getIsClickPersonalNewVersion() {
        return spUpdate.getBoolean("isClickPersonalNewVersion", false);
    }

    public void setIsClickPersonalNewVersion(boolean isShow) {
        if (editorUpdate == null) {
            editorUpdate = spUpdate.edit();
        }
        editorUpdate.putBoolean("isClickPersonalNewVersion", isShow);
        editorUpdate.commit();
    }

    public String getGPSApiUrl() {
        return spApp.getString("gpsApiUrl", "");
    }

    public void setGPSApiUrl(String url) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putString("gpsApiUrl", url);
        editorAppConfig.commit();
    }

    public String getGPSApiUrl1() {
        return spApp.getString("gpsApiUrl1", "");
    }

    public void setGPSApiUrl1(String url) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putString("gpsApiUrl1", url);
        editorAppConfig.commit();
    }

    public String getAppMD5() {
        return spApp.getString("appMd5", "");
    }

    public void setMD5(String mD5) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        // A null or empty value removes the key, so getAppMD5 goes back to returning its default
        // "".
        if (TextUtils.isEmpty(mD5)) {
            editorAppConfig.remove("appMd5");
            editorAppConfig.commit();
        } else {
            editorAppConfig.putString("appMd5", mD5);
            editorAppConfig.commit();
        }
    }

    public String getGuidedActivity() {
        return spApp.getString("guide_activity", "");
    }

    /**
     * Matching splits the stored string on a literal pipe and ignores case. For example, stored
     * "|Main|Settings" splits into "", "Main" and "Settings", so "settings" matches. A null or
     * empty query returns false before any split, so the leading empty token never matches.
     */
    public boolean getIsGuidedActivity(String guidedActivity) {
        if (!TextUtils.isEmpty(guidedActivity)) {
            String act = getGuidedActivity();
            String[] acts = act.split("\\|");
            for (String a : acts) {
                if (guidedActivity.equalsIgnoreCase(a)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 存储的值是以"|"分隔的类名列表，新类名直接追加在末尾；此处立即提交
     *
     * @param guidedActivity
     */
    public void setGuidedActivity(String guidedActivity) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        // This reads the committed file, so each call commits its result. Names are appended
        // even when already present.
        String act = getGuidedActivity();
        // Starting from an empty value, the first name gives "|Main" and a second gives
        // "|Main|Settings", so the value always starts with a separator.
        StringBuilder builder = new StringBuilder(act);
        builder.append("|").append(guidedActivity);
        editorAppConfig.putString("guide_activity", builder.toString());
        editorAppConfig.commit();

    }

    public boolean getIsRemindIntro() {
        return spApp.getBoolean("isRemindIntro", true);
    }

    public void setIsRemindIntro(boolean tag) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("isRemindIntro", tag);
        editorAppConfig.commit();
    }

    /**
     * When the wifi file has no value, the reconnect pause defaults to false and the connect
     * message to true.
     */
    public boolean isPauseReConnect() {
        return spWifi.getBoolean("mIsPause", false);
    }

    public void setPauseReConnect(boolean tag) {
        if (editorWifiConfig == null) {
            editorWifiConfig = spWifi.edit();
        }
        editorWifiConfig.putBoolean("mIsPause", tag);
        editorWifiConfig.commit();
    }

    public boolean isConnectMsg() {
        return spWifi.getBoolean("connect_msg", true);
    }

    public void setConnectMsg(boolean tag) {
        if (editorWifiConfig == null) {
            editorWifiConfig = spWifi.edit();
        }
        editorWifiConfig.putBoolean("connect_msg", tag);
        editorWifiConfig.commit();
    }

    public void setUploadClientId(boolean upload) {
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putBoolean("isUploadClientId", upload);
        editorAppConfig.commit();
    }

    public boolean isUploadClientId() {
        return spApp.getBoolean("isUploadClientId", false);
    }

    /**
     * Guests use the same Gson round trip as the vendor bean, and getGuests does not catch parse
     * failures either.
     */
    public void setGuests(GuestesEntry guestes) {
        String strGuest = new Gson().toJson(guestes);
        if (editorAppConfig == null) {
            editorAppConfig = spApp.edit();
        }
        editorAppConfig.putString("guests", strGuest);
        editorAppConfig.commit();
    }

    public GuestesEntry getGuests() {
        GuestesEntry guestes = null;
        String strUserInfo = spApp.getString("guests", "");
        if (!TextUtils.isEmpty(strUserInfo)) {
            guestes = new Gson().fromJson(strUserInfo, new TypeToken<GuestesEntry>() {
            }.getType());
        }
        return guestes;
    }

    /**
     * setUserInfo(null) stores "null" and skips the SDK user-id updates, so afterwards isLogin is
     * false and getVendorBean returns null. The token kept by AccessTokenKeeper and the NetComm
     * cookies are then cleared.
     */
    public void logout() {
        setUserInfo(null);
        setVendorBean(null);
        AccessTokenKeeper.clear(mContext);
        NetComm.clearCookie();
    }


}
