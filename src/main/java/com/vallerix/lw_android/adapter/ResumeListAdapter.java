/*
 * Lists resume entries from a MyResumeResult, showing per row the user name, salary type with
 * amount, phone number, and province with city. The result is given at construction or through
 * setResumeResult. With no entries, one placeholder row sized to the ListView's height is shown
 * instead. Data rows reuse views whose ITEM tag holds a ResumeHolder.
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
import com.vallerix.lw_android.entity.MyResume;
import com.vallerix.lw_android.entity.MyResumeResult;

public class ResumeListAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.resume_list_item;

	private Context context;
	/**
	 * Created once from the context and used for the placeholder; data rows call
	 * LayoutInflater.from(context) instead, which serves the same context.
	 */
	private LayoutInflater inflater;
	ListView listView;
	private MyResumeResult resumeResult;

	public MyResumeResult getResumeResult() {
		return resumeResult;
	}

	public void setResumeResult(MyResumeResult resumeResult) {
		this.resumeResult = resumeResult;
	}

	/**
	 * Appends to the existing list through getDatas(), so the result and its list must be
	 * non-null; the list view is not notified here, so the caller must do that for the new row to
	 * appear.
	 */
	public void addItem(MyResume resume) {
		this.resumeResult.getDatas().add(resume);
	}

	public ResumeListAdapter(MyResumeResult resumeResult, Context context,
			ListView listView) {
		super();
		this.resumeResult = resumeResult;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		
		
	}

	@Override
	public int getCount() {
		// A null result or a null or empty list counts as one row, which getView fills with the
		// placeholder.
		return resumeResult == null || resumeResult.getDatas() == null
				|| resumeResult.getDatas().size() == 0 ? 1 : resumeResult.getDatas().size();
	}

	@Override
	public MyResume getItem(int position) {
		return resumeResult == null || resumeResult.getDatas() == null
				|| resumeResult.getDatas().size() <= 0 ? null : resumeResult
				.getDatas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return resumeResult.getDatas().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (resumeResult == null || resumeResult.getDatas() == null
				|| resumeResult.getDatas().size() == 0) {
			// The placeholder carries no ITEM tag, so once entries exist it is never taken up as a
			// data row.
			convertView = inflater.inflate(R.layout.apply_empty, parent, false);
			LinearLayout empty_layout = (LinearLayout) convertView
					.findViewById(R.id.empty_layout);
			empty_layout.getLayoutParams().height = listView.getHeight();// 设置空记录填充整个listview
			TextView empty_text = (TextView) convertView
					.findViewById(R.id.empty_text);
			empty_text.setText("暂无简历信息");
		} else {
			ResumeHolder viewholder;
			if (convertView != null && convertView.getTag(ITEM) != null) {
				viewholder = (ResumeHolder) convertView.getTag(ITEM);
			} else {
				convertView = LayoutInflater.from(context).inflate(ITEM,
						parent, false);
				viewholder = new ResumeHolder(convertView);
				convertView.setTag(ITEM, viewholder);
			}
			MyResume item = getItem(position);
			if (item != null) {
				viewholder.job_name_txt.setText(item.getUser_name());
				// Joins type and amount with one space and appends the yuan sign; with type "A"
				// and salary 5000 the row reads "A 5000元".
				viewholder.salary_txt.setText(item.getSalary_type() + " "
						+ item.getSalary() + "元");
				viewholder.company_name_txt.setText(item.getTelnum());
				// Province and city are separated by three spaces; string concatenation prints a
				// null part as the text null.
				viewholder.are_txt.setText(item.getProvince() + "   "
						+ item.getCity());
			} else {// 空
				convertView = null;
			}
		}
		return convertView;
	}

	static class ResumeHolder {

		@ViewInject(R.id.job_name_txt)
		TextView job_name_txt;

		@ViewInject(R.id.salary_txt)
		TextView salary_txt;

		@ViewInject(R.id.company_name_txt)
		TextView company_name_txt;

		@ViewInject(R.id.are_txt)
		TextView are_txt;

		/**
		 * Looks up all four text fields once when the row is inflated, so later bindings of a
		 * recycled row skip the id lookups.
		 */
		ResumeHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
