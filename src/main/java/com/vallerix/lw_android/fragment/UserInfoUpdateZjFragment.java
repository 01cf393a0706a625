/*
 * Shows an editable form of a ZhiJianUser's personal details, with two spinners and a work-status
 * radio group, and posts the edits to the member-update URL. onCreateView injects the views, then
 * initSpinner loads the level and job-type arrays into adapters, then initData fills the form from
 * the user taken out of the arguments. The two spinner handlers put their choice into the shared
 * result map whenever a selection is reported. okOnClick checks that the ID card and real name are
 * not blank, and only then copies the text fields and the checked work status into the same map.
 * sendJoin posts every map entry and uses the CircularProgressButton's progress both as feedback
 * and as the guard against a second send.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.UserInfoUpdateActivity;
import com.vallerix.lw_android.entity.ZhiJianUser;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;
import com.marshalchen.common.uimodule.edgeeffectoverride.EdgeEffectSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新知见用户信息
 */
public class UserInfoUpdateZjFragment extends Fragment {
    /**
     * Key under which aptitudeItemSelected stores the chosen job type; the other request keys are
     * written as literals in okOnClick and levelItemSelected.
     */
    public static final String ATTR_P_Z_APTITUDE = "attr_p_z_aptitude";
    @ViewInject(R.id.group_name)
    TextView groupName;
    @ViewInject(R.id.real_name)
    EditText realname;
    @ViewInject(R.id.idcard)
    EditText idcard;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.train_exp)
    EditText trainExp;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.level)
    EdgeEffectSpinner level;
    @ViewInject(R.id.residence)
    EditText residence;
    @ViewInject(R.id.work_status)
    RadioGroup workStatus;
    @ViewInject(R.id.wx)
    EditText wx;
    @ViewInject(R.id.qq)
    EditText qq;
    @ViewInject(R.id.p_type)
    RadioGroup pType;
    @ViewInject(R.id.aptitude)
    EdgeEffectSpinner aptitude;
    @ViewInject(R.id.is_work_item)
    EditText isWorkItem;
    @ViewInject(R.id.attr_p_intro_man)
    EditText attrpIntroMan;
    @ViewInject(R.id.attr_p_intro_phone)
    EditText attrpIntroPhone;

    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    /**
     * Injected together with the views, so it is null before onCreateView.
     */
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    String url;
    private View inflate;
    private LayoutInflater inflater;
    /**
     * Loaded by initSpinner from resources; initData searches these arrays for the user's values,
     * so they must be loaded first.
     */
    private String[] levels;
    private ArrayAdapter<String> levelAdapter;


    private ArrayAdapter<String> aptitudeAdapter;

    /**
     * Filled from two sources: the spinner handlers whenever a selection is reported, and
     * okOnClick on each press that passes validation; entries stay between presses and are all
     * sent.
     */
    private Map<String, Object> result = new HashMap<>();
    private List<EditText> introducers = new ArrayList<>();
    private String[] aptitudes;
    private List<EditText> introducerPhones = new ArrayList<>();
    private ZhiJianUser zj;


    /**
     * Stores the user under the "userInfo" key read in onCreate; the value must be a ZhiJianUser,
     * or the cast there throws ClassCastException.
     */
    public static UserInfoUpdateZjFragment newInstance(Serializable param1) {
        UserInfoUpdateZjFragment fragment = new UserInfoUpdateZjFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores zj from the arguments, which the platform keeps when it recreates the fragment;
        // without a stored user, zj keeps its previous value.
        if (getArguments() != null) {
            Serializable userInfo = getArguments().getSerializable("userInfo");
            if (userInfo != null) {
                zj = ((ZhiJianUser) userInfo);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        this.inflater = inflater;
        inflate = this.inflater.inflate(R.layout.fragment_user_info_zj, container, false);
        ViewUtils.inject(this, inflate);// 注入view和事件
        // initSpinner must run before initData: the arrays it loads are searched there, and the
        // spinners need adapters before a selection can be set.
        initSpinner();
        initData();
        return inflate;
    }

    private void initData() {
        if (zj != null) {
            // ArrayUtils.indexOf compares with equals and returns -1 when the value is absent or
            // the array is null; for example, a skill level missing from R.array.level gives -1
            // here.
            int levelPosition = ArrayUtils.indexOf(levels, zj.getP_skill_level());
            level.setSelection(levelPosition, true);

            int jobTypePosition = ArrayUtils.indexOf(aptitudes, zj.getP_z_aptitude());
            aptitude.setSelection(jobTypePosition, true);

            groupName.setText(zj.getGroup_name());
            realname.setText(zj.getP_realname());
            idcard.setText(zj.getP_creditcard());
            phone.setText(zj.getP_phone());
            trainExp.setText(zj.getP_train_exp());
            address.setText(zj.getP_address());
            residence.setText(zj.getP_residence());
            // Only the exact texts tested here check the busy or idle button; any other value
            // leaves the group as the layout set it.
            if ("忙".equals(zj.getP_work_status())) {
                workStatus.check(R.id.busy);
            } else if ("闲".equals(zj.getP_work_status())) {
                workStatus.check(R.id.idle);
            }
            wx.setText(zj.getP_wx());
            qq.setText(zj.getP_qq());
            isWorkItem.setText(zj.getP_is_work_item());
            attrpIntroMan.setText(zj.getP_intro_name());
            attrpIntroPhone.setText(zj.getP_intro_phone());
        }
    }


    private void addIntroducer(List<Map<String, String>> introducerList) {
        for (Map<String, String> introducer : introducerList) {
            final TableRow pRow = (TableRow) inflater.inflate(R.layout.join_item_introducer, null, false);
            final TableRow pPhoneRow = (TableRow) inflater.inflate(R.layout.join_item_introducer_phone, null, false);
            final Introducer p = new Introducer(pRow);
            final IntroducerPhone phone = new IntroducerPhone(pPhoneRow);

            Iterator iterator = introducer.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry =  (Map.Entry<String, String>) iterator.next();
                if(entry.getKey().contains("phone")) {
                    phone.val.setText(entry.getValue());
                    introducerPhones.add(phone.val);
                } else {
                    p.val.setText(entry.getValue());
                    introducers.add(p.val);
                }
            }

            phone.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableLayout.removeView(pRow);
                    tableLayout.removeView(pPhoneRow);
                    introducers.remove(p.val);
                    introducerPhones.remove(phone.val);
                }
            });
            int childCount = tableLayout.getChildCount();
            tableLayout.addView(pPhoneRow, childCount - 2);
            tableLayout.addView(pRow, childCount - 2);
        }
    }

    /**
     * Each adapter is kept in a field because the selection handlers read the chosen item back
     * from it by position.
     */
    private void initSpinner() {
        // 技工等级
        levels = getResources().getStringArray(R.array.level);
        levelAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, levels);
        levelAdapter =  new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, levels);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(levelAdapter);

        // 工种
        aptitudes = getResources().getStringArray(R.array.job_type);
        aptitudeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, aptitudes);
        aptitudeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aptitude.setAdapter(aptitudeAdapter);
    }

    @OnClick( R.id.ok)
    private void okOnClick(View view) {
        String trainExpStr = trainExp.getText().toString();
        String addressStr = address.getText().toString();
        String residenceStr = residence.getText().toString();

        // && short-circuits, so with a blank ID card the real name is not checked and gets no
        // error mark; the request is sent only when both fields hold non-blank text.
        if (validate(idcard)
                && validate(realname)
                ) {

            // Only text fields and the work status are copied here; skill level and aptitude are
            // in result only if a spinner selection was reported earlier.
            result.put("attr_p_intro_name", attrpIntroMan.getText().toString());
            result.put("attr_p_intro_phone", attrpIntroPhone.getText().toString());

            result.put("user_id", zj.getId());
            result.put("attr_p_realname", realname.getText().toString());
            result.put("attr_p_phone", phone.getText().toString());
            result.put("attr_p_train_exp", trainExpStr);
            result.put("attr_p_address", addressStr);
            result.put("attr_p_residence", residenceStr);
            result.put("attr_p_wx",wx.getText().toString());
            result.put("attr_p_qq", qq.getText().toString());
            result.put("attr_p_is_work_item", isWorkItem.getText().toString());
            result.put("attr_p_creditcard", idcard.getText().toString());

            // The work status is sent as the visible text of the checked button, not its id.
            RadioButton workStatusRadio = ((RadioButton) inflate.findViewById(workStatus.getCheckedRadioButtonId()));
            result.put("attr_p_work_status", workStatusRadio.getText().toString());

            // The cast requires this fragment to be hosted by UserInfoUpdateActivity; the activity
            // is passed on so it can be closed after a successful update.
            UserInfoUpdateActivity activity  = (UserInfoUpdateActivity) getActivity();
            sendJoin(activity);
        }
    }

    public void sendJoin(final UserInfoUpdateActivity activity) {
        // Progress 0 is the idle state; during a request (50) or while an outcome is still shown
        // (100 or -1), a press sends nothing.
        if (ok.getProgress() == 0) {// 初始状态
            result.put("app_key", "lwsite");// 最后固定的填入的参数
            RequestParams params = new RequestParams();
            Iterator iterator = result.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry =  (Map.Entry<String, Object>) iterator.next();
                // String.valueOf turns every value into text, so a null value is sent as the text
                // "null".
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));

            }

            HttpUtils utils = new HttpUtils();
            // A cache expiry of 0 keeps xUtils from reusing a stored response for this request.
            utils.configCurrentHttpCacheExpiry(0);
            utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    ok.setIndeterminateProgressMode(true);
                    // Progress 50 in indeterminate mode shows the spinning state and blocks
                    // sendJoin until codeSuccess or codeFail resets it.
                    ok.setProgress(50);
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // Only an error_code of exactly 1 counts as success; any other number
                        // shows the update-failed message, and a body that is not JSON or has no
                        // integer error_code goes to the JSONException branch.
                        if (json.getInt("error_code") == 1) {
                            codeSuccess();
                            ToastUtil.show(getActivity(),"更新成功");
                            activity.finish();//更新信息完成后，直接关闭当前页面
                        } else {
                            codeFail();
                            ToastUtil.show(getActivity(),"更新失败");
                        }
                    } catch (JSONException e) {
                        codeFail();
                        ToastUtil.show(getActivity(),"请求失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    codeFail();
                    ToastUtil.show(getActivity(),"请求失败");
                }
            });
        }
    }

    /**
     * 错误处理
     */
    public void codeFail() {
        // Progress -1 gives the button its error look; after 1000 ms it returns to 0 and is
        // enabled, which lets sendJoin send again.
        ok.setProgress(-1);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, 1000);
    }

    public void codeSuccess() {
        // Same one-second cycle as codeFail, but through the completed state 100.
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
     * Bound by xUtils to the level spinner; the adapter item at the reported position, a string
     * from R.array.level, becomes attr_p_skill_level in result.
     */
    @OnItemSelected(R.id.level)
    public void levelItemSelected(AdapterView<?> parent, View view, int position, long id) {
        result.put("attr_p_skill_level", levelAdapter.getItem(position));
    }

    /**
     * Same pattern for the job-type spinner, storing the item from R.array.job_type under
     * ATTR_P_Z_APTITUDE.
     */
    @OnItemSelected(R.id.aptitude)
    public void aptitudeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        result.put(ATTR_P_Z_APTITUDE, aptitudeAdapter.getItem(position));
    }



    /**
     * StringUtils.isBlank treats null, empty and whitespace-only text as blank, so "  " fails too;
     * a failing field shows the error text and the method returns false.
     */
    private boolean validate(EditText editText, String error) {
        boolean flag = true;

        if (StringUtils.isBlank(editText.getText().toString())) {
            editText.setError(error);
            flag = false;
        }
        return flag;
    }

    /**
     * Uses the default message stating that the field may not be empty.
     */
    private boolean validate(EditText editText) {
        return validate(editText, "此项不能为空");
    }

    /**
     * Returns the live map rather than a copy, so a caller can change what the next sendJoin
     * posts.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map entirely; the spinner handlers and okOnClick then put into the given map,
     * so it must accept put calls.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * Must be called before onCreateView for the form to show this user; a user stored in the
     * arguments replaces it if onCreate runs after this call.
     */
    public void setZj(ZhiJianUser zj) {
        this.zj = zj;
    }

    class Introducer {
        @ViewInject(R.id.val)
        EditText val;
        @ViewInject(R.id.label)
        TextView label;
        public Introducer(View view) { ViewUtils.inject(this, view);}
    }


    class IntroducerPhone {
        @ViewInject(R.id.val)
        EditText val;
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.delete)
        TextView del;
        public IntroducerPhone(View view) {ViewUtils.inject(this, view);}
    }
}
