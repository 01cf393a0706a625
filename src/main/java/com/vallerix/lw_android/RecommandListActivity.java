/*
 * Fetches a list of users from the server URL injected from R.string.RECOMMAND_MEMBER, sending the
 * current search text and begin/end date texts as query parameters, and shows the result in a
 * RecommandAdapter. onCreate injects views, wires the adapter and the pull-to-refresh listener,
 * then calls getDatas once. getDatas reads the search box and both date views at call time, and
 * its callback either replaces recommandResult or, when mIsLoading is set, appends the new items
 * to it before pushing the result into the adapter. Pressing Enter in the search box and pulling
 * down to refresh both reset the paging fields before fetching again.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.vallerix.lw_android.adapter.RecommandAdapter;
import com.vallerix.lw_android.entity.RecommandInfoResult;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import java.util.Calendar;

public class RecommandListActivity extends Activity {


    @ViewInject(R.id.project_list)
    public ListView projectListView;

    @ViewInject(R.id.header)
    public TextView head;

    @ViewInject(R.id.add_report_btn)
    TextView totalman;

    @ViewInject(R.id.startdate_txt)
    TextView startDate;

    @ViewInject(R.id.enddate_txt)
    TextView endDate;

    @ViewInject(R.id.search)
    EditText searchEdit;



    @ViewInject(R.id.back)
    public TextView back;
    @ViewInject(R.id.pull_to_refresh)
    PullRefreshLayout pullRefreshLayout;

    /**
     * getDatas appends its own "?app_key=..." query string to this value, so the resource must
     * hold a bare endpoint without a query part.
     */
    @ResInject(id = R.string.RECOMMAND_MEMBER, type = ResType.String)
    String url;

    RecommandAdapter adapter;
    /**
     * List currently bound to the adapter; it is null until the first successful response and set
     * back to null on pull-to-refresh, so the next response replaces it instead of being appended.
     */
    RecommandInfoResult recommandResult;

    private int count = DEFAULT_COUNT;
    private int since_id;
    private int max_id;
    public static final int ALL = 0;

    public static final String PROJECT_INFO = "info";

    public static final int DEFAULT_COUNT = 4;

    private int page = 1;
    private String name = "";
    private int feature;

    private int mCurrentScrollState;//滚动状态
    /**
     * When true, the next successful response is appended to recommandResult instead of replacing
     * it, and the flag is then cleared in the callback.
     */
    private boolean mIsLoading;
    private boolean isMore = true;
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand_list);
        // Injection must follow setContentView so the @ViewInject views and the @ResInject url
        // exist; init and getDatas read them straight away.
        ViewUtils.inject(this);

        head.setText("我的工友");

        // init runs first so the adapter exists before the request callback calls
        // adapter.setResult.
        init();
        getDatas();
    }


    private void init() {
        initList();
        initPull();
    }


    private void initList() {
        adapter = new RecommandAdapter(RecommandListActivity.this, projectListView);
        projectListView.setAdapter(adapter);
    }


    @OnKey(R.id.search)
    public boolean searchListener(View v, int keyCode, KeyEvent event) {
        // Only the Enter key triggers a new search; returning false leaves the event unconsumed,
        // so the EditText still handles the key itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            max_id = 0;
            since_id = 0;
            page = 1;
            count = DEFAULT_COUNT;
            name = searchEdit.getText().toString();
            isFirst = true;
            getDatas();
        }
        return false;
    }

    @OnClick(R.id.startdate_txt)
    public void startClick(View view) {
        // The dialog opens on today's date; Calendar.MONTH is zero-based, the same as the month
        // the picker takes and returns.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded:
                        // year Y, monthOfYear 0, day 5 gives "Y-1-5". getDatas sends this text
                        // verbatim as begin.
                        startDate.setText(year + "-" + (monthOfYear + 1)
                                + "-" + dayOfMonth);
                    }
                }
                , c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH)
                , c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.enddate_txt)
    public void endClick(View view) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Same format as the start date; getDatas sends this text verbatim as end.
                        endDate.setText(year + "-" + (monthOfYear + 1)
                                + "-" + dayOfMonth);
                    }
                }
                , c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH)
                , c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initPull() {
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // defaultDate sets feature to ALL, so the current value is saved and restored
                // around it to keep the filter across a refresh.
                int tmpFeature = feature;
                defaultDate();
                feature = tmpFeature;
                recommandResult = null;
                count = DEFAULT_COUNT;
                isMore = true;
                isFirst = true;
                // The views are cleared before getDatas because it reads them directly, so the
                // refresh request goes out with empty username, begin and end.
                searchEdit.setText("");
                startDate.setText("");
                endDate.setText("");
                getDatas();
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }

    private void getDatas() {
        // UserService.user must already be set, because its user id goes into the query without a
        // null check.
        User user = UserService.user;
        HttpUtils hu = new HttpUtils();
        String username = searchEdit.getText().toString();
        String begin = startDate.getText().toString();
        String end = endDate.getText().toString();
        hu.configResponseTextCharset("utf-8");
        // A cache expiry of 0 makes every call go to the network instead of returning a cached GET
        // response.
        hu.configCurrentHttpCacheExpiry(0);
        // Only username is URL-encoded; begin and end are inserted as they are, which is enough
        // for the digit-and-hyphen text the date pickers write.
        String requst_url = url+"?app_key=YOUR_APP_KEY&&user_id="+user.getUser_id()+"&begin="+begin+"&end="+end+"&username="+Uri.encode(username);


        hu.send(HttpRequest.HttpMethod.GET, requst_url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is shown here and turned off again at the end of onSuccess and in
                // onFailure.
                pullRefreshLayout.setRefreshing(true);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                try {
                    RecommandInfoResult dbRecommandResult = gson.fromJson(result, RecommandInfoResult.class);
                    // Success means error_code 1 with a non-null list. The total shown is the size
                    // of this response only, not of the accumulated list.
                    if (dbRecommandResult.getError_code() == 1&&dbRecommandResult.getDatas()!=null) {
                        updatetotal(dbRecommandResult.getDatas().size()+"");
                        if (isFirst) {
                            if (dbRecommandResult.getDatas().size() <= 0) {
                            } else {
                                isFirst = true;
                            }
                        }
                        // In append mode the new items are added only if a previous list exists.
                        // Otherwise the response is dropped but the flag is still cleared.
                        if (mIsLoading) {
                            if (recommandResult != null && recommandResult.getDatas() != null && dbRecommandResult.getDatas() != null) {
                                recommandResult.getDatas().addAll(dbRecommandResult.getDatas());
                            }
                            mIsLoading = false;
                        } else {
                            recommandResult = dbRecommandResult;
                        }
                        adapter.setResult(recommandResult);
                        adapter.notifyDataSetChanged();
                        // Checks the list the adapter now holds, so an empty first page or an
                        // empty search result both end with the "not found" toast.
                        if (recommandResult.getDatas().size() <= 0) {
                            ToastUtil.show(RecommandListActivity.this, "未搜索到推荐用户");
                        }
                    } else {
                        // Clears the number in the total text, then picks the toast: a missing or
                        // empty list gives the generic not-found message, otherwise the server's
                        // msg is shown.
                        updatetotal("");
                        if (dbRecommandResult.getDatas() == null || dbRecommandResult.getDatas().size() == 0) {
                            ToastUtil.show(RecommandListActivity.this, "未搜索到推荐用户");
                        }else{
                            ToastUtil.show(RecommandListActivity.this, dbRecommandResult.getMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    updatetotal("");
                    ToastUtil.show(RecommandListActivity.this, "获取失败，请重新获取。");
                }
                pullRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the total sentence around the given count; an empty string leaves the number out of
     * the text.
     */
    public void updatetotal(String total) {
        if ("".equals(total)) {
            totalman.setText( "我推荐的工友总共有"+total + "人");
        } else {
            totalman.setText( "我推荐的工友总共有"+total + "人");
        }

    }


    /**
     * Resets only the paging and search fields; it leaves the views alone, so callers clear the
     * visible texts themselves.
     */
    private void defaultDate() {
        since_id = 0;
        max_id = 0;
        page = 1;
        count = DEFAULT_COUNT;
        name = "";
        feature = ALL;
    }


    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

}
