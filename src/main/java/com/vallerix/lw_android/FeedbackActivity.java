/*
 * Collects free-text feedback, checks its length and posts it to the feedback URL from the string
 * resources, with a progress dialog shown while the request runs. contentSumit validates the text,
 * opens the dialog and hands off to sendDataToServer. That request's callbacks then update or
 * close the shared progressDialog through showDialog and toast the outcome. The screen finishes
 * only on an accepted reply or when the back view is tapped.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {

	@ViewInject(R.id.header)
	public TextView head;

	@ViewInject(R.id.content_txt)
	public EditText contentTxt;

	@ViewInject(R.id.limit_txt)
	public TextView limitTxt;

	/**
	 * Created in onCreate and reused by every showDialog call. It is cancelable, so the user can
	 * dismiss it while a request is pending.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		ViewUtils.inject(this);

		head.setText("意见反馈");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	@OnClick(R.id.send_btn)
	public void contentSumit(View view) {
		String contentStr = contentTxt.getText().toString();
		// Length counts UTF-16 chars: 4 chars are rejected, 5 and 500 pass, and 501 is rejected. A
		// rejected text sends nothing.
		if (contentStr.length() < 5 || contentStr.length() > 500) {
			contentTxt.setError("反馈内容限制字数为5到500个字");
			contentTxt.requestFocus();
			return;
		}
		showDialog(true,"正在提交您的反馈意见");
		// This caller passes 1 as the user id.
		sendDataToServer(contentStr,1);
	}

	public void sendDataToServer(String content,Integer userId) {
		HttpUtils http = new HttpUtils();
		String feedbackURL = getString(R.string.FEEDBACK_URL);
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_key", "lwsite");
		params.addBodyParameter("content", content);
		params.addBodyParameter("user_id", userId+"");
		// The send is asynchronous, so contentSumit returns before any reply and the callbacks
		// below run later.
		http.send(HttpRequest.HttpMethod.POST, feedbackURL, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				// This is checked on each progress update. With no active network the dialog is
				// hidden and a toast is shown, but nothing here stops the request.
				if (!isOpenNetwork()) {
					showDialog(false,"");
					ToastMsg("网络连接失败！");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String string = responseInfo.result;
				try {
					JSONObject object = new JSONObject(string);
					Integer errorCode = object.getInt("error_code");
					// An error_code of 1 means accepted. Any other value keeps the dialog up with
					// the server's "msg". A missing key or non-JSON body throws JSONException and
					// counts as a failed submission.
					if (errorCode==1) {
						showDialog(false,"感谢您的宝贵意见，谢谢！");
						ToastMsg("感谢您的宝贵意见，谢谢");
						finish();
					} else {
						showDialog(true,object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(false,"");
					ToastMsg("提交失败，请重新尝试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showDialog(false,"");
				ToastMsg("提交失败，请重新尝试");
			}

		});
	}

	
	
	public void ToastMsg(String msg){
		Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			// getActiveNetworkInfo returns null when no network is active, so that case yields
			// false.
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	public void showDialog(boolean isShow,String msg){
		// Showing a dialog that is already visible just replaces its text, which is how a rejected
		// reply swaps in the server's message.
		progressDialog.setMessage(msg);
		if(isShow){
			progressDialog.show();
		}else{
			progressDialog.cancel();
		}
		
	}
	
	
	@OnClick(R.id.back)
	public void backClick(View view) {
		finish();
	}

}
