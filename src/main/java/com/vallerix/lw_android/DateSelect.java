/*
 * Shows a fixed list of date-range labels and returns the one the user taps to the calling screen.
 * onCreate injects the views, fills the list and wires the handlers. A tap stores the label in
 * date, and OkSure sends it back with RESULT_OK under the key "prama4". The back view ends the
 * screen with RESULT_CANCELED.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DateSelect extends Activity{
	
	/**
	 * Holds the tapped label and stays empty until an item is tapped.
	 */
	private String date = "";
	
	@ViewInject(R.id.header)
	public TextView header_txt;
	
	@ViewInject(R.id.back)
	public TextView back_txt;
	
	@ViewInject(R.id.date_list)
	ListView dateList;
	
	/**
	 * Labels appear in list order, and the tapped position indexes straight into this array, so
	 * tapping row 0 returns the first label.
	 */
	private static final String[] strs = new String[] {
		"所有日期","近一天", "近二天", "近三天", "近四天","近一周", "近两周","近一个月",
        "近两个月"
	};
	
	private static final Integer[] days = new Integer[] {
		1,2,3,4,7,14
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_select);
		// Must run after setContentView so the annotated fields resolve to views of this layout,
		// because the calls that follow use those views.
		ViewUtils.inject(this);
		
		dateList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));
		
		header_txt.setText("发布时间");
		initEvent();
		
	}
	
	public void initEvent(){
		back_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelSure();
			}
		});
		
		dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				date = strs[position];
				Toast.makeText(DateSelect.this, "您选择了 '" + date + "'",  Toast.LENGTH_SHORT).show();
				OkSure();
			}
		});
	}
	
	public void cancelSure(){
		setResult(RESULT_CANCELED,new Intent(DateSelect.this,  JobSearch.class));
		finish();
	}
	
	public void OkSure(){
		Intent intent = new Intent(DateSelect.this,  JobSearch.class);
		intent.putExtra("prama4", date);
		setResult(RESULT_OK,intent);
		finish();
	}
}
