/*
 * Binds JobInfo search results to rows showing title, salary, company, area, job type and release
 * date, and reuses row views through a holder kept under the ITEM tag key. When the result has no
 * jobs, the single row that getCount reports becomes an empty-state message as tall as the
 * ListView. setJobInfoResult swaps the whole result, and addItem appends to its datas list in
 * place. Neither one refreshes the list, so the caller has to notify the adapter afterwards.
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
import com.vallerix.lw_android.entity.JobInfo;
import com.vallerix.lw_android.entity.JobInfoResult;

/**
 * Shows job search results from a JobInfoResult. getCount is 0 when the result is null; an empty or
 * null data list shows one empty-state row.
 */
public class JobSearchListAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.job_list_item2;
	private JobInfoResult jobInfoResult;
	private LayoutInflater inflater;
	private Context context;
	ListView listView;

	public JobSearchListAdapter(JobInfoResult jobInfoResult, Context context,ListView listView) {
		this.jobInfoResult = jobInfoResult;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView=listView;
	}

	public JobInfoResult getJobInfoResult() {
		return jobInfoResult;
	}

	public void setJobInfoResult(JobInfoResult jobInfoResult) {
		this.jobInfoResult = jobInfoResult;
	}
	
	/**
	 * Needs a result whose datas list is not null. The job is appended to that list itself, so the
	 * count grows by one on the next refresh.
	 */
	public void addItem(JobInfo jobInfo){
		jobInfoResult.getDatas().add(jobInfo);
	}

	@Override
	public int getCount() {
		int i=0;
		if (null != jobInfoResult) {
			// An empty or null list still yields one row, which getView fills with the empty-state
			// text.
			i=null==jobInfoResult.getDatas() ? 1 : Math.max(1, jobInfoResult.getDatas().size());
		}

		return i;
	}

	@Override
	public JobInfo getItem(int position) {
		JobInfo jobInfo=null;
		// The size check keeps the empty-state position 0 from being read out of an empty list;
		// null is returned instead.
		if (null != jobInfoResult && null!=jobInfoResult.getDatas() && jobInfoResult.getDatas().size()>0) {
			jobInfo=jobInfoResult.getDatas().get(position);
		}

		return jobInfo;
	}

	@Override
	public long getItemId(int position) {
		return null==jobInfoResult.getDatas() ? 0 : jobInfoResult.getDatas().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the same emptiness test as getItem, so a data set gives either all job rows or only
		// the empty-state row.
		if (null != jobInfoResult && null!=jobInfoResult.getDatas() && jobInfoResult.getDatas().size()!=0) {
			JobInfoHolderS viewholder = null;
			if (convertView == null || convertView.getTag(ITEM)==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.job_list_item2, parent, false);
				viewholder = new JobInfoHolderS(convertView);
				convertView.setTag(ITEM, viewholder);
			} else {
				viewholder = (JobInfoHolderS) convertView.getTag(ITEM);
			}
			JobInfo jobInfo = getItem(position);
			if (null != jobInfo) {
				viewholder.title.setText(jobInfo.getJob_name());
				viewholder.company_name_txt.setText("企业  "+jobInfo.getCompany_name());
				// Only the part after the first dash is shown, e.g. a province value of A-B-C
				// displays B; a value with no dash leaves the area blank.
				if(!"".equals(jobInfo.getProvince()) && jobInfo.getProvince().contains("-")) {
					String[] address = jobInfo.getProvince().split("-");
					viewholder.are_txt.setText(address[1]);
				}else {
					viewholder.are_txt.setText("");
				}
				viewholder.release_time.setText(jobInfo.getRelease_date());
				viewholder.salary_txt.setText(jobInfo.getSalary_type()+" "+jobInfo.getSalary()+"");

				// An empty first-level work type blanks the line. Otherwise it reads 招聘, then the
				// three type levels joined by dashes, then the head count, with an empty count
				// shown as 0; e.g. types X, Y, Z and count 3 give 招聘 X-Y-Z 3人.
				if("".equals(jobInfo.getF_work_type())){
					viewholder.jobtype.setText("");
				}else{
					viewholder.jobtype.setText("招聘 "+jobInfo.getF_work_type()+"-"+jobInfo.getS_work_type()+"-"+jobInfo.getT_work_type()+" "+("".equals(jobInfo.getWork_num())?0:jobInfo.getWork_num())+"人");
				}

			} else {
				convertView = null;
			}
		}else{
			// Inflated fresh each time with no holder tag, so it is never reused as a job row.
			convertView = inflater.inflate(R.layout.apply_empty, parent,false);
			LinearLayout empty_layout = (LinearLayout)convertView.findViewById(R.id.empty_layout);
			empty_layout.getLayoutParams().height=listView.getHeight();
			TextView empty_text = (TextView)convertView.findViewById(R.id.empty_text);
			empty_text.setText("没有搜索到该条件的职位信息！");
		}
		return convertView;
	}
	
	static class JobInfoHolderS {
		@ViewInject(R.id.textView24)
		TextView title;
		@ViewInject(R.id.textView25)
		TextView salary_txt;
		@ViewInject(R.id.textView26)
		TextView company_name_txt;
		@ViewInject(R.id.textView27)
		TextView are_txt;
		@ViewInject(R.id.jobtype)
		TextView jobtype;
		@ViewInject(R.id.textView28)
		TextView release_time;


		JobInfoHolderS(View view) {
			ViewUtils.inject(this, view);
		}
	}

	static class JobInfoHolder {
		@ViewInject(R.id.job_name_txt)
		TextView job_name_txt;
		@ViewInject(R.id.salary_txt)
		TextView salary_txt;
		@ViewInject(R.id.company_name_txt)
		TextView company_name_txt;
		@ViewInject(R.id.are_txt)
		TextView are_txt;
		

		JobInfoHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
