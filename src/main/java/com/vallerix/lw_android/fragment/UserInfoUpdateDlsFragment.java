/*
 * Shows a form of nine text fields for a DaiLiUser and sends the edited values back to the server.
 * newInstance puts the user into the argument bundle, onCreate reads it into dl, and onCreateView
 * inflates fragment_join_dls, binds the views with ViewUtils and fills the fields. A tap on ok
 * copies the field text into the shared result map, and sendJoin posts that map to the resource
 * URL. The request callbacks drive the ok button's progress states, and those states keep a second
 * request from starting while one is running.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.UserInfoUpdateActivity;
import com.vallerix.lw_android.entity.DaiLiUser;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateDlsFragment extends Fragment {

    /**
     * Keys under which okOnClick stores field text in result. sendJoin sends each key as a POST
     * body parameter name, alongside "user_id" and "app_key".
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
    @ViewInject(R.id.sheng_fen)
    EditText shengFen;
    @ViewInject(R.id.level)
    EditText level;

    @ViewInject(R.id.table)
    TableLayout tableLayout;

    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    /**
     * ViewUtils.inject fills this from the string resource in onCreateView, so it is null until
     * the view has been created.
     */
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    String url;


    /**
     * Values to submit. okOnClick writes the same keys on every tap, so repeated taps overwrite
     * entries rather than adding new ones.
     */
    private Map<String, Object> result = new HashMap<>();


    /**
     * Introducer name and phone fields currently shown. addIntroducer appends to these lists, and
     * a row's delete button takes its fields out again.
     */
    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();
    /**
     * Kept from onCreateView so addIntroducer can inflate rows later. addIntroducer only works
     * after the view has been created.
     */
    private LayoutInflater inflater;
    private View inflate;

    private DaiLiUser dl;


    /**
     * onCreate reads this argument back and casts it to DaiLiUser, so any other Serializable type
     * fails there with a ClassCastException.
     */
    public static UserInfoUpdateDlsFragment newInstance(Serializable serializable) {
        UserInfoUpdateDlsFragment fragment = new UserInfoUpdateDlsFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", serializable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no "userInfo" entry, dl keeps whatever setDl gave it.
        if (getArguments() != null) {
            Serializable info = getArguments().getSerializable("userInfo");
            if(info!=null){
                dl = (DaiLiUser) info;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        inflate = this.inflater.inflate(R.layout.fragment_join_dls, container, false);
        // Injection has to come before initData, because it binds the EditText fields, the URL and
        // the ok click handler that initData and later taps use.
        ViewUtils.inject(this, inflate);
        initData();
        return inflate;
    }

    private void initData() {
        // Without a user, the fields keep the text the layout gives them.
        if(dl!=null){
            orgName.setText(dl.getD_org_name());
            corporate.setText(dl.getD_corporate());
            area.setText(dl.getD_area());
            people.setText(dl.getD_people());
            phone.setText(dl.getD_phone());
            wx.setText(dl.getD_wx());
            qq.setText(dl.getD_qq());
            shengFen.setText(dl.getD_sheng_fen());
            level.setText(dl.getD_level());
        }


    }
    /**
     * Inflates one name row and one phone row for each map. Entries whose key contains "phone"
     * fill the phone row, and all others fill the name row. Every matching entry adds the field to
     * its list, so a map with two non-phone keys shows the later value and lists that field twice.
     */
    private void addIntroducer(List<Map<String,String>> introducers) {
        for (Map<String, String> m : introducers) {
            final TableRow pRow = (TableRow)inflater.inflate(R.layout.join_item_introducer, null, false);
            final TableRow pPhoneRow = (TableRow)inflater.inflate(R.layout.join_item_introducer_phone, null, false);
            final Introducer p = new Introducer(pRow);
            final IntroducerPhone phone= new IntroducerPhone(pPhoneRow);
            for (Map.Entry<String, String> introducer : m.entrySet()) {
                if(introducer.getKey().contains("phone")){
                    phone.val.setText(introducer.getValue());
                    introducerPhones.add(phone.val);
                }else {
                    p.val.setText(introducer.getValue());
                    this.introducers.add(p.val);
                }
            }
            // Only the phone row has a delete control. It removes both rows of the pair and one
            // occurrence of each field from the lists.
            phone.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableLayout.removeView(pRow);
                    tableLayout.removeView(pPhoneRow);
                    UserInfoUpdateDlsFragment.this.introducers.remove(p.val);
                    introducerPhones.remove(phone.val);
                }
            });
            // Both rows are inserted at index childCount-2, which keeps the table's last two
            // children at the end. The name row, added second at the same index, ends up above its
            // phone row. Example with 5 children: the phone row goes in at 3, then the name row
            // goes in at 3, pushing the phone row to 4 and the old children 3 and 4 to 5 and 6.
            int childCount = tableLayout.getChildCount();
            tableLayout.addView(pPhoneRow,childCount-2);
            tableLayout.addView(pRow,childCount-2);
        }
    }

    /**
     * ViewUtils.inject binds this to the ok button. It reads dl's id, so a user must have been
     * supplied, and it casts the host activity, which must be a UserInfoUpdateActivity.
     */
    @OnClick(R.id.ok)
    private void okOnClick(View view) {
        result.put("user_id", dl.getId());
        result.put(ATTR_D_ORG_NAME, orgName.getText().toString());
        result.put(ATTR_D_CORPORATE, corporate.getText().toString());
        result.put(ATTR_D_AREA, area.getText().toString());
        result.put(ATTR_D_PEOPLE, people.getText().toString());
        result.put(ATTR_D_PHONE, phone.getText().toString());
        result.put(ATTR_D_WX, wx.getText().toString());
        result.put(ATTR_D_QQ, qq.getText().toString());
        result.put(ATTR_D_SHENG_FEN, shengFen.getText().toString());
        result.put(ATTR_D_LEVEL, level.getText().toString());

        UserInfoUpdateActivity activity= (UserInfoUpdateActivity) getActivity();
        sendJoin(activity);
    }
    /**
     * Progress 0 is the idle state. The button sits at 50 during the request and at 100 or -1 for
     * a second afterwards, and taps during that window return here without sending. String.valueOf
     * turns each value into text, so a null value is sent as "null".
     */
    public void sendJoin(final UserInfoUpdateActivity activity) {
        if (ok.getProgress() != 0) {
            return;
        }
        result.put("app_key", "YOUR_APP_KEY");
        RequestParams params = new RequestParams();
        for (Map.Entry<String,Object> entry: result.entrySet()) {
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Indeterminate mode at 50 shows the spinning state and also closes the progress
                // check at the top of sendJoin.
                ok.setIndeterminateProgressMode(true);
                ok.setProgress(50);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getInt throws JSONException when "error_code" is missing or not a number,
                    // which leads to the same handling as unparseable JSON. Only the value 1
                    // counts as success: the button shows its done state, the host activity
                    // finishes and a toast appears.
                    int i = jsonObject.getInt("error_code");
                    if (i == 1) {
                        codeSuccess();
                        activity.finish();
                        ToastUtil.show(getActivity(), "更新成功");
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
            public void onFailure(HttpException error, String msg) {
                // Network and HTTP errors get the same failure display as a rejected response.
                codeFail();
                ToastUtil.show(getActivity(), "请求失败");
            }


        });
    }
    /**
     * -1 shows the error state. After 1000 ms the button goes back to 0 and is enabled, which lets
     * sendJoin run again.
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
     * Same one-second reset as codeFail, but starting from the completed state 100.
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
     * isBlank treats empty and whitespace-only text alike. Such a field gets the error text shown
     * on it, and the method returns false.
     */
    private boolean validate(EditText editText, String error) {
        if(StringUtils.isBlank(editText.getText().toString())){
            editText.setError(error);
            return false;
        }
        return true;
    }


    private boolean validate(EditText editText) {
        return validate(editText,"此项不能为空");
    }

    /**
     * Holder for one introducer phone row. inject binds its value, label and delete views from the
     * inflated row.
     */
    class IntroducerPhone {
        @ViewInject(R.id.val) EditText val;
        @ViewInject(R.id.label) TextView label;
        @ViewInject(R.id.delete) TextView del;
        public IntroducerPhone(View view) {
            ViewUtils.inject(this, view);
        }
    }
    /**
     * Holder for one introducer name row, which has no delete control.
     */
    class Introducer {
        @ViewInject(R.id.val) EditText val;
        @ViewInject(R.id.label) TextView label;
        public Introducer(View view){
            ViewUtils.inject(this, view);
        }
    }


    /**
     * Returns the live map, not a copy, so changes made by the caller are included in the next
     * request.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * Only affects the fields if called before onCreateView. A "userInfo" argument read in
     * onCreate replaces it.
     */
    public void setDl(DaiLiUser dl) {
        this.dl = dl;
    }
}
