/*
 * Handles the first join step: it has an SMS verification code sent to a phone number, then checks
 * that code with the server before moving on. sendOnClick validates the phone and issues a GET to
 * the send URL. joinOnClick validates phone, code and the agreement checkbox, stores the phone
 * under USER_NAME in result, and issues a GET to the validate URL. Each button's progress acts as
 * its busy flag: a click sends only at 0, and the success and fail helpers return it to 0 after
 * DELAY_MILLIS. On error_code 1 from the validate call, the activity is asked to switch to the
 * second step, and a later step reads result through getResult.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gc.materialdesign.views.CheckBox;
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
import com.vallerix.lw_android.JoinActivity;
import com.vallerix.lw_android.R;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link JoinFirstFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JoinFirstFragment extends Fragment {
    /**
     * Key under which the verified phone is stored in result.
     */
    public static final String USER_NAME ="user_name" ;
    /**
     * Milliseconds the send and join buttons show a success or error state before returning to
     * idle.
     */
    public static final int DELAY_MILLIS =1600;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.code)
    EditText code;

    @ViewInject(R.id.send_btn)
    CircularProgressButton sendBtn;
    @ViewInject(R.id.join_btn)
    CircularProgressButton joinBtn;
    @ViewInject(R.id.read_agreement)
    CheckBox readAgreement;

    /**
     * Both URLs come from string resources injected by ViewUtils.inject; the query string is
     * appended to them at call time.
     */
    @ResInject(id = R.string.DUANXIN_CODE_SEND, type = ResType.String)
    String duanxinSendUrl;
    @ResInject(id = R.string.DUANXIN_CODE_VALIDATE, type = ResType.String)
    String duanxinValidateUrl;

    private View inflate;
    /**
     * Shared with the later step, which merges it into its own submission via getResult.
     */
    private Map<String,Object> result=new HashMap<>();

    public static JoinFirstFragment newInstance() {
        JoinFirstFragment fragment = new JoinFirstFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public JoinFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflate = inflater.inflate(R.layout.fragment_join_first, container, false);
        // Binds the views, URLs and both click handlers. It must come before
        // readAgreementOnCheckedChanged, which uses readAgreement and joinBtn.
        ViewUtils.inject(this, inflate);
        readAgreementOnCheckedChanged();
        return inflate;
    }





    //--------------获取验证码-----------------

    @OnClick(R.id.send_btn)
    public void sendOnClick(View view) {

        // A tap while the button is busy or still showing a result is ignored. An invalid phone
        // sets an error on the phone field and sends nothing.
        if (sendBtn.getProgress() == 0 && validatePhone()) {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(0); //失效
            // The phone is appended as typed, once validatePhone has passed.
            String url =duanxinSendUrl+"?app_key=lwsite&phone=" + phone.getText().toString();
            http.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            sendBtn.setIndeterminateProgressMode(true);
                            sendBtn.setProgress(50);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // error_code 1 means the code was sent and clears any earlier
                                // error on the code field; otherwise the server's msg is shown on
                                // the code field.
                                if (jsonObject.getInt("error_code") == 1) {
                                    code.setError(null);
                                    codeSuccess();
                                } else {
                                    codeFail();
                                    code.setError(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                code.setError("获取验证码失败，请重新获取");
                                codeFail();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            code.setError("获取验证码失败，请重新获取");
                            codeFail();
                        }
                    }
            );

        }
    }

    /**
     * Shows the error state (-1) on the send button, then after DELAY_MILLIS returns it to idle
     * and enabled so a new code can be requested. codeSuccess, joinFail and joinSuccess follow the
     * same pattern on their button.
     */
    public void codeFail() {
        sendBtn.setProgress(-1);
        sendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBtn.setProgress(0);
                sendBtn.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }

    public void codeSuccess() {
        sendBtn.setProgress(100);
        sendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBtn.setProgress(0);
                sendBtn.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }

    public void joinFail() {
        joinBtn.setProgress(-1);
        joinBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinBtn.setProgress(0);
                joinBtn.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }

    public void joinSuccess() {
        joinBtn.setProgress(100);
        joinBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinBtn.setProgress(0);
                joinBtn.setEnabled(true);
            }
        }, DELAY_MILLIS);
    }


    //------------------加盟--------------------
    @OnClick(R.id.join_btn)
    public void joinOnClick(View view) {
        // Ignores taps while the join button is busy or still showing a result.
        if (joinBtn.getProgress() != 0) return;
        // && stops at the first failing check, so only that field gets an error;
        // validateReadAgreement sets none.
        if (validatePhone() && validateCode() && validateReadAgreement()) {
            final String phone = this.phone.getText().toString();
            // Stored before the request goes out, so result holds the phone whatever the server
            // answers.
            result.put(USER_NAME,phone);
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(0); //失效
            // Phone and code go in the query string of a GET to the validate URL.
            String url = duanxinValidateUrl + "?app_key=lwsite&phone=" + phone + "&code=" + code.getText().toString();
            http.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            joinBtn.setIndeterminateProgressMode(true);
                            joinBtn.setProgress(50);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String myResult = responseInfo.result;
                            try {
                                final JSONObject jsonObject = new JSONObject(myResult);
                                // error_code 1 means the code matched; otherwise the server's msg
                                // appears as an error on the code field.
                                if (jsonObject.getInt("error_code") == 1) {
                                    joinSuccess();
                                    JoinActivity activity = (JoinActivity) getActivity();
                                    // A screen the user has left moves on no more.
                                    if (activity != null)
                                        activity.switchFragment(JoinFirstFragment.this, JoinActivity.TAG_SECOND);

                                } else {
                                    joinFail();
                                    code.setError(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                code.setError("请求失败，请重试");
                                joinFail();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            code.setError("请求失败，请重试");
                            joinFail();
                        }
                    }
            );


        }


    }

    /**
     * Enables the join button when the agreement box is checked and disables it when unchecked. It
     * is called once from onCreateView after injection.
     */
    public void readAgreementOnCheckedChanged() {
        readAgreement.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean b) {
                joinBtn.setEnabled(b);
            }
        });
    }


    /**
     * A blank number gets one message. Otherwise, a number that fails the app's isValidMobile
     * check gets another. Each message is set as the error on the phone field.
     */
    public boolean validatePhone() {
        String s = phone.getText().toString();
        if (StringUtils.isBlank(s)) {
            phone.setError("请输入手机号码");
            return false;
        } else {
            if (!com.vallerix.lw_android.utils.StringUtils.isValidMobile(s)) {
                phone.setError("请输入正确手机号码");
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks that a code was entered; the server decides whether it is right.
     */
    public boolean validateCode() {
        String s = code.getText().toString();
        if (StringUtils.isBlank(s)) {
            code.setError("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Returns the checkbox state without setting any error.
     */
    public boolean validateReadAgreement() {
        if (readAgreement.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the live map that the later step merges from.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map; the next join writes USER_NAME into the new one.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}
