/*
 * Holds the server endpoint URLs as public static strings. Most are built by appending a script
 * name and a trailing "?" to a base address, which is read from the "api.service" system property
 * with a fallback default. Callers then append query parameters such as "token=..." straight after
 * the "?".
 */
package com.mz.li.DataManage;

public class API {
    /**
     * Static fields initialize in textual order, so this base is set before the derived URLs below
     * read it. Each derived URL is concatenated once at class load, so reassigning service later
     * does not change them.
     */
    public static String service = System.getProperty("api.service", "http://api.example/apis/");

    public static String app_version = service + "app_version.php?";
    public static String data_version = service + "data_version.php?";

    public static String member_register = service + "member_register.php?";
    public static String member_login = service + "member_login.php?";
    public static String member_set = service + "member_set.php?";
    public static String member_password = service + "member_password.php?";

    public static String member_backup = service + "member_backup.php?";
    public static String member_backup_list = service + "member_backup_list.php?";

    public static String member_refound = service + "member_refound.php?";
    public static String data_error_report = service + "data_error_report.php?";

    public static String data_main = service + "data_main.php?";

    public static String push_list = service + "push_list.php?";

    public static String member_refound_repay = service + "member_refound_repay.php?";

    public static String kaoqin = service + "kaoqin.php?";

    public static String area_list = service + "area_list.php?";

    public static String kaoqin_setting = service +"kaoqin_setting.php?";

    public static String unRead = service +"message_count.php?";

    /**
     * The three web-page URLs below use a fixed host and ignore service and the api.service
     * property.
     */
    public static String news_url = "http://www.web.example/web/news/main.php?";

    public static String bz_url = "http://www.web.example/web/biz/main.php?";

    public static String apps_url = "http://www.web.example/web/app/main.php?";
}
