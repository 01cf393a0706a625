/*
 * Shows a fixed list of region names and returns the tapped one to the calling screen as the
 * "prama3" extra with RESULT_OK, while the back text returns RESULT_CANCELED; either way the
 * activity finishes. Alongside, onCreate starts a Baidu LocationClient whose listener stores each
 * fix in lat and lng and then calls getCity, which sends a reverse-geocoding GET and writes the
 * answered city into select_province_txt. The order in onCreate matters: views are injected before
 * use, and getLocation creates locationClient before loadStoreList asks it for a fix.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectActivity extends Activity {


    /**
     * Set by the location listener just before it calls getCity, which puts them into the request
     * URL.
     */
    Float lat;
    Float lng;
    LocationClient locationClient;

    /**
     * Backs the list adapter and is indexed by the tapped position in onItemClick, so both must
     * keep using this one array.
     */
    private static final String[] strs = new String[]{"全国", "北京", "上海", "天津", "济南", "浙江", "宁波", "贵阳", "成都", "深圳", "东莞", "长沙", "杭州", "武汉", "重庆"};


    @ViewInject(R.id.province_list)
    ListView provinceList;

    /**
     * The chosen region; it stays empty until a row is tapped, and OkSure sends it back.
     */
    private String province = "";

    /**
     * getCity appends "&location=lat,lng" to this, so the URL must already carry its query part.
     */
    private String baiduAPIURL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";

    @ViewInject(R.id.back)
    public TextView back_txt;


    @ViewInject(R.id.header)
    public TextView header_txt;

    @ViewInject(R.id.select_province_txt)
    public TextView select_province_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_select);
        // Fills the @ViewInject fields from the layout; the adapter, header text and listeners
        // below would hit null views if this ran later.
        ViewUtils.inject(this);
        // 为该ListView设置Adapter
        provinceList.setAdapter(new ArrayAdapter<String>(CitySelectActivity.this,
                android.R.layout.simple_list_item_1, strs));

        header_txt.setText("选择地区");

        initEvent();

        getLocation();

        loadStoreList();
    }


    public void getLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The fix comes as doubles; going through the string form keeps the nearest float,
                // so the coordinates lose some digits.
                lat = Float.parseFloat(String.valueOf(bdLocation.getLatitude()));
                lng = Float.parseFloat(String.valueOf(bdLocation.getLongitude()));
                Log.d(getClass().getName(), "lat = " + lat + "   lng = " + lng);
                // Every fix the client delivers starts a new geocoding request.
                getCity();
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        locationClient.start();
        locationClient.setLocOption(option);
    }

    private void loadStoreList() {
        // Needs the locationClient made in getLocation; the answer arrives later in the registered
        // listener, not here.
        locationClient.requestLocation();
    }

    public void getCity() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, baiduAPIURL + "&location=" + lat + "," + lng, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Checked on each progress callback, so a lost connection can show the toast more
                // than once.
                if (!isOpenNetwork()) {
                    ToastMsg("网络连接失败！");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String string = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Only status 0 is treated as success; any other status shows the response's
                    // msg text.
                    Integer errorCode = jsonObject.getInt("status");
                    if (errorCode == 0) {
                        // The city is read from result.addressComponent.city; a missing key raises
                        // JSONException and ends in the catch below.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONObject("addressComponent");
                        select_province_txt.setText("" + jsonObject1.get("city"));
                    } else {
                        ToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastMsg("信息异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastMsg("网络异常");
            }
        });
    }

    public void initEvent() {
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSure();
            }
        });

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position maps straight into strs, matching the adapter's row order.
                province = strs[position];
                OkSure();
            }
        });
    }


    public void ToastMsg(String msg) {
        Toast.makeText(CitySelectActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline rather than failing.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public void cancelSure() {
        // The returned intent carries no extras, so the caller gets no region on cancel.
        setResult(RESULT_CANCELED, new Intent(CitySelectActivity.this, JobSearch.class));
        finish();
    }

    public void OkSure() {
        Intent intent = new Intent(CitySelectActivity.this, JobSearch.class);
        // The caller must read the region under this same key.
        intent.putExtra("prama3", province);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer fires after the screen is gone.
        locationClient.stop();
    }
}
