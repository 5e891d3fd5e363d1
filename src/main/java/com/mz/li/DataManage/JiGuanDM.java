/*
 * Loads pages of groups and contacts from an encrypted SQLite database on a pooled thread and
 * hands them to the UI through a Handler. Each loader keeps only rows whose zq_order is above the
 * last order the caller already has, sorts by zq_order and caps the count. Passing the last row's
 * order therefore fetches the next page, and passing 0 starts over. Results reach the shared
 * public lists only through postPage, which runs on the handler's thread ahead of the completion
 * message. By the time the handler sees Read_Groups_Suc or Seach_contacts_Suc, the list already
 * holds the page.
 */
package com.mz.li.DataManage;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.raltebex.component.core.SzThreadManage;
import com.mz.li.DB.CDBHelper;
import com.mz.li.DB.DbHelp;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Tool.StringTool;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class JiGuanDM extends SettingDM {

	/**
	 * Message.what codes sent to the handler. getPeopleFromDB also reports with Read_Groups_Suc,
	 * so this code alone does not tell a group page from a contact page.
	 */
	public final static int Read_Groups_Suc = 1;
	public final static int Seach_contacts_Suc = 2;
	public static final int JG_TYPE = 1;
	public static final int XZ_TYPE = 2;
	public static final int SQ_TYPE = 3;

	private Handler mHandler;
	private Context mContext;

	/**
	 * Groups read by the UI. Both group loaders append to this one list, so when either loader
	 * restarts at 0 it also clears the rows the other one loaded.
	 */
	public ArrayList<Group> dataArray = new ArrayList<Group>();
	
	/**
	 * Contacts of one group, filled by getPeopleFromDB; seachDataArray holds the pages returned by
	 * searchPeopleFromDB.
	 */
	public ArrayList<PeopleMod> peopleDataArray;
	public ArrayList<PeopleMod> seachDataArray;

	public JiGuanDM(Handler handler, Context mContext) {
		super();
		this.mHandler = handler;
		this.mContext = mContext;
		dataArray = new ArrayList<Group>();
		peopleDataArray = new ArrayList<PeopleMod>();
		seachDataArray = new ArrayList<PeopleMod>();
	}

	/**
	 * Loads up to 30 first-level groups of zq_type tab_type whose zq_order is above
	 * depart_index_last. A group may send messages when the user's power value equals
	 * Group.SUPER_SEND_MSG_POW or equals the row's zq_permission. For example, power 5 with row
	 * permission 5 gives true, and with permission 3 gives false.
	 */
	public void getFiristGroupsFromDBindexUp(final int depart_index_last,
			final int tab_type) {

		final ArrayList<Group> array = new ArrayList<Group>();

		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				int myPowerGlass = getMyPowerGlass(mContext);

				CDBHelper dbHelp1 = DbHelp.initCDb(mContext);
				SQLiteDatabase db1 = dbHelp1.getReadableDatabase();

				Cursor mCursor;

				// Both arguments are bound as strings. For example, tab_type 1 and
				// depart_index_last 0 return the first 30 rows of type 1 in zq_order.
				mCursor = db1
						.rawQuery(
								"select zq_index,zq_name,zq_permission,zq_order from zq_num_category_1 where zq_type=? and zq_order>? order by zq_order limit 30",
								new String[] { "" + tab_type,
										"" + depart_index_last });

				// moveToFirst already positions the cursor, so the first row is built before the
				// loop takes the rest. An empty result skips both and posts an empty page.
				if (mCursor.moveToFirst()) {
					Group depart = new Group();
					depart.setFirstGroup(true);
					depart.setName(mCursor.getString(1));
					depart.setId(mCursor.getInt(0));
					if (myPowerGlass == Group.SUPER_SEND_MSG_POW)
						depart.setMsgSendAble(true);
					else {
						int categoryPowerNode = mCursor.getInt(2);
						if (myPowerGlass == categoryPowerNode)
							depart.setMsgSendAble(true);
						else
							depart.setMsgSendAble(false);
					}
					depart.setOrder(mCursor.getInt(3));
					array.add(depart);

					while (mCursor.moveToNext()) {
						depart = new Group();
						depart.setFirstGroup(true);
						depart.setName(mCursor.getString(1));
						depart.setId(mCursor.getInt(0));
						if (myPowerGlass == Group.SUPER_SEND_MSG_POW)
							depart.setMsgSendAble(true);
						else {
							int categoryPowerNode = mCursor.getInt(2);
							if (myPowerGlass == categoryPowerNode)
								depart.setMsgSendAble(true);
							else
								depart.setMsgSendAble(false);
						}
						depart.setOrder(mCursor.getInt(3));
						array.add(depart);
					}
				}

				// depart_index_last 0 means a fresh start, so the list is cleared before the page
				// is added; any other value appends to what is there.
				postPage(dataArray, depart_index_last == 0, array);

				// Closing here does not affect the queued update, because the page already holds
				// the Group objects built from the rows.
				mCursor.close();
				db1.close();

				// Sent after postPage's Runnable to the same handler, so the handler's queue runs
				// the list update before it delivers this message.
				Message msg = Message.obtain();
				msg.what = Read_Groups_Suc;
				mHandler.sendMessage(msg);

			}
		});

	}

	/**
	 * Loads up to 50 second-level groups under first-level group depart_roof_id, paging by
	 * zq_order as the first-level loader does. The rows are marked as not first-level and go into
	 * the same dataArray.
	 */
	public void getSeGroupsFromDB(final int depart_roof_id,
			final int depart_index_last) {

		final ArrayList<Group> array = new ArrayList<Group>();

		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				int myPowerGlass = getMyPowerGlass(mContext);

				CDBHelper dbHelp1 = DbHelp.initCDb(mContext);
				SQLiteDatabase db1 = dbHelp1.getReadableDatabase();

				Cursor mCursor;

				mCursor = db1
						.rawQuery(
								"select zq_index,zq_name,zq_permission,zq_order from zq_num_category_2 where zq_category_1=? and zq_order>? order by zq_order limit 50",
								new String[] { "" + depart_roof_id,
										"" + depart_index_last });

				if (mCursor.moveToFirst()) {
					Group depart = new Group();
					depart.setFirstGroup(false);
					depart.setName(mCursor.getString(1));
					depart.setId(mCursor.getInt(0));
					if (myPowerGlass == Group.SUPER_SEND_MSG_POW)
						depart.setMsgSendAble(true);
					else {
						int categoryPowerNode = mCursor.getInt(2);
						if (myPowerGlass == categoryPowerNode)
							depart.setMsgSendAble(true);
						else
							depart.setMsgSendAble(false);
					}
					depart.setOrder(mCursor.getInt(3));
					array.add(depart);

					while (mCursor.moveToNext()) {
						depart = new Group();
						depart.setFirstGroup(false);
						depart.setName(mCursor.getString(1));
						depart.setId(mCursor.getInt(0));
						if (myPowerGlass == Group.SUPER_SEND_MSG_POW)
							depart.setMsgSendAble(true);
						else {
							int categoryPowerNode = mCursor.getInt(2);
							if (myPowerGlass == categoryPowerNode)
								depart.setMsgSendAble(true);
							else
								depart.setMsgSendAble(false);
						}
						depart.setOrder(mCursor.getInt(3));
						array.add(depart);
					}
				}

				postPage(dataArray, depart_index_last == 0, array);

				mCursor.close();
				db1.close();

				Message msg = Message.obtain();
				msg.what = Read_Groups_Suc;
				mHandler.sendMessage(msg);

			}
		});

	}

	/**
	 * Loads up to 30 contacts of group groupId after contact_index_last. Only rows whose
	 * zq_permission_read is at most the user's power value are kept; for example, power 5 admits
	 * rows with 0 to 5 and drops a row with 6.
	 */
	public void getPeopleFromDB(final int groupId, final int contact_index_last) {

		final ArrayList<PeopleMod> array = new ArrayList<PeopleMod>(33);

		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				int myPowerGlass = getMyPowerGlass(mContext);

				CDBHelper dbHelp1 = DbHelp.initCDb(mContext);
				SQLiteDatabase db1 = dbHelp1.getReadableDatabase();

				Cursor mCursor;
				String sql = "select zq_name,zq_post,zq_adress,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_content,zq_order,zq_link,zq_index from "
						+ "zq_num_list"
						+ " where zq_category_2=? and zq_order>?  and zq_permission_read<=? order by zq_order limit 30";

				mCursor = db1.rawQuery(sql,
						new String[] { "" + groupId,
								"" + contact_index_last,
								"" + myPowerGlass });
				if (mCursor.moveToFirst()) {
					PeopleMod mo = new PeopleMod();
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

				// The page goes to peopleDataArray, but the message code below is Read_Groups_Suc,
				// the same code the group loaders send.
				postPage(peopleDataArray, contact_index_last == 0, array);

				mCursor.close();
				db1.close();

				Message msg = Message.obtain();
				msg.what = Read_Groups_Suc;
				mHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Searches contacts by key, within second-level category categoryId or across all categories
	 * when it is -1, 30 rows per page after index_last. A blank key returns at once and sends no
	 * message to the handler.
	 */
	public void searchPeopleFromDB(int categoryId, final String key,
			final int index_last) {

		if (StringTool.isBank(key))
			return;
		
		SzThreadManage.getCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// The key is lower-cased, and its first character decides which query runs.
				String cmp = key.toLowerCase();
				String head = cmp.substring(0, 1);

				int myPowerGlass = getMyPowerGlass(mContext);

				ArrayList<PeopleMod> array = new ArrayList<PeopleMod>(33);
				String searchKey = "%" + cmp + "%";
				PeopleMod mo;

				CDBHelper dbHelp1 = DbHelp.initCDb(mContext);
				SQLiteDatabase db1 = dbHelp1.getReadableDatabase();
				Cursor mCursor;

				if (categoryId == -1) {
					// A Latin first letter searches zq_pin1 and zq_pin2: a row matches when
					// zq_pin1 contains that letter and zq_pin2 contains the key, or when zq_pin1
					// contains the key. For example, key "ZS" gives the parameters "%z%", "%zs%",
					// "%zs%".
					if (head.matches("^[a-zA-Z]*")) {// 字母
						mCursor = db1
								.rawQuery(
										"select zq_name,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_order,zq_post,zq_adress,zq_content,zq_link,zq_adress,zq_index from "
												+ "zq_num_list"
												+ " where(( zq_pin1 like ? and zq_pin2 like ?) or zq_pin1 like ?)  and zq_permission_read<=? and zq_order>?"
												+ " order by zq_order limit 30",
										new String[] { "%" + head + "%",
												searchKey, searchKey,
												"" + myPowerGlass, "" + index_last });
					} else {
						// Any other first character, such as a digit, matches the key anywhere in
						// the name or in any of the four number columns.
						mCursor = db1
								.rawQuery(
										"select zq_name,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_order,zq_post,zq_adress,zq_content,zq_link,zq_adress,zq_index from "
												+ "zq_num_list"
												+ " where (zq_name  like ? or zq_num_mobile like ? or zq_num_office like ? or zq_num_home like ? or zq_num_group like ?) and zq_permission_read<=?  and zq_order>?  order by zq_order limit 30",
										new String[] { searchKey, searchKey,
												searchKey, searchKey, searchKey,
												"" + myPowerGlass, "" + index_last});
					}
				} else {
					// Same two cases as above, with zq_category_2 bound first to limit the search
					// to categoryId.
					if (head.matches("^[a-zA-Z]*")) {// 字母
						mCursor = db1
								.rawQuery(
										"select zq_name,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_order,zq_post,zq_adress,zq_content,zq_link,zq_adress,zq_index from "
												+ "zq_num_list"
												+ " where zq_category_2=? and (( zq_pin1 like ? and zq_pin2 like ?) or zq_pin1 like ?)  and zq_permission_read<=? and zq_order>?"
												+ " order by zq_order limit 30",
										new String[] { "" + categoryId, "%" + head + "%",
												searchKey, searchKey,
												"" + myPowerGlass, "" + index_last });
					} else {
						mCursor = db1
								.rawQuery(
										"select zq_name,zq_num_mobile,zq_num_office,zq_num_home,zq_num_group,zq_order,zq_post,zq_adress,zq_content,zq_link,zq_adress,zq_index from "
												+ "zq_num_list"
												+ " where zq_category_2=? and (zq_name  like ? or zq_num_mobile like ? or zq_num_office like ? or zq_num_home like ? or zq_num_group like ?) and zq_permission_read<=?  and zq_order>?  order by zq_order limit 30",
										new String[] { "" + categoryId,searchKey, searchKey,
												searchKey, searchKey, searchKey,
												"" + myPowerGlass, "" + index_last});
					}
				}
				// Every result shares this one Group with empty names, because the search query
				// reads no group columns.
				Group depart = new Group();
				depart.setName("");
				depart.setPrivName("");
				if (mCursor.moveToFirst()) {
					mo = new PeopleMod();
					mo.setGroup(depart);
					mo.setName(mCursor.getString(0), false);
					mo.setPhoneNumb(mCursor.getString(1));
					mo.setWorkNumb(mCursor.getString(2));
					mo.setHomeNumb(mCursor.getString(3));
					mo.setShortNumb(mCursor.getString(4));
					mo.setOrderId(mCursor.getInt(5));
					mo.setJob(mCursor.getString(6));
					mo.setAddress(mCursor.getString(7));
					mo.setDetailInfo(mCursor.getString(8));
					mo.setLink(mCursor.getString(9));
					mo.setCompany(mCursor.getString(10));
					mo.setIndex(mCursor.getInt(11));
					array.add(mo);

					while (mCursor.moveToNext()) {
						mo = new PeopleMod();
						mo.setGroup(depart);
						mo.setName(mCursor.getString(0), false);
						mo.setPhoneNumb(mCursor.getString(1));
						mo.setWorkNumb(mCursor.getString(2));
						mo.setHomeNumb(mCursor.getString(3));
						mo.setShortNumb(mCursor.getString(4));
						mo.setOrderId(mCursor.getInt(5));
						mo.setJob(mCursor.getString(6));
						mo.setAddress(mCursor.getString(7));
						mo.setDetailInfo(mCursor.getString(8));
						mo.setLink(mCursor.getString(9));
						mo.setCompany(mCursor.getString(10));
						mo.setIndex(mCursor.getInt(11));
						array.add(mo);
					}
				}
				mCursor.close();
				db1.close();
				// Unlike the other loaders, this one closes the cursor and database before
				// posting; the order makes no difference here, since the page is already built.
				postPage(seachDataArray, index_last == 0, array);
				Message msg = Message.obtain();
				msg.what = Seach_contacts_Suc;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Searches every category, the same as passing -1 as categoryId.
	 */
	public void searchPeopleFromDB(final String key,
			 final int index_last) {

		searchPeopleFromDB(-1, key, index_last);
	
	}

	/**
	 * Changes a list on the handler's thread, where the UI reads it, ahead of the message sent
	 * after it: a restart clears the list, then the page is appended.
	 */
	private <T> void postPage(final ArrayList<T> list, final boolean restart, final ArrayList<T> page) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (restart)
					list.clear();
				list.addAll(page);
				list.trimToSize();
			}
		});
	}
}
