/*
 * Shows the current user's job applications as a paged list with multi-select deletion, using
 * xUtils for view injection and HTTP and Gson for parsing. onCreate injects views, builds the
 * adapter and listeners in init, then requests the first page. Later pages are requested from the
 * scroll listener and appended by the success callback, while the first response replaces the
 * list. The fields pageNo, maxId, override, isMore and mIsLoading are shared between the scroll
 * listener and the HTTP callbacks and together decide whether and what to fetch next. Deletion
 * sends the selected ids to the server and removes them from the adapter only after a success
 * code.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.vallerix.lw_android.adapter.JobApplyAdapter;
import com.vallerix.lw_android.entity.JobApply;
import com.vallerix.lw_android.entity.JobApplyResult;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobApplyActivity extends Activity {
    @ViewInject(R.id.back)
    public TextView back;
    @ViewInject(R.id.header)
    public TextView head;
    @ViewInject(R.id.train_list)
    public ListView applyList;
    @ViewInject(R.id.delete_checkbox)
    public CheckBox selectAllCheckbox;
    @ViewInject(R.id.bottom_frame)
    public FrameLayout bottomFrame;
    @ViewInject(R.id.delete_txt_btn)
    public TextView deleteTxt;
    /**
     * Taken from UserService.user in onCreate, or 0 when no user is logged in, and sent as user_id
     * on every list and delete request.
     */
    public Integer userId;
    private int pageNo = 1;
    /**
     * Page size sent as count and used as the divisor when working out the number of pages.
     */
    private int count = 5;
    /**
     * Blocks the scroll listener from fetching: set while a request is in flight and also while
     * delete mode is on.
     */
    private boolean mIsLoading = false;
    private JobApplyAdapter jobAdapter;
    /**
     * Chooses the parser in onSuccess: true replaces the list through pullrefresh, false appends
     * through loadmorerefresh. It starts true for the first request and is set false by the first
     * scroll-triggered load.
     */
    private boolean override = true;
    private boolean refreshState = false;
    /**
     * Id of the first item of the first non-empty result, sent as max_id on load-more requests so
     * that later pages stay anchored to that first snapshot. The value 0 means not yet known.
     */
    private Integer maxId = 0;
    private boolean isFirst = true;
    private int mCurrentScrollState;

    public JobApplyAdapter.Unselected unselected = new JobApplyAdapter.Unselected() {

        @Override
        public void unselectAll() {
            selectAllCheckbox.setChecked(false);
            jobAdapter.setIscancelAll(false);
        }
    };


    @ResInject(id = R.string.JOBAPPLY_URL, type = ResType.String)
    String jobApplyList;

    @ResInject(id = R.string.JOBAPPLY_DEL_URL, type = ResType.String)
    String jobApplyDel;

    private boolean isMore = true;
    JobApplyResult jobApplyResult = new JobApplyResult();

    @OnClick(R.id.back)
    public void backOnclick(View view) {
        finish();
    }

    @OnClick(R.id.delete_btn)
    public void deleteUi(View view) {
        // Ids are joined with commas and the trailing comma is cut, e.g. ids 7 and 9 give "7,9,"
        // and then "7,9". An empty selection shows a prompt and sends nothing.
        List<JobApply> jobApplies = jobAdapter.getDeleteList();
        String id_set = "";
        for (JobApply jobApply : jobApplies) {
            id_set += jobApply.getId() + ",";
        }
        if (id_set.length() > 0) {
            id_set = id_set.substring(0, id_set.length() - 1);
            deleteApplyData(id_set, userId);
        } else {
            ToastMsg("请先选择要删除的信息");
        }
    }

    /**
     * Runs only after the server reports success, so the list on screen never drops items the
     * server kept.
     */
    public void removeUiData() {
        List<JobApply> deleteList = jobAdapter.getDeleteList();
        for (JobApply jobApply : deleteList) {
            jobAdapter.delItem(jobApply);
        }
        deleteList.clear();
        jobAdapter.notifyDataSetChanged();
        selectAllCheckbox.setChecked(false);
    }

    @OnClick(R.id.delete_txt_btn)
    public void deleteClick(View view) { // 删除
        // The button label itself holds the mode: the delete label enters selection mode and any
        // other label leaves it.
        String str = deleteTxt.getText().toString();
        if ("删除".equals(str)) {
            jobAdapter.setDelete(true);
            deleteTxt.setText("取消");
            bottomFrame.setVisibility(View.VISIBLE);
            // Reusing the loading flag stops scrolling from paging in new rows while items are
            // being picked.
            mIsLoading = true;
        } else {
            jobAdapter.setDelete(false);
            deleteTxt.setText("删除");
            bottomFrame.setVisibility(View.INVISIBLE);
            selectAllCheckbox.setChecked(false);
            mIsLoading = false;
        }
        jobAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_apply);
        ViewUtils.inject(this);
        init();
        User user = UserService.user;
        if (user != null && user.getUser_id() != null) {
            userId = user.getUser_id();
        }else{
            userId=0;
        }
        getJobApplyListData(null, null, userId);
    }

    public void init() {
        head.setText("职位申请");
        isFirst = true;
        isMore = true;
        jobAdapter = new JobApplyAdapter(new ArrayList<JobApply>(), this, applyList);
        applyList.setAdapter(jobAdapter);
        jobAdapter.setUnselected(unselected);
        applyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible and the list is being scrolled, not idle,
                // and only if more pages remain and nothing is loading or being deleted.
                if (isMore && !mIsLoading && firstVisibleItem + visibleItemCount >= totalItemCount && mCurrentScrollState != SCROLL_STATE_IDLE) {
                    // pageNo is raised before the request, and onFailure or a parse error lowers
                    // it again.
                    pageNo++;
                    override = false;
                    getJobApplyListData(null, maxId, userId);
                    jobAdapter.notifyDataSetChanged();
                }
            }
        });

        selectAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jobAdapter.setSelectall(true);
                    jobAdapter.notifyDataSetChanged();
                } else {
                    jobAdapter.setSelectall(false);
                    // Unchecking by the user also tells the adapter to cancel every selection,
                    // unlike the unselected callback, which clears this flag.
                    jobAdapter.setIscancelAll(true);
                    jobAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void deleteApplyData(String id_set, final Integer userId) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        String deleteURL = jobApplyDel + "?app_key=lwsite&jobapply_id=" + id_set + "&user_id=" + userId;
        // Both id_set and userId must be present, otherwise no request is made and nothing is
        // shown.
        if (!"".equals(id_set) && id_set != null && userId != null) {
            httpUtils.send(HttpRequest.HttpMethod.GET, deleteURL, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (!isOpenNetwork()) {
                        ToastMsg("无网络链接");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String result = objectResponseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An error_code of 1 means success. Any other code shows the server's msg,
                        // and a body that is not JSON shows a generic failure.
                        if (jsonObject.getInt("error_code") == 1) {
                            removeUiData();
                        } else {
                            ToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        ToastMsg("删除失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    public void getJobApplyListData(Integer sinceId, Integer maxId, Integer userId) {
        // Set before the request so that scroll events arriving during it cannot start a second
        // fetch.
        mIsLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        String apiURL = jobApplyList + "?app_key=lwsite&page_no=" + pageNo + "&count=" + count + "&user_id=" + userId;
        if (sinceId != null) {
            apiURL += "&since_id=" + sinceId;
        }
        if (maxId != null) {
            apiURL += "&max_id=" + maxId;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, apiURL, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!isOpenNetwork()) {
                    ToastMsg("无网络链接");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // The loading flag is cleared here and in onFailure.
                mIsLoading = false;
                String result = objectResponseInfo.result;
                boolean hasdata;
                if (override) {
                    hasdata = pullrefresh(result);
                } else {
                    hasdata = loadmorerefresh(result);
                }
                if (hasdata) {
                    jobAdapter.notifyDataSetChanged();
                }
                // jobApplyResult is only assigned by pullrefresh, so a load-more uses the total
                // from the last full refresh.
                if (!(jobApplyResult == null || jobApplyResult.getDatas() == null || jobApplyResult.getDatas().size() == 0)) {
                    // Rounds total/count up to a page count: total 12 with count 5 gives 12/5 = 2
                    // plus 1 for the remainder, so 3 pages, and isMore turns false once pageNo
                    // reaches 3.
                    int dif = 0;
                    if (jobApplyResult.getTotal_number() % count > 0) {
                        dif++;
                    }
                    int countPage = jobApplyResult.getTotal_number() / count + dif;
                    isMore = countPage <= pageNo ? false : true;
                }
                // Fills maxId from the adapter's first item if pullrefresh did not set it.
                setMaxId();
                if (refreshState) {
                    refreshState = false;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mIsLoading = false;
                // A failed page is asked for again by the next scroll.
                if (!override) {
                    pageNo--;
                }
                ToastMsg("获取失败，请重新获取。");
            }
        });
    }

    /**
     * Leaves a known positive maxId untouched, so the anchor is set at most once per activity.
     */
    private void setMaxId() {
        if (maxId <= 0) {
            List<JobApply> jobApplies = jobAdapter.getJobApplyList();
            if (jobApplies.size() > 0) {
                maxId = jobApplies.get(0).getId();
            }
        }
    }


    /**
     * Replaces the adapter's list and stores the parsed result for the page-count check. It
     * returns true only when error_code is 1, and any parse exception yields false with the list
     * unchanged.
     */
    public boolean pullrefresh(String result) {
        boolean getdate = false;
        try {
            Gson gson = new Gson();
            JobApplyResult jobApplyResult = gson.fromJson(result, JobApplyResult.class);
            if (jobApplyResult.getError_code() == 1) {
                this.jobApplyResult = jobApplyResult;
                // isFirst makes only the first non-empty result set maxId.
                if (isFirst && jobApplyResult.getDatas().size() > 0) {
                    maxId = jobApplyResult.getDatas().get(0).getId();
                    isFirst = false;
                }
                jobAdapter.setJobApplyList(jobApplyResult.getDatas());
                getdate = true;
            }
        } catch (Exception e) {
        }
        return getdate;
    }

    /**
     * Appends each item to the adapter. It always returns true, so the list is redrawn even when
     * nothing was added, and a parse exception rolls pageNo back so the same page is asked for
     * again.
     */
    public boolean loadmorerefresh(String result) {
        boolean getdate = true;
        try {
            Gson gson = new Gson();
            JobApplyResult jobApplyResult = gson.fromJson(result, JobApplyResult.class);
            if (jobApplyResult.getError_code() == 1) {
                List<JobApply> list = jobApplyResult.getDatas();
                for (JobApply jobApply : list) {
                    jobAdapter.addItem(jobApply);
                }
            }
        } catch (Exception e) {
            pageNo--;
        }
        return getdate;
    }

    public void ToastMsg(String msg) {
        Toast.makeText(JobApplyActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when there is no active network and otherwise reports whether that network is
     * available.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
