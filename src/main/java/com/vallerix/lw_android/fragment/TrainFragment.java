/*
 * Shows a paged list of training entries fetched with HTTP GET, filtered by work type, city and
 * fee range. onCreate injects views and the URL resource, init builds the adapter, the scroll and
 * click listeners and the work-type dialog, and then page 1 is requested. getTrainListData builds
 * the query from pageNo, count and the filter fields, and its callback uses the override flag to
 * either replace the rows (pullrefresh) or append them (loadmorerefresh). mIsLoading is set before
 * each request and cleared in onSuccess or onFailure, and the scroll and pull listeners check it
 * before starting a load. Every filter change, from the dialog or from a picker activity's result,
 * goes through reloadFromFirstPage.
 */
package com.vallerix.lw_android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnItemClick;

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
import com.vallerix.lw_android.CitySelectActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.SalarySelect;
import com.vallerix.lw_android.TrainActivity;
import com.vallerix.lw_android.TrainSearch;
import com.vallerix.lw_android.adapter.TrainItemAdapter;
import com.vallerix.lw_android.entity.TrainInfo;
import com.vallerix.lw_android.entity.TrainInfoResult;
import com.vallerix.lw_android.entity.TrainSearchEntity;
import com.vallerix.lw_android.widget.WorkTypeSelectWidgetUtils;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainFragment extends Activity {

    /**
     * Request code for the city picker; onActivityResult reads its "prama3" extra as the city
     * filter.
     */
    private static final int AC2 = 100001;

    /**
     * Request code for the fee picker; its "prama4" extra becomes the fee label and, through
     * getDate, the fee bounds.
     */
    private static final int AC3 = 100002;

    public static final int JOBSEARCH = 10001;
    public static final String JOBINFOITEM = "Joblistitem";

    @ViewInject(R.id.train_list)
    public ListView trainList;

    @ViewInject(R.id.train_pull_refresh_layout)
    public PullRefreshLayout pullRefreshLayout;

    @ViewInject(R.id.header)
    public TextView head;
    @ViewInject(R.id.train_position)
    public TextView trainPosition;
    @ViewInject(R.id.train_city)
    public TextView trainCity;
    @ViewInject(R.id.train_fee)
    public TextView trainFee;


    private TrainInfoResult jobInfoResult;
    /**
     * 1-based page sent as page=; the scroll listener raises it before a load-more, and it is
     * rolled back when no such page exists or the load fails.
     */
    private int pageNo = 1;
    /**
     * Page size sent as count=, and the divisor hasmore uses to turn total_number into a page
     * count.
     */
    private int count = 12;
    private int mCurrentScrollState;			//标识滚动状态
    private boolean mIsLoading = false;			//锁定是否正在加载的标识，避免按住滑动或滑到底部不放导致多次加载.
    /**
     * True when the next response should replace the rows (first load, pull, filter change), false
     * when it should be appended after a scroll.
     */
    private boolean override = true;			//重写刷新
    /**
     * Id of the first row, recorded by setMaxId after a replacing load and sent as max_id only on
     * load-more requests.
     */
    private Integer maxID = 0;				//最新ID值
    private String search = "";
    /**
     * City sent as city= only when not empty; empty means the whole country.
     */
    private String province = "";
    private String station = "";

    private String date_zh = "";
    /**
     * Two-slot fee range from getDate, or null for no fee filter; a null slot leaves that bound
     * out of the URL.
     */
    private String[] date;

    /**
     * Work-type levels from the selection dialog; they are always sent, and are empty when
     * unrestricted.
     */
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";

    /**
     * Result of the last replacing load, whose total_number hasmore reads; load-more responses are
     * parsed into a local and do not change it.
     */
    private TrainInfoResult trainInfoResult;
    private TrainItemAdapter trainItemAdapter;

    private WorkTypeSelectWidgetUtils workTypeBuilder;

    /**
     * Base URL of the list endpoint, filled from a string resource by ViewUtils.inject.
     */
    @ResInject(id = R.string.TRAINLIST_URL,type = ResType.String)
    String trainListURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_train);
        // Must run before init, which uses trainList, pullRefreshLayout and the other injected
        // views.
        ViewUtils.inject(this);
        init();
        setPullRefreshLayout();
        // First load: pageNo is 1 and override is true, so the response replaces the empty adapter
        // contents.
        getTrainListData(null, null);
        head.setText("培训申请");
    }

    @OnClick(R.id.back)
    public void backClick(View v){
        finish();
    }

    private void init() {
        trainInfoResult = new TrainInfoResult();
        trainItemAdapter = new TrainItemAdapter(trainInfoResult, this, trainList);
        trainList.setAdapter(trainItemAdapter);

        trainList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored so onScroll loads more only while the list is moving, not when onScroll
                // fires with an idle list.
                mCurrentScrollState = scrollState;
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 若正在加载中 lock住
                if (mIsLoading)
                    return;
                // 滑到底部且仍在滚动
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && mCurrentScrollState != SCROLL_STATE_IDLE) {
                    // 加载更多数据
                    pageNo++;
                    // pageNo is raised first so hasmore tests the page about to be asked for; with
                    // total 30 and count 12, pages 2 and 3 pass and 4 is undone.
                    if(hasmore()){
                        override =false;
                        // Appends the next page, bounded by max_id from the first row of the last
                        // replacing load.
                        getTrainListData(null,maxID);
                    }else{
                        pageNo--;
                    }
                } 
            }
        });

        trainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trainItemClick(parent, view, position, id);
            }
        });


        workTypeBuilder=new WorkTypeSelectWidgetUtils.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnFinishedSlectListener(new WorkTypeSelectWidgetUtils.FinishedSelect() {
            @Override
            public void setOnFinishedSeletect(String parent1, String parent2, String parent3) {
                // An empty third level leaves the work-type filter unchanged, but the list still
                // reloads below.
                if(!"".equals(parent3)){
                    fWorkType = parent1;
                    sWorkType = parent2;
                    tWorkType = parent3;

                    // Any '不限' level clears all three, so a partial work-type filter is never
                    // sent.
                    if ("不限".equals(parent1) || "不限".equals(parent2) || "不限".equals(parent3)){
                        fWorkType = "";
                        sWorkType = "";
                        tWorkType = "";
                        trainPosition.setText("不限");
                    }else{
                        trainPosition.setText(parent3);
                    }

                }
                reloadFromFirstPage();
            }
        }).create();
    }


    /**
     * A filter change loads page 1 again and replaces the rows.
     */
    private void reloadFromFirstPage() {
        // Paging is reset and replace mode set before the request, so the response goes through
        // pullrefresh.
        pageNo = 1;
        override = true;
        // Shows the spinner; each callback hides it 200 ms after the request ends.
        pullRefreshLayout.setRefreshing(true);
        getTrainListData(null, null);
    }

    private void setMaxId(boolean override){
        // maxID changes only on a replacing load or while still unset, so appended pages keep the
        // same bound.
        if(maxID <=0 || override){
            List<TrainInfo> trainInfoList = trainItemAdapter.getTrainInfoResult().getDatas();
            if(trainInfoList!= null && trainInfoList.size() > 0){
                // Takes the id of the adapter's first row, e.g. rows with ids [57, 56, ...] give
                // maxID 57.
                maxID  = trainInfoList.get(0).getId();
            }
        }
    }

    /**
     * 培训列表行点击监听器
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemClick(R.id.train_list)
    public void trainItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's current data, which after load-mores also holds the appended rows.
        TrainInfoResult trainInfoResult = trainItemAdapter.getTrainInfoResult();

        // With no rows there is nothing to open, so the click is ignored.
        if (trainInfoResult == null || trainInfoResult.getDatas() == null || trainInfoResult.getDatas().size() <= 0) {
            return;
        }

        Intent intent = new Intent(this, TrainActivity.class);

        // The list position indexes the adapter data directly, as no header rows are added here.
        TrainInfo trainInfo = trainInfoResult.getDatas().get(position);
        intent.putExtra(TrainActivity.TRAININFO, trainInfo);
        startActivity(intent);
    }

    /**
     * 初始化下拉刷新View
     */
    public void setPullRefreshLayout() {
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request starts nothing; that request's callbacks still
                // hide the spinner.
                if(!mIsLoading){
                    pageNo = 1;
                    override = true;
                    getTrainListData(null, null);
                    // This runs before the response arrives, so it only redraws current rows; the
                    // new rows are notified in onSuccess.
                    trainItemAdapter.notifyDataSetChanged();
                }
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }


    /**
     * 获取列表数据
     */
    public void getTrainListData(Integer sinceId, Integer maxId) {
        // Set before sending so the scroll and pull listeners ignore triggers until onSuccess or
        // onFailure clears it.
        mIsLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 keeps repeated identical URLs from being answered out of the HTTP cache,
        // so a refresh returns current rows.
        httpUtils.configCurrentHttpCacheExpiry(0);

        // Example of a finished URL:
        // base?app_key=lwsite&page=2&count=12&max_id=57&start_fee=300&end_fee=600&f_work_type=&s_work_type=&t_work_type=.
        String apiURL = trainListURL + "?app_key=lwsite&page="+ pageNo +"&count="+count;
        if(sinceId != null)
        {
            apiURL = apiURL + "&since_id=" + sinceId;
        }
        if(maxId != null)
        {
            apiURL = apiURL + "&max_id=" + maxId;
        }



        if(date != null)
        {
            if(date[0]!= null)
                apiURL = apiURL+"&start_fee="+date[0];
            if(date[1]!= null)
                apiURL = apiURL+"&end_fee="+date[1];
        }

        if(province != null && !"".equals(province))
        {
            // City and work types are URL-encoded because they can hold Chinese text; fees and ids
            // are plain digits.
            apiURL = apiURL+"&city="+ Uri.encode(province);
        }

        apiURL = apiURL +"&f_work_type="+Uri.encode(fWorkType);
        apiURL = apiURL +"&s_work_type="+ Uri.encode(sWorkType);
        apiURL = apiURL +"&t_work_type="+ Uri.encode(tWorkType);

        httpUtils.send(HttpRequest.HttpMethod.GET, apiURL,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Called on progress; when offline it only hides the spinner and shows a
                        // toast, and the request itself keeps going.
                        if (!isOpenNetwork()) {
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
                        // override picks between replacing and appending the rows.
                        if (override) {
                            hasdata = pullrefresh(result);
                        } else {
                            hasdata = loadmorerefresh(result);
                        }
                        if (hasdata) {
                            trainItemAdapter.notifyDataSetChanged();
                        }
                        // Runs even when parsing failed, reading whatever rows the adapter holds.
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
                            // Only a load-more raised pageNo, so only it is rolled back; a
                            // replacing load stays on page 1.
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

    public boolean pullrefresh(String json) {
        boolean getdate = false;
        try {
            // Stored in the field so hasmore sees the new total_number; a null parse result makes
            // the next line throw, which is caught and returns false.
            trainInfoResult = new Gson().fromJson(json, TrainInfoResult.class);
            // error_code 1 marks success; any other code leaves the adapter unchanged and returns
            // false.
            if (trainInfoResult.getError_code() == 1) {
                trainItemAdapter.setTrainInfoResult(trainInfoResult);
                getdate = true;
            }
        } catch (Exception e) {

        }
        return getdate;
    }

    public void getParams(Intent data) {
        // Copies filters from a TrainSearchEntity extra; stations are joined with commas, e.g. [A,
        // B] gives "A,B".
        Serializable obj = data.getSerializableExtra(TrainSearch.SEARCHPARAMS);
        if (obj != null) {
            TrainSearchEntity trainSearchEntity = (TrainSearchEntity) obj;
            search = trainSearchEntity.getSearchStr();
            station = StringUtils.join(trainSearchEntity.getStation(), ",");
            province = trainSearchEntity.getProvince();
            date = trainSearchEntity.getDate();
            date_zh = trainSearchEntity.getDate_zh();
        }
    }

    @OnClick(R.id.train_position)
    public void positionClick(View view){

        // The dialog's finish listener updates the work-type fields and reloads the list.
        workTypeBuilder.show();

    }

    @OnClick(R.id.train_city)
    public void cityClick(View view){
        Intent intent = new Intent(this,CitySelectActivity.class);
        // The chosen city comes back to onActivityResult under AC2.
        startActivityForResult(intent,AC2);
    }

    @OnClick(R.id.train_fee)
    public void feeClick(View view){
        Intent intent = new Intent(this,SalarySelect.class);
        startActivityForResult(intent,AC3);
    }


    public boolean loadmorerefresh(String json) {
        boolean getdate = false;

        try {
            // Parsed into a local, so the field and its total_number still come from the last
            // replacing load.
            TrainInfoResult trainInfoResult = new Gson().fromJson(json, TrainInfoResult.class);
            if (trainInfoResult.getError_code() == 1) {
                getdate = true;
                List<TrainInfo> list = trainInfoResult.getDatas();
                // Appends each row in order; a null row list throws here and is handled by the
                // catch.
                for (TrainInfo trainfo : list) {
                    trainItemAdapter.addItem(trainfo);
                }
            }
        } catch (Exception e) {
            // A failed parse rolls pageNo back, so the next scroll asks for the same page again.
            pageNo--;
        }
        return getdate;
    }


    public boolean hasmore() {
        boolean hasMore = true;
        if (trainInfoResult == null) {
            hasMore = false;
        } else {
            if (trainInfoResult.getTotal_number() > 0) {
                // Ceiling division: total 25 with count 12 gives 2 + 1 = 3 pages, while total 24
                // gives exactly 2.
                int remainder =trainInfoResult.getTotal_number() % count ==0 ? 0 :1;
                int page = trainInfoResult.getTotal_number() / count + remainder;
                // pageNo was already raised by the caller, so asking for page 4 of 3 fails.
                if(pageNo > page)
                    hasMore = false;
            }else{
                // A total of zero or less means there is no further page.
                hasMore = false;
            }
        }
        return hasMore;
    }

    /**
     * 消息提示
     *
     * @param msg
     */
    public void ToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断是否存在网络连接
     *
     * @return
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 城市、培训费筛选窗口返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the filters and the list unchanged.
        if(resultCode==RESULT_OK)
        {
            Bundle bundle=data.getExtras();

            if(bundle!=null)
            {
                String value;
                switch (requestCode)
                {

                    case AC2:
                        value = bundle.getString("prama3");
                        // Null, empty or '全国' all clear the city filter and show '全国'.
                        if(value!= null && !"".equals(value) && !"全国".equals(value)){
                            trainCity.setText(value);
                            province = value;
                        }else{
                            trainCity.setText("全国");
                            province = "";
                        }
                        reloadFromFirstPage();
                        break;
                    case AC3:
                        value = bundle.getString("prama4");

                        // date_zh takes the raw value, even when it is '不限' or null.
                        date_zh = value;

                        if(value != null && !"".equals(value)&& !"不限".equals(value) ){

                            // A label outside getDate's cases gives {null, null}, so no fee bounds
                            // are sent while the label is still shown.
                            date = getDate(value);
                            trainFee.setText(value);

                        }else{
                            trainFee.setText("培训费");
                            date = null;
                        }
                        reloadFromFirstPage();
                        break;

                }

            }

        }

    }

    /**
     * 搜索费用范围
     * @param job_fee
     * @return
     */
    public String[] getDate(String job_fee){
        // Both slots start null, and a case fills only the bounds it has.
        String[] arr = new String[2];
        switch (job_fee){
            // Free maps to the range 0 to 0.
            case "免费":
                arr[0]="0";
                arr[1]="0";
                break;
            case "300-600":
                arr[0]="300";
                arr[1]="600";
                break;
            case "600-800":
                arr[0]="600";
                arr[1]="800";
                break;
            case "800-1200":
                arr[0]="800";
                arr[1]="1200";
                break;
            case "1200-1500":
                arr[0]="1200";
                arr[1]="1500";
                break;
            case "1500-2000":
                arr[0]="1500";
                arr[1]="2000";
                break;
            // Open-ended range: only the lower bound is set.
            case "2000+":
                arr[0]="2000";
                break;
        }
        return arr;
    }
}
