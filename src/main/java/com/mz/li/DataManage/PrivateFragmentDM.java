/*
 * Loads the contact list for this screen on background pool threads and tells the UI through
 * handler messages when a list is ready. It reads the local database copy when that copy has rows,
 * and otherwise reads the device contacts provider. After a database load it also rereads the
 * device contacts, sorts them by pinyin, writes them back and posts Read_contacts_suc a second
 * time. Search needs buildDataSouceSearcherKey to have run over the list first; findKeyPeople then
 * filters a given list into searchDataArray and posts Search_contacts_suc. writeContacterToFile
 * saves dataArray as a JSON array in a backup file.
 */
package com.mz.li.DataManage;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.raltebex.component.core.SzThreadManage;
import com.mz.li.DB.DbHelp;
import com.mz.li.Mod.PinyinComparator;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.ThreadManage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PrivateFragment数据管理
 */
public class PrivateFragmentDM  extends SettingDM {
    
    /**
     * The loaders replace this list with a new instance rather than changing it in place, so
     * readers should fetch the field again after each Read_contacts_suc.
     */
    public ArrayList<PeopleMod> dataArray;
    /**
     * Holds the matches from the latest findKeyPeople; it is set to an empty list when a search
     * starts and to the full result just before the message.
     */
    public ArrayList<PeopleMod> searchDataArray;

    private Handler mHandler;
    private Context mContext;
    
    /**
     * Handler message codes; a single getContactsFromPhone call can post Read_contacts_suc once
     * (device path) or twice (database path followed by the refresh).
     */
    public static final int Read_contacts_suc = 1;
    public static final int Search_contacts_suc = 2;
    
    public PrivateFragmentDM(Handler uiHandler, Context context){
        mHandler = uiHandler;
        mContext = context;
        dataArray = new ArrayList<PeopleMod>();
        searchDataArray = new ArrayList<PeopleMod>();
    }
    
    /**
     * The row count picks the source: any count above zero takes the database path, zero takes the
     * device path. Both run on the cached pool so provider and database queries stay off the UI
     * thread.
     */
    public void getContactsFromPhone(){
        
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                long dbLength = DbHelp.getContactersCountFromDB(mContext);
                if (dbLength > 0) {
                    getContactsFromDb();
                }else {
                    getContactsFromTxl();
                }
                
            }
        });
    }
    
    /**
     * The message goes out before the refresh, so the UI can show the stored list at once and is
     * updated again when upContactersDbData finishes.
     */
    protected void getContactsFromDb() {
        dataArray  = DbHelp.getAllContactersFromDB(mContext);

        Message msg = Message.obtain();
        msg.what = Read_contacts_suc;
        mHandler.sendMessage(msg);

        upContactersDbData();
    }
    
    /**
     * The list is sorted before it is published and stored; the message is sent before
     * insertPeople, so the UI can show contacts while the database write is still running.
     */
    protected void getContactsFromTxl() {
        ArrayList<PeopleMod> txlPeople = getContactsArrayFromTxl();
         Collections.sort(txlPeople, new PinyinComparator());
        dataArray =  txlPeople;
        Message msg = Message.obtain();
        msg.what = Read_contacts_suc;
        mHandler.sendMessage(msg);
        DbHelp.insertPeople(txlPeople, mContext);
    }
    
    /**
     * The lock covers only handing the task to the pool, not the reread itself, which runs later
     * on a pool thread.
     */
    private  synchronized  void upContactersDbData(){
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                ArrayList<PeopleMod> txlPeople = getContactsArrayFromTxl();
                Collections.sort(txlPeople, new PinyinComparator());
                DbHelp.insertPeople(txlPeople, mContext);
                // Unlike the device-only path, the list is stored before dataArray is replaced and
                // the UI is notified.
                dataArray =  txlPeople;
                Message msg = Message.obtain();
                msg.what = Read_contacts_suc;
                mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * 从手机的通讯录app中获取联系人
     * @return
     */
    private ArrayList<PeopleMod> getContactsArrayFromTxl(){
        // Reads every contact sorted by display name with locale collation, then opens a second
        // phone query per contact; only contacts that report a phone number are added.
        ArrayList<PeopleMod> peopleArray =  new ArrayList<PeopleMod>();
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, "display_name COLLATE LOCALIZED ASC");
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            int displayNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            do {
                PeopleMod people = new PeopleMod();
                String contactId = cursor.getString(idColumn);
                String disPlayName = cursor.getString(displayNameColumn);
                people.setName(disPlayName);
                int phoneCount = cursor.getInt(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                // Contacts with no phone number are skipped entirely and never reach the returned
                // list.
                if (phoneCount > 0) {
                    // Query and loop for every phone number of the contact
                    Cursor phoneCursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // Each phone row is matched by its type: home to homeNumb, mobile to
                    // phoneNumb, work mobile to workNumb, and any other unlisted type to
                    // shortNumb. A later row of the same type overwrites an earlier one, so a
                    // contact with two mobiles keeps the second.
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            String phoneNumber = phoneCursor.getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int phoneType = phoneCursor.getInt(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                                people.setHomeNumb(phoneNumber);
                            }else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                people.setPhoneNumb(phoneNumber);
                            }else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                                people.setWorkNumb(phoneNumber);
                            }else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK){
                                // A plain work number is kept only if StringTool.isBank accepts
                                // the work number already set, so a work-mobile row takes
                                // precedence whichever of the two comes first.
                                if (StringTool.isBank(people.getWorkNumb())) {
                                    people.setWorkNumb(phoneNumber);
                                }
                            }else {
                                people.setShortNumb(phoneNumber);
                            }
                        } while (phoneCursor.moveToNext());
                    }
                    // A phone cursor is opened for each contact, so it is closed inside the loop
                    // rather than once at the end.
                    if (phoneCursor != null) phoneCursor.close();
                    peopleArray.add(people);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return  peopleArray;
    }
    
    
    /**
     * Must run before findKeyPeople, which reads getSeachkey and getHeadKey; it works on whatever
     * list dataArray holds when the task runs.
     */
    public void buildDataSouceSearcherKey(){
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                for (PeopleMod people : dataArray) {
                    people.buildSeachKey();
                }
            }
        });
    }
    
    /**
     * 联系人搜索方法
     * @param key 搜索的关键字
     * @param sourceArray 搜索范围(没有得在联系人中搜索，将通讯录中的联系人加入，再在联系人中搜索注意调用buildDataSouceSearcherKey方法)
     */
    public void findKeyPeople(final String key , final ArrayList<PeopleMod> sourceArray){
        ThreadManage.getThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                // A fresh list, so the one the UI may still be reading is left as it is.
                searchDataArray = new ArrayList<PeopleMod>();
                // The key must not be empty: subSequence(0, 1) then throws inside the pooled task,
                // and no message is posted.
                String lowerKey = key.toLowerCase();
                String tmpHeadKey = (String) lowerKey.subSequence(0, 1);
                ArrayList<PeopleMod> afterSearchArray = new ArrayList<PeopleMod>();
                // matches() must cover the whole one-character string, so only an ASCII letter
                // takes this branch; after lowercasing, "Z" becomes "z" and goes here, while "1"
                // goes to the other branch.
                if (tmpHeadKey.matches("^[a-zA-Z]*")) {//首字符为 字母
                    for (PeopleMod people : sourceArray) {
                        String  tmpKey = people.getSeachkey();
                        // Both tests must pass; for key "zs" the head key must contain "z" and the
                        // search key must contain "zs".
                        if ((people.getHeadKey().indexOf(tmpHeadKey) > -1 )&& tmpKey.contains(lowerKey)) {
                            afterSearchArray.add(people);
                        }
                    }
                }else { //首字符 非字母
                    for (PeopleMod people : sourceArray) {
                        String  tmpKey = people.getSeachkey();
                        // Contacts with a blank search key are skipped in this branch only.
                        if (StringTool.isBank(tmpKey)) {
                            continue;
                        }
                        if (tmpKey.contains(lowerKey)) {
                            afterSearchArray.add(people);
                        }
                    }
                }
                searchDataArray = afterSearchArray;
                Message msg = Message.obtain();
                msg.what = Search_contacts_suc;
                mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * 备份通讯录
     * @return
     */
    File writeContacterToFile(){
        // The backup always goes to one fixed path, contacterBackUp/ContactBackUp under
        // Device.getDataDir().
        String dirPath = Device.getDataDir() + File.separator + "contacterBackUp";
        File dir = new File(dirPath);
        if (!dir.exists()){
            dir.mkdirs();
        }
        String filePath = dirPath + File.separator
                + "ContactBackUp";
        File file = new File(filePath);
        // A missing file is created empty and an existing one is deleted, after which FileWriter
        // creates it again. Either way, the file holds only this call's JSON even though the
        // writer appends.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            file.delete();
        }
        // Each person becomes an object with name, phoneNumb (taken from getRealPhoneNumb),
        // homeNumb and workNumb; if a JSONException is thrown partway, the entries added before it
        // are still written.
        JSONArray array = new JSONArray();
        try {
            for (PeopleMod people : dataArray) {
                JSONObject obj = new JSONObject();
                obj.put("name", people.getName());
                obj.put("phoneNumb", people.getRealPhoneNumb());
                obj.put("homeNumb", people.getHomeNumb());
                obj.put("workNumb", people.getWorkNumb());
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            FileWriter filerWriter = new FileWriter(file ,true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(array.toString());
            bufWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even when writing failed, so callers cannot tell from the return
        // value whether it holds the backup.
        return file;
    }
}
