/*
 * Shows life-knowledge articles from the list inside a LifeKnowlegeResult; each row has a cover
 * image loaded from its URL, a title and a description. The adapter owns its BitmapUtils, which
 * the constructor configures and ties to the ListView's scrolling. Each bind passes the image URL
 * to that BitmapUtils for loading into the row's ImageView. addItem and setLifeKnowlegeResult
 * change the data without refreshing the list.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.LifeKnowlege;
import com.vallerix.lw_android.entity.LifeKnowlegeResult;

public class LifeAdapter extends BaseAdapter {
	public final static int ITEM = R.layout.lifeknowlege_item;
	private LifeKnowlegeResult lifeKnowlegeResult;
	private LayoutInflater inflater;
	private ListView listView;
	private int pageNo=1;
	private BitmapUtils bitmapUtils;

	public LifeAdapter(LifeKnowlegeResult lifeKnowlegeResult, Context context,ListView listView) {
		this.lifeKnowlegeResult = lifeKnowlegeResult;
		this.inflater = LayoutInflater.from(context);
		this.listView=listView;
		bitmapUtils = new BitmapUtils(context);
		// The same placeholder drawable is shown while an image loads and when loading fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.abc_btn_default_mtrl_shape);
		bitmapUtils.configDefaultLoadingImage(R.drawable.abc_btn_default_mtrl_shape);
		// Pauses image loading while the list scrolls and while it flings; this replaces any
		// scroll listener already set on the ListView.
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				true, true));

	}

	public LifeKnowlegeResult getLifeKnowlegeResult() {
		return lifeKnowlegeResult;
	}

	public void setLifeKnowlegeResult(LifeKnowlegeResult lifeKnowlegeResult) {
		this.lifeKnowlegeResult = lifeKnowlegeResult;
	}

	@Override
	public int getCount() {
		int i=0;
		// A missing result or list gives zero rows; unlike the job adapters, there is no
		// empty-state row.
		if (null != lifeKnowlegeResult && null!=lifeKnowlegeResult.getList()) {
			i=lifeKnowlegeResult.getList().size();
		}

		return i;
	}

	@Override
	public LifeKnowlege getItem(int position) {
		LifeKnowlege lifeKnowlege=null;
		if (null != lifeKnowlegeResult && null!=lifeKnowlegeResult.getList()) {
			lifeKnowlege= lifeKnowlegeResult.getList().get(position);
		}

		return lifeKnowlege;
	}
	
	/**
	 * Requires a result with a non-null list, since it appends to that list directly.
	 */
	public void addItem(LifeKnowlege lifeKnowlege){
		lifeKnowlegeResult.getList().add(lifeKnowlege);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LifeItemViewHoder viewholder = null;
		if (convertView == null || convertView.getTag(ITEM) == null) {
			convertView = inflater.inflate(R.layout.lifeknowlege_item, parent,false);
			viewholder = new LifeItemViewHoder(convertView);
			convertView.setTag(ITEM, viewholder);
		} else {
			viewholder = (LifeItemViewHoder) convertView.getTag(ITEM);
		}

		LifeKnowlege lifeKnowlege = getItem(position);
		// With a null entry the row keeps whatever the recycled view showed before.
		if (null != lifeKnowlege) {
			bitmapUtils.display(viewholder.coverImg, lifeKnowlege.getImg_url());
            viewholder.title.setText(lifeKnowlege.getTitle());
            viewholder.des.setText(lifeKnowlege.getDes());
		}

		return convertView;
	}

	static class LifeItemViewHoder {
		@ViewInject(R.id.lifeitem_img)
		ImageView coverImg;
		@ViewInject(R.id.lifeitem_title)
		TextView title;
		@ViewInject(R.id.lifeitem_des)
		TextView des;

		LifeItemViewHoder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
