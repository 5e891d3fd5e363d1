/*
 * Static helpers for three SQLCipher databases that share one passphrase and live under
 * Device.getDataDir(): a phone directory (CDBHelper), a snapshot of contacts (PDBHelper, table
 * contacter) and an hour-stamped list (TDBHelper, table come_p). exeSql loads batches of SQL into
 * the directory in one transaction, broadcasts progress and copies two settings rows into
 * SettingDM; upSeachHead feeds its UPDATEs through exeSql. newCheckNum looks a number up in the
 * directory, records it in come_p, adds it to the system contacts and then calls restTDB, which
 * removes aged entries from both places. Each database method builds a new helper per call rather
 * than keeping one.
 */
package com.mz.li.DB;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.core.content.ContextCompat;

import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.log.SzLogger;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.Tools;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class DbHelp
{
	/*
	 * C 常用电话库数据库  CDBHelper
	 * P 常用联系人数据库  PDBHelper
	 * T 时间性的联系人  TDBHelper
	 */
    private static final String CDB_NAME = "c_zqlx";
    private static final String PDB_NAME = "p_zqlx";
    private static final String TDB_NAME = "t_zqlx";


    /**
     * PDBHelper and TDBHelper pass this to SQLCipher on every open, so a database file created
     * under one key cannot be opened after the value changes.
     */
    public static final String SECRET_KEY = "<DB_SECRET_KEY>";
	/**
	 * These three tables, together with TAB_SETTING, are emptied by exeSql when a full
	 * (non-update) load runs.
	 */
	public static final String TAB_NUMB_LIST = "zq_num_list";
	public static final String TAB_NUMB_CAT1 = "zq_num_category_1";
	public static final String TAB_NUMB_CAT2 = "zq_num_category_2";
	static final String TAB_CONTACTER = "contacter";
	static final String TAB_SETTING = "zq_settings";
	static final String TAB_TPEOPLE = "come_p";

	// 初始化常用电话库数据库
	public synchronized static CDBHelper initCDb(Context mContext){
		// The SQLCipher native libraries must be loaded before any database opens; each init
		// repeats the call, so callers need no fixed start-up order.
		SQLiteDatabase.loadLibs(mContext);
	    String datadir = Device.getDataDir();
		// A fresh helper is returned on every call and nothing is cached, so the caller must close
		// the database it opens.
		return new CDBHelper(mContext, datadir + File.separator + CDB_NAME, null, 1);
	}

	// 初始化常用联系人数据库
    private synchronized static PDBHelper initPDb(Context mContext){
        SQLiteDatabase.loadLibs(mContext);
        String datadir = Device.getDataDir();
        return new PDBHelper(mContext,datadir + File.separator + PDB_NAME , null, 1);
    }

    // 初始化时间性联系人数据库
    private synchronized static TDBHelper initTDb(Context mContext){
        SQLiteDatabase.loadLibs(mContext);
        String datadir = Device.getDataDir();
        return new TDBHelper(mContext,datadir + File.separator + TDB_NAME , null, 1);
    }

	/**
	 * Replaces the whole contacter table with the given list: every old row is deleted, then each
	 * person is inserted, all in one transaction. An empty list leaves the table empty, and a null
	 * list throws inside the transaction, so the delete is rolled back.
	 */
	public synchronized static void insertPeople(ArrayList<PeopleMod> peopleMods, Context mContext){
	    PDBHelper pdbHelper = initPDb(mContext);
        SQLiteDatabase db = pdbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TAB_CONTACTER, null, new String[]{});
            // One ContentValues is reused; each pass sets all four keys again, so no value carries
            // over from the previous person.
            ContentValues cv=new ContentValues();
            for (PeopleMod peopleMod : peopleMods) {
                cv.put("name", peopleMod.getName());
                cv.put("phone", peopleMod.getRealPhoneNumb());
                cv.put("work", peopleMod.getWorkNumb());
                cv.put("home", peopleMod.getHomeNumb());
                db.insert(TAB_CONTACTER, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
	}

    /**
     * isUpDate false means a full reload that first empties the settings and number tables; zjtype
     * only picks which progress text is broadcast. A null or empty list returns before any
     * database is opened.
     */
    public synchronized static void exeSql(ArrayList<String> sql_c_AL, boolean isUpDate, Context context, boolean zjtype) {
		if (sql_c_AL == null) {
			return;
		}
        // Only the capacity shrinks; the size checked next is unchanged.
        sql_c_AL.trimToSize();

        if (sql_c_AL.size() == 0) {
            return;
        }

        CDBHelper cdbHelper = initCDb(context);
        SQLiteDatabase db = cdbHelper.getReadableDatabase();
        db.beginTransaction();

        // The clearing runs in the same transaction as the statements, so a failed load rolls it
        // back and the old data stays.
        if (!isUpDate) {	// 不是更新
            db.delete(TAB_SETTING, "", new String[]{});
            db.delete(TAB_NUMB_LIST, "", new String[]{});
            db.delete(TAB_NUMB_CAT2, "", new String[]{});
            db.delete(TAB_NUMB_CAT1, "", new String[]{});
        }

        try {
            int all = sql_c_AL.size();
            // steadyPer is the last percentage broadcast; a new broadcast goes out only when
            // Tools.getPer returns a higher value, so repeated values send nothing. The value is
            // taken before the statement runs, so the first statement reports with count 0.
            int steadyPer = 0;
            int count = 0;
            for (String sql : sql_c_AL)
            {
                // Blank statements are skipped and not counted, but they are still included in
                // all.
                if (!StringTool.isBank(sql))
                {
                    int per = Tools.getPer(count, all);
                    if (zjtype) {
                        // 安装过程
                        if (per - steadyPer > 0) {
                            sendProgressGb(context,"正在安装数据:" + per + "%",false,false);
                            steadyPer = per;
                        }
                    } else {
                        if (per - steadyPer > 0) {
                            sendProgressGb(context,"正在加密数据:" + per + "%",false,false);
                            steadyPer = per;
                        }
                    }
                    db.execSQL(sql);
                    count++;
                }
            }
            // The caller's list is emptied once every statement has run.
            sql_c_AL.clear();

            // Both settings are read inside the same transaction, so they see the rows this batch
            // just wrote; if a row is missing, the SettingDM value is left as it was.
            Cursor cursor = db.rawQuery("select * from " + TAB_SETTING + " where zq_type=? ", new String[]{"manage_phone"});
            if (cursor.moveToFirst())
            {
                SettingDM.setAdminaPhoneNumb(context, cursor.getString(cursor.getColumnIndex("zq_value")));
            }
            cursor.close();

            cursor = db.rawQuery("select * from " + TAB_SETTING + " where zq_type=? ", new String[]{"sms_text"});
            if (cursor.moveToFirst()) {
                SettingDM.setShareSms(context, cursor.getString(cursor.getColumnIndex("zq_value")));
            }
            cursor.close();

            // Reached only after every statement and both reads succeed; any exception skips it,
            // so the clearing and all statements roll back together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
	}

	/**
	 * Finds directory names whose zq_pin1 or zq_pin2 is empty, computes head letters and full
	 * pinyin with StringTool, and writes them back through exeSql in update mode, so no table is
	 * cleared. The database is closed before exeSql reopens it, and with no matches exeSql returns
	 * at once.
	 */
	public synchronized static void upSeachHead(Context context)
    {
        CDBHelper cdbHelper = initCDb(context);
        SQLiteDatabase db = cdbHelper.getWritableDatabase();
        ArrayList<String> names = new ArrayList<String>();
        Cursor ca = db.rawQuery("select zq_name from " + TAB_NUMB_LIST + " where zq_pin1=? or zq_pin2=?", new String[]{"", ""});
        if (ca.moveToFirst())
        {
            names.add(ca.getString(0));
            while (ca.moveToNext()) {
                names.add(ca.getString(0));
            }
        }
        ca.close();
        db.close();

        ArrayList<String> updateSqls = new ArrayList<String>();
        for (String name : names) {
            // Values are put straight into the SQL text, so each is escaped first; a name such as
            // O'Neil becomes 'O''Neil'. Rows are matched by name, so duplicate names all get the
            // same values.
            updateSqls.add("UPDATE " + TAB_NUMB_LIST + " SET zq_pin1='" + escapeSql(StringTool.getPinYinHeadChar(name)) + "',zq_pin2='" + escapeSql(StringTool.getPingYin(name)) + "' WHERE zq_name= '" + escapeSql(name) + "'");
        }
        exeSql(updateSqls, true ,context,false);
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads every contacter row into a new PeopleMod in cursor order; an empty table gives an
     * empty list.
     */
    public static ArrayList<PeopleMod> getAllContactersFromDB(Context mContext){
        ArrayList<PeopleMod> peopleMods = new ArrayList<PeopleMod>();

        PDBHelper pdbHelper = initPDb(mContext);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM contacter", null);
        while (rawQuery.moveToNext()){
            PeopleMod people = new PeopleMod();
            people.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
            people.setPhoneNumb(rawQuery.getString(rawQuery.getColumnIndex("phone")));
            people.setWorkNumb(rawQuery.getString(rawQuery.getColumnIndex("work")));
            people.setHomeNumb(rawQuery.getString(rawQuery.getColumnIndex("home")));
            peopleMods.add(people);
        }
        rawQuery.close();
        db.close();
        return peopleMods;
    }

    /**
     * COUNT(*) always returns a single row; the 0 default stays only if that row cannot be read.
     */
    public static long getContactersCountFromDB(Context mContext){
        long count=0;
        PDBHelper pdbHelper = initPDb(mContext);
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT COUNT(*) FROM contacter", null);
        if(rawQuery.moveToFirst()){
            count = rawQuery.getLong(0);
        }
        rawQuery.close();
        db.close();
        return count;
    }

    /**
     * Returns without doing anything if the number is blank or either contacts permission is
     * missing; the lookup and writes then run on a pooled thread, so the caller is not blocked.
     */
    public static void newCheckNum(final String numb, final Context context) {
        if (StringTool.isBank(numb)) {
            return;
        }
        int conPem = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        // Both read and write permissions are needed, because the follow-up both queries and
        // deletes contacts.
        if (conPem != PackageManager.PERMISSION_GRANTED) {
            // 没有权限.
            SzLogger.debug("通讯录读权限未授权, 取消写入操作;;");
            return;
        }

        int conPem2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if (conPem2 != PackageManager.PERMISSION_GRANTED) {
            // 没有权限.
            SzLogger.debug("通讯录写权限未授权, 取消写入操作;");
            return;
        }
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // Strips "+86" and every dash, so "+86138-1234-5678" becomes "13812345678"; spaces
                // are kept.
                String num = numb.replace("+86", "").replace("-", "");
                PeopleMod peoPleForDB = Tools.getPeoPeoInCDB(context, num);
                // Only numbers found in the directory are recorded and added to the phone.
                if (peoPleForDB != null) {
                    TDBHelper tdbHelper = initTDb(context);
                    SQLiteDatabase db = tdbHelper.getReadableDatabase();
                    // phone is UNIQUE in come_p, so REPLACE swaps out an earlier row for the same
                    // number and refreshes its stamp. The stamp is whole hours since the epoch:
                    // 1,700,000,000,000 ms gives 472,222.
                    db.execSQL("REPLACE INTO " + TAB_TPEOPLE + "( name , phone,time ) VALUES (?,?,? )",
                            new Object[]{"政企:" + peoPleForDB.getName(), num, String.valueOf(System.currentTimeMillis() / 1000 / 60 / 60)});
                    db.close();
                    // The same prefixed name goes into come_p and the system contact, because
                    // restTDB finds contacts by this exact display name.
                    addNumbToPhone("政企:" + peoPleForDB.getName(), num, context);
                    // Runs the time-based purge (clean false) right after each new entry.
                    restTDB(context, false);
                }
            }
        });
    }

    /**
     * Synchronized so the check and the insert below cannot interleave with another call to this
     * method for the same number.
     */
    private synchronized static void addNumbToPhone(String name, String numb, Context mContext) {
        if (Tools.checkPeoPeoInPhone(mContext, numb)) {
            return;
        }

        PeopleMod pm = new PeopleMod();
        pm.setName(name);
        pm.setPhoneNumb(numb);
        savePeoPleModToPhone(pm,mContext);
    }

    /**
     * Inserts an empty raw contact to get its id, then adds one Data row for each non-blank field,
     * linked by RAW_CONTACT_ID. The raw contact is created even if every field is blank.
     */
    private static void savePeoPleModToPhone(PeopleMod mPeo, Context mContext)
    {
        ContentValues values = new ContentValues();
        long contactId = ContentUris.parseId(mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values));

        if(!StringTool.isBank(mPeo.getName())){
            values.clear();
            values.put(Data.RAW_CONTACT_ID, contactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, mPeo.getName());
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        if (!StringTool.isBank(mPeo.getPhoneNumb())) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, contactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mPeo.getRealPhoneNumb());
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        if (!StringTool.isBank(mPeo.getWorkNumb())) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, contactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mPeo.getWorkNumb());
            values.put(Phone.TYPE, Phone.TYPE_WORK);
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        if(!StringTool.isBank(mPeo.getHomeNumb())){
            values.clear();
            values.put(Data.RAW_CONTACT_ID, contactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mPeo.getHomeNumb());
            values.put(Phone.TYPE, Phone.TYPE_HOME);
            mContext.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    /**
     * With clean true, it selects every come_p row whose time is not -1; otherwise it selects rows
     * stamped more than 48 hours before or after now. For each selected name it finds system
     * contacts with that display name, deletes those whose number matches a selected phone, and
     * drops the matching come_p rows. Only the hand-off to the pool is synchronized; the work
     * itself runs unlocked.
     */
    public synchronized static void restTDB(final Context mContext, final Boolean clean){
	    SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TDBHelper tdbHelper = initTDb(mContext);
                SQLiteDatabase db = tdbHelper.getReadableDatabase();
                Cursor cursor;
                if (clean) {
                    // Rows stamped -1 are kept, even in clean mode.
                    cursor = db.rawQuery("SELECT name,phone FROM " + TAB_TPEOPLE + " WHERE time != ?", new String[]{"-1"});
                }else{
                    // Example: at hour 472,222 the window is 472,174 to 472,270, so a row stamped
                    // 472,170 is selected and one stamped 472,200 is kept.
                    long qian = System.currentTimeMillis() / 1000 / 60 / 60 - 48;
                    long hou = System.currentTimeMillis() / 1000 / 60 / 60 + 48;

                    cursor = db.rawQuery("SELECT name,phone FROM " + TAB_TPEOPLE + " WHERE time < ? or time > ?", new String[]{qian+"",hou+""});
                }

                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> phones = new ArrayList<String>();
                if(cursor.moveToFirst()){
                    names.add(cursor.getString(0));
                    phones.add(cursor.getString(1));
                    while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                        phones.add(cursor.getString(1));
                    }
                }
                cursor.close();

                ArrayList<ContentProviderOperation> delAL = new ArrayList<ContentProviderOperation>();
                // Opened before the contacts scan so that every come_p delete below stays pending
                // until the batch result is known.
                db.beginTransaction();
                for (String name : names) {
                    // One query per name; several raw contacts with the same display name are each
                    // checked.
                    Cursor nameCursor = mContext.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Data.HAS_PHONE_NUMBER}, Data.DISPLAY_NAME +"=?",new String[]{name},null);
                    if(nameCursor != null && nameCursor.moveToFirst()){
                        do {
                            long raw_id = nameCursor.getLong(nameCursor.getColumnIndex(Data.RAW_CONTACT_ID));
                            boolean hasPhone = nameCursor.getInt(nameCursor.getColumnIndex(Data.HAS_PHONE_NUMBER)) > 0;
                            if(hasPhone){
                                Cursor c = mContext.getContentResolver().query(Phone.CONTENT_URI, null, Phone.RAW_CONTACT_ID + "=?",new String[]{ raw_id +""}, null);
                                if(c!=null&&c.moveToFirst()){
                                    do {
                                        // Dashes are removed so that a formatted "138-1234-5678"
                                        // matches a stored "13812345678".
                                        String numb = c.getString(c.getColumnIndex(Phone.NUMBER)).replace("-", "");
                                        for (String phone : phones) {
                                            if (phone.equalsIgnoreCase(numb)) {
                                                // The come_p row is deleted in a transaction that
                                                // is committed only once the contact deletions,
                                                // collected here, are applied in one batch.
                                                db.execSQL("delete  from " + TAB_TPEOPLE + " where  phone  like  ?", new Object[]{phone});
                                                delAL.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw_id)).build());
                                            }
                                        }
                                    } while (c.moveToNext());
                                }
                                if (c != null) c.close();
                            }
                        } while (nameCursor.moveToNext());
                    }
                    if (nameCursor != null) nameCursor.close();

                }
                // If the batch fails, the exception is only printed and the come_p deletions roll
                // back, so the next run tries again.
                try {
                    // A come_p row is removed only if a matching system contact was found; rows
                    // with no match stay for a later run. An empty batch still commits.
                    mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, delAL);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.endTransaction();
                db.close();
            }
        });
    }

    /**
     * Sends a broadcast with action "com.mz.li_data_up" carrying the message plus two flags;
     * exeSql always passes false for both flags.
     */
    private static void sendProgressGb(Context context,String msg,boolean doing,boolean isNet){
        Intent progressIntent = new Intent();
        progressIntent.setAction("com.mz.li_data_up");
        progressIntent.putExtra("com.mz.li_data_up_msg",msg);
        progressIntent.putExtra("com.mz.li_data_up_state",doing);
        progressIntent.putExtra("com.mz.li_data_up_net",isNet);
        context.sendBroadcast(progressIntent);
    }
}
