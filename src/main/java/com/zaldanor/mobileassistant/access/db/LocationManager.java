/*
 * Resolves a phone number to a place name by its zone prefix, taken from NumberConverter, with an
 * in-memory map from zone to place. Zones of 3 or 4 characters are treated as landline area codes
 * and looked up in the provinces and citys tables; zones of 7 characters are treated as mobile
 * prefixes and looked up in the locations tables; any other length maps to the empty string. The
 * list form of initCache prefetches many zones with one IN query per kind, while getLocation
 * queries a single zone on a miss. Both store misses as the empty string, so each zone is queried
 * at most once. getProvinces and getCities read lists for selection and do not use the map.
 */
package com.zaldanor.mobileassistant.access.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldanor.mobileassistant.phone.NumberConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum LocationManager {
	INSTANCE;

	private static final String TAG = "LocationManager";
	/**
	 * The empty string marks a zone with no known place; storing it tells lookups that the zone
	 * was already queried.
	 */
	private static final String DEFAULT = "";
	/**
	 * Zones of exactly this length are looked up as mobile prefixes.
	 */
	private static final int ZONE_LENGTH = 7;
	private Map<String, String> cache;
	
	private void initCache(Context context) {
		if(cache==null) {
			cache = new HashMap<String, String>();
			// Because a null key maps to the empty string, a null zone is returned from the map in
			// getLocation and skipped in the prefetch loop, so it never reaches zone.length().
			cache.put(null, DEFAULT);
		}
	}
	
	/**
	 * Sorts the zones not yet in the map into landline and mobile sets, which also removes
	 * duplicates. Zones of any other length are stored as empty right away. For example, zones of
	 * lengths 3, 7 and 5 go to the landline set, the mobile set and the empty default.
	 */
	public void initCache(Context context, List<String> numbers) {
		initCache(context);
		Log.v(TAG, "Init cache for numbers " + numbers);
		Set<String> localZones = new HashSet<String>();
		Set<String> mobilZones = new HashSet<String>();
		for(String number : numbers) {
			String zone = NumberConverter.INSTANCE.getZoneNumber(number);
			if(cache.get(zone)==null) {
				if(zone.length()==3||zone.length()==4) {
					localZones.add(zone);
				} else if(zone.length()==ZONE_LENGTH) {
					mobilZones.add(zone);
				} else {
					cache.put(zone, DEFAULT);
				}
			}
		}
		// Each SQL prefix ends with "in ", and initCacheForZone appends the placeholder list to
		// it.
		initCacheForZone(
				context,
				localZones,
				false,
				"select p.name, c.name, area_code from provinces p, citys c where p.id=c.province_id and c.area_code in ");
		initCacheForZone(
				context,
				mobilZones,
				true,
				"select location_des, phone_number_zone from locations A, phone_number_locations B where B.location_id=A._id and phone_number_zone in ");
	}
	
	private void processCursorOfMobileZone(Cursor cursor) {
		// Column order follows the mobile SQL: description first, then the zone.
		String locaDes = cursor.getString(0);
		String zoneNumber = cursor.getString(1);
		Log.v(TAG, "Got mobile location: " + zoneNumber + '-' + locaDes);
		cache.put(zoneNumber, locaDes);
	}
	
	private void processCursorOfLineZone(Cursor cursor) {
		String provinceName = cursor.getString(0);
		String cityName = cursor.getString(1);
		String areaCode = cursor.getString(2);
		String location;
		// Joins province and city names unless they are the same: province "A" with city "B" gives
		// "AB", while "B" with "B" gives just "B".
		if(!provinceName.equals(cityName)) {
			location = provinceName + cityName;
		} else {
			location = cityName;
		}
		Log.v(TAG, "Got line location: " + areaCode + '-' + location);
		cache.put(areaCode, location);
	}
	
	private void initCacheForZone(
			Context context, 
			Set<String> zones, 
			boolean isMobileZone,
			String stringSQL) {
		// With no zones there is nothing to query, so the method returns before opening the
		// database.
		if(zones.size()==0) {
			return;
		}
		StringBuilder zonesCondition = new StringBuilder();
		String[] zoneArgs = new String[zones.size()];
		int index = 0;
		zonesCondition.append('(');
		// Adds one "?" and comma per zone and one bound argument in the same order; three zones
		// give "(?,?,?)" once the trailing comma is removed.
		for(String zone : zones) {
			zonesCondition.append('?');
			zonesCondition.append(',');
			zoneArgs[index++] = zone;
		}
		zonesCondition.deleteCharAt(zonesCondition.length()-1);
		zonesCondition.append(')');
		Log.v(TAG, "zones condition: " + zones);

		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(
			stringSQL + zonesCondition,
			zoneArgs
		);
		while(cursor.moveToNext()) {
			if(isMobileZone) {
				processCursorOfMobileZone(cursor);
			} else {
				processCursorOfLineZone(cursor);
			}
		}
		cursor.close();
		db.close();
		// Zones without a match get the default so they are not queried again
		for(String zone : zones) {
			if(cache.get(zone)==null) {
				cache.put(zone, DEFAULT);
			}
		}
	}
	
	/**
	 * Returns the cached place when there is one. Otherwise it runs one query chosen by the zone's
	 * length and caches the result, which may be the empty string, so later calls for that zone do
	 * not query again.
	 */
	public String getLocation(Context context, String number) {
		initCache(context);
		String zone = NumberConverter.INSTANCE.getZoneNumber(number);
		String result = cache.get(zone);
		if(result==null) {
			if(zone.length()==3||zone.length()==4) {
				result = getLinePhoneByZone(context, zone);
			} else if(zone.length()==ZONE_LENGTH) {
				result = getMobileLocationByZone(context, zone);
			} else {
				result = DEFAULT;
			}
			cache.put(zone, result);
		}
		return result;
	}
	
	private String getLinePhoneByZone(Context context, String zone) {
		assert(zone!=null&&(zone.length()==3||zone.length()==4));
		String result = DEFAULT;
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(
			"select p.name, c.name from provinces p, citys c where p.id=c.province_id and c.area_code=?",
			new String[]{
				zone
			}
		);
		if(cursor.moveToFirst()) {
			String provinceName = cursor.getString(0);
			String cityName = cursor.getString(1);
			if(!provinceName.equals(cityName)) {
				result = provinceName + cityName;
			} else {
				result = cityName;
			}
			Log.v(TAG, "Found location for " + zone + " is " + result);
		} else {
			Log.w(TAG, "Can't find location for " + zone);
		}
		cursor.close();
		db.close();
		return result;
	}
	
	private String getMobileLocationByZone(Context context, String zone) {
		assert(zone!=null&&zone.length()==ZONE_LENGTH);
		String result = DEFAULT;
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(
			"select location_des, phone_number_zone from locations A, phone_number_locations B where phone_number_zone=? and B.location_id=A._id",
			new String[]{
				zone
			}
		);
		if(cursor.moveToFirst()) {
			// Reads the description by column name, unlike the batch path, which reads it by
			// position.
			result = cursor.getString(cursor.getColumnIndex(DBNames.COL_LOCATIONS_DES));
			Log.v(TAG, "Found location for " + zone + " is " + result);
		} else {
			Log.w(TAG, "Can't find location for " + zone);
		}
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Province names sorted by name.
	 */
	public List<String> getProvinces(Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from provinces order by name", new String[]{});
		List<String> provinces = new ArrayList<String>();
		while(cursor.moveToNext()) {
			provinces.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		db.close();
		return provinces;
	}
	
	/**
	 * Maps each city name in the named province to its area code. The HashMap does not keep the
	 * SQL ordering, and if two cities share a name the later row wins.
	 */
	public Map<String, String> getCities(Context context, String selectedProvince) {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(
			"select area_code, name from citys where province_id=(select id from provinces where name=?) order by area_code",
			new String[]{selectedProvince}
		);
		Map<String, String> cities = new HashMap<String, String>();
		while(cursor.moveToNext()) {
			cities.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("area_code")));
		}
		cursor.close();
		db.close();
		return cities;
	}
}
