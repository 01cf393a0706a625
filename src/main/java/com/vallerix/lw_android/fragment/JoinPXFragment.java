/*
 * Final organisation step of the join form. okOnClick checks each introducer name and phone pair
 * and copies them, with the organisation fields, into the result map. sendJoin then merges in the
 * maps held by JoinFirstFragment and JoinSecondFragment, adds app_key and POSTs every entry as a
 * body parameter. The progress button acts as a lock: sendJoin only sends at progress 0, onStart
 * moves it to 50, and codeSuccess or codeFail bring it back to 0 after a second. On a server
 * error_code of 1 the activity switches to the third-step tag.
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

public class JoinPXFragment extends Fragment {

	private LayoutInflater inflater;
	private View inflate;
	@ViewInject(R.id.org_address)
	EditText orgAddress;
	@ViewInject(R.id.org_name)
	EditText orgName;
	@ViewInject(R.id.table)
	TableLayout tableLayout;
	@ViewInject(R.id.org_owner)
	EditText orgOwner;
	@ViewInject(R.id.phone)
	EditText phone;
	@ViewInject(R.id.ok)
	CircularProgressButton ok;
    @ResInject(id = R.string.JOIN_LW_URL, type = ResType.String)
    String url;
	/**
	 * Accumulates every form value to post. It is never cleared, so a retried send reuses and
	 * overwrites the same keys.
	 */
	private Map<String, Object> result = new HashMap<String, Object>();
	/**
	 * Parallel lists: the introducer at index i pairs with the phone field at the same index in
	 * introducerPhones, so introducerPhones must hold at least as many entries as introducers.
	 */
	private List<EditText> introducers = new ArrayList<EditText>();
	private List<EditText> introducerPhones = new ArrayList<EditText>();
	@ViewInject(R.id.website)
	EditText website;

	/**
	 * Keys the server receives for the organisation fields; the values are sent as text.
	 */
	public static final String ATTR_O_ORG_NAME = "attr_o_org_name";
	public static final String ATTR_O_ORG_ADDRESS = "attr_o_org_address";
	public static final String ATTR_O_PRINCIPAL = "attr_o_principal";
	public static final String ATTR_O_TEL = "attr_o_tel";
	public static final String ATTR_O_WEBSITE = "attr_o_website";
	public static final String ATTR_O_DES = "attr_o_des";

	public static JoinPXFragment newInstance() {
		JoinPXFragment fragment = new JoinPXFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		inflate = this.inflater.inflate(R.layout.fragment_join_px, container,
				false);
		ViewUtils.inject(this, inflate);
		return inflate;
	}

	@OnClick(R.id.ok)
	private void okOnClick(View v) {
		// j counts accepted pairs and is raised before the puts, so keys start at 1: the first
		// pair becomes attr_p_introducer1 and attr_p_introducer1_phone. The first blank field gets
		// its error mark and aborts the whole submit, but pairs already accepted stay in result.
		int j = 0;
		for (EditText e : introducers) {
			EditText phone = introducerPhones.get(j);
			if (validate(e) && validate(phone)) {
				j++;
				result.put("attr_p_introducer" + j, e.getText().toString());
				result.put("attr_p_introducer" + j + "_phone", phone.getText()
						.toString());
			} else {
				return;
			}
		}
		result.put(ATTR_O_ORG_NAME, orgName.getText().toString());
		result.put(ATTR_O_ORG_ADDRESS, orgAddress.getText().toString());
		result.put(ATTR_O_PRINCIPAL, orgOwner.getText().toString());
		result.put(ATTR_O_TEL, phone.getText().toString());
		result.put(ATTR_O_WEBSITE, website.getText().toString());
		// The description is always sent, as an empty value.
		result.put(ATTR_O_DES, "");
		
		JoinActivity activity = (JoinActivity) getActivity();
		sendJoin(activity);
	}

	public void sendJoin(final JoinActivity activity) {
		// Progress 0 means idle. While a request runs (50) or its outcome is shown (100 or -1),
		// taps do nothing.
		if (ok.getProgress() == 0) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			// Both earlier steps must still be registered under these tags, because their maps are
			// read directly here.
			JoinFirstFragment firstFragment = (JoinFirstFragment)  fragmentManager.findFragmentByTag(JoinActivity.TAG_FIRST);
			Map<String,Object> firstResult = firstFragment.getResult();
			// Merged after this fragment's own keys, so on a shared key the first step's value,
			// then the second step's, wins.
			result.putAll(firstResult);
			JoinSecondFragment secondFragment = (JoinSecondFragment) fragmentManager.findFragmentByTag(JoinActivity.TAG_SECOND);
			Map<String,Object> secondResult = secondFragment.getResult();
			result.putAll(secondResult);
			result.put("app_key", "lwsite");
			RequestParams requestParams = new RequestParams();
			for(Map.Entry<String, Object> entry : result.entrySet()) {
				// String.valueOf turns non-string values such as the Integer group_id into text;
				// for example, 5 becomes "5".
				requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
			HttpUtils httpUtils = new HttpUtils();
			// Expiry 0 keeps the HTTP cache from answering this POST.
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// Setting 50 in indeterminate mode shows the spinning state and closes
							// the progress-0 gate for the length of the call.
							ok.setIndeterminateProgressMode(true);
							ok.setProgress(50);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// error_code 1 is the only success; any other code shows the
								// server's msg. A body that is not JSON, or lacks error_code or
								// msg, ends in the catch block.
								if (jsonObject.getInt("error_code") == 1) {
									codeSuccess();
									activity.switchFragment(JoinPXFragment.this, JoinActivity.TAG_THIRD);
								} else {
									codeFail();
									 ToastUtil.show(getActivity(), jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								codeFail();
								 ToastUtil.show(getActivity(), "请求失败");
								e.printStackTrace();
							}
						}

						
						@Override
						public void onFailure(HttpException error, String msg) {
							codeFail();
							ToastUtil.show(getActivity(), "请求失败");
						}
					});
		}
	}

	/**
	 * -1 shows the button's error state. After 1000 ms progress returns to 0, which lets
	 * sendJoin send again.
	 */
	public void codeFail() {
		ok.setProgress(-1);
		ok.postDelayed(new Runnable() {
			public void run() {
				ok.setProgress(0);
                ok.setEnabled(true);
			}
		}, 1000);

	}

	/**
	 * Shows the completed state, then after a second returns the button to idle so it can send
	 * again.
	 */
	public void codeSuccess() {
		ok.setProgress(100);
		ok.postDelayed(new Runnable() {
			public void run() {
				ok.setProgress(0);
                ok.setEnabled(true);
			}
		}, 1000);
	};

	/**
	 * isBlank treats empty and whitespace-only text as missing, and the message appears as the
	 * field's error.
	 */
	private boolean validate(EditText e, String msg) {
		if (StringUtils.isBlank(e.getText().toString())) {
			e.setError(msg);
			return false;
		}
		return true;
	}

	private boolean validate(EditText e) {
		return validate(e, "此项不能为空");
	}

	/**
	 * Binds the label, value and delete views found inside the row view given to the constructor.
	 */
	class IntroducerPhone {
		@ViewInject(R.id.label)
		TextView label;
		@ViewInject(R.id.val)
		EditText val;
		@ViewInject(R.id.delete)
		TextView del;

		public IntroducerPhone(View v) {
			ViewUtils.inject(this, v);
		}
	}

	/**
	 * Same binding as IntroducerPhone, for a row without a delete view.
	 */
	class Introducer {
		@ViewInject(R.id.label)
		TextView label;
		@ViewInject(R.id.val)
		EditText val;

		public Introducer(View v) {
			ViewUtils.inject(this, v);
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see later puts.
	 */
	public Map<String, Object> getResult() {
		return result;
	}

	/**
	 * Replaces the map reference, so okOnClick and sendJoin then write into the caller's map.
	 */
	public void setResult(Map<String, Object> result) {
		this.result = result;
	}
}
