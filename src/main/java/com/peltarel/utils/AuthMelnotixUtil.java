package com.peltarel.utils;

import android.app.Activity;
import android.content.Context;

import com.peltarel.dialog.LoadingDialog;
import com.peltarel.model.VendorBean;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.view.DemoApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authentication on the company's Wi-Fi routers. startAuth records this phone on the router it is
 * connected to (saveusernet); once the server has answered, the Wi-Fi counts as having Internet
 * access and the vendor that owns the router (looked up by the router's MAC) is handed to the
 * listener, which shows its name and stars.
 */
public class AuthMelnotixUtil
{
    /** showDialog type: the vendor behind the connected router's MAC. */
    public static final int VENDOR_ROUTE_MAC = 1;

    private static AuthMelnotixUtil instance;

    private AuthMelnoTixListener authListener;

    /**
     * Receives the vendor of the company router the phone is connected to.
     */
    public interface AuthMelnoTixListener
    {
        void getVendorInfo(VendorBean bean);
    }

    public static synchronized AuthMelnotixUtil getInstance()
    {
        if (instance == null)
        {
            instance = new AuthMelnotixUtil();
        }
        return instance;
    }

    /** The listener for vendor lookups; null removes it. */
    public void setAuthListener(AuthMelnoTixListener authListener)
    {
        this.authListener = authListener;
    }

    /**
     * On a company router, uploads this phone's MAC, the router's MAC and the time from a web
     * launch link (sent once), then sets RuntimeUtils.INTERNET_ACCESS and looks up the router's
     * vendor. Elsewhere it does nothing.
     */
    public void startAuth()
    {
        Context context = DemoApplication.getInstance();
        WifiConnect wifi = WifiConnect.getIntance();
        if (context == null || !wifi.getCurrentSSIDIsMelnoTix(context))
        {
            return;
        }
        RequestFactory.getInstance().uploadUserCengRecode(wifi.getMac(), wifi.getCurrentBSSID(context),
                RuntimeUtils.SAVEUSERNET_PRE_TIME, new RequestCallback()
                {
                    @Override
                    public void onRequestCallback(Request req, byte[] buf)
                    {
                        if (buf == null)
                        {
                            ELog.d("AuthMelnotixUtil", "auth upload failed");
                            return;
                        }
                        RuntimeUtils.INTERNET_ACCESS = true;
                        RuntimeUtils.SAVEUSERNET_PRE_TIME = 0L;
                        showDialog(null, VENDOR_ROUTE_MAC);
                    }
                });
    }

    /**
     * Runs the lookup of the given type. For VENDOR_ROUTE_MAC the vendor of the connected router
     * is fetched and passed to the listener. With an activity a loading dialog shows meanwhile;
     * callers that only want the listener pass null.
     */
    public void showDialog(Activity activity, int type)
    {
        if (type != VENDOR_ROUTE_MAC)
        {
            return;
        }
        Context context = DemoApplication.getInstance();
        String routerMac = WifiConnect.getIntance().getCurrentBSSID(context);
        if (routerMac.length() == 0)
        {
            return;
        }
        final boolean hasDialog = activity != null;
        if (hasDialog)
        {
            LoadingDialog.showLoadingDialog(activity, "正在获取商家信息...");
        }
        RequestFactory.getInstance().getVendorByMac(routerMac, new RequestCallback()
        {
            @Override
            public void onRequestCallback(Request req, byte[] buf)
            {
                if (hasDialog)
                {
                    LoadingDialog.closeLoadingDialog();
                }
                VendorBean bean = parseVendor(buf);
                if (bean != null && authListener != null)
                {
                    authListener.getVendorInfo(bean);
                }
            }
        });
    }

    /**
     * The vendor in a getVendorByMac reply: Code other than "-1" and the vendor object under
     * "vendor" (keys as in VendorBean.getVendorBeanFromJson, plus vendorName and star); null when
     * there is none.
     */
    private VendorBean parseVendor(byte[] buf)
    {
        if (buf == null)
        {
            return null;
        }
        try
        {
            JSONObject root = new JSONObject(new String(buf));
            JSONObject json = root.optJSONObject("vendor");
            if ("-1".equals(root.optString("Code")) || json == null)
            {
                return null;
            }
            VendorBean bean = VendorBean.getVendorBeanFromJson(json);
            if (bean.getVendorid() == 0)
            {
                bean.setVendorid(json.optLong("vendorId", 0L));
            }
            bean.setVendorName(json.optString("vendorName", bean.getTitle()));
            bean.setStar(json.optInt("star", 0));
            return bean;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
