/*
 * Shows a vendor's position on a Baidu map with a marker and an info window, and hands the
 * position to an external map app when the window is tapped. The intent supplies a two-value
 * coordinate array, read as longitude at index 0 and latitude at index 1, plus the vendor name.
 * onCreate reads the extras, asks LocationUtil to convert the coordinates with bd2GG, then
 * initView centers the map, adds the marker and shows the info window. A tap on the window acts
 * only when a current location exists in RuntimeUtils.bdLocation, and prefers the converted
 * coordinates when they exist.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.utils.ELog;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.widget.HeaderView;
import com.melnotix.chat.R;

public class VendorLocationActivity extends BaseActivity {
	private static final String TAG = "VendorLocationActivity";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
    /**
     * Index 0 is longitude and index 1 latitude, as every LatLng here is built from pointers[1],
     * pointers[0].
     */
    private double [] pointers;
    private String vendorName;
    private View popView;
    private TextView lblVendorInfo = null;
    /**
     * Created with the activity and recycled in onDestroy.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Tapping the marker rebuilds and shows the info window at the marker's position.
			initInfoWindow(marker.getPosition());
			return false;
		}
	};
    private InfoWindow mInfoWindow;  
    private LocationUtil locationUtil;
    private InfoWindow.OnInfoWindowClickListener  onInfoWindowClickListener =  new InfoWindow.OnInfoWindowClickListener() {
    	@Override
    	public void onInfoWindowClick() {
    		//在此处理点击InfoWindow的响应事件
    		if(RuntimeUtils.bdLocation!=null){
        		// Defaults to the vendor's original coordinates, latitude first as the geo URI
        		// needs.
        		double x_s=pointers[1];
        		double y_s=pointers[0];
        		ELog.d(TAG, "bd:"+x_s+","+y_s);
            	// Replaced by the converted coordinates when bd2GG produced them.
            	if (locationUtil.ggLocation!=null) {
            		x_s = locationUtil.ggLocation.getLatitude();
                	y_s = locationUtil.ggLocation.getLongitude();
                	ELog.d(TAG, "gg:"+x_s+","+y_s);
				}
        		// For example, pointers {116.4, 39.9} with no conversion gives "geo:39.9,116.4".
        		String url="geo:"+x_s+","+y_s;
        		ELog.d(TAG, "geo:"+x_s+","+y_s);
        		// startActivity throws when no installed app handles the geo URI, which leads to
        		// the toast and the LocationUtil navigation fallback from the current location.
        		try{
        			Uri uri=Uri.parse(url);
        			Intent it=new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(it);
        		}catch (Exception e) {
        		    e.printStackTrace();
        		    Toast.makeText(mContext, "您未安装任何的地图客户端", Toast.LENGTH_LONG).show();
        		    locationUtil.startNavigation(RuntimeUtils.bdLocation.getLatitude(), RuntimeUtils.bdLocation.getLongitude(), pointers[1], pointers[0]);
    			}
    		}
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.peltarel.view.R.layout.activity_vendor_location);
		// Assigned before LocationUtil and the popup inflation, which both use it.
		mContext = this;
		locationUtil = new LocationUtil(mContext);
		handlerIntentData();
		if (pointers!=null) {
			locationUtil.bd2GG(pointers[1], pointers[0]);
		}
		initView();
	}
	
	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		Bundle bundle = getIntent().getExtras();
		// Reads extras without a null check, so the launching intent must carry them.
		pointers = bundle.getDoubleArray("lngAndlat");
		vendorName =  bundle.getString("vendorName");
	}
	
	@Override
	protected void getData() {
	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(com.peltarel.view.R.id.header_vendorlocation);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		headerView.setTvMidText("商家地址");
		mMapView = (MapView) findViewById(com.peltarel.view.R.id.vendor_location_bmapView);
		// Without coordinates the map is shown but mBaiduMap stays null and no marker or window is
		// added.
		if (pointers!=null) {
			mBaiduMap=mMapView.getMap();
			mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
			
			// Centers on the vendor at zoom level 15 before the marker is drawn.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(pointers[1],pointers[0]), 15);  
			mBaiduMap.setMapStatus(msu); 
			addOverlay(pointers[1], pointers[0], markerIcon);
			initPopView();
			initInfoWindow(new LatLng(pointers[1],pointers[0]));
		}
	}
	private void addOverlay(Double lat, Double lon, BitmapDescriptor icon) {
	    LatLng latLng = new LatLng(lat, lon);
	    
	    OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(9).draggable(true);  
	    //在地图上添加Marker，并显示
	    mBaiduMap.addOverlay(markerOptions);
	}
    /**
     * Hides the name label and image, leaving only the info label; must run before initInfoWindow,
     * which writes to lblVendorInfo.
     */
    private void initPopView(){
     	popView=LayoutInflater.from(mContext).inflate(com.peltarel.view.R.layout.overlay_pop, null,false);
     	popView.findViewById(com.peltarel.view.R.id.lblVendorName).setVisibility(View.INVISIBLE);
     	popView.findViewById(com.peltarel.view.R.id.imgVendor).setVisibility(View.GONE);
        lblVendorInfo=(TextView) popView.findViewById(com.peltarel.view.R.id.lblVendorInfo);
    }
    private void initInfoWindow(LatLng latLng) {
    	// The text is set first because the popup view is turned into a bitmap on the next line,
    	// so later edits would not show.
    	lblVendorInfo.setText(vendorName+"\n点击到这去");
	    mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), latLng, -47, onInfoWindowClickListener);  
	    mBaiduMap.showInfoWindow(mInfoWindow);
	    
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		markerIcon.recycle();
		markerIcon = null;
		mMapView.onDestroy();
		mMapView = null;
	}

}
