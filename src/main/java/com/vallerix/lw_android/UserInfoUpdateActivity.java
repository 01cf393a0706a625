/*
 * Opens a profile-editing screen whose form depends on the runtime class of the "userInfo" extra.
 * initContent tests that object against five user types and, for two of them, its group id. It
 * creates the matching fragment with the object as its argument and adds it to R.id.content. If no
 * type matches, the content area stays empty.
 */
package com.vallerix.lw_android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.BanZhuZhangUser;
import com.vallerix.lw_android.entity.DaiLiUser;
import com.vallerix.lw_android.entity.GongYouUser;
import com.vallerix.lw_android.entity.LaoWuUser;
import com.vallerix.lw_android.entity.ZhiJianUser;
import com.vallerix.lw_android.fragment.UserInfoUpdateBzFragment;
import com.vallerix.lw_android.fragment.UserInfoUpdateDlsFragment;
import com.vallerix.lw_android.fragment.UserInfoUpdateDlshiFragment;
import com.vallerix.lw_android.fragment.UserInfoUpdateGyFragment;
import com.vallerix.lw_android.fragment.UserInfoUpdateLwFragment;
import com.vallerix.lw_android.fragment.UserInfoUpdateZjFragment;

import java.io.Serializable;

/**
 * 用户信息修改Activity
 */
public class UserInfoUpdateActivity extends FragmentActivity {

	@ViewInject(R.id.header)
	TextView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_update);
		ViewUtils.inject(this);
		header.setText("用户信息修改");
		initContent();
	}

	// 根据用户类型加载对应的信息修改Fragment
	private void initContent() {
		Fragment fragment = null;
		// Only the runtime class of this extra chooses the fragment; a null or unmatched value
		// leaves fragment null.
		Serializable serializable = getIntent().getSerializableExtra("userInfo");
		if(serializable instanceof GongYouUser){
			fragment = UserInfoUpdateGyFragment.newInstance(serializable);
		}else if(serializable instanceof  BanZhuZhangUser){
			fragment = UserInfoUpdateBzFragment.newInstance(serializable);
		}else if(serializable instanceof  ZhiJianUser){
			fragment = UserInfoUpdateZjFragment.newInstance(serializable);
		}else if(serializable instanceof  LaoWuUser){
			LaoWuUser laoWuUser = (LaoWuUser) serializable;
			// Group 14 and every other group both get the same Lw fragment.
			if(laoWuUser.getGroup_id() == 14){
				fragment = UserInfoUpdateLwFragment.newInstance(serializable);
			}else{
				fragment = UserInfoUpdateLwFragment.newInstance(serializable);
			}
		}else if(serializable instanceof  DaiLiUser){
			DaiLiUser daiLiUser = (DaiLiUser) serializable;
			// Group 13 gets the Dlshi fragment; every other agent group gets the Dls fragment.
			if(daiLiUser.getGroup_id() == 13){
				fragment = UserInfoUpdateDlshiFragment.newInstance(serializable);
			}else{
				fragment = UserInfoUpdateDlsFragment.newInstance(serializable);
			}
		}

		// When the activity is recreated, the fragment manager restores the fragment it held; the
		// null check keeps a second copy from being added over it.
		if(fragment !=null && getSupportFragmentManager().findFragmentById(R.id.content) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

	@OnClick(R.id.back)
	public void backOnclick(View view){
		finish();
	}

}
