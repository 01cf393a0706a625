/*
 * Gathers an agent form's text fields into a result map, merges in the first and second join
 * fragments' results, and posts the whole map to the URL from the JOIN_DL_URL string resource.
 * onCreateView inflates the layout and lets xUtils inject the views, the url and the ok click
 * handler. okOnClick first walks the introducer and introducer-phone lists in pairs, then copies
 * nine text fields under the ATTR_D_ keys and calls sendJoin. sendJoin, the server callbacks and
 * the ok button's progress states follow the same cycle as JoinBzFragment, where progress 0 is
 * idle and the only value that lets a request start.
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

public class JoinDlsFragment extends Fragment {


    /**
     * Keys for the nine text fields; okOnClick writes each field's text under its key.
     */
    public static final String ATTR_D_ORG_NAME = "attr_d_org_name";
    public static final String ATTR_D_CORPORATE = "attr_d_corporate";
    public static final String ATTR_D_AREA = "attr_d_area";
    public static final String ATTR_D_PEOPLE = "attr_d_people";
    public static final String ATTR_D_PHONE = "attr_d_phone";
    public static final String ATTR_D_WX = "attr_d_wx";
    public static final String ATTR_D_QQ = "attr_d_qq";
    public static final String ATTR_D_SHENG_FEN = "attr_d_sheng_fen";
    public static final String ATTR_D_LEVEL = "attr_d_level";

    @ResInject(id = R.string.JOIN_DL_URL, type = ResType.String)
    String url;

    private LayoutInflater inflater;
    private View inflate;

    /**
     * Shared between okOnClick and sendJoin and handed out by getResult; a later put replaces an
     * earlier value for the same key.
     */
    private Map<String, Object> result = new HashMap<>();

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
    @ViewInject(R.id.level)
    EditText level;
    @ViewInject(R.id.sheng_fen)
    EditText shengFen;
    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();

    /**
     * Holder that binds a row's val and label views by running xUtils injection on the given row
     * view.
     */
    class Introducer {

        @ViewInject(R.id.val)
        EditText val;
        @ViewInject(R.id.label)
        TextView label;

        public Introducer(View v) {
            ViewUtils.inject(this, v);
        }
    }
    /**
     * Binds the same views as Introducer, plus the row's delete view.
     */
    class IntroducerPhone {

        @ViewInject(R.id.val)
        EditText val;
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.delete)
        TextView del;

        public IntroducerPhone(View v) {
            ViewUtils.inject(this, v);
        }
    }



    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static JoinDlsFragment newInstance() {
        JoinDlsFragment fragment = new JoinDlsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        inflate = this.inflater.inflate(R.layout.fragment_join_dls, container, false);
        // Injection resolves the fields, the url and the @OnClick handler; without it the ok
        // button has no handler and url stays null.
        ViewUtils.inject(this, inflate);

        return inflate;
    }


    @OnClick(R.id.ok)
    private void okOnClick(View v) {
        // Introducers and phones pair by index, so introducerPhones must be at least as long as
        // introducers. Because i is raised before the puts, keys are 1-based: the first pair is
        // stored as attr_p_introducer1 and attr_p_introducer1_phone. A blank field in any pair
        // stops the click with its error shown, and earlier pairs stay in result. With empty
        // lists, no introducer keys are added.
        int i = 0;
        for(EditText e : introducers){
            EditText p2 = introducerPhones.get(i);
            if(!validate(e) || !validate(p2)){
                return;
            }
            i++;
            result.put("attr_p_introducer"+i, e.getText().toString());
            result.put("attr_p_introducer"+i+"_phone", p2.getText().toString());
        }

        // The remaining fields are copied as typed, blank or not.
        result.put(ATTR_D_ORG_NAME, orgName.getText().toString());
        result.put(ATTR_D_CORPORATE, corporate.getText().toString());
        result.put(ATTR_D_AREA, area.getText().toString());
        result.put(ATTR_D_PEOPLE, people.getText().toString());
        result.put(ATTR_D_PHONE,phone.getText().toString());
        result.put(ATTR_D_WX,wx.getText().toString());
        result.put(ATTR_D_QQ,qq.getText().toString());
        result.put(ATTR_D_SHENG_FEN,shengFen.getText().toString());
        result.put(ATTR_D_LEVEL,level.getText().toString());

        JoinActivity j = (JoinActivity) getActivity();
        sendJoin(j);
    }


    /**
     * Uses the same merge order as JoinBzFragment: this form's values, then the first fragment's,
     * then the second's, then app_key, with later puts replacing earlier keys. Each value is sent
     * as text via String.valueOf.
     */
    public void sendJoin(final JoinActivity j){

        // Only idle progress 0 lets a request start. The values 50, 100 and -1 block repeat taps
        // until codeSuccess or codeFail resets the button.
        if(ok.getProgress() == 0) {
            FragmentManager fm = j.getSupportFragmentManager();
            JoinFirstFragment f = (JoinFirstFragment) fm.findFragmentByTag(JoinActivity.TAG_FIRST);
            Map<String, Object> r = f.getResult();
            result.putAll(r);
            JoinSecondFragment f2 = (JoinSecondFragment) fm.findFragmentByTag(JoinActivity.TAG_SECOND);
            Map<String, Object> r2 = f2.getResult();
            result.putAll(r2);
            result.put("app_key", "lwsite");

            RequestParams rp = new RequestParams();
            for (Map.Entry<String, Object> e : result.entrySet()) {
                rp.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
            }

            HttpUtils h = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from answering from its HTTP cache.
            h.configCurrentHttpCacheExpiry(0);
            h.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {


                @Override
                public void onStart() {
                    ok.setIndeterminateProgressMode(true);
                    ok.setProgress(50);
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jo = new JSONObject(responseInfo.result);
                        // An error_code of 1 counts as success and hands over to the TAG_THIRD
                        // fragment. Other codes show the server's msg, and malformed JSON falls
                        // into the catch.
                        if (jo.getInt("error_code") == 1) {
                            codeSuccess();
                            j.switchFragment(JoinDlsFragment.this, JoinActivity.TAG_THIRD);
                        } else {
                            codeFail();
                            ToastUtil.show(getActivity(), jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        codeFail();
                        ToastUtil.show(getActivity(), "请求失败");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    codeFail();
                    ToastUtil.show(getActivity(), "请求失败");

                }
            });
        }

    }


    /**
     * Shows the error state (-1), then after 1000 ms resets progress to 0 and re-enables the
     * button.
     */
    public void codeFail(){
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
     * Shows the completed state (100) for one second, then returns to idle.
     */
    public void codeSuccess(){
        ok.setProgress(100);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        },1000);
    }



    /**
     * Returns false and sets msg as the error when the text is empty or whitespace, as
     * StringUtils.isBlank decides.
     */
    private boolean validate(EditText e, String msg){

        boolean result = true;
        if(StringUtils.isBlank(e.getText().toString())){
            e.setError(msg);
            result = false;
        }

        return result;
    }
    private boolean validate(EditText e){
        return validate(e, "此项不能为空");
    }
    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Swaps the map reference that okOnClick and sendJoin later write into.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }



}
