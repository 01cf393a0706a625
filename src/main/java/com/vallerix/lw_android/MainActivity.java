/*
 * Main screen with a bottom navigation RadioGroup that swaps fragments in R.id.content.
 * HomeFragment is added at startup. A selection hides the visible home and me fragments, then adds
 * or shows the chosen one in the same transaction. The plus button opens a PopMenuWindow instead
 * of switching pages. onCreate also starts Baidu push with the manifest "api_key" and sets up
 * Baidu statistics, which onResume and onPause feed.
 */
package com.vallerix.lw_android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.fragment.HomeFragment;
import com.vallerix.lw_android.fragment.LifeFragment;
import com.vallerix.lw_android.fragment.MeFragment;
import com.vallerix.lw_android.fragment.ProjectFragment;
import com.vallerix.lw_android.utils.Utils;
import com.vallerix.lw_android.widget.PopMenuWindow;

/**
 * The fragment callback interfaces are implemented, but onFragmentInteraction does nothing.
 */
public class MainActivity extends FragmentActivity implements HomeFragment.OnFragmentInteractionListener, LifeFragment.OnFragmentInteractionListener, MeFragment.OnFragmentInteractionListener {

    private HomeFragment homeFragment;
    private MeFragment meFragment;
    private ProjectFragment projectFragment;
    private LifeFragment lifeFragment;

    private static final String HOME_PAGE_NAME = "主页";
    private static final String PROJECT_PAGE_NAME = "工程信息";
    private static final String LIFE_PAGE_NAME = "生活百科";
    private static final String PERSONAL_PAGE_NAME = "个人中心";

    @ViewInject(R.id.navigation)
    RadioGroup navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must precede navigationOnChecked, which sets a listener on the injected navigation
        // group.
        ViewUtils.inject(this);

        homeFragment = HomeFragment.newInstance();
        // Added at startup, so reselecting home later takes the show path.
        getSupportFragmentManager().beginTransaction().add(R.id.content, homeFragment).commit();
        navigationOnChecked();

        initWithApiKey();

        initBdAnalysis();
    }

    private void initWithApiKey() {
        // Starts push with the key read from the manifest meta-data "api_key".
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        PushSettings.enableDebugMode(this, true);
    }

    private void initBdAnalysis() {
        // The session timeout for the stats SDK, whose sessions are tracked by the onResume and
        // onPause calls below.
        StatService.setSessionTimeOut(1);
    }


    private void navigationOnChecked() {

        final RadioButton radioButton = (RadioButton) findViewById(R.id.radioButton_plus);

        radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup is created on each click and anchored to the plus button.
                PopMenuWindow morePopWindow = new PopMenuWindow(MainActivity.this);

                morePopWindow.showPopupWindow(radioButton);
            }
        });

        navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Hides are queued only in this transaction; the plus branch never commits it, so
                // checking plus leaves the current page visible.
                hideAllFragment(transaction);

                if (R.id.radioButton_plus == checkedId) {
                    // the plus button opens a popup menu instead of switching pages
                } else if (R.id.radioButton_home == checkedId) {
                    // Created lazily and then kept, so its state survives page switches.
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.newInstance();
                    }
                    if (homeFragment != null) {
                        if (!homeFragment.isAdded()) {
                            transaction.add(1, homeFragment);
                        } else {
                            transaction.show(homeFragment);
                        }

                        // The home items are refreshed each time home is selected.
                        homeFragment.updateFuncItem();
                    }
                    transaction.commit();
                } else if (R.id.radioButton_more == checkedId) {
                    if (meFragment == null) {
                        // Created once with these arguments and reused afterwards.
                        meFragment = MeFragment.newInstance("mefragment", "mefragment");
                    }
                    if (meFragment != null) {
                        if (!meFragment.isAdded()) {
                            transaction.add(R.id.content, meFragment);
                        } else {
                            transaction.show(meFragment);
                        }
                    }
                    transaction.commit();
                }
            }
        });

    }


    /**
     * Only home and me are tracked, so only they are hidden before a switch.
     */
    private void hideAllFragment(FragmentTransaction transaction) {

        if (homeFragment != null && !homeFragment.isHidden()) transaction.hide(homeFragment);
        if (meFragment != null && !meFragment.isHidden()) transaction.hide(meFragment);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The onResume and onPause calls to StatService are paired with the activity's own lifecycle.
     */
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
