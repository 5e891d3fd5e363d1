package com.mz.li.DB;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Creates and opens an encrypted SQLCipher database holding two category tables, a number list and
 * key-value settings. zq_num_category_2 rows point to level-one categories by the int
 * zq_category_1, and zq_num_list rows point to level-two ones by zq_category_2. No foreign keys
 * are declared, so nothing enforces these links.
 */
public class CDBHelper extends SQLiteOpenHelper {
    private static final String CREATE_CATEGORY1_TAB = "CREATE  TABLE  " +
            "IF  NOT  EXISTS zq_num_category_1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, zq_index int, zq_type int," +
            "zq_name VARCHAR(255), zq_permission int,zq_order int)";

    private static final String CREATE_CATEGORY2_TAB = "CREATE  TABLE  " +
            "IF  NOT  EXISTS zq_num_category_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, zq_index int, zq_category_1 int," +
            "zq_name VARCHAR(255), zq_permission int,zq_order int)";

    private static final String CREATE_NUMB_LIST_TAB = "CREATE  TABLE  " +
            "IF  NOT  EXISTS zq_num_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, zq_index int, zq_category_2 int," +
            "zq_permission_read int, zq_link VARCHAR(255),zq_name VARCHAR(255),zq_pin1 VERCHAR(255),zq_pin2 VERCHAR(255)," +
            "zq_post VARCHAR(255),zq_num_mobile VARCHAR(255),zq_num_office VARCHAR(255),zq_num_home VARCHAR(255),zq_num_group VARCHAR(255)," +
            "zq_num_group_type VARCHAR(255),zq_order int,zq_content text,zq_adress VARCHAR(255))";

    private static final String CREATE_SETTING_TAB = "CREATE  TABLE  " +
            "IF  NOT  EXISTS zq_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, zq_type VARCHAR(255), zq_value VARCHAR(255))";

    /**
     * Package-private, so only classes in com.mz.li.DB can construct the helper.
     */
    CDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running it against existing tables leaves them and
        // their rows untouched.
        db.execSQL(CREATE_CATEGORY1_TAB);
        db.execSQL(CREATE_CATEGORY2_TAB);
        db.execSQL(CREATE_NUMB_LIST_TAB);
        db.execSQL(CREATE_SETTING_TAB);
    }
    /**
     * Both no-argument getters pass one fixed passphrase literal to SQLCipher, so callers never
     * supply a key. Each method is synchronized on the helper, so concurrent calls to the same
     * getter open the database one at a time.
     */
    public synchronized SQLiteDatabase getReadableDatabase(){
        SQLiteDatabase sdb = super.getReadableDatabase("333");
        return sdb;
    }
    public synchronized SQLiteDatabase getWritableDatabase(){
        SQLiteDatabase sdb = super.getWritableDatabase("333");
        return sdb;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
