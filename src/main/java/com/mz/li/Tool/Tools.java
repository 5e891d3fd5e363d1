/*
 * Collects app helpers: percentage math, lookup of a phone number in the device contacts and in
 * the app's own SQLCipher contact table, a full app reset, and recursive directory deletion.
 * restApp runs the reset on a background pool. It first clears stored settings through SettingDM,
 * then removes the data directory with deleteDirectory, which recurses through deleteFile.
 */
package com.mz.li.Tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.raltebex.component.core.SzThreadManage;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.PeopleMod;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class Tools {

    /**
     * Widens to double so the division is not integer division: 1 and 3 give 33, not 0.
     */
    public static int getPer(int u, int t) {
        return getPer((double) u, (double) t);
    }

    public static boolean checkPeoPeoInPhone(Context context, String PhoneNumb) {
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + PhoneNumb);
        ContentResolver cr = context.getContentResolver();
        // The phone number is appended raw to the filter URI path; the result is true only if the
        // first matching row has a non-blank display name, and false when the query returns null.
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
        boolean hasPhone = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                hasPhone = !StringTool.isBank(name);
            }
            cursor.close();
        }
        return hasPhone;
    }

    public static PeopleMod getPeoPeoInCDB(Context activity, String PhoneNumb) {
        PeopleMod peopleMod = null;
        SQLiteDatabase db = DbHelp.initCDb(activity).getReadableDatabase();
        // Matches any of the three direct number columns, or the group number only when its type
        // equals the user's short-number type; ordering by zq_order with limit 1 keeps the
        // lowest-ordered row.
        String where = "zq_num_mobile=? or zq_num_office=? or zq_num_home=? or (zq_num_group=? and zq_num_group_type=?) " +
                "  order by zq_order limit 1";
        Cursor cursor = db.rawQuery("select zq_name,zq_post,zq_adress" +
                        " from zq_num_list where " + where,
                new String[]{PhoneNumb, PhoneNumb, PhoneNumb, PhoneNumb, SettingDM.getMyShortNumType(activity) + ""});
        // Returns null when nothing matches; column 2 (zq_adress) fills the company and column 1
        // (zq_post) the job.
        if (cursor.moveToFirst()) {
            peopleMod = new PeopleMod();
            peopleMod.setCompany(cursor.getString(2));
            peopleMod.setName(cursor.getString(0));
            peopleMod.setJob(cursor.getString(1));
            peopleMod.setPhoneNumb(PhoneNumb);
        }
        cursor.close();
        db.close();
        return peopleMod;
    }

    public static void restApp(final Activity act) {
        // Runs off the calling thread; once settings and the data directory are cleared it waits
        // two seconds before finishing the activity.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DbHelp.restTDB(act, true);
                Context context = act.getApplicationContext();
                SettingDM.setDBver(context, 0);
                SettingDM.setToken(context, "");
                SettingDM.setMyContacterCopyTime(context, "");
                SettingDM.setMyRecentDBRefreshTime(context, "");
                SettingDM.setPhoneShowAble(context, false);
                SettingDM.clean(context);
                deleteDirectory(Device.getDataDir());

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                act.finish();
            }
        });
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath
     *            要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // Returns false for a missing path or a plain file; otherwise deletes depth-first,
        // stopping at the first child that fails, so a partly emptied directory can remain.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }


    /**
     * Truncates toward zero: 2 of 3 gives 66. With t of 0 the double division yields infinity or
     * NaN, which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
     */
    public static int getPer(double u, double t) {
        return (int) ((u / t) * 100);
    }
}
