/*
 * Lets a user set a new password for the phone number carried in the FindPswEntity extra passed
 * under FindPswGetCodeAcitivty.FINDPSWCODE. onCreate injects views and reads that extra through
 * getData. Tapping ok checks the two password fields and, if they match, validateSend POSTs
 * app_key, new_psw and phone to the SET_NEW_PSW URL. The CircularProgressButton shows progress
 * during the request and is reset by okSuccess or okFail after DELAY_MILLIS. On error_code 1,
 * showSuccess swaps the form for the success layout, whose login button closes the screen.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ResetPswActivity extends Activity {

    @ViewInject(R.id.new_psw_txt)
    public EditText new_psw_txt;

    @ViewInject(R.id.new_psw_again_txt)
    public EditText new_psw_again_txt;

    @ViewInject(R.id.back)
    public TextView back;

    @ViewInject(R.id.phone)
    public TextView phone;

    @ResInject(id = R.string.SET_NEW_PSW, type = ResType.String)
    String set_new_psw;

    /**
     * Milliseconds the ok button keeps its success (100) or error (-1) progress before being reset
     * to 0.
     */
    public static final int DELAY_MILLIS = 1000;

    /**
     * Starts as an empty entity so validateSend always has an object to read the phone from;
     * getData replaces it only when the intent carries the extra.
     */
    FindPswEntity findPswEntity = new FindPswEntity();

    @ViewInject(R.id.ok)
    public CircularProgressButton ok;

    @ViewInject(R.id.reset_psw_line)
    public LinearLayout reset_psw_line;

    @ViewInject(R.id.success_line)
    public LinearLayout success_line;

    @ViewInject(R.id.header)
    public TextView head;

    @ViewInject(R.id.login_btn)
    public CircularProgressButton login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        ViewUtils.inject(this);
        getData();
    }

    @OnClick(R.id.ok)
    public void resetClick(View view) {
        String new_psw = new_psw_txt.getText().toString();
        String new_psw_again = new_psw_again_txt.getText().toString();
        // The checks run in order and stop at the first problem, so with both fields empty only
        // the first field gets an error. The match check compares the exact strings.
        if ("".equals(new_psw)) {
            new_psw_txt.setError("请输入新密码");
            new_psw_txt.requestFocus();
        } else if ("".equals(new_psw_again)) {
            new_psw_again_txt.setError("请再次输入新密码");
            new_psw_again_txt.requestFocus();
        } else if (!new_psw.equals(new_psw_again)) {
            new_psw_again_txt.setError("两次输入的密码不一致");
            new_psw_again_txt.requestFocus();
        } else if (findPswEntity != null) {
            validateSend();
        }
    }


    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

    /**
     * The login button sits in the success layout and simply finishes this screen, the same as
     * back.
     */
    @OnClick(R.id.login_btn)
    public void closeClick(View view) {
        finish();
    }


    private void validateSend() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        // The password is read from the field again at send time, so it is whatever the field
        // holds when ok is tapped.
        params.addBodyParameter("new_psw", new_psw_txt.getText().toString());
        params.addBodyParameter("phone",findPswEntity.getPhone());
        HttpUtils hu = new HttpUtils();

        hu.send(HttpRequest.HttpMethod.POST, set_new_psw, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Indeterminate mode with progress 50 marks the waiting state; okSuccess moves to
                // 100 and okFail to -1.
                ok.setIndeterminateProgressMode(true);
                ok.setProgress(50);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getInt throws JSONException when error_code is missing or not a number. The
                    // catch below treats that like unparsable JSON.
                    int error_code = json.getInt("error_code");
                    if (error_code == 1) {
                        // The button's success state, the toast and the layout swap all run
                        // together; the button is reset DELAY_MILLIS later.
                        okSuccess();
                        ToastUtil.show(ResetPswActivity.this, "新密码设置成功");
                        showSuccess();
                    } else {
                        okFail();
                        ToastUtil.show(ResetPswActivity.this, "新密码设置失败，请重新设置");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    okFail();
                    ToastUtil.show(ResetPswActivity.this, "服务器异常");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failures get the same button error state as a rejected request,
                // but a shorter message.
                okFail();
                ToastUtil.show(ResetPswActivity.this, "新密码设置失败");
            }
        });

    }

    public void showSuccess(){
        reset_psw_line.setVisibility(View.GONE);
        success_line.setVisibility(View.VISIBLE);
        head.setText("修改成功");
    }

    public void getData() {
        // Without the extra, the empty default entity stays in place.
        Serializable serializableExtra = getIntent().getSerializableExtra(FindPswGetCodeAcitivty.FINDPSWCODE);
        if (serializableExtra != null) {
            findPswEntity = (FindPswEntity) serializableExtra;
        }
    }

    public void okFail() {
        ok.setProgress(-1);
        // The delayed reset runs on the button's UI thread after DELAY_MILLIS, putting the button
        // back to idle so the user can try again.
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
