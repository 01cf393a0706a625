/*
 * Lists training offers, showing each entry's title and organization from the TrainInfoResult
 * given at construction or through setTrainInfoResult. Unlike the adapters here that show a
 * placeholder, getCount is zero when the result or its list is null, so an empty result leaves the
 * list blank. A data row view is reused whenever it carries a holder under the ITEM tag.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.TrainInfo;
import com.vallerix.lw_android.entity.TrainInfoResult;

public class TrainItemAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.train_item;

	private Context context;
	
	private TrainInfoResult trainInfoResult;
	
	

	public TrainInfoResult getTrainInfoResult() {
		return trainInfoResult;
	}

	public void setTrainInfoResult(TrainInfoResult trainInfoResult) {
		this.trainInfoResult = trainInfoResult;
	}
	
	/**
	 * Appends to the result's existing list, so both must be non-null; the list view is not
	 * notified here, so the caller must do that for the row to show.
	 */
	public void addItem(TrainInfo trainInfo){
		this.trainInfoResult.getDatas().add(trainInfo);
	}

	public TrainItemAdapter(TrainInfoResult trainInfoResult, Context context,
			ListView listView) {
		super();
		this.trainInfoResult = trainInfoResult;
		this.context = context;
	}

	@Override
	public int getCount() {
		return trainInfoResult == null || trainInfoResult.getDatas() == null ? 0
				: trainInfoResult.getDatas().size();
	}

	@Override
	public TrainInfo getItem(int position) {
		// Gives null for missing data; with data, position must lie within the list.
		return trainInfoResult == null || trainInfoResult.getDatas() == null
				|| trainInfoResult.getDatas().size() <= 0 ? null : trainInfoResult
				.getDatas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return trainInfoResult.getDatas().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			TrainItemHolder viewholder;
			// A view lacking a holder under ITEM is not reused; a new row is inflated and tagged
			// so later calls can recycle it.
			if (convertView != null && convertView.getTag(ITEM) != null) {
				viewholder = (TrainItemHolder) convertView.getTag(ITEM);
			} else {
				convertView = LayoutInflater.from(context).inflate(ITEM,
						parent, false);
				viewholder = new TrainItemHolder(convertView);
				convertView.setTag(ITEM, viewholder);
			}
			TrainInfo item = getItem(position);
			if (item != null) {
				viewholder.trainName.setText(item.getTrain_title());
				viewholder.organizationName.setText(item.getOrganization());
			} else {// 空
				convertView = null;
			}
		return convertView;
	}

	static class TrainItemHolder {

		/**
		 * Both fields are found by id inside the row once, in the constructor, and reused on every
		 * later binding.
		 */
		@ViewInject(R.id.train_name_txt)
		TextView trainName;

		@ViewInject(R.id.organization_name_txt)
		TextView organizationName;

		TrainItemHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
