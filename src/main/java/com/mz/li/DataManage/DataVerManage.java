/*
 * Checks a server for a newer app release and for database updates, and installs database updates.
 * Each update is a downloaded zip holding one encrypted text file, which is decrypted into one SQL
 * statement per line and passed to DbHelp. checkDataVersion drives the chain: a background request
 * lists updates, and holderData handles each one through downLoadZip2Txt, then fullInstall or
 * upDataInstantion. Both installers call unCodeFile and then readFileAll. Every stage reports
 * status through sendProgressGb broadcasts, including download progress relayed from the
 * downloader via MyHandler. The files use fixed names in the data directory, and the sqlDataVer
 * and isUpData fields are shared between the pool thread and the network callbacks.
 */
package com.mz.li.DataManage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.log.SzLogger;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzRequest;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DB.DbHelp;
import com.mz.li.Ob.VersionData;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.FileUpDownloadTool;
import com.mz.li.Tool.KeyFactory;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库升级模块
 */

public class DataVerManage extends BaseDm {
    /**
     * Version of the update most recently parsed by holderData; checkDataVersion persists it right
     * after each successful holderData call.
     */
    private int sqlDataVer;
    private Context context;
    /**
     * Set while a checkDataVersion request is in flight so a second call on this same instance
     * returns early; the callbacks clear it when they finish or fail.
     */
    private boolean isUpData = false;
    private FileUpDownloadTool httpDownLoader;

    private DataVerManage(Context context) {
        this.context = context;
        // MyHandler uses the no-argument Handler constructor, so this object has to be created on
        // a thread that has a Looper, such as the main thread.
        httpDownLoader = new FileUpDownloadTool(new MyHandler(this), context);
    }

    /**
     * Builds a new instance on every call, so the isUpData guard and sqlDataVer are never shared
     * between two callers.
     */
    public static DataVerManage getInstance(Context context) {
        return new DataVerManage(context);
    }

    /**
     * Runs the version query on a pool thread and reports success whenever the request itself
     * succeeds; dataMod carries a VersionData only when an update is offered, otherwise null, and
     * only a request error reaches onError.
     */
    public void checkAppVersion(final SzCallBack szCallBack) {
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                netTool.doGet(API.app_version, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse szResponse) {
                        VersionData versionDataOb = new VersionData();
                        try {
                            JSONObject myJsonObject = new JSONObject(szResponse.sourceStr);
                            String v = myJsonObject.getString("version");
                            // content and url are read only when the server sent a non-blank
                            // version.
                            if (!StringTool.isBank(v)) {
                                versionDataOb.versionCode = v;
                                versionDataOb.content = myJsonObject.getString("content");
                                versionDataOb.downloadUrl = myJsonObject.getString("url");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An update is offered when the server version differs from
                        // SettingDM.getAppVer() ignoring case and both version and URL are
                        // non-blank; since this is only an equality test, a server version older
                        // than the app's also counts.
                        if (!SettingDM.getAppVer().equalsIgnoreCase(versionDataOb.versionCode) && !StringTool.isBank(versionDataOb.versionCode) && !StringTool.isBank(versionDataOb.downloadUrl)) {
                            szResponse.dataMod = versionDataOb;
                            callSuccessInMainThread(szCallBack, szResponse);
                        } else {
                            szResponse.dataMod = null;
                            callSuccessInMainThread(szCallBack, szResponse);
                        }
                    }

                    @Override
                    public void onError(SzResponse szResponse) {
                        callErrorInMainThread(szCallBack, szResponse);
                    }
                });
            }
        });
    }

    /**
     * 检测数据库版本并执行相应动作
     */
    public void checkDataVersion() {
        // Every failure message in this class is sent with the third flag true, not only this
        // network one.
        if (!Device.CheckNetworkConnection(context)) {
            sendProgressGb("网络链接不给力", false, true);
            return;
        }
        if (isUpData) {
            Log.i("sz", "正在更新...不要重复提交");
            return;
        }
        isUpData = true;
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                sendProgressGb("正在链接服务器......", false, false);
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));
                // The locally stored database version goes with the request; the reply is a JSON
                // array of update objects applied in array order.
                params.put("v", SettingDM.getDBver(context) + "");
                params.put("token", SettingDM.getToken(context));
                SzRequest request = new SzRequest(API.data_version, params);
                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse szResponse) {
                        try {
                            JSONArray myJsonArray = new JSONArray(szResponse.sourceStr);
                            int a = myJsonArray.length();
                            for (int i = 0; i < a; i++) {
                                JSONObject jsonObect = myJsonArray.getJSONObject(i);
                                // Processing stops at the first failed update, but versions saved
                                // for earlier ones stay. E.g. updates 5, 6, 7 where 6 fails leaves
                                // the stored version at 5, so the next run sends v=5.
                                if (!holderData(jsonObect)) {
                                    sendProgressGb("数据安装失败", false, true);
                                    isUpData = false;
                                    return;
                                }
//                保存版本号 (只在安装成功后)
                                SettingDM.setDBver(context, sqlDataVer);
                            }
                            // An empty array reaches this completion message directly.
                            sendProgressGb("数据安装完毕.", true, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendProgressGb("服务器链接失败!", false, true);
                        }
                        isUpData = false;
                    }

                    @Override
                    public void onError(SzResponse szResponse) {
                        sendProgressGb("服务器链接失败!", false, true);
                        isUpData = false;
                    }
                });
            }
        });


    }

    /**
     * 下载并安装一个更新, 返回是否成功
     */
    private boolean holderData(JSONObject jsonObect) {
        // update_type, update_file and update_version must all be present even for "no-update"; a
        // missing key or a non-integer version fails the update.
        String updateType;
        String url;
        try {
            updateType = jsonObect.getString("update_type");
            url = jsonObect.getString("update_file");
            // sqlDataVer is assigned before installing, but checkDataVersion saves it only when
            // this method returns true.
            sqlDataVer = Integer.parseInt(jsonObect.getString("update_version"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        boolean installed = true;
        // Types match case-insensitively; "full" and "patch" differ in the installer used and in
        // the second argument those installers pass to DbHelp.exeSql (false for full, true for
        // patch).
        if (updateType.equalsIgnoreCase("full")) {
            String zipPath = downLoadZip2Txt(url);
            if (zipPath == null) return false;
            installed = fullInstall(zipPath);
            // The extracted file is deleted whether or not the install succeeded.
            new File(zipPath).delete();
        } else if (updateType.equalsIgnoreCase("patch")) {
            String zipPath = downLoadZip2Txt(url);
            if (zipPath == null) return false;
            installed = upDataInstantion(zipPath);
            new File(zipPath).delete();
        } else if (updateType.equalsIgnoreCase("no-update")) {
            sendProgressGb("数据库已经是最新版本", true, false);
        } else {
            sendProgressGb("数据库已经是最新版本", true, false);
        }
        return installed;
    }

    /**
     * 下载压缩包, 下载或解压失败时返回null
     */
    private String downLoadZip2Txt(String url) {
        // Fixed names mean each run first removes leftovers from an earlier run.
        File zipFile = new File(Device.getDataDir() + File.separator + "dataSql.z");
        String tPath = Device.getDataDir() + File.separator + "dataSql.t";
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // A result of 0 means success and -1 broadcasts a download failure; any other value
        // returns null without a message. The unzip step reads dataSql.z from the data directory,
        // so the download has to land there.
        int result = httpDownLoader.downfile(url, "", "dataSql.z");
        if (result == 0) {
//正在解压数据包
            sendProgressGb("正在解密数据包......", false, false);
            if (new File(tPath).exists()) {
                new File(tPath).delete();
            }
            try {
                // upZipFile returns its second argument, so tPath keeps the same path on success.
                tPath = upZipFile(zipFile.getAbsolutePath(), tPath);
            } catch (IOException e) {
                e.printStackTrace();
                tPath = null;
            }
        } else {
            if (result == -1) sendProgressGb("下载失败", false, true);
            tPath = null;
        }
        // The zip is removed on every path once extraction has been tried.
        zipFile.delete();
        return tPath;
    }

    /**
     * 全量安装数据库
     */
    private boolean fullInstall(String filePath) {
        File txtFile = new File(filePath); //密文sql
        // The decrypted SQL is written as "unCode" beside the encrypted file.
        File file = new File(txtFile.getParentFile() + File.separator + "unCode");//返回明文sql
        if (file.exists()) {
            file.delete();
        }
        try {
            file = unCodeFile(txtFile, file);// 解密txt到file明文文件
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
        // The encrypted file is deleted here only after decryption succeeded; on failure
        // holderData removes it.
        txtFile.delete();

        ArrayList<String> sqlLine = new ArrayList<String>();
        String stringAll = readFileAll(file); //读取文件所有字符串内容
        // StringTokenizer skips empty tokens, so blank lines never reach DbHelp, unlike the split
        // used for patches.
        StringTokenizer stringTokenizer = new StringTokenizer(stringAll, "\n");
        int j = 0;
        boolean log = true;
        while (stringTokenizer.hasMoreTokens()) {
            sqlLine.add(stringTokenizer.nextToken());
            if ((j % 100) == 0) {
                if (log) {
                    sendProgressGb("正在读取数据......", false, false);
                    log = false;
                } else {
                    sendProgressGb("正在读取数据...   ", false, false);
                    log = true;
                }
            }
            j++;
        }
        SzLogger.debug("第 1 次" + ", " + sqlLine.size() + " 条");
        DbHelp.exeSql(sqlLine, false, context, true);
        file.delete();
        // The result reflects only the decryption step; what DbHelp.exeSql does with the lines is
        // not checked here.
        return true;
    }

    /**
     * Installs a patch update the same way as fullInstall, differing in how lines are split and in
     * the flag passed to DbHelp.exeSql.
     */
    private boolean upDataInstantion(String oldSqlPath) {
        File encodFile = new File(oldSqlPath);//密
        File file = new File(encodFile.getParentFile() + File.separator + "unCode");//返回明
        if (file.exists()) {
            file.delete();
        }
        try {
            file = unCodeFile(encodFile, file);// 解密txt到file
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
        encodFile.delete();

        String stringAll = readFileAll(file); //读取文件所有字符串内容
        // split keeps empty lines between statements and drops trailing ones, e.g. "a\n\nb\n"
        // gives ["a", "", "b"].
        String[] sqlLine = stringAll.split("\n");

        DbHelp.exeSql(suZhuToArray(sqlLine), true, context, true);
        file.delete();
        return true;
    }

    /**
     * Holds the manager weakly so queued download messages do not keep it alive; messages arriving
     * after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DataVerManage> mWeakReference;

        private MyHandler(DataVerManage dataVerManage) {
            mWeakReference = new WeakReference<DataVerManage>(dataVerManage);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DataVerManage dataVerManage = mWeakReference.get();
            if (dataVerManage == null) {
                return;
            }

            // 6: 下载进度, 5: 解压
            if (msg.what == 6) {
                // The percentage is computed from arg1 against the downloader's fileSize.
                dataVerManage.sendProgressGb("正在下载:" + Tools.getPer(msg.arg1, dataVerManage.httpDownLoader.fileSize) + "%", false, false);
            } else if (msg.what == 5) {
                dataVerManage.sendProgressGb("正在解压数据包......", false, false);
            }
        }
    }

    /**
     * Broadcasts one status update: the text, a flag that is true only on completion messages, and
     * a flag that is true on failure messages.
     */
    private void sendProgressGb(String progress, boolean successOrNot, boolean checkNetWork) {
        Intent intent = new Intent();
        intent.setAction("com.mz.li_data_up");
        intent.putExtra("com.mz.li_data_up_msg", progress);
        intent.putExtra("com.mz.li_data_up_state", successOrNot);
        intent.putExtra("com.mz.li_data_up_net", checkNetWork);
        context.sendBroadcast(intent);
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to this app's
     * package; a null context gives false.
     */
    private boolean isRunningForeground(Context ctx) {
        if (ctx == null) return false;
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo topTask = activityManager.getRunningTasks(1).get(0);
        String currentPackageName = topTask.topActivity.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(ctx.getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * 解压zip
     *
     * @param zipUrl      zip路径
     * @param txt_to_hide 待填充的txt文件
     * @return txt绝对路径
     */
    public String upZipFile(String zipUrl, String txt_to_hide) throws ZipException, IOException {
        // Each entry is written from the start of the same target file, so with several entries
        // only the last one's content remains.
        File file = new File(zipUrl);
        ZipFile zipFile = new ZipFile(file);
        for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream in = zipFile.getInputStream(entry);
//把解压出来的文件写到指定路径文件中
            File hide_file = new File(txt_to_hide);
//实例化文件输出流
            if (!hide_file.exists()) {
//保证这个文件的父文件夹必须要存在
                if (!hide_file.getParentFile().exists()) {
                    hide_file.getParentFile().mkdirs();
                }
                hide_file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(hide_file);
            byte[] by = new byte[2048];
            int c;
            double d = 0;
            boolean log = false;
            while ((c = in.read(by)) > 0) {
                d++;
                // With 2048-byte reads, a progress message goes out about every 200 KB.
                if ((d % 100) == 0) {
                    if (log) {
                        sendProgressGb("正在解密数据包......", false, false);
                        log = false;
                    } else {
                        sendProgressGb("正在解密数据包...   ", false, false);
                        log = true;
                    }
                }
                out.write(by, 0, c);
            }
            in.close();
            out.close();
        }
        return txt_to_hide;
    }

    /**
     * 读取文件内容
     *
     * @param fileName
     * @param seek
     * @return
     */
    public String readFromFile(File fileName, int seek) {
//每次最多读取3MB
        int len = 1024 * 1024 * 3;
        byte[] bytes = new byte[len];
        try {
            // The offset check below compares against the file length before seeking.
            RandomAccessFile rf = new RandomAccessFile(fileName, "rw");
//移动到指定偏移量
            long st = seek;
            // An offset past the end returns ""; an offset exactly at the end makes read return
            // -1, which Math.max turns into an empty string.
            if (st > fileName.length()) {
                return "";
            }
            rf.seek(st);
            // The bytes are decoded with the platform default charset. unCodeFile advances its
            // byte offset by the resulting string length, which matches the bytes read only for
            // single-byte text.
            int n = rf.read(bytes);
            rf.close();
//将读取的内容转换成字符串
            return new String(bytes, 0, Math.max(n, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取文件内容
     *
     * @param file
     * @return
     */
    private String readFileAll(File file) {
        InputStreamReader in = null;
        // Reads in chunks of up to 3M characters, sending one progress broadcast per chunk.
        int i = 1024 * 1024 * 3;
        final char[] bytes = new char[i];
        int length = 0;
        StringBuilder result = new StringBuilder("");
        int progress = 0;
        try {
            // 按字符读取, 多字节字符不会在块边界被截断
            in = new InputStreamReader(new FileInputStream(file));
            while ((length = in.read(bytes)) != -1) {
                result.append(bytes, 0, length);
//                更新进度条
                if (progress % 2 == 0) {
                    sendProgressGb("正在读取数据......", false, false);
                } else {
                    sendProgressGb("正在读取数据...   ", false, false);
                }
                progress++;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
//关闭流
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an I/O error the text read so far is returned, possibly empty.
        return result.toString();
    }

    /**
     * 转化为ArrayList, 并清空原数组元素
     *
     * @param sqlLine
     * @return
     */

    public ArrayList<String> suZhuToArray(String[] sqlLine) {
        // After this call the caller's array holds only empty strings.
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < sqlLine.length; i++) {
            arrayList.add(sqlLine[i]);
            sqlLine[i] = "";
        }
        return arrayList;
    }

    /**
     * Reads the encrypted file in windows of up to 3 MB and splits each window on '|'. Each
     * non-empty item is decrypted with KeyFactory.unsecret and written on its own line, producing
     * the newline-separated SQL the installers split.
     */
    private File unCodeFile(File newFile, File hide_file) throws IOException {
        sendProgressGb("开始解密数据......", false, false);
        if (!hide_file.exists()) {
            hide_file.createNewFile();
        }
        FileWriter fw = new FileWriter(hide_file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        int i = 0;
        String read = "";
        String endItem = "";
        int j = 1;

        while (i < newFile.length()) {
            // 回退到上一次被截断的最后一项重新读取
            if (i != 0) {
                // Backs up over the held-back item plus the '|' before it. E.g. a window ending at
                // 3145728 whose cut last item is "ab" restarts at 3145728 - 2 - 1 = 3145725, on
                // the separator.
                i = i - endItem.length() - 1;
            }
            read = readFromFile(newFile, i); //一次读取的字符串
            i += read.length();
            String[] items = read.split("\\|");// 切割
            SzLogger.debug("第 " + j + " 次" + ", " + items.length + " 条");
            j++;
            // 文件还没读完时, 最后一项可能被截断, 留到下一次
            if (items.length > 1 && i < newFile.length()) {
                endItem = items[items.length - 1];
//置换掉
                items[items.length - 1] = "";
            }

            int per = Tools.getPer(i, (int) newFile.length());
            // Clamps any value above 100 to 96.
            per = per > 100 ? 96 : per;
            int counter = 0;
            boolean log = false;
//            循环解密写入
            for (String itemString : items) {
//                更新进度条
                if (counter % 10 == 0) {
                    if (log) {
                        sendProgressGb("正在解密数据:" + per + "%......", false, false);
                        log = false;
                    } else {
                        sendProgressGb("正在解密数据:" + per + "%...   ", false, false);
                        log = true;
                    }
                }
                // Skips empty items, including the blanked held-back item and the empty first item
                // produced by re-reading from the separator.
                if (!TextUtils.isEmpty(itemString)) {
                    String unCode = KeyFactory.unsecret(itemString);
                    bw.write(unCode + "\n"); //将密文解密 写入新文件
                }
                counter++;
            }
        }
        bw.flush();
        bw.close();
        return hide_file;
    }

}
