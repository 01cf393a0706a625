/*
 * Shows one project's details, read from the Project passed in the Intent extra "info": the title
 * image is loaded into img and the text views are filled from the project's getters. Resume and
 * pause are reported to Baidu's statistics service so that time spent on this screen is recorded.
 * The back button closes the screen.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.Project;

import java.io.Serializable;

public class ProjectInfoActivity extends Activity {

    @ViewInject(R.id.header)
    TextView header;
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.second_party)
    TextView secondParty;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.area)
    TextView area;
    @ViewInject(R.id.open_time)
    TextView openTime;
    @ViewInject(R.id.sign_info)
    TextView signInfo;
    @ViewInject(R.id.labor_info)
    TextView laborInfo;
    @ViewInject(R.id.auth)
    TextView auth;
    @ViewInject(R.id.settlement_info)
    TextView settlementInfo;
    @ViewInject(R.id.des)
    TextView des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        ViewUtils.inject(this);
        // The header starts empty and gets the project name only when a project is attached, so
        // without the extra the screen shows a blank title and the layout's default views.
        header.setText("");

        Intent intent = getIntent();
        Serializable infoObj = intent.getSerializableExtra("info");
        if (infoObj != null) {
            Project info = (Project) infoObj;
            // BitmapUtils fetches the image from the address given by getTitle_img and sets it on
            // img once loaded, so the text can appear before the picture.
            BitmapUtils bu=new BitmapUtils(this);
            bu.display(img,info.getTitle_img());
            header.setText(info.getName());
            secondParty.setText(info.getCheng_jian_fang());
            address.setText(info.getAddress());
            area.setText(info.getArea());
            openTime.setText(info.getOpen_time());
            signInfo.setText(info.getSign_status());
            laborInfo.setText(info.getLabor_requirements());
            settlementInfo.setText(info.getSettlement_requirements());
            des.setText(info.getDes());
        }

    }

    @OnClick(R.id.back)
    public void backOnClick(View view) {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays paired with StatService.onPause below, so each visit is recorded with a start and
        // an end.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
