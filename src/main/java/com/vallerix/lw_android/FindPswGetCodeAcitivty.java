/*
 * First step of password recovery: the user enters an ID card number and a phone number, which are
 * posted to the code-request URL. An accepted reply opens FindPswCodeValidate, passing both values
 * in a FindPswEntity under FINDPSWCODE. OkSureClick validates the fields, getCode sends the
 * request and drives the ok button's progress states, and codeValide builds the entity and
 * replaces this screen.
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

import org.json.JSONException;
import org.json.JSONObject;

public class FindPswGetCodeAcitivty extends Activity {

	@ViewInject(R.id.header)
	public TextView head;

	@ViewInject(R.id.back)
	public TextView back;
	
	@ViewInject(R.id.idCard_txt)
	public EditText idCard_txt;
	
	@ViewInject(R.id.phone_txt)
	public EditText phone_txt;
	
	@ViewInject(R.id.ok)
	public CircularProgressButton ok;
	
	@ResInject(id = R.string.GET_FIND_PSW_CODE, type = ResType.String)
	String get_find_psw_code;
	
	/**
	 * Intent extra key shared with FindPswCodeValidate, which reads the entity back under it and
	 * passes it on to ResetPswActivity.
	 */
	public static final String FINDPSWCODE = "findpswcode";
	
	public static final int DELAY_MILLIS = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw_get_code_acitivty);
		
		ViewUtils.inject(this);

		head.setText("找回密码");
	}

	

	@OnClick(R.id.ok)
	public void OkSureClick(View view) {
		String idcard = idCard_txt.getText().toString();
		String phone = phone_txt.getText().toString();

		// The ID card field is checked first, so when both fields are empty only its error shows.
		// Only emptiness is checked, not format.
		if ("".equals(idcard)) {
			idCard_txt.setError("请填您注册时的身份证证件号");
			idCard_txt.requestFocus();
			return;
		}
		
		if("".equals(phone)){
			phone_txt.setError("请输入您注册所用的手机号");
			phone_txt.requestFocus();
			return;
		}

		// getCode only queues the request. The next screen opens once the server has sent the code.
		getCode();
		
	}
		
	private void getCode(){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("app_key", "lwsite");
		params.addBodyParameter("phone", phone_txt.getText().toString());
		params.addBodyParameter("idcard", idCard_txt.getText().toString());
			    
		HttpUtils hu = new HttpUtils();
		
		// On start the button switches to indeterminate progress at 50. The reply then sets it to
		// 100 or -1 through okSuccess or okFail.
		hu.send(HttpRequest.HttpMethod.POST, get_find_psw_code, params, new RequestCallBack<String>() {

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
					// Only error_code 1 counts as success. Other codes, a missing key or a
					// non-JSON body all keep the user on this screen to try again.
					if(errorCode==1){
						okSuccess();
						ToastUtil.show(FindPswGetCodeAcitivty.this, "获取验证码等成功");
						codeValide();
						
					}else{
						okFail();
						ToastUtil.show(FindPswGetCodeAcitivty.this, "获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					okFail();
					ToastUtil.show(FindPswGetCodeAcitivty.this, "获取验证码失败");
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				okFail();
				ToastUtil.show(FindPswGetCodeAcitivty.this, "修改失败，请重新尝试");
				
			}
		});
		
	}
	
	public void codeValide(){
		FindPswEntity findPswEntity = new FindPswEntity();
		// Values are read from the fields when the reply arrives, not when ok was tapped, so any
		// edits made while the request ran are what get passed on.
		findPswEntity.setPhone(phone_txt.getText().toString());
		findPswEntity.setIdCard(idCard_txt.getText().toString());
		Intent intent = new Intent(FindPswGetCodeAcitivty.this,  FindPswCodeValidate.class);
		intent.putExtra(FINDPSWCODE,findPswEntity);
		startActivity(intent);
		finish();
	}
		
	@OnClick(R.id.back)
	public void backClick(View view) {
		finish();
	}
	
	
	public void okFail() {
		// The button shows its error state for one second, then the runnable resets it to 0 and
		// re-enables it for another attempt.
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
