/*
 * Shows a paged list of resumes with pull-to-refresh and scroll-to-load-more, filtered by the
 * device's city and by criteria chosen in ResumeSearch. onCreate starts the location client,
 * injects views, sets up the adapter and listeners, then asks for a fix; the fix leads to getCity,
 * and every outcome of the reverse geocode calls getResumeListData. getResumeListData builds the
 * query from shared filter fields and pageNo, then hands the response to pullrefresh (replace) or
 * loadmorerefresh (append) depending on override. mIsLoading keeps scrolling and pull-to-refresh
 * from starting a second request while one is running.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnItemClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.adapter.ResumeListAdapter;
import com.vallerix.lw_android.entity.JobSearchEntity;
import com.vallerix.lw_android.entity.MyResume;
import com.vallerix.lw_android.entity.MyResumeResult;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.MaterialRippleLayout;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeListActivity extends Activity{

    /**
     * Request code for ResumeSearch, matched in onActivityResult to reload with the returned
     * criteria.
     */
    public static final int JOBSEARCH = 10001;
    public static final String JOBINFOITEM = "Joblistitem";

    @ViewInject(R.id.header)
    public TextView head;

    /**
     * Filled by ViewUtils.inject; the base of every list request.
     */
    @ResInject(id = R.string.RESUMELIST_URL, type = ResType.String)
    String resumeListURL;

    @ViewInject(R.id.search)
    public TextView searchEdit;
    @ViewInject(R.id.job_list)
    public ListView resumeList;

    /**
     * Latest page-1 result; its total_number is what hasmore counts pages from, and pullrefresh
     * replaces it.
     */
    private MyResumeResult resumeResult;
    private ResumeListAdapter resumeListAdapter;

    /**
     * One-based page sent as page; reset to 1 on refresh or search, raised by scrolling, lowered
     * again when a load-more fails.
     */
    private int pageNo = 1;
    /**
     * Page size sent as count and used by hasmore to work out the number of pages.
     */
    private int count = 10;

    /**
     * Stays true until the reverse geocode succeeds; after that getCity sends nothing.
     */
    private boolean locationAgain = true;

    /**
     * Set when a request starts and cleared in onSuccess and onFailure.
     */
    private boolean mIsLoading = false;
    /**
     * True means the next response replaces the list and refreshes maxID; false means it is
     * appended.
     */
    private boolean override = true;

    private int mCurrentScrollState;
    /**
     * Id of the first row after a refresh, sent as max_id on load-more requests.
     */
    private Integer maxID = 0;

    private String search = "";
    /**
     * Area filter, filled either by the geocoded city or by the province from ResumeSearch.
     */
    private String province = "";
    private String station = "";
    /**
     * Start date for the query; when set, the end date is today.
     */
    private String date = "";
    private String date_zh ="";

    private String searchStr = "";

    /**
     * Lets the first empty result show its own message once.
     */
    private boolean isinit = true;

    /**
     * Reverse-geocoding endpoint; getCity appends the coordinates as location=lat,lng.
     */
    private String baiduAPIURL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";

    /**
     * Set by the location listener and read by getCity.
     */
    Float lat,lng;
    LocationClient locationClient;

    @ViewInject(R.id.train_pull_refresh_layout)
    public PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.publish_resume_layout)
    public MaterialRippleLayout publish_resume_layout;
    @ViewInject(R.id.pulish_resume)
    public TextView pulish_resume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadStoreList, which calls requestLocation on the client created here.
        getLocation();

        setContentView(R.layout.activity_resume_list);
        // Views and resumeListURL are injected here, so init() and everything after it must come
        // later.
        ViewUtils.inject(this);
        init();
        // Only asks for a fix; the list request follows from getCity.
        loadStoreList();
        setPullRefreshLayout();

        User user = UserService.getuserInfo(this);
        // The publish entry shows only for a user whose group id is 1; with no user it is hidden.
        if(user!=null&&user.getGroupId()==1){
            publish_resume_layout.setVisibility(View.VISIBLE);
        }else{
            publish_resume_layout.setVisibility(View.GONE);
        }
        // The spinner stays until a response hides it 200 ms after arriving.
        pullRefreshLayout.setRefreshing(true);
        head.setText("工友求职信息");

    }
    /**
     * Copies the criteria returned by ResumeSearch into the filter fields; without the extra, the
     * current filters stay.
     */
    public void getParams(Intent data){
        Serializable params = data.getSerializableExtra(ResumeSearch.SEARCHPARAMS);
        if(params != null) {
            JobSearchEntity jobSearch = (JobSearchEntity )params;
            search = jobSearch.getSearchStr();
            // Joined with commas so searchClick can split it back; for example ["A","B","C"]
            // becomes "A,B,C", with A, B and C as the three work types.
            station = StringUtils.join(jobSearch.getStation(), ",");
            // With three station entries, they become the three work-type levels; otherwise all
            // three are cleared.
            if(jobSearch.getStation().size()>2){
                fWorkType = jobSearch.getStation().get(0);
                sWorkType = jobSearch.getStation().get(1);
                tWorkType = jobSearch.getStation().get(2);
            }else{
                fWorkType = "";
                sWorkType = "";
                tWorkType = "";
            }
            province = jobSearch.getProvince();
            date = jobSearch.getDate();
            date_zh = jobSearch.getDate_zh();
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries extras and the JOBSEARCH code reloads the list.
        if (Activity.RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case JOBSEARCH:
                        getParams(data);
                        pageNo = 1;
                        override = true;
                        // Old rows are dropped at once so they are not shown while the new page-1
                        // request runs.
                        resumeResult.getDatas().clear();
                        resumeListAdapter.notifyDataSetChanged();
                        getResumeListData(null, null);
                        break;
                }
            }
        }
    }

    @OnClick(R.id.publish_resume_layout)
    public void publishResumeOnClick(View view){
        startActivity(new Intent(this,MyResumeActivity.class));
    }

    @OnClick(R.id.search)
    public void searchClick(View view){
        // Rebuilds the current criteria so the search screen opens prefilled.
        Intent intent = new Intent(this,ResumeSearch.class);
        JobSearchEntity jobSearch = new JobSearchEntity();
        jobSearch.setDate_zh(date_zh);
        jobSearch.setDate(date);
        // An empty string is not split, because "".split(",") gives a one-element array holding
        // "".
        if(station.length()>0){
            String[] jobs = station.split(",");

            jobSearch.setStation(Arrays.asList(jobs));
        }else{
            jobSearch.setStation(new ArrayList<String>());
        }
        jobSearch.setSearchStr(search);
        jobSearch.setProvince(province);
        intent.putExtra(ResumeSearch.PRESEARCHPARAMS,jobSearch);
        // The chosen criteria come back through onActivityResult under JOBSEARCH.
        startActivityForResult(intent, JOBSEARCH);
    }

    @OnClick(R.id.back)
    public void backClick(View view){
        finish();
    }

    /**
     * Each fix received calls getCity, but locationAgain stops repeated geocoding once a city is
     * found.
     */
    public void getLocation(){
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Goes through a string to turn the double into a Float, keeping only float
                // precision.
                lat = Float.parseFloat(String.valueOf(bdLocation.getLatitude()));
                lng = Float.parseFloat(String.valueOf(bdLocation.getLongitude()));
                Log.d(getClass().getName(), "lat = " + lat + "   lng = " + lng);
                getCity();
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Network-only positioning, with coordinates in bd09ll.
        option.setOpenGps(false); //不打开GPS
        option.setCoorType("bd09ll"); //设置坐标类型
        locationClient.start();
        locationClient.setLocOption(option);
    }
    public void getCity() {
        if(locationAgain) {
            HttpUtils http = new HttpUtils();
            String cityURL = baiduAPIURL + "&location=" + lat + "," + lng;
            http.send(HttpRequest.HttpMethod.GET, cityURL, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                    // Only warns; the request's own success or failure callback still decides what
                    // loads.
                    if (!isOpenNetwork()) {
                        ToastUtil.show(ResumeListActivity.this, "网络异常，无法定位当前城市");
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String string = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        Integer errorCode = jsonObject.getInt("status");
                        // Status 0 is success; any other status shows the server's msg and loads
                        // the list without an area.
                        if (errorCode == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result").getJSONObject("addressComponent");
                            // Concatenating with "" turns whatever get returns into a string for
                            // the area filter.
                            province = jsonObject1.get("city") + "";
                            locationAgain = false;
                            getResumeListData(null, null);
                        } else {
                            ToastUtil.show(ResumeListActivity.this, jsonObject.getString("msg"));
                            // Without a city the list is loaded for every area.
                            getResumeListData(null, null);
                        }
                    } catch (JSONException e) {
                        ToastUtil.show(ResumeListActivity.this, "无法定位当前城市");
                        getResumeListData(null, null);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.show(ResumeListActivity.this, "网络异常，无法定位当前城市");
                    getResumeListData(null, null);
                }
            });
        }
    }
    private void loadStoreList() {
        // The result arrives at the listener registered in getLocation.
        locationClient.requestLocation();
    }

    /** 初始化view */
    private void init() {

        resumeResult = new MyResumeResult();
        // The adapter starts with the empty result; pullrefresh later swaps in a new one through
        // setResumeResult.
        resumeListAdapter = new ResumeListAdapter(resumeResult, this , resumeList);
        resumeList.setAdapter(resumeListAdapter);

        resumeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                /**
                 * 第二个条件如果不加的话，当一屏显示不完的情况下
                 * 会一直加载下一页，因为一直满足第一个判断条件
                 * */
                if (!mIsLoading && ((firstVisibleItem + visibleItemCount) >= (totalItemCount))
                        && (mCurrentScrollState != SCROLL_STATE_IDLE)
                        ) {
                    // pageNo is raised before hasmore checks it, so hasmore compares the page
                    // about to be requested.
                    pageNo += 1;
                    if (hasmore()) {
                        override = false;
                        // Load-more sends maxID but no since_id.
                        getResumeListData(null, maxID);
                        resumeListAdapter.notifyDataSetChanged();

                    }

                }
            }
        });
        // Row taps go to the same handler that the job_list binding names.
        resumeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resumeItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Counts pages by rounding up; for example total_number 25 with count 10 gives 25%10=5, so
     * p=1, and 25/10=2, so page=3; asking for page 4 shows the toast and returns false. A total of
     * 0 gives 0 pages.
     */
    public boolean hasmore() {
        int p= resumeResult.getTotal_number()%count>0?1:0;
        int page= resumeResult.getTotal_number()/count+p;
        if (pageNo > page) {
            ToastMsg("没有更多了");
            return false;
        } else
            return true;

    }

    /**
     * Replaces maxID only when it is unset or a refresh forces it, using the first row's id; an
     * empty list leaves it as it was.
     */
    private void setMaxId(boolean overrideid){
        if(maxID <=0||overrideid){
            List<MyResume> resumes = resumeListAdapter.getResumeResult().getDatas();
            if(resumes!=null&&resumes.size()>0){
                maxID = resumes.get(0).getId();
            }
        }
    }

    @OnItemClick(R.id.job_list)
    public void resumeItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the adapter's result, which holds appended rows too, so the position matches the
        // row shown.
        MyResumeResult resumeResult = resumeListAdapter.getResumeResult();
        if(resumeResult!=null&&resumeResult.getDatas()!=null&&resumeResult.getDatas().size()>0){
            Intent intent = new Intent(this,ResumeInfoActivity.class);
            MyResume resume = resumeResult.getDatas().get(position);
            intent.putExtra(ResumeInfoActivity.RESUMEINFO, resume);
            startActivity(intent);
        }
    }

    /**
     * A pull during a running request is ignored; otherwise it restarts at page 1 in replace mode.
     */
    public void setPullRefreshLayout(){
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoading) {
                    pageNo = 1;
                    override = true;
                    getResumeListData(null, null);
                    resumeListAdapter.notifyDataSetChanged();
                }
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }

    /**
     * sinceId is added when non-null and maxId only when positive; for example page 2 with maxID
     * 57 gives "...&page=2&count=10&max_id=57".
     */
    public void getResumeListData(Integer sinceId, Integer maxId) {
        mIsLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps a repeated URL, such as a refresh of page 1, from being served
        // from cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        String apiURL = resumeListURL + "?app_key="  +"YOUR_APP_KEY"  +"&page="+ pageNo +"&count="+count;
        if (sinceId != null) apiURL = apiURL + "&since_id=" + sinceId;
        if (maxId != null && maxId > 0) apiURL = apiURL + "&max_id=" + maxId;
        if (search != null && !"".equals(search)) apiURL = apiURL + "&key_word=" + Uri.encode(search);
        if(province!=null&&!"".equals(province))  apiURL += "&area="+Uri.encode(province);
        // The work types are added whenever non-null, so after getParams clears them they are sent
        // empty.
        if(fWorkType!=null)  apiURL += "&f_work_type="+Uri.encode(fWorkType);
        if(sWorkType!=null)  apiURL += "&s_work_type="+Uri.encode(sWorkType);
        if(tWorkType!=null)  apiURL += "&t_work_type="+Uri.encode(tWorkType);
        if(date!=null&&!"".equals(date)){
            apiURL += "&start="+date;
            // The end date is today, formatted like 2024-01-31 (yyyy-MM-dd).
            apiURL += "&end="+ DateFormatUtils.format(new Date(),"yyyy-MM-dd");
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, apiURL, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // No network: the spinner is hidden after 200 ms and a toast is shown.
                if(!isOpenNetwork())  {
                    pullRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.setRefreshing(false);
                        }
                    }, 200);
                    ToastMsg("无网络连接");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                mIsLoading = false;
                String result = objectResponseInfo.result;

                boolean hasdata;
                // override, set by whoever started the request, picks replace or append.
                if (override){
                    hasdata = pullrefresh(result);
                }else{
                    hasdata = loadmorerefresh(result);
                }

                if(hasdata) resumeListAdapter.notifyDataSetChanged();
                // Runs after the data is in, so on a refresh maxID comes from the new first row.
                setMaxId(override);
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                    }
                }, 200);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mIsLoading = false;
                // A failed page is asked for again by the next scroll.
                if (!override) {
                    pageNo--;
                }
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                    }
                }, 200);
                ToastMsg("无法链接到网络");
            }
        });
    }

    /**
     * Stores the parsed result as resumeResult before checking it, so hasmore uses its total even
     * when error_code is not 1. Only error_code 1 reaches the adapter. An empty list shows the
     * city message the first time and the other message after that. The method returns true only
     * when rows exist; parse errors are swallowed and give false.
     */
    public boolean pullrefresh(String result) {
        boolean getdate = false;
        try {
            MyResumeResult resumeResult = new Gson().fromJson(result, MyResumeResult.class);
            this.resumeResult = resumeResult;
            if (resumeResult.getError_code()== 1) {
                resumeListAdapter.setResumeResult(resumeResult);
                if(resumeResult.getDatas().size()<=0&&isinit){
                    isinit=false;
                    ToastMsg("您所在城市无求职信息！");
                }else if(resumeResult.getDatas().size() <= 0) {
                    ToastMsg("当前暂无符合条件的招聘信息");
                }else {
                    getdate=true;
                }
            }
        }catch (Exception ex){

        }
        return getdate;
    }

    /**
     * Appends each row through the adapter and leaves resumeResult alone, so the page count still
     * comes from the last refresh. If error_code is not 1, nothing is added and false is returned.
     * A parse error lowers pageNo so the same page is asked for again.
     */
    public boolean loadmorerefresh(String result){
        boolean getdate = false;
        try {
            MyResumeResult resumeResult = new Gson().fromJson(result, MyResumeResult.class);
            if (resumeResult.getError_code()== 1) {
                getdate=true;
                List<MyResume> list = resumeResult.getDatas();
                for (MyResume resume : list) {
                    resumeListAdapter.addItem(resume);
                }
            }
        } catch (Exception ex) {
            pageNo--;
        }
        return getdate;
    }
    /**
     * Short toast used for the list's status messages.
     */
    public void  ToastMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Three work-type levels set by getParams and sent as f_work_type, s_work_type and
     * t_work_type.
     */
    private String  fWorkType = "";
    private String  sWorkType = "";
    private String  tWorkType = "";



    /**
     * Returns false when there is no active network; otherwise reports whether it is available.
     */
    public  boolean  isOpenNetwork() {
        ConnectivityManager  connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if  (connManager.getActiveNetworkInfo()  !=  null) {
            return  connManager.getActiveNetworkInfo().isAvailable();
        }
        return  false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client created in getLocation so no more fixes reach this finished activity.
        locationClient.stop();
    }
}
