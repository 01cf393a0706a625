/*
 * Shows a paged list of articles fetched over HTTP, with pull-to-refresh and loading on scroll.
 * onCreateView injects the views, init builds the adapter and listeners, and then the first
 * request is sent. getStore sends a GET, and its callback passes the JSON to pullrefresh or
 * loadmorerefresh depending on the shared override flag: pullrefresh replaces the adapter's data
 * and loadmorerefresh appends to it. The listeners and callbacks share pageNo, maxId, totalNum and
 * mIsLoading: mIsLoading blocks overlapping requests, totalNum bounds paging through hasmore, and
 * maxId keeps later pages relative to the first item after a refresh. Tapping an item opens
 * LifeInfoActivity with that item.
 */
package com.vallerix.lw_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.OnItemClick;

import com.devspark.progressfragment.ProgressFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.LifeInfoActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.adapter.LifeAdapter;
import com.vallerix.lw_android.entity.LifeKnowlege;
import com.vallerix.lw_android.entity.LifeKnowlegeResult;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐生活
 */
public class HappyLifeFragment extends ProgressFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    @ViewInject(R.id.happylife_pull_refresh_layout)
    public PullRefreshLayout pullRefreshLayout;
    /**
     * Replaced on every full refresh and given to the adapter only when error_code is 1, so the
     * other methods read the list through the adapter instead.
     */
    private LifeKnowlegeResult lifeKnowlegeResult;
    private LifeAdapter happyLifeAdapter;
    @ViewInject(R.id.happylife_list)
    public ListView happylifeList;
    private View inflate;
    /**
     * 1-based page sent as the page query parameter. Pull-to-refresh resets it to 1, scrolling to
     * the end increments it, and it is decremented again when that page fails.
     */
    private int pageNo = 1;
    /**
     * Page size sent as count; hasmore also uses it to turn totalNum into a page count.
     */
    private int count = 10;
    /**
     * Set by getStore and cleared by the success or failure callback. Both the refresh and scroll
     * listeners skip starting a request while it is true.
     */
    private boolean mIsLoading = false;
    /**
     * Chooses how the next response is applied: true replaces the list through pullrefresh, and
     * false appends through loadmorerefresh.
     */
    private boolean override = true;
    /**
     * Id of the first listed item after a refresh, sent as max_id on later pages. A value of 0
     * means unset, so setMaxId fills it and getStore omits the parameter.
     */
    public Integer maxId = 0;
    /**
     * Total item count reported by the last full refresh; a value of 0 makes hasmore report no
     * more pages.
     */
    public Integer totalNum = 0;
    // 增加滚屏后自动更新新闻功能
    // 当前滚动状态，1、0、2 分别表示：触摸滚动状态和非滚动状态
    private int mCurrentScrollState;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HappyLifeFragment.
     */
    public static HappyLifeFragment newInstance(String param1, String param2) {
        HappyLifeFragment fragment = new HappyLifeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HappyLifeFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent because the view is attached later, through setContentView in
        // onActivityCreated, rather than returned here.
        inflate = inflater.inflate(R.layout.fragment_happylife, null);
        // Fills the @ViewInject fields. init and setPullRefreshLayout dereference them, so this
        // call must run first.
        ViewUtils.inject(this, inflate);
        init();
        setPullRefreshLayout();
        // Initial load with pageNo 1 and override true, so the response replaces the empty list;
        // no max_id is sent.
        getStore(null, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Pull to Refresh
     */
    public void setPullRefreshLayout() {
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during an in-flight request is ignored. Otherwise the paging state is
                // reset so the response replaces the list and setMaxId picks a new first id.
                if (!mIsLoading) {
                    pageNo = 1;
                    override = true;
                    maxId = 0;
                    getStore(null, maxId);
                }
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }

    /**
     * 初始化数据
     */

    private void init() {
        lifeKnowlegeResult = new LifeKnowlegeResult();
        happyLifeAdapter = new LifeAdapter(
                lifeKnowlegeResult, getActivity(), happylifeList);
        happylifeList.setAdapter(happyLifeAdapter);


        happylifeList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mIsLoading) {
                    // Fires when the last item is visible and the list is not idle. Because of the
                    // idle check, the onScroll calls made during layout do not trigger loading.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                            && (mCurrentScrollState != SCROLL_STATE_IDLE)) {
                        // pageNo is advanced before the check, so hasmore tests the page about to
                        // be fetched. With totalNum 25 and count 10, pages up to 3 load and page 4
                        // is refused.
                        pageNo += 1;
                        if(hasmore()){
                            override=false;
                            // Sends the maxId fixed after the last refresh, so later pages stay
                            // relative to that item.
                            getStore(null, maxId);
                        }
                    }
                }
            }
        });

        happylifeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                safeItemClick(parent, view, position, id);
            }
        });

    }


    @OnItemClick(R.id.safe_list)
    public void safeItemClick(
            AdapterView<?> parent, View view, int position,
            long id) {
        // Reads the adapter's current list rather than the field, because loadmorerefresh appends
        // only through the adapter.
        LifeKnowlegeResult lifeKnowlegeList = happyLifeAdapter.getLifeKnowlegeResult();
        if (lifeKnowlegeList != null && lifeKnowlegeList.getList() != null && lifeKnowlegeList.getList().size() > 0) {
            Intent intent = new Intent(getActivity(), LifeInfoActivity.class);
            LifeKnowlege writeIntoInfo = lifeKnowlegeList.getList().get(position);
            // The head text is written onto the shared list item itself before it is passed as the
            // LIFEINFO extra.
            writeIntoInfo.setHead("娱乐生活");
            intent.putExtra(LifeInfoActivity.LIFEINFO, writeIntoInfo);
            startActivity(intent);
        }
    }
    /**
     * 获取数据
     *
     * @param sinceId 只返回比这个消息ID大的新消息(当取新消息时使用这个)
     * @param maxId   返回小于或等于这个消息ID的消息(当取旧消息时使用这个)
     */
    public void getStore(Integer sinceId, Integer maxId) {
        mIsLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        // With pageNo 2, count 10 and maxId 57, the text appended to the resource URL is
        // ?app_key=lwsite&page=2&count=10&max_id=57.
        String apiURL = getString(R.string.HAPPYLIFEKNOWLEGE_URL) + "?app_key=lwsite" + "&page=" + pageNo + "&count=" + count;

        if (sinceId != null) {
            apiURL += "&since_id=" + sinceId;
        }
        // The maxId parameter shadows the field. A value of 0 or null leaves max_id out, as on the
        // first load and after a refresh.
        if (maxId != null && maxId > 0) {
            apiURL += "&max_id=" + maxId;
        }

        httpUtils.send(HttpRequest.HttpMethod.GET,
                apiURL,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // With no active network, shows a toast, stops the spinner and reveals the
                        // content so the progress view does not stay up. A fragment the user has
                        // left shows nothing more.
                        if (getActivity() == null) return;
                        if (!isOpenNetwork()) {
                            ToastUtil.show(getActivity(), "无网络链接", Toast.LENGTH_SHORT);
                            pullRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullRefreshLayout.setRefreshing(false);
                                }
                            }, 200);
                            setContentShown(true);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        // Each callback returns early once the fragment is detached, so
                        // getActivity and the views are only used while it is attached.
                        if (getActivity() == null) return;
                        mIsLoading = false;
                        String result = objectResponseInfo.result;
                        boolean hasdata;
                        if (override) {
                            hasdata = pullrefresh(result);
                        } else {
                            hasdata = loadmorerefresh(result);
                        }
                        // Skipped for an empty load-more page or bad JSON, so the list is not
                        // redrawn then.
                        if (hasdata) {
                            happyLifeAdapter.notifyDataSetChanged();
                        }
                        // Runs after the data is applied so that, after a refresh, maxId takes the
                        // id of the new first item.
                        setMaxId();
                        pullRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullRefreshLayout.setRefreshing(false);
                            }
                        }, 200);
                        setContentShown(true);
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() == null) return;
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
                        setContentShown(true);

                    }
                }
        );
    }

    /**
     * 判断是否还有更多数据
     */
    public boolean hasmore() {
        int totalPage = 0;
        if (totalNum > 0) {
            // Rounds up: totalNum 25 with count 10 gives 2 full pages plus 1 partial page, so 3;
            // totalNum 20 gives exactly 2.
            totalPage = totalNum % count > 0 ? ((totalNum / count) + 1) : totalNum / count;
            if (pageNo <= totalPage) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 设置MaxID的值
     */

    private void setMaxId() {
        // Only fills an unset maxId, so load-more pages never move it; a refresh resets it to 0
        // first.
        if (maxId <= 0) {
            LifeKnowlegeResult lifeKnowlegeList = happyLifeAdapter.getLifeKnowlegeResult();
            if (lifeKnowlegeList != null && lifeKnowlegeList.getList() != null && lifeKnowlegeList.getList().size() > 0) {
                LifeKnowlege life = lifeKnowlegeList.getList().get(0);
                maxId = life.getId();
            }
        }
    }

    /**
     * 下拉刷新
     */
    public boolean pullrefresh(String result) {
        boolean getdate = true;
        // A fresh result object replaces the old one, but the adapter only receives it when
        // error_code is 1.
        lifeKnowlegeResult = new LifeKnowlegeResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorcode = jsonObject.getInt("error_code");
            // Any other error_code leaves the adapter's data unchanged and still returns true.
            if (errorcode == 1) {
                // total_number drives hasmore, and it is only updated here, not on load-more
                // pages.
                totalNum = jsonObject.getInt("total_number");
                List<LifeKnowlege> lifeKnowlegeList = new ArrayList<LifeKnowlege>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    LifeKnowlege lifeKnowlege = new LifeKnowlege();
                    lifeKnowlege.setId(jsonObject1.getInt("id"));
                    lifeKnowlege.setRelease_time(jsonObject1.getString("release_date"));
                    lifeKnowlege.setTitle(jsonObject1.getString("title"));
                    lifeKnowlege.setContent_url(jsonObject1.getString("content_url"));
                    lifeKnowlege.setImg_url(jsonObject1.getString("title_img"));
                    lifeKnowlege.setDes(jsonObject1.getString("des"));
                    lifeKnowlegeList.add(lifeKnowlege);
                }
                lifeKnowlegeResult.setList(lifeKnowlegeList);
                happyLifeAdapter.setLifeKnowlegeResult(lifeKnowlegeResult);
            }
        } catch (JSONException e) {
            // Returning false stops onSuccess from calling notifyDataSetChanged, even though
            // totalNum may already hold the new value.
            getdate = false;
        }
        return getdate;
    }

    /**
     * 上拉读取更多
     */
    public boolean loadmorerefresh(String result) {
        boolean getdate = true;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorcode = jsonObject.getInt("error_code");
            if (errorcode == 1) {
                List<LifeKnowlege> lifeKnowlegeList = new ArrayList<LifeKnowlege>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                // An empty page returns false, so no redraw happens, and pageNo stays advanced.
                if (jsonArray.length() == 0) {
                    getdate = false;
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        LifeKnowlege lifeKnowlege = new LifeKnowlege();
                        lifeKnowlege.setId(jsonObject1.getInt("id"));
                        lifeKnowlege.setTitle(jsonObject1.getString("title"));
                        lifeKnowlege.setImg_url(jsonObject1.getString("title_img"));
                        lifeKnowlege.setDes(jsonObject1.getString("des"));
                        lifeKnowlege.setRelease_time(jsonObject1.getString("release_date"));
                        lifeKnowlege.setContent_url(jsonObject1.getString("content_url"));
                        lifeKnowlegeList.add(lifeKnowlege);

                        // Each item is appended to the adapter as soon as it is parsed, so items
                        // before a malformed entry are kept even though the method then returns
                        // false.
                        happyLifeAdapter.addItem(lifeKnowlege);
                    }
                }

            }
        } catch (JSONException e) {
            getdate = false;
            // The page is rolled back so the next scroll asks for it again.
            pageNo--;
        }
        return getdate;
    }

    public boolean isOpenNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the method reports offline; otherwise the active network's
        // availability decides.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Hands the view inflated in onCreateView to ProgressFragment before the superclass call.
        setContentView(inflate);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
