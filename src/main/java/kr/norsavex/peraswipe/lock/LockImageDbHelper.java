/*
 * SQLite helper for one lock_image table whose rows have an autoincrement _id, a name and an
 * integer end_date. Android calls onCreate when the database is first made and onUpgrade when the
 * version passed in rises.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockImageDbHelper extends SQLiteOpenHelper {
    public LockImageDbHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table lock_image("
                + "_id integer primary key autoincrement, "
                + "name text, "
                + "end_date integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops every stored row and rebuilds the empty table.
        db.execSQL("drop table if exists lock_image");
        onCreate(db);
    }
}
