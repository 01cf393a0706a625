/*
 * Lists the user's job applications with a check box on each row for choosing ones to delete.
 * setDelete shows or hides the check boxes. setSelectall and setIscancelAll force every bound row
 * checked or unchecked, and deleteList collects the chosen JobApply objects for the caller to read
 * through getDeleteList. A null or empty list still yields one row, which getView fills with an
 * empty-state message as tall as the host ListView. Changes made through addItem, delItem or
 * setJobApplyList appear only after the caller refreshes the adapter.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.JobApply;

import java.util.ArrayList;
import java.util.List;

public class JobApplyAdapter extends BaseAdapter {
	private boolean delete = false;
	private Integer maxId = null;
	private boolean selectall = false;
	private boolean isRemove;
	private boolean iscancelAll;

	// 用于存排放要删除的数组
	private List<JobApply> deleteList = new ArrayList<JobApply>();
	private List<JobApply> jobApplyList;
	private LayoutInflater inflater;
	public final static int ITEM = R.layout.train_apply_item;
	private Unselected unselected;
	private ListView listView;
	
	
	
	public void setIscancelAll(boolean iscancelAll) {
		this.iscancelAll = iscancelAll;
	}

	public List<JobApply> getDeleteList() {
		return deleteList;
	}
	
	/**
	 * Removes the entry from the shown list only; the same object stays in deleteList until the
	 * caller clears it there.
	 */
	public void delItem(JobApply jobApply){
		jobApplyList.remove(jobApply);
	}

	public JobApplyAdapter(List<JobApply> jobApplyList, Context context,ListView listView) {
		this.jobApplyList = jobApplyList;
		this.inflater = LayoutInflater.from(context);
		this.listView=listView;
	}


	public void setUnselected(Unselected unselected) {
		this.unselected = unselected;
	}
	
	/**
	 * Called whenever the user unchecks any row's check box, just before that row leaves
	 * deleteList.
	 */
	public interface Unselected {
		void unselectAll();
	}
	
	public boolean isSelectall() {
		return selectall;
	}

	public void setSelectall(boolean selectall) {
		this.selectall = selectall;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	
	public void addItem(JobApply jobApply) {
		jobApplyList.add(jobApply);
	}

	public List<JobApply> getJobApplyList() {
		return jobApplyList;
	}

	public void setJobApplyList(List<JobApply> jobApplyList) {
		this.jobApplyList = jobApplyList;
	}

	@Override
	public int getCount() {
		// Starts at 1 so that a null or empty list still yields a single row for the empty-state
		// view; e.g. 0 applications give 1 row, 5 give 5.
		int i=1;
		if (null != jobApplyList ) {
			if(jobApplyList.size()>0){
				i=jobApplyList.size();
			}
		}

		return i;
	}

	@Override
	public JobApply getItem(int position) {
		return null != jobApplyList ? jobApplyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Real rows are built only when there is data. The empty branch below inflates a view with
		// no ITEM tag, so if data arrives later that view fails the tag check and is replaced by a
		// proper row.
		if (null != jobApplyList && jobApplyList.size()!=0) {
			JobApplyViewHolder viewholder = null;
			if (convertView == null || convertView.getTag(ITEM) == null) {
				convertView = inflater.inflate(R.layout.job_apply_item, parent,false);
				viewholder = new JobApplyViewHolder(convertView);
				convertView.setTag(ITEM, viewholder);
			} else {
				viewholder = (JobApplyViewHolder) convertView.getTag(ITEM);
			}
			final JobApply jobApply = getItem(position);

			if (null != jobApply) {
				viewholder.boxNameTxt.setText(jobApply.getJob_name());
				viewholder.companyTxt.setText(jobApply.getCompany_name());
				viewholder.trainstateTxt.setText(jobApply.getState());
				viewholder.date_txt.setText(jobApply.getApply_date());

			}
			// INVISIBLE rather than GONE keeps the check box's space, so row content does not
			// shift when delete mode is toggled.
			if(delete){
				viewholder.checkBtn.setVisibility(View.VISIBLE);
			}else 
				viewholder.checkBtn.setVisibility(View.INVISIBLE);
			// selectall takes precedence over iscancelAll. The contains checks keep each row in
			// deleteList at most once, so binding the same row again while scrolling adds no
			// duplicates. Otherwise a recycled check box shows whether its new row is in deleteList.
			// The old listener is dropped first, so these changes don't reach the previous row.
			viewholder.checkBtn.setOnCheckedChangeListener(null);
			if (selectall) {
				viewholder.checkBtn.setChecked(true);
				if (!deleteList.contains(jobApply)) {
					deleteList.add(jobApply);
				}
			}else if(iscancelAll){
				viewholder.checkBtn.setChecked(false);
				if (deleteList.contains(jobApply)) {
					deleteList.remove(jobApply);
				}
			}else{
				viewholder.checkBtn.setChecked(deleteList.contains(jobApply));
			}

			viewholder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// Only user taps reach this point, because the listener is attached after the
					// setChecked calls above.
					if (isChecked) {
						deleteList.add(jobApply);
					} else {
						// The host is told first on any uncheck, whatever selectall is. If
						// selectall is still true, the next binding of this row checks it and adds
						// it to deleteList again.
						if(unselected!=null)
							unselected.unselectAll();
						deleteList.remove(jobApply);
					}

				}
			});

		}else{

			convertView = inflater.inflate(R.layout.apply_empty, parent,false);
			LinearLayout empty_layout = (LinearLayout)convertView.findViewById(R.id.empty_layout);
			// Makes the single empty row as tall as the ListView so the message fills the visible
			// area; before the ListView is laid out its height is 0.
			empty_layout.getLayoutParams().height=listView.getHeight();
			TextView empty_text = (TextView)convertView.findViewById(R.id.empty_text);
			empty_text.setText("您近期没申请过职位，去首页“企业招聘”");
		}
		return convertView;
	}

	static class JobApplyViewHolder {
		@ViewInject(R.id.trainname_txt)
		TextView boxNameTxt;
		@ViewInject(R.id.traincompany_txt)
		TextView companyTxt;
		@ViewInject(R.id.trainstate_txt)
		TextView trainstateTxt;
		@ViewInject(R.id.date_txt)
		TextView date_txt;

		@ViewInject(R.id.check_btn)
		CheckBox checkBtn;

		JobApplyViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
