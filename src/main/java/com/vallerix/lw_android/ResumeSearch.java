/*
 * Collects resume search filters (province, a three-level work type, a release-date window and a
 * name string) and hands them back to the calling activity as a JobSearchEntity. Filters from an
 * earlier search arrive under PRESEARCHPARAMS and are copied into the fields and labels before
 * anything is picked. Province and date come from child activities started for a result and are
 * read back in onActivityResult. The work type comes from a dialog whose callback rewrites
 * stationList. The fields province, date, date_zh and stationList are the shared state that the
 * pickers write and the search button packs up.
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
import com.vallerix.lw_android.entity.JobSearchEntity;
import com.vallerix.lw_android.widget.WorkTypeSelectWidgetUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResumeSearch extends Activity {

    /**
     * Request codes matched in onActivityResult: AC2 for the province picker, AC3 for the date
     * picker, and AC1 for a station result carried under STATION.
     */
    private static final int AC1=1;
    private static final int AC2=2;
    private static final int AC3=3;
    /**
     * Extra keys: PRESEARCHPARAMS is read in getParams to prefill the form, and SEARCHPARAMS
     * carries the finished JobSearchEntity back to the caller.
     */
    public static final String PRESEARCHPARAMS="PRESEARCHJOB";
    public static final String SEARCHPARAMS="jobsearch";

    @ViewInject(R.id.province_txt)
    public TextView provinceTxt;
    @ViewInject(R.id.station_txt)
    public TextView stationTxt;
    @ViewInject(R.id.releasedate_txt)
    public TextView releasedateTxt;
    @ViewInject(R.id.header)
    public TextView header_txt ;
    @ViewInject(R.id.back)
    public TextView back_txt ;
    @ViewInject(R.id.search_input)
    private EditText searchInput;

    /**
     * Built once in getParams and only shown by stationLineClick, so getParams has to run before
     * the station row can be tapped, which onCreate ensures.
     */
    private WorkTypeSelectWidgetUtils workTypeBuilder;
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";

    private String station="";
    private String province="";
    //发布日期
    private String date="";
    private String searchStr="";

    /**
     * date_zh keeps the label the date picker returned, while date holds the yyyy-MM-dd cutoff
     * that getDate computes from it; both are sent with the search.
     */
    private String date_zh="";
    /**
     * Shared by the prefill, the work-type callback and the AC1 branch, each of which clears or
     * refills this same list; the search button hands this list object to the entity.
     */
    private List<String> stationList=new ArrayList<>();

    ResumeSearch that;

    /**
     * Keys the picker activities put their choices under; they must match the literals the pickers
     * write, e.g. StationSelect writes "prama2".
     */
    public static final String PROVINCE="prama3";
    public static final String DATE = "prama4";
    public static final String STATION = "prama2";
    public static final String INPUTSEARCH = "prama1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);
        // Injection must come before getParams, which writes into the injected views and reads
        // searchInput; until inject runs these fields are still null.
        ViewUtils.inject(this);
        that=this;
        getParams(getIntent());
        initHeader();
        initHeaderEvent();
    }

    private void initHeader() {
        header_txt.setText("求职信息搜索");
        searchInput.setHint("请输入用户姓名");
    }

    @OnClick(R.id.search)
    public void searchButtonClick(View view){
        // The name text is read from the input at click time, so edits made after the prefill are
        // picked up; ResumeListActivity is not started, the intent only carries the entity back
        // through setResult before finish.
        JobSearchEntity jobSearchEntity = new JobSearchEntity();
        jobSearchEntity.setDate_zh(date_zh);
        jobSearchEntity.setDate(date);
        jobSearchEntity.setProvince(province);
        jobSearchEntity.setSearchStr(searchInput.getText().toString());
        jobSearchEntity.setStation(stationList);

        Intent searchJobIntent = new Intent(this, ResumeListActivity.class);
        searchJobIntent.putExtra(SEARCHPARAMS,jobSearchEntity);
        setResult(RESULT_OK,searchJobIntent);
        finish();
    }

    public void getParams(Intent intent){
        Serializable object = intent.getSerializableExtra(PRESEARCHPARAMS);
        if(object != null){
            JobSearchEntity jobEntity = (JobSearchEntity)object;
            //岗位列表
            String param="";
            for(String station:jobEntity.getStation()){
                stationList.add(station);
                // For stations ["木工", "电工"], param grows to "木工-电工-" and the trim below drops the
                // trailing dash, giving "木工-电工"; an empty list leaves param empty and skips the
                // trim.
                param = param + station + "-";
            }
            if(param.length()>1){
                param = param.substring(0,param.length()-1);
            }
            searchInput.setText(jobEntity.getSearchStr());
            station = param;
            stationTxt.setText(param);
            province=jobEntity.getProvince();
            provinceTxt.setText(province);
            date=jobEntity.getDate();
            date_zh=jobEntity.getDate_zh();
            releasedateTxt.setText(date_zh);
        }

        workTypeBuilder = new WorkTypeSelectWidgetUtils.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnFinishedSlectListener(new WorkTypeSelectWidgetUtils.FinishedSelect() {
                    @Override
                    public void setOnFinishedSeletect(String fwork_type, String swork_type, String twork_type) {

                        // A callback with an empty third level is ignored, so the previous
                        // selection and label stay as they were.
                        if(!"".equals(twork_type)) {
                            fWorkType = fwork_type;
                            sWorkType = swork_type;
                            tWorkType = twork_type;
                            //remove all ...............
                            stationList.clear();
                            // Any level equal to "不限" means no station filter, so the list is
                            // emptied and the label cleared; otherwise the three levels become the
                            // list entries and the label reads "a-b-c".
                            if("不限".equals(fwork_type) || "不限".equals(swork_type) || "不限".equals(twork_type)) {
                                stationList.clear();
                                stationTxt.setText("");
                            }else{
                                stationTxt.setText(fwork_type + "-" + swork_type + "-" + twork_type);
                                stationList.add(fWorkType);
                                stationList.add(sWorkType);
                                stationList.add(tWorkType);
                            }
                        }
                    }
                }).create();
    }

    @OnClick(R.id.prov_onclick)
    public void provinceLineClick(View view){
        Intent provinceIntent = new Intent(this, CitySelectActivity.class);
        startActivityForResult(provinceIntent, AC2);
    }

    @OnClick(R.id.station_onclick)
    public void stationLineClick(View view){
        workTypeBuilder.show();
    }

    @OnClick(R.id.releasedate_onclick)
    public void releaseLineClick(View view){
        Intent dateIntent = new Intent(this, DateSelect.class);
        startActivityForResult(dateIntent, AC3);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so backing out of a picker leaves the current
        // filters untouched; a result without extras is also ignored.
        if (resultCode ==RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            switch (requestCode) {
                case AC1:
                    String stationStr = bundle.getString(STATION);
                    // An empty, missing or "不限" value clears the station filter; otherwise "木工,电工"
                    // splits into two list entries and the label "木工 电工 ", which ends with a
                    // trailing space.
                    if(stationStr!=null && !"".equals(stationStr) && !"不限".equals(stationStr)){
                        String[] str = stationStr.split(",");
                        String strs = "";
                        stationList.clear();
                        for(int i=0;i<str.length;i++){
                            strs = strs + str[i] + " ";
                            stationList.add(str[i]);
                        }
                        station=strs;
                        stationTxt.setText(strs);
                    }else{
                        stationTxt.setText("");
                        station="";
                        stationList.clear();
                    }
                    break;
                case AC2:
                    String provinceStr = bundle.getString(PROVINCE);
                    // An empty, missing or "全国" value means no province filter, stored as an empty
                    // string.
                    if(provinceStr !=null && !"".equals(provinceStr) && !"全国".equals(provinceStr)){
                        provinceTxt.setText(provinceStr);
                        province=provinceStr;
                    }else{
                        provinceTxt.setText("");
                        province="";
                    }
                    break;
                case AC3:
                    String dateStr = bundle.getString(DATE);
                    // date_zh takes the raw label before the check, so it stays "所有日期" or null in
                    // those cases while date is reset to empty.
                    date_zh=dateStr;
                    if(dateStr !=null && !"".equals(dateStr) && !"所有日期".equals(dateStr)){
                        date=getDate(dateStr);
                        releasedateTxt.setText(dateStr);

                    }else{
                        releasedateTxt.setText("");
                        date="";
                    }
                    break;
            }
        }
    }

    /**
     * Turns a relative-date label into the yyyy-MM-dd date that lies that far before now, using
     * the device's current time and default time zone.
     */
    public String getDate(String str){
        Date date = new Date();//取时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");//输出格式
        Calendar ca = Calendar.getInstance();//得到日历
//        近一天          1
//        近二天          2
//        近三天          3
//        近四天          4
//        近一周          7
//        近两周          14
//        近一个月        1个月
//        近两个月        2个月
        switch (str){
            // Labels are matched exactly; an unknown label or "所有日期" applies no shift and returns
            // today's date.
            case "近一天":
                ca.add(Calendar.DATE, -1);
                break;
            case "近二天":
                ca.add(Calendar.DATE, -2);
                break;
            case "近三天":
                ca.add(Calendar.DATE, -3);
                break;
            case "近四天":
                ca.add(Calendar.DATE, -4);
                break;
            case "近一周":
                ca.add(Calendar.DATE, -7);
                break;
            case "近两周":
                ca.add(Calendar.DATE, -14);
                break;
            case "近一个月":
                ca.add(Calendar.MONTH, -1);
                break;
            case "近两个月":
                ca.add(Calendar.MONTH, -2);
                break;
            case "所有日期":
                break;
        }
        Date d = ca.getTime();
        return simpleDateFormat.format(d);
    }

    private void initHeaderEvent(){
        // The header back arrow finishes without setResult, so the caller gets RESULT_CANCELED and
        // no search entity.
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back(){
        finish();
    }
}
