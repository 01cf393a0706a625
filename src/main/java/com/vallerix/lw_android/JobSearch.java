/*
 * Collects job-search criteria (a keyword, a three-level work type, a province and a release-date
 * range) and returns them to the calling screen as a JobSearchEntity. onCreate injects the views,
 * then getParams fills the form from any earlier criteria and builds the work-type dialog, whose
 * callback rewrites stationList. Province and date come back from CitySelectActivity and
 * DateSelect through onActivityResult, and getDate turns a date label into a yyyy-MM-dd start
 * date. searchButtonClick packs the current fields into the result and closes the screen.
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

public class JobSearch extends Activity {

    JobSearch that;

    /**
     * Key for the entity returned to the caller; PRESEARCHPARAMS is the key for earlier criteria
     * passed in to prefill the form.
     */
    public static final String SEARCHPARAMS = "jobsearch";
    public static final String PRESEARCHPARAMS = "PRESEARCHJOB";

    public static final String INPUTSEARCH = "prama1";
    public static final String STATION = "prama2";
    /**
     * PROVINCE and DATE are the keys read from the result bundles of the province and date
     * pickers.
     */
    public static final String PROVINCE = "prama3";
    public static final String DATE = "prama4";

    private static final int AC1 = 1;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: AC2 for the
     * province picker, AC3 for the date picker.
     */
    private static final int AC2 = 2;
    private static final int AC3 = 3;

    @ViewInject(R.id.header)
    public TextView header_txt;

    @ViewInject(R.id.back)
    public TextView back_txt;

    @ViewInject(R.id.search_input)
    private EditText searchInput;

    // 工种
    @ViewInject(R.id.station_txt)
    public TextView stationTxt;
    // 省份
    @ViewInject(R.id.province_txt)
    public TextView provinceTxt;
    // 发布日期
    @ViewInject(R.id.releasedate_txt)
    public TextView releasedateTxt;

    private WorkTypeSelectWidgetUtils workTypeBuilder;

    /**
     * The three selected work-type levels. They are filled from earlier criteria only when those
     * hold at least three entries, and otherwise by the dialog callback.
     */
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";

    // 搜索参数
    private String station = "";
    /**
     * province and date are the values sent with the search, and an empty string means no filter;
     * date holds the yyyy-MM-dd bound, while date_zh holds the label shown in releasedateTxt.
     */
    private String province = "";
    private String date = "";
    private String searchStr = "";
    private String date_zh = "";
    /**
     * Work-type levels sent with the search, in order first, second, third; an empty list carries
     * no work type.
     */
    private List<String> stationList=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);

        // Injection must come before getParams, which writes into the injected views.
        ViewUtils.inject(this);

        that = this;

        Intent int_i = this.getIntent();

        getParams(int_i);
        initHeader();
        initHeaderEvent();

    }

    private void initHeader() {
        header_txt.setText("职位搜索");
    }

    @OnClick(R.id.search)
    public void searchButtonClick(View v) {
        JobSearchEntity jobSearchEntity = new JobSearchEntity();

        jobSearchEntity.setDate(date);
        jobSearchEntity.setDate_zh(date_zh);
        jobSearchEntity.setProvince(province);
        // The keyword is read from the input at click time, so edits made after prefilling are
        // included.
        jobSearchEntity.setSearchStr(searchInput.getText().toString());
        jobSearchEntity.setStation(stationList);

        Intent intent = new Intent(this, JobListActivity.class);
        intent.putExtra(SEARCHPARAMS, jobSearchEntity);
        // The caller has to start this screen for a result to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void getParams(Intent int_i) {
        // 如果有已经搜索过的参数：
        Serializable jobSearchEntityObj = int_i.getSerializableExtra(PRESEARCHPARAMS);

        if (jobSearchEntityObj != null) {
            JobSearchEntity jobSearchEntity = (JobSearchEntity) jobSearchEntityObj;

            // Joins the levels for display, each followed by "-"; for example, ["A","B","C"] gives
            // "A-B-C-".
            String ss="";
            for(String s:jobSearchEntity.getStation()){
                stationList.add(s);
                ss+=s+"-";
            }
            // Indexes 0 to 2 are read only when there are at least three entries, and a null level
            // becomes "".
            if(stationList.size()>2){
                fWorkType=stationList.get(0)==null?"":stationList.get(0);
                sWorkType=stationList.get(1)==null?"":stationList.get(1);
                tWorkType=stationList.get(2)==null?"":stationList.get(2);
            }
            // 关键字
            searchInput.setText(jobSearchEntity.getSearchStr());

            // 工种
            station = ss;
            stationTxt.setText(ss);

            // 地区
            province = jobSearchEntity.getProvince();
            provinceTxt.setText(province);

            // 时间段
            date = jobSearchEntity.getDate();
            date_zh = jobSearchEntity.getDate_zh();
            releasedateTxt.setText(date_zh);
        }

        // The dialog is built once here and reused by stationLineClick; both buttons only dismiss
        // it, and the choice reaches this screen through the finished-select listener.
        workTypeBuilder = new WorkTypeSelectWidgetUtils.Builder(JobSearch.this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnFinishedSlectListener(new WorkTypeSelectWidgetUtils.FinishedSelect() {
                    @Override
                    public void setOnFinishedSeletect(String parent1, String parent2, String parent3) {
                        // An empty third level leaves the callback with no effect, so the earlier
                        // selection stays.
                        if(!"".equals(parent3)){
                            fWorkType=parent1;
                            sWorkType=parent2;
                            tWorkType=parent3;

                            // If any level is "不限", the list and the label are cleared, so the
                            // search carries no work type.
                            if("不限".equals(parent1) || "不限".equals(parent2) ||"不限".equals(parent3)){
                                stationList.clear();
                                stationTxt.setText("");
                                return;
                            }
                            stationTxt.setText(parent1+"-"+parent2+"-"+parent3);
                            stationList.clear();
                            stationList.add(fWorkType);
                            stationList.add(sWorkType);
                            stationList.add(tWorkType);
                        }
                    }
                }).create();
    }

    @OnClick(R.id.province_line)
    public void provinceLineClick(View view) {
        Intent int_i = new Intent(this, CitySelectActivity.class);
        startActivityForResult(int_i, AC2);
    }

    @OnClick(R.id.station_line)
    public void stationLineClick(View view) {
        workTypeBuilder.show();
    }

    @OnClick(R.id.release_line)
    public void releaseLineClick(View view) {
        Intent int_i = new Intent(this, DateSelect.class);
        startActivityForResult(int_i, AC3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with extras is applied; a cancelled picker leaves the current values
        // as they are.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {

                    case AC2:
                        String provinceStr = bundle.getString(PROVINCE);
                        // 清空数据
                        if (provinceStr == null || "".equals(provinceStr) || "全国".equals(provinceStr)) {
                            provinceTxt.setText("");
                            province = "";
                            return;
                        }

                        provinceTxt.setText(provinceStr);
                        province = provinceStr;

                        break;

                    case AC3:
                        String dateStr = bundle.getString(DATE);
                        // date_zh is set before the check, so a cleared choice such as "所有日期"
                        // still keeps its label in date_zh while date becomes "".
                        date_zh = dateStr;

                        if (dateStr == null || "".equals(dateStr) || "所有日期".equals(dateStr)) {
                            releasedateTxt.setText("");
                            date = "";
                            return;
                        }

                        date = getDate(dateStr);
                        releasedateTxt.setText(dateStr);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 获取指定日期
    public String getDate(String value) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Starts from the current time and moves back by the label's span; for example, "近一周"
        // subtracts 7 days before formatting. "所有日期" and any unknown label leave today's date.
        Calendar ca = Calendar.getInstance();
        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // label, as onActivityResult does.
        switch (value) {
            case "所有日期":
                break;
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
                // Subtracting Calendar.MONTH clamps the day of the month when the earlier month is
                // shorter.
                ca.add(Calendar.MONTH, -1);
                break;
            case "近两个月":
                ca.add(Calendar.MONTH, -2);
                break;
        }

        date = ca.getTime();
        return sdf.format(date);
    }

    /**
     * 绑定返回事件
     */
    private void initHeaderEvent() {
        // The back link finishes without setting a result, so the caller receives RESULT_CANCELED
        // and no criteria.
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back() {
        finish();
    }
}
