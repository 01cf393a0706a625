/*
 * Second step of password recovery: it takes the phone and ID card numbers handed over by the
 * previous screen, checks the code the user typed against the server and, on success, opens
 * ResetPswActivity. getData runs in onCreate and fills phoneStr and idCard, which both requests
 * read later. The ok view triggers validateSend and the resend view triggers getCode. The
 * CircularProgressButton tracks only the validate request: it sits at 50 in indeterminate mode
 * while the request runs, moves to 100 or -1 for the outcome, then returns to 0 after
 * DELAY_MILLIS.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.vallerix.lw_android.entity.FindPswEntity;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPswCodeValidate extends Activity {

	@ViewInject(R.id.header)
	public TextView head;

	@ViewInject(R.id.back)
	public TextView back;
	
	@ViewInject(R.id.phone)
	public TextView phone;
	
	@ViewInject(R.id.code)
	public EditText code;
	
	@ViewInject(R.id.repeate_send_btn)
	public TextView repeate_send_btn;
	
	@ViewInject(R.id.ok)
	public CircularProgressButton ok;
	
	private String phoneStr = "";
	private String idCard = "";
	
	/**
	 * Starts as an empty entity and is replaced by the intent extra. It is forwarded as is to
	 * ResetPswActivity.
	 */
	FindPswEntity findPswEntity = new FindPswEntity();
	
	/**
	 * Both URL strings are filled by ViewUtils.inject in onCreate, so they hold no value before
	 * that call.
	 */
	@ResInject(id = R.string.FIND_PSW_VALIDATE, type = ResType.String)
	String find_psw_validate;
	
	@ResInject(id = R.string.GET_FIND_PSW_CODE, type = ResType.String)
	String get_find_psw_code;
	
	/**
	 * Milliseconds the success or failure state stays on the ok button before it resets.
	 */
	public static final int DELAY_MILLIS = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw_code_validate);
		
		ViewUtils.inject(this);
		
		getData();
		
		
	}
	
	@SuppressWarnings("static-access")
	public void getData(){
		Intent data = getIntent();
		// The key is the constant from FindPswGetCodeAcitivty, which writes the extra under the
		// same name. Without the extra, phoneStr and idCard stay empty and both requests post
		// empty values.
		Serializable serializableExtra = data.getSerializableExtra(FindPswGetCodeAcitivty.FINDPSWCODE);
		if(serializableExtra!=null){
			findPswEntity = (FindPswEntity)serializableExtra;
			if(findPswEntity!=null){
				phoneStr = findPswEntity.getPhone();
				idCard = findPswEntity.getIdCard();
			}
		}
	}

	
	
	@OnClick(R.id.repeate_send_btn)
	public void getCodeClick(View view) {
		getCode();
	}

	@OnClick(R.id.ok)
	public void OkSureClick(View view) {
		String codeStr = code.getText().toString();

		// Only emptiness is checked; judging the code is left to the server.
		if ("".equals(codeStr)) {
			code.setError("请填写收到的验证码");
			code.requestFocus();
			return;
		}

		if(findPswEntity!=null){
			validateSend();
		}
	}
	
	public void validateOk(){
		Intent intent = new Intent(FindPswCodeValidate.this, ResetPswActivity.class);
		intent.putExtra(FindPswGetCodeAcitivty.FINDPSWCODE, findPswEntity);
		startActivity(intent);
		finish();
	}
	
	private void validateSend(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_key", "lwsite");
		params.addBodyParameter("phone", phoneStr);
		params.addBodyParameter("code", code.getText().toString());
		HttpUtils hu = new HttpUtils();
		
		hu.send(HttpRequest.HttpMethod.POST, find_psw_validate, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				ok.setIndeterminateProgressMode(true);
				ok.setProgress(50);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject object = new JSONObject(result);
					int errorCode = object.getInt("error_code");
					// Only error_code 1 means the code was accepted. Any other value, a missing
					// key or a non-JSON body is handled as a failed validation.
					if(errorCode==1){
						okSuccess();
						ToastUtil.show(FindPswCodeValidate.this, "验证成功，请填写新密码");
						// validateOk finishes this screen right after starting the reset screen,
						// so Back from there does not return here.
						validateOk();
						
					}else{
						okFail();
						ToastUtil.show(FindPswCodeValidate.this, "验证失败，请重新请求验证码");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					okFail();
					ToastUtil.show(FindPswCodeValidate.this, "验证失败，请重新请求验证码");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				okFail();
				ToastUtil.show(FindPswCodeValidate.this, "验证失败");
			}
		});
	}
	
	private void getCode(){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("app_key", "lwsite");
		params.addBodyParameter("phone", phoneStr);
		// Resends using the stored phone and ID card rather than any field on this screen. The
		// reply only produces a toast and leaves the ok button untouched.
		params.addBodyParameter("idcard", idCard);
			    
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, get_find_psw_code, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject object = new JSONObject(result);
					int errorCode = object.getInt("error_code");
					if(errorCode==1){
						ToastUtil.show(FindPswCodeValidate.this, "获取验证码等成功");
						
					}else{
						ToastUtil.show(FindPswCodeValidate.this, "获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(FindPswCodeValidate.this, "获取验证码失败");
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(FindPswCodeValidate.this, "修改失败，请重新尝试");
				
			}
		});
	}
	
	public void okFail() {
		// -1 puts the button in its error state, and the posted runnable returns it to 0 and
		// re-enables it one second later.
		ok.setProgress(-1);
		ok.postDelayed(new Runnable() {
			@Override
			public void run() {
				ok.setProgress(0);
				ok.setEnabled(true);
			}
		}, DELAY_MILLIS);
	}

	public void okSuccess() {
		ok.setProgress(100);
		ok.postDelayed(new Runnable() {
			@Override
			public void run() {
				ok.setProgress(0);
				ok.setEnabled(true);
			}
		}, DELAY_MILLIS);
	}


}
