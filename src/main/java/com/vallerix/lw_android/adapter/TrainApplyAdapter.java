/*
 * Lists the user's training applications and lets them be picked for deletion. The caller sets
 * delete to show a check box on every row, and selectall or iscancelAll to check or clear rows.
 * getView applies these flags to each row as it binds it and keeps the checked TrainApply objects
 * in deleteList, which the caller reads through getDeleteList and can then drop from the shown
 * list with delItem. Unchecking a single row calls the Unselected callback so the owner can clear
 * its own select-all control. With a null or empty list, one full-height placeholder row is shown.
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
import com.vallerix.lw_android.entity.TrainApply;

import java.util.ArrayList;
import java.util.List;

public class TrainApplyAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.train_apply_item;

	private LayoutInflater inflater;
	// 需要展示的数据
	private List<TrainApply> trainInfoList;
	// 是否处于删除状态
	private boolean delete = false;// 默认不选择删除
	// 是否全选
	private boolean selectall = false;
	// 是否取消全选
	private boolean iscancelAll;
	// 需要删除的数据
	private List<TrainApply> deleteList = new ArrayList<TrainApply>();
	/**
	 * Read only for its height, which the placeholder row takes over to fill the list.
	 */
	private ListView listView;

	/**
	 * Fired when the user unchecks one row's box, telling the owner that not every row is selected
	 * any more.
	 */
	public interface Unselected {
		public void unselectAll();
	}

	private Unselected unselected;

	/**
	 * 设置是否取消全选的操作
	 * 
	 * @param iscancelAll
	 */
	public void setIscancelAll(boolean iscancelAll) {
		// Stays in effect until reset: while it is set and selectall is false, each row bound is
		// unchecked and its item removed from deleteList.
		this.iscancelAll = iscancelAll;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes are seen by the next getView.
	 */
	public List<TrainApply> getDeleteList() {
		return deleteList;
	}

	public void delItem(TrainApply trainApply) {
		// Removes by equals from the shown list only; the same item stays in deleteList unless the
		// caller removes it there.
		this.trainInfoList.remove(trainApply);
	}

	public void setUnselected(Unselected unselected) {
		this.unselected = unselected;
	}

	public boolean isSelectall() {
		return selectall;
	}

	public void setSelectall(boolean selectall) {
		// Stays in effect until reset: each row bound while it is true is checked and added to
		// deleteList once, since the contains test keeps duplicates out.
		this.selectall = selectall;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void addItem(TrainApply trainApply) {
		this.trainInfoList.add(trainApply);
	}

	public List<TrainApply> getTrainInfoList() {
		return trainInfoList;
	}

	public void setTrainInfoList(List<TrainApply> trainInfoList) {
		this.trainInfoList = trainInfoList;
	}

	public TrainApplyAdapter(List<TrainApply> trainInfoList, Context context,
			ListView listView) {
		super();
		this.trainInfoList = trainInfoList;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Starts at 1 so a null or empty list still yields one row for the placeholder.
		int count = 1;
		if (trainInfoList != null) {
			if (trainInfoList.size() > 0) {
				count = trainInfoList.size();
			}
		}
		return count;
	}

	@Override
	public TrainApply getItem(int position) {
		// When the list is non-null, position must be within it; getView calls this only once the
		// list has entries.
		return trainInfoList != null ? trainInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (trainInfoList == null || trainInfoList.size() == 0) {
			// Inflated fresh each call with no ITEM tag, so after data arrives a recycled
			// placeholder fails the reuse test below.
			convertView = inflater.inflate(R.layout.apply_empty, parent, false);
			LinearLayout empty_layout = (LinearLayout) convertView
					.findViewById(R.id.empty_layout);
			empty_layout.getLayoutParams().height = listView.getHeight();// 设置空记录填充整个listview
			TextView empty_text = (TextView) convertView
					.findViewById(R.id.empty_text);
			empty_text.setText("您近期没申请过培训，去首页“培训机构”");
		} else {
			TrainItemViewHoder viewholder;
			// Final so the check-box listener below can capture the item of this binding.
			final TrainApply trainInfo;
			if (convertView != null && convertView.getTag(ITEM) != null) {
				viewholder = (TrainItemViewHoder) convertView.getTag(ITEM);
			} else {
				convertView = inflater.inflate(R.layout.train_apply_item,
						parent, false);
				viewholder = new TrainItemViewHoder(convertView);
				convertView.setTag(ITEM, viewholder);
			}
			trainInfo = getItem(position);
			if (trainInfo != null) {
				viewholder.boxNameTxt.setText(trainInfo.getJob_name());
				viewholder.companyTxt.setText(trainInfo.getCompany_name());
				viewholder.trainstateTxt.setText(trainInfo.getState());
				viewholder.date_txt.setText(trainInfo.getApply_date());
			}

			if (delete) {// 判断是否处于删除状态
				viewholder.checkBtn.setVisibility(View.VISIBLE);
			} else {
				viewholder.checkBtn.setVisibility(View.INVISIBLE);
			}
			// Select-all and cancel-all act only as rows are bound. deleteList reflects just the
			// rows drawn since the flag changed. Otherwise a recycled check box shows whether its
			// new item is in deleteList. The old listener is dropped first, so these changes don't
			// reach the previous item.
			viewholder.checkBtn.setOnCheckedChangeListener(null);
			if (selectall) {// 判断是否全选
				viewholder.checkBtn.setChecked(true);
				if (!deleteList.contains(trainInfo)) {
					deleteList.add(trainInfo);
				}
			} else if (iscancelAll) {
				viewholder.checkBtn.setChecked(false);
				if (deleteList.contains(trainInfo)) {
					deleteList.remove(trainInfo);
				}
			} else {
				viewholder.checkBtn.setChecked(deleteList.contains(trainInfo));
			}
			viewholder.checkBtn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Runs only on user taps, since the listener was detached during the
							// setChecked calls above; unchecking notifies the owner before
							// removing the item.
							if (isChecked) {
								deleteList.add(trainInfo);
							} else {
								if (unselected != null) {
									unselected.unselectAll();
								}
								deleteList.remove(trainInfo);
							}
						}
					});
		}
		return convertView;
	}

	/**
	 * Holds the row's four text fields and the delete check box, found once by ViewUtils.inject
	 * when the row is inflated.
	 */
	static class TrainItemViewHoder {
		@ViewInject(R.id.trainname_txt)
		TextView boxNameTxt;

		@ViewInject(R.id.traincompany_txt)
		TextView companyTxt;

		@ViewInject(R.id.trainstate_txt)
		TextView trainstateTxt;

		@ViewInject(R.id.check_btn)
		CheckBox checkBtn;

		@ViewInject(R.id.date_txt)
		TextView date_txt;

		TrainItemViewHoder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
