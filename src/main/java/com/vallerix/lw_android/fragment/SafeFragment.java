/*
 * Shows a paged list of safety-knowledge items fetched by HTTP GET and opens the tapped item in
 * LifeInfoActivity. onCreateView injects the list layout, wires the adapter, scroll and
 * pull-refresh listeners, then requests page 1. The request callback either replaces the adapter's
 * data (pullrefresh) or appends to it (loadmorerefresh), depending on the shared override flag.
 * The fields pageNo, override, mIsLoading, maxId and totalNum are shared by the scroll listener,
 * the refresh listener and the callbacks, and they decide what the next request asks for.
 * onActivityCreated must run after onCreateView, because it installs the view that onCreateView
 * inflated.
 */
package com.vallerix.lw_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

public class SafeFragment extends ProgressFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * List layout inflated in onCreateView and installed as ProgressFragment content in
     * onActivityCreated, so it must be set before that call.
     */
    private View inflate;

    @ViewInject(R.id.safe_pull_refresh_layout)
    public PullRefreshLayout pullRefreshLayout;

    @ViewInject(R.id.safe_list)
    public ListView safeList;

    private LifeAdapter lifeAdapter;
    private LifeKnowlegeResult lifeKnowlegeResult;

    /**
     * One-based page sent with each request. The scroll listener raises it before a load-more, a
     * pull-refresh sets it back to 1, and a failed load-more lowers it again.
     */
    private int pageNo = 1;

    /**
     * Page size sent as the count parameter and also the divisor that hasmore uses to turn
     * totalNum into a page count.
     */
    private int count = 10;

    private boolean mIsLoading = false;//是否在加载
    private boolean override = true;//是否覆盖数据
    private boolean refreshState = false;//刷新状态

    /**
     * Id of the first listed item, recorded by setMaxId after a successful load and sent as max_id
     * on load-more requests. A value of 0 means unset, and then the parameter is left off.
     */
    public Integer maxId = 0;
    /**
     * Compared against SCROLL_STATE_IDLE so that reaching the end only triggers a load while the
     * user is actively scrolling.
     */
    private int mCurrentScrollState;//滚动状态
    /**
     * Total number of items reported by the last replacing response. hasmore returns false while
     * it is 0.
     */
    public Integer totalNum = 0;

    /**
     * Stores both strings in the argument bundle, which onCreate reads back.
     */
    public static SafeFragment newInstance(String param1, String param2) {
        SafeFragment fragment = new SafeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_safe,null);
        // Fills the @ViewInject fields, and init and setPullRefreshLayout below dereference them.
        ViewUtils.inject(this, inflate);
        init();
        setPullRefreshLayout();
        getSafeListDate(null, null);
        return  inflater.inflate(
                        R.layout.fragment_custom_progress, container, false);
    }

    private void init(){
        lifeKnowlegeResult = new LifeKnowlegeResult();
        // The adapter starts from an empty result object, and later loads either replace that
        // result or add items to it.
        lifeAdapter = new LifeAdapter(lifeKnowlegeResult,getActivity(),safeList);
        safeList.setAdapter(lifeAdapter);
        safeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState =  scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While a request is in flight, scrolling must not queue another one or change
                // pageNo.
                if(mIsLoading) return;
                // Triggers at the end of the list, for example firstVisibleItem 5 plus
                // visibleItemCount 6 is 11, which is at least the totalItemCount of 10.
                if(firstVisibleItem + visibleItemCount >= totalItemCount && mCurrentScrollState!=SCROLL_STATE_IDLE ){
                    // The page is raised before hasmore checks it, so hasmore is deciding whether
                    // this next page exists.
                    pageNo++;

                    //判断是否有更多数据
                    if (hasmore()) {
                        override = false;
                        // Switches to append mode so that onSuccess routes the response to
                        // loadmorerefresh, with maxId pinning the listing the pages are taken
                        // from.
                        getSafeListDate(null,maxId);
                        //通知刷新
                        lifeAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        safeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                safeItemClick(parent,view,position,id);
            }
        });
    }

    @OnItemClick(R.id.safe_list)
    public void safeItemClick(AdapterView<?> parent, View view, int position, long id) {
        LifeKnowlegeResult lifeKnowlegeList = lifeAdapter.getLifeKnowlegeResult();
        if (lifeKnowlegeList != null && lifeKnowlegeList.getList() != null
                && lifeKnowlegeList.getList().size() > 0) {
            Intent intent = new Intent(getActivity(), LifeInfoActivity.class);
            LifeKnowlege lifeKnowlege = lifeKnowlegeList.getList().get(position);
            // Labels the item as safety knowledge before it is put into the intent.
            lifeKnowlege.setHead("安全知识");
            intent.putExtra(LifeInfoActivity.LIFEINFO, lifeKnowlege);
            startActivity(intent);

        }
    }

    /**
     * A pull gesture resets the paging state to page 1, replace mode and no maxId, then reloads.
     * The gesture is ignored while a request is running.
     */
    public void setPullRefreshLayout(){
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(getActivity().getClass().getName(),"setPullRefreshLayout");
                if (!mIsLoading) {
                    pageNo = 1;
                    override = true;
                    maxId = 0;
                    getSafeListDate(null, null);
                }
            }
        });
        pullRefreshLayout.setRefreshStyle(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setContentView is called before super so that the list is the content.
        // setContentShown(false) keeps the progress view visible until a callback calls
        // setContentShown(true).
        setContentView(inflate);
        setContentShown(false);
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

    //获取安全知识列表
    public void getSafeListDate(Integer sinceId,Integer maxId) {
        // Cleared only in onSuccess or onFailure, and this blocks both scrolling and pull-refresh
        // from starting another request.
        mIsLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        String apiURL = getString(R.string.SAFEKNOWLEGE_URL) + "?app_key=lwsite&page=" + pageNo+"&count=" + count ;
        if (sinceId != null) {
            apiURL += "&since_id=" + sinceId;
        }
        if (maxId != null && maxId > 0) {
            apiURL += "&max_id=" + maxId;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET,
                apiURL, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(final long total, final long current, final boolean isUploading) {
                        // Checked on every progress callback; without a network it stops the
                        // spinner and shows whatever content is loaded, but leaves mIsLoading set.
                        // A fragment the user has left shows nothing more.
                        if (getActivity() == null) return;
                        if(!isOpenNetwork()) {
                            ToastUtil.show(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
                            //取消刷新
                            pullRefreshLayout.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            pullRefreshLayout
                                                    .setRefreshing(false);
                                        }
                                    }, 200);
                            setContentShown(true);
                        }
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> objectResponseInfo) {
                        if (getActivity() == null) return;
                        mIsLoading = false;

                        String result = objectResponseInfo.result;

                        boolean hasdata = false;
                        // The override flag set by the refresh or scroll path picks between
                        // replacing and appending.
                        if (override) {
                            hasdata = pullrefresh(result);
                        } else {
                            hasdata = loadmorerefresh(result);
                        }

                        //如果获取数据就通知刷新
                        if (hasdata) {
                            lifeAdapter.notifyDataSetChanged();
                        }
                        // Records maxId after the first successful load, and later calls keep it
                        // until a refresh resets it to 0.
                        setMaxId();
                        //取消刷新
                        pullRefreshLayout.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pullRefreshLayout
                                                .setRefreshing(false);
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
                        ToastUtil.show(getActivity(), "无网络链接", Toast.LENGTH_SHORT);

                        //取消刷新
                        pullRefreshLayout.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pullRefreshLayout
                                                .setRefreshing(false);
                                    }
                                }, 200);
                        setContentShown(true);
                    }
                });
    }


    //下拉刷新
    public boolean pullrefresh(String result) {
        boolean getdate = false;
        try {
            LifeKnowlegeResult lifeKnowlegeResult1 = new LifeKnowlegeResult();
            JSONObject jsonObject = new JSONObject(result);
            // 判断错误码
            int error_code = jsonObject.getInt("error_code");

            // 1表示正确
            if (error_code == 1) {
                getdate = true;
                // Only replacing loads update totalNum, so hasmore keeps using the count from the
                // last refresh.
                totalNum = jsonObject.getInt("total_number");
                List<LifeKnowlege> lifeKnowlegeList = new ArrayList<LifeKnowlege>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    LifeKnowlege lifeKnowlege=new LifeKnowlege();
                    lifeKnowlege.setId(jsonObject1.getInt("id"));
                    lifeKnowlege.setTitle(jsonObject1.getString("title"));
                    // The JSON keys title_img and release_date are stored as img_url and
                    // release_time.
                    lifeKnowlege.setImg_url(jsonObject1.getString("title_img"));
                    lifeKnowlege.setDes(jsonObject1.getString("des"));
                    lifeKnowlege.setContent_url(jsonObject1.getString("content_url"));
                    lifeKnowlege.setRelease_time(jsonObject1.getString("release_date"));
                    lifeKnowlegeList.add(lifeKnowlege);
                }

                lifeKnowlegeResult1.setList(lifeKnowlegeList);

                //清除原有数据,添加数据
                lifeAdapter.setLifeKnowlegeResult(lifeKnowlegeResult1);
            }
        } catch (JSONException e) {
            getdate = false;
        }
        return getdate;
    }

    //加载更多
    public boolean loadmorerefresh(String result) {
        boolean getdate = false;
        try {
            getdate = true;
            JSONObject jsonObject = new JSONObject(result);
            // 判断错误码
            int error_code = jsonObject.getInt("error_code");

            // 1表示正确
            if (error_code == 1) {
                getdate = true;
                List<LifeKnowlege> lifeKnowlegeList = new ArrayList<LifeKnowlege>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    LifeKnowlege lifeKnowlege=new LifeKnowlege();
                    lifeKnowlege.setId(jsonObject1.getInt("id"));
                    lifeKnowlege.setTitle(jsonObject1.getString("title"));
                    lifeKnowlege.setImg_url(jsonObject1.getString("title_img"));
                    lifeKnowlege.setDes(jsonObject1.getString("des"));
                    lifeKnowlege.setContent_url(jsonObject1.getString("content_url"));
                    lifeKnowlege.setRelease_time(jsonObject1.getString("release_date"));
                    lifeKnowlegeList.add(lifeKnowlege);

                    // Items are added as they are parsed, so a JSONException part way through
                    // leaves the earlier items of that page in the list.
                    lifeAdapter.addItem(lifeKnowlege);
                }

            }
        } catch (JSONException e) {
            getdate = false;
            // A page that fails to parse here does not reach onFailure, so pageNo is lowered here
            // so the page can be asked for again.
            pageNo--;
        }
        return getdate;
    }

    //判断加载控制
    public boolean hasmore() {
        if (totalNum > 0) {
            int page = 0;
            page = (totalNum % count) > 0 ? 1 : 0;
            page = page + totalNum / count;
            if (pageNo <= page) {
                return true;
            }
        }
        return false;
    }

    private void setMaxId() {
        // Only fills maxId while it is unset, so load-more requests keep the same max_id until a
        // refresh.
        if (maxId <= 0) {

            LifeKnowlegeResult lifeKnowlegeResult = lifeAdapter.getLifeKnowlegeResult();
            if (lifeKnowlegeResult != null && lifeKnowlegeResult.getList() != null
                    && lifeKnowlegeResult.getList().size() > 0) {

                // Uses the id of the first item in the adapter's list.
                maxId = lifeKnowlegeResult.getList().get(0).getId();
            }
        }
    }

    //判断网络是否连接
    public boolean isOpenNetwork(){
        // getActivity is dereferenced here, so callers first check that the fragment is still
        // attached, as onLoading does.
        ConnectivityManager connManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a network only when there is an active network that is also available, and
        // returns false when there is no active network.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
