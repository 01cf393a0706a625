/*
 * Signs a user in with account and password. bindEvent wires the buttons; login posts the
 * credentials to USER_LOGIN_URL while a progress dialog is shown. When the server answers
 * error_code 1, it clears the saved login, builds the static UserService.user from the "datas"
 * object, saves it, sets a result and finishes. The screen also links to registration and to
 * password recovery; only the recovery link closes the login screen.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private EditText input_account;
    /**
     * 密码输入框
     */
    private EditText input_psw;
    private Button login_btn;
    /**
     * 注册账号
     */
    private TextView register_account_txt;
    /**
     * 找回密码
     */
    private TextView find_paw_txt;
    /**
     * Cancelable, so the user can dismiss it with back; this does not stop the request, whose
     * callbacks still run.
     */
    private ProgressDialog progressDialog;

    private TextView header_txt, back_txt;

    /**
     * Created at the end of onCreate; it is used only inside the login callback, which runs after
     * onCreate returns.
     */
    private UserService userService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // initHeader must run first because initHeaderEvent attaches the listener to back_txt,
        // which it looks up.
        initHeader();
        // 初始化header点击事件
        initHeaderEvent();

        init();
        bindEvent();

        userService = new UserService(LoginActivity.this);
    }

    private void initHeader() {
        header_txt = (TextView) findViewById(R.id.header);
        header_txt.setText("登录");
        back_txt = (TextView) findViewById(R.id.back);
        back_txt.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化头部标题事件
     */
    private void initHeaderEvent() {
        // 头部tab左按钮点击事件
        back_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        input_account = (EditText) findViewById(R.id.account_account_input);
        input_psw = (EditText) findViewById(R.id.account_psw_input);
        login_btn = (Button) findViewById(R.id.login_btn);
        register_account_txt = (TextView) findViewById(R.id.register_account_txt);
        find_paw_txt = (TextView) findViewById(R.id.find_password_txt);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
    }

    private void bindEvent() {
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = input_account.getText().toString();
                String psw = input_psw.getText().toString();
                boolean cancel = false;
                View focusView = null;

                // Only the first missing field gets an error and focus: the password check runs
                // only when the account passed, so an empty account and an empty password show one
                // error.
                if (account == null || "".equals(account)) {
                    input_account.setError("请填写登录账号");
                    focusView = input_account;
                    cancel = true;
                }

                if ((psw == null || "".equals(psw)) && !cancel) {
                    input_psw.setError("请填写登录密码");
                    focusView = input_psw;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // The dialog opens before the request; the success and failure callbacks each
                    // close it.
                    showDialog(true, "正在登陆...");
                    login(account, psw);
                }
            }
        });
        find_paw_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPassword();
            }
        });
        register_account_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });
    }

    /**
     * The message is set even when hiding; cancel both dismisses the dialog and counts as a
     * cancel.
     */
    public void showDialog(boolean show, String msg) {
        progressDialog.setMessage(msg);
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    public void login(String account, String password) {
        HttpUtils http = new HttpUtils();
        String USER_LOGIN_URL = getString(R.string.USER_LOGIN_URL);
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        params.addBodyParameter("user_name", account);
        params.addBodyParameter("password", password);

        http.send(HttpRequest.HttpMethod.POST, USER_LOGIN_URL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!isOpenNetwork()) {
                    showDialog(false, "");
                    ToastMsg("网络连接失败！");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                showDialog(false, "");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Integer errorCode = jsonObject.getInt("error_code");
                    if (errorCode.intValue() == 1) {
                        // The old saved login is deleted before parsing; if a "datas" key is
                        // missing, the JSONException below leaves the user with no saved login.
                        userService.deleteuserLogin();
                        JSONObject data = jsonObject.getJSONObject("datas");
                        //登录成功后，保存user_id和group_id
                        UserService.user = new User();
                        UserService.user.setUser_id(data.getInt("id"));
                        UserService.user.setUserName(data.getString("real_name"));
                        UserService.user.setGroupId(data.getInt("group_id"));
                        UserService.user.setGroupName(data.getString("group_name"));

                        showDialog(false, "");
                        ToastMsg("登录成功");

                        userService.saveUserLogin(UserService.user);

                        //返回ResumeListView页面，并且结束此页面
                        loginSUCCESSForActivityResult();

                    } else {
                        // On any other code the server's "msg" is shown; a reply without it falls
                        // into the catch below.
                        ToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastMsg("信息异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showDialog(false, "");
                ToastMsg("网络异常");
            }
        });
    }

    /**
     * 登陆成功后设置返回结果，并且finish此页面；
     */
    public void loginSUCCESSForActivityResult() {
        // The caller receives RESULT_CANCELED with an intent addressed to ResumeListActivity as
        // its data.
        setResult(RESULT_CANCELED, new Intent(this, ResumeListActivity.class));
        finish();
    }

    /**
     * 注册账号
     */
    public void registerAccount() {
        // Login stays on the back stack, so leaving registration returns here.
        Intent intent = new Intent();
        intent.setClass(this, JoinActivity.class);
        startActivity(intent);
    }

    /**
     * 找回密码
     */
    public void findPassword() {
        Intent intent = new Intent();
        intent.setClass(this, FindPswGetCodeAcitivty.class);
        startActivity(intent);
        // Finishing here means leaving password recovery does not return to this screen.
        finish();
    }

    public void ToastMsg(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * available.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
