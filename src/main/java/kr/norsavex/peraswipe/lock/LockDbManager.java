/*
 * Keeps a "lock_image" table of image names with integer end dates in an SQLite file under
 * external storage, opened through LockImageDbHelper. Each method first closes any connection left
 * in the shared database field, opens its own and closes it in finally, so no connection stays
 * open between calls. The read and delete methods first check that the file exists; without it
 * they return null, false or nothing. insertRecord does not make that check.
 */
package kr.norsavex.peraswipe.lock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import kr.norsavex.peraswipe.common.Logger;

public class LockDbManager {
    private final String TAG = "CPSLock_DBManager";
    /**
     * database holds whichever connection the most recent call opened, and it is closed again
     * before that call returns.
     */
    LockImageDbHelper helper = null;
    SQLiteDatabase database;

    public final String dirPath = "/Android/data/kr.norsavex.peraswipe/";
    /**
     * Built once at construction from the external storage root, giving that root plus
     * "/Android/data/kr.norsavex.peraswipe/db/".
     */
    private final String dbDir = Environment.getExternalStorageDirectory().toString() + dirPath + "db/";
    private final String dbFileName = "lock_image.db";

    public LockDbManager(Context context) {
        // Version 1 with no cursor factory, using the full file path as the database name.
        helper = new LockImageDbHelper(context, dbDir + dbFileName, null, 1);
    }

    /**
     * end_date is compared as an integer in selectExpiredNames, so callers must write dates in a
     * form whose numeric order matches date order.
     */
    public void insertRecord(String name, int endDate) {
        try {
            if (database != null && database.isOpen())
                database.close();
            database = helper.getWritableDatabase();

            ContentValues addColum = new ContentValues();
            addColum.put("name", name);
            addColum.put("end_date", endDate);
            database.insert("lock_image", null, addColum);
        } catch (SQLException e) {
            // An insert failure is only logged, and the caller gets no signal.
            Logger.logDebug(TAG, "[delete] SQLiteException");
        } finally {
            if (database != null && database.isOpen())
                database.close();
        }
    }

    /**
     * Returns the names whose end_date is strictly less than todayDate: with todayDate "20" and
     * end dates 19 and 20, only the 19 row is returned. Returns null when the file is missing or a
     * query fails. todayDate is parsed before the existence check, so a non-numeric value throws
     * even with no file.
     */
    public ArrayList<String> selectExpiredNames(String todayDate) {
        ArrayList<String> results = new ArrayList<String>();

        int canDeleteDate = Integer.parseInt(todayDate);

        if (!databaseExists())
            return null;

        Cursor cursor = null;

        try {
            if (database != null && database.isOpen())
                database.close();

            database = helper.getReadableDatabase();

            cursor = database.query("lock_image", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String lockName = cursor.getString(cursor.getColumnIndex("name"));
                String endDate = cursor.getString(cursor.getColumnIndex("end_date"));

                if (canDeleteDate > Integer.parseInt(endDate)) {
                    Logger.logDebug(TAG, "found the same " + endDate + " is " + lockName + ".");
                    results.add(lockName);
                }
            }
        } catch (NumberFormatException e) {
            // The row under the cursor, whose end_date did not parse, is deleted by name, and null
            // is returned instead of a partial list.
            Logger.logDebug(TAG, "[selectEndDateArr] NumberFormatException");
            String lockName = cursor.getString(cursor.getColumnIndex("name"));
            deleteName(lockName);
            results = null;
        } catch (SQLException e) {
            Logger.logDebug(TAG, "[selectEndDateArr] SQLiteException");
            results = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen())
                database.close();
        }

        return results;
    }

    /**
     * Scans every row instead of filtering in SQL, and returns true if any row's name equals
     * imageName.
     */
    public boolean containsName(String imageName) {
        if (!databaseExists())
            return false;

        boolean ret = false;
        Cursor cursor = null;

        try {
            if (database != null && database.isOpen())
                database.close();

            database = helper.getReadableDatabase();

            cursor = database.query("lock_image", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String lockName = cursor.getString(cursor.getColumnIndex("name"));
                String endDate = cursor.getString(cursor.getColumnIndex("end_date"));

                if (imageName.equals(lockName)) {
                    Logger.logDebug(TAG, "found the same " + lockName + "is.");
                    ret = true;
                }
            }
        } catch (SQLException e) {
            Logger.logDebug(TAG, "[selectName] SQLiteException");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (database != null && database.isOpen())
                database.close();
        }

        return ret;
    }

    public void deleteName(String lockName) {
        if (!databaseExists())
            return;

        try {
            if (database != null && database.isOpen())
                database.close();
            database = helper.getWritableDatabase();

            // Deletes every row with this name, duplicates included.
            database.delete("lock_image", "name=?", new String[]{lockName});
            Logger.logDebug(TAG, "deleted " + lockName);
        } catch (SQLiteException e) {
            Logger.logDebug(TAG, "[delete] SQLiteException");
        } finally {
            if (database != null && database.isOpen())
                database.close();
        }
    }

    /**
     * Checks only that the file path exists, without opening the database.
     */
    private boolean databaseExists() {
        File dbFile = new File(dbDir, dbFileName);
        if (!dbFile.exists()) {
            return false;
        }

        return true;
    }
}
