/*
 * A single-choice list of training-fee ranges: tapping a row returns that row's label to the
 * caller with RESULT_OK and closes, while the header back arrow closes with RESULT_CANCELED. It
 * reuses the date picker's layout and its date_list ListView.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SalarySelect extends Activity {

    /**
     * The list shows rows in the same order as this array, so the click position indexes straight
     * into it; "不限" is the first row.
     */
    private static final String[] strs={"不限", "免费", "300-600", "600-800", "800-1200",
            "1200-1500", "1500-2000", "2000+"};
    @ViewInject(R.id.header)
    public TextView header_txt ;
    @ViewInject(R.id.back)
    public TextView back_txt ;
    @ViewInject(R.id.date_list)
    ListView feeList;
    private String fee="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_select);
        ViewUtils.inject(this);
        feeList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strs));
        header_txt.setText("培训费用");
        initEvent();
    }

    public void initEvent(){
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSure();
            }
        });
        feeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fee=strs[position];
                OkSure();
            }
        });
    }

    public void cancelSure(){
        Intent intent=new Intent(this,JobSearch.class);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    public void OkSure(){
        Intent intent=new Intent(SalarySelect.this,JobSearch.class);
        // The label travels under the literal key "prama4", the same string as ResumeSearch.DATE;
        // the JobSearch class on the intent is not launched, only the extras reach the caller.
        intent.putExtra("prama4",fee);
        setResult(RESULT_OK,intent);
        finish();
    }
}
