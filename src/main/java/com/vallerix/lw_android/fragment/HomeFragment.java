/*
 * Home screen fragment: it builds a four-entry function grid, runs an advertisement slideshow and
 * shows the city the device is in. Ads arrive from a POST to the advList URL and are parsed with
 * Gson into advResult, which SectionsPagerAdapter reads for both its page count and its slide
 * contents. A Handler message that reposts itself turns the slides from onResume until onPause or
 * onStop removes it. The city comes in two steps: the location client reports coordinates into lat
 * and lng, then getCity reverse-geocodes them with a GET request. initViewPage must run before any
 * ad response arrives, and getLocation must run before loadStoreList, because each later step uses
 * an object the earlier one creates.
 */
package com.vallerix.lw_android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.vallerix.lw_android.JobListActivity;
import com.vallerix.lw_android.ProjectFragmentActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.ResumeListActivity;
import com.vallerix.lw_android.WeatherActivity;
import com.vallerix.lw_android.adapter.HomeFuncAdapter;
import com.vallerix.lw_android.entity.Adv;
import com.vallerix.lw_android.entity.AdvResult;
import com.vallerix.lw_android.entity.FuncItem;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, the string resource and the click handlers are bound by ViewUtils.inject in onCreateView,
 * so these fields are null until the view has been created.
 */
public class HomeFragment extends Fragment {

    /**
     * Milliseconds between automatic slide turns. Both the first post in onResume and every repost
     * use this value.
     */
    public static final int SLIDE_DELAY_MILLIS = 6000;
    public static final int MYRESUME = 10;

    /**
     * Filled from a string resource at injection time; this is the endpoint getAdvData posts to.
     */
    @ResInject(id = R.string.ADV_LIST_URL, type = ResType.String)
    String advList;

    @ViewInject(R.id.home_btn_grid)
    public GridView funcGrid; // 九宫格

    @ViewInject(R.id.weather_img)
    public ImageView weather_img;

    @ViewInject(R.id.city)
    TextView city;

    @ViewInject(R.id.textView21)
    TextView goWork;

    @ViewInject(R.id.textView22)
    TextView exitWork;

    private SectionsPagerAdapter sectionsPagerAdapter;
    private AdvResult advResult;

    @ViewInject(R.id.slide)
    ViewPager viewPager;

    private HomeFuncAdapter homeFuncAdapter;

    /**
     * The same list instance is handed to HomeFuncAdapter, so setAdapterData refills it in place
     * and the adapter sees the change once notifyDataSetChanged is called.
     */
    List<FuncItem> funcItemList = new ArrayList<FuncItem>();
    Map<Integer, Integer> groupMap = new HashMap<Integer, Integer>();
    private Integer userId = 0;

    // 轮播图自动翻页
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                case 1:
                    int totalcount = sectionsPagerAdapter.getCount();
                    int currentItem = viewPager.getCurrentItem();
                    // Wraps to the first slide after the last one: with 3 slides, current 2 gives
                    // 0 and current 0 gives 1.
                    int toItem = (currentItem + 1) == totalcount ? 0 : currentItem + 1;
                    LogUtils.d("toItem="+toItem+"|currentItem="+currentItem+"|totalcount="+totalcount);
                    viewPager.setCurrentItem(toItem, true);
                    // Reposts itself, so one message keeps the slideshow turning every
                    // SLIDE_DELAY_MILLIS (6 s) until onPause or onStop removes it.
                    this.sendEmptyMessageDelayed(1, SLIDE_DELAY_MILLIS);
                    break;
            }
        }
    };


    /**
     * Stay null until the first location callback writes them; getCity then puts them into its
     * request URL.
     */
    Float lat;
    Float lng;
    LocationClient locationClient;
    /**
     * Base reverse-geocoding URL; getCity appends "&location=lat,lng" to it.
     */
    private String baiduAPIURL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";

    /**
     * Attaches an empty Bundle, so getArguments returns non-null in onCreate.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }


    /**
     * Only shows an information dialog whose single button dismisses it; nothing else happens.
     */
    @OnClick(R.id.textView21)
    public void goWorkClick(View view) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("功能正在建设中...")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @OnClick(R.id.textView22)
    public void exitWorkClick(View view) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("功能正在建设中...")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a Fragment view must be, because the
        // framework attaches it later.
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before init, which calls methods on funcGrid and weather_img; those fields are
        // null until injection.
        ViewUtils.inject(this, inflate);
        init();
        setAdapterData();
        initViewPage();
        // Needs the adapter from initViewPage, because updateAdv calls notifyDataSetChanged on it
        // when the response arrives.
        getAdvData();
        getLocation();
        // Needs the locationClient that getLocation has just created.
        loadStoreList();
        return inflate;
    }

    /**
     * Wires the weather icon to WeatherActivity, fills the function list and puts the grid adapter
     * on that list.
     */
    private void init() {
        userId = 1;
        groupMap.put(3,3);
        groupMap.put(10,10);
        groupMap.put(11,11);
        groupMap.put(12,12);
        groupMap.put(13,13);
        groupMap.put(14,14);
        weather_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WeatherActivity.class));
            }
        });

        // 创建功能菜单
        setAdapterData();
        // A GridView holds a single item listener, so this one replaces the one installed for the
        // @OnItemClick annotation; both routes call onItemSelected.
        funcGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(parent, view, position, id);
            }
        });

        homeFuncAdapter = new HomeFuncAdapter(getActivity(), funcItemList);
        funcGrid.setAdapter(homeFuncAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the ad request a second time after the host activity exists; each response
        // replaces advResult.
        getAdvData();
    }

    /**
     * Requires init to have run, since homeFuncAdapter is only created there.
     */
    public void updateFuncItem() {
        setAdapterData();
        homeFuncAdapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.home_btn_grid)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (funcItemList != null && funcItemList.size() > 0) {
            // The position is used directly as a list index, so the order of the adds in
            // setAdapterData decides which cell opens which screen.
            FuncItem funcItem = funcItemList.get(position);
            activity(funcItem.getActivityClass());
        }
    }

    /**
     * Maps the key stored as each FuncItem's third argument to a screen. An unmatched key starts
     * nothing, and a null key throws NullPointerException from the string switch.
     */
    public void activity(String classname) {
        switch (classname) {
            case "JobSearch":
                startActivity(new Intent(getActivity(), JobListActivity.class));
                break;
            case "MyResumeActivity":
                Intent intent = new Intent(getActivity(), ResumeListActivity.class);
                startActivity(intent);
                break;
            case "TrainFragment":
                startActivity(new Intent(getActivity(), TrainFragment.class));
                break;
            case "GONGCHENG":
                startActivity(new Intent(getActivity(), ProjectFragmentActivity.class));
                break;
        }
    }

    // 设置数据
    private void setAdapterData() {
        User user = UserService.user;
        // Clearing first keeps repeated calls from stacking duplicates; after this the list holds
        // exactly four entries, at positions 0 to 3.
        funcItemList.clear();
        funcItemList.add(new FuncItem("企业/项目", R.drawable.lw_zhaopin, "JobSearch"));
        funcItemList.add(new FuncItem("工友/管理", R.drawable.lw_qiuzhi, "MyResumeActivity"));
        funcItemList.add(new FuncItem("教育/培训", R.drawable.lw_peixun1, "TrainFragment"));
        funcItemList.add(new FuncItem("工程信息", R.drawable.lw_guanyuwomen, "GONGCHENG"));
    }

    /**
     * If the JSON is malformed, the previous advResult is kept and the pager is not refreshed.
     */
    private void updateAdv(String advlistStr) {
        try {
            advResult = new Gson().fromJson(advlistStr, AdvResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Makes the pager read getCount again, so pages appear once data exists; before that the
        // count is 0.
        sectionsPagerAdapter.notifyDataSetChanged();
        mHandler.hasMessages(1, SLIDE_DELAY_MILLIS);
    }

    private void initViewPage() {
        // The child manager makes the slide fragments belong to this fragment rather than to the
        // activity.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d("onPageSelected="+position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the stored user's id, or 0 when there is no stored user, and passes a successful
     * response body to updateAdv.
     */
    public void getAdvData() {
        Integer userID = 0;
        User user = UserService.getuserInfo(getActivity());
        if(user != null) {
            userID = user.getUser_id();
        }
        HttpUtils http = new HttpUtils();

        // 参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        // The empty-string concatenation turns the number into a form value, for example 0 becomes
        // "0".
        params.addBodyParameter("user_id", userID+"");
        http.send(HttpRequest.HttpMethod.POST,
                advList,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // The connectivity check runs on each progress callback, so a dropped
                        // connection mid-transfer shows a toast.
                        if (!isOpenNetwork()){
                            ToastMsg("网络连接失败！");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String string = responseInfo.result;
                        updateAdv(string);
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                });
    }

    public void ToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when there is no active network at all; otherwise it returns whether the
     * active one is available.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * Uses the application context, so the client does not keep a reference to the activity. Each
     * location fix starts a new city lookup.
     */
    public void getLocation() {
        locationClient = new LocationClient(getActivity().getApplicationContext()); //新建对象，传入上下文参数
        locationClient.registerLocationListener(new BDLocationListener() { //注册位置监听器
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Going through String.valueOf and parseFloat narrows the double to float
                // precision, which keeps about seven significant digits.
                lat = Float.parseFloat(String.valueOf(bdLocation.getLatitude()));
                lng = Float.parseFloat(String.valueOf(bdLocation.getLongitude()));
                Log.d(getClass().getName(), "lat = " + lat + "   lng = " + lng);
                getCity();
            }
        });
        LocationClientOption option = new LocationClientOption(); //定义一个对象，用来对定位客户端进行配置
        option.setOpenGps(true); //打开Gps
        option.setCoorType("bd09ll"); //设置坐标类型
        locationClient.start();
        locationClient.setLocOption(option);
    }

    /**
     * Only asks for a fix; the result comes back through the listener registered in getLocation.
     */
    private void loadStoreList() {
        locationClient.requestLocation(); //请求定位信息
    }

    public void getCity() {
        HttpUtils http = new HttpUtils();
        // Latitude comes first, for example lat 39.9 and lng 116.4 give "&location=39.9,116.4".
        String url = baiduAPIURL + "&location=" + lat + "," + lng;

        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (!isOpenNetwork()) {
                            ToastUtil.show(getActivity(), "网络连接失败！");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String string = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            Integer errorCode = jsonObject.getInt("status");
                            // A status of 0 means success; any other status shows the service's
                            // msg text. A missing key throws JSONException, which ends in the
                            // "信息异常" toast.
                            if (errorCode == 0) {
                                JSONObject object = jsonObject.getJSONObject("result").getJSONObject("addressComponent");
                                // The empty-string concatenation renders whatever value type the
                                // city field holds as text.
                                city.setText("" + object.get("city"));
                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            ToastUtil.show(getActivity(), "信息异常");
                        }
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.show(getActivity(), "网络异常");
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the self-reposting slide chain. Because onPause removes message 1 first, each
        // resume leaves only one chain running.
        mHandler.sendEmptyMessageDelayed(1, SLIDE_DELAY_MILLIS);
        StatService.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the message here as well keeps the chain stopped whichever of the two callbacks
        // runs.
        mHandler.removeMessages(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page turns stop while the fragment is not in front; onResume starts them again.
        mHandler.removeMessages(1);
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the client created in onCreateView; a recreated view builds a new one.
        locationClient.stop();
    }

    /**
     * Callback contract through which a host could receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Backs the slideshow with one SlideItemFragment per ad, taking its page count and contents
     * from advResult.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.d("getItem="+position);
            // FragmentPagerAdapter only calls this when it has no fragment cached for the
            // position. The returned fragment is therefore blank, and instantiateItem fills it.
            return SlideItemFragment.newInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.d("instantiateItem="+position);
            // Runs for both cached and new fragments, so title and image are set again from the
            // current advResult every time the page is instantiated.
            SlideItemFragment fragment = (SlideItemFragment) super.instantiateItem(container, position);
            if(advResult != null && advResult.getDatas() != null && advResult.getDatas().size() > 0){
                // The pager only asks for positions from 0 to getCount()-1, which is the size of
                // this same list.
                Adv adv = advResult.getDatas().get(position);
                fragment.setTitle(adv.getTitle());
                fragment.setImg(adv.getImg_url());
            }
            return fragment;
        }

        /**
         * The count is 0 while advResult is null or has no data list, so the pager shows nothing
         * until ads are parsed.
         */
        @Override
        public int getCount() {
            int size = 0;
            if(advResult != null && advResult.getDatas() != null){
                size = advResult.getDatas().size();
            }
            return size;
        }

    }
}
