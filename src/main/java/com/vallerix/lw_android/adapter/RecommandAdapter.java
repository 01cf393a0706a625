/*
 * Shows the users recommended by the current account, one row each with user name, nickname and
 * registration time, taken from the RecommandInfoResult given through setResult. When that result
 * holds no entries, the adapter still reports a single row. getView then inflates an empty-state
 * layout stretched to the list view's height, which is why the ListView is passed in. Data rows
 * reuse views through a holder stored as a tag keyed by ITEM.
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
import com.vallerix.lw_android.entity.RecommandInfo;
import com.vallerix.lw_android.entity.RecommandInfoResult;

public class RecommandAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.recommand_list_item;

	private Context context;
	private RecommandInfoResult result;
	/**
	 * Read only for its current height, so the placeholder row fills the whole visible list;
	 * before the list has been laid out that height is zero.
	 */
	private ListView listView;

	public RecommandAdapter(Context context, ListView listView) {
		super();
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null result or a null or empty list still reports one row, so getView can draw the
		// placeholder in position 0.
		return result == null || result.getDatas() == null
				|| result.getDatas().size() == 0 ? 1 : result.getDatas().size();
	}

	@Override
	public RecommandInfo getItem(int position) {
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
		// Tests the same empty conditions as getCount, so the single counted row is always the
		// placeholder; the placeholder is inflated fresh on every call.
		if (result == null || result.getDatas() == null
				|| result.getDatas().size() == 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apply_empty, parent, false);
			LinearLayout empty_layout = (LinearLayout) convertView
					.findViewById(R.id.empty_layout);
			empty_layout.getLayoutParams().height = listView.getHeight();// 设置空记录填充整个listview
			TextView empty_text = (TextView) convertView
					.findViewById(R.id.empty_text);
			empty_text.setText("您还未推荐任何用户");
		} else {
			ViewHodle viewholder;
			// A recycled placeholder view has no tag under ITEM, so it fails this test and a data
			// row is inflated in its place.
			if (convertView != null && convertView.getTag(ITEM) != null) {
				viewholder = (ViewHodle) convertView.getTag(ITEM);
			} else {
				convertView = LayoutInflater.from(context).inflate(ITEM,
						parent, false);
				viewholder = new ViewHodle(convertView);
				convertView.setTag(ITEM, viewholder);
			}
			RecommandInfo item = getItem(position);
			if (item != null) {
				viewholder.account.setText(item.getUserName());
				viewholder.realname.setText(item.getNickname());
				viewholder.registertime.setText(item.getRegisterTime());
			} else {// 空
				convertView = null;
			}
		}
		return convertView;
	}

	static class ViewHodle {
		@ViewInject(R.id.recommand_txt_account)
		TextView account;

		@ViewInject(R.id.recommand_txt_realname)
		TextView realname;

		@ViewInject(R.id.recommand_txt_registertime)
		TextView registertime;

		public ViewHodle(View v) {
			ViewUtils.inject(this, v);
		}
	}

	public RecommandInfoResult getResult() {
		return result;
	}

	public void setResult(RecommandInfoResult result) {
		this.result = result;
	}
}
