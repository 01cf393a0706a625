/*
 * Final join screen. It inflates its layout and binds the OK click through view injection, and
 * that click finishes the hosting activity, which closes the whole join flow rather than only this
 * fragment.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.R;

public class JoinThirdFragment extends Fragment {

	private LayoutInflater inflater;
	private View inflate;

	public static JoinThirdFragment newInstance() {
		JoinThirdFragment fragment = new JoinThirdFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		inflate = this.inflater.inflate(R.layout.fragment_join_third, container,
				false);
		ViewUtils.inject(this, inflate);
		return inflate;
	}

	
	@OnClick(R.id.ok)
	public void okClick(View v){
		// finish ends the hosting activity, not just this fragment.
		FragmentActivity activity = getActivity();
		activity.finish();
	}
}
