/*
 * Shows the signed-in user's site messages in a paged list, with pull-to-refresh,
 * scroll-to-load-more, multi-select deletion and a detail screen for each item. getDatas is the
 * single loader: it builds a GET request from the paging fields (since_id, max_id, count, page),
 * and its callback either replaces result or appends to it, depending on mIsLoading, then
 * recomputes isMore. The refresh listener resets those fields, the scroll listener advances page,
 * and the delete callback rewrites max_id and page, so all three steer the next getDatas call
 * through this shared state. result is the one list that the adapter, the select-all box, deletion
 * and item clicks all read.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.vallerix.lw_android.adapter.MessageAdapter;
import com.vallerix.lw_android.entity.Message;
import com.vallerix.lw_android.entity.MessageResult;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.MaterialRippleLayout;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信
 */
public class MessageActivity extends Activity {

    /**
     * Intent extra key under which the tapped Message is passed; MessageInfoActivity reads it back
     * with this same key.
     */
    public static final String MSG = "MSG";
    @ViewInject(R.id.list)
    ListView list;
    @ViewInject(R.id.header)
    TextView header;
    @ViewInject(R.id.opt)
    TextView opt;
    @ViewInject(R.id.opt_layout)
    MaterialRippleLayout optLayout;
    @ViewInject(R.id.pull)
    PullRefreshLayout pull;//下拉刷新
    /**
     * Shows result and holds the current selection; each change to result is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private MessageAdapter adapter;
    private int since_id;//返回比此 id 大的消息，默认为 0
    private int max_id;//小于或等于此 id 的消息，默认为 0
    private int count = 20;//返回条数，默认 20
    public static final int DEFAULT_COUNT = 20;
    private int page = 1;//页码，默认 1
    @ViewInject(R.id.all)
    CheckBox all;
    @ViewInject(R.id.del_layout)
    RelativeLayout delLayout;

    /**
     * Base address of the list request; getDatas appends the whole query string to it.
     */
    @ResInject(id = R.string.MESSAGE_LIST_URL, type = ResType.String)
    String url;
    /**
     * Endpoint that receives the POSTed comma-separated ids in delClick.
     */
    @ResInject(id = R.string.MESSAGE_DEL_URL, type = ResType.String)
    String delUrl;


    private MessageResult result;//请求返会的结果集
    private boolean isMore=true;//代表是否还有更多数据

    /**
     * True while a load-more request started by scrolling is in flight; it blocks further scroll
     * loads and tells the callback to append rather than replace.
     */
    private boolean mIsLoading;
    private int mCurrentScrollState;  //判断当前滚动状态
    private boolean isFirst=true;//控制max_id 只有第一次才有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        header.setText("站内消息");
        opt.setText("删除");
        optLayout.setVisibility(View.VISIBLE);
        init();
    }

    /**
     * The adapter, scroll, refresh and select-all listeners are set up before getDatas, so the
     * first reply has an adapter to fill and a pull view to stop.
     */
    private void init() {
        initList();
        initPull();
        this.allCheck();
        getDatas();
    }

    /**
     * 下拉
     */
    private void initPull() {
        pull.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Puts all paging state back to its start values. mIsLoading is cleared, so the
                // reply replaces the list instead of appending to it.
                mIsLoading = false;
                since_id = 0;
                max_id = 0;
                page = 1;
                result = null;
                count=DEFAULT_COUNT;
                isMore=true;
                isFirst=true;
                getDatas();
            }
        });
        pull.setRefreshStyle(2);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        adapter = new MessageAdapter(this);
        adapter.setCheckAllListener(new MessageAdapter.CheckAllListener() {
            @Override
            public void checkAll() {
                // The adapter reports when every row is selected or when one is not, and the
                // select-all box mirrors that.
                all.setChecked(true);
            }

            @Override
            public void unCheckAll() {
                all.setChecked(false);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Kept so onScroll can tell a user scroll from the calls the list makes while
                // idle, such as at layout time.
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(isMore){//当不是没有更多的时候在加载
                    //是否正在加载
                    if (!mIsLoading && (firstVisibleItem + visibleItemCount >= totalItemCount)
                            && (mCurrentScrollState != SCROLL_STATE_IDLE)) {
                        mIsLoading = true;
                        page++;
                        getDatas();
                    }
                }
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * 获取站内信
     */
    private void getDatas() {
        HttpUtils hu = new HttpUtils();
        hu.configResponseTextCharset("utf-8");// 设置字符编码
        hu.configCurrentHttpCacheExpiry(0);// 设置缓存

        Integer user_id= UserService.getuserInfo(this).getUser_id();
        // With the start values the query reads
        // ?app_key=lwsite&since_id=0&max_id=0&count=20&page=1&user_id= followed by the current
        // user's id, which is read again on every request.
        hu.send(HttpRequest.HttpMethod.GET, url + "?app_key=lwsite&since_id=" + since_id + "&max_id=" + max_id + "&count=" + count + "&page=" + page + "&user_id="+user_id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultStr = responseInfo.result;
                Gson gson = new Gson();
                try {
                    MessageResult dbResult = gson.fromJson(resultStr, MessageResult.class);

                    // An error_code of 1 with a data list counts as success; anything else falls
                    // through to the toasts below.
                    if (dbResult.getError_code() == 1 && dbResult.getDatas() != null) {
                        // Only the first non-empty reply after start or refresh fixes max_id to
                        // its first item's id; later page requests send it, so, by the field's
                        // meaning, pages are counted only among messages up to that id.
                        if(isFirst&&dbResult.getDatas().size()>0){
                            max_id =dbResult.getDatas().get(0).getId();//获取第一个条目的id
                            isFirst=false;
                        }
                        if (mIsLoading) {//代表加载数据，拼接列表
                            // The new page is added to result in place, and only when an earlier
                            // list exists to add it to.
                            if (result != null && result.getDatas() != null && dbResult.getDatas() != null) {
                                result.getDatas().addAll(dbResult.getDatas());
                            }
                            mIsLoading = false;
                        } else {//代表普通的刷新，替换数据
                            result = dbResult;
                        }
                        adapter.setResult(result);
                        adapter.notifyDataSetChanged();//更新ui


                        //判断是否还有更多数据
                        int dif=0;
                        // isMore compares page with the page count rounded up. Example:
                        // total_number 45 and count 20 give 45 % 20 = 5, so dif is 1 and countPage
                        // is 2 + 1 = 3; at page 2 isMore stays true, and at page 3 it turns false
                        // and onScroll stops loading. An empty result leaves isMore as it was.
                        if(result!=null&&result.getDatas()!=null&&result.getDatas().size()!=0){
                            if(result.getTotal_number()%count>0){
                                dif=1;
                            }
                            int countPage=result.getTotal_number()/count+dif;
                            isMore=countPage>page?true:false;
                        }

                    } else if (dbResult.getDatas() == null || dbResult.getDatas().size() == 0) {
                        ToastUtil.show(MessageActivity.this, "暂无信息");
                    } else {
                        ToastUtil.show(MessageActivity.this, "获取信息失败");
                    }

                } catch (JsonSyntaxException e) {
                    ToastUtil.show(MessageActivity.this, "获取失败，请重新获取。");
                }
                // Called after any reply, parsed or not, so the refresh spinner never stays on. A
                // page that was not appended is asked for again by the next scroll.
                if (mIsLoading) {
                    mIsLoading = false;
                    page--;
                }
                pull.setRefreshing(false);//通知pull停止
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed load-more gives its page number back, so the next scroll asks for the
                // same page; the spinner is stopped after both success and failure.
                if (mIsLoading) {
                    mIsLoading = false;
                    page--;
                }
                pull.setRefreshing(false);//通知pull停止
            }
        });


    }

    /**
     * 编辑
     * @param view
     */
    @OnClick(R.id.opt)
    public void optOnClick(View view) {
        // The button's label holds the mode: "删除" means normal view, while "取消" means delete mode,
        // with the delete bar and per-row selection shown.
        if ("删除".equals(opt.getText().toString())) {
            opt.setText("取消");
            delLayout.setVisibility(View.VISIBLE);
            adapter.setIsDelView(true);
            adapter.notifyDataSetChanged();
        } else if ("取消".equals(opt.getText().toString())) {
            opt.setText("删除");
            delLayout.setVisibility(View.GONE);
            adapter.setIsDelView(false);
            adapter.notifyDataSetChanged();
        }

    }

    public void allCheck() {
        all.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean b) {
                // Checking selects every loaded message as a new list, so later changes to the
                // selection do not alter result.
                if (b) {
                    if(result!=null&&result.getDatas()!=null){
                        adapter.setSelectedMsg(new ArrayList<Message>(result.getDatas()));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Unchecking clears the selection only if everything was selected; when the
                    // adapter unchecks the box because one row was deselected, the other
                    // selections survive.
                    if(result!=null&&result.getDatas()!=null&&adapter.getSelectedMsg().size()==result.getDatas().size()){
                        adapter.setSelectedMsg(new ArrayList<Message>());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 删除我的信息
     * @param view
     */
    @OnClick(R.id.del)
    public void delClick(View view) {

        final List<Message> selectedMsg = adapter.getSelectedMsg();

        // Nothing is sent when no message is selected.
        if (selectedMsg != null && selectedMsg.size() != 0) {
            StringBuffer sb = null;
            // Joins the ids with commas; for example, selected ids 3, 7 and 9 give "3,7,9".
            for (Message message : selectedMsg) {
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("" + message.getId());
                } else {
                    sb.append("," + message.getId());
                }
            }

            HttpUtils hu = new HttpUtils();
            hu.configResponseTextCharset("utf-8");// 设置字符编码
            hu.configCurrentHttpCacheExpiry(0);// 设置缓存
            Integer user_id=UserService.getuserInfo(this).getUser_id();
            RequestParams rp=new RequestParams();
            rp.addBodyParameter("user_id",user_id+"");
            rp.addBodyParameter("app_key","lwsite");
            rp.addBodyParameter("ids",sb.toString());
            hu.send(HttpRequest.HttpMethod.POST, delUrl,rp,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String resutStr = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(resutStr);
                        // An error_code of 1 means the server accepted the delete; only then are
                        // the rows dropped locally, so a refused delete leaves the list as it was.
                        if (jsonObject.getInt("error_code") == 1) {
                            if(result!=null&&result.getDatas()!=null){
                                result.getDatas().removeAll(selectedMsg);
                                selectedMsg.clear();
                                if (result.getDatas().size()>0) {
                                    // The next page request starts again from page 1, below the
                                    // last id still shown, so no shown row comes again.
                                    max_id = result.getDatas().get(result.getDatas().size() - 1).getId() - 1;
                                    page=0;
                                    adapter.setResult(result);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            ToastUtil.show(MessageActivity.this,"删除成功");
                        } else {
                            ToastUtil.show(MessageActivity.this,"删除信息失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.show(MessageActivity.this,"删除信息失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.show(MessageActivity.this,"删除信息失败");
                }
            });
        }
    }

    @OnClick(R.id.back)
    public void bakcOnclick(View view) {
        finish();
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into result's list, the same list handed to the adapter,
        // and that Message goes to the detail screen as a Serializable extra.
        if(result!=null&&result.getDatas()!=null&&result.getDatas().size()>0){

            Intent intent=new Intent(this,MessageInfoActivity.class);
            intent.putExtra(MSG,result.getDatas().get(position));
            startActivity(intent);
        }
    }

}
