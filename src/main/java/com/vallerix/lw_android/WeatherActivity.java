/*
 * Shows a weather web page for the city the device is in. onCreate injects the views, sets up the
 * WebView, warns if there is no network, then builds the Baidu location client in getLocation
 * before loadStoreList asks it for a fix, so that order must stay. Each fix stores lat and lng and
 * calls getCity, which reverse-geocodes them over HTTP and loads the weather page for the returned
 * city. A non-zero status, bad JSON, an HTTP failure or lost connectivity during loading load the
 * default city instead. onDestroy stops the location client.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends Activity {

    @ViewInject(R.id.weather_webview)
    public WebView webView;
    @ViewInject(R.id.header)
    public TextView head;
    LocationClient locationClient;
    /**
     * Null until the first location callback; getCity appends them to the request URL, so a null
     * would appear there as "null".
     */
    Float lng;
    Float lat;
    /**
     * Set from each successful geocoding reply; loaddefault passes its own literal and does not
     * read this field.
     */
    private String city = "北京";
    private String baiduAPIURL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";

    @OnClick(R.id.back)
    public void backClick(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather);
        ViewUtils.inject(this);
        head.setText("天气");
        initwebview();
        if (!isOpenNetwork()) {
            ToastMsg("无法连接到网络");
        }
        getLocation();
        loadStoreList();
    }

    /**
     * JavaScript is enabled for the weather page, and the client keeps link navigation inside this
     * WebView.
     */
    public void initwebview() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截在contentWebView中点击的路径
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(getClass().getName(), "Processing contentWebView url click..." );
                // Loading the URL here and returning true means a clicked link opens in this view
                // rather than handing off to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(getClass().getName(), "Finished loading URL: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                Log.e(getClass().getName(), "Error: " + description);
            }
        });
    }

    public void loadWeatherCity(String city) {
        // Uri.encode percent-encodes the name, so a city such as "New York" becomes
        // "?city=New%20York".
        webView.loadUrl(getString(R.string.WEATHER)+"?city="+ Uri.encode(city));
    }

    public void getLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The double is narrowed to Float through its string form, so digits beyond float
                // precision are lost.
                lat = Float.parseFloat(String.valueOf(bdLocation.getLatitude()));
                lng = Float.parseFloat(String.valueOf(bdLocation.getLongitude()));
                Log.d(getClass().getName(),"lat = " + lat + "   lng = " + lng);
                getCity();
            }
        });
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setCoorType("bd09ll");
        // The options object is handed to the client after start; GPS is enabled and coordinates
        // are requested in bd09ll.
        locationClient.start();
        locationClient.setLocOption(locationClientOption);
    }

    private void loadStoreList() {
        // Uses the client created in getLocation; calling this first would hit a null
        // locationClient.
        locationClient.requestLocation();
    }

    public void loaddefault() {
        loadWeatherCity("北京");
    }

    public void getCity() {
        HttpUtils http = new HttpUtils();
        // Float.toString fills the pair, e.g. lat 39.9 and lng 116.4 give "&location=39.9,116.4".
        String url = baiduAPIURL + "&location=" + lat + "," + lng;
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Rechecked on each progress report, so losing the network mid-request
                        // shows the toast and loads the default city.
                        if(!isOpenNetwork()) {
                            ToastMsg("无网络链接，当前城市未知！");
                            loaddefault();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 返回最终结果
                        String result = responseInfo.result;
                        try{
                            JSONObject jb = new JSONObject(result);
                            // Only status 0 is treated as success; a missing key throws
                            // JSONException, handled below.
                            Integer status = jb.getInt("status");
                            if (status==0) {
                                JSONObject j = jb.getJSONObject("result").getJSONObject("addressComponent");
                                // Concatenating with "" turns whatever value sits under "city"
                                // into a string, and a missing key throws JSONException.
                                city = j.get("city") + "";
                                loadWeatherCity(city);
                            }
                            else {
                                ToastMsg("当前城市未知");
                                loaddefault();
                            }
                        }
                        catch (JSONException e){
                            ToastMsg("信息异常");
                            loaddefault();
                        }
                    }


                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // The default page starts loading before the error toast is shown.
                        loaddefault();
                        ToastMsg("网络异常");
                    }
                });
    }

    public void ToastMsg(String msg) {
        Toast.makeText(WeatherActivity.this,msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // No active network yields null, which is reported as offline.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client always exists here because onCreate creates it in getLocation.
        locationClient.stop();
    }
}
