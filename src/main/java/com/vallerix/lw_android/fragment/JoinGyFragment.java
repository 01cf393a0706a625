/*
 * Collects a personal registration form, merges it with the result maps held by the first and
 * second join fragments, and POSTs everything as form fields to the URL injected from resources.
 * onCreateView inflates the layout, injects views and resources, then sets up the skill-level
 * spinner and the three-level work-type dialog. The spinner and dialog listeners fill the shared
 * result map and the three work-type fields as the user picks. Pressing ok validates the required
 * fields, copies the other inputs into result and calls sendJoin, which sends only while the
 * progress button is idle. The server reply puts the button into a success or failure state, and
 * on success JoinActivity switches to its third fragment.
 */
package com.vallerix.lw_android.fragment;

import android.content.DialogInterface;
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
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.vallerix.lw_android.JoinActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.widget.WorkTypeSelectWidget;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;
import com.marshalchen.common.uimodule.edgeeffectoverride.EdgeEffectSpinner;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人注册Fragment
 */
public class JoinGyFragment extends Fragment{
  private LayoutInflater inflater;
  /**
   * Root view, kept so okOnClick can find the checked radio buttons by their ids.
   */
  private View inflate;

  @ViewInject(R.id.level) EdgeEffectSpinner level;

  private ArrayAdapter<String> levelAdapter;
  /**
   * Target of the registration POST in sendJoin.
   */
  @ResInject(id = R.string.JOIN_MG_URL, type = ResType.String) String url;
  @ResInject(id = R.array.level, type = ResType.StringArray) String[] levels;
  @ResInject(id = R.array.job_type, type = ResType.StringArray) String[] jobTypes;
  @ViewInject(R.id.table) TableLayout tableLayout;
  @ViewInject(R.id.ok) CircularProgressButton ok;
  @ViewInject(R.id.attr_p_intro_man) EditText attrpIntroMan;
  @ViewInject(R.id.attr_p_intro_phone) EditText attrpIntroPhone;
  @ViewInject(R.id.p_type) RadioGroup pType;
  @ViewInject(R.id.org) EditText org;
  @ViewInject(R.id.train_exp) EditText trainExp;
  @ViewInject(R.id.address) EditText address;
  @ViewInject(R.id.residence) EditText residence;
  @ViewInject(R.id.wx) EditText wx;
  @ViewInject(R.id.qq) EditText qq;
  @ViewInject(R.id.is_work_item) EditText isWorkItem;
  @ViewInject(R.id.idcard) EditText idcard;
  @ViewInject(R.id.work_status) RadioGroup workStatus;
  @ViewInject(R.id.job_type) TextView jobType;
  /**
   * Holds form values keyed by the ATTR_ constants: the skill level is stored on each spinner
   * selection, the rest on ok. sendJoin merges the other fragments' maps into this same map before
   * posting.
   */
  private Map<String, Object> result = new HashMap<>();
  private ArrayAdapter<String> jobTypeAdapter;
  private WorkTypeSelectWidget workTypeBuilder;
  /**
   * The three work-type levels start empty and change only when the dialog reports a non-empty
   * third level, so without a finished selection three empty strings are sent.
   */
  private String fWorkType = "";
  private String sWorkType = "";
  private String tWorkType = "";

  /**
   * Key for the fixed app identifier that sendJoin adds; JoinLwFragment uses it too.
   */
  public static final String APP_KEY = "app_key";

  /**
   * POST body field names; ATTR_P_INTRODUCER is also the prefix for JoinLwFragment's numbered
   * introducer keys.
   */
  public static final String ATTR_P_INTRO_NAME = "attr_p_intro_name";
  public static final String ATTR_P_INTRO_PHONE = "attr_p_intro_phone";
  public static final String ATTR_P_M_IN_ORG = "attr_p_m_in_org";
  public static final String ATTR_P_TRAIN_EXP = "attr_p_train_exp";
  public static final String ATTR_P_ADDRESS = "attr_p_address";
  public static final String ATTR_P_RESIDENCE = "attr_p_residence";
  public static final String ATTR_P_WX = "attr_p_wx";
  public static final String ATTR_P_QQ = "attr_p_qq";
  public static final String ATTR_P_IS_WORK_ITEM = "attr_p_is_work_item";
  public static final String ATTR_P_CREDITCARD = "attr_p_creditcard";
  public static final String ATTR_P_M_PEOPLE_TYPE = "attr_p_m_people_type";
  public static final String ATTR_P_WORK_STATUS = "attr_p_work_status";
  public static final String ATTR_P_JOB_TYPE = "attr_p_job_type";
  public static final String ATTR_F_WORK_TYPE = "attr_f_work_type";
  public static final String ATTR_S_WORK_TYPE = "attr_s_work_type";
  public static final String ATTR_T_WORK_TYPE = "attr_t_work_type";
  public static final String ATTR_P_SKILL_LEVEL = "attr_p_skill_level";
  public static final String ATTR_P_INTRODUCER = "attr_p_introducer";


  /**
   * Milliseconds the progress button stays in its success or failure state before returning to
   * idle.
   */
  public static final int DELAY_MILLIS = 1000;


  /**
   * View holder whose label and val fields are filled by injection from the row view passed in.
   */
  class Introducer{
    public Introducer(View view) {
      ViewUtils.inject(this,view);
    }
    @ViewInject(R.id.val) EditText val;
    @ViewInject(R.id.label) TextView label;
  }


  /**
   * Same as Introducer, plus a delete view.
   */
  class IntroducerPhone{
    public IntroducerPhone(View view) {
      ViewUtils.inject(this,view);
    }
    @ViewInject(R.id.val) EditText val;
    @ViewInject(R.id.label) TextView label;
    @ViewInject(R.id.delete) TextView del;
  }

  /**
   * The arguments bundle is empty; the fragment needs no parameters.
   */
  public static JoinGyFragment newInstance() {
    JoinGyFragment fragment = new JoinGyFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.inflater = inflater;
    inflate = this.inflater.inflate(R.layout.fragment_join_gy, container, false);
    // Injection must happen before initSpinner, which uses the injected level spinner and levels
    // array.
    ViewUtils.inject(this,inflate);
    initSpinner();
    return inflate;
  }


  /**
   * 初始化技能等级与工种选择
   */
  private void initSpinner(){
    // The spinner lists the levels array; each selection reaches levelItemSelected through the
    // OnItemSelected annotation.
    levelAdapter = new ArrayAdapter<>(getActivity(),
        android.R.layout.simple_spinner_item,levels);
    levelAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);
    level.setAdapter(levelAdapter);

    jobTypeAdapter = new ArrayAdapter<>(getActivity(),
        android.R.layout.simple_spinner_item,jobTypes);
    jobTypeAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);

    //工种选择
    workTypeBuilder = new WorkTypeSelectWidget.Builder(getActivity())
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Both buttons only close the dialog; the chosen values arrive through the finish
            // listener below.
            dialog.dismiss();
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setOnFinishedSlectListener(new WorkTypeSelectWidget.FinishedSelect() {
          @Override
          public void setOnFinishedSeletect(String parent1, String parent2, String parent3) {
            // A selection with an empty third level keeps the earlier values and label; picking A,
            // B and C shows "A->B->C".
            if(!"".equals(parent3)){
              fWorkType = parent1;
              sWorkType = parent2;
              tWorkType = parent3;
              jobType.setText(fWorkType + "->" + parent2 + "->" + parent3);
            }
          }
        })
        .create();




  }


  @OnClick(R.id.ok)
  private void okOnClick(View view) {

    // org is required only when the "other" people type is checked, the only case in which
    // pTypeChange shows it.
    String orgStr = org.getText().toString();
    if (pType.getCheckedRadioButtonId() == R.id.other) {
      if(!validate(org)){return;}
    }
    String trainExpStr = trainExp.getText().toString();
    String addressStr = address.getText().toString();
    String residenceStr = residence.getText().toString();
    String wxStr = wx.getText().toString();
    String qqStr = qq.getText().toString();
    String isWorkItemStr = isWorkItem.getText().toString();
    String idcardStr = idcard.getText().toString();



    // The ID card field is always required; on failure nothing is stored and the field shows the
    // error hint.
    if (!validate(idcard)) {return;}
    // Introducer name and phone are not validated, so empty strings are sent.
    result.put(ATTR_P_INTRO_NAME, attrpIntroMan.getText().toString());
    result.put(ATTR_P_INTRO_PHONE, attrpIntroPhone.getText().toString());
    result.put(ATTR_P_M_IN_ORG, orgStr);
    result.put(ATTR_P_TRAIN_EXP, trainExpStr);
    result.put(ATTR_P_ADDRESS, addressStr);
    result.put(ATTR_P_RESIDENCE, residenceStr);
    result.put(ATTR_P_WX, wxStr);
    result.put(ATTR_P_QQ, qqStr);
    result.put(ATTR_P_IS_WORK_ITEM, isWorkItemStr);
    result.put(ATTR_P_CREDITCARD, idcardStr);

    //人员类型
    RadioButton radio = (RadioButton) inflate.findViewById(pType.getCheckedRadioButtonId());
    // The checked button's visible text, not its id, is sent as the value.
    result.put(ATTR_P_M_PEOPLE_TYPE,radio.getText().toString());

    //工作情况
    RadioButton workStatusRadio = (RadioButton) inflate.findViewById(workStatus.getCheckedRadioButtonId());
    result.put(ATTR_P_WORK_STATUS,workStatusRadio.getText().toString());

    //工种类别
    result.put(ATTR_F_WORK_TYPE,fWorkType);
    // The three work-type fields are stored as the dialog left them, empty if it was never
    // finished.
    result.put(ATTR_S_WORK_TYPE,sWorkType);
    result.put(ATTR_T_WORK_TYPE,tWorkType);


    // The host activity is cast to JoinActivity, which sendJoin needs for the fragment lookups and
    // the switch.
    JoinActivity activity = (JoinActivity) getActivity();
    sendJoin(activity);
  }

  @OnItemSelected(R.id.level)
  public void levelItemSelected(AdapterView<?> parent, View view,
                                int position, long id) {
    // The adapter item at the selected position is the text from the levels array.
    result.put(ATTR_P_SKILL_LEVEL,levelAdapter.getItem(position));
  }



  @OnClick(R.id.job_type)
  public void jobTypeItemSelected(View view) {
    // Shows the dialog built once in initSpinner.
    workTypeBuilder.show();

  }

  @OnRadioGroupCheckedChange(R.id.p_type)
  public void pTypeChange(RadioGroup group, int checkedId) {
    // GONE takes org out of the layout entirely, not just out of sight.
    if (checkedId == R.id.other) {
      org.setVisibility(View.VISIBLE);
    } else {
      org.setVisibility(View.GONE);
    }
  }

  /**
   * StringUtils.isBlank counts whitespace-only text as empty, so "  " fails and the field shows
   * the message.
   */
  private boolean validate(EditText editText, String message) {
    boolean valid = false;
    if (!StringUtils.isBlank(editText.getText().toString())) {
      valid = true;
    } else {
      editText.setError(message);
    }
    return valid;
  }

  private boolean validate(EditText editText) {
    // Uses the default "must not be empty" message.
    return validate(editText, "此项不能为空");
  }


  public void sendJoin(final JoinActivity activity) {
    // Progress 0 means idle: during a request it is 50, and after a reply -1 or 100 for
    // DELAY_MILLIS, so taps in those periods send nothing.
    if (ok.getProgress() == 0) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      JoinFirstFragment first = (JoinFirstFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_FIRST);
      Map<String, Object> firstResult = first.getResult();
      // The first and second maps are merged after the local values, so on any shared key their
      // values win, and the second's win over the first's.
      result.putAll(firstResult);
      JoinSecondFragment second = (JoinSecondFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_SECOND);
      Map<String, Object> secondResult = second.getResult();
      result.putAll(secondResult);
      // Put last, so this fixed value replaces any APP_KEY entry from the merged maps.
      result.put(APP_KEY, "lwsite");
      RequestParams params = new RequestParams();
      for (Map.Entry<String, Object> entry : result.entrySet()) {
        // Every value is sent as text; a null value becomes the string "null".
        params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
      }
      HttpUtils httpUtils = new HttpUtils();
      // A cache expiry of zero applies to this request, so the POST reply is not taken from the
      // cache.
      httpUtils.configCurrentHttpCacheExpiry(0);
      httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

        @Override
        public void onStart() {
          // 初始化进度动画
          ok.setIndeterminateProgressMode(true);
          // 50 in indeterminate mode shows the spinning in-progress state.
          ok.setProgress(50);
          super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          JSONObject object = null;
          try {
            object = new JSONObject(responseInfo.result);
            // Only error_code 1 counts as success; any other code shows the server's msg. A
            // missing key throws JSONException and falls to the generic toast.
            if (object.getInt("error_code") == 1) {
              codeSuccess();
              // The switch happens at once, while the delayed reset from codeSuccess is still
              // pending.
              activity.switchFragment(JoinGyFragment.this,JoinActivity.TAG_THIRD);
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
          // Transport or HTTP errors take the same failure path as a bad reply.
          codeFail();
          ToastUtil.show(getActivity(), "请求失败");
        }
      });
    }
  }


  /**
   * -1 shows the error state; after DELAY_MILLIS progress returns to 0, which reopens the guard in
   * sendJoin.
   */
  public void codeFail() {
    // 显示失败状态，稍后恢复初始状态
    ok.setProgress(-1);
    ok.postDelayed(new Runnable() {
      @Override
      public void run() {
        ok.setProgress(0);
        ok.setEnabled(true);
      }
    }, DELAY_MILLIS);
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
    }, DELAY_MILLIS);
  }

  /**
   * Returns the live map, not a copy, so a caller's changes affect what is later posted.
   */
  public Map<String, Object> getResult() {
    return result;
  }

  public void setResult(Map<String, Object> result) {
    // Replaces the map; values stored earlier stay in the old one unless the new map has them.
    this.result = result;
  }
}
