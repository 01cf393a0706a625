/*
 * Shows projects from a ProjectResult set through setResult; each row has a title image, a name
 * and a release date, and the list shows nothing until a result with data is set. Rows are reused
 * through a holder stored on each view under the ITEM tag key. Image loading goes through a
 * BitmapUtils supplied by the caller, so its configuration and caching are decided outside this
 * adapter.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.Project;
import com.vallerix.lw_android.entity.ProjectResult;

public class ProjectAdapter extends BaseAdapter {
    public final static int ITEM = R.layout.project_item;
    private ProjectResult result;
    private Context context;
    /**
     * Comes from the caller and is used only to load each row's title image by URL.
     */
    private BitmapUtils bitmapUtils;

    @Override
    public int getCount() {
        int i=0;
        if (null != result && null!=result.getDatas()) {
            i=result.getDatas().size();
        }
        return i;
    }

    public ProjectAdapter(Context context, BitmapUtils bitmapUtils) {
        this.context = context;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public Project getItem(int position) {
        Project project=null;
        // Returns null rather than throwing when there is no result, no list or an empty list.
        if (null != result && null!=result.getDatas() && result.getDatas().size()>0) {
            project=result.getDatas().get(position);
        }

        return project;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Project item = getItem(position);
        ViewHodle viewholder = null;
        if (convertView == null || convertView.getTag(ITEM)==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_item,parent,false);
            viewholder = new ViewHodle(convertView);
            convertView.setTag(ITEM,viewholder);
        } else {
            viewholder = (ViewHodle) convertView.getTag(ITEM);
        }
        if (null != item) {
            // BitmapUtils loads the title image by URL into the row's ImageView; the text fields
            // below are set without waiting for it.
            bitmapUtils.display(viewholder.img,item.getTitle_img());
            viewholder.name.setText(item.getName());
            viewholder.date.setText(item.getReleas_date());
        } else {
            convertView = null;
        }
        return convertView;
    }

    public ProjectResult getResult() {
        return result;
    }

    public void setResult(ProjectResult result) {
        this.result = result;
    }

    static class ViewHodle {
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.date)
        TextView date;

        public ViewHodle(View convertView) {
            ViewUtils.inject(this,convertView);
        }
    }
}
