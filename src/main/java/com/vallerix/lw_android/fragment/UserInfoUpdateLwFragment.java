/*
 * Shows an editable form for one LaoWuUser's organisation details and posts the edits to the
 * member-update URL. The user arrives through the fragment arguments and is read in onCreate. It
 * is copied into the injected fields once onCreateView has inflated and injected the layout.
 * Pressing ok copies the fields into the shared result map, and sendJoin turns every map entry
 * into a POST body parameter while driving the CircularProgressButton through its progress states.
 * codeSuccess and codeFail show the outcome on the button and return it to progress 0 after one
 * second, and 0 is the only state in which sendJoin sends again.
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
import com.vallerix.lw_android.entity.LaoWuUser;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment - 劳务信息
 */
public class UserInfoUpdateLwFragment extends Fragment {
    /**
     * Request keys for the organisation fields; okOnClick stores the on-screen values under these
     * keys in result, so they become the POST parameter names in sendJoin.
     */
    public static final String ATTR_O_ORG_NAME = "attr_o_org_name";
    public static final String ATTR_O_PRINCIPAL = "attr_o_principal";
    public static final String ATTR_O_TEL = "attr_o_tel";
    public static final String ATTR_O_ORG_ADDRESS = "attr_o_org_address";
    public static final String ATTR_O_WEBSITE = "attr_o_website";
    public static final String ATTR_O_DES = "attr_o_des";
    @ViewInject(R.id.org_name)
    EditText orgName;
    @ViewInject(R.id.org_address)
    EditText orgAddress;
    @ViewInject(R.id.org_owner)
    EditText orgOwner;
    @ViewInject(R.id.org_name_label)
    TextView org_name_label;
    @ViewInject(R.id.org_address_label)
    TextView org_address_label;
    @ViewInject(R.id.website_label)
    TextView website_label;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.website)
    EditText website;
    @ViewInject(R.id.ok)
    CircularProgressButton ok;
    @ViewInject(R.id.table)
    TableLayout tableLayout;
    /**
     * Filled from the string resource by ViewUtils.inject, so it stays null until onCreateView has
     * run.
     */
    @ResInject(id = R.string.MEMBER_UPDATE_URL, type = ResType.String)
    String url;
    private View inflate;
    private LayoutInflater inflater;
    private LaoWuUser lw;
    /**
     * Shared by okOnClick and sendJoin and kept across presses: each press overwrites the same
     * keys, and any other entry already in the map stays and is sent as well.
     */
    private Map<String, Object> result = new HashMap<>();
    private List<EditText> introducers = new ArrayList<>();
    private List<EditText> introducerPhones = new ArrayList<>();

    /**
     * Stores the user under the "userInfo" argument key that onCreate reads back; the value must
     * be a LaoWuUser, or the cast in onCreate throws ClassCastException.
     */
    public static UserInfoUpdateLwFragment newInstance(Serializable param1) {
        UserInfoUpdateLwFragment fragment = new UserInfoUpdateLwFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the platform recreates the fragment, so lw is restored here as
        // well as through setLw; without a stored user, lw keeps whatever it held, possibly null.
        if (getArguments() != null) {
            Serializable userInfo = getArguments().getSerializable("userInfo");
            if (userInfo != null) {
                lw = ((LaoWuUser) userInfo);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        this.inflater = inflater;
        inflate = this.inflater.inflate(R.layout.fragment_join_lw, container, false);
        // Injection must come before initData and the label changes, because every @ViewInject
        // field is null until this call; it also binds okOnClick to the ok button and fills url.
        ViewUtils.inject(this, inflate);// 注入view和事件
        initData();
        // For group_id 14 the three labels get the captions set here; every other group keeps the
        // captions from the layout.
        if (lw != null && lw.getGroup_id() == 14) {
            website_label.setText("官网：");
            org_address_label.setText("地址：");
            org_name_label.setText("机构名称：");
        }
        return inflate;
    }


    /**
     * With no user, the fields keep the layout's contents.
     */
    private void initData() {
        if (lw != null) {
            orgName.setText(lw.getO_org_name());
            orgOwner.setText(lw.getO_principal());
            phone.setText(lw.getO_tel());
            orgAddress.setText(lw.getO_org_address());
            website.setText(lw.getO_website());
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

    @OnClick( R.id.ok)
    private void okOnClick(View view) {
        // Rebuilds the field entries in result from what is on screen; the description key is
        // always sent as an empty string.
        result.put("user_id", lw.getId());
        result.put(ATTR_O_ORG_NAME, orgName.getText().toString());
        result.put(ATTR_O_ORG_ADDRESS, orgAddress.getText().toString());
        result.put(ATTR_O_PRINCIPAL, orgOwner.getText().toString());
        result.put(ATTR_O_TEL, phone.getText().toString());
        result.put(ATTR_O_WEBSITE, website.getText().toString());
        result.put(ATTR_O_DES, "");

        // The cast requires this fragment to be hosted by UserInfoUpdateActivity; the activity is
        // handed on so the success callback can close it.
        UserInfoUpdateActivity activity  = (UserInfoUpdateActivity) getActivity();
        sendJoin( activity);
    }


    public void sendJoin(final UserInfoUpdateActivity activity) {
        // Progress 0 is the idle state; while a request is in flight (50) or an outcome is still
        // shown (100 or -1), a press sends nothing, so a double tap posts only once.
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
            // A cache expiry of 0 keeps xUtils from reusing a stored response, so each send
            // reaches the server.
            utils.configCurrentHttpCacheExpiry(0);
            utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    ok.setIndeterminateProgressMode(true);
                    // Indeterminate mode at progress 50 shows the spinning state and makes
                    // sendJoin's progress check fail until codeSuccess or codeFail resets it.
                    ok.setProgress(50);
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // Only an error_code of exactly 1 counts as success; any other number is
                        // treated as a rejected update, and a body that is not JSON or has no
                        // integer error_code ends in the JSONException branch.
                        if (json.getInt("error_code") == 1) {
                            codeSuccess();
                            activity.finish();//更新信息,更新后直接关闭当前页面
                            ToastUtil.show(getActivity(),"更新成功");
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
        // Progress -1 gives the button its error look; after 1000 ms it goes back to 0 and is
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


    private boolean validate(EditText editText, String error) {
        boolean flag = true;

        if (StringUtils.isBlank(editText.getText().toString())) {
            editText.setError(error);
            flag = false;
        }
        return flag;
    }

    private boolean validate(EditText editText) {
        return validate(editText, "此项不能为空");
    }

    /**
     * Returns the live map rather than a copy, so a caller can read or change what the next
     * sendJoin posts.
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * Replaces the map entirely; later presses put into and send the given map, so it must accept
     * put calls.
     */
    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * Alternative to the argument path; it must be called before onCreateView for the fields to
     * show this user, and a user stored in the arguments replaces it if onCreate runs after this
     * call.
     */
    public void setLw(LaoWuUser lw) {
        this.lw = lw;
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
