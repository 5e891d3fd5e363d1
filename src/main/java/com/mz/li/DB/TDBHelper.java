/*
 * SQLCipher open helper for come_p, keyed with DbHelp.SECRET_KEY through its no-argument getters.
 * phone is UNIQUE, so DbHelp's REPLACE keeps one row per number. The declared type long gives the
 * time column NUMERIC affinity in SQLite, so hour stamps written as text are stored as numbers and
 * compare numerically with restTDB's bounds.
 */
package com.mz.li.DB;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class TDBHelper extends SQLiteOpenHelper {

	private static final String CREATE_TXL_TAB = "CREATE  TABLE  IF  NOT  EXISTS come_p (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, phone VARCHAR UNIQUE,time long)";

	TDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(CREATE_TXL_TAB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase(DbHelp.SECRET_KEY);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase(DbHelp.SECRET_KEY);
    }

}
