/*
 * Shows a paged, searchable list of projects fetched as JSON over HTTP GET, and returns the tapped
 * project to the caller as an activity result. getDatas builds its query from shared fields (page,
 * count, max_id, since_id, feature, name). Search, pull-to-refresh and end-of-list scrolling each
 * reset or advance those fields before calling it. Its callback either replaces the held
 * ProjectResult or, while mIsLoading is set, appends the new page to it, then recomputes isMore
 * from the reported total. Selecting a row or pressing the confirm button finishes with RESULT_OK
 * and the chosen Project; back finishes with RESULT_CANCELED.
 */
package com.vallerix.lw_android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.vallerix.lw_android.adapter.ProjectListAdapter;
import com.vallerix.lw_android.entity.Project;
import com.vallerix.lw_android.entity.ProjectResult;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.customPullRefreshLayout.widget.PullRefreshLayout;

public class ProjectListActivity extends ActionBarActivity {

	public static final int ALL = 0;
	public static final int DEFAULT_COUNT = 20;
	public static final String PROJECT_INFO="info"; 

	@ViewInject(R.id.pull_to_refresh)
	PullRefreshLayout pullRefreshLayout;

	@ResInject(id = R.string.PROJECT_LIST_URL, type = ResType.String)
	String url;
	@ViewInject(R.id.project_list)
	public ListView projectListView;
	@ViewInject(R.id.header)
	public TextView head;
	@ViewInject(R.id.search)
	EditText searchEdit;
	@ViewInject(R.id.back)
	public TextView back;
	/**
	 * Set only by the scroll listener. It tells the response handler to append rather than
	 * replace, and to roll page back if nothing was appended.
	 */
	private boolean mIsLoading;
	private int count = DEFAULT_COUNT;
	ProjectListAdapter adapter;
	ProjectResult projectResult;
	/**
	 * Last state reported by onScrollStateChanged; lets onScroll ignore calls made while the list
	 * is idle.
	 */
	private int mCurrentScrollState;
	private int since_id;
	/**
	 * Id of the first item of the first non-empty response after a fresh query. It is sent on
	 * later page requests and reset to 0 by search and refresh.
	 */
	private int max_id;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;
	private int feature;
	private String name = "";
	private boolean isMore = true;
	/**
	 * True until a fresh query's first non-empty page sets max_id.
	 */
	private boolean isFirst = true;
	Project project = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_list);
		ViewUtils.inject(this);
		head.setText("现参与项目");
		init();
		getDatas();
	}

	private void init() {
		initList();
		initPull();
	}

	private void initList() {

		projectListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page only when the last row is in view, more pages remain, no
				// append is already running and the user is scrolling. page is advanced before the
				// request and decremented again if the request fails.
				if (isMore && !mIsLoading
						&& (firstVisibleItem + visibleItemCount) >= totalItemCount
						&& mCurrentScrollState != SCROLL_STATE_IDLE) {
					mIsLoading = true;
					page++;
					getDatas();
				}
			}
		});
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemSelected(parent, view, position, id);
			}
		});
		adapter = new ProjectListAdapter(this);
		projectListView.setAdapter(adapter);
	}

	@OnKey(R.id.search)
	public boolean searchListener(View v, int keyCode, KeyEvent event) {
		// Resets paging and max_id and takes the typed text as the name filter. mIsLoading stays
		// false, so the response replaces the list.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			max_id = 0;
			since_id = 0;
			page = 1;
			count = DEFAULT_COUNT;
			name = searchEdit.getText().toString();
			isFirst = true;
			getDatas();
		}
		// Returning false lets the EditText still handle the key itself.
		return false;
	}

	private void initPull() {
		pullRefreshLayout
				.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// defaultDate resets feature to ALL, so the current filter is saved and
						// put back; only paging, name and the search box are cleared.
						int tmpFeature = feature;
						defaultDate();
						feature = tmpFeature;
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
		HttpUtils hu = new HttpUtils();
		hu.configResponseTextCharset("utf-8");
		hu.configCurrentHttpCacheExpiry(0);
		// name is URI-encoded so that spaces or non-ASCII search text do not break the query
		// string.
		hu.send(HttpRequest.HttpMethod.GET, url + "?app_key=APP_KEY_PLACEHOLDER&since_id=" + since_id
				+ "&max_id=" + max_id + "&feature=" + feature + "&name="
				+ Uri.encode(name) + "&count=" + count + "&page=" + page,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						try {
							ProjectResult dbProjectResult = gson.fromJson(
									result, ProjectResult.class);
							// An error_code of 1 with a non-null data list counts as success.
							// Otherwise a message is toasted and the shown list is left as it was.
							if (1 == dbProjectResult.getError_code()
									&& null != dbProjectResult.getDatas()) {
								if (isFirst && dbProjectResult.getDatas().size() > 0) {
									max_id = dbProjectResult.getDatas()
											.get(0).getId();
									isFirst = false;
								}
								if (mIsLoading) {
									// If no result is held yet, the new page is dropped.
									// mIsLoading is cleared here so that the page-- below does not
									// run.
									if (projectResult != null
											&& projectResult.getDatas() != null
											&& dbProjectResult.getDatas() != null)
										projectResult
												.getDatas()
												.addAll(dbProjectResult
														.getDatas());

									mIsLoading = false;
								} else {
									projectResult = dbProjectResult;
								}
								adapter.setResult(projectResult);
								adapter.notifyDataSetChanged();

								if (projectResult != null
										&& projectResult.getDatas() != null
										&& projectResult.getDatas().size() != 0) {

									// number of pages, rounding up a partial last page
									int countPage = projectResult
											.getTotal_number()
											/ count
											+ (projectResult.getTotal_number()
													% count > 0 ? 1 : 0);
									// E.g. total 45, count 20: 45/20 = 2, plus 1 for the remainder
									// 5, gives 3 pages. isMore stays true on pages 1 and 2 and
									// turns false on page 3.
									isMore = !(countPage <= page);

								}

							} else if (null != dbProjectResult.getDatas()
									&& dbProjectResult.getDatas().size() != 0) {
								ToastUtil.show(ProjectListActivity.this,
										dbProjectResult.getMsg());
							} else {
								ToastUtil.show(ProjectListActivity.this,
										"暂无信息");
							}
						} catch (JsonSyntaxException e) {
							ToastUtil.show(ProjectListActivity.this,
									"获取失败，请重新获取。");
						}

						// Stops the refresh indicator in every parsed or failed-parse outcome.
						// onFailure does the same for network errors. A page that was not
						// appended is asked for again by the next scroll.
						if (mIsLoading) {
							mIsLoading = false;
							page--;
						}
						pullRefreshLayout.setRefreshing(false);

					}

					@Override
					public void onFailure(HttpException e, String message) {
						if (mIsLoading) {
							mIsLoading = false;
							page--;
						}
						pullRefreshLayout.setRefreshing(false);

					}
				});
	}

	private void defaultDate() {
		since_id = 0;
		max_id = 0;
		page = 1;
		count = DEFAULT_COUNT;
		name = "";
		feature = ALL;
	}

	@OnItemClick(R.id.project_list)
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes straight into the held data list, so the adapter's rows and that list
		// must stay in step.
		if (projectResult != null && projectResult.getDatas() != null
				&& projectResult.getDatas().size() > 0) {
			project = projectResult.getDatas().get(position);
			setData();
		}
	}
	@OnClick(R.id.project_sure_btn)
	public void sureClick(View view)
	{
		setData();
	}
	/**
	 * project is sent as is, and is still null if the confirm button is pressed before any row was
	 * tapped.
	 */
	public void setData()
	{
		Intent intent=new Intent(this,WorkReportListActivity.class);
		intent.putExtra(PROJECT_INFO, project);
		setResult(RESULT_OK,intent); 
		finish();
	}
	@OnClick(R.id.back)
	public void backClick(View view)
	{
		Intent intent=new Intent(this,WorkReportListActivity.class);
		setResult(RESULT_CANCELED,intent); 
		finish();
	}
}
