/*
 * Names for the app's bundled SQLite database: its file name, directory and schema version, plus
 * the table and column names used in queries.
 */
package com.zaldanor.mobileassistant.access.db;

public final class DBNames {
    public static final String DB_NAME = "ma.jpg";
    public static final String DB_PATH = "/data/data/com.zaldanor.mobileassistant/databases/";
    public static final int DataBaseVersion = 1;

    public static final String TB_CITYS = "citys";
    public static final String TB_CARRIER = "carriers";

    /**
     * The key column of the carrier table; CarrierManager matches its values against
     * NumberConverter.getCarrierNumber.
     */
    public static final String COL_CARRIER_NUMBER = "number";
    public static final String COL_CARRIER_NAME = "carrier_name";

    public static final String TB_LOCAL_NUMBER_INFO = "local_number_info";
    public static final String COL_LOCAL_NUMBER_INFO_NUMBER = "number";

    public static final String COL_LOCATIONS_DES = "location_des";

}
