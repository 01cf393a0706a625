package com.vallerix.lw_android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LifeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LifeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Fragment mContent;
    private HappyLifeFragment happyLifeFragment;
    private SafeFragment safeFragment;

    //类型选择按钮
    @ViewInject(R.id.type_button)
    private RadioGroup radioGroup;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LifeFragment.
     */
    public static LifeFragment newInstance(String param1, String param2) {
        LifeFragment fragment = new LifeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public LifeFragment() {
        // Required empty public constructor
    }

    /** fragment相関定义部分 */
    View inflate;
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_life, container,false);
        ViewUtils.inject(this, inflate);
        // A recreated view finds both children restored under their tags and adds none again.
        safeFragment = (SafeFragment) getChildFragmentManager().findFragmentByTag("safe");
        happyLifeFragment = (HappyLifeFragment) getChildFragmentManager().findFragmentByTag("happylife");
        if (safeFragment == null) {
            safeFragment = SafeFragment.newInstance("safe","safe");
            happyLifeFragment = HappyLifeFragment.newInstance("happylife","happylife");
            FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
            // Both children go into one container on the child manager, so they live and die with
            // this fragment. The safe child shows first and the happy-life child starts hidden.
            // switchContent later only hides and shows them.
            fragmentTransaction.add(R.id.life_content, happyLifeFragment, "happylife").hide(happyLifeFragment);
            fragmentTransaction.add(R.id.life_content, safeFragment, "safe");
            fragmentTransaction.commit();
        }
        buttonClick();
        return inflate;
    }

    public void buttonClick(){


        // Same id as the injected field, so this only reassigns it.
        radioGroup = (RadioGroup)inflate.findViewById(R.id.type_button);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The safe button hides the happy-life child and shows the safe one; the other
                // button does the reverse.
                if (checkedId == R.id.radioButton_safe) {
                    switchContent(happyLifeFragment, safeFragment);

                } else if (checkedId == R.id.radioButton_happylife) {
                    switchContent(safeFragment, happyLifeFragment);



                }
            }

        });
    }

    //fragment切换
    public void switchContent(Fragment from, Fragment to) {

        // Each child is added at most once. Hiding instead of replacing keeps the hidden child's
        // views and state.
        if (!to.isAdded()) {    // 先判断是否被add过
            getChildFragmentManager().beginTransaction().hide(from).add(R.id.life_content, to).commit(); // 隐藏当前的fragment，add下一个

        } else {
            getChildFragmentManager().beginTransaction().hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
