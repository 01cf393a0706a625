/*
 * Shows the logged-in user's training applications as a paged list, five per request, and lets the
 * user mark entries and delete them on the server. onCreate injects views and URLs, init wires the
 * adapter and listeners, then getTrainData fetches the first page. Scrolling to the end while
 * isMore holds bumps pageNo and fetches again with maxId, and the override flag makes onSuccess
 * append through loadmorerefresh instead of replacing through pullrefresh. In delete mode the
 * confirm button sends the selected ids, and rows are removed from the adapter only after the
 * server answers error_code 1.
 */
package com.vallerix.lw_android;

import android.app.Activity;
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
import com.vallerix.lw_android.adapter.TrainApplyAdapter;
import com.vallerix.lw_android.entity.TrainApply;
import com.vallerix.lw_android.entity.TrainApplyResult;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训申请列表展示页面Activity
 */
public class TrainApplyActivity extends Activity {

	/**
	 * Set in onCreate from UserService.user, or 0 when nobody is logged in, and sent as user_id
	 * with every list and delete request.
	 */
	public Integer userId;
	/** 当前页要展示的List，一页显示5条，可以进行滑动更新 */
	private TrainApplyAdapter trainAdapter;
	/** 当前展示页数，初始为1 */
	private int pageNo = 1;
	/** 每页显示信息条数，默认为5 */
	private int count = 5;
	/** 用于判断请求状态 */
	private boolean mIsLoading = false;
	/** 用于判断刷新方式，true为全部刷新，false为上拉添加新数据刷新 */
	private boolean override = true;
	/** true为正在进行下拉刷新数据处理，false反之 */
	private boolean refreshState = false;
	/** 存储页面listview中最大Id值，用于获取下页内容*/
	private Integer maxId = 0;
	/** true为下面还有页面，false反之 */
	private boolean isMore = true;
	/** 用于判断是否是第一次刷新 */
	private boolean isFirst = true;
	/**
	 * Holds the last response accepted by pullrefresh; onSuccess reads its total_number to work
	 * out isMore, also after load-more requests.
	 */
	TrainApplyResult trainInfoResult = new TrainApplyResult();
	/**
	 * 当前listview的滚动状态
	 */
	private int mCurrentScrollState;

	@ViewInject(R.id.header)
	public TextView head;
	@ViewInject(R.id.back)
	public TextView back;
	@ViewInject(R.id.train_list)
	public ListView trainList;
	@ViewInject(R.id.bottom_frame)
	public FrameLayout bottomFrame;
	@ViewInject(R.id.delete_checkbox)
	public CheckBox selectAllCheckbox;
	@ViewInject(R.id.delete_txt_btn)
	public TextView deleteTxt;
	@ResInject(id = R.string.TRAINAPPLY_LIST_URL, type = ResType.String)
	String trainApplyList; // 培训申请列表查询URL
	@ResInject(id = R.string.TRAINAPPLY_DEL_URL, type = ResType.String)
	String trainApplyDel; // 培训申请删除URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_apply);

		// Must run before init, which uses head, trainList and the checkbox; it also fills the two
		// @ResInject URL strings that the requests start from.
		ViewUtils.inject(this);

		init();

		// 登录后设置用户ID，未登录为0
		User user = UserService.user;
		if(user != null && user.getUser_id() != null){
			userId = user.getUser_id();
		}else{
			userId = 0;
		}
		
		// First request: pageNo is 1, override is still true and no maxId is passed, so the
		// response replaces the adapter content.
		getTrainData(null,null,userId);
	}

	public void init() {
		head.setText("培训申请");
		isFirst = true;
		isMore = true;
		trainAdapter = new TrainApplyAdapter(new ArrayList<TrainApply>(), this,
				trainList);
		trainList.setAdapter(trainAdapter);
		trainAdapter.setUnselected(unselected);
		trainList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isMore) {
					// mIsLoading blocks a second request while one is in flight; onSuccess and
					// onFailure clear it.
					if (!mIsLoading
							&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
						// A non-idle scroll state is required, so onScroll calls that arrive while
						// the list is at rest do not fetch a page.
						if (mCurrentScrollState != SCROLL_STATE_IDLE) {
							pageNo++;
							// Makes the coming onSuccess append rows through loadmorerefresh;
							// nothing shown here sets it back to true.
							override = false;
							// maxId is the id taken from the first row, so later pages are asked
							// for relative to that row.
							getTrainData(null,maxId,userId);
							trainAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		selectAllCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							trainAdapter.setSelectall(true);
							trainAdapter.notifyDataSetChanged();
						} else {
							// Unchecking sets iscancelAll so the adapter can drop all selections;
							// the unselected callback sets it back to false.
							trainAdapter.setSelectall(false);
							trainAdapter.setIscancelAll(true);
							trainAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	// 返回点击事件
	@OnClick(R.id.back)
	public void backOnclick(View view) {
		finish();
	}
	
	@OnClick(R.id.delete_txt_btn)
	public void deleteClick(View view){
		// The mode is read from the button's own text: "删除" means delete mode is off and is being
		// switched on.
		String str = deleteTxt.getText().toString();
		if("删除".equals(str)){
			trainAdapter.setDelete(true);
			deleteTxt.setText("取消");
			bottomFrame.setVisibility(View.VISIBLE);
		}else{
			trainAdapter.setDelete(false);
			deleteTxt.setText("删除");
			bottomFrame.setVisibility(View.INVISIBLE);
			selectAllCheckbox.setChecked(false);
		}
		
		trainAdapter.notifyDataSetChanged();
	}
	/**
	 * 取消全选
	 */
	public TrainApplyAdapter.Unselected unselected = new TrainApplyAdapter.Unselected() {

		@Override
		public void unselectAll() {
			selectAllCheckbox.setChecked(false);
			trainAdapter.setIscancelAll(false);
		}
	};

	// 删除点击
	@OnClick(R.id.delete_sure_btn)
	public void deleteUi(View view) {
		List<TrainApply> trainApplyList = trainAdapter.getDeleteList();
		// The ids are joined with commas; for ids 3 and 7 the loop builds "3,7," and the trailing
		// comma is cut to give "3,7". No selection leaves the string empty and shows a prompt.
		String id_set = "";
		for (TrainApply trainApply : trainApplyList) {
			id_set += trainApply.getId() + ",";
		}
		if (id_set.length() > 0) {
			id_set = id_set.substring(0, id_set.length() - 1);
			deleteApplyData(id_set,userId);
		} else {
			ToastMsg("请先选择要删除的信息");
		}
	}
	
	public void removeUiData(){
		// Runs only after the server has confirmed the delete; it drops each marked item from the
		// adapter, then empties the marked list and unchecks select-all.
		List<TrainApply> trainApplyList = trainAdapter.getDeleteList();
		for(TrainApply trainApply : trainApplyList){
			trainAdapter.delItem(trainApply);
		}
		trainApplyList.clear();
		trainAdapter.notifyDataSetChanged();
		selectAllCheckbox.setChecked(false);
	}

	/**
	 * 提交删除请求至服务器
	 * 
	 * @param id_set
	 *            要删除的培训申请ID，以逗号分隔
	 */
	public void deleteApplyData(String id_set,Integer userId) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps responses from being reused, so each request reaches the
		// server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		String deleteURL = trainApplyDel;
		deleteURL += "?app_key=lwsite";
		deleteURL += "&jobtrain_id=" + id_set;
		deleteURL += "&user_id=" + userId;

		// The request is sent only with a non-empty id set and a userId; otherwise the URL is
		// built and nothing is sent.
		if (!"".equals(id_set) && id_set != null && userId != null) {

			httpUtils.send(HttpRequest.HttpMethod.POST, deleteURL,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							// Only shows a toast when there is no network; the request itself is
							// not cancelled.
							if (!isOpenNetwork()) {
								ToastMsg("无网络链接");
							}
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> objectResponseInfo) {
							String result = objectResponseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								// error_code 1 means the delete succeeded; any other code shows
								// the server's msg, and unparsable JSON shows a generic failure.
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

	/**
	 * 从服务器获取培训申请信息
	 * 
	 * @param sinceId
	 * @param maxId
	 */

	public void getTrainData(Integer sinceId, Integer maxId,Integer userId) {
		mIsLoading = true;
		HttpUtils httpUtils = new HttpUtils();
		// 设置缓存保留时间
		httpUtils.configCurrentHttpCacheExpiry(0);
		String apiURL = trainApplyList;
		// 拼接url前加key
		apiURL += "?app_key=lwsite";
		// For example, page 2 with maxId 42 and no login gives trainApplyList +
		// "?app_key=lwsite&page_no=2&count=5&user_id=0&max_id=42".
		apiURL += "&page_no=" + pageNo;
		apiURL += "&count=" + count;
		apiURL += "&user_id=" + userId;
		if (sinceId != null) {
			apiURL += "&since_id=" + sinceId;
		}
		if (maxId != null) {
			apiURL += "&max_id=" + maxId;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, apiURL,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (!isOpenNetwork()) {
							ToastMsg("无网络链接");
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						mIsLoading = false;
						String result = objectResponseInfo.result;
						boolean hasdata = false;
						// override picks the parser: true replaces the list with the response,
						// false appends its rows.
						if (override) {
							hasdata = pullrefresh(result);
						} else {
							hasdata = loadmorerefresh(result);
						}

						if (hasdata) {
							trainAdapter.notifyDataSetChanged();
						}

						if (trainInfoResult != null
								&& trainInfoResult.getDatas() != null
								&& trainInfoResult.getDatas().size() != 0) {
							 // 是否还有更多内容判断
							 int dif = 0;
							 // Ceiling division: total_number 12 with count 5 leaves 2, so dif is
							 // 1 and countPage is 3; isMore stays true until pageNo reaches 3.
							 if (trainInfoResult.getTotal_number() % count > 0) {
							 dif = 1;
							 }
							 int countPage = trainInfoResult.getTotal_number()
							 / count + dif;
							 isMore = countPage > pageNo;
						}

						// Fills maxId from the first row if it is still 0, for example when the
						// first load returned no rows.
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
							// Undoes the pageNo++ made in onScroll so the same page number is
							// requested again.
							pageNo--;
						}
						ToastMsg("获取失败，请重新获取。");
					}
				});
	}

	/**
	 * Parses the response with Gson; on error_code 1 it keeps the result, takes maxId on the first
	 * non-empty load and replaces the adapter list. A parse failure or any other code returns
	 * false and leaves the list unchanged.
	 */
	public boolean pullrefresh(String result) {
		boolean getdate = false;
		try {
			Gson gson = new Gson();
			TrainApplyResult trainInfoResult = gson.fromJson(result,
					TrainApplyResult.class);
			if (trainInfoResult.getError_code() == 1) {
				this.trainInfoResult = trainInfoResult;
				// isFirst makes maxId come from the first load only, so later full refreshes keep
				// the same anchor id.
				if (isFirst) {
					if (trainInfoResult.getDatas().size() > 0) {
						maxId = trainInfoResult.getDatas().get(0).getId();
						isFirst = false;
					}
				}
				trainAdapter.setTrainInfoList(trainInfoResult.getDatas());
				getdate = true;
			}
		} catch (Exception e) {

		}
		return getdate;
	}

	// maxId尚未设置时，取当前列表第一条的ID作为最大ID
	private void setMaxId() {
		/* 获取当前页面培训申请集合，设置maxId */
		if (maxId <= 0) {
			List<TrainApply> trainInfoList = trainAdapter.getTrainInfoList();
			if (trainInfoList.size() > 0) {
				maxId = trainAdapter.getTrainInfoList().get(0).getId();
			}
		}
	}

	/**
	 * 加载更多刷新
	 * 
	 * @param result
	 * @return
	 */
	public boolean loadmorerefresh(String result) {
		// Starts true, so onSuccess calls notifyDataSetChanged even when the code is not 1 or
		// parsing fails.
		boolean getdate = true;
		try {
			Gson gson = new Gson();
			TrainApplyResult trainInfoResult = gson.fromJson(result,
					TrainApplyResult.class);
			if (trainInfoResult.getError_code() == 1) {
				List<TrainApply> list = trainInfoResult.getDatas();
				for (TrainApply trainfo : list) {
					trainAdapter.addItem(trainfo);
				}
			}
		} catch (Exception e) {
			// A failed parse rolls back the pageNo increment from onScroll.
			pageNo--;
		}
		return getdate;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	public void ToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断当前网络状态
	 * 
	 * @return boolean 网络状态
	 */
	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// No active network info means no connection, so the method reports false.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

}
