/*
 * Lists the user's submitted work reports, showing release date, project name and work state per
 * row, from a list given at construction or through setWokreportList. getCount reports one row
 * when the list is null or empty, and getView then shows a placeholder stretched to the ListView's
 * height. Otherwise rows reuse views whose ITEM tag holds a WorkResportHolder.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.WorkReport;

import java.util.List;

public class WorkReportItemAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.work_report_item;
	private LayoutInflater inflater;
	// 需要展示的数据
	private List<WorkReport> wokreportList;
	private ListView listView;

	/**
	 * Appends straight to the held list, so that list must be non-null; the caller must refresh
	 * the list view itself.
	 */
	public void addItem(WorkReport trainApply) {
		this.wokreportList.add(trainApply);
	}

	public List<WorkReport> getWokreportList() {
		return wokreportList;
	}

	public void setWokreportList(List<WorkReport> wokreportList) {
		this.wokreportList = wokreportList;
	}

	public WorkReportItemAdapter(List<WorkReport> wokreportList,
			Context context, ListView listView) {
		super();
		this.wokreportList = wokreportList;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Defaults to one so the placeholder row has a slot when there is nothing to show.
		int count = 1;
		if (wokreportList != null && wokreportList.size() > 0) {
			count = wokreportList.size();
		}
		return count;
	}

	@Override
	public WorkReport getItem(int position) {
		// Only a null list gives null; an empty list never reaches here from getView, because the
		// placeholder branch handles it first.
		return wokreportList != null ? wokreportList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (wokreportList == null || wokreportList.size() == 0) {
			convertView = inflater.inflate(R.layout.apply_empty, parent, false);
			LinearLayout empty_layout = (LinearLayout) convertView
					.findViewById(R.id.empty_layout);
			empty_layout.getLayoutParams().height = listView.getHeight();// 设置空记录填充整个listview
			TextView empty_text = (TextView) convertView
					.findViewById(R.id.empty_text);
			empty_text.setText("您还没有上报工作记录");
		} else {
			WorkResportHolder viewholder;
			// The placeholder view lacks an ITEM tag, so after data arrives a recycled placeholder
			// fails this test and a fresh row is inflated.
			if (convertView != null && convertView.getTag(ITEM) != null) {
				viewholder = (WorkResportHolder) convertView.getTag(ITEM);
			} else {
				convertView = inflater.inflate(R.layout.work_report_item,
						parent, false);
				viewholder = new WorkResportHolder(convertView);
				convertView.setTag(ITEM, viewholder);
			}

			WorkReport workReport = getItem(position);
			if (workReport != null) {
				// Reads back the holder just found or stored under ITEM, which is the same object
				// already in viewholder.
				viewholder = (WorkResportHolder) convertView.getTag(ITEM);
				viewholder.releaseTimeTxt.setText(workReport.getRelease_date());
				viewholder.projectNameTxt.setText(workReport.getProject_name());
				viewholder.workStateTxt.setText(workReport.getWork_state());
			}
		}
		return convertView;
	}

	static class WorkResportHolder {
		/**
		 * ViewUtils.inject looks each id up inside this row's own view, so the holder binds to the
		 * views of work_report_item.
		 */
		@ViewInject(R.id.itemlist_title_txt)
		TextView releaseTimeTxt;

		@ViewInject(R.id.traincompany_txt)
		TextView projectNameTxt;

		@ViewInject(R.id.trainstate_txt)
		TextView workStateTxt;

		WorkResportHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
