package com.galsanix.www.wificonnect.wifiscan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.galsanix.www.been.WiFiLocation;
import com.galsanix.www.interactive.WiFiDeal;
import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.been.ReportWiFis;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.interactive.rsa.RsaKeyPair;
import com.galsanix.www.location.callback.ILocationAvailableCallback;
import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.AccessPointComparator;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.Utiltools.DeviceIdUtil;
import com.galsanix.www.wificonnect.Utiltools.MultiValueMap;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wifidao.WiFiDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class AccessPointCollector implements ApplyAccessPointCallback, ILocationAvailableCallback {
	private Context context;
	public WiFiDao wifiDao;
	private HashMap<String, String> ssidPasswords = new HashMap<String, String>();
	private WiFiLocation location;

	public AccessPointCollector(Context context) {
		this.context = context.getApplicationContext();
		wifiDao = new WiFiDao(context);
	}

	public final synchronized ArrayList<AccessPoint> collectAccessPoints(List<ScanResult> scanResults) {
		ArrayList<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
		if (null != scanResults) {
			MultiValueMap<String, AccessPoint> apMap = new MultiValueMap<String, AccessPoint>();

			StringBuffer ssids = new StringBuffer();
			StringBuffer bssids = new StringBuffer();
			StringBuffer speeds = new StringBuffer();
			StringBuffer rssis = new StringBuffer();
			StringBuffer secures = new StringBuffer();
			int scansize = scanResults.size();
			for (int i = 0; i < scansize; i++) {
				ScanResult scanResult = scanResults.get(i);

				if (!TextUtils.isEmpty(scanResult.SSID)) {
					// skip ad-hoc networks
					if (!scanResult.capabilities.contains("[IBSS]")) {
						boolean exists = false;
						List<AccessPoint> values = apMap.getValues(scanResult.SSID);
						for (AccessPoint accessPoint : values) {
							if (accessPoint.matchScanResult(scanResult)) {
								exists = true;
							}
						}

						if (!exists) {
							AccessPoint ap = new AccessPoint(scanResult);
							String password = ssidPasswords.get(scanResult.SSID);
							if (!TextUtils.isEmpty(password)) {
								ap.setUserPassword(password);

								if (!ap.isConfigured(context)) {
									ap.setmConnectMethod(3);
								}
							}

							wifiDao.updateAccessPoint(ap.getSSID(), ap.getBSSID(), ap.getOriginalSignalLevel(), ap.getCapabilities(), ap.getSecurity(), ap.getMacIconTag());

							ssids.append(ap.getSSID());
							if (i < (scansize - 1)) {
								ssids.append(",");
							}

							bssids.append(ap.getBSSID());
							if (i < (scansize - 1)) {
								bssids.append(",");
							}

							speeds.append("0");
							if (i < (scansize - 1)) {
								speeds.append(",");
							}

							rssis.append(ap.getOriginalSignalLevel());
							if (i < (scansize - 1)) {
								rssis.append(",");
							}

							secures.append(WiFiUtilTools.getSecurityType(ap.getSecurity()));
							if (i < (scansize - 1)) {
								secures.append(",");
							}

							accessPoints.add(ap);
							apMap.addValue(scanResult.SSID, ap);
						}
					}
				}
			}

			String userInfo = RsaKeyPair.userInfo;
			String deviceId = DeviceIdUtil.getDeviceId(context);

			String latitude = "0";
			String longitude = "0";
			if (null != wifiDao.getWiFiLocation()) {
				latitude = wifiDao.getWiFiLocation().lat;
			}
			if (null != wifiDao.getWiFiLocation()) {
				longitude = wifiDao.getWiFiLocation().lng;
			}

			ReportWiFis reportWiFis = new ReportWiFis(userInfo, deviceId, "Android", latitude, longitude, ssids.toString(), bssids.toString(), speeds.toString(), rssis.toString(), secures.toString());
			WiFiDeal.requestReportWiFis(context, "http://opensdk.example/api/21015", 1, reportWiFis);

			ApplyAccessPoint applyAccessPoint = new ApplyAccessPoint(userInfo, deviceId, "Android", ssids.toString(), bssids.toString(), latitude, longitude);
			WiFiDeal.requestApplyAccessPoint(context, "http://opensdk.example/api/21002", 0,
					applyAccessPoint, this);

			Collections.sort(accessPoints, new AccessPointComparator());
			return accessPoints;
		}

		return accessPoints;
	}

	@Override
	public final void onLocationAvailable(WiFiLocation location) {
		this.location = location;
	}

	@Override
	public final void onLocationFailure() {

	}

	@Override
	public final void onApplySuccess(Access_Point[] response) {
		WiFiSdkManager.getInstance().onApplySuccess(response);
		if (null != response && response.length > 0) {
			for (Access_Point access_Point : response) {
				ssidPasswords.put(access_Point.ssid, access_Point.password);
			}
		} else {
			return;
		}
	}

	@Override
	public final void onApplyFailure(int errorCode, String msg) {
		WiFiSdkManager.getInstance().onApplyFailure(errorCode, msg);

	}

}
