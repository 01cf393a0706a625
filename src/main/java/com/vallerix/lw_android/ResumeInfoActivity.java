/*
 * Shows a read-only job-seeker resume for a user id taken from the MyResume passed in the
 * launching intent. getParams reads that id. getMyResume then posts it to the injected resume URL
 * with caching disabled, and setInitData parses the JSON body with Gson into MyResume and writes
 * its fields into the text views and the circular avatar. The hasload flag is set only after a
 * parsed response, so onResume asks again on each resume until one load has succeeded. A user id
 * of 0, the default when the intent carries no resume, sends no request at all.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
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
import com.vallerix.lw_android.entity.MyResume;
import com.marshalchen.common.uimodule.shapeimageview.CircularImageView;

import java.io.Serializable;

public class ResumeInfoActivity extends Activity {

    @ViewInject(R.id.header)
    public TextView head;

    @ViewInject(R.id.user_head_img)
    public CircularImageView userHeadImg;

    @ViewInject(R.id.user_name)
    public TextView userName;

    @ViewInject(R.id.identity_card_txt)
    public TextView identityCardTxt;

    @ViewInject(R.id.tel_txt)
    public TextView telTxt;

    @ViewInject(R.id.worktype_txt)
    public TextView worktypeTxt;

    @ViewInject(R.id.salary_txt)
    public TextView salaryTxt;

    @ViewInject(R.id.skil_level_txt)
    public TextView skillevelTxt;

    /**
     * Created in onCreate with this activity as context; loadImage uses it to fetch and show the
     * avatar.
     */
    private BitmapUtils bitmapUtils;
    @ViewInject(R.id.province_txt)
    public TextView provinceTxt;

    @ViewInject(R.id.city_txt)
    public TextView cityTxt;

    /**
     * Filled by ViewUtils.inject; getMyResume posts the user id to this address.
     */
    @ResInject(id = R.string.MY_RESUME_URL, type = ResType.String)
    String resumeURL;

    /**
     * Becomes true only after setInitData returns without a JsonSyntaxException; a failed request
     * or bad body leaves it false.
     */
    private boolean hasload = false;

    /**
     * Stays 0 unless the intent carries a MyResume, and 0 keeps getMyResume from sending.
     */
    private Integer userId = 0;

    /**
     * Intent extra key under which callers put the MyResume whose id is shown.
     */
    public static final String RESUMEINFO = "userresumeinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_info);
        ViewUtils.inject(this);
        // bitmapUtils must exist before any response arrives, because loadImage uses it.
        bitmapUtils = new BitmapUtils(this);
        Intent intent = getIntent();
        // The id has to be read before getMyResume, which checks it.
        getParams(intent);
        getMyResume();
        head.setText("求职信息");
    }

    public void getParams(Intent intent) {
        Serializable serializable = intent.getSerializableExtra(RESUMEINFO);
        if (serializable != null) {
            // The cast expects the extra to be a MyResume. Only its id is used; the displayed data
            // comes from the server.
            MyResume info = (MyResume) serializable;
            userId = info.getId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so while nothing has loaded, the header text
        // set in onCreate is replaced here.
        if (!hasload) {
            getMyResume();
            head.setText("求职简历");
        }
    }

    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

    public void getMyResume() {
        if (userId> 0) {
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes each call fetch from the server instead of returning a
            // cached response.
            httpUtils.configCurrentHttpCacheExpiry(0);
            RequestParams params = new RequestParams();
            params.addBodyParameter("app_key", "lwsite");
            params.addBodyParameter("user_id", userId + "");
            httpUtils.send(HttpRequest.HttpMethod.POST, resumeURL, params, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Checked on every progress callback, so a connection lost mid-transfer shows
                    // a toast.
                    if (!isOpenNetwork()) {
                        ToastMsg("无网络链接");
                    }
                }
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String result = objectResponseInfo.result;
                    try {
                        setInitData(result);
                        hasload = true;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Failures only leave hasload false, so the next onResume tries again.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    private void loadImage(String img_url) {
        if ((img_url != null) && (!"".equals(img_url)) && (!img_url.contains("null")))
            bitmapUtils.display(userHeadImg, img_url);
    }

    public void setInitData(String result) {
        Gson gson = new Gson();
        // Gson fills MyResume by field name. A malformed body throws JsonSyntaxException, which
        // onSuccess treats as a failed load; an empty body yields null and changes nothing.
        MyResume myResume = gson.fromJson(result, MyResume.class);
        if (myResume == null) {
            return;
        }
        // The image loads asynchronously, while the text fields below are set at once.
        loadImage(myResume.getHead_img_url());
        userName.setText(myResume.getUser_name());
        identityCardTxt.setText(myResume.getIdentity_card());
        telTxt.setText(myResume.getTelnum());
        initSpinner(myResume);
    }

    private void initSpinner(MyResume myResume) {
        // Joins the three work-type levels with "-". For example, "A", "B" and a null third level
        // give "A-B-null", since string concatenation prints null.
        worktypeTxt.setText(myResume.getF_work_type() + "-" + myResume.getS_work_type() + "-" + myResume.getT_work_type());
        // Salary type, then a space, the amount and the 元 suffix; for example, type "X" and salary
        // 5000 give "X 5000元".
        salaryTxt.setText(myResume.getSalary_type() + " " + myResume.getSalary() + "元");
        skillevelTxt.setText(myResume.getWork_skill_level());
        provinceTxt.setText(myResume.getProvince());
        cityTxt.setText(myResume.getCity());
    }

    /**
     * Shows a short toast tied to this activity.
     */
    public void ToastMsg(String msg) {
        Toast.makeText(ResumeInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; otherwise it returns whether that network
        // is available.
        if (connManager.getActiveNetworkInfo() !=null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
