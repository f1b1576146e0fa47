/*
 * Opens the app's SQLite database through one shared helper and fills it from the asset script the
 * first time the database file is created. getInstance keeps a single helper for the application
 * context and builds a new one only when that context differs. onCreate reads the whole script
 * through readScript, splits it into statements and runs each one. onUpgrade does nothing, so
 * raising the version leaves existing tables as they are.
 */
package com.zaldanor.mobileassistant.access.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own database: locations, area codes, carriers and the local number lists. Its tables
 * and data are created from the SQL script shipped in the assets.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String SCRIPT = "ma.sql";
    private static DBHelper instance;

    private final Context context;

    private DBHelper(Context context) {
        super(context, DBNames.DB_NAME, null, DBNames.DataBaseVersion);
        this.context = context;
    }

    /**
     * One helper for the application.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing against the application context, not the caller's, lets every activity share
        // the same helper.
        if (instance == null || instance.context != application) {
            instance = new DBHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splits where a semicolon is followed by optional whitespace and a newline, so a
        // semicolon in the middle of a line stays part of its statement.
        for (String statement : readScript().split(";\\s*\n")) {
            // Skips fragments that hold only whitespace, such as whatever follows the script's
            // last separator.
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    private String readScript() {
        try {
            InputStream in = context.getAssets().open(SCRIPT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decodes as UTF-8 only after every byte is read, so a multibyte character split
            // across two buffer reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing script would leave onCreate with no tables to build, so the failure
            // surfaces as an unchecked exception.
            throw new IllegalStateException("Can't read " + SCRIPT, e);
        }
    }
}
