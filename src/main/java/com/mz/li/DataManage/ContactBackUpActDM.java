/*
 * Backs up the phone's contacts to the server and restores them from a downloaded file. The upload
 * gathers contacts through PrivateFragmentDM, writes them to a file and posts it as multipart form
 * data to API.member_backup. The restore downloads the file with FileUpDownloadTool, parses it as
 * a JSON array and inserts each entry into the system contacts provider. Progress text goes as
 * Messages to the Handler passed to the constructor. Both long jobs run on SzThreadManage's cached
 * pool, and a busy flag rejects a second start while one is running.
 */
package com.mz.li.DataManage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.net.FileProgressRequestBody;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzFileDownloadListener;
import com.raltebex.component.net.SzFileSingleDownload;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.FileUpDownloadTool;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBackUpActDM extends BaseDm {

    /**
     * Each flag is true while its job runs. It is set inside a synchronized method but cleared
     * from pool or callback threads, outside the lock.
     */
    public boolean isUpContactTxt,isDownContactTxt;

    /**
     * Shadows BaseDm's static mHandler. sendMSG posts to this caller-supplied handler, while the
     * inherited callSuccessInMainThread and callErrorInMainThread still use the base class's
     * main-looper handler.
     */
    private Handler mHandler;
    private Context mContext;

    /**
     * In a Message, arg1 carries UP_DOWN_IS_FINISH only on a successful final step, and what
     * carries DOWN_PROGRESS or UP_PROGRESS to say which job sent it.
     */
    public static final int UP_DOWN_IS_FINISH=5;
    public static final int DOWN_PROGRESS=6;
    public static final int UP_PROGRESS=8;

    //up
    private long upFileAllSize;


    /**
     * The implicit super() call has already set netTool before these assignments run.
     */
    public ContactBackUpActDM(Handler mainHandler,Context context) {
        this.mHandler = mainHandler;
        this.mContext = context;
    }

    /*获取备份列表*/
    public void getContecterBackUpList(final SzCallBack callBack){
        // The URL is member_backup_list with the token appended. The response reaches callBack on
        // the main thread, and a null callBack simply gets nothing.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = API.member_backup_list+"token="+ SettingDM.getToken(mContext);

                netTool.doGet(url, new SzCallBack() {
                    @Override
                    public void onSuccess(final SzResponse response) {
                        callSuccessInMainThread(callBack,response);
                    }

                    @Override
                    public void onError(final SzResponse response) {
                        callErrorInMainThread(callBack,response);
                    }
                });
            }
        });
    }

    //upload
    public synchronized void upTxlContacter(){
        // Toast.makeText needs a thread with a Looper, so this rejection path relies on being
        // called from such a thread, such as the UI thread.
        if(isUpContactTxt){
            Toast.makeText(mContext,R.string.contacters_is_uping,Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag is set before the task is queued, so a second call arriving before the worker
        // starts is still rejected.
        isUpContactTxt=true;
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sendMSG("正在收集通讯录信息......",false,false);

                // A fresh PrivateFragmentDM is created each run. Its list is filled from the
                // phone's contacts only when empty, and the second size check catches a phone with
                // no contacts, clearing the flag so a later attempt can run.
                final PrivateFragmentDM privateDm = new PrivateFragmentDM(mHandler,mContext);
                if(privateDm.dataArray.size()==0){
                    privateDm.getContactsFromTxl();
                }

                if(privateDm.dataArray.size()==0){
                    isUpContactTxt=false;
                    sendMSG("通讯录中没有可以备份联系人",false,false);
                    return;
                }

                sendMSG("正在上传数据......",false,false);

                /*创建上传请求*/
                File file =  privateDm.writeContacterToFile();
                // This listener only logs byte counts, so the UI receives only the text steps and
                // the final result during upload.
                FileProgressRequestBody fileRequestBody = new FileProgressRequestBody(file,
                        "application/octet-stream",
                        new FileProgressRequestBody.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        Log.i("sz","size："+num);
                    }
                });
                // The length field is the contact count as decimal text; for example, 120 contacts
                // send "120". The file part uses the temp file's own name.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("token", SettingDM.getToken(SzComponentSDK.getInstance()))
                        .addFormDataPart("length", ""+privateDm.dataArray.size())
                        .addFormDataPart("file", file.getName(),fileRequestBody)
                        .build();
                // Both the success and error outcomes delete the temp file and clear the busy
                // flag. Only success sets the finish marker, and the byte-progress overload is
                // ignored.
                SzFileSingleDownload.getInstance().upFile(API.member_backup,requestBody, new SzFileDownloadListener() {
                    @Override
                    public void onSuccess(long bytesRead, long contentLength) {

                    }

                    @Override
                    public void onSuccess(SzResponse response) {
                        file.delete();
                        ContactBackUpActDM.this.isUpContactTxt=false;
                        sendMSG("备份成功",true,false);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        file.delete();
                        ContactBackUpActDM.this.isUpContactTxt=false;
                        sendMSG("备份失败",false,false);
                    }
                });
            }
        });
    }



    /*下载通讯录文件并同步到手机*/
    public synchronized void downTxlContacter(final String downLoadUrl){
        // A duplicate request is dropped without any message to the handler.
        if(isDownContactTxt){
            return;
        }
        isDownContactTxt=true;
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Every message in this task passes isDown=true, so all of them arrive with
                // what=DOWN_PROGRESS.
                sendMSG("正在链接服务器......",false,true);
                FileUpDownloadTool fileTool = new FileUpDownloadTool(mHandler,mContext);
                //开始进行下载，先判断是否有该文件夹，没有先创建
                String saveDir = Device.getDataDir()+File.separator+"contacterBackUp";
                File dir = new File(saveDir);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                sendMSG("正在下载......",false,true);
                // dFile is built from the same name passed to downfile below, so the two must stay
                // in step for the restore to find the file.
                File dFile = new File(Device.getDataDir()+File.separator+"huiFu.txt");
                int downResult=fileTool.downfile(downLoadUrl,"","huiFu.txt");
                // A result of 0 means the restore runs and the file is deleted afterwards. A
                // result of 1 deletes the file without any message, and any other value reports a
                // download failure. All three branches reach the flag reset.
                if(downResult==0){
                    sendMSG("下载成功",false,true);
                    sendMSG("正在恢复通讯录......",false,true);
                    if (saveToPhone(dFile)) {
                        sendMSG("恢复通讯录成功",true,true);
                    } else {
                        sendMSG("恢复通讯录失败",false,true);
                    }
                    dFile.delete();
                }else if(downResult==1){
                    dFile.delete();
                }else{
                    sendMSG("下载失败",false,true);
                }
                isDownContactTxt=false;
            }
        });
    }

    //把数据保存到手机, 文件不能读成联系人时返回false
    public boolean saveToPhone(File file){
        // If the file is missing, the method returns false. If the content fails to parse,
        // including the "" that readFileSdcard returns on a read error, JSONException also yields
        // false. "name" is required, while the numbers use optString and become "" when absent. A
        // bad entry stops the loop, but contacts already inserted stay.
        if(file.exists()){
            try{
                //先把数据转成集合
                JSONArray jsonArray = new JSONArray(readFileSdcard(file));
                int len = jsonArray.length();
                for(int i=0;i<len;i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    PeopleMod pMod = new PeopleMod();
                    pMod.setName(jsonObj.getString("name"));
                    pMod.setPhoneNumb(jsonObj.optString("phoneNumb"));
                    pMod.setHomeNumb(jsonObj.optString("homeNumb"));
                    pMod.setWorkNumb(jsonObj.optString("workNumb"));

                    savePeoPleModToPhone(pMod);
                    // After each insert a counter is sent; for example, the third of ten entries
                    // reports "3/10".
                    sendMSG("正在恢复通讯录："+(i+1)+"/"+len,false,true);
                }

            }catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts an empty raw contact to obtain its id, then adds one Data row per non-empty field:
     * the name as a given name, then mobile, work and home numbers, each with its phone type.
     */
    private void savePeoPleModToPhone(PeopleMod peopleMod) {
        // 创建一个空的ContentValues
        ContentValues values = new ContentValues();
        // 向RawContacts.CONTENT_URI空值插入， 先获取Android系统返回的rawContactId
        // 后面要基于此id插入值
        Uri rawContactUri = mContext.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        // 往data表入姓名数据
        if(!"".equals(peopleMod.getName())) {
            // The ContentValues object is reused for every row, so it is cleared first; otherwise
            // columns from the previous row would carry into this insert.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
            // in实际数据
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, peopleMod.getName());
            mContext.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
        // 往data表入电话数据
        if(!"".equals(peopleMod.getPhoneNumb())) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/phone_v2");
            // Emptiness is tested on getPhoneNumb, but the stored value comes from
            // getRealPhoneNumb.
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, peopleMod.getRealPhoneNumb());

            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            mContext.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }

        //工作电话
        if(!"".equals(peopleMod.getWorkNumb())) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/phone_v2");
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, peopleMod.getWorkNumb());

            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            mContext.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }

        //家庭电话
        if(!"".equals(peopleMod.getHomeNumb())) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/phone_v2");
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, peopleMod.getHomeNumb());

            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            mContext.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /*
    * 向主线程发送消息，int和String
    * */
    private void sendMSG(String msg,boolean isFinish,boolean isDown){
        // Message.obtain reuses a pooled Message. For example, the upload success call gives
        // what=UP_PROGRESS (8) and arg1=UP_DOWN_IS_FINISH (5), while every non-final step sends
        // arg1=0.
        Message tempMsg = Message.obtain();
        tempMsg.obj = msg;
        if(isDown) {
            tempMsg.what = DOWN_PROGRESS;
        }else{
            tempMsg.what =UP_PROGRESS;
        }
        if(isFinish){
            tempMsg.arg1 = UP_DOWN_IS_FINISH;
        }else{
            tempMsg.arg1 = 0;
        }
        mHandler.sendMessage(tempMsg);

    }

    //读取本地文件内容
    public String readFileSdcard(File file){
        // Returns "" on any failure. The buffer is sized from available() and filled with a single
        // read, then decoded as UTF-8.
        String res="";
        try {
            FileInputStream fin = new FileInputStream(file);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer,"UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /*用于上传进度监控*/
    class MyProgresLis implements FileUtils.ProgressListener{

        @Override
        public void onProgress(long pro) {
            // The fraction is scaled to a percentage and then halved. For example, pro=50 with
            // upFileAllSize=100 gives 50/100*100=50, halved to 25, and pro equal to upFileAllSize
            // gives 50.
            int prog = (int)((float)pro/upFileAllSize*100)/2;
            String content = "正在上传:"+prog+"%";
            boolean isFinish=false;
            if(prog==100){
                isFinish=true;
            }
            sendMSG(content,isFinish,false);
        }
    }
}
