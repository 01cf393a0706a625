package com.vallerix.lw_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.MyResume;
import com.vallerix.lw_android.service.UserService;

/**
 * The logged-in worker's own resume. It is made of the profile's fields, so the edit button opens
 * the profile screen, and coming back shows the resume again.
 */
public class MyResumeActivity extends ResumeInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void getParams(Intent intent) {
        MyResume mine = new MyResume();
        mine.setId(UserService.getuserInfo(this).getUser_id());
        intent.putExtra(RESUMEINFO, mine);
        super.getParams(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMyResume();
    }

    @OnClick(R.id.edit_btn)
    public void editClick(View view) {
        startActivity(new Intent(this, UserInfoActivity.class));
    }
}
