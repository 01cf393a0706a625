/*
 * Edits a DaiLiUser through a nine-field form built from fragment_join_dlshi, whose ninth field is
 * shi_fen, and posts the result to the server. The user arrives through the "userInfo" argument or
 * setDl, and onCreateView copies its values into the bound fields. Tapping ok gathers the text
 * into result and hands off to sendJoin. sendJoin posts the map and updates the ok button from the
 * response. The button's progress value is also the flag that decides whether a new request may
 * start.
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

public class UserInfoUpdateDlshiFragment extends Fragment {

    /**
     * Body parameter names for the form values. okOnClick writes them into result, and sendJoin
     * sends them together with "user_id" and "app_key".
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

    @ViewInject(R.id.table)
    TableLayout tableLayout;

    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    /**
     * Resolved from the string resource when onCreateView calls ViewUtils.inject, and null before
     * that.
     */
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    String url;


    /**
     * Collected request values. Each tap rewrites the same keys, so the map's entries are replaced
     * rather than accumulated.
     */
    private Map<String, Object> result = new HashMap<>();


    /**
     * EditTexts of the introducer rows now in the table. They are added in addIntroducer and
     * dropped by the row pair's delete listener.
     */
    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();
    /**
     * Saved in onCreateView for later row inflation in addIntroducer, which depends on the view
     * having been created.
     */
    private LayoutInflater inflater;
    private View inflate;

    private DaiLiUser dl;


    /**
     * The value is stored under "userInfo" and later cast to DaiLiUser in onCreate, so it must be
     * that type.
     */
    public static UserInfoUpdateDlshiFragment newInstance(Serializable serializable) {
        UserInfoUpdateDlshiFragment fragment = new UserInfoUpdateDlshiFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", serializable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or entry leaves dl as setDl left it.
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
        inflate = this.inflater.inflate(R.layout.fragment_join_dlshi, container, false);
        // Binds the fields, url and the ok handler, all of which initData and okOnClick need, so
        // it must run before initData.
        ViewUtils.inject(this, inflate);
        initData();
        return inflate;
    }

    private void initData() {
        // When no user was given, the layout's default text stays in the fields.
        if(dl!=null){
            orgName.setText(dl.getD_org_name());
            corporate.setText(dl.getD_corporate());
            area.setText(dl.getD_area());
            people.setText(dl.getD_people());
            phone.setText(dl.getD_phone());
            wx.setText(dl.getD_wx());
            qq.setText(dl.getD_qq());
            shiFen.setText(dl.getD_shi_fen());
            level.setText(dl.getD_level());
        }


    }
    /**
     * One name row and one phone row per map. A key containing "phone" routes the value to the
     * phone row, and any other key routes it to the name row. The field is added to its list once
     * per routed entry, and a later entry's text replaces an earlier one in the same row.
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
            // The delete control lives on the phone row and removes the whole pair from both the
            // table and the lists.
            phone.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableLayout.removeView(pRow);
                    tableLayout.removeView(pPhoneRow);
                    UserInfoUpdateDlshiFragment.this.introducers.remove(p.val);
                    introducerPhones.remove(phone.val);
                }
            });
            // Inserting at childCount-2 keeps the table's final two children last. The phone row
            // goes in first and the name row second at the same index, so the name row sits above
            // it. With 4 children: phone at 2, name at 2, phone shifted to 3, old children shifted
            // to 4 and 5.
            int childCount = tableLayout.getChildCount();
            tableLayout.addView(pPhoneRow,childCount-2);
            tableLayout.addView(pRow,childCount-2);
        }
    }

    /**
     * Bound to ok by injection. It needs a non-null dl for its id and a UserInfoUpdateActivity
     * host for the cast.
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
        result.put(ATTR_D_SHI_FEN, shiFen.getText().toString());
        result.put(ATTR_D_LEVEL, level.getText().toString());

        UserInfoUpdateActivity activity= (UserInfoUpdateActivity) getActivity();
        sendJoin(activity);
    }
    /**
     * Returns at once unless progress is 0. Progress is 50 while a request runs and 100 or -1 for
     * the second after it ends. Every value goes through String.valueOf, so numbers such as the id
     * are sent as text and null as "null".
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
                // Entering indeterminate progress 50 shows the busy state and makes the progress
                // check at the top of sendJoin block further taps.
                ok.setIndeterminateProgressMode(true);
                ok.setProgress(50);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-numeric "error_code" raises JSONException and is handled
                    // like malformed JSON. Only 1 is success: the done state, finishing the host
                    // activity and a toast. Any other code shows failure.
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
                // Connection and HTTP failures share the failure display used for rejected
                // responses.
                codeFail();
                ToastUtil.show(getActivity(), "请求失败");
            }


        });
    }
    /**
     * Shows the error state for 1000 ms, then resets to 0 and re-enables the button so a new
     * request can be sent.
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
     * Shows the done state and then follows the same one-second reset as codeFail.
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
     * Whitespace-only text counts as blank. The field shows the given error, and the method
     * returns false.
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
     * Binds the value, label and delete views of one inflated introducer phone row.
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
     * Binds the value and label of one introducer name row.
     */
    class Introducer {
        @ViewInject(R.id.val) EditText val;
        @ViewInject(R.id.label) TextView label;
        public Introducer(View view){
            ViewUtils.inject(this, view);
        }
    }


    /**
     * Hands out the map itself, so edits by the caller carry into the next sendJoin.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * Takes effect on screen only before onCreateView, and a "userInfo" argument in onCreate
     * overrides it.
     */
    public void setDl(DaiLiUser dl) {
        this.dl = dl;
    }
}
