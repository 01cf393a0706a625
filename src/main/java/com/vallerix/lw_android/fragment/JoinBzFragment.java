/*
 * Collects the detail form for one join path, merges it with the results held by the first and
 * second join fragments, and posts everything to a URL read from a string resource. onCreateView
 * inflates the layout and lets xUtils inject views, resources and the click and selection
 * handlers, then fills three spinners from string arrays. Each spinner selection writes its text
 * into the shared result map. Tapping ok checks that the ID card field is not blank, copies the
 * text fields and the checked radio label into the map, then sendJoin adds the other fragments'
 * maps and submits. The ok button's progress acts as the busy flag, and only value 0 lets a
 * submission start.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.vallerix.lw_android.JoinActivity;
import com.vallerix.lw_android.R;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;
import com.marshalchen.common.uimodule.edgeeffectoverride.EdgeEffectSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinBzFragment extends Fragment {

    /**
     * Filled by ViewUtils.inject in onCreateView from the JOIN_BZ_URL string resource; it is null
     * until then, and sendJoin posts to it.
     */
    @ResInject(id = R.string.JOIN_BZ_URL, type = ResType.String)
    String url;

    private LayoutInflater inflater;
    private View inflate;

    /**
     * Key under which classLevelSelected stores the chosen class level; that handler writes the
     * same text as a literal.
     */
    public static final String ATTR_P_B_CLASS_LEVEL = "attr_p_b_class_level";
    public static final String ATTR_P_INTRO_NAME = "attr_p_intro_name";
    public static final String ATTR_P_INTRO_PHONE = "attr_p_intro_phone";

    /**
     * Shared form state: the spinner handlers, okOnClick and sendJoin all write into it, and
     * getResult hands out this same map. A key written later overwrites an earlier value.
     */
    private Map<String, Object> result = new HashMap<>();

    @ViewInject(R.id.train_exp)
    EditText trainExp;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.residence)
    EditText residence;
    @ViewInject(R.id.wx)
    EditText wx;
    @ViewInject(R.id.qq)
    EditText qq;
    @ViewInject(R.id.level)
    EdgeEffectSpinner level;
    private ArrayAdapter<String> levelAdapter;
    @ViewInject(R.id.job_type)
    EdgeEffectSpinner jobType;
    private ArrayAdapter<String> jobTypeAdapter;
    @ViewInject(R.id.class_level)
    EdgeEffectSpinner classLevel;
    private ArrayAdapter<String> classLevelAdapter;
    @ViewInject(R.id.is_work_item)
    EditText isWorkItem;
    @ViewInject(R.id.work_status)
    RadioGroup workStatus;
    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    @ViewInject(R.id.attr_p_intro_man)
    EditText attrpIntroMan;
    @ViewInject(R.id.attr_p_intro_phone)
    EditText attrpIntroPhone;

    /**
     * Injected string arrays behind the three spinners; each adapter shows its array in order, so
     * position n maps to element n.
     */
    @ResInject(id = R.array.level, type = ResType.StringArray)
    String[] levels;

    @ResInject(id = R.array.job_type, type = ResType.StringArray)
    String[] jobTypes;

    @ResInject(id = R.array.class_level, type = ResType.StringArray)
    String[] classLevels;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();

    /**
     * Holder that binds a row's val and label views by running xUtils injection on the row view
     * passed in, so the ids resolve inside that row only.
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
     * Binds the same two views as Introducer, plus the row's delete view.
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


    @ViewInject(R.id.idcard)
    EditText idcard;


    /**
     * Creates the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static JoinBzFragment newInstance() {
        JoinBzFragment fragment = new JoinBzFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        inflate = this.inflater.inflate(R.layout.fragment_join_bz, container, false);
        // Injection must come after inflation and before initSpinner. It resolves the @ViewInject
        // views, the @ResInject url and arrays, and the @OnClick and @OnItemSelected handlers, and
        // initSpinner uses the spinners and arrays.
        ViewUtils.inject(this, inflate);


        initSpinner();
        return inflate;
    }

    private void initSpinner() {
        levelAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item, levels);
        levelAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(levelAdapter);
        jobTypeAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item, jobTypes);
        jobTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobType.setAdapter(jobTypeAdapter);

        classLevelAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item, classLevels);
        classLevelAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classLevel.setAdapter(classLevelAdapter);

    }

    @OnClick(R.id.ok)
    private void okOnClick(View v) {


        String trainExpStr = trainExp.getText().toString();
        String addressStr = address.getText().toString();
        String residenceStr = residence.getText().toString();




        // Only the ID card field is checked. When it is blank, validate marks it with an error and
        // nothing is stored or sent.
        if(validate(idcard)) {
            result.put("attr_p_intro_name", attrpIntroMan.getText().toString());
            result.put("attr_p_intro_phone", attrpIntroPhone.getText().toString());
            result.put("attr_p_train_exp", trainExpStr);
            result.put("attr_p_address", addressStr);
            result.put("attr_p_residence", residenceStr);
            result.put("attr_p_wx", wx.getText().toString());
            result.put("attr_p_qq", qq.getText().toString());
            result.put("attr_p_is_work_item", isWorkItem.getText().toString());
            // The ID card text goes under the attr_p_creditcard key.
            result.put("attr_p_creditcard", idcard.getText().toString());

            // Finds the checked radio button by its id in the inflated layout and stores its
            // visible label, not its id.
            RadioButton rd = (RadioButton) inflate.findViewById(workStatus.getCheckedRadioButtonId());
            result.put("attr_p_work_status", rd.getText().toString());

            JoinActivity j = (JoinActivity) getActivity();
            sendJoin(j);
        }
    }


    /**
     * Merges the first and second join fragments' maps into result and posts every entry as a form
     * body field, each value turned into text with String.valueOf. The order matters: first
     * fragment, then second, then app_key, so on a key clash the later source wins. For example,
     * if this form and the second fragment both hold attr_p_wx, the second fragment's value is
     * sent.
     */
    public void sendJoin(final JoinActivity j){

        // Progress 0 is the idle state. Taps are ignored while a request runs (50) and during the
        // one-second success or error display (100 or -1).
        if(ok.getProgress() == 0) {
            FragmentManager fm = j.getSupportFragmentManager();
            JoinFirstFragment f = (JoinFirstFragment) fm.findFragmentByTag(JoinActivity.TAG_FIRST);
            Map<String, Object> r = f.getResult();
            result.putAll(r);
            JoinSecondFragment f2 = (JoinSecondFragment) fm.findFragmentByTag(JoinActivity.TAG_SECOND);
            Map<String, Object> r2 = f2.getResult();
            result.putAll(r2);
            // Fixed application key, added last so no merged entry can replace it.
            result.put("app_key", "lwsite");

            RequestParams rp = new RequestParams();
            for (Map.Entry<String, Object> e : result.entrySet()) {
                rp.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
            }

            HttpUtils h = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from serving the response from its HTTP cache, so
            // each submission reaches the server.
            h.configCurrentHttpCacheExpiry(0);
            h.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {


                @Override
                public void onStart() {
                    // Switches the button to spinning mode; progress 50 also closes the guard in
                    // sendJoin until a reset.
                    ok.setIndeterminateProgressMode(true);
                    ok.setProgress(50);
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jo = new JSONObject(responseInfo.result);
                        // An error_code of 1 counts as success and moves the activity to the
                        // fragment tagged TAG_THIRD. Any other value shows the server's msg text.
                        // A body that is not JSON or lacks error_code lands in the catch branch.
                        if (jo.getInt("error_code") == 1) {
                            codeSuccess();
                            j.switchFragment(JoinBzFragment.this, JoinActivity.TAG_THIRD);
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
     * Shows the button's error state (-1). After 1000 ms it resets progress to 0 and re-enables
     * the button, which reopens the sendJoin guard.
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
     * Runs the same one-second cycle as codeFail, but shows the completed state (100) first.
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
    @OnItemSelected(R.id.level)
    public void levelItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the text at the selected position, not the index; for example, position 2 stores
        // levels[2].
        result.put("attr_p_skill_level", levelAdapter.getItem(position));
    }

    @OnItemSelected(R.id.job_type)
    public void jobTypeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        result.put("attr_p_job_type",jobTypeAdapter.getItem(position));
    }


    @OnItemSelected(R.id.class_level)
    public void classLevelSelected(AdapterView<?> parent, View view, int position, long id) {
        result.put("attr_p_b_class_level",classLevelAdapter.getItem(position));
    }

    /**
     * Returns false and sets msg as the field's error when its text is empty or only whitespace,
     * as StringUtils.isBlank decides. The local result hides the field of the same name.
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
     * Returns the live map, not a copy, so a caller's changes show up here and in later
     * submissions.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map reference; later spinner selections and submissions write into the new map.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }



}
