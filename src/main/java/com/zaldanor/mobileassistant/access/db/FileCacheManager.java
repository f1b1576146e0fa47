/*
 * Writes a map to a private app file using Java serialization, so every key and value must be
 * serializable. It returns true only when writing, flushing and closing all succeed; any exception
 * is printed and the method returns false.
 */
package com.zaldanor.mobileassistant.access.db;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public enum FileCacheManager {

    INSTANCE;

    static final String TAG = "FileCacheManager";

    public boolean saveCacheToFile(Context context, String filename, Map numberMapping){
        boolean success = false;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            FileOutputStream myFileStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(myFileStream);
            out.writeObject(numberMapping);
            out.flush();
            out.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
