/*
 * Shows the details of a single job passed in by the launching screen and lets a logged-in user
 * apply for it. init reads a serialized JobInfo from the Intent extra "Joblistitem" and copies its
 * fields into the injected text views. The apply button checks that the job has an id, then posts
 * app_key, user_id and content_id to the apply URL from resources and turns the server's
 * error_code into a toast.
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
import com.vallerix.lw_android.entity.JobInfo;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JobInfoAcitivty extends Activity {

    @ViewInject(R.id.header)
    public TextView head;
    @ViewInject(R.id.companyname_txt)
    public TextView companyname_txt;
    @ViewInject(R.id.nature_txt)
    public TextView nature_txt;
    @ViewInject(R.id.sizeof_txt)
    public TextView sizeof_txt;
    @ViewInject(R.id.releasedate_txt)
    public TextView releasedate_txt;
    @ViewInject(R.id.fiction_txt)
    public TextView fiction_txt;
    @ViewInject(R.id.startdate_txt)
    public TextView startdate_txt;
    @ViewInject(R.id.projectduring_txt)
    public TextView projectduring_txt;
    @ViewInject(R.id.area_txt)
    public TextView area_txt;
    @ViewInject(R.id.job_description_txt)
    public TextView job_description_txt;
    @ViewInject(R.id.job_duty_txt)
    public TextView job_duty_txt;
    @ViewInject(R.id.job_name_txt)
    public TextView job_name_txt;
    @ViewInject(R.id.salary_txt)
    public TextView salary_txt;
    @ViewInject(R.id.position_job)
    public TextView position_job;
    @ViewInject(R.id.province)
    public TextView province;
    @ViewInject(R.id.salary_txt_type)
    public TextView salary_txt_type;

    @ResInject(id = R.string.JOB_APPLY_URL, type = ResType.String)
    String jobApplyURL;


    /**
     * Starts as an empty JobInfo so that it is never null if the Intent carries no extra, in which
     * case the id check in OkSureClick decides whether applying is possible.
     */
    private JobInfo jobInfo=new JobInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info_acitivty);
        ViewUtils.inject(this);
        init();
        // Runs after init, so this fixed title replaces the job name that init wrote into the
        // header.
        head.setText("职位详情");
    }

    public void init() {
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("Joblistitem");
        // Without the extra, no field is filled and the views keep their layout text.
        if (serializable != null) {
            jobInfo = (JobInfo) serializable;
            job_name_txt.setText(jobInfo.getJob_name());
            salary_txt.setText(jobInfo.getSalary());
            companyname_txt.setText(jobInfo.getCompany_name());
            nature_txt.setText(jobInfo.getCompany_nature());
            sizeof_txt.setText(jobInfo.getSize_info());
            releasedate_txt.setText(jobInfo.getRelease_date());
            fiction_txt.setText(jobInfo.getFiction());
            startdate_txt.setText(jobInfo.getStart_date());
            projectduring_txt.setText(jobInfo.getProject_time());
            area_txt.setText(jobInfo.getAddress());
            job_description_txt.setText(jobInfo.getJob_description());
            job_duty_txt.setText(jobInfo.getJob_duty());
            head.setText(jobInfo.getJob_name());
            province.setText(jobInfo.getProvince());
            salary_txt_type.setText(jobInfo.getSalary_type());
            // Joins the three work-type levels with hyphens, then a space, the head count and the
            // person suffix, e.g. "IT", "Dev", "Java" and 3 give "IT-Dev-Java 3人".
            position_job.setText(jobInfo.getF_work_type()+"-"+jobInfo.getS_work_type()+"-"+jobInfo.getT_work_type()+" "+jobInfo.getWork_num()+"人") ;
        }
    }

    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.apply_click_btn)
    public void OkSureClick(View view) {
        // A job without an id cannot be sent as content_id, so a message is shown and no request
        // is made.
        if (jobInfo==null || jobInfo.getId()==null){
            ToastMsg("暂时无法申请");
            return;
        }
        jobApply(jobInfo.getId());
    }

    /**
     * Works only when UserService.user holds a user id, otherwise a not-logged-in message is
     * shown. Parameters go in the POST body as strings, and the HTTP cache is disabled so each
     * apply reaches the server.
     */
    public void jobApply(Integer contentID) {
        User user = UserService.user;
        if (user != null && user.getUser_id() != null) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            RequestParams params = new RequestParams();
            params.addBodyParameter("app_key", "lwsite");
            params.addBodyParameter("user_id", user.getUser_id() + "");
            params.addBodyParameter("content_id", contentID + "");
            httpUtils.send(HttpRequest.HttpMethod.POST, jobApplyURL, params, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Called while the request is in progress and warns when there is no available
                    // network, without cancelling the request.
                    if (!isOpenNetwork()) {
                        ToastMsg("无网络连接");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String result = objectResponseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code 1 means success. The two other known codes each get a fixed
                        // message, any other code shows the server's msg, and a body that is not
                        // JSON asks the user to apply again.
                        if (1 == jsonObject.getInt("error_code")) {
                            ToastMsg("申请成功");
                        } else if (20401 == jsonObject.getInt("error_code")) {
                            ToastMsg("您未填写简历，请先填写简历内容");
                        } else if (20402 == jsonObject.getInt("error_code")) {
                            ToastMsg("今天已经申请过该职位");
                        } else {
                            ToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        ToastMsg("请重新申请！");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Any transport failure gets the same connection message, whatever the
                    // exception says.
                    ToastMsg("无法链接到网络");
                }
            });
        } else {
            ToastMsg("您还没有登录");
        }
    }

    public void ToastMsg(String msg) {
        Toast.makeText(JobInfoAcitivty.this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
