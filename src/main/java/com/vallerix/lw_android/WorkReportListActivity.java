/*
 * Shows the work reports of the user in UserService.user as a paged list, fetched as JSON by HTTP
 * GET from the URL in R.string.WORKREPORT_LIST_URL. getWorkReportData builds the query from the
 * shared fields pageNo, count and maxId. Its callback either replaces the adapter's list through
 * pulldata or appends to it through loadmorerefresh, as the override flag decides. onResume starts
 * over at page 1, and the scroll listener fetches the next page once the end of the list is
 * reached. A tapped row opens WorkReportModifyActivity with that report.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.vallerix.lw_android.adapter.WorkReportItemAdapter;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.entity.WorkReport;
import com.vallerix.lw_android.entity.WorkReportResult;
import com.vallerix.lw_android.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作汇报列表
 */
public class WorkReportListActivity extends Activity {

    @ViewInject(R.id.work_report_list)
    public ListView workReportListView;

    @ResInject(id = R.string.WORKREPORT_LIST_URL,type = ResType.String)
    public String workReportListURL;

    @ViewInject(R.id.header)
    public TextView head;



    private WorkReportItemAdapter workReportItemAdapter;

    /**
     * One-based page number sent as page: raised before each scroll fetch, put back on failure,
     * reset to 1 in onResume.
     */
    private int pageNo = 1;
    /**
     * Page size sent as count, and the divisor for the page total in onSuccess.
     */
    private int count = 6;
    private boolean mIsLoading = false;
    /**
     * Id of the first listed report, sent as max_id only when above 0; onResume clears it.
     */
    private Integer maxId = 0;
    /**
     * True when the next response replaces the list, false when it is appended.
     */
    boolean override = true;

    /**
     * Whether more pages exist; onSuccess recomputes it, and onScroll fetches nothing while it is
     * false.
     */
    private boolean isMore = true;

    private boolean isFirst = true;

    private int mCurrentScrollState;

    /**
     * Only pulldata sets this, so the page total read in onSuccess comes from the latest replacing
     * load.
     */
    WorkReportResult workReportResult1 = new WorkReportResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report_list);

        // Fills the @ViewInject and @ResInject fields, which init and the first fetch read, so it
        // must run first.
        ViewUtils.inject(this);
        init();
        initEvent();

        User user = UserService.user;

        if(user != null){
            getWorkReportData(null, maxId,user.getUser_id());
        }
    }

    public void init(){
        head.setText("工作汇报");
        isFirst = true;
        isMore = true;
        List<WorkReport> workReports = new ArrayList<WorkReport>();
        workReportItemAdapter = new WorkReportItemAdapter(workReports, this, workReportListView);
        workReportListView.setAdapter(workReportItemAdapter);
    }

    public void initEvent(){

        workReportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible during a touch scroll or fling, e.g. first 0
                // + visible 6 >= total 6; mIsLoading stops repeated onScroll calls from sending
                // the same page twice.
                if (isMore
                        && !mIsLoading
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && mCurrentScrollState != SCROLL_STATE_IDLE) {

                    User user = UserService.user;
                    if(user!=null){
                        override = false;
                        pageNo++;
                        getWorkReportData(null, maxId,user.getUser_id());
                        workReportItemAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        workReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listOnItemClick(parent, view, position, id);
            }
        });
    }


    public void getWorkReportData(Integer sinceId, Integer maxId,Integer userId){
        // Blocks further paging from onScroll. It is cleared in onSuccess and onFailure.
        mIsLoading = true;

        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps repeated requests for the same URL from being answered from the
        // cache.
        httpUtils.configCurrentHttpCacheExpiry(0);

        String apiURL = workReportListURL + "?app_key=APP_KEY_PLACEHOLDER";
        apiURL += "&page=" + pageNo;
        apiURL += "&count=" + count;
        apiURL += "&user_id=" + userId;

        if(sinceId != null){
            apiURL += "&since_id=" + sinceId;
        }
        // max_id is left out while maxId is 0, as on every load right after onResume.
        if(maxId != null && maxId > 0){
            apiURL += "&max_id=" + maxId;
        }

        httpUtils.send(HttpRequest.HttpMethod.GET,apiURL,new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Checks connectivity on each progress callback and only warns; the request goes
                // on.
                if(!isOpenNetwork()){
                    ToastMsg("无网络链接");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                mIsLoading = false;

                String result = objectResponseInfo.result;

                if(override){
                    pulldata(result);
                }else{
                    loadmorerefresh(result);
                }
                // 判断是否继续分页查询
                if(workReportResult1 != null && workReportResult1.getDatas() != null && workReportResult1.getDatas().size() != 0){
                    // Rounds the page total up: total_number 13 with count 6 gives 13/6 = 2 plus 1
                    // for the remainder, so 3 pages, and isMore stays true until pageNo reaches 3;
                    // a total of 12 gives exactly 2.
                    int dif = workReportResult1.getTotal_number() % count > 0 ? 1 : 0;
                    int countPage = workReportResult1.getTotal_number() / count + dif;
                    isMore = countPage > pageNo ? true : false;
                }

                workReportItemAdapter.notifyDataSetChanged();

                // Runs after the list update, so the first report of a fresh list becomes maxId
                // for later pages.
                setMaxId();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mIsLoading = false;
                // A failed page is asked for again by the next scroll.
                if(!override){
                    pageNo--;
                }
                ToastMsg("获取失败，请重新获取。");
            }
        });
    }


    /**
     * Parses the response and, only when error_code is 1, keeps it in workReportResult1 and
     * replaces the adapter list; returns true whatever the response.
     */
    public boolean pulldata(String result) {
        boolean getdate = true;
        Gson gson = new Gson();

        WorkReportResult workReportResult = gson.fromJson(result, WorkReportResult.class);

        if (workReportResult.getError_code() == 1) {
            workReportResult1 = workReportResult;

            // isFirst is set only by init in onCreate, so this takes maxId once from the first
            // non-empty result.
            if(isFirst){
                if(workReportResult.getDatas().size() > 0){
                    maxId = workReportResult.getDatas().get(0).getId();
                    isFirst = false;
                }
            }

            List<WorkReport> workReports = workReportResult.getDatas();

            workReportItemAdapter.setWokreportList(workReports);

        }
        return getdate;
    }

    /**
     * Appends each report of an error_code 1 response to the adapter and returns whether there
     * were any, e.g. false for an empty last page.
     */
    public boolean loadmorerefresh(String result) {
        boolean getdate = false;
        Gson gson = new Gson();
        WorkReportResult workReportResult = gson.fromJson(result, WorkReportResult.class);

        if (workReportResult.getError_code() == 1) {
            List<WorkReport> workReports = workReportResult.getDatas();
            for(WorkReport workReport : workReports){
                workReportItemAdapter.addItem(workReport);
            }

            getdate = workReports.size() > 0 ? true : false;
        }
        return getdate;
    }

    @OnClick(R.id.back)
    public void backClick(View view){
        finish();
    }

    @OnClick(R.id.add_report_btn)
    public void addReportClick(View view){
        Intent intent = new Intent(WorkReportListActivity.this,WorkReportAddActivity.class);
        startActivity(intent);

    }

    @OnItemClick(R.id.work_report_list)
    public void listOnItemClick(AdapterView<?> parent, View view, int position, long id){

        // The tapped position is used directly as an index into the adapter's list; empty lists
        // are skipped.
        List<WorkReport> workReports = workReportItemAdapter.getWokreportList();
        if(workReports != null && workReports.size() > 0){
            WorkReport workReport = workReports.get(position);

            Intent intent = new Intent(WorkReportListActivity.this,WorkReportModifyActivity.class);
            intent.putExtra(WorkReportModifyActivity.WORKREPORT,workReport);

            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = UserService.user;

        // Returning here, e.g. from adding or editing a report, reloads page 1 in replace mode
        // without max_id.
        override = true;
        pageNo = 1;
        maxId = 0;
        if(user != null){
            getWorkReportData(null, maxId,user.getUser_id());
        }
    }

    /**
     * Takes the first listed id only while maxId is 0 or less, so later pages keep one max_id
     * until onResume clears it.
     */
    private void setMaxId(){
        if(maxId <= 0){
            List<WorkReport> workReports = workReportItemAdapter.getWokreportList();
            if(workReports.size() > 0){
                maxId = workReports.get(0).getId();
            }
        }
    }

    public void ToastMsg(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
     }

    /**
     * Returns false when there is no active network, otherwise whether that network is available.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

}
