/*
 * Collects the final step of a join form (organisation, contact and introducer fields) and posts
 * it, merged with the answers of two earlier step fragments, to a URL taken from a string
 * resource. A click on the ok button checks the introducer rows and copies every field into the
 * shared result map. sendJoin then finds the first and second step fragments by tag in the
 * activity's fragment manager and merges their maps in. The ok button's progress doubles as a busy
 * flag: a request goes out only at 0, and codeSuccess or codeFail set it back to 0 after a second.
 * A reply whose error_code is 1 moves the activity on to the third step.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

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
import com.vallerix.lw_android.JoinActivity;
import com.vallerix.lw_android.R;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link JoinDlshiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JoinDlshiFragment extends Fragment {
    /**
     * Keys under which the form fields are stored in result and sent as POST body parameter names.
     */
    public static final String ATTR_D_ORG_NAME = "attr_d_org_name";
    public static final String ATTR_D_CORPORATE = "attr_d_corporate";
    public static final String ATTR_D_AREA = "attr_d_area";
    public static final String ATTR_D_PEOPLE = "attr_d_people";
    public static final String ATTR_D_PHONE = "attr_d_phone";
    public static final String ATTR_D_WX = "attr_d_wx";
    public static final String ATTR_D_QQ = "attr_d_qq";
    public static final String ATTR_D_SHI_FEN = "attr_d_shi_fen";
    public static final String ATTR_D_LEVEL = "attr_d_level";
    /**
     * Root view inflated in onCreateView; the annotated views below are injected from it.
     */
    private View inflate;
    private LayoutInflater inflater;

    @ViewInject(R.id.org_name)
    EditText orgName;
    @ViewInject(R.id.corporate)
    EditText corporate;
    @ViewInject(R.id.area)
    EditText area;
    @ViewInject(R.id.people)
    EditText people;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.wx)
    EditText wx;
    @ViewInject(R.id.qq)
    EditText qq;
    @ViewInject(R.id.shi_fen)
    EditText shiFen;
    @ViewInject(R.id.level)
    EditText level;
    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    /**
     * Submit address, injected from a string resource when ViewUtils.inject runs in onCreateView.
     */
    @ResInject(id = R.string.JOIN_DL_URL, type = ResType.String)
    String url;
    /**
     * Accumulates every submitted field. It is a field, not a local, so keys from earlier clicks
     * and from the other step fragments stay in it, and later puts with the same key overwrite
     * them.
     */
    private Map<String,Object> result=new HashMap<>();
    /**
     * Introducer name fields and their phone fields are paired by index: the phone at position i
     * belongs to the introducer at position i, so both lists must grow together.
     */
    private List<EditText> introducers =new ArrayList<>();
    private List<EditText> introducerPhones =new ArrayList<>();

    /**
     * Factory that attaches an empty argument Bundle; no arguments are read back.
     */
    public static JoinDlshiFragment newInstance() {
        JoinDlshiFragment fragment = new JoinDlshiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public JoinDlshiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate the layout for this fragment
        inflate=this.inflater.inflate(R.layout.fragment_join_dlshi, container, false);
        // Must run after inflating, because it binds the annotated views, the url resource and the
        // okOnClick handler; before it those fields are null.
        ViewUtils.inject(this, inflate);
        return inflate;
    }


    @OnClick(R.id.ok)
    private void okOnClick(View view){
        // Walks the introducers in order and stops the whole submit at the first pair with a blank
        // name or phone, leaving that field's error shown. i is incremented before the put, so
        // keys are 1-based: the first pair becomes attr_p_introducer1 and
        // attr_p_introducer1_phone.
        int i =0;
        for (EditText introducer :introducers){
            EditText phone =introducerPhones.get(i);
            if (!validate(introducer)||!validate(phone)) return;
            i++;
            result.put("attr_p_introducer"+i,introducer.getText().toString());
            result.put("attr_p_introducer"+i+"_phone",phone.getText().toString());
        }
        result.put(JoinDlshiFragment.ATTR_D_ORG_NAME,orgName.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_CORPORATE,corporate.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_AREA,area.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_PEOPLE,people.getText().toString());
        // this. names the contact phone field; the loop above declares a local with the same name.
        result.put(JoinDlshiFragment.ATTR_D_PHONE,this.phone.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_WX,wx.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_QQ,qq.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_SHI_FEN,shiFen.getText().toString());
        result.put(JoinDlshiFragment.ATTR_D_LEVEL,level.getText().toString());
        // The cast assumes the host is a JoinActivity; sendJoin needs its fragment manager and
        // switchFragment.
        final JoinActivity activity = (JoinActivity) getActivity();
        sendJoin(activity);
    }


    public void sendJoin(final JoinActivity activity) {
        // Only an idle button (progress 0) sends. While a request is in flight progress is 50, and
        // after a reply it stays off 0 for a second, so taps during that time send nothing.
        if (ok.getProgress() == 0) {
            FragmentManager fragmentManager =activity.getSupportFragmentManager();
            //第一步，添加页面
            JoinFirstFragment joinFirstFragment = (JoinFirstFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_FIRST);
            // The earlier steps' fragments are looked up by tag, so they must still be held by the
            // activity's fragment manager. Their maps are merged over this one, and their values
            // win on equal keys.
            Map<String, Object> joinFirstResult = joinFirstFragment.getResult();
            result.putAll(joinFirstResult);

            //第二步，添加页面
            JoinSecondFragment secondFragment = (JoinSecondFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_SECOND);
            Map<String, Object> secondResult = secondFragment.getResult();
            result.putAll(secondResult);


            // app_key is put after both merges, so it overrides any app_key they carried.
            result.put("app_key","lwsite");
            RequestParams params = new RequestParams();
            // Every value is sent as text via String.valueOf, so a null value becomes the string
            // null.
            for (Map.Entry<String,Object> entry : result.entrySet()){
                params.addBodyParameter(entry.getKey(),String.valueOf(entry.getValue()));
            }

            HttpUtils http = new HttpUtils();
            // Cache expiry 0 keeps a repeated POST from being answered from the HTTP cache.
            http.configCurrentHttpCacheExpiry(0); //失效
            http.send(HttpRequest.HttpMethod.POST,
                    url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // Indeterminate mode at 50 shows a spinner and marks the button as
                            // busy for the guard in sendJoin.
                            ok.setIndeterminateProgressMode(true);
                            ok.setProgress(50);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // The server signals success with error_code 1. Any other code is
                                // a failure, and its msg is shown as a toast. A reply that is not
                                // JSON or lacks these keys lands in the catch.
                                if (jsonObject.getInt("error_code")==1){
                                    codeSuccess();
                                    activity.switchFragment(JoinDlshiFragment.this,JoinActivity.TAG_THIRD);
                                }else{
                                    codeFail();
                                    ToastUtil.show(getActivity(),jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                codeFail();
                                ToastUtil.show(getActivity(),"请求失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            codeFail();
                            ToastUtil.show(getActivity(),"请求失败");
                        }
                    }
            );


        }
    }

    /**
     * Holder that binds a label, a value field and a delete view from one row view passed in.
     */
    class IntroducerPhone {
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.val)
        EditText val;
        @ViewInject(R.id.delete)
        TextView del;

        public IntroducerPhone(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Holder that binds a label and a value field from one row view.
     */
    class Introducer {
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.val)
        EditText val;

        public Introducer(View view) {
            ViewUtils.inject(this, view);
        }
    }


    /**
     * Shows the error state (-1), then after 1000 ms sets the button back to idle and enabled so
     * the form can be sent again.
     */
    public void codeFail() {
        ok.setProgress(-1);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Shows the completed state (100), then resets to idle and enabled after 1000 ms, like
     * codeFail.
     */
    public void codeSuccess() {
        ok.setProgress(100);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, 1000);
    }


    /**
     * Blank means null, empty or whitespace only, as StringUtils.isBlank defines it; the message
     * is set as the field's error and false is returned.
     */
    private boolean validate(EditText editText, String s) {
        if (StringUtils.isBlank(editText.getText().toString())){
            editText.setError(s);
            return false;
        }else {
            return true;
        }
    }
    /**
     * Uses the default message that the field must not be empty.
     */
    private boolean validate(EditText et){
        return validate(et,"此项不能为空");
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map reference; later puts in okOnClick and sendJoin go to the new map.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}
