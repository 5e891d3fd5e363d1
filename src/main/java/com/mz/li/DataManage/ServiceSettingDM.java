/*
 * Account, feedback, attendance and configuration calls against the server, each built the same
 * way: collect request fields into a TreeMap, wrap them in an SzRequest for an API endpoint, send
 * it through the inherited netTool, and pass the SzResponse back through BaseDm's
 * callSuccessInMainThread or callErrorInMainThread. Most methods first move onto SzThreadManage's
 * cached thread pool; refreshSettingConfig and getUnRead send from the calling thread. The login,
 * main-data and city-list handlers parse the response before reporting success, and a parse
 * failure turns a network success into an error callback. Registration handling and these handlers
 * store what they read through SettingDM, using the SzComponentSDK instance as the context, so the
 * values are saved before the caller's success callback is invoked.
 */
package com.mz.li.DataManage;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzRequest;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DB.DbHelp;
import com.mz.li.Ob.Area;
import com.mz.li.Ob.City;
import com.mz.li.Tool.StringTool;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 业务层
 *
 */
public class ServiceSettingDM extends BaseDm {

    /**
     * 修改密码
     */
    public void changeCode(final String oldC, final String newC, final SzCallBack callBack) {

        // The request is built inside the runnable, so the token is read from SettingDM when the
        // pool runs the task, not when changeCode is called.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> param = new TreeMap<>();
                // Token saved by login's success handler; this call carries the user's session
                // along with the old and new passwords.
                param.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));
                param.put("old_password", oldC);
                param.put("password", newC);

                SzRequest request = new SzRequest(API.member_set, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        // The response is passed on unchanged; no field of it is read here.
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 找回密码
     */
    public void backCode(final String phone, final String m_name, final String newC, final SzCallBack callBack) {

        // No token is sent: the account is identified by the phone under user_id, and m_name goes
        // under answer, the same key RegNewUser uses for its m_name.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> param = new TreeMap<>();
                param.put("user_id", phone);
                param.put("answer", m_name);
                param.put("password", newC);
                // Area comes from SettingDM, the same source login and RegNewUser use for their
                // area field.
                param.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));

                SzRequest request = new SzRequest(API.member_password, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 发送反馈
     */
    public void sendAdvice(final String info, final SzCallBack callBack) {

        // Feedback text is sent as message with the stored token; the reply is not inspected.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> param = new TreeMap<>();
                param.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));
                param.put("message", info);

                SzRequest request = new SzRequest(API.member_refound, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 反馈历史
     */
    public void getAdviceHistory(final SzCallBack callBack) {

        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> param = new TreeMap<>();
                // Only the token is needed to fetch the feedback history.
                param.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));

                SzRequest request = new SzRequest(API.member_refound_repay, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 请求登录
     */
    public void login(final String userId, final String code, final SzCallBack callBack) {
        // Login is the one call here that fills the session: on success it stores the token and
        // profile that the token-bearing methods later read from SettingDM.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Raw TreeMap, unlike the typed maps elsewhere; all values put into it are
                // Strings.
                TreeMap param = new TreeMap<>();
                param.put("phone", userId);
                param.put("password", code);
                param.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));
                // App version is sent only with login.
                param.put("version", SettingDM.getAppVer());

                SzRequest request = new SzRequest(API.member_login, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {


                        // Tracks parse failures so that a server success with an unusable body is
                        // reported to the caller as an error.
                        boolean error = false;
                        try {
                            Context con = SzComponentSDK.getInstance();
                            // The body must be a JSON object with token, phone, name, group_type,
                            // permission, category_2 and date; a missing key makes getString throw
                            // JSONException.
                            JSONObject obj = new JSONObject(response.sourceStr);

                            // Fields are stored one at a time, so if a later field fails to parse,
                            // the values already written here stay in SettingDM even though the
                            // caller gets an error.
                            SettingDM.setToken(con, obj.getString("token"));
                            SettingDM.setMyPhoneNumb(con, obj.getString("phone"));
                            SettingDM.setMyName(con, obj.getString("name"));
                            String groupType = obj.getString("group_type");

                            // A blank group_type becomes "-1" so parseInt has a number to read;
                            // for example "" is stored as short-number type -1.
                            if (StringTool.isBank(groupType)) groupType = "-1";

                            // A non-numeric value such as "x" throws NumberFormatException, which
                            // is caught below together with JSONException.
                            SettingDM.setMyShortNumType(con, Integer.parseInt(groupType));
                            SettingDM.setMyPowerGlass(con, Integer.valueOf(obj.getString("permission")));
                            SettingDM.setMyGroupCategory(con, Integer.valueOf(obj.getString("category_2")));
                            SettingDM.setMyRegestTime(con, obj.getString("date"));
                            // Stores the password the caller typed, not a value from the response.
                            SettingDM.setMyCode(con, code);

                            // Must run after setMyGroupCategory, because the lookup below reads
                            // back the category_2 value just stored to find its name in the
                            // zq_num_category_2 table of the local SQLCipher database.
                            SQLiteDatabase sdb = DbHelp.initCDb(con).getReadableDatabase();
                            Cursor cursor = sdb.rawQuery("select * from zq_num_category_2 where zq_index=? ", new String[]{SettingDM.getMyGroupCateory(con) + ""});
                            // If no row has that zq_index, the stored group name is left as it
                            // was.
                            if (cursor.moveToFirst()) {
                                SettingDM.setMyGroupName(con, cursor.getString(cursor.getColumnIndex("zq_name")));
                            }

                            // Exceptions other than JSONException and NumberFormatException, such
                            // as database errors, are not caught here and skip these closes and
                            // both callbacks.
                            cursor.close();
                            sdb.close();

                        } catch (JSONException | NumberFormatException e1) {
                            e1.printStackTrace();
                            error = true;
                        }

                        if (error) {
                            // The original response is passed on even on error, so the caller can
                            // still read its body.
                            callErrorInMainThread(callBack, response);
                        } else {
                            callSuccessInMainThread(callBack, response);
                        }


                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 注册新用户
     */
    public void RegNewUser(final String userId, final String code, final String userName, final String m_name, final SzCallBack callBack) {

        // Sends phone, password, name, the m_name answer and the stored area to create an account.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> param = new TreeMap<>();
                param.put("phone", userId);
                param.put("password", code);
                param.put("name", userName);
                param.put("answer", m_name);
                param.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));

                SzRequest request = new SzRequest(API.member_register, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {

                        // The response body is not read; the locally entered phone, password and
                        // name are saved instead. No token is stored, so token-bearing calls still
                        // need a login first.
                        Context con = SzComponentSDK.getInstance();
                        SettingDM.setMyPhoneNumb(con, userId);
                        SettingDM.setMyCode(con, code);
                        SettingDM.setMyName(con, userName);

                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });
            }
        });


    }

    /**
     * 上传错误
     */
    public void updateError(final TreeMap<String, String> info, final SzCallBack callBack) {
        // The caller's map is sent exactly as given; no token or area is added.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                SzRequest request = new SzRequest(API.data_error_report, info);
                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });

            }
        });


    }

    /**
     * 获取 主界面数据
     */
    public void getMainDate(final String area, final SzCallBack callBack) {

        // Area is taken from the argument rather than from SettingDM, so the caller chooses which
        // area's main screen to load.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> map = new TreeMap<>();
                map.put("area", area);

                SzRequest request = new SzRequest(API.data_main, map);
                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        boolean err = false;

                        try {
                            Context con = SzComponentSDK.getInstance();


                            JSONObject obj = new JSONObject(response.sourceStr);

                            // getInt throws if perm_bot or perm_num is missing or not numeric; the
                            // broad catch below turns that into an error callback.
                            int bot = obj.getInt("perm_bot");
                            int numb = obj.getInt("perm_num");

                            SettingDM.setPemBot(con, bot);
                            SettingDM.setPemNumb(con, numb);

                            JSONArray arr = new JSONArray();
                            // menu must hold at least ten objects: indexes 0 to 4 give only their
                            // title strings for the top titles, indexes 5 to 9 are stored whole as
                            // bottom titles, and anything from index 10 on is ignored.
                            JSONArray json = obj.getJSONArray("menu");
                            int i = 0;
                            // i is not reset between the loops, so the second loop starts at 5;
                            // with only seven menu entries, the top titles are already saved and
                            // getJSONObject(7) throws.
                            while (i < 5) {
                                String str = json.getJSONObject(i).getString("title");
                                arr.put(str);
                                i++;
                            }
                            SettingDM.setTopTitles(con, arr.toString());

                            JSONArray arr2 = new JSONArray();
                            while (i < 10) {
                                arr2.put(json.getJSONObject(i));
                                i++;
                            }
                            SettingDM.setBottomTitles(con, arr2.toString());


                        } catch (Exception e) {
                            // Any exception, not only JSON errors, marks the call as failed.
                            err = true;
                            e.printStackTrace();
                        }

                        if (err) {
                            callErrorInMainThread(callBack, response);
                        } else {
                            callSuccessInMainThread(callBack, response);
                        }
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });


            }
        });


    }

    /**
     * 获取消息
     */
    public void getPush(final SzCallBack callBack) {


        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                TreeMap param = new TreeMap<>();
                param.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));
                // max_id is the stored push maximum turned into a string by concatenation, for
                // example 42 becomes "42".
                param.put("max_id", SettingDM.getPush_Max(SzComponentSDK.getInstance()) + "");

                SzRequest request = new SzRequest(API.push_list, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });


            }
        });


    }

    /**
     * 请求 打卡
     */
    public void daka(final int type, final double lat, final double lon, final ArrayList<String> imgPath, final String content, final SzCallBack callBack) {
        // Attendance check-in: sends the type, coordinates, text, device model and token, with
        // image files attached.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // Paths whose files do not exist are dropped without notice; the rest are sent as
                // absolute paths. A null imgPath throws on size() inside the pool task, and
                // neither callback is invoked.
                ArrayList<String> arr = new ArrayList<>(imgPath.size());

                for (String url : imgPath) {
                    File file = new File(url);
                    if (file.exists()) {
                        arr.add(file.getAbsolutePath());
                    }
                }

                TreeMap param = new TreeMap<>();
                param.put("type", type + "");
                // Doubles become strings through concatenation, for example 31.2 becomes "31.2".
                param.put("lat", lat + "");// 纬度
                param.put("lng", lon + "");// 经度
                param.put("content", content);
                // Build.MODEL is the device model string reported by Android.
                param.put("m_type", Build.MODEL);
                param.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));

                SzRequest request = new SzRequest(API.kaoqin, param);
                // Images travel separately through setImgPath; the parameter map holds only text
                // fields.
                request.setImgPath(arr);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        callSuccessInMainThread(callBack, response);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });


            }
        });


    }

    /**
     * 请求 获取城市列表
     */
    public void getCity(final SzCallBack callBack) {


        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The city list request sends no parameters.
                TreeMap<String,String> param = new TreeMap<>();

                SzRequest request = new SzRequest(API.area_list, param);

                netTool.doPost(request, new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {

                        ArrayList<City> list = new ArrayList<>();
                        boolean err = false;

                        try {

                            // The body must be a JSON array of cities, each with a name and an
                            // items array whose entries have name, value and company strings.
                            JSONArray arr = new JSONArray(response.sourceStr);

                            JSONObject obj;
                            for (int i = 0; i < arr.length(); i++) {

                                obj = arr.getJSONObject(i);

                                String name = obj.getString("name");
                                JSONArray items = obj.getJSONArray("items");

                                ArrayList<Area> list_a = new ArrayList<>();

                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject obj2 = items.getJSONObject(j);

                                    String nm = obj2.getString("name");
                                    String vl = obj2.getString("value");
                                    String co = obj2.getString("company");

                                    list_a.add(new Area(nm, vl, co));
                                }

                                // Each City is added only after all its areas parse, so a city
                                // with a bad item is left out entirely.
                                list.add(new City(name, list_a));

                            }

                        } catch (Exception e) {
                            err = true;
                            e.printStackTrace();
                        }

                        // dataMod is set even on error and then holds the cities parsed before the
                        // failure; for example, a bad third city leaves two cities in the list.
                        response.dataMod = list;

                        if (err) {
                            callErrorInMainThread(callBack, response);
                        } else {
                            callSuccessInMainThread(callBack, response);
                        }
                    }

                    @Override
                    public void onError(SzResponse response) {
                        callErrorInMainThread(callBack, response);
                    }
                });


            }
        });

    }

    /**
     * 获取 设置
     */
    public void refreshSettingConfig(final SzCallBack back) {

        // Unlike the pooled methods above, builds and posts from the thread that calls this
        // method.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));

        SzRequest request = new SzRequest(API.kaoqin_setting, param);

        netTool.doPost(request, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // Parsed settings are only written to SettingDM as JSON strings, for gps_list,
                // wifi_list and option, in that order.
                try {
                    JSONObject object = new JSONObject(response.sourceStr);

                    JSONArray gps = object.getJSONArray("gps_list");
                    SettingDM.setGpsArray(SzComponentSDK.getInstance(),gps.toString());

                    JSONArray wifi = object.getJSONArray("wifi_list");
                    SettingDM.setWifiArray(SzComponentSDK.getInstance(),wifi.toString());

                    JSONArray option = object.getJSONArray("option");
                    SettingDM.setOptionArray(SzComponentSDK.getInstance(),option.toString());

                    // option must have at least three integer entries; if not, the exception is
                    // only printed, after all three arrays have already been stored.
                    option.getInt(0);
                    option.getInt(1);
                    option.getInt(2);

                }catch (Exception e ){
                    e.printStackTrace();
                }

            }

            // A network error leaves the previously stored GPS, Wi-Fi and option arrays unchanged.
            @Override
            public void onError(SzResponse response) {

            }
        });

    }

    /**
     * 获取 未读
     */
    public void getUnRead(final SzCallBack callBack) {


        // The token is appended to API.unRead as is, without URL encoding, so API.unRead must
        // already end where a query parameter can follow; doGet sends no parameter map.
        String  url = API.unRead + "token=" + SettingDM.getToken(SzComponentSDK.getInstance());

        netTool.doGet(url, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                callSuccessInMainThread(callBack, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callBack, response);
            }
        });

    }

}
