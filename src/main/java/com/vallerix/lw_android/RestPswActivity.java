/*
 * Lets a logged-in user change their password. The ok click checks that all three fields are
 * non-blank and that the new and confirmation entries match. Then update posts the old and new
 * passwords, with the user id from UserService.user, to the injected URL. The response's
 * error_code picks okSuccess or okFail; each drives the CircularProgressButton into a result state
 * and resets it to idle after DELAY_MILLIS. ViewUtils.inject in onCreate must run before any
 * handler, since it fills the view fields and the url string.
 */
package com.vallerix.lw_android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestPswActivity extends ActionBarActivity {

    @ViewInject(R.id.header)
    TextView header;

    /**
     * Filled from the string resource by ViewUtils.inject; update posts the change request to this
     * address.
     */
    @ResInject(id = R.string.MEMBER_CHANGE_PSW_URL, type = ResType.String)
    String url;

    @ViewInject(R.id.ok)
    CircularProgressButton ok;

    @ViewInject(R.id.old_psw)
    EditText oldPsw;
    @ViewInject(R.id.new_psw)
    EditText newPsw;
    @ViewInject(R.id.confirm_psw)
    EditText confirmPsw;

    /**
     * Body parameter names for the old and new password in the change request.
     */
    public static final String OLD_PSW = "old_psw";
    public static final String NEW_PSW = "new_psw";
    /**
     * Milliseconds that the success or error state stays on the button before it returns to idle.
     */
    public static final int DELAY_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_psw);
        // Binds the annotated views, the url resource and the OnClick handlers; header is still
        // null before this line.
        ViewUtils.inject(this);
        header.setText("修改密码");
    }

    @OnClick(R.id.back)
    public void backOnClick(View v)
    {
        this.finish();
    }

    @OnClick(R.id.ok)
    public void okClick(View v)
    {
        // The && chain stops at the first blank field, so only that field gets an error, and later
        // fields are not checked until it is filled.
        if (validate(oldPsw) && validate(newPsw) && validate(confirmPsw)) {
            // Compared exactly with no trimming, so a trailing space in one field counts as a
            // mismatch; the error is shown on the confirmation field.
            if (!newPsw.getText().toString().equals(confirmPsw.getText().toString())) {
                confirmPsw.setError("密码不相同");
            } else {
                update();
            }
        }
    }

    private void update()
    {
        // Without a logged-in user that has an id, no request is sent and only a toast is shown.
        if ((UserService.user != null) && (UserService.user.getUser_id() != null)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("app_key", "lwsite");
            // Concatenating with "" turns the id into its string form for the form body.
            params.addBodyParameter("user_id", UserService.user.getUser_id() + "");
            params.addBodyParameter(OLD_PSW, oldPsw.getText().toString());
            params.addBodyParameter(NEW_PSW, newPsw.getText().toString());

            HttpUtils httpUtils = new HttpUtils();

            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
            {
                public void onStart()
                {
                    super.onStart();
                    // Indeterminate mode with progress 50 shows a spinning state while the request
                    // is in flight.
                    ok.setIndeterminateProgressMode(true);
                    ok.setProgress(50);
                }

                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only an error_code of exactly 1 counts as success. Any other value goes
                        // to okFail, and so does a missing key or a non-JSON body, both through
                        // JSONException.
                        if (jsonObject.getInt("error_code") == 1) {
                            okSuccess();
                            ToastUtil.show(RestPswActivity.this, "修改密码成功");
                        } else {
                            okFail();
                            ToastUtil.show(RestPswActivity.this, "修改失败，请重新尝试");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        okFail();
                        ToastUtil.show(RestPswActivity.this, "修改失败，请重新尝试");
                    }
                }

                // Network and HTTP errors take the same path as a rejected change.
                public void onFailure(HttpException e, String s)
                {
                    okFail();
                    ToastUtil.show(RestPswActivity.this, "修改失败，请重新尝试");
                }
            });
        } else {
            ToastUtil.show(this, "用户未登录");
        }
    }

    /**
     * Returns true when the field holds non-whitespace text. Otherwise it sets msg as the field's
     * error and returns false; for example "   " fails, because StringUtils.isBlank treats
     * whitespace-only text as blank.
     */
    private boolean validate(EditText view, String msg)
    {
        boolean flag = false;
        if (StringUtils.isBlank(view.getText().toString())) {
            view.setError(msg);
        } else
            flag = true;
        return flag;
    }

    private boolean validate(EditText editText)
    {
        // Uses one shared message for all required fields.
        return validate(editText, "此项不能为空");
    }

    public void okFail() {
        // -1 shows the error state. After DELAY_MILLIS the button goes back to idle (0) and is
        // enabled again.
        ok.setProgress(-1);
        // postDelayed queues the reset on the view's UI thread, so the button can be touched
        // safely from run.
        ok.postDelayed(new Runnable() {
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }

    public void okSuccess() {
        // 100 shows the completed state, which is reset after the same DELAY_MILLIS.
        ok.setProgress(100);
        ok.postDelayed(new Runnable() {

            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }

}
