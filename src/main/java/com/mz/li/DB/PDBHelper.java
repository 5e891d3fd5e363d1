/*
 * SQLCipher open helper for the contacts snapshot: on first open it creates contacter (an
 * autoincrement _id plus name, phone, work and home text columns), and its no-argument getters
 * always supply DbHelp.SECRET_KEY, so callers never handle the key. onUpgrade does nothing, which
 * is enough while DbHelp passes version 1.
 */
package com.mz.li.DB;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class PDBHelper extends SQLiteOpenHelper {

	private static final String CREATE_CONTACTERS_TAB = "CREATE  TABLE  IF  NOT  EXISTS contacter (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, phone VARCHAR,work VARCHAR, home VARCHAR)";
	
	PDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(CREATE_CONTACTERS_TAB);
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
