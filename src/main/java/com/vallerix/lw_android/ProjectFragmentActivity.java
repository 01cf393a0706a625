/*
 * Hosts a single ProjectFragment under a fixed header, with a back button that closes the screen.
 */
package com.vallerix.lw_android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.fragment.ProjectFragment;

public class ProjectFragmentActivity extends FragmentActivity {


    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.header)
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_fragment);
        ViewUtils.inject(this);
        header.setText("工友通信息平台");
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the one already added, and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content,ProjectFragment.newInstance("Locations","Locations"),"").commit();
    }
    @OnClick(R.id.back)
    public void backClick(View view){
        this.finish();
    }
}
