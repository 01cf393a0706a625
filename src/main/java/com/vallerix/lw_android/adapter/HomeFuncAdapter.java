/*
 * Fills a grid or list of home-screen function tiles, each an image and a title taken from a
 * FuncItem in the supplied list. getView reuses recycled row views through a holder stored under
 * the ITEM tag key, and inflates a new row only when no usable view is available.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.FuncItem;

import java.util.List;

public class HomeFuncAdapter extends BaseAdapter {
    /**
     * Serves both as the layout to inflate and as the key for the holder tag on each row view.
     */
    public final static int ITEM = R.layout.home_func_item;
    private Context context;
    private List<FuncItem> funcItemList;

    static class FuncItemViewHolder {
		@ViewInject(R.id.grid_item_img)
		ImageView bgImg;
		@ViewInject(R.id.grid_item_txt)
		TextView funcTitle;

		FuncItemViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

    public HomeFuncAdapter(Context context, List<FuncItem> funcItemList){
        this.context = context;
        this.funcItemList = funcItemList;
    }

    @Override
    public int getCount() {
        // The count is fixed at four, so getItem reads positions 0 to 3 and funcItemList must hold
        // at least four entries.
        return 4;
    }

    @Override
    public FuncItem getItem(int position) {
        return funcItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuncItemViewHolder viewholder = null;
		// A recycled view with no holder under ITEM is handled as if there were no view, and a
		// freshly inflated row replaces it.
		if (convertView == null || convertView.getTag(ITEM) == null) {
			convertView = LayoutInflater.from(context).inflate(ITEM, parent, false);
			viewholder = new FuncItemViewHolder(convertView);
			convertView.setTag(ITEM, viewholder);
		} else {
			viewholder = (FuncItemViewHolder) convertView.getTag(ITEM);
		}

        FuncItem funcItem = getItem(position);
        if (null != funcItem) {
            viewholder.bgImg.setImageResource(funcItem.getImgResourceId());
            viewholder.funcTitle.setText(funcItem.getTitle());
        } else {
            convertView = null;
        }
        return convertView;
    }
}
