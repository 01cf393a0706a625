/*
 * Shows a paged, searchable grid of projects fetched over HTTP, filtered by a typed name and a
 * city picked in another activity. onCreateView inflates the real content layout, injects its
 * views, wires the scroll and pull-to-refresh listeners and starts the first fetch, while
 * onViewCreated places that content in the progress container, hidden until a response arrives.
 * Every request goes through getDatas, which builds its query from shared fields (page, count,
 * max_id, since_id, feature, name, province); the search key, city result, refresh and
 * scroll-to-bottom handlers reset or advance those fields before calling it. mIsLoading marks a
 * scroll-triggered page so its response is appended instead of replacing the list, and isFirst
 * makes the first response of a fresh query record max_id.
 */
package com.vallerix.lw_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.devspark.progressfragment.ProgressFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.vallerix.lw_android.CitySelectActivity;
import com.vallerix.lw_android.ProjectInfoActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.adapter.ProjectAdapter;
import com.vallerix.lw_android.entity.ProjectResult;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;


/**
 * 项目页面
 */
public class ProjectFragment extends ProgressFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @ViewInject(R.id.search)
    EditText searchEdit;
    @ViewInject(R.id.textView)
    TextView city;
    @ViewInject(R.id.p_list)
    GridView pList;
    @ViewInject(R.id.pull_to_refresh)
    PullRefreshLayout pullRefreshLayout;
    /**
     * Candidate values for the feature query parameter; only ALL is ever assigned in this class.
     */
    public static final int ALL = 0;
    public static final int NO_SIGN = 1;
    public static final int SIGN = 2;
    public static final int BEAR = 3;
    // 默认每页数量
    public static final int DEFAULT_COUNT = 20;
    // 传的参数
    public static final String PROJECT_INFO = "info";
    private static final String PROVINCE = "city";

    /**
     * Request code used when launching CitySelectActivity for a city choice.
     */
    public static final int AC2 = 10008;

    /**
     * Both are sent on every request; since_id is only ever set to 0, while max_id takes the id of
     * the first item returned for a fresh query and is then sent with each later page of it.
     */
    private int max_id;
    private int since_id;
    // 每页数量
    private int count = 20;
    // 当前页码
    private int page = 1;
    // 搜索项名称
    private String name = "";
    // 是否加载更多
    private boolean isMore = true;
    // 初始化内容或显示的标识
    private boolean isFirst = true;

    private String province = "";
    /**
     * Sent as the feature parameter; defaultDate sets it to ALL, and a pull-to-refresh keeps its
     * current value.
     */
    private int feature;
    ProjectAdapter adapter;
    ProjectResult projectResult;
    private View inflate;
    /**
     * True only while a scroll-triggered next page is in flight; it blocks further scroll loads
     * and tells onSuccess to append rather than replace.
     */
    private boolean mIsLoading;        //是否正在加载
    private int mCurrentScrollState;    //当前滑动状态
    @ResInject(id = R.string.PROJECT_LIST_URL, type = ResType.String)
    String url;

    private String mParam1;
    private String mParam2;

    // 通过该方法创建保存状态信息
    public static ProjectFragment newInstance(String param1, String param2) {
        // The arguments are read back into mParam1 and mParam2 in onCreate.
        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout is inflated without a parent and kept so onViewCreated can hand it to
        // setContentView; the view returned below is the progress container that wraps it.
        inflate = inflater.inflate(R.layout.fragment_project, null);
        ViewUtils.inject(this, inflate);
        init();
        // The request starts before the view is attached, so its callbacks may be the first to
        // call setContentShown.
        getDatas();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(inflate);
        // Keeps the content hidden behind the progress indicator until getDatas reports a success
        // or failure.
        setContentShown(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        initList();
        initPull();
    }

    @OnClick(R.id.textView)
    public void cityClick(View view) {
        Intent intent = new Intent(getActivity(), CitySelectActivity.class);
        startActivityForResult(intent, AC2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理result
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras(); //data为B中回传的Intent
            if (null != b) {
                String res = b.getString("prama3");        //res即为回传的值
                // A null, empty or "全国" result clears the city filter and restores the placeholder
                // label.
                if (res != null && !"".equals(res) && !"全国".equals(res)) {
                    city.setText(res);
                    province = res;
                } else {
                    city.setText("城市");
                    province = "";
                }
                // 设置查询loading
                pullRefreshLayout.setRefreshing(true);
                // 设置显示的标识
                max_id = since_id = 0;
                page = 1;
                count = DEFAULT_COUNT;
                name = searchEdit.getText().toString();
                isFirst = true;
                getDatas();
            }
        }

    }

    private void initList() {
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        // The pause listener forwards scroll events to the inner listener, which drives the
        // automatic next-page loading.
        pList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Kept so onScroll can ignore calls made while the list is idle, such as a layout
                // pass on a short list that already fits on screen.
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isMore && !mIsLoading) {//是否加载中
                    // 滚动到底部自动加载
                    if (firstVisibleItem + visibleItemCount >= totalItemCount //已显示到最后一条
                            && mCurrentScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    {//并且 滚动状态不是滚动停止
                        mIsLoading = true; //正在加载
                        //请求数据
                        page++;
                        getDatas();

                    }
                }
            }
        }));
        pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onItemSelected(adapterView, view, position, id);
            }
        });
        adapter = new ProjectAdapter(getActivity(), bitmapUtils);
        pList.setAdapter(adapter);
    }

    private void initPull() {
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // defaultDate sets feature back to ALL, so the current value is saved and put back
                // to survive the refresh.
                int tmpFeature = feature;
                defaultDate();
                feature = tmpFeature;
                // Clearing projectResult and leaving mIsLoading alone means the response replaces
                // the list instead of being appended.
                projectResult = null;
                count = DEFAULT_COUNT;
                isMore = true;
                isFirst = true;
                searchEdit.setText("");
                getDatas();
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }

    private void getDatas() {
        // A new client per call, with cache expiry 0 so each page is fetched from the server
        // instead of being served from the cache.
        HttpUtils hu = new HttpUtils();
        hu.configResponseTextCharset("utf-8");// 设置字符集
        hu.configCurrentHttpCacheExpiry(0);

        // Only the name and city text are URI-encoded; the numeric fields go in as plain decimals.
        hu.send(HttpRequest.HttpMethod.GET, url
                + "?app_key="
                + "YOUR_APP_KEY"
                + "&since_id=" + since_id + "&max_id=" + max_id
                + "&feature=" + feature + "&name=" + Uri.encode(name) + "&count="
                + count + "&city=" + Uri.encode(province) + "&page=" + page, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                Gson gson = new Gson();
                ProjectResult dbProjectResult;
                try {
                    dbProjectResult = gson.fromJson(result, ProjectResult.class);
                    // Only error code 1 with a non-null list counts as success; anything else
                    // shows a toast and leaves the adapter unchanged.
                    if (dbProjectResult.getError_code() == 1 && dbProjectResult.getDatas() != null) {
                        if (isFirst && dbProjectResult.getDatas().size() > 0) {
                            max_id = dbProjectResult.getDatas().get(0).getId();
                            isFirst = false;
                        }
                        if (mIsLoading) {//如果在加载
                            if (projectResult != null &&
                                    projectResult.getDatas() != null && dbProjectResult.getDatas() != null) {//检查null
                                // The new page is added onto the list the adapter already holds,
                                // so earlier rows keep their positions.
                                projectResult.getDatas().addAll(dbProjectResult.getDatas());
                            }
                            mIsLoading = false;//加载成功
                        } else {
                            // A fresh query or refresh swaps in the whole response.
                            projectResult = dbProjectResult;
                        }
                        adapter.setResult(projectResult);
                        adapter.notifyDataSetChanged();
                        // 设置是否能够加载更多
                        if (!(projectResult == null
                                || null == projectResult.getDatas() || projectResult
                                .getDatas().size() == 0)) {
                            // Rounds the page count up: with total_number 45 and count 20, 45 % 20
                            // = 5 gives dif 1 and countPage 2 + 1 = 3, so page 2 still allows more
                            // while page 3 sets isMore to false.
                            int dif = 0;
                            if (projectResult.getTotal_number() % count > 0) {
                                dif = 1;
                            }
                            int countPage = projectResult.getTotal_number()
                                    / count + dif;
                            isMore = countPage > page;
                        }
                    } else {
                        if (dbProjectResult.getDatas() == null || dbProjectResult.getDatas().size() == 0) {
                            ToastUtil.show(getActivity(), "暂无信息");
                        } else {
                            ToastUtil.show(getActivity(), dbProjectResult.getMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtil.show(getActivity(), "获取失败，请重新获取。");
                }
                // A page that was not appended is asked for again by the next scroll.
                if (mIsLoading) {
                    page--;
                    mIsLoading = false;
                }

                setContentShown(true);
                pullRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 加载更多失败时恢复页码，允许再次加载
                if (mIsLoading) {
                    page--;
                    mIsLoading = false;
                }
                setContentShown(true);
                pullRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Resets every query field and the city label to the unfiltered first page; callers must
     * restore feature themselves if they want to keep it.
     */
    private void defaultDate() {
        // 设置显示的标识
        since_id = 0;
        max_id = 0;
        page = 1;
        count = DEFAULT_COUNT;
        name = "";
        city.setText("城市");
        province = "";
        feature = ALL;
    }

    @OnKey(R.id.search)
    public boolean searchListener(View v, int keyCode, KeyEvent event) {
        // Enter starts a new name search from page 1 with ids cleared, showing the progress view
        // until the response arrives.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // 设置显示的标识
            max_id = since_id = 0;
            page = 1;
            count = DEFAULT_COUNT;
            name = searchEdit.getText().toString();
            isFirst = true;

            setContentShown(false);
            getDatas();
        }
        // Returning false leaves the key event unconsumed, so the EditText still handles it
        // normally.
        return false;
    }


    @OnItemClick(R.id.p_list)
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position indexes the same list last passed to adapter.setResult; this method is reached
        // both through the annotation and through the listener set in initList.
        if (projectResult != null && projectResult.getDatas() != null && projectResult.getDatas().size() > 0) {
            Intent intent = new Intent(getActivity(), ProjectInfoActivity.class);
            intent.putExtra(PROJECT_INFO,
                    projectResult.getDatas().get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the statistics service can track when this page is
        // visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
