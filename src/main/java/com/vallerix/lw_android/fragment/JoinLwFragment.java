/*
 * Collects organisation details and introducer pairs, then sends them with the result maps of the
 * first and second join fragments as a form POST to the URL injected from resources. Pressing ok
 * validates each introducer name and phone pair, writes numbered introducer keys and the
 * organisation fields into result, and calls sendJoin, which posts only while the progress button
 * is idle. Reply handling, button states and the switch to the third fragment work as in
 * JoinGyFragment, reusing its APP_KEY, introducer key prefix and delay.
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
 * 劳务信息
 */
public class JoinLwFragment extends Fragment {

  /**
   * Target of the POST in sendJoin.
   */
  @ResInject(id = R.string.JOIN_LW_URL, type = ResType.String) String url;
  @ViewInject(R.id.table) TableLayout tableLayout;
  @ViewInject(R.id.org_name) EditText orgName;
  @ViewInject(R.id.org_address) EditText orgAddress;
  @ViewInject(R.id.org_owner) EditText orgOwner;
  @ViewInject(R.id.phone) EditText phone;
  @ViewInject(R.id.website) EditText website;
  @ViewInject(R.id.ok) CircularProgressButton ok;

  private Map<String, Object> result = new HashMap<>();
  /**
   * Parallel to introducerPhones: entry i of one is paired with entry i of the other, so
   * introducerPhones must be at least as long.
   */
  private List<EditText> introducers = new ArrayList<>();
  private List<EditText> introducerPhones = new ArrayList<>();
  private LayoutInflater inflater;
  private View inflate;

  public static final String ATTR_O_ORG_NAME = "attr_o_org_name";
  public static final String ATTR_O_ORG_ADDRESS = "attr_o_org_address";
  public static final String ATTR_O_PRINCIPAL = "attr_o_principal";
  public static final String ATTR_O_TEL = "attr_o_tel";
  public static final String ATTR_O_WEBSITE = "attr_o_website";
  /**
   * The description field is always sent as an empty string.
   */
  public static final String ATTR_O_DES = "attr_o_des";

  public static JoinLwFragment newInstance() {
    JoinLwFragment fragment = new JoinLwFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.inflater = inflater;
    inflate = this.inflater.inflate(R.layout.fragment_join_lw, container, false);
    // Injection fills the views and url before any click can reach okOnClick.
    ViewUtils.inject(this,inflate);
    return inflate;
  }

  @OnClick(R.id.ok)
  private void okOnClick(View view) {
    // i counts pairs and is incremented before the keys are written, so numbering starts at 1: the
    // first pair becomes attr_p_introducer1 and attr_p_introducer1_phone.
    int i = 0;
    for (EditText introducer : introducers) {
      EditText phone = introducerPhones.get(i);
      // Stops at the first blank name or phone; pairs already stored stay in result.
      if (!validate(introducer)) {
        return;
      }
      if (!validate(phone)) {
        return;
      }
      ++i;
      result.put(JoinGyFragment.ATTR_P_INTRODUCER + i, introducer.getText().toString());
      result.put(JoinGyFragment.ATTR_P_INTRODUCER + i + "_phone", phone.getText().toString());
    }
    // Organisation fields are not validated, so empty text is sent as is.
    result.put(ATTR_O_ORG_NAME, orgName.getText().toString());
    result.put(ATTR_O_ORG_ADDRESS, orgAddress.getText().toString());
    result.put(ATTR_O_PRINCIPAL,orgOwner.getText().toString());
    result.put(ATTR_O_TEL,this.phone.getText().toString());
    result.put(ATTR_O_WEBSITE,website.getText().toString());
    result.put(ATTR_O_DES,"");

    JoinActivity activity = (JoinActivity) getActivity();
    // The host activity is cast to JoinActivity for the fragment lookups and the switch.
    sendJoin(activity);
  }


  public void sendJoin(final JoinActivity activity) {
    // Progress 0 means idle, so taps during a request or during the result display send nothing.
    if (ok.getProgress() == 0) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      JoinFirstFragment first = (JoinFirstFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_FIRST);
      Map<String, Object> firstResult = first.getResult();
      // Merged after the local values, so on shared keys the first and then the second fragment's
      // values win.
      result.putAll(firstResult);
      JoinSecondFragment second = (JoinSecondFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_SECOND);
      Map<String, Object> secondResult = second.getResult();
      result.putAll(secondResult);
      // Put last, so it replaces any app key from the merged maps.
      result.put(JoinGyFragment.APP_KEY, "lwsite");
      RequestParams params = new RequestParams();
      for (Map.Entry<String, Object> entry : result.entrySet()) {
        // Values are sent as text; null becomes "null".
        params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
      }
      HttpUtils httpUtils = new HttpUtils();
      httpUtils.configCurrentHttpCacheExpiry(0);
      httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

        @Override
        public void onStart() {
          // 初始化进度动画
          ok.setIndeterminateProgressMode(true);
          ok.setProgress(50);
          super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          JSONObject object = null;
          try {
            object = new JSONObject(responseInfo.result);
            // Only error_code 1 counts as success; otherwise the server's msg is shown, and a
            // missing msg or code falls into the JSONException branch.
            if (object.getInt("error_code") == 1) {
              codeSuccess();
              activity.switchFragment(JoinLwFragment.this,JoinActivity.TAG_THIRD);
            } else {
              codeFail();
              ToastUtil.show(getActivity(), object.getString("msg"));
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


  public void codeFail() {
    // 显示失败状态，稍后恢复初始状态
    ok.setProgress(-1);
    ok.postDelayed(new Runnable() {
      @Override
      public void run() {
        ok.setProgress(0);
        ok.setEnabled(true);
      }
    }, JoinGyFragment.DELAY_MILLIS);
  }

  public void codeSuccess() {
    // 动画完成
    ok.setProgress(100);
    ok.postDelayed(new Runnable() {
      @Override
      public void run() {
        ok.setProgress(0);
        ok.setEnabled(true);
      }
    }, JoinGyFragment.DELAY_MILLIS);
  }


  private boolean validate(EditText editText, String message) {
    boolean valid = false;
    // Whitespace-only text counts as blank and marks the field with the message.
    if (!StringUtils.isBlank(editText.getText().toString())) {
      valid = true;
    } else {
      editText.setError(message);
    }
    return valid;
  }

  private boolean validate(EditText editText) {
    return validate(editText, "此项不能为空");
  }

  /**
   * View holder whose val and label fields are filled by injection from the given row view.
   */
  class Introducer {
    @ViewInject(R.id.val)
    EditText val;
    @ViewInject(R.id.label) TextView label;

    public Introducer(View view) {
      ViewUtils.inject(this, view);
    }
  }


  /**
   * Like Introducer, with an added delete view.
   */
  class IntroducerPhone {
    @ViewInject(R.id.val) EditText val;
    @ViewInject(R.id.label) TextView label;
    @ViewInject(R.id.delete) TextView del;

    public IntroducerPhone(View view) {
      ViewUtils.inject(this, view);
    }
  }

  public Map<String, Object> getResult() {
    // Returns the live map, so a caller's changes affect the next post.
    return result;
  }

  public void setResult(Map<String, Object> result) {
    this.result = result;
  }
}
