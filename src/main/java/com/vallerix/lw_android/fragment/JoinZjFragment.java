/*
 * Collects the last page of a multi-step join form and submits the whole form. After the view is
 * inflated and injected, the two spinners are filled from string-array resources, and their
 * selection handlers write into the shared result map as the choices change. The ok button
 * requires the ID card field, copies the text fields and the checked work-status label into that
 * map, then merges in the maps of the first and second step fragments and POSTs every entry as a
 * string body parameter. The CircularProgressButton's progress value also works as a busy flag: it
 * is 50 while a request runs, 100 or -1 when one finishes, and 0 again one second later.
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

public class JoinZjFragment extends Fragment {
    /**
     * Filled from the JOIN_ZJ_URL string resource by ViewUtils.inject in onCreateView, so it stays
     * null until the view has been created.
     */
    @ResInject(id = R.string.JOIN_ZJ_URL, type = ResType.String)
    String url;

    /*两个ArrayAdapter*/
    private ArrayAdapter<String> levelAdapter; // 技术等级
    private ArrayAdapter<String> aptitudeAdapter; // 工种

    /**
     * Keys in the result map, which become POST parameter names; the remaining keys are written as
     * literals in okOnClick.
     */
    public static final String ATTR_P_INTRO_NAME = "attr_p_intro_name";
    public static final String ATTR_P_INTRO_PHONE = "attr_p_intro_phone";
    public static final String ATTR_P_Z_APTITUDE = "attr_p_z_aptitude";

    @ViewInject(R.id.train_exp)
    EditText trainExp; // 培训经历
    @ViewInject(R.id.address)
    EditText address; // 家庭住址
    @ViewInject(R.id.residence)
    EditText residence; // 现居住地
    @ViewInject(R.id.idcard)
    EditText idcard; // 身份证

    /*联系方式*/
    @ViewInject(R.id.wx)
    EditText wx; // 微信
    @ViewInject(R.id.qq)
    EditText qq; // QQ

    /*下拉框*/
    @ViewInject(R.id.aptitude)
    EdgeEffectSpinner aptitude; // 工种
    @ViewInject(R.id.level)
    EdgeEffectSpinner level; // 技术等级

    @ViewInject(R.id.is_work_item)
    EditText isWorkItem;
    @ViewInject(R.id.work_status)
    RadioGroup workStatus; // 打工状态

    @ViewInject(R.id.attr_p_intro_man)
    EditText attrpIntroMan; // 介绍人姓名
    @ViewInject(R.id.attr_p_intro_phone)
    EditText attrpIntroPhone; // 介绍人电话
    @ViewInject(R.id.ok)
    CircularProgressButton ok;

    @ViewInject(R.id.table)
    TableLayout tableLayout;

    // 保存输入的结果
    private Map<String,Object> result = new HashMap<>();

    private LayoutInflater inflater;
    private View inflate;

    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();

    public JoinZjFragment() {
    }

    /**
     * The argument bundle stays empty; no arguments are read back anywhere in this class.
     */
    public static JoinZjFragment newInstance() {
        JoinZjFragment f = new JoinZjFragment();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        this.inflater = inflater;
        // Kept in a field because okOnClick searches it for the checked radio button; attachToRoot
        // is false because the container adds the returned view itself.
        inflate = this.inflater.inflate(R.layout.fragment_join_zj, container, false);
        // Must run before initSpinner, because level and aptitude are only set by this injection.
        ViewUtils.inject(this,inflate);
        initSpinner();
        return inflate;
    }

    /**
     * Both spinners use the platform item and drop-down layouts, and their entries come from the
     * level and job_type arrays, so a spinner position matches an index in its array.
     */
    private void initSpinner() {
        // 技术等级
        String[] stringArray = getResources().getStringArray(R.array.level); // 资源文件下的数组里的元素是全部技术等级
        levelAdapter = new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_item, // 布局文件
            stringArray
        );

        levelAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        );

        level.setAdapter(levelAdapter);

        // 工种
        stringArray = getResources().getStringArray(R.array.job_type);
        aptitudeAdapter = new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_item,
            stringArray
        );
        aptitudeAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        );

        aptitude.setAdapter(aptitudeAdapter);
    }

    @OnClick(R.id.ok)
    private void okOnClick(View v) {
        String tranExpStr = trainExp.getText().toString();
        String addressStr = address.getText().toString();
        String residence = this.residence.getText().toString();

        // Only the ID card is required. A blank value shows the default error on that field and
        // returns before anything is stored or sent.
        if (!validate(idcard)) return;

        result.put(ATTR_P_INTRO_NAME, attrpIntroMan.getText().toString());
        result.put(ATTR_P_INTRO_PHONE, attrpIntroPhone.getText().toString());
        result.put("attr_p_train_exp", tranExpStr);
        result.put("attr_p_address", addressStr);
        result.put("attr_p_residence", residence);
        result.put("attr_p_wx", wx.getText().toString());
        result.put("attr_p_qq", qq.getText().toString());
        result.put("attr_p_is_work_item", isWorkItem.getText().toString());
        result.put("attr_p_creditcard", idcard.getText().toString());

        // Stores the visible text of the checked button, not its id, under attr_p_work_status.
        RadioButton checkedButton = (RadioButton) inflate.findViewById(workStatus.getCheckedRadioButtonId());
        result.put("attr_p_work_status", checkedButton.getText().toString());

        // Requires the host to be a JoinActivity, since sendJoin needs its fragment manager and
        // switchFragment.
        JoinActivity activity = (JoinActivity) getActivity();
        sendJoin(activity);
    }

    /*发送注册请求*/
    public void sendJoin(final JoinActivity activity) {
        // Any non-zero progress means a request is running or its one-second result animation has
        // not reset yet. For example, a second tap while progress is 50 sends nothing.
        if (ok.getProgress() != 0) return;

        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();

        // Expects the activity's manager to hold fragments tagged TAG_FIRST and TAG_SECOND.
        // Merge order matters: on a duplicate key the second step's value wins over the first, and
        // both win over what this fragment put.
        JoinFirstFragment f = (JoinFirstFragment) supportFragmentManager.findFragmentByTag(JoinActivity.TAG_FIRST);
        Map<String, Object> r = f.getResult();
        result.putAll(r);

        JoinSecondFragment s = (JoinSecondFragment) supportFragmentManager.findFragmentByTag(JoinActivity.TAG_SECOND);
        Map<String, Object> r2 = s.getResult();
        result.putAll(r2);

        // Put after both merges, so an app_key from an earlier step is overwritten.
        result.put("app_key", "YOUR_APP_KEY");
        RequestParams params = new RequestParams();
        // Every value goes through String.valueOf, so a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        HttpUtils httpUtils = new HttpUtils();

        // An expiry of 0 keeps this POST's reply from being served out of the xUtils HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Setting progress to 50 shows the spinning state and also arms the guard at the
                // top of sendJoin.
                ok.setIndeterminateProgressMode(true);
                ok.setProgress(50);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final JSONObject o = new JSONObject(responseInfo.result);
                    // Only an error_code of 1 counts as success; any other code shows the server's
                    // msg text. A reply that is not JSON, or lacks these keys, falls into the
                    // JSONException branch.
                    if (o.getInt("error_code") == 1) {
                        codeSuccess();
                        // Moves on to the fragment tagged TAG_THIRD only after a successful
                        // reply.
                        activity.switchFragment(JoinZjFragment.this, JoinActivity.TAG_THIRD);
                    } else {
                        codeFail();
                        ToastUtil.show(getActivity(), o.getString("msg"));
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

    /**
     * Shows the error state (-1), then after 1000 ms resets progress to 0 and re-enables the
     * button, which lets sendJoin run again.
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
     * Same reset as codeFail, but first shows the completed state (100).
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

    /*Spinner选择监听*/
    @OnItemSelected(R.id.level)
    public void levelItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the chosen position is stored, so picking again overwrites
        // attr_p_skill_level with the newest choice.
        String item = levelAdapter.getItem(position);
        result.put("attr_p_skill_level", item);
    }

    @OnItemSelected(R.id.aptitude)
    public void aptitudeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = aptitudeAdapter.getItem(position);
        result.put(ATTR_P_Z_APTITUDE, item);
    }

    /*表单验证工具*/
    private boolean validate(EditText editText, String msg) {
        // isBlank rejects empty, null and whitespace-only text, so "   " fails just like "".
        boolean r = true;
        String idcardStr = editText.getText().toString();

        if (StringUtils.isBlank(idcardStr)) {
            editText.setError(msg);
            r = false;
        }

        return r;
    }

    /**
     * Uses the default "此项不能为空" message.
     */
    private boolean validate(EditText editText) {
        return validate(editText,"此项不能为空");
    }

    /**
     * Holds one row's label and value views; the constructor injects both from the given view, so
     * that view must contain R.id.label and R.id.val.
     */
    class Introducer {
        public Introducer(View inflate) {
            ViewUtils.inject(this, inflate);
        }

        @ViewInject(R.id.label)
        TextView label;

        @ViewInject(R.id.val)
        EditText val;
    }

    /**
     * Like Introducer, but the row view must also contain R.id.delete for the del field.
     */
    class IntroducerPhone {
        public IntroducerPhone(View inflate) {
            ViewUtils.inject(this, inflate);
        }

        @ViewInject(R.id.label)
        TextView label;

        @ViewInject(R.id.val)
        EditText val;

        @ViewInject(R.id.delete)
        TextView del;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller change what sendJoin
     * posts.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map; later writes from okOnClick and the spinner handlers go into the new one.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}
