/*
 * Loads the members of a contact group from the SQLCipher database on a cached pool thread. It
 * keeps only numbers of at least 11 characters and repacks the people into rows of four for a list
 * adapter, then posts READ_DATA_SUC. cellDataArray is the shared result: data2CellData refills it
 * after each load, and addPeoPleMod appends to its last row.
 */
package com.mz.li.DataManage;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.raltebex.component.core.SzThreadManage;
import com.mz.li.DB.DbHelp;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Ob.QFPeopleCellData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * QFriendActivity数据管理
 *
 */
public class QFaActDM extends SettingDM {
    
    /**
     * The same list instance is kept for the object's life; it is cleared and refilled rather than
     * replaced, so an adapter holding this reference sees the new rows.
     */
    public ArrayList<QFPeopleCellData> cellDataArray;

    private Handler mHandler;
    private Context mContext;
    
    public static final int READ_DATA_SUC = 1;// 读取数据成功
    
    public QFaActDM(Handler handler, Context contex){
        mHandler = handler;
        mContext = contex;
        cellDataArray = new ArrayList<QFPeopleCellData>();
    }
    
    /**
     * 将可变长度的圈友列表（将来方便随时更新的时候）转化为长度能被4整除 的链表
     * 以数组的形式返回，这样方便和ListView的实现
     * @param originPeopleArray
     * @return
     */
    public static ArrayList<QFPeopleCellData> makeBeCellData(ArrayList<PeopleMod> originPeopleArray){
        // Groups people four to a row, in order. For 10 people, addLength is 2 and length is 12,
        // so i takes 0, 4 and 8, giving rows of 4, 4 and 2 with the last two slots left unset. For
        // 3 people there is no padding and one row of 3; an empty list gives no rows.
        int curIndex= 0;
        int addLength = 0;
        if ((originPeopleArray.size()>4) && ((originPeopleArray.size()%4) >0 )) {
            addLength = 4 - originPeopleArray.size()%4;
        }
        ArrayList<QFPeopleCellData> mData = new ArrayList<QFPeopleCellData>();
        for (int i=0,length= originPeopleArray.size()+addLength; i<length; i=i+4) {
            QFPeopleCellData cellData = new QFPeopleCellData();
            // Each slot is filled only while people remain, so only the final row can have empty
            // slots.
            if ((curIndex)<originPeopleArray.size()) {
                cellData.setPeople1(originPeopleArray.get(curIndex));
                curIndex =curIndex + 1;
            }
            if ((curIndex)<originPeopleArray.size()) {
                cellData.setPeople2(originPeopleArray.get(curIndex));
                curIndex =curIndex + 1;
            }
            if ((curIndex)<originPeopleArray.size()) {
                cellData.setPeople3(originPeopleArray.get(curIndex));
                curIndex =curIndex + 1;
            }
            if ((curIndex)<originPeopleArray.size()) {
                cellData.setPeople4(originPeopleArray.get(curIndex));
                curIndex =curIndex + 1;
            }
            
            mData.add(cellData);
        }
        return mData;
    }
    
    public void getQfaContactsFromDB(final Group g){
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                ArrayList<PeopleMod> peopleArray= new ArrayList<PeopleMod>();
                PeopleMod people;
                SQLiteDatabase db    = DbHelp.initCDb(mContext).getReadableDatabase();
                Cursor  cursor = null;
                // The first group joins the category table, so it gathers every list entry whose
                // second-level category belongs to this group's id. Other groups match
                // zq_category_2 directly; both queries are ordered by zq_order and bind the id as
                // a parameter.
                if (g.isFirstGroup()) {
                    cursor = db.rawQuery("select zq_num_list.zq_name,zq_num_list.zq_num_mobile from "
                            +"zq_num_category_2,zq_num_list"
                            +" where (zq_num_list.zq_category_2 = zq_num_category_2.zq_index"
                            +") and (zq_num_category_2.zq_category_1"
                            +"=? ) order by zq_num_list.zq_order", new String[]{g.getId()+""});
                 }else {
                    cursor = db.rawQuery("select zq_name,zq_num_mobile from zq_num_list"
                            +" where zq_category_2=?  "
                            + "order by zq_order", new String[]{g.getId()+""});
                }
               
               // The first row is read here and later rows in the while loop, with the same
               // filter: a number shorter than 11 characters, such as "12345", is dropped, and
               // that person is left out.
               if (cursor.moveToFirst()) {
                   String num=cursor.getString(1);
                   if (num.length() >= 11) {
                       people  = new PeopleMod();
                       people.setName(cursor.getString(0));
                       people.setPhoneNumb(num);
                       peopleArray.add(people);
                   }
                   
                   while (cursor.moveToNext()) {
                       num=cursor.getString(1);
                       if (num.length() >= 11) {
                           people  = new PeopleMod();
                           people.setName(cursor.getString(0));
                           people.setPhoneNumb(num);
                           peopleArray.add(people);
                       }
                }
               }
               // The rows are rebuilt before the message is sent, so the UI finds cellDataArray
               // filled when READ_DATA_SUC arrives.
               data2CellData(peopleArray);
               cursor.close();
               db.close();
               Message  msg = Message.obtain();
               msg.what = READ_DATA_SUC;
               mHandler.sendMessage(msg);
            }
        });
        
    }
    /**
     * ListView显示内容的CellData 为指定长度为4的链表数组，这样的好处是：方便ListView的适配器处理
     * 在这里生成或者修改
     * @param peopleArray
     */
    private void data2CellData(ArrayList<PeopleMod> peopleArray){
        cellDataArray.clear();
        cellDataArray.addAll(0, makeBeCellData(peopleArray));
    }
    /**
     * 新建去向联系人（添加到cellDataArray中）
     * @param peopleMod
     */
    public void addPeoPleMod(PeopleMod peopleMod){
        // Only the last row is checked: the new person takes its first empty slot, or starts a new
        // row when all four slots are full. For example, a last row holding two people receives
        // the new one in slot 3.
        QFPeopleCellData  lastCellData ;
        if (cellDataArray.size()==0) {
            lastCellData =    new QFPeopleCellData();
            cellDataArray.add(lastCellData);
        }else{
            lastCellData =    cellDataArray.get(cellDataArray.size()-1);
        }
        if (lastCellData.getPeople1() == null) {
            lastCellData.setPeople1(peopleMod);
        }else if (lastCellData.getPeople2() == null) {
            lastCellData.setPeople2(peopleMod);
        }else if (lastCellData.getPeople3() == null) {
            lastCellData.setPeople3(peopleMod);
        }else if (lastCellData.getPeople4() == null) {
            lastCellData.setPeople4(peopleMod);
        }else{
            QFPeopleCellData nextCellData = new QFPeopleCellData();
            nextCellData.setPeople1(peopleMod);
            cellDataArray.add(nextCellData);
        }
       
        
    }
}
