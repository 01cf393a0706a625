/*
 * Runs a multi-step join flow in R.id.content with a three-label step bar above it. switchFragment
 * moves between steps: it looks up the target fragment by tag or creates it, highlights the step
 * label, and rewires the back link to return to the previous step. showOrAddFragment then hides
 * the current fragment and adds or shows the target. Each tag is also the fragment manager tag, so
 * a fragment that was visited once is reused.
 */
package com.vallerix.lw_android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.fragment.JoinBzFragment;
import com.vallerix.lw_android.fragment.JoinDlsFragment;
import com.vallerix.lw_android.fragment.JoinDlshiFragment;
import com.vallerix.lw_android.fragment.JoinFirstFragment;
import com.vallerix.lw_android.fragment.JoinGyFragment;
import com.vallerix.lw_android.fragment.JoinLwFragment;
import com.vallerix.lw_android.fragment.JoinPXFragment;
import com.vallerix.lw_android.fragment.JoinSecondFragment;
import com.vallerix.lw_android.fragment.JoinThirdFragment;
import com.vallerix.lw_android.fragment.JoinZjFragment;

public class JoinActivity extends FragmentActivity {
    /**
     * Tag of each step fragment; the TAG_SECOND_* pages belong to the second step, and their back
     * link returns to TAG_SECOND.
     */
    public static final String TAG_FIRST = "tag_first";
    public static final String TAG_SECOND = "tag_second";
    public static final String TAG_SECOND_GY = "tag_second_gy";
    public static final String TAG_SECOND_BZ = "tag_second_bz";
    public static final String TAG_SECOND_ZJ = "tag_second_zj";
    public static final String TAG_SECOND_LW = "tag_second_lw";
    public static final String TAG_SECOND_PX = "tag_second_px";
    public static final String TAG_SECOND_DLS = "tag_second_dls";
    public static final String TAG_SECOND_DLSHI = "tag_second_dlshi";
    public static final String TAG_THIRD = "tag_third";

    @ViewInject(R.id.header)
    TextView header;

    @ViewInject(R.id.back)
    TextView back;

    /**
     * Step labels; switchFragment colours only the active one with join_nav_text_active.
     */
    @ViewInject(R.id.join_first)
    TextView first;
    @ViewInject(R.id.join_second)
    TextView second;
    @ViewInject(R.id.join_third)
    TextView third;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        ViewUtils.inject(this);
        header.setText(getString(R.string.join));
        // Until the first switchFragment call, the back link simply closes the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinActivity.this.finish();
            }
        });
        // The first step is added under TAG_FIRST so switchFragment can find it by tag later. A
        // recreated screen gets its steps back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, JoinFirstFragment.newInstance(), TAG_FIRST).commit();
    }

    /**
     * from is the fragment shown now and gets hidden; tag picks the target step. A fragment
     * already added under that tag is reused along with its state.
     */
    public void switchFragment(Fragment from, String tag) {
        // The link is made visible on every switch because the TAG_THIRD step hides it.
        back.setVisibility(View.VISIBLE);
        // click stays null for TAG_THIRD, so the back listener set earlier is kept.
        View.OnClickListener click = null;
        // All labels are reset to black so that only the target step stays highlighted.
        defaultTextView();
        Fragment to = getSupportFragmentManager().findFragmentByTag(tag);
        int blue = getResources().getColor(R.color.join_nav_text_active);
        if (TAG_FIRST.equals(tag)) {
            if (to == null)
                to = JoinFirstFragment.newInstance();
            // Back from the first step leaves the flow.
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            first.setTextColor(blue);
        } else if (TAG_SECOND.equals(tag)) {
            if (to == null)
                to = JoinSecondFragment.newInstance();
            // The target is captured so that back hides it and returns; for example, on the second
            // step back calls switchFragment(second, TAG_FIRST), which hides the second step and
            // shows the first.
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_FIRST);
                }
            };
            second.setTextColor(blue);
        } else if (TAG_SECOND_GY.equals(tag)) {
            if (to == null)
                to = JoinGyFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        } else if (TAG_SECOND_BZ.equals(tag)) {
            if (to == null)
                to = JoinBzFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        } else if (TAG_SECOND_ZJ.equals(tag)) {
            if (to == null)
                to = JoinZjFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        }else if (TAG_SECOND_LW.equals(tag)) {
            if (to == null)
                to = JoinLwFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        }else if (TAG_SECOND_PX.equals(tag)) {
            if (to == null)
                to = JoinPXFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        }else if (TAG_SECOND_DLS.equals(tag)) {
            if (to == null)
                to = JoinDlsFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        }else if (TAG_SECOND_DLSHI.equals(tag)) {
            if (to == null)
                to = JoinDlshiFragment.newInstance();
            final Fragment finalTo = to;
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(finalTo, TAG_SECOND);
                }
            };
            second.setTextColor(blue);
        } else if (TAG_THIRD.equals(tag)) {
            if (to == null)
                to = JoinThirdFragment.newInstance();
            back.setVisibility(View.GONE);
            third.setTextColor(blue);
        }

        if (click != null) back.setOnClickListener(click);
        showOrAddFragment(from, to, tag);
    }

    /**
     * Adds to under tag when no fragment has that tag yet; otherwise shows the existing one and
     * ignores to. Either way from is hidden in the same transaction, so fragments are kept alive
     * rather than removed.
     */
    public void showOrAddFragment(Fragment from, Fragment to, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, to, tag).hide(from).commit();
        else
            getSupportFragmentManager().beginTransaction().show(fragment).hide(from).commit();
    }

    /**
     * Resets all three step labels to black.
     */
    public void defaultTextView() {
        int black = getResources().getColor(R.color.black);
        first.setTextColor(black);
        second.setTextColor(black);
        third.setTextColor(black);
    }
}
