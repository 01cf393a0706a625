/*
 * Second join step. The post_type spinner's selected label is mapped through GROUP_MAP to a
 * numeric group_id kept in result. okOnClick validates the real name, then the password pair,
 * stores both and asks JoinActivity to switch to the step that matches that group_id. result is
 * the map that JoinPXFragment later merges through getResult before posting. When no group_id has
 * been stored, the click saves the name and password but switches nowhere.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.vallerix.lw_android.JoinActivity;
import com.vallerix.lw_android.R;
import com.marshalchen.common.uimodule.edgeeffectoverride.EdgeEffectSpinner;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JoinSecondFragment extends Fragment {
	/**
	 * Numeric group ids, stored under group_id and sent to the server as text.
	 */
	public static final int GONG_YOU = 1; // 工友
	public static final int BAN_ZU_ZHANG = 2; // 班组长
	public static final int JIA_FANG = 3; // 甲方
	public static final int SHI_GONG_YUAN = 4; // 施工员
	public static final int XIANG_MU_JIN_LING = 5; // 项目经理

	public static final int ZHI_JIAN_YUAN = 6; // 质检员
	public static final int YE_WU_YUAN = 7; // 业务员
	public static final int YE_WU_JIN_LI = 8; // 业务经理
	public static final int CHENG_JIAN_FANG = 10; // 城建方
	public static final int LAO_WU_GONG_SI = 11;
	public static final int SHENG_JI_DAI_LI = 12;
	public static final int SHI_JI_DAI_LI = 13;
	public static final int PEI_XUN_JI_GOU = 14; // 培训机构

	/**
	 * Keys under which this step's values are stored in result.
	 */
	public static final String ATTR_P_REALNAME = "attr_p_realname";
	public static final String PASSWORD = "password";
	public static final String GROUP_ID = "group_id";

	/**
	 * Keys must match the post_type spinner labels exactly. A label not listed leaves the previous
	 * group_id in place.
	 */
	public static final Map<String, Integer> GROUP_MAP = new HashMap<String, Integer>() {
		{
			put("工友", GONG_YOU);
			put("班组长", BAN_ZU_ZHANG);
			put("施工员", SHI_GONG_YUAN);
			put("项目经理", XIANG_MU_JIN_LING);
			put("质检员", ZHI_JIAN_YUAN);
			put("业务员", YE_WU_YUAN);
			put("业务经理", YE_WU_JIN_LI);
			put("企业", LAO_WU_GONG_SI);
			put("培训机构", PEI_XUN_JI_GOU);
			put("省级代理", SHENG_JI_DAI_LI);
			put("市级代理", SHI_JI_DAI_LI);
		}
	};

	/**
	 * Kept so the selection handler can read the label at the selected position.
	 */
	private ArrayAdapter<String> adapter;

	public static JoinSecondFragment newInstance() {
		JoinSecondFragment fragment = new JoinSecondFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@ViewInject(R.id.real_name)
	EditText realName;
	@ViewInject(R.id.confirm_password)
	EditText cPsw;

	@ViewInject(R.id.password)
	EditText psw;
	@ViewInject(R.id.post_type)
	EdgeEffectSpinner postType;
	private Map<String, Object> result = new HashMap<String, Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_join_second,
				container, false);
		ViewUtils.inject(this, inflate);
		// Must run after inject, which binds postType.
		initSpinner();
		return inflate;
	}

	private void initSpinner() {
		// Spinner positions follow the order of the post_type array resource.
		String[] postTypes = getResources().getStringArray(R.array.post_type);
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, postTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		postType.setAdapter(adapter);
	}

	
	@OnClick(R.id.ok)
	private void okOnClick(View view) {
		JoinActivity activity = (JoinActivity) getActivity();
		// The name is checked before the password, so each tap marks only the first failing field.
		if (!validataRealName()) {
			return;
		}
		if (!validatePsw()) {
			return;
		}
		String realNm = realName.getText().toString();
		result.put(ATTR_P_REALNAME, realNm);

		String password = psw.getText().toString();
		result.put(PASSWORD, password);

		// These == checks compare Integer references. They hold because values 1 to 14 are boxed
		// through Integer's cache, both here and in GROUP_MAP.
		if (result.containsKey(GROUP_ID)
				&& result.get(GROUP_ID) == Integer.valueOf(GONG_YOU)) {
			activity.switchFragment(this, JoinActivity.TAG_SECOND_GY);
		}else if(result.containsKey(GROUP_ID) &&
				result.get(GROUP_ID) == Integer.valueOf(BAN_ZU_ZHANG)){
			activity.switchFragment(this, JoinActivity.TAG_SECOND_BZ);
		}else if(result.containsKey(GROUP_ID) &&
				(result.get(GROUP_ID) == Integer.valueOf(YE_WU_YUAN)
				|| result.get(GROUP_ID) == Integer.valueOf(YE_WU_JIN_LI)
				|| result.get(GROUP_ID) == Integer.valueOf(ZHI_JIAN_YUAN)
				|| result.get(GROUP_ID) == Integer.valueOf(XIANG_MU_JIN_LING)
				|| result.get(GROUP_ID) == Integer.valueOf(SHI_GONG_YUAN))){
			// YE_WU_YUAN, YE_WU_JIN_LI, ZHI_JIAN_YUAN, XIANG_MU_JIN_LING and SHI_GONG_YUAN all
			// share this next step.
			activity.switchFragment(this, JoinActivity.TAG_SECOND_ZJ);
		}
		else if(result.containsKey(GROUP_ID) &&(result.get(GROUP_ID) == Integer.valueOf(LAO_WU_GONG_SI) || result.get(GROUP_ID) == Integer.valueOf(JIA_FANG) || result.get(GROUP_ID) == Integer.valueOf(CHENG_JIAN_FANG))){
			// LAO_WU_GONG_SI, JIA_FANG and CHENG_JIAN_FANG share this next step.
			activity.switchFragment(this, JoinActivity.TAG_SECOND_LW);
		}else if(result.containsKey(GROUP_ID) &&(result.get(GROUP_ID) == Integer.valueOf(PEI_XUN_JI_GOU))){
			activity.switchFragment(this, JoinActivity.TAG_SECOND_PX);
		}else if(result.containsKey(GROUP_ID) &&(result.get(GROUP_ID) == Integer.valueOf(SHENG_JI_DAI_LI))){
			activity.switchFragment(this, JoinActivity.TAG_SECOND_DLS);
		}else if(result.containsKey(GROUP_ID) &&(result.get(GROUP_ID) == Integer.valueOf(SHI_JI_DAI_LI))){
			activity.switchFragment(this, JoinActivity.TAG_SECOND_DLSHI);
		}  
	}
	
	@OnItemSelected(R.id.post_type)
	public void postTypesItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Example: picking the label mapped to XIANG_MU_JIN_LING stores 5 under group_id.
		String res = adapter.getItem(position);
		if (GROUP_MAP.containsKey(res)) {
			result.put(GROUP_ID, GROUP_MAP.get(res));
		}
	}

	/**
	 * A name of only whitespace counts as missing.
	 */
	private boolean validataRealName() {
		String realNm = realName.getText().toString();
		if (StringUtils.isBlank(realNm)) {
			realName.setError("请输入姓名");
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure: blank password, blank confirmation, then
	 * an exact match. So "abc" against "abc " fails on the last check.
	 */
	private boolean validatePsw() {
		String password = psw.getText().toString();
		String confirmPsw = cPsw.getText().toString();
		if (StringUtils.isBlank(password)) {
			psw.setError("请输入密码");
			return false;
		} else if (StringUtils.isBlank(confirmPsw)) {
			cPsw.setError("请输入确认密码");
			return false;
		} else if (!StringUtils.equals(password, confirmPsw)) {
			cPsw.setError("再次密码不同");
			return false;
		}
		return true;
	}

	/**
	 * Returns the live map, which JoinPXFragment merges into its request.
	 */
	public Map<String, Object> getResult() {
		return result;
	}

	/**
	 * Replaces the map reference; later puts from this fragment go into the caller's map.
	 */
	public void setResult(Map<String, Object> result) {
		this.result = result;
	}
}
