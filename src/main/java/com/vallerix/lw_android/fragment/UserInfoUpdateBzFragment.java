/*
 * Shows one user's stored profile in an editable form and posts the edited values to the URL in
 * MEMBER_UPDATE_URL. newInstance stores the user under "userInfo", onCreate reads it back into bz,
 * and onCreateView inflates the layout, injects views and resources, attaches spinner adapters and
 * then fills the form. The result map is shared: the spinner selection handlers and okOnClick
 * write into it, and sendJoin sends every entry as a form parameter. The ok button's progress
 * value marks whether a request can start and is reset by codeSuccess or codeFail a second after
 * each reply.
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
import com.vallerix.lw_android.entity.BanZhuZhangUser;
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

public class UserInfoUpdateBzFragment extends Fragment {
    /**
     * Holds the request parameters. Entries stay between clicks, so keys written earlier are sent
     * again. sendJoin turns each value into text with String.valueOf, so a null value is sent as
     * "null". setResult can replace the whole map.
     */
    private Map<String,Object> result=new HashMap<>();
    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    private LayoutInflater inflater;
    /**
     * Public key under which classLevelSelected stores the chosen class level.
     */
    public static final String ATTR_P_B_CLASS_LEVEL = "attr_p_b_class_level";
    private BanZhuZhangUser bz;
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
    @ViewInject(R.id.attr_p_intro_man)
    EditText attrpIntroMan;
    @ViewInject(R.id.attr_p_intro_phone)
    EditText attrpIntroPhone;
    @ViewInject(R.id.job_type)
    EdgeEffectSpinner jobType;
    @ViewInject(R.id.residence)
    EditText residence;
    @ViewInject(R.id.work_status)
    RadioGroup workStatus;
    @ViewInject(R.id.wx)
    EditText wx;
    @ViewInject(R.id.qq)
    EditText qq;
    @ViewInject(R.id.is_work_item)
    EditText isWorkItem;
    @ViewInject(R.id.class_level)
    EdgeEffectSpinner classLevel;
    private ArrayAdapter<String> classLevelAdapter;
    private ArrayAdapter<String> jobTypeAdapter;
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    String url;
    @ResInject(id=R.array.class_level,type = ResType.StringArray)
    String[] classLevels;
    @ViewInject(R.id.level)
    EdgeEffectSpinner level;
    private ArrayAdapter<String> levelAdapter;
    @ResInject(id=R.array.level,type = ResType.StringArray)
    String[] levels;
    @ResInject(id=R.array.job_type,type=ResType.StringArray)
    String[] jobTypes;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    /**
     * Root of the inflated layout. okOnClick looks up the checked radio button inside it.
     */
    private View inflate;
    /**
     * Name fields of the introducer rows that addIntroducer creates. A row's delete button takes
     * its field out of this list again.
     */
    private List<EditText> introducers=new ArrayList<>();
    private List<EditText> introducerPhones=new ArrayList<>();
    public UserInfoUpdateBzFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the user into the arguments Bundle under "userInfo", which onCreate reads back.
     */
    public static UserInfoUpdateBzFragment newInstance(Serializable serializable) {
        UserInfoUpdateBzFragment fragment = new UserInfoUpdateBzFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo",serializable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with a null entry, bz keeps its current value, which is null
        // unless setBz was called. In that case initData leaves the form empty.
        if(getArguments()!=null){
            Serializable serializable = getArguments().getSerializable("userInfo");
            if(serializable!=null){
                bz= (BanZhuZhangUser) serializable;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.inflater=inflater;
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        inflate = this.inflater.inflate(R.layout.fragment_user_info_bz, container, false);
        // Fills the @ViewInject and @ResInject fields and binds the @OnClick and @OnItemSelected
        // methods. It must run before initSpinner, because the string arrays used there come from
        // this injection.
        ViewUtils.inject(this, inflate);
        // Adapters must be attached before initData, which selects spinner positions by index into
        // those same arrays.
        initSpinner();
        initData();
        return inflate;
    }

    private void initData() {
        if (bz != null) {
            // ArrayUtils.indexOf returns -1 when the stored value is not in the array or is null.
            int levelPosition = ArrayUtils.indexOf(levels, bz.getP_skill_level());
            // A spinner reports a new selection to its @OnItemSelected handler, and this is how
            // result gets the spinner values before the user touches anything.
            level.setSelection(levelPosition, true);
            int jobTypePosition = ArrayUtils.indexOf(jobTypes, bz.getP_job_type());
            jobType.setSelection(jobTypePosition, true);
            int classLevelPosition = ArrayUtils.indexOf(classLevels, bz.getP_b_class_level());
            classLevel.setSelection(classLevelPosition, true);
            groupName.setText(bz.getGroup_name());
            realname.setText(bz.getP_realname());
            idcard.setText(bz.getP_creditcard());
            phone.setText(bz.getP_phone());
            trainExp.setText(bz.getP_train_exp());
            address.setText(bz.getP_address());
            residence.setText(bz.getP_residence());
            // Only the exact values 忙 (busy) and 闲 (idle) check a button. Any other value leaves
            // the group unchecked, and okOnClick then omits the work status.
            if ("忙".equals(bz.getP_work_status())) {
                workStatus.check(R.id.busy);
            } else if ("闲".equals(bz.getP_work_status())) {
                workStatus.check(R.id.idle);
            }
            wx.setText(bz.getP_wx());
            qq.setText(bz.getP_qq());
            isWorkItem.setText(bz.getP_is_work_item());
            attrpIntroMan.setText(bz.getP_intro_name());
            attrpIntroPhone.setText(bz.getP_intro_phone());
        }
    }

    /**
     * Each map produces one introducer-name row and one phone row. An entry whose key contains
     * "phone" fills the phone row, and every other entry fills the name row. If a map has several
     * such entries, the last one's text wins, and the same field is added to the list once per
     * entry.
     */
    private void addIntroducer(List<Map<String,String>> introducerList){
        for (Map<String, String> introducer : introducerList) {
            //遍历添加上去
            final TableRow pRow = (TableRow) inflater.inflate(R.layout.join_item_introducer, null, false);
            final TableRow pPhoneRow = (TableRow) inflater.inflate(R.layout.join_item_introducer_phone, null, false);
            final Introducer introducerHolder = new Introducer(pRow);
            final IntroducerPhone phone = new IntroducerPhone(pPhoneRow);
            for (Map.Entry<String, String> entry : introducer.entrySet()) {
                if(entry.getKey().contains("phone")){
                    phone.val.setText(entry.getValue());
                    introducerPhones.add(phone.val);
                }else {
                    introducerHolder.val.setText(entry.getValue());
                    introducers.add(introducerHolder.val);
                }
            }
            // The delete control sits only on the phone row, and it removes both rows of the pair
            // and both of their fields from the lists.
            phone.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableLayout.removeView(pRow);
                    tableLayout.removeView(pPhoneRow);
                    introducers.remove(introducerHolder.val);
                    introducerPhones.remove(phone.val);
                }
            });

            // The index is computed once, before either insertion. Inserting the phone row and
            // then the name row at that same index puts the name row first, and both go above the
            // table's last two children. For example, with 10 children the phone row goes to 8,
            // then the name row takes 8 and pushes the phone row to 9, while the old last two rows
            // move to 10 and 11.
            int childCount = tableLayout.getChildCount();
            tableLayout.addView(pPhoneRow, childCount-2);
            tableLayout.addView(pRow, childCount - 2);
        }
    }
    /**
     * 初始化下拉框
     */
    private void initSpinner() {
        levelAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                levels);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(levelAdapter);
        jobTypeAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                jobTypes);
        jobTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobType.setAdapter(jobTypeAdapter);
        classLevelAdapter=new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,classLevels);
        classLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classLevel.setAdapter(classLevelAdapter);
    }

    @OnClick(R.id.ok)
    private void okOnClick(View view) {
        String trainExpStr = trainExp.getText().toString();
        String addressStr = address.getText().toString();
        String residenceStr = residence.getText().toString();
        if (validate(idcard) && validate(realname)) {
            result.put("user_id",bz.getId());
            result.put("attr_p_realname", realname.getText().toString());
            result.put("attr_p_phone", phone.getText().toString());
            result.put("attr_p_intro_name", attrpIntroMan.getText().toString());
            result.put("attr_p_intro_phone", attrpIntroPhone.getText().toString());
            result.put("attr_p_train_exp", trainExpStr);
            result.put("attr_p_address", addressStr);
            result.put("attr_p_residence", residenceStr);
            result.put("attr_p_wx", wx.getText().toString());
            result.put("attr_p_qq", qq.getText().toString());
            result.put("attr_p_is_work_item",isWorkItem.getText().toString());
            result.put("attr_p_creditcard", idcard.getText().toString());
            // getCheckedRadioButtonId gives -1 when no button is checked, and the lookup then
            // yields null.
            RadioButton status = (RadioButton) inflate.findViewById(workStatus.getCheckedRadioButtonId());
            // 未选择工作状态时不提交该项
            if (status != null) {
                result.put("attr_p_work_status", status.getText().toString());
            }
            UserInfoUpdateActivity activity = (UserInfoUpdateActivity) getActivity();
            sendJoin(activity);
        }
    }

    public void sendJoin(final UserInfoUpdateActivity activity) {
        // Progress 0 is the idle state. While a request runs the button shows 50, and for one
        // second after the reply it shows 100 or -1, so clicks in that time send nothing.
        if(ok.getProgress()==0) {
            // The fixed app_key is added to result on every send, so it also stays in the map.
            result.put("app_key","lwsite");
            RequestParams params=new RequestParams();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            final HttpUtils httpUtils=new HttpUtils();
            // A cache expiry of 0 keeps the HTTP utility from reusing a cached response for this
            // request.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>(){
                        @Override
                        public void onStart() {
                            // Indeterminate mode with progress 50 turns the button into a spinning
                            // indicator while the request is pending.
                            ok.setIndeterminateProgressMode(true);
                            ok.setProgress(50);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only error_code 1 counts as success. A reply with no error_code
                                // or with invalid JSON throws JSONException and is reported as a
                                // failed request.
                                if(jsonObject.getInt("error_code")==1){
                                    codeSuccess();
                                    ToastUtil.show(getActivity(),"更新成功");
                                    // On success the hosting activity is closed, passed in from
                                    // okOnClick as the fragment's activity.
                                    activity.finish();
                                }else{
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
                    }
            );
        }
    }

    public void codeFail(){
        // -1 shows the button's error state. The delayed task returns it to 0 after 1000 ms, and
        // only then does sendJoin accept another request.
        ok.setProgress(-1);
        //延时恢复按钮状态
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, 1000);
    }
    public void codeSuccess(){
        // 100 shows the completed state, reset to 0 after 1000 ms just like in codeFail.
        ok.setProgress(100);
        //延时恢复按钮状态
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }
        }, 1000);
    }

    @OnItemSelected(R.id.level)
    public void levelItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the text at the chosen position, taken from the same levels array that initData
        // searched.
        result.put("attr_p_skill_level",levelAdapter.getItem(position));
    }

    @OnItemSelected(R.id.job_type)
    public void jobTypeItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the selected job type under attr_p_job_type, replacing any earlier choice.
        result.put("attr_p_job_type",jobTypeAdapter.getItem(position));
    }
    @OnItemSelected(R.id.class_level)
    public void classLevelSelected(AdapterView<?> adapterView, View view, int position, long id) {
        result.put(ATTR_P_B_CLASS_LEVEL, classLevelAdapter.getItem(position));
    }
    /**
     * isBlank also treats whitespace-only input as empty. On failure it sets msg as the field's
     * error and returns false, and on success it leaves the field's error state untouched.
     */
    private boolean validate(EditText editText,String msg){
        boolean flag=true;
        if(StringUtils.isBlank(editText.getText().toString())){
            editText.setError(msg);
            flag=false;
        }
        return flag;
    }
    private boolean validate(EditText editText){
        // Uses the default message, which means "this field cannot be empty".
        return validate(editText,"此项不能为空");
    }
    public Map<String, Object> getResult() {
        // Returns the fragment's own map, not a copy, so changes made by the caller reach the next
        // request.
        return result;
    }
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public void setBz(BanZhuZhangUser bz) {
        // initData reads bz only in onCreateView, so calling this after the view exists changes
        // what okOnClick sends as user_id but does not refill the form.
        this.bz = bz;
    }


    /**
     * Binds the label, delete control and value field of one introducer phone row. The ids are
     * looked up only inside the given row, so each instance gets that row's own views.
     */
    class IntroducerPhone {
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.delete)
        TextView del;
        @ViewInject(R.id.val)
        EditText val;

        public IntroducerPhone(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Binds the label and value field of one introducer-name row. This row has no delete control,
     * because deletion is handled from the paired phone row.
     */
    class Introducer {
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.val)
        EditText val;

        public Introducer(View view) {
            ViewUtils.inject(this,view);
        }
    }
}
