/*
 * Binds the project list held in a ProjectResult to list rows, one row per entry, showing each
 * project's name. The caller supplies data through setResult, and getCount, getItem and getView
 * all read that one field. getCount yields zero when the result or its list is null, so nothing is
 * drawn until data arrives.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.Project;
import com.vallerix.lw_android.entity.ProjectResult;

public class ProjectListAdapter extends BaseAdapter {
	/**
	 * Serves both as the layout to inflate and as the tag key for the row's holder, so a recycled
	 * view is reused only if it carries a holder under this key.
	 */
	public final static int ITEM = R.layout.project_list_item;

	private Context context;
	private ProjectResult result;

	public ProjectListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return result == null || result.getDatas() == null ? 0 : result
				.getDatas().size();
	}

	@Override
	public Project getItem(int position) {
		// Gives null when there is no data; otherwise indexes straight into the list, so position
		// must lie within 0 to size-1.
		return result == null || result.getDatas() == null
				|| result.getDatas().size() <= 0 ? null : result.getDatas().get(
				position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle viewholder;
		if (convertView != null && convertView.getTag(ITEM) != null) {
			viewholder = (ViewHodle) convertView.getTag(ITEM);
		} else {
			convertView = LayoutInflater.from(context).inflate(ITEM, parent,
					false);
			viewholder = new ViewHodle(convertView);
			convertView.setTag(ITEM, viewholder);
		}
		Project item = getItem(position);
		if (item != null) {
			viewholder.name.setText(item.getName());
		} else {// 空
			convertView = null;
		}
		return convertView;
	}

	static class ViewHodle {
		@ViewInject(R.id.name)
		TextView name;

		public ViewHodle(View v) {
			// ViewUtils.inject fills each annotated field by looking its id up inside v, so the
			// holder fits only views inflated from ITEM.
			ViewUtils.inject(this, v);
		}
	}

	public ProjectResult getResult() {
		return result;
	}

	public void setResult(ProjectResult result) {
		this.result = result;
	}
}
