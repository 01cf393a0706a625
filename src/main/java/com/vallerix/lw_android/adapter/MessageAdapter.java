/*
 * Shows messages from a MessageResult supplied through setResult; each row has content, a date and
 * a material-design check box, and the list stays empty until a result is set. In delete mode, set
 * by setIsDelView, the check boxes are visible, and ticking them fills selectedMsg, which the host
 * reads through getSelectedMsg. Each tick or untick compares the selection size with the message
 * count. It then tells the CheckAllListener whether every message or fewer than all are selected.
 */
package com.vallerix.lw_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.entity.Message;
import com.vallerix.lw_android.entity.MessageResult;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    public final static int ITEM = R.layout.message_item;
    private MessageResult result;
    private Context context;

    /**
     * Holds the selected messages, matched by Message.equals. It is kept across rebinds so that
     * recycled rows show the right checked state.
     */
    private List<Message> selectedMsg = new ArrayList<Message>();
    private boolean isDelView;

    private CheckAllListener checkAllListener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int i=0;
        if (null != result && null!=result.getDatas()) {
            i=result.getDatas().size();
        }

        return i;
    }

    @Override
    public Message getItem(int position) {
        Message message=null;
        if (null != result && null!=result.getDatas() && result.getDatas().size()>0) {
            message=result.getDatas().get(position);
        }

        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message item = getItem(position);
        ViewHodle viewholder = null;
        if (convertView == null || convertView.getTag(ITEM)==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item,parent,false);
            viewholder = new ViewHodle(convertView);
            convertView.setTag(ITEM,viewholder);
        } else {
            viewholder = (ViewHodle) convertView.getTag(ITEM);
        }
        if (null != item) {
            viewholder.content.setText(item.getContent());
            viewholder.date.setText(item.getDate_time());
            // GONE removes the check box's space entirely, so the row layout changes between
            // normal mode and delete mode.
            if(isDelView) {
                viewholder.chec.setVisibility(View.VISIBLE);
            }else{
                viewholder.chec.setVisibility(View.GONE);
            }
            // Restores the tick from selectedMsg because the row view may have been showing a
            // different message before.
            if (selectedMsg.contains(item)) {
                viewholder.chec.setChecked(true);
            } else {
                viewholder.chec.setChecked(false);
            }

            // A new listener is attached on every bind and captures this row's message, so ticks
            // always act on the message now shown.
            viewholder.chec.setOncheckListener(new CheckBox.OnCheckListener() {
                @Override
                public void onCheck(boolean b) {
                    if(b){
                        // The contains guard keeps each message in the list at most once.
                        if( ! selectedMsg.contains(item)){
                            selectedMsg.add(item);
                        }
                        if(checkAllListener!=null) {
                            // checkAll fires only when the selection reaches the full count; e.g.
                            // ticking the last of three messages makes both sizes 3.
                            if (selectedMsg.size()==result.getDatas().size()) {
                                checkAllListener.checkAll();
                            }
                        }
                    }else{
                        if(selectedMsg.contains(item)){
                            selectedMsg.remove(item);
                        }
                        if(checkAllListener!=null) {
                            // After any untick fewer messages are selected than exist, so
                            // unCheckAll follows; e.g. a selection of 3 out of 3 drops to 2.
                            if (selectedMsg ==null || selectedMsg.size() < result.getDatas().size()) {
                                checkAllListener.unCheckAll();
                            }
                        }
                    }
                }
            });
        } else {
            convertView = null;
        }
        return convertView;
    }

    public MessageResult getResult() {
        return result;
    }

    public void setResult(MessageResult result) {
        this.result = result;
    }

    public List<Message> getSelectedMsg() {
        return selectedMsg;
    }

    /**
     * Replaces the selection list itself; later ticks go into the list passed here.
     */
    public void setSelectedMsg(List<Message> selectedMsg) {
        this.selectedMsg = selectedMsg;
    }

    public CheckAllListener getCheckAllListener() {
        return checkAllListener;
    }

    public void setCheckAllListener(CheckAllListener checkAllListener) {
        this.checkAllListener = checkAllListener;
    }

    public boolean isDelView() {
        return isDelView;
    }

    public void setIsDelView(boolean isDelView) {
        this.isDelView = isDelView;
    }

    static class ViewHodle {
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.date)
        TextView date;
        @ViewInject(R.id.chec)
        CheckBox chec;

        public ViewHodle(View convertView) {
            ViewUtils.inject(this,convertView);
        }
    }

    /**
     * checkAll is called when a tick leaves every message selected, and unCheckAll when an untick
     * leaves fewer than all selected.
     */
    public interface CheckAllListener{
        public  void checkAll();
        public  void unCheckAll();
    }
}
