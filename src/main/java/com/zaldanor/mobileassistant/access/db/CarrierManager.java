/*
 * Looks up the carrier name for a normalized phone number. The first call reads the whole carriers
 * table into an in-memory map keyed by the value NumberConverter.getCarrierNumber extracts. Later
 * calls answer from that map, and keys with no entry yield the empty default.
 */
package com.zaldanor.mobileassistant.access.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldanor.mobileassistant.phone.NumberConverter;

import java.util.HashMap;
import java.util.Map;

public enum CarrierManager{
    INSTANCE;

    private Map<String, String> cache;
    private static final String DEFAULT = "";

    public String getCarrier(Context context, String number){
        // Precondition: the number must already be normalized, or the extracted key will not match
        // the table.
        assert NumberConverter.INSTANCE.isNormalized(number);
        initCache(context);
        String zone = NumberConverter.INSTANCE.getCarrierNumber(number);
        String carrier = cache.get(zone);
        if(carrier == null){
            carrier = DEFAULT;
        }
        return carrier;
    }

    /**
     * Loads only while the cache is null; the field is assigned after the table is fully read and
     * both handles are closed.
     */
    private void initCache(Context context){
        if(cache == null){
            Map<String, String> loaded = new HashMap();
            SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = database.query(DBNames.TB_CARRIER,null, null,null,null,null,null);


            while (cursor.moveToNext()) {
                String zone = cursor.getString(cursor.getColumnIndex(DBNames.COL_CARRIER_NUMBER));
                String carrier = cursor.getString(cursor.getColumnIndex(DBNames.COL_CARRIER_NAME));
                loaded.put(zone, carrier);
            }
            cursor.close();
            database.close();
            // A null key also maps to the default.
            loaded.put(null, DEFAULT);
            cache = loaded;
        }
    }
}
