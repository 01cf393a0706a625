/*
 * A form fragment for editing one worker's profile: onCreate takes the user from the arguments,
 * onCreateView binds the views and fills them from that user, and the user then edits fields,
 * picks a level and a three-level work type. The level spinner callback and the work-type dialog
 * write their choices into the shared result map as they happen, and okOnClick checks the required
 * fields, copies every text field and radio label into the same map, then calls updateUser.
 * updateUser adds the work type and app key, posts every map entry as a form field to url, and
 * uses the OK button's progress value both as visual feedback and as the gate that blocks a second
 * submit.
 */
package com.vallerix.lw_android.fragment;

import android.content.DialogInterface;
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
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.UserInfoUpdateActivity;
import com.vallerix.lw_android.entity.GongYouUser;
import com.vallerix.lw_android.widget.WorkTypeSelectWidget;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;
import com.marshalchen.common.uimodule.edgeeffectoverride.EdgeEffectSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateGyFragment extends Fragment {

    /**
     * The ATTR_*, APP_KEY and USER_ID constants are keys of result, and updateUser sends each key
     * as a POST form field name, so renaming one changes the request sent to url.
     */
    public static final String ATTR_P_IS_WORK_ITEM = "attr_p_is_work_item";

    public static final String ATTR_P_WORK_STATUS = "attr_p_work_status";

    public static final String ATTR_P_CREDITCARD = "attr_p_creditcard";

    public static final String ATTR_P_M_PEOPLE_TYPE = "attr_p_m_people_type";

    public static final String APP_KEY = "app_key";

    public static final String USER_ID = "user_id";

    public static final String ATTR_P_M_IN_ORG = "attr_p_m_in_org";

    public static final String ATTR_T_WORK_TYPE = "attr_t_work_type";

    public static final String ATTR_S_WORK_TYPE = "attr_s_work_type";

    public static final String ATTR_F_WORK_TYPE = "attr_f_work_type";

    public static final String ATTR_P_JOB_TYPE = "attr_p_job_type";

    public static final String ATTR_P_SKILL_LEVEL = "attr_p_skill_level";

    public static final String ATTR_P_PHONE = "attr_p_phone";

    /**
     * How long codeSuccess and codeFail keep the button in its done or error state before
     * returning it to idle.
     */
    public static final int DELAY_MILLIS = 1000;

    public static final String ATTR_P_ADDRESS = "attr_p_address";

    public static final String ATTR_P_RESIDENCE = "attr_p_residence";

    public static final String ATTR_P_TRAIN_EXP = "attr_p_train_exp";

    public static final String ATTR_P_QQ = "attr_p_qq";

    public static final String ATTR_P_WX = "attr_p_wx";

    public static final String ATTR_P_INTRODUCER = "attr_p_introducer";

    /**
     * Filled piecemeal by levelItemSelected and the work-type dialog listener, then by okOnClick
     * at submit time; nothing here removes entries, so a value put on an earlier submit is sent
     * again unless overwritten.
     */
    private Map<String, Object> result = new HashMap<>();

    private ArrayAdapter<String> levelAdapter;

    /**
     * Root of the inflated layout; okOnClick looks up the checked radio buttons through it.
     */
    private View inflate;

    @ViewInject(value = R.id.table)
    private TableLayout tableLayout;

    @ViewInject(value = R.id.ok)
    private CircularProgressButton ok;

    @ViewInject(value = R.id.org)
    private EditText org;

    @ViewInject(value = R.id.group_name)
    private TextView groupName;

    @ViewInject(value = R.id.residence)
    private EditText residence;

    @ViewInject(value = R.id.wx)
    private EditText wx;

    @ViewInject(value = R.id.qq)
    private EditText qq;

    @ViewInject(value = R.id.is_work_item)
    private EditText isWorkItem;

    @ViewInject(value = R.id.real_name)
    private EditText realname;

    @ViewInject(value = R.id.idcard)
    private EditText idcard;

    @ViewInject(value = R.id.phone)
    private EditText phone;

    @ViewInject(value = R.id.train_exp)
    private EditText trainExp;

    @ViewInject(value = R.id.address)
    private EditText address;

    @ViewInject(value = R.id.attr_p_intro_man)
    private EditText attrpIntroMan;

    @ViewInject(value = R.id.attr_p_intro_phone)
    private EditText attrpIntroPhone;

    @ViewInject(value = R.id.p_type)
    private RadioGroup pType;

    @ViewInject(value = R.id.work_status)
    private RadioGroup workStatus;

    /**
     * Both the spinner entries and the lookup table initData uses to turn the stored skill level
     * into a spinner position.
     */
    @ResInject(id = R.array.level, type = ResType.StringArray)
    private String[] levels;

    /**
     * Endpoint that updateUser posts the form to.
     */
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    private String url;

    /**
     * EditTexts of introducer rows added by addIntroducer; each row's delete handler takes its
     * fields back out of these lists.
     */
    private List<EditText> introducers = new ArrayList<>();

    private List<EditText> introducerPhones = new ArrayList<>();

    @ViewInject(value = R.id.level)
    private EdgeEffectSpinner level;

    @ViewInject(value = R.id.job_type)
    private TextView jobType;

    private WorkTypeSelectWidget workTypeBuilder;

    private String fWorkType = "", sWorkType = "", tWorkType = "";

    /**
     * The user being edited, set from the arguments in onCreate or through setGy; okOnClick reads
     * its id, so a submit requires it to be set.
     */
    private GongYouUser gy;

    private ArrayAdapter<String> jobTypeAdapter;

    /**
     * Kept so addIntroducer can inflate rows after onCreateView returns.
     */
    private LayoutInflater inflater;

    @ResInject(id = R.array.job_type, type = ResType.StringArray)
    private String[] jobTypes;

    /**
     * Holds the label and value views of one introducer name row, bound by ViewUtils.inject.
     */
    class Introducer {
        @ViewInject(value = R.id.label)
        TextView label;

        @ViewInject(value = R.id.val)
        EditText val;

        public Introducer(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Like Introducer but for the phone row, which also carries the delete control that removes
     * both rows of a pair.
     */
    class IntroducerPhone {
        @ViewInject(value = R.id.label)
        TextView label;

        @ViewInject(value = R.id.val)
        EditText val;

        @ViewInject(value = R.id.delete)
        TextView del;

        public IntroducerPhone(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Stores the user under "userInfo", the same key onCreate reads back.
     */
    public static UserInfoUpdateGyFragment newInstance(
        Serializable userInfo) {
        UserInfoUpdateGyFragment fragment = new UserInfoUpdateGyFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made without newInstance has no arguments; gy then stays null unless setGy
        // supplies it, and initData leaves the form empty.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("userInfo");
            if (serializable != null) {
                // The cast expects a GongYouUser; any other Serializable under this key throws
                // ClassCastException.
                gy = (GongYouUser) serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        inflate = this.inflater.inflate(R.layout.fragment_user_info_gy, container, false);
        // Binds the @ViewInject, @ResInject and event annotations; it must run before initSpinner
        // and initData, which use levels, level and the other views.
        ViewUtils.inject(this, inflate);
        // initSpinner comes first because initData selects a position in level, which needs the
        // adapter already set.
        initSpinner();
        initData();
        return inflate;
    }

    private void initData() {
        if (gy != null) {
            // indexOf gives the stored level's position in levels, or -1 when it is not there;
            // e.g. levels {a, b, c} with a stored "b" gives 1. The spinner's selection callback,
            // levelItemSelected, is what writes the level into result.
            int level = ArrayUtils.indexOf(levels, gy.getP_skill_level());
            this.level.setSelection(level, true);

            // Stored work types are shown joined with "-", while a fresh dialog pick is shown
            // joined with "->".
            this.jobType.setText(gy.getF_work_type() + "-" + gy.getS_work_type() + "-" + gy.getT_work_type());
            this.fWorkType = gy.getF_work_type();
            this.sWorkType = gy.getS_work_type();
            this.tWorkType = gy.getT_work_type();
            this.groupName.setText(gy.getGroup_name());
            this.realname.setText(gy.getP_realname());

            this.idcard.setText(gy.getP_creditcard());
            this.phone.setText(gy.getP_phone());
            this.org.setText(gy.getP_m_in_org());

            // Only the three known people-type strings check a button; any other value leaves the
            // group unchecked. Checking fires pTypeChange, which shows org only for the other
            // button.
            if ("临时".equals(gy.getP_m_people_type())) {
                this.pType.check(R.id.tmp);
            } else if ("自有".equals(gy.getP_m_people_type())) {
                this.pType.check(R.id.myself);
            } else if ("其他".equals(gy.getP_m_people_type())) {
                this.pType.check(R.id.other);
            }

            this.trainExp.setText(gy.getP_train_exp());
            this.address.setText(gy.getP_address());
            this.residence.setText(gy.getP_residence());

            // Same mapping for work status; an unknown stored value leaves neither button checked.
            if ("忙".equals(gy.getP_work_status())) {
                this.workStatus.check(R.id.busy);
            } else if ("闲".equals(gy.getP_work_status())) {
                this.workStatus.check(R.id.idle);
            }
            this.wx.setText(gy.getP_wx());
            this.qq.setText(gy.getP_qq());
            this.isWorkItem.setText(gy.getP_is_work_item());
            this.attrpIntroMan.setText(gy.getP_intro_name());
            this.attrpIntroPhone.setText(gy.getP_intro_phone());
        }

        // The dialog is built once per view creation; both buttons only dismiss it, and the choice
        // arrives through the finished-select listener.
        this.workTypeBuilder = new WorkTypeSelectWidget
            .Builder(getActivity())
            .setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setNegativeButton(
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
            )
            .setOnFinishedSlectListener(new WorkTypeSelectWidget.FinishedSelect() {
                @Override
                public void setOnFinishedSeletect(String parent1,
                                                  String parent2,
                                                  String parent3) {
                    // A pick is taken only when the third level is non-empty, so an incomplete
                    // pick keeps the previous work type; only the third level goes into
                    // ATTR_P_JOB_TYPE.
                    if (!"".equals(parent3)) {
                        fWorkType = parent1;
                        sWorkType = parent2;
                        tWorkType = parent3;
                        jobType.setText(fWorkType + "->" + parent2 + "->" + parent3);
                        result.put(
                            ATTR_P_JOB_TYPE,
                            parent3
                        );
                    }
                }
            })
            .create();
    }

    /**
     * For each map, inflates a name row and a phone row; entries whose key contains "phone" fill
     * the phone field, all others fill the name field, and each such entry sets the text and adds
     * the field to its list.
     */
    private void addIntroducer(List<Map<String, String>> introducerList) {
        for (Map<String, String> introducer : introducerList) {
            final TableRow pRow = (TableRow) this.inflater
                .inflate(R.layout.join_item_introducer, null, false);
            final TableRow pPhoneRow = (TableRow) this.inflater
                .inflate(R.layout.join_item_introducer_phone, null, false);

            final Introducer p = new Introducer(pRow);
            final IntroducerPhone phone = new IntroducerPhone(pPhoneRow);

            for (Map.Entry<String, String> entry : introducer.entrySet()) {
                if (entry.getKey().contains("phone")) {
                    phone.val.setText(entry.getValue());
                    this.introducerPhones.add(phone.val);
                } else {
                    p.val.setText(entry.getValue());
                    this.introducers.add(p.val);
                }
            }

            // The listener captures both rows and both fields, so one tap removes the whole pair
            // from the table and from both lists.
            phone.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableLayout.removeView(pRow);
                    tableLayout.removeView(pPhoneRow);
                    introducers.remove(p.val);
                    introducerPhones.remove(phone.val);
                }
            });

            // childCount is read before this pair is added, so both rows go before the table's
            // last two rows; e.g. with 5 children both use index 3: the phone row lands at 3, then
            // the name row is inserted at 3 and pushes it to 4. The table needs at least two
            // children for the index to be valid.
            final int childCount = tableLayout.getChildCount();

            tableLayout.addView(pPhoneRow, childCount - 2);
            tableLayout.addView(pRow, childCount - 2);
        }
    }

    /**
     * 初始化下拉选择框的数据
     */
    private void initSpinner() {
        // Both adapters use the platform's stock spinner layouts for the closed and drop-down
        // views.
        this.levelAdapter = new ArrayAdapter<String>(
            getActivity(),
            android.R.layout.simple_spinner_item,
            this.levels
        );
        this.levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.level.setAdapter(levelAdapter);

        this.jobTypeAdapter = new ArrayAdapter<String>(
            getActivity(),
            android.R.layout.simple_spinner_item,
            this.jobTypes
        );
        this.jobTypeAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        );
    }

    @OnClick(value = R.id.ok)
    private void okOnClick(View view) {
        // org is read before the check but required only when the other people type is chosen,
        // since only then is the field visible.
        String org = this.org.getText().toString();
        if (this.pType.getCheckedRadioButtonId() == R.id.other) {
            if (!this.validate(this.org)) {
                return;
            }
        }

        String trainExp = this.trainExp.getText().toString();
        String address = this.address.getText().toString();
        String residence = this.residence.getText().toString();

        // The OR short-circuits, so a blank idcard stops before realname is checked and only one
        // error shows at a time.
        if (!this.validate(this.idcard) || !this.validate(this.realname)) {
            return;
        }

        // Requires gy to be set; the user id tells the server which record to update.
        this.result.put(USER_ID, this.gy.getId());
        this.result.put(ATTR_P_M_IN_ORG, org);
        this.result.put("attr_p_realname", this.realname.getText().toString());

        this.result.put("attr_p_intro_name", this.attrpIntroMan.getText().toString());
        this.result.put("attr_p_intro_phone", this.attrpIntroPhone.getText().toString());

        this.result.put(ATTR_P_PHONE, this.phone.getText().toString());
        this.result.put(ATTR_P_TRAIN_EXP, trainExp);
        this.result.put(ATTR_P_ADDRESS, address);
        this.result.put(ATTR_P_RESIDENCE, residence);
        this.result.put(ATTR_P_WX, this.wx.getText().toString());
        this.result.put(ATTR_P_QQ, this.qq.getText().toString());
        this.result.put(ATTR_P_IS_WORK_ITEM, this.isWorkItem.getText().toString());
        this.result.put(ATTR_P_CREDITCARD, this.idcard.getText().toString());

        // The label text of the checked button is the value sent, the same strings initData
        // compares against; this assumes one button is checked in each group.
        RadioButton radio = (RadioButton) this.inflate.findViewById(this.pType.getCheckedRadioButtonId());
        this.result.put(ATTR_P_M_PEOPLE_TYPE, radio.getText().toString());

        RadioButton workStatusRadio = (RadioButton) this.inflate.findViewById(this.workStatus.getCheckedRadioButtonId());
        this.result.put(ATTR_P_WORK_STATUS, workStatusRadio.getText().toString());

        // Expects the host to be UserInfoUpdateActivity, which updateUser closes on success.
        UserInfoUpdateActivity activity = (UserInfoUpdateActivity) getActivity();
        updateUser(activity);
    }

    /**
     * Stores the selected level's text, not its index, under ATTR_P_SKILL_LEVEL.
     */
    @OnItemSelected(value = R.id.level)
    public void levelItemSelected(AdapterView<?> parent,
                                  View view,
                                  int position,
                                  long id) {
        this.result.put(
            ATTR_P_SKILL_LEVEL,
            this.levelAdapter.getItem(
                position
            )
        );
    }

    @OnClick(value = R.id.job_type)
    public void jobTypeClick(View view) {
        this.workTypeBuilder.show();
    }

    /**
     * Keeps org visible only while the other people type is checked, matching okOnClick's rule
     * that org is required only then.
     */
    @OnRadioGroupCheckedChange(value = R.id.p_type)
    public void pTypeChange(RadioGroup group, int checkedId) {
        if (checkedId == R.id.other) {
            this.org.setVisibility(View.VISIBLE);
        } else {
            this.org.setVisibility(View.GONE);
        }
    }

    /**
     * isBlank treats empty and whitespace-only text alike; a failing field shows msg as its error
     * and false is returned.
     */
    private boolean validate(EditText et, String msg) {
        boolean flag = true;
        if (StringUtils.isBlank(et.getText().toString())) {
            et.setError(msg);
            flag = false;
        }
        return flag;
    }

    private boolean validate(EditText et) {
        return this.validate(et, "此项不能为空");
    }

    public void updateUser(final UserInfoUpdateActivity activity) {
        // Progress 0 is idle; while a request runs (50) or during the DELAY_MILLIS success (100)
        // or error (-1) display, further calls send nothing.
        if (this.ok.getProgress() == 0) {

            // These are read at send time, so they hold the stored work type, or whatever the
            // work-type dialog last set.
            this.result.put(ATTR_F_WORK_TYPE, this.fWorkType);
            this.result.put(ATTR_S_WORK_TYPE, this.sWorkType);
            this.result.put(ATTR_T_WORK_TYPE, this.tWorkType);
            this.result.put(APP_KEY, "lwsite");

            RequestParams params = new RequestParams();
            // Every value goes through String.valueOf, so a null value is sent as the text "null".
            for (Map.Entry<String, Object> entry : this.result.entrySet()) {
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }

            HttpUtils httpUtils = new HttpUtils();
            // An expiry of 0 keeps this request's response from being reused out of the library's
            // HTTP cache.
            httpUtils.configCurrentHttpCacheExpiry(0L);
            httpUtils.send(
                HttpRequest.HttpMethod.POST, this.url, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // Indeterminate mode at 50 shows a spinning in-progress state and closes
                        // the idle gate above.
                        ok.setIndeterminateProgressMode(true);
                        ok.setProgress(50);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject root = new JSONObject(stringResponseInfo.result);
                            // error_code 1 means success and any other code is an update failure;
                            // a non-JSON body or a missing error_code raises JSONException and is
                            // reported like a network failure.
                            int errorCode = root.getInt("error_code");
                            if (errorCode == 1) {
                                codeSuccess();
                                ToastUtil.show(getActivity(), "更新成功");
                                // Closing the host activity ends the edit screen once the update
                                // succeeds.
                                activity.finish();
                            } else {
                                codeFail();
                                ToastUtil.show(getActivity(), "更新失败");
                            }
                        } catch (JSONException e) {
                            codeFail();
                            ToastUtil.show(getActivity(), "请求失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Covers transport and HTTP-level failures; the button goes to its error
                        // state and becomes usable again after DELAY_MILLIS.
                        codeFail();
                        ToastUtil.show(getActivity(), "请求失败");
                    }
                }
            );
        }
    }

    /**
     * -1 shows the error state, and the delayed reset to 0 reopens the gate in updateUser.
     */
    public void codeFail() {
        this.ok.setProgress(-1);
        this.ok.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    ok.setProgress(0);
                    ok.setEnabled(true);
                }
            },
            DELAY_MILLIS
        );
    }

    /**
     * 100 shows the completed state, then the same delayed reset returns the button to idle.
     */
    public void codeSuccess() {
        this.ok.setProgress(100);
        this.ok.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    ok.setProgress(0);
                    ok.setEnabled(true);
                }
            },
            DELAY_MILLIS
        );
    }

    /**
     * Returns the live map, so a caller's changes reach the next submit.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map outright; later selections and submits write into the new one.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * Takes effect in the form only if called before onCreateView; a user in the arguments
     * replaces it when onCreate runs afterwards.
     */
    public void setGy(GongYouUser gy) {
        this.gy = gy;
    }
}
