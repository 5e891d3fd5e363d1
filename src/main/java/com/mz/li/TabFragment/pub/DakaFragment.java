/*
 * Shared base for the check-in fragments: it owns one AMap location client, keeps the last good
 * fix in currentLocation and reports a display string through the subclass's onLocationRefresh.
 * The client is built in init, started on resume, stopped on pause and destroyed with the
 * fragment. init must run before onResume, because onResume uses locationClient without a null
 * check. Each location result becomes either the POI name and address on two lines or an error
 * message. getDistance gives the great-circle distance in meters between two coordinates.
 */
package com.mz.li.TabFragment.pub;

import android.location.Location;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.log.SzLogger;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragment;
import com.mz.li.DataManage.ServiceSettingDM;

import java.util.ArrayList;

public abstract  class DakaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 地球半径（米）
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Last successful fix; null until one arrives, and it keeps the previous value when later
     * attempts fail.
     */
    protected Location currentLocation;
    //定位
    private AMapLocationClient locationClient = null;
    protected ServiceSettingDM serviceSettingDM;



    protected void init(){
        //获取功能信息
        serviceSettingDM=new ServiceSettingDM();

        locationClient = new AMapLocationClient(SzComponentSDK.getInstance());

        AMapLocationClientOption option = new AMapLocationClientOption();
        AMapLocationClientOption option2 = new AMapLocationClientOption();

        // option2 carries only the SignIn purpose and is applied and started first. option, with
        // the full settings, is applied to the same client afterwards.
        option2.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if(null != locationClient){
            locationClient.setLocationOption(option2);
            locationClient.stopLocation();
            locationClient.startLocation();
        }

        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(3000);
        option.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        option.setNeedAddress(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        option.setMockEnable(false);
        //单位是毫秒
        option.setHttpTimeOut(20000);
        //关闭缓存机制
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {
                    //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                    if(location.getErrorCode() == 0){
                        currentLocation=location;

                        String address = location.getAddress();
                        String name = location.getPoiName();
                        // The address can contain "靠近" followed by the POI name. Removing that
                        // phrase keeps the name from showing twice: name X and address "Road 1靠近X"
                        // give "X" and "Road 1" on two lines.
                        address = address.replace("靠近"+name, "");
                        onLocationRefresh(name+"\n"+address);
                        SzLogger.debug(location.toString());
                    }
                    else if(location.getErrorCode() == 12){
                        onLocationRefresh("请在手机设置中开启定位服务!");
                    }
                    else if(location.getErrorCode() == 4){
                        onLocationRefresh("网络异常，未连接到网络!");
                    }
                    else {
                        //定位失败
                        onLocationRefresh(location.getErrorCode() + " / " + location.getErrorInfo());
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume and stopped in onPause, so the client runs only while the
        // fragment is resumed.
        locationClient.startLocation();

        new ServiceSettingDM().refreshSettingConfig(new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
            }

            @Override
            public void onError(SzResponse response) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        locationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client, its listener and its location service along with the fragment.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }



    /**
     * Searches for POIs within 500 m of the point with an empty keyword and type; distance_str is
     * passed as Query's third argument, the city. The first result's title plus its province,
     * city, district and snippet replaces address. A search with no results, or a failed search,
     * reports address unchanged.
     */
    private void searchPoi(double latitude, double longtitude, String distance_str, final String address){
        PoiSearch.Query query = new PoiSearch.Query("", "", distance_str);
        PoiSearch search = new PoiSearch(getContext(), query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    String des=address;
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    if(pois.size() > 0){
                        PoiItem item=pois.get(0);
                        String pro=item.getProvinceName();
                        String cit=item.getCityName();
                        String re=item.getAdName();
                        String snp=item.getSnippet();
                        // The city is dropped when it equals the province, ignoring case, so the
                        // same name is not printed twice.
                        cit=pro.equalsIgnoreCase(cit)?"":cit;
                        des=item.getTitle()+"\n"+pro+cit+re+snp;
                    }
                    onLocationRefresh(des);
                } else {
                    onLocationRefresh(address);
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longtitude), 500);
        search.setBound(bound);
        search.searchPOIAsyn();
    }



    protected abstract void onLocationRefresh(String address);

    /**
     * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
     *
     * @return 距离：单位为米
     */
    public static double getDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle, scaled by EARTH_RADIUS and rounded to 4 decimal places. For
        // example, (0,0) to (0,1) gives b = 0.0174533 and s ≈ 0.0174533 rad, which times 6378137
        // is about 111319.49 m.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Degrees to radians; for example, 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
