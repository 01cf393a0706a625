/*
 * Shows the "生活百科" screen by hosting one LifeFragment in R.id.content, with a header title and a
 * back link that closes it.
 */
package com.vallerix.lw_android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.fragment.LifeFragment;

public class LifeFragmentActivity extends FragmentActivity {

    @ViewInject(R.id.header)
    TextView header;

    @ViewInject(R.id.back)
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_fragment);
        ViewUtils.inject(this);
        header.setText("生活百科");
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so no second copy is stacked.
        if (savedInstanceState == null)
            fm.beginTransaction().add(R.id.content, LifeFragment.newInstance("Locations", "Locations"), "").commit();
    }

    @OnClick(R.id.back)
    public void backClick(View v){
        finish();
    }
}
