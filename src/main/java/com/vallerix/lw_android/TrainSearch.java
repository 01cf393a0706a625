/*
 * Collects training search criteria and hands them back to the calling screen as a
 * TrainSearchEntity stored under SEARCHPARAMS. The criteria are free text, a three-level work type
 * from a picker dialog, a province from CitySelectActivity and a date range from DateSelect.
 * getParams fills the fields and views from any entity passed in under PRESEARCHPARAMS and builds
 * the picker. onActivityResult stores the province and date chosen on the two child screens.
 * searchButtonClick packs stationList, province, date and date_zh into a new entity and finishes
 * with RESULT_OK.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.TrainSearchEntity;
import com.vallerix.lw_android.widget.WorkTypeSelectWidgetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训搜索页面
 *
 */
public class TrainSearch extends Activity{

    /**
     * Built in getParams, so stationLineClick works only after onCreate has called getParams.
     */
    private WorkTypeSelectWidgetUtils workTypeBuilder;
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";
    /**
     * Space-joined work-type text taken from an incoming entity.
     */
    private String station = "";
    private String province = "";
    private String searchStr= "";
    private String date_zh = "";
    /**
     * The work-type list sent on submit: the incoming values, the three levels of the last full
     * pick, or empty after a pick that includes "不限".
     */
    private List<String> stationList = new ArrayList<>();
    /**
     * A two-element range from getDate; it is null when no date filter is chosen or the incoming
     * entity had none.
     */
    private String[] date;

    private static final int AC1 =1;
    /**
     * AC2 and AC3 are the request codes for the province and date screens; onActivityResult
     * switches on them.
     */
    private static final int AC2 = 2;
    private static final int AC3 = 3;

    TrainSearch that;
    @ViewInject(R.id.search_input)
    private EditText searchInput;
    @ViewInject(R.id.station_txt)
    public TextView stationTxt;
    @ViewInject(R.id.province_txt)
    public TextView provinceTxt;
    @ViewInject(R.id.releasedate_txt)
    public TextView releasedateTxt;

    @ViewInject(R.id.header)
    public TextView header_txt;
    @ViewInject(R.id.back)
    public TextView back_txt;

    /**
     * These keys are shared with the list screen and the child pickers. PROVINCE and DATE are read
     * from the child results' extras.
     */
    public final static String SEARCHPARAMS = "jobsearch"; // 返回给列表页的搜索数据集合索引
    public final static String PRESEARCHPARAMS = "PRESEARCHJOB";// 从列表页带来的数据集合索引
    public final static String INPUTSEARCH = "prama1"; // 输入框传递索引
    public final static String STATION = "prama2"; // 所属行业展示TEXT索引
    public final static String PROVINCE = "prama3"; //  省份信息索引
    public final static String DATE = "prama4"; //  发布信息索引



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);
        // Injection must come before getParams, which writes into the text views and the input
        // field.
        ViewUtils.inject(this);
        that = this;
        getParams(getIntent());
        initHeader();
        initHeaderEvent();
    }

    private void initHeader(){
        header_txt.setText("培训搜索");
    }

    @OnClick(R.id.search_submit)
    public void searchButtonClick(View view){
        TrainSearchEntity trainSearchEntity = new TrainSearchEntity();
        trainSearchEntity.setDate(date);
        trainSearchEntity.setDate_zh(date_zh);
        trainSearchEntity.setProvince(province);
        // The search text is read from the input field at submit time.
        trainSearchEntity.setSearchStr(searchInput.getText().toString());
        trainSearchEntity.setStation(stationList);

        // setResult hands this intent's extras back to the caller's onActivityResult; the named
        // component is not started.
        Intent intent = new Intent(this,JobListActivity.class);
        intent.putExtra(SEARCHPARAMS,trainSearchEntity);
        setResult(RESULT_OK,intent);
        finish();
    }

    public void getParams(Intent data){
        Serializable serializable = data.getSerializableExtra(PRESEARCHPARAMS);
        if(serializable !=null){
            String s = "" ;
            TrainSearchEntity trainSearchEntity = (TrainSearchEntity)serializable;
            for(String station : trainSearchEntity.getStation()){
                stationList.add(station);
                // Each value is followed by a space, so ["A","B","C"] shows as "A B C ".
                s += station + " ";
            }
            searchInput.setText(trainSearchEntity.getSearchStr());
            station = s;
            stationTxt.setText(s);
            province = trainSearchEntity.getProvince();
            provinceTxt.setText(province);
            date = trainSearchEntity.getDate();
            date_zh = trainSearchEntity.getDate_zh();
            releasedateTxt.setText(date_zh);
        }
        // The dialog is built once here. Both buttons only dismiss it, and a choice reaches this
        // screen only through the finished-select listener.
        workTypeBuilder = new WorkTypeSelectWidgetUtils.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })
                .setOnFinishedSlectListener(new WorkTypeSelectWidgetUtils.FinishedSelect() {
                    @Override
                    public void setOnFinishedSeletect(String fWorkType, String sWorkType, String tWorkType) {

                        // A pick with an empty third level is ignored. If any level is "不限", the
                        // shown text and the station list are cleared, but all three values are
                        // still stored; otherwise the station list holds the three levels.
                        if(!"".equals(tWorkType)){
                            TrainSearch.this.fWorkType = fWorkType;
                            TrainSearch.this.sWorkType = sWorkType;
                            TrainSearch.this.tWorkType = tWorkType;
                            stationList.clear();

                            if("不限".equals(fWorkType) || "不限".equals(sWorkType) || "不限".equals(tWorkType)){
                                stationTxt.setText("");
                            }else{
                                stationTxt.setText(fWorkType + "-" + sWorkType + "-" + tWorkType);
                                stationList.add(fWorkType);
                                stationList.add(sWorkType);
                                stationList.add(tWorkType);
                            }
                        }
                    }
                })
                .create();
    }

    @OnClick(R.id.province_linear)
    public void provinceLineClick(View view){
        Intent intent = new Intent(this, CitySelectActivity.class);
        startActivityForResult(intent, AC2);
    }

    @OnClick(R.id.tran_linear)
    public void stationLineClick(View view){
        workTypeBuilder.show();

    }
    @OnClick(R.id.releasedate_linner)
    public void releaseLineClick(View view){
        Intent intent = new Intent(this,DateSelect.class);
        startActivityForResult(intent, AC3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and extras are used; a cancelled pick keeps the earlier
        // province or date.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case AC2:
                        String provinceStr = bundle.getString(PROVINCE);
                        // null, empty or "全国" clear the province, so no province filter is sent.
                        if(provinceStr==null || "".equals(provinceStr)|| "全国".equals(provinceStr)){
                            provinceTxt.setText("");
                            province = "";
                        }else{
                            provinceTxt.setText(provinceStr);
                            province = provinceStr;
                        }
                        break;
                    case AC3:
                        String dateStr = bundle.getString(DATE);
                        // date_zh keeps the raw label even when it clears the filter; choosing
                        // "所有" sends date_zh "所有" with date null.
                        date_zh = dateStr;
                        if(dateStr==null || "".equals(dateStr) || "所有".equals(dateStr)){
                            releasedateTxt.setText("");
                            date =null;
                        }else{
                            date = getDate(dateStr);
                            releasedateTxt.setText(dateStr);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Maps a range label to [low, high] strings; "3000-4000" gives ["3000","4000"]. "8000+" leaves
     * the upper bound null, and "不限" or an unknown label leaves both null.
     */
    public String[] getDate(String str){
        String[] arr = new String[2] ;
        switch (str){
            case "2000元以下":
                arr[0]="0";
                arr[1]="2000";
                break;
            case "2000-3000":
                arr[0]="2000";
                arr[1]="3000";
                break;
            case "3000-4000":
                arr[0]="3000";
                arr[1]="4000";
                break;
            case "4000-5000":
                arr[0]="4000";
                arr[1]="5000";
                break;
            case "5000-6000":
                arr[0]="5000";
                arr[1]="6000";
                break;
            case "6000-7000":
                arr[0]="6000";
                arr[1]="7000";
                break;
            case "7000-8000":
                arr[0]="7000";
                arr[1]="8000";
                break;
            case "8000+":
                arr[0]="8000";
                break;
            case "不限":
                break;
        }
        return arr;
    }
	
	// 关闭当前页面
	private void back() {
		finish();
	}

    private void initHeaderEvent() {
        // The header's back text closes the screen without setting a result.
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }
}
