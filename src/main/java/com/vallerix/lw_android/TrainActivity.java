/*
 * Shows the details of one training course, passed in as a TrainInfo under TRAININFO, and lets a
 * logged-in user apply for it. onCreate injects the views and the apply URL, then initData fills
 * the labels and remembers the course id in contentId. The apply button checks that id first.
 * trainApply then checks the shared login in UserService, posts the user id and course id to the
 * URL, and reports outcomes through short toasts.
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
import com.vallerix.lw_android.entity.TrainInfo;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivity extends Activity {

    public static final String TRAININFO="traininfo";
    @ViewInject(R.id.header)
    public TextView head;
    @ViewInject(R.id.organization_txt)
    public TextView organization_txt;
    @ViewInject(R.id.train_job_txt)
    public TextView train_jobTxt;
    @ViewInject(R.id.are_txt)
    public TextView train_fee_txt;
    @ViewInject(R.id.tel_txt)
    public TextView tel_txt;
    @ViewInject(R.id.skil_txt)
    public TextView skil_txt;
    @ViewInject(R.id.address_txt)
    public TextView address_txt;
    @ViewInject(R.id.man_num_txt)
    public TextView man_num_txt;
    @ViewInject(R.id.train_method_txt)
    public TextView train_method_txt;
    @ViewInject(R.id.train_during)
    public TextView train_during;
    @ViewInject(R.id.skil_fee_txt)
    public TextView skil_fee_txt;
    @ViewInject(R.id.other_fee_txt)
    public TextView other_fee_txt;
    @ViewInject(R.id.public_static_txt)
    public TextView public_static_txt;
    @ViewInject(R.id.skills_obtained_txt)
    public TextView skills_obtained_txt;
    @ViewInject(R.id.train_btn)
    public TextView train_btn;

    /**
     * Filled from the string resource by ViewUtils.inject in onCreate, so it is only valid after
     * that call.
     */
    @ResInject(id = R.string.TRAINAPPLY_URL, type = ResType.String)
    String trainApplyURL;
    /**
     * Null until initData finds a TrainInfo; trainClick takes null to mean the course cannot be
     * applied for.
     */
    private Integer contentId;

    @OnClick(R.id.back)
    public void backClick(View view){
        finish();
    }

    public void initData(){
        Intent intent=getIntent();
        Serializable serializable=intent.getSerializableExtra(TRAININFO);

        if(serializable != null) {
            TrainInfo trainInfo = (TrainInfo) serializable;
            // The header shows the course title, replacing the generic title that onCreate sets
            // just before initData.
            head.setText(trainInfo.getTrain_title());
            TextViewSetTxt(organization_txt, trainInfo.getOrganization());
            TextViewSetTxt(train_jobTxt, trainInfo.getTrain_title());
            TextViewSetTxt(train_fee_txt, "" + trainInfo.getTrain_fee()  );
            TextViewSetTxt(tel_txt, trainInfo.getTrain_tel());
            TextViewSetTxt(skil_txt, trainInfo.getTrain_skill_level());
            TextViewSetTxt(address_txt, trainInfo.getTrain_address());
            TextViewSetTxt(man_num_txt, "" + trainInfo.getTrain_man_num());
            TextViewSetTxt(train_method_txt, trainInfo.getTrain_method());
            TextViewSetTxt(train_during, trainInfo.getTrain_during());
            // Concatenation turns each of these values into text before TextViewSetTxt sees it, so
            // its null check only matters for the fields passed as plain strings.
            TextViewSetTxt(skil_fee_txt, trainInfo.getTrain_skill_fee()+"元");
            TextViewSetTxt(other_fee_txt, trainInfo.getOther_fee()+"元");
            TextViewSetTxt(public_static_txt, trainInfo.getPublic_subsidies()+"元");
            TextViewSetTxt(skills_obtained_txt, trainInfo.getSkills_obtained());
            contentId=trainInfo.getId();
        }
    }

    /**
     * Shows an empty label for a null value.
     */
    public void TextViewSetTxt(TextView textView,String str){
        if(str!=null){
            textView.setText(str);
        }else{
            textView.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        ViewUtils.inject(this);
        // The generic title is set before initData so it stays in place when no TrainInfo was
        // passed.
        head.setText("培训信息");
        initData();
    }

    @OnClick(R.id.train_btn)
    public void trainClick(View view){
        if(contentId!=null){
            trainApply(contentId);
        }else{
            ToastMsg("该培训无法申请");
        }
    }

    public void trainApply(Integer contentID){
        User user = UserService.user;
        // Login is read from the static UserService.user; a missing user or user id stops here
        // with a toast and sends no request.
        if(user!=null && user.getUser_id()!=null){
            HttpUtils httpUtils = new HttpUtils();
            // Sets a zero cache expiry for this request so a cached response is not reused.
            httpUtils.configCurrentHttpCacheExpiry(0);
            RequestParams params = new RequestParams();
            params.addBodyParameter("app_key", "YOUR_APP_KEY");
            params.addBodyParameter("user_id", user.getUser_id()+"");
            params.addBodyParameter("content_id", contentID+"");
            httpUtils.send(HttpRequest.HttpMethod.POST, trainApplyURL, params, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Runs during transfer progress; it only warns when no network is active and
                    // does not cancel the request.
                    if(!isOpenNetwork())
                        ToastMsg("无网络连接");
                }
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    String result = objectResponseInfo.result;
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // An error_code of 1 means the application went through, and any other
                        // code shows the server's msg text; a body that is not JSON, or that lacks
                        // these fields, gives the retry toast.
                        if(1==jsonObject.getInt("error_code"))
                            ToastMsg("报名成功");
                        else
                            ToastMsg(jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        ToastMsg("请重新申请！");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Called by xUtils when the request itself fails, so no response body is
                    // parsed.
                    ToastMsg("无法链接到网络");
                }
            });
        }else{
            ToastMsg("您还没有登录");
        }
    }

    public void ToastMsg(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports false when there is no active network; otherwise returns whether that network is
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
