/*
 * Loads the contacts of the user's own category from the encrypted database, filters them in
 * memory for search, and reports each step to a Handler. getContactsFromDB replaces dataArray with
 * the whole category at once, and only when showNeibuAble passes; otherwise it empties both lists
 * and sends NOT_INVAIL_USER. buildSearcherKey runs buildSeachKey on each contact in dataArray.
 * findKeyPeople scans a given list, swaps in a new searchDataArray, and then sends
 * Seach_contacts_suc.
 */
package com.mz.li.DataManage;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.raltebex.component.core.SzThreadManage;
import com.mz.li.DB.CDBHelper;
import com.mz.li.DB.DbHelp;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.ThreadManage;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class NeiBuFragmentDM extends SettingDM {

	public final static int Read_contacts_suc = 1;
	public final static int Seach_contacts_suc = 2;
	public final static int NOT_INVAIL_USER = 3;

	private Handler mHandler;
	private Context mContext;
	public ArrayList<PeopleMod> dataArray;
	public ArrayList<PeopleMod> searchDataArray;

	public NeiBuFragmentDM(Handler handler, Context c) {
		super();
		this.mHandler = handler;
		this.mContext = c;
		dataArray = new ArrayList<PeopleMod>();
		searchDataArray = new ArrayList<PeopleMod>();
	}

	/**
	 * True only when the phone number, code and token are all non-blank and the group category is
	 * above 0; a category of 0 alone is enough to return false.
	 */
	public boolean showNeibuAble() {
		return !StringTool.isBank(getMyPhoneNumb(mContext))
				&& !StringTool.isBank(getMyCode(mContext))
				&& !StringTool.isBank(getToken(mContext))
				&& getMyGroupCateory(mContext) > 0;
	}

	/**
	 * Unlike the paged loaders, this reads every row of the category in one query, with no limit
	 * and no order offset, and keeps rows whose zq_permission_read is below 800.
	 */
	public void getContactsFromDB() {

		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				if (showNeibuAble()){

					ArrayList<PeopleMod> array = new ArrayList<PeopleMod>();

					PeopleMod mo;

					int category = getMyGroupCateory(mContext);

					CDBHelper dbHelp1 = DbHelp.initCDb(mContext);
					SQLiteDatabase db1 = dbHelp1.getReadableDatabase();

					Cursor mCursor;
					String sql = "select zq_name,zq_post,zq_adress,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_content,zq_order,zq_link,zq_index from "
							+ "zq_num_list"
							+ " where zq_category_2=? and zq_permission_read<800  order by zq_order";

					mCursor = db1.rawQuery(sql,new String[] { "" + category });
					if (mCursor.moveToFirst()) {
						mo = new PeopleMod();
						mo.setName(mCursor.getString(0));
						mo.setJob(mCursor.getString(1));
						mo.setAddress(mCursor.getString(2));
						mo.setPhoneNumb(mCursor.getString(3));
						mo.setWorkNumb(mCursor.getString(4));
						mo.setHomeNumb(mCursor.getString(5));
						mo.setShortNumb(mCursor.getString(6));
						mo.setDetailInfo(mCursor.getString(7));
						mo.setOrderId(mCursor.getInt(8));
						mo.setLink(mCursor.getString(9));
						mo.setIndex(mCursor.getInt(10));
						array.add(mo);
						while (mCursor.moveToNext()) {
							mo = new PeopleMod();
							mo.setName(mCursor.getString(0));
							mo.setJob(mCursor.getString(1));
							mo.setAddress(mCursor.getString(2));
							mo.setPhoneNumb(mCursor.getString(3));
							mo.setWorkNumb(mCursor.getString(4));
							mo.setHomeNumb(mCursor.getString(5));
							mo.setShortNumb(mCursor.getString(6));
							mo.setDetailInfo(mCursor.getString(7));
							mo.setOrderId(mCursor.getInt(8));
							mo.setLink(mCursor.getString(9));
							mo.setIndex(mCursor.getInt(10));
							array.add(mo);
						}
					}
					mCursor.close();
					db1.close();
					// The list is replaced rather than changed in place, so any reader still
					// holding the old list keeps seeing the old rows.
					dataArray = array;
					Message msg = Message.obtain();
					msg.what = Read_contacts_suc;
					mHandler.sendMessage(msg);
				}else{
					// Both lists are emptied so that nothing loaded earlier stays visible once the
					// handler gets NOT_INVAIL_USER.
					dataArray.clear();
					searchDataArray.clear();
					Message msg = Message.obtain();
					msg.what = NOT_INVAIL_USER;
					mHandler.sendMessage(msg);
				}
				
			}
		});

	}

	/**
	 * Calls buildSeachKey on each contact in dataArray on a pool thread. No message is sent when
	 * it finishes.
	 */
	public void buildSearcherKey() {
		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				for (PeopleMod mo : dataArray) {
					mo.buildSeachKey();
				}
			}

		});
	}

	/**
	 * Filters the given list, which shadows the field of the same name, by cmp. cmp must be
	 * non-empty, because its first character is taken with substring(0, 1).
	 */
	public void findKeyPeople(final String cmp,
			final ArrayList<PeopleMod> dataArray) {
		ThreadManage.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// A fresh list, so the one the UI may still be reading is left as it is.
				searchDataArray = new ArrayList<PeopleMod>();
				String lcmp = cmp.toLowerCase();
				String head_str = lcmp.substring(0, 1);
				String firstHeadWord = "";

				ArrayList<PeopleMod> tmpArray = new ArrayList<PeopleMod>();
				// For a Latin first letter, a contact matches when its head key contains that
				// letter and its search key contains the whole lower-cased string. For example,
				// "zs" needs "z" in the head key and "zs" in the search key.
				if (head_str.matches("^[a-zA-Z]*")) {// 首位为字母，开头key匹配
					for (PeopleMod mo : dataArray) {
						String formkey = mo.getSeachkey();
						firstHeadWord = mo.getHeadKey();

						if (firstHeadWord.contains(head_str)) {
							if (formkey.contains(lcmp)) {
								tmpArray.add(mo);
							}
						}
					}
				} else {// 其他key直接匹配搜索串
					// For any other first character, contacts with a blank search key are skipped,
					// and the rest match when their search key contains cmp.
					for (PeopleMod mo : dataArray) {
						String right_word = mo.getSeachkey();
						if (StringTool.isBank(right_word))
							continue;

						if (right_word.contains(lcmp)) {
							tmpArray.add(mo);
						}
					}
				}
				// The finished list is assigned in one step before the message, so the handler
				// reads the complete result.
				searchDataArray = tmpArray;
				Message msg = Message.obtain();
				msg.what = Seach_contacts_suc;
				mHandler.sendMessage(msg);
			}

		});
	}
}
