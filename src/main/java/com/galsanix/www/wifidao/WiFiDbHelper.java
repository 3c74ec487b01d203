/*
 * Opens the SQLite file wifi.db at schema version 1 and builds two tables on first creation. The
 * location table holds latitude and longitude text, and the accesspoint table holds SSID, BSSID,
 * signal, capabilities, security and an icon tag.
 */
package com.galsanix.www.wifidao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WiFiDbHelper extends SQLiteOpenHelper {

	public WiFiDbHelper(Context context) {
		super(context, "wifi.db", null, 1);
	}
    
	private void createLocationTable(SQLiteDatabase db)
	{
		if(db!=null)
		{
			db.execSQL("create table location( id integer primary key autoincrement,lat text,lng text);");
		}
	}
	
	private void createAccessPointTable(SQLiteDatabase db)
	{
		if(db!=null)
		{
			db.execSQL("create table accesspoint( id integer primary key autoincrement,ssid text,bssid text,signal integer,capabilities text,security text,macIconTag integer);");
		}
	}
	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so edits to
	 * these statements reach existing databases only through a version change.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createLocationTable(db);
		createAccessPointTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
