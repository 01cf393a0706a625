/*
 * Displays one message's date and content, taken from the Message that MessageActivity put in the
 * launching Intent under MessageActivity.MSG; the back button just closes the screen.
 */
package com.vallerix.lw_android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.Message;

import java.io.Serializable;

public class MessageInfoActivity extends ActionBarActivity {

    @ViewInject(R.id.header)
    TextView header;
    @ViewInject(R.id.date)
    TextView date;
    @ViewInject(R.id.content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        ViewUtils.inject(this);
        header.setText("站内信息");
        Intent intent=getIntent();
       Bundle extras = intent.getExtras();
        // Read as Serializable and cast, matching how MessageActivity stored it.
        Serializable msg  = extras.getSerializable(MessageActivity.MSG);
        // When no message is attached, the date and content views keep their layout text.
        if(msg != null){
            Message m= (Message)msg;
            date.setText(m.getDate_time());
            content.setText(m.getContent());
        }
    }

    @OnClick(R.id.back)
    public void backOnClick(View view){
        this.finish();
    }

}
