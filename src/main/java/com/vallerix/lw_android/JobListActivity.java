/*
 * Shows a paged list of job postings fetched over HTTP, filtered by a city found from the device
 * location and by search criteria returned from a search screen. At creation the Baidu location
 * client is started and asked for a fix. The location callback reverse-geocodes the coordinates
 * through a Baidu web API and then loads the first page of jobs. Later loads come from
 * pull-to-refresh, from a search result, or from scrolling to the list's end. All of these share
 * the paging fields, the loading flag and the override flag. The override flag tells the response
 * handler whether to replace the adapter's data or append to it.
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
import com.vallerix.lw_android.adapter.JobSearchListAdapter;
import com.vallerix.lw_android.entity.JobInfo;
import com.vallerix.lw_android.entity.JobInfoResult;
import com.vallerix.lw_android.entity.JobSearchEntity;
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

public class JobListActivity extends Activity {

	@ViewInject(R.id.header)
	public TextView head;

	@ViewInject(R.id.job_list)
	public ListView jobList;

	@ViewInject(R.id.train_pull_refresh_layout)
	public PullRefreshLayout pullRefreshLayout;

	@ViewInject(R.id.search)
	public TextView searchEdit;

	/**
	 * Current page, starting at 1; it is sent as page and is increased by scrolling and reset to 1
	 * by refresh and search.
	 */
	private int pageNo = 1;
	/**
	 * Page size, sent as count and used by hasmore to work out the number of pages.
	 */
	private int count = 10;
	/**
	 * Stays true until a city has been resolved once, so later location fixes do not trigger
	 * another geocode and load.
	 */
	private boolean locationAgain = true; // 当前判断是否是第一次加载地区
	/**
	 * Set while a job request is in flight so that scroll and pull-to-refresh do not start a
	 * second request.
	 */
	private boolean mIsLoading = false;
	/**
	 * True means the next response replaces the list (pullrefresh); false means it is appended
	 * (loadmorerefresh).
	 */
	private boolean override = true;
	/**
	 * Id of the first item of the last full load; load-more requests send it as max_id.
	 */
	private Integer maxID = 0;
	private String search = "";
	private String province = "";
	private String station = "";
	private String date = "";
	private String date_zh = "";
	private String searchStr = "";
	private String fWorkType = "";
	private String sWorkType = "";
	private String tWorkType = "";

	@ResInject(id = R.string.JOBLIST_URL, type = ResType.String)
	String jobListURL;

	/**
	 * Holds the last full page result; hasmore reads its total count, and loads that add more
	 * items leave it unchanged.
	 */
	private JobInfoResult jobInfoResult;
	/**
	 * Request code that routes the search screen's result to onActivityResult.
	 */
	public static final int JOBSEARCH = 10001;
	private JobSearchListAdapter jobListAdapter;
	public static final String JOBINFOITEM="Joblistitem";
	// 地区定位
	LocationClient locationClient;
	Float lat; // 纬度
	Float lng; // 经度
	private String baiduAPIURL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";
	private int mCurrentScrollState;

	public void getLocation() {
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(
					final BDLocation bdLocation) {
				// The double coordinates are stored as Float by formatting them and parsing them
				// back.
				lat = Float.parseFloat(String.valueOf(bdLocation.getLatitude()));
				lng = Float.parseFloat(String.valueOf(bdLocation.getLongitude()));
				Log.d(getClass().getName(), "lat = " + lat + "   lng = " + lng);
				getCity(); // 地区定位
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		locationClient.start(); // 获取地区位置信息
		locationClient.setLocOption(option);
	}

	/**
	 * 获取定位后的城市
	 */
	public void getCity() {
		// Only the first usable fix reaches the geocoder; each branch below still loads the list,
		// with or without a city.
		if (locationAgain) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, baiduAPIURL + "&location=" + lat + "," + lng,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (!isOpenNetwork()) {
								ToastUtil.show(JobListActivity.this,
										"网络异常，无法定位当前城市");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String string = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(string);
								Integer errorCode = jsonObject.getInt("status");
								// Status 0 is the only case that reads the city; any other status
								// shows the service's msg text instead.
								if (errorCode == 0) {
									JSONObject json = jsonObject.getJSONObject(
											"result").getJSONObject(
											"addressComponent");
									province = json.get("city") + "";
									// Cleared only here, so a failed geocode lets a later fix try
									// again.
									locationAgain = false;
									getJobListData(null, null);
								} else {
									ToastUtil.show(JobListActivity.this,
											jsonObject.getString("msg"));
									// Without a city the list is loaded for every area.
									getJobListData(null, null);
								}

							} catch (JSONException e) {
								ToastUtil.show(JobListActivity.this, "无法定位当前城市");
								getJobListData(null, null);
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							ToastUtil.show(JobListActivity.this,
									"网络异常，无法定位当前城市");
							getJobListData(null, null);
						}
					});
		}
	}

	private void loadStoreList() {
		// Asks the client started in getLocation for a fix; the result arrives in the listener
		// registered there.
		locationClient.requestLocation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the location client exists before loadStoreList asks it
		// for a fix.
		getLocation();
		setContentView(R.layout.activity_job_list);
		// Fills the @ViewInject fields and the JOBLIST_URL string, which init and getJobListData
		// need, so it must come before both.
		ViewUtils.inject(this);
		init();
		loadStoreList();
		setPullRefreshLayout();
		// 初始化时使下拉刷新从头开始往下动
		pullRefreshLayout.setRefreshing(true);
		head.setText("职位搜索");

		
	}

	public void getParams(Intent data) {
		// A missing extra leaves every filter unchanged.
		Serializable serializable = data.getSerializableExtra(JobSearch.SEARCHPARAMS);
		if (serializable != null) {
			JobSearchEntity jobSearchEntity = (JobSearchEntity) serializable;
			search = jobSearchEntity.getSearchStr();
			// Stations are stored as one comma-joined string, which searchClick splits back into a
			// list.
			station = StringUtils.join(jobSearchEntity.getStation(), ",");
			// The three work types are taken only when there are at least three entries. For
			// example [a, b, c] gives a, b and c, while a list of two leaves all three empty.
			if (jobSearchEntity.getStation().size() > 2) {
				fWorkType = jobSearchEntity.getStation().get(0);
				sWorkType = jobSearchEntity.getStation().get(1);
				tWorkType = jobSearchEntity.getStation().get(2);

			} else {
				fWorkType = "";
				sWorkType = "";
				tWorkType = "";
			}
			province = jobSearchEntity.getProvince();
			date = jobSearchEntity.getDate();
			date_zh = jobSearchEntity.getDate_zh();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				switch (requestCode) {
				case JOBSEARCH:
					getParams(data);
					// A new search starts from page 1 and clears the visible rows before the
					// request, so old results are not shown under the new filters.
					pageNo = 1;
					override = true;
					jobInfoResult.getDatas().clear();
					jobListAdapter.notifyDataSetChanged();
					getJobListData(null, null);
					break;
				}
			}
		}
	}

	@OnClick(R.id.search)
	public void searchClick(View view) {
		Intent intent = new Intent(JobListActivity.this, JobSearch.class);
		JobSearchEntity jobSearchEntity = new JobSearchEntity();
		jobSearchEntity.setDate_zh(date_zh);
		jobSearchEntity.setDate(date);
		// Without this check, splitting an empty string would give one empty station instead of an
		// empty list.
		if (station.length() > 0) {
			String[] jobs = station.split(",");
			jobSearchEntity.setStation(Arrays.asList(jobs));
		} else {
			jobSearchEntity.setStation(new ArrayList<String>());
		}

		jobSearchEntity.setSearchStr(search);
		jobSearchEntity.setProvince(province);
		intent.putExtra(JobSearch.PRESEARCHPARAMS, jobSearchEntity);
		startActivityForResult(intent, JOBSEARCH);
	}

	// 返回
	@OnClick(R.id.back)
	public void backClick(View view) {
		finish();
	}

	private void init() {
		jobInfoResult = new JobInfoResult();

		jobListAdapter = new JobSearchListAdapter(jobInfoResult,
				JobListActivity.this, jobList);
		jobList.setAdapter(jobListAdapter);
		jobList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Remembered so that onScroll can tell a user's scroll from calls made while the
				// list lays itself out.
				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                
				if (!mIsLoading
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (mCurrentScrollState != SCROLL_STATE_IDLE) {
						// The page is increased before hasmore checks it. This is the page that
						// getJobListData will request, and onFailure takes it back if that request
						// fails.
						pageNo++;
						if (hasmore()) {
							override = false;
							// Sends max_id so later pages stay anchored to the list as it was at
							// the last full load.
							getJobListData(null, maxID);

							jobListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				jobItemClick(parent, view, position, id);
			}
		});
	}

	public boolean hasmore() {
		boolean results = false;
        
		// Works out the page count by rounding up. For a total of 23 and count 10, 23 % 10 = 3
		// adds one page to 23 / 10 = 2, giving 3, so pageNo 4 shows the toast and returns false.
		int pageNumber = jobInfoResult.getTotal_number() % count > 0 ? 1 : 0;
		int toalNumber = jobInfoResult.getTotal_number() / count + pageNumber;
		if (pageNo > toalNumber) {
			ToastMsg("没有更多了");
		} else {
			results = true;
		}
		return results;

	}

	private void setMaxId(boolean overrideid) {
		// Set when no id is known or after a full refresh; appends keep the earlier anchor.
		if (maxID <= 0 || overrideid == true) {
			List<JobInfo> datas = jobListAdapter.getJobInfoResult()
					.getDatas();
			if (datas != null && datas.size() > 0) {
				maxID = datas.get(0).getId();
			}
		}
	}

	@OnItemClick(R.id.job_list)
	public void jobItemClick(AdapterView<?> parent, View view, int position,
							   long id) {
		JobInfoResult tr = jobListAdapter.getJobInfoResult();
		if (tr != null && tr.getDatas() != null && tr.getDatas().size() > 0) {
			Intent intent = new Intent(JobListActivity.this,
					JobInfoAcitivty.class);
			// position indexes the adapter's own data list, which both full and appended loads
			// update.
			JobInfo jobInfo = tr.getDatas().get(position);
			intent.putExtra(JOBINFOITEM, jobInfo);
			startActivity(intent);
		}

	}

	public void setPullRefreshLayout() {

		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!mIsLoading) {
					pageNo = 1;
					override = true;
					getJobListData(null, null);

					jobListAdapter.notifyDataSetChanged();
				}
			}
		});
		pullRefreshLayout.setRefreshStyle(2);

	}

	public void getJobListData(final Integer sinceId, final Integer maxId) {
      
		// Cleared only in onSuccess and onFailure, so scroll and refresh stay blocked until the
		// request ends.
		mIsLoading = true;
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each refresh fetch from the server instead of reusing an
		// earlier response.
		HttpUtils hu = httpUtils.configCurrentHttpCacheExpiry(0);
		StringBuilder url = new StringBuilder();
		url.append(jobListURL).append("?app_key=YOUR_APP_KEY&page=" + pageNo)
				.append("&count=" + count);
		if (sinceId != null) {
			url.append("&since_id=" + sinceId);
		}
		if (maxId != null && maxId > 0)
			url.append("&max_id=" + maxId);
		if (search != null && !"".equals(search))
			url.append("&key_word=" + Uri.encode(search));
		if (province != null && !"".equals(province))
			url.append("&area=" + Uri.encode(province));
		// Unlike the other filters, the work types are sent whenever they are non-null, including
		// as empty values.
		if (fWorkType != null){
			url.append("&f_work_type=" + Uri.encode(fWorkType));
		}
		if (sWorkType != null){
			url.append("&s_work_type=" + Uri.encode(sWorkType));
		}
		if (tWorkType != null){
			url.append("&t_work_type=" + Uri.encode(tWorkType));
		}
		// A start date sets a range that runs from that date up to today, with the end formatted
		// yyyy-MM-dd.
		if (date != null && !"".equals(date)) {
			url.append("&start=" + date);
			url.append("&end=" + DateFormatUtils.format(new Date(), "yyyy-MM-dd"));
		}
		hu.send(HttpRequest.HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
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
						String json = objectResponseInfo.result;
						boolean hasdata = false;
						// Reads override when the response arrives. A refresh or search started in
						// the meantime would change which handler runs.
						if (override) {
							hasdata = pullrefresh(json);
						} else {
							hasdata = loadmorerefresh(json);
						}
						if (hasdata) {
							jobListAdapter.notifyDataSetChanged();
						}
						// Runs even when no rows were added, but only replaces maxID when the
						// adapter has at least one item.
						setMaxId(override);
						// The refresh spinner is hidden 200 ms later in every outcome.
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
							// A full refresh keeps page 1; only a failed append gives back the
							// page that the scroll had taken.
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

	public boolean pullrefresh(String jsonString) {
		boolean getdate = false;
		try {
			
			JobInfoResult jobInfoResult = new Gson().fromJson(jsonString,
					JobInfoResult.class);
			// Replaced before the error code is checked, so hasmore then uses this response's
			// total even when the response is an error.
			this.jobInfoResult = jobInfoResult;
			// An error code of 1 is the only value treated as success. Parse errors are caught and
			// leave the result false, so the list is not notified.
			if (jobInfoResult.getError_code() == 1) {
				
				jobListAdapter.setJobInfoResult(jobInfoResult);
				if (jobInfoResult.getDatas().size() <= 0) {
					ToastMsg("当前暂无符合条件的招聘信息");
				} else {
					getdate = true;
				}
			}
		} catch (Exception ex) {

		}
		return getdate;
	}

	public boolean loadmorerefresh(String JsonString) {

		boolean getdate = false;
		try {
			JobInfoResult jobInfoResult = new Gson().fromJson(JsonString,
					JobInfoResult.class);
			// Appended rows are not counted into jobInfoResult, so hasmore keeps using the total
			// from the last full load.
			if (jobInfoResult.getError_code() == 1) {
				getdate = true;
				List<JobInfo> msgArr = jobInfoResult.getDatas();
				for (JobInfo jobinfo : msgArr) {
					jobListAdapter.addItem(jobinfo);
				}
			}
		} catch (Exception ex) {
			// Takes back the page on a parse error, which onSuccess does not do by itself.
			pageNo--;
		}
		return getdate;
	}

	public void ToastMsg(String msg) {
		Toast.makeText(JobListActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean isOpenNetwork() {
		boolean netState = false;
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when there is no active network at all.
		if (connManager.getActiveNetworkInfo() != null) {
			netState = connManager.getActiveNetworkInfo().isAvailable();
		}
		return netState;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client started in getLocation when the screen is destroyed.
		locationClient.stop();
	}
}
