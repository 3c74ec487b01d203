/*
 * Stores one saved location and a table of seen access points in the SQLite database opened by
 * WiFiDbHelper. The location lives in the row with id 1: saveLocation updates that row or inserts
 * one, and getWiFiLocation reads it back. updateAccessPoint upserts access point rows keyed by the
 * SSID and BSSID pair, and updateWiFiLocation checks a WiFiLocation before saving it.
 */
package com.galsanix.www.wifidao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galsanix.www.been.WiFiLocation;

public class WiFiDao {
 /**
  * The helper is created only for a non-null context, and every method below uses it, so the DAO
  * must be built with one.
  */
 WiFiDbHelper dbHelper;
 public WiFiDao(Context context)
 {
	 if(context!=null)
	 {
		 dbHelper=new WiFiDbHelper(context.getApplicationContext());
	 }
 }
 
 public void saveLocation(String lat,String lng)
 {
	 SQLiteDatabase db=this.dbHelper.getWritableDatabase();
	 if(db!=null)
	 {
		 ContentValues values=new ContentValues();
		 values.put(WiFiDao.LOCATION_LAT, lat);
		 values.put(WiFiDao.LOCATION_LNG, lng);
		 // Updates the row with id 1 first and inserts only when no row matched. On an empty
		 // table, autoincrement gives the new row id 1, so later calls update that row.
		 long ret=db.update(WiFiDao.TABLE_LOCATION, values, "id=?", new String[]{"1"});
		 if(ret<=0)
		 {
			 db.insert(WiFiDao.TABLE_LOCATION, null, values);
		 }
		 db.close();
	 }
 }
 
 public WiFiLocation getWiFiLocation()
 {
	 WiFiLocation location=null;
	 SQLiteDatabase db=this.dbHelper.getWritableDatabase();
	 if(db!=null)
	 {
		 // Reads at most the id-1 row; when it does not exist, the method returns null.
		 Cursor cursor = db.query(WiFiDao.TABLE_LOCATION, new String[]{LOCATION_LAT,LOCATION_LNG}, "id=?", new String[]{"1"}, null, null, null, "1");
		 if(cursor.moveToFirst())
		 {
			 int index= cursor.getColumnIndex(WiFiDao.LOCATION_LAT);
			 String lat=cursor.getString(index);
			 index=cursor.getColumnIndex(WiFiDao.LOCATION_LNG);
			 String lng=cursor.getString(index);
			 location=new WiFiLocation(lat,lng);
		 }
		 else
		 {
			 db.close();
		 }
		 cursor.close();
	 }
	 return location;
 }
 
 /**
	 * [方法说明]<br/>
	 * 将WiFi扫描数据存入数据库
	 *
	 * @param ssid
	 * @param bssid
	 * @param signal
	 * @param capa
	 * @param security
	 * @param iconTag
	 */
	public void updateAccessPoint(String ssid,String bssid,int signal,String capa,String security,int iconTag)
	{
		// Nothing is written without both an SSID and a BSSID, since the pair forms the lookup
		// key.
		if(TextUtils.isEmpty(ssid)||TextUtils.isEmpty(bssid))
		{
			return;
		}
		
		SQLiteDatabase db=this.dbHelper.getWritableDatabase();
		Cursor cursor=db.query(WiFiDao.TABLE_ACCESSPOINT, new String[]{AP_ID,AP_SSID,AP_BSSID,AP_CAPA,AP_SECURITY,AP_ICONTAG}, "ssid=? and bssid=?", new String[]{ssid,bssid}, null, null, null, null);
		// Rows are matched on both SSID and BSSID; when several match, only the first one's id is
		// used for the update.
		if(cursor.getCount()>0)
		{
			if(cursor.moveToFirst())
			{
				String[] conditions=null;
				int columnIndex=cursor.getColumnIndex(WiFiDao.AP_ID);
				int id=cursor.getInt(columnIndex);
				conditions=new String[]{String.valueOf(id)};
				ContentValues values=new ContentValues();
				values.put(AP_SSID, ssid);
				values.put(AP_BSSID, bssid);
				values.put(AP_LEVEL, signal);
				values.put(AP_CAPA, capa);
				values.put(AP_SECURITY, security);
				values.put(AP_ICONTAG, iconTag);
				// Rewrites all six data columns of the found row, addressed by its id.
				db.update(WiFiDao.TABLE_ACCESSPOINT, values, "id=?", conditions);
			}
		}
		else
		{
			ContentValues values=new ContentValues();
			values.put(AP_SSID, ssid);
			values.put(AP_BSSID, bssid);
			values.put(AP_LEVEL, signal);
			values.put(AP_CAPA, capa);
			values.put(AP_SECURITY, security);
			values.put(AP_ICONTAG, iconTag);
			
			db.insert(WiFiDao.TABLE_ACCESSPOINT, null, values);
		}
		cursor.close();
	}
	
	/**
	 * [方法说明]<br/>
	 * 保存更新后的后台位置
	 *
	 * @param location
	 */
	public void updateWiFiLocation(WiFiLocation location)
	{
		// Saves only a non-null location whose latitude and longitude are both non-empty;
		// otherwise the call does nothing.
		if(location!=null&&!TextUtils.isEmpty(location.lat)&&!TextUtils.isEmpty(location.lng))
		{
			saveLocation(location.lat,location.lng);
		}
	}
	
	private static final String LOCATION_LAT="lat";
	private static final String LOCATION_LNG="lng";
	private static final String TABLE_LOCATION="location";
	
	private static final String AP_ID="id";
	private static final String AP_SSID="ssid";
	private static final String AP_BSSID="bssid";
	private static final String AP_LEVEL="signal";
	private static final String AP_CAPA="capabilities";
	private static final String AP_SECURITY="security";
	private static final String AP_ICONTAG="macIconTag";
	private static final String TABLE_ACCESSPOINT="accesspoint";
}
