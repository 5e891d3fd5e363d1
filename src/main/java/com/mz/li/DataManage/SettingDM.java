/*
 * Keeps the app's settings and the signed-in user's profile in one private SharedPreferences file
 * named by DEFAULT_KEY, with a static getter and setter pair per key, each taking a Context. Every
 * write except the one in upLoginTipShowAble uses apply(), so the in-memory value changes at once
 * and the disk write follows later. A few pairs are linked. setToken with a blank token resets the
 * profile keys, and getMyPowerGlass answers level 2 while the token is blank. setDBver stamps the
 * refresh time, and isShowMenu derives its default from the power level and the menu threshold.
 */
package com.mz.li.DataManage;

import android.content.Context;

import com.raltebex.component.core.SzComponentSDK;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingDM {

    /**
     * Each String constant below except AppVer is a preference key whose text is what lands on
     * disk; changing a constant's text makes values already stored under the old text unreachable.
     */
    private static final String MyCode="MyCode";                             // 用户的登录密码
    private static final String MyPhoneNumb="MyPhoneNumb";                   // 用户的登录手机号
    private static final String MyName="MyName";                             // 用户的真实姓名
    private static final String MyRegestTime="MyRegestTime";                 // 用户的注册时间
    private static final String MyRecentLoginTime="MyRecentLoginTime";       // 用户最近一次的登录时间
    private static final String ShowLoginTip="ShowLoginTip";
    private static final String Share_Sms ="Share_Sms";  //分享短信的内容
    /**
     * Not a key: getAppVer returns this text directly, so it is never read from or written to
     * preferences.
     */
    private static final String AppVer="3.1";   //app版本号
    private static final String AdminaPhoneNumb="AdminaPhoneNumb";  // 管理员的手机号码
    private static final String Token="token";
    private static final String COMP = "comp";
    private static final String AREA = "area";
    private static final String SHOW_FLOAT = "float";
    private static final String SHOW_MENU_GLASS = "menu_glass";
    /**
     * The stored key text is MonthNetday, not the constant's name; getNetDay and setNetDay both go
     * through this constant.
     */
    private static final String MonthNet="MonthNetday";
    private static final String SHOW_MENU = "menu";
    private static final String PhoneShowAble="PhoneShowAble";

    private static final String PMW = "pmw";
    private static final String PMH = "pmh";
    private static final String DBver = "DBver";

    private static final String MyPowerGlass = "MyPowerGlass"; // 用户的登录级别
    /**
     * Key text is MyGroupid; getMyGroupCateory and setMyGroupCategory store an int under it, and
     * setToken resets it to 0 on logout.
     */
    private static final String MyGroupId = "MyGroupid";  // 用户所属的单位或群组的ID
    private static final String MyShotrNumbType = "MyShotrNumbType";  //用户所属的单位或群组的短号类型
    private static final String MyGroupName = "MyGroupName";  //用户务工地或所在单位的名称
    private static final String MyRecentDBRefreshTime="MyRecentDBRefreshTime";       // 用户最近一次更新手机号码本的时间
    private static final String MyContacterCopyTime="MyContacterCopyTime";           //用户最近一次把通讯录手机SIM卡上的时间
    /**
     * Name of the preferences file every method opens in MODE_PRIVATE; clean() empties this whole
     * file.
     */
    private static final String DEFAULT_KEY = "defaultKey";

    /**
     * Returns the stored administrator number, or a fixed built-in number when nothing was ever
     * stored or after clean().
     */
    public static String getAdminaPhoneNumb(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(AdminaPhoneNumb, "13000000000");
    }

    public static void setAdminaPhoneNumb(Context c, String phoneNumb){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(AdminaPhoneNumb,phoneNumb).apply();
    }
    /**
     * Falls back to a built-in share message only while the key is absent; an empty string stored
     * by setShareSms is returned as is.
     */
    public static String getShareSms(Context c){
        return c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).getString(Share_Sms,
                "《政企连线》软件可免费长期查询全县所有机关单位、乡镇、商家企业的号码，赶快丢掉你的电话本下载来用吧。" +
                        "网址是http://www.download.example");
    }
    public static void setShareSms(Context c,String msg){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(Share_Sms, msg).apply();
    }
    /**
     * An empty string means no session; setToken and getMyPowerGlass both test this value with
     * StringTool.isBank.
     */
    public static String getToken(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(Token, "");
    }

    /**
     * The token is written first; then, when StringTool.isBank accepts it, the profile keys are
     * reset: strings to empty, group category to 0, power level to 2 and short-number type to -1.
     * The DB version, menu settings, push data and admin number are left untouched.
     */
    public static void setToken(Context c,String token) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(Token,token).apply();
        if(StringTool.isBank(token)){
            setMyPhoneNumb(c ,"");
            setMyCode(c, "");
            setMyGroupCategory(c, 0);
            setMyGroupName(c, "");
            setMyPowerGlass(c, 2);
            setMyShortNumType(c, -1);
            setMyName(c ,"");
            setMyRecentLoginTime(c, "");
            setMyRegestTime(c, "");
        }
    }
    public static String getMyName(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyName, "");
    }
    public static void setMyName(Context c,String name){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyName,name).apply();
    }

    public static String getMyPhoneNumb(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyPhoneNumb, "");
    }

    public static void setMyPhoneNumb(Context c,String phoneNumb){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyPhoneNumb,phoneNumb).apply();
    }

    public static String getMyCode(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyCode, "");
    }

    public static void setMyCode(Context c,String code) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyCode,code).apply();
    }

    public static String getMyRegestTime(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyRegestTime, "");
    }

    public static void setMyRegestTime(Context c,String regsttime) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyRegestTime,regsttime).apply();
    }

    public static String getMyRecentLoginTime(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyRecentLoginTime, "");
    }

    public static void setMyRecentLoginTime(Context c,String recentlogintime) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyRecentLoginTime,recentlogintime).apply();
    }
    /**
     * Substitutes the R.string.no_refresh_time text when nothing is stored, so callers always get
     * displayable text; setDBver with a non-zero version is what fills this key.
     */
    public static String getMyRecentDBRefreshTime(Context c){
        String str = c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyRecentDBRefreshTime, "");
        if(StringTool.isBank(str))
            return c.getResources().getString(R.string.no_refresh_time);
        return str;
    }

    public static void setMyRecentDBRefreshTime(Context c,String recentDBRefreshTime) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyRecentDBRefreshTime, recentDBRefreshTime).apply();
    }

    /**
     * While the token is blank this answers 2 without reading the stored level, so a level left
     * from an earlier session is hidden. With a token it returns the stored level, or 4 if none
     * was written. Example: empty token gives 2; token set and no level stored gives 4.
     */
    public static int getMyPowerGlass(Context c) {
        if(StringTool.isBank(getToken(c))){
            return 2;
        }
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(MyPowerGlass, 4);
    }
    public static void setMyPowerGlass(Context c, int  powerGlass){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(MyPowerGlass, powerGlass).apply();
    }

    /**
     * Returns -1 when the key is absent, while a logout through setToken stores 0, so a never-set
     * value and a logged-out one differ.
     */
    public static int getMyGroupCateory(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(MyGroupId, -1);
    }
    public static void setMyGroupCategory(Context c, int id){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(MyGroupId, id).apply();
    }

    /**
     * Unset and logged out read the same, since setToken also stores -1.
     */
    public static int getMyShortNumType(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(MyShotrNumbType, -1);
    }

    public static void setMyShortNumType(Context c, int shortNumType){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(MyShotrNumbType, shortNumType).apply();
    }

    public static String getMyGroupName(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyGroupName, "");
    }
    public static void setMyGroupName(Context c, String groupname){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyGroupName, groupname).apply();
    }

    public static String getMyContacterCopyTime(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(MyContacterCopyTime, "");
    }
    public static void setMyContacterCopyTime(Context c,String CopyTime) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(MyContacterCopyTime,CopyTime).apply();
    }

    public static boolean getPhoneShowAble(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getBoolean(PhoneShowAble,false);
    }
    public static void setPhoneShowAble(Context c,boolean bool){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putBoolean(PhoneShowAble,  bool).apply();
    }

    /**
     * PMW and PMH both read 0 until set, so a caller cannot tell an unset value from a stored 0.
     */
    public static int getPMW(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(PMW, 0);
    }
    public static void setPMW(Context c,int w){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(PMW, w).apply();
    }

    public  static int getPMH(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(PMH, 0);
    }
    public static void setPMH(Context c,int h){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(PMH, h).apply();
    }

    /**
     * 0 means no version stored; setDBver treats 0 specially as well.
     */
    public static int getDBver(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(DBver, 0);
    }
    /**
     * Any non-zero version also stamps MyRecentDBRefreshTime with the current time; a version of 0
     * leaves the previous stamp in place, so getMyRecentDBRefreshTime keeps its old text or the
     * no_refresh_time fallback.
     */
    public static void setDBver(Context c,int ver){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(DBver, ver).apply();
        if(ver!=0){
            Date date = new Date();
            // The pattern has two spaces between date and time, and SimpleDateFormat uses the
            // device's default locale and time zone.
            String dateString = new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(date);
            setMyRecentDBRefreshTime(c ,dateString);
        }
    }

    /**
     * Stores midnight at the start of the current local day rather than the exact time;
     * getLoginTIipShowAble compares against that. commit() writes synchronously and returns only
     * after the file is written, unlike the apply() calls elsewhere.
     */
    public static void upLoginTipShowAble(Context c){
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.HOUR_OF_DAY,0);
        cld.set(Calendar.SECOND,0);
        cld.set(Calendar.MINUTE,0);
        cld.set(Calendar.MILLISECOND,0);
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putLong(ShowLoginTip,cld.getTimeInMillis()).commit();
    }
    public static boolean getLoginTIipShowAble(Context c){
        // If the tip was never recorded, this reads 0, so the tip shows.
        long last = c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).getLong(ShowLoginTip, 0);
        // 86400000 ms is 24 hours. With midnight of day D stored, at 10:00 on D this gives 10:00
        // on D-1, earlier than the stored value, so false; just after the midnight that starts D+1
        // it gives just after midnight of D, later, so true. An exact tie also returns false.
        long have = System.currentTimeMillis()-86400000;
        if(have>last){
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Returns a boxed Long, 1 when the key is absent.
     */
    public static Long getNetDay(Context c){
        return c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).getLong(MonthNet, 1);
    }
    public static void setNetDay(Context c,long netday){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putLong(MonthNet,netday).apply();
    }
    /**
     * Threshold compared against the power level in isShowMenu's default; 4 when unset, the same
     * as the logged-in power default.
     */
    public static int getMenuShowGlass(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt(SHOW_MENU_GLASS, 4);
    }
    public static void setMenuShowGlass(Context c, int id){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt(SHOW_MENU_GLASS, id).apply();
    }

    /**
     * A stored SHOW_MENU flag wins. Otherwise the menu shows when the power level is strictly
     * below the threshold. Both values are read through SzComponentSDK.getInstance() rather than
     * c, and they are evaluated on every call even when the flag is stored. Example with nothing
     * stored: logged out gives 2 < 4, true; logged in with no level gives 4 < 4, false.
     */
    public static boolean isShowMenu(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getBoolean(SHOW_MENU,
                SettingDM.getMyPowerGlass(SzComponentSDK.getInstance())
                                <
                        SettingDM.getMenuShowGlass(SzComponentSDK.getInstance())
                );
    }
    /**
     * Once written, this flag overrides the computed default in isShowMenu until clean() removes
     * it; setToken does not clear it.
     */
    public static void setShowMenu(Context c, boolean b){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putBoolean(SHOW_MENU, b).apply();
    }
    public static boolean isShowFloat(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getBoolean(SHOW_FLOAT, false);
    }
    public static void setShowFloat(Context c, boolean b){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putBoolean(SHOW_FLOAT, b).apply();
    }

    public static String getArea(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(AREA, "");
    }
    public static void setArea(Context c, String cnt){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(AREA, cnt).apply();
    }
    public static String getCompany(Context c) {
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString(COMP, "");
    }

    public static void setCompany(Context c, String cnt){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString(COMP, cnt).apply();
    }
    public static int getPemBot(Context c){
    return  getMenuShowGlass(c);
}

    /**
     * This writes the SHOW_MENU_GLASS threshold, so it changes the default of isShowMenu; getPemBot
     * reads the same threshold back.
     */
    public static void setPemBot(Context c, int  level){
        setMenuShowGlass(c,level);
    }

    /**
     * Uses the literal key pem_number, read back as 0 when absent.
     */
    public static void setPemNumb(Context c, int level) {
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt("pem_number", level).apply();
    }
    public static int getPemNumb(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt("pem_number",0);
    }
    /**
     * Stored as raw text without checks; the default is "[]" rather than an empty string, as with
     * the bottom title, GPS, Wi-Fi and option lists below.
     */
    public static String getTopTitles(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("top_title", "[]");
    }
    public static void setTopTitles(Context c, String s){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString("top_title", s).apply();
    }
    public static String getBottomTitles(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("bottom_title", "[]");
    }
    public static void setBottomTitles(Context c, String s){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString("bottom_title", s).apply();
    }

    /**
     * Only ever raises the stored maximum: with 5 stored, 3 is ignored, 5 rewrites 5 and 7
     * replaces it. With nothing stored the current value reads 0, so any negative number is
     * ignored.
     */
    public static void setPush_Max(Context c, int i){
        if(getPush_Max(c)> i){
            return;
        }
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putInt("max_push_id", i).apply();
    }
    public static int getPush_Max(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getInt("max_push_id",0);
    }
    /**
     * Defaults to "{}", unlike the "[]" defaults of the list keys, so callers expect a different
     * shape here.
     */
    public static String getShowedPushId(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("push_id",  "{}");
    }
    public static void setShowedPushId(Context c, String s){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString("push_id", s).apply();
    }
    public static String getNeedPushId(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("need_push_id",  "[]");
    }
    public static void setNeedPushId(Context c, String s){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString("need_push_id", s).apply();
    }
    /**
     * Stored as given; reads back as an empty string when never set.
     */
    public static void setPushDay(Context c, String day){
        c.getSharedPreferences(DEFAULT_KEY,Context.MODE_PRIVATE).edit().putString("push_day", day).apply();
    }
    public static String getPushDay(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("push_day",  "");
    }
    public static void setGpsArray(Context c, String str){
        c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).edit().putString("gps_list",str).apply();
    }
    public static String getGpsArray(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("gps_list",  "[]");
    }
    public static void setWifiArray(Context c, String str){
        c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).edit().putString("wifi_list", str).apply();
    }
    public static String getWifiArray(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("wifi_list",  "[]");
    }
    public static void setOptionArray(Context c, String str){
        c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).edit().putString("option_list", str).apply();
    }
    public static String getOptionArray(Context c){
        return c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).getString("option_list",  "[]");
    }
    /**
     * Removes every key in the file, including the token, so afterwards getMyPowerGlass answers 2
     * and each getter returns its default. Unlike setToken, this also drops the DB version, push
     * markers and menu flags.
     */
    public static void clean(Context c){
        c.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }
    /**
     * Needs no Context because the value is the AppVer constant, not a stored preference.
     */
    public static String getAppVer(){
        return AppVer;
    }
}
