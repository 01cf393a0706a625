/*
 * Lets a logged-in user edit an existing daily work report and post the changes to the server.
 * onCreate injects views and resources, reads the WorkReport passed under the WORKREPORT extra,
 * then initData builds the spinner adapters, fills the team-leader rows from that report and
 * prepares the three-level work type dialog. The picked project, the chosen work type levels and
 * the report id live in instance fields that the send methods read when the report button is
 * pressed. Each send method builds form parameters from its rows and hands them to sendData, which
 * adds the work type levels and performance, posts them and closes the screen when the server
 * answers error_code 1.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.entity.Project;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.entity.WorkReport;
import com.vallerix.lw_android.service.UserService;
import com.vallerix.lw_android.widget.WorkTypeSelectWidget;
import com.marshalchen.common.ui.ToastUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkReportModifyActivity extends Activity {
    
    /**
     * Intent extra key under which the caller passes the WorkReport being edited; it is read in
     * getDataFromWorkReportList.
     */
    public static final String WORKREPORT = "workreport";
    /**
     * Request code for picking a project; onActivityResult does not compare it, so any OK result
     * carrying a PROJECT_INFO extra replaces the project.
     */
    private static final int PROJECT = 1;
    @ViewInject(R.id.back)
    public TextView back;

    @OnClick(R.id.back)
    public void backClick(View v) {
        // Closes the screen without sending; nothing entered here is kept.
        finish();
    }

    @ViewInject(R.id.header)
    public TextView head;

    @ViewInject(R.id.project_edit)
    public TextView project_edit;

    @ViewInject(R.id.report_btn)
    public TextView reportBtn;

    @OnClick(R.id.report_btn)
    public void reportClick(View v) {
        User user = UserService.user;
        // content_id starts at 0 and is set from the passed report or a picked project; zero or
        // negative counts as no project chosen, so a "no project selected" toast stops the send.
        if (this.content_id <= 0) {
            ToastMsg("您未选择现工作项目");
            return;
        }
        // UserService.user is shared static state; a null user or a null id means nobody is logged
        // in, and nothing is posted.
        if (user == null || user.getUser_id() == null) {
            ToastMsg("未登录");
            return;
        }
        // Only the team-leader form is sent from here, matching the rows that initUI shows through
        // showTeamLeaderUI.
        teamLeaderDataSend(user.getUser_id(),content_id);
    }

    @OnClick(R.id.select_project)
    public void selectProjectClick(View v) {
        Intent intent = new Intent(this, ProjectListActivity.class);
        // The pick comes back in onActivityResult, which fills content_id and the project label.
        startActivityForResult(intent, PROJECT);
    }

    @ViewInject(R.id.workstate_row)
    public TableRow workstate_row;
    @ViewInject(R.id.workstate_select)
    public Spinner workstate_select;
    /**
     * Each adapter field is created in initAdapter and attached by the show method that uses it.
     */
    private ArrayAdapter<String> workStateArrAdapter;
    @ResInject(id = R.array.workState,type = ResType.StringArray)
    String[] workStateArr;
    
    @ViewInject(R.id.workstatecondition_row)
    public TableRow workstatecondition_row;
    @ViewInject(R.id.workstatecondition_select)
    public Spinner workstatecondition_select;
    private ArrayAdapter<String> workStateConditionArrAdapter;
    @ResInject(id = R.array.workStateCondition,type = ResType.StringArray)
    String[] workStateConditionArr;
    
    @ViewInject(R.id.foodstate_row)
    public TableRow foodstate_row;
    @ViewInject(R.id.foodstate_select)
    public Spinner foodstate_select;
    private ArrayAdapter<String> foodStateArrAdapter;
    @ResInject(id = R.array.foodState,type = ResType.StringArray)
    String[] foodStateArr;
    
    @ViewInject(R.id.managerstate_row)
    public TableRow managerstate_row;
    @ViewInject(R.id.managerstate_select)
    public Spinner managerstate_select;
    private ArrayAdapter<String> managerStateArrAdapter;
    @ResInject(id = R.array.managerState,type = ResType.StringArray)
    String[] managerStateArr;
    
    @ViewInject(R.id.weatherstate_row)
    public TableRow weatherstate_row;
    @ViewInject(R.id.weatherstate_select)
    public Spinner weatherstate_select;
    private ArrayAdapter<String> weatherStateArrAdapter;
    @ResInject(id = R.array.weatherState,type = ResType.StringArray)
    String[] weatherStateArr;
    
    @ViewInject(R.id.work_type_row)
    public TableRow work_type_row;
    /**
     * A TextView rather than a Spinner: tapping it opens the work type dialog through
     * workTypeClick, and the dialog callback writes the chosen path into it.
     */
    @ViewInject(R.id.work_type_select)
    public TextView work_type_select;
    private ArrayAdapter<String> workTypeArrAdapter;
    @ResInject(id = R.array.job_type,type = ResType.StringArray)
    String[] workTypeArr;
    
    @ViewInject(R.id.finished_progress_row)
    public TableRow finished_progress_row;
    @ViewInject(R.id.finished_progress_num)
    public EditText finished_progress_num;
    @ViewInject(R.id.finished_progress_units)
    public Spinner finished_progress_units;
    private ArrayAdapter<String> workUnitsAdapter;
    @ResInject(id = R.array.workunits,type = ResType.StringArray)
    String[] workUnitsStrArr;
    
    @ViewInject(R.id.work_detal_row)
    public TableRow work_detal_row;
    @ViewInject(R.id.work_detal_txt)
    public EditText work_detal_txt;
    
    /**
     * POST target used by sendData for every send method; injected from a string resource.
     */
    @ResInject(id = R.string.WORKREPORT_UPDATE_URL, type = ResType.String)
    String workReportSaveURL;
    
    /**
     * Report being edited; null when the intent carries no WORKREPORT extra.
     */
    WorkReport workReport;
    /**
     * Copies the passed report's own id, project id and project name into fields, so the send
     * methods post back to the same record and project. It must run after ViewUtils.inject because
     * it writes project_edit.
     */
    public void getDataFromWorkReportList(){
        Intent intent = this.getIntent();
        Serializable obj = intent.getSerializableExtra(WORKREPORT);
        if (obj != null) {
            // The extra has to be a WorkReport; any other Serializable under this key makes the
            // cast throw ClassCastException.
            workReport = (WorkReport) obj;
            id = workReport.getId();
            content_id = workReport.getContent_id();
            content_title = workReport.getProject_name();
            // Shows the project name so the user can see which project the update will be posted
            // under.
            project_edit.setText(content_title);
        }
    }
    
    /**
     * 发送数据
     * @param userID
     * @param contentID
     */
    public void wWorkReportDataSend(Integer userID,Integer contentID) {
        // Worker form: state spinners plus performance and detail text; sendData then adds the
        // work type levels and makes the call. toString is called on each selected item, so every
        // spinner read here needs the adapter that showWorkUi attaches.
        RequestParams params = new RequestParams();
        // Fixed key sent first by every send method on this screen.
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", "" + contentID);
        // The report's own id tells the server which record to update; it stays 0 when no report
        // was passed.
        params.addBodyParameter("id", "" + this.id);
        params.addBodyParameter("user_id", "" + userID);
        params.addBodyParameter("work_state", "" + workstate_select.getSelectedItem().toString());
        params.addBodyParameter("work_state_condition", "" + workstatecondition_select.getSelectedItem().toString());
        params.addBodyParameter("food_state", "" + foodstate_select.getSelectedItem().toString());
        params.addBodyParameter("manager_state", "" + managerstate_select.getSelectedItem().toString());
        params.addBodyParameter("performance", "" + finished_progress_num.getText().toString());
        params.addBodyParameter("work_detail", "" + work_detal_txt.getText().toString());
        
        sendData(params);
    }

    
    public void workUnits(){
    }

    /**
     * 发送数据
     * @param userID
     * @param contentID
     */
    public void teamLeaderDataSend(Integer userID,Integer contentID) {
        // Team-leader form, the one reportClick sends. It reads the rows showTeamLeaderUI makes
        // visible and also posts the third work type level as strong_point, so the speciality is
        // the leaf chosen in the work type dialog.
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", "" + contentID);
        params.addBodyParameter("user_id", "" + userID);
        params.addBodyParameter("id", "" + this.id);
        params.addBodyParameter("work_state", "" + workstate_select.getSelectedItem().toString());
        params.addBodyParameter("food_state", "" + foodstate_select.getSelectedItem().toString());
        params.addBodyParameter("weather_state", "" + weatherstate_select.getSelectedItem().toString());
        // Text fields are posted exactly as typed; an empty field becomes an empty string, and no
        // number check is made before sending.
        params.addBodyParameter("total_man_num", "" + man_num_txt.getText().toString());
        params.addBodyParameter("strong_point", "" + this.tWorkType);
        params.addBodyParameter("worker_num", "" + worker_num_txt.getText().toString());
        params.addBodyParameter("tomorrow_plant", "" + tommorow_plant_txt.getText().toString());
        params.addBodyParameter("work_detail", "" + work_detal_txt.getText().toString());
        
        sendData(params);
    }
    
    /**
     * 发送数据
     * @param userID
     * @param contentID
     */
    public void galvanizerDataSend(Integer userID,Integer contentID) {
        // Galvanizer form, matching the rows showGalvanizerUI shows; compared with the team-leader
        // form it posts the leader count and worker condition instead of the worker count and
        // speciality.
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", "" + contentID);
        params.addBodyParameter("user_id", "" + userID);
        params.addBodyParameter("id", "" + this.id);
        params.addBodyParameter("work_state", "" + workstate_select.getSelectedItem().toString());
        params.addBodyParameter("food_state", "" + foodstate_select.getSelectedItem().toString());
        params.addBodyParameter("weather_state", "" + weatherstate_select.getSelectedItem().toString());
        params.addBodyParameter("total_man_num", "" + man_num_txt.getText().toString());
        params.addBodyParameter("total_leader_num", "" + team_leader_num_txt.getText().toString());
        params.addBodyParameter("worker_condition", "" + worker_condition_txt.getText().toString());
        params.addBodyParameter("tomorrow_plant", "" + tommorow_plant_txt.getText().toString());
        params.addBodyParameter("work_detail", "" + work_detal_txt.getText().toString());
        sendData(params);
    }
    
    /**
     * 项目经理上报
     * @param userID
     * @param contentID
     */
    public void projectManagerDataSend(Integer userID,Integer contentID) {
        // Project manager form: posts the progress spinner, head counts, work place and the two
        // party fields, without the state spinners. project_progress_select needs the adapter that
        // showProjectManagerUI attaches before its selected item is read.
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", "" + contentID);
        params.addBodyParameter("content_id", "" + contentID);
        params.addBodyParameter("id", "" + this.id);
        params.addBodyParameter("user_id", "" + userID);
        params.addBodyParameter("project_progress", "" + project_progress_select.getSelectedItem().toString());
        params.addBodyParameter("total_man_num", "" + man_num_txt.getText().toString());
        params.addBodyParameter("total_leader_num", "" + team_leader_num_txt.getText().toString());
        params.addBodyParameter("worker_num", "" + worker_num_txt.getText().toString());
        params.addBodyParameter("tomorrow_plant", "" + tommorow_plant_txt.getText().toString());
        params.addBodyParameter("work_place", "" + work_place_txt.getText().toString());
        params.addBodyParameter("first_part", "" + first_part_txt.getText().toString());
        params.addBodyParameter("second_part", "" + second_part_txt.getText().toString());
        sendData(params);
    }

    /**
     * Common tail of all four send methods: appends the three work type levels held in fields and
     * the performance text, then posts the form asynchronously and handles the reply.
     */
    public void sendData(RequestParams params){
        // The work type fields are seeded by initUI from the report and overwritten by the dialog
        // callback, so the value sent is whichever of the two ran last.
        params.addBodyParameter("f_work_type", this.fWorkType);
        params.addBodyParameter("s_work_type", this.sWorkType);
        params.addBodyParameter("t_work_type", this.tWorkType);
        params.addBodyParameter("performance", "" + finished_progress_num.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, workReportSaveURL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }
            /**
             * 每隔一段时间调用更新进度
             * @param total
             * @param current
             * @param isUploading
             */
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Checked on each progress update: with no available network the user sees a
                // connection-failed toast, but the request itself is not cancelled.
                if (!isOpenNetwork()) {
                    ToastMsg("网络连接失败！");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // The reply must be JSON with an integer error_code; 1 means saved, so a
                    // success toast shows and the screen closes, while any other code shows the
                    // server's msg. Malformed JSON or a missing key only prints the stack trace
                    // and leaves the screen open with no message.
                    JSONObject userresult = new JSONObject(result);
                    int error_code = userresult.getInt("error_code");
                    if (error_code == 1) {
                        ToastUtil.show(WorkReportModifyActivity.this, "更新成功");
                        WorkReportModifyActivity.this.finish();
                    }else {
                        String msg = userresult.getString("msg");//获取错误信息
                        ToastUtil.show(WorkReportModifyActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure: shows an update-failed toast and keeps the screen open, so
                // the form can be sent again.
                ToastMsg("更新失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report_modify);
        // Injection fills the @ViewInject views, the @ResInject arrays and URL, and binds the
        // @OnClick handlers; every step below depends on it.
        ViewUtils.inject(this);
        head.setText("今日汇报");
        // Must come before initData, which passes workReport to initUI.
        getDataFromWorkReportList();//从工作日志列表获取相关数据
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result changes the project; a cancelled pick keeps the previous content_id
        // and label.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            Serializable obj = b.getSerializable(ProjectListActivity.PROJECT_INFO);
            if (obj != null) {
                // The picked project replaces the one from the passed report, so the update is
                // posted under the new project id.
                Project p = (Project) obj;
                this.content_id = p.getId();
                this.content_title = p.getName();
                project_edit.setText(content_title);
            }
        }
    }

    /**
     * Three levels of the work type, seeded from the report in initUI, changed by the dialog
     * callback and posted by sendData.
     */
    private String fWorkType = "";//一级类型
    private String sWorkType = "";//二级类型
    private String tWorkType = "";//三级类型
    /**
     * Project id; 0 until a report or a picked project sets it, and reportClick refuses to send
     * while it is not positive.
     */
    private Integer content_id = 0;//项目ID
    private String content_title = "";// 项目名称
    /**
     * Work type dialog, built once in initData and opened by workTypeClick.
     */
    private WorkTypeSelectWidget workTypeBuilder;
    /**
     * Record id of the report being edited; posted as id so the server updates that record.
     */
    private Integer id = 0;//此列表ID

    
    private ArrayAdapter<String> strongPointArrAdapter;
    @ResInject(id = R.array.job_type,type = ResType.StringArray)
    String[] strongPointArr;
    
    /**
     * Adapter for project_progress_select, attached by showProjectManagerUI.
     */
    private ArrayAdapter<String> projectProgressAdapter;
    @ResInject(id = R.array.projectProgress,type = ResType.StringArray)
    String[] projectProgressArr;
    
    
    /**
     * Fills the form only when a logged-in user with an id exists; otherwise the rows keep their
     * layout state and the spinners get no adapter. The work type dialog is built in both cases.
     */
    public void initData() {
        User user = UserService.user;
        if(user != null && user.getUser_id() != null){
            this.initUI(user.getGroupId(),workReport);
        }
        // Both buttons only dismiss the dialog; the chosen levels reach the form through the
        // finished-select listener instead.
        workTypeBuilder = new WorkTypeSelectWidget.Builder(this)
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
                }).setOnFinishedSlectListener(new WorkTypeSelectWidget.FinishedSelect() {

                    @Override
                    public void setOnFinishedSeletect(String parent1, String parent2, String parent3) {
                        // An empty third level means the pick is incomplete, so the fields and
                        // both labels stay as they were.
                        if (!"".equals(parent3)) {
                            fWorkType = parent1;
                            sWorkType = parent2;
                            tWorkType = parent3;
                            // If any level is the "不限" choice, the three levels are still stored
                            // but both labels are cleared; for example a, 不限, x stores those
                            // values yet shows empty text, while a, b, c shows "a-b-c" in both
                            // labels.
                            if (!"不限".equals(parent1) && !"不限".equals(parent2) && !"不限".equals(parent3)) {
                                work_type_select.setText(parent1 + "-" + parent2 + "-" + parent3);
                                strong_point_select.setText(parent1 + "-" + parent2 + "-" + parent3);
                            } else {
                                strong_point_select.setText("");
                                work_type_select.setText("");
                            }
                        }
                    }
                }).create();
    }
    
    /**
     * 在进入此页面时初始化相关界面内容
     * @param groupID
     * @param workReport
     */
    public void initUI(Integer groupID,WorkReport workReport){
        // Adapters are built first because showTeamLeaderUI attaches them. The work type fields
        // are seeded from the report so an unchanged form posts the original levels. workReport
        // must be non-null here, since its getters are called directly.
        this.initAdapter();
        this.fWorkType = workReport.getF_work_type();
        this.sWorkType = workReport.getS_work_type();
        this.tWorkType = workReport.getT_work_type();
        showTeamLeaderUI(workReport);
        // The unit spinner is set up here rather than in a show method; its selection is matched
        // to the report's stored unit by text.
        finished_progress_units.setAdapter(workUnitsAdapter);
        setSpinnerItemSelectedByValue(finished_progress_units, workReport.getWork_units());
    }
    
    /**
     * 获取workReport之后显示相关UI
     * @param workReport
     */
    public void showWorkUi(WorkReport workReport){
        //控件显示 ，几乎都要显示的
        workstate_row.setVisibility(View.VISIBLE);
        // Worker layout: shows the state, weather, work type, progress and detail rows; any other
        // rows keep their layout state.
        workstatecondition_row.setVisibility(View.VISIBLE);
        managerstate_row.setVisibility(View.VISIBLE);
        foodstate_row.setVisibility(View.VISIBLE);
        weatherstate_row.setVisibility(View.VISIBLE);
        work_type_row.setVisibility(View.VISIBLE);
        finished_progress_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);
        
        //spinner数据填写
        workstate_select.setAdapter(workStateArrAdapter);
        workstatecondition_select.setAdapter(workStateConditionArrAdapter);
        managerstate_select.setAdapter(managerStateArrAdapter);
        foodstate_select.setAdapter(foodStateArrAdapter);
        weatherstate_select.setAdapter(weatherStateArrAdapter);
        
        //数据结果显示
        work_type_select.setText(workReport.getF_work_type() + "-" + workReport.getS_work_type() + "-" + workReport.getT_work_type());
        // Each spinner moves to the entry whose text equals the stored value; an unmatched value
        // leaves the spinner on its first entry.
        setSpinnerItemSelectedByValue(workstate_select, workReport.getWork_state());
        setSpinnerItemSelectedByValue(workstatecondition_select, workReport.getWork_state_condition());
        setSpinnerItemSelectedByValue(managerstate_select, workReport.getManager_state());
        setSpinnerItemSelectedByValue(foodstate_select, workReport.getFood_state());
        setSpinnerItemSelectedByValue(weatherstate_select, workReport.getWeather_state());
        finished_progress_num.setText(workReport.getPerformance());
        work_detal_txt.setText(workReport.getWork_detail());
    }
    
    
    /**
     * Linear search of the adapter for the first item whose toString equals value, then selects it
     * with animation. With items [A, B, C] and value B, the loop stops at i = 1 and calls
     * setSelection(1, true); with value D nothing changes. value must be non-null because equals
     * is called on it, and the spinner must already have an adapter.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter adap = spinner.getAdapter();
        int k = adap.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(adap.getItem(i).toString())) {
                spinner.setSelection(i, true);
                break;
            }
        }
    }
    
    /**
     * Creates one ArrayAdapter per injected string array with the platform's simple spinner
     * layouts. It must run after ViewUtils.inject, since the arrays are filled there, and before
     * any show method attaches the adapters.
     */
    public void initAdapter(){
        this.workUnitsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workUnitsStrArr);
        workUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.workTypeArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workTypeArr);
        workTypeArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.workStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workStateArr);
        workStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.workStateConditionArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workStateConditionArr);
        workStateConditionArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.foodStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, foodStateArr);
        foodStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.managerStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, managerStateArr);
        managerStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.weatherStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weatherStateArr);
        weatherStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.strongPointArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strongPointArr);
        strongPointArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        this.projectProgressAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectProgressArr);
        projectProgressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    
    
    /***************************
     * 
     * 组长UI
     * 
     * **************************/
    
    @ViewInject(R.id.strong_point_row)
    public TableRow strong_point_row;
    /**
     * Shows the chosen work type path; filled from the report in showTeamLeaderUI and by the
     * dialog callback, not from an adapter.
     */
    @ViewInject(R.id.strong_point_select)
    public TextView strong_point_select;
    
    @ViewInject(R.id.man_num_row)
    public TableRow man_num_row;
    @ViewInject(R.id.man_num_txt)
    public EditText man_num_txt;
    
    @ViewInject(R.id.team_leader_num_row)
    public TableRow team_leader_num_row;
    @ViewInject(R.id.team_leader_num_txt)
    public EditText team_leader_num_txt;
    
    @ViewInject(R.id.worker_condition_row)
    public TableRow worker_condition_row;
    @ViewInject(R.id.worker_condition_txt)
    public EditText worker_condition_txt;
    
    @ViewInject(R.id.worker_num_row)
    public TableRow worker_num_row;
    @ViewInject(R.id.worker_num_txt)
    public EditText worker_num_txt;
    
    @ViewInject(R.id.first_part_row)
    public TableRow first_part_row;
    @ViewInject(R.id.first_part_txt)
    public EditText first_part_txt;
    
    @ViewInject(R.id.second_part_row)
    public TableRow second_part_row;
    @ViewInject(R.id.second_part_txt)
    public EditText second_part_txt;
    
    @ViewInject(R.id.tommorow_plant_row)
    public TableRow tommorow_plant_row;
    @ViewInject(R.id.tommorow_plant_txt)
    public EditText tommorow_plant_txt;
    
    @ViewInject(R.id.work_place_row)
    public TableRow work_place_row;
    @ViewInject(R.id.work_place_txt)
    public EditText work_place_txt;
    
    
    @ViewInject(R.id.project_progress_row)
    public TableRow project_progress_row;
    @ViewInject(R.id.project_progress_select)
    public Spinner project_progress_select;
    
    
    @OnClick(R.id.work_type_select)
    public void workTypeClick(View v) {
        // workTypeBuilder is created in initData during onCreate, so it is set by the time a tap
        // arrives.
        workTypeBuilder.show();
    }
    
    /**
     * Team-leader layout: makes visible the rows teamLeaderDataSend reads, attaches the three
     * state adapters and fills each field from the report.
     */
    public void showTeamLeaderUI(WorkReport workReport){
        workstate_row.setVisibility(View.VISIBLE);
        foodstate_row.setVisibility(View.VISIBLE);
        weatherstate_row.setVisibility(View.VISIBLE);
        man_num_row.setVisibility(View.VISIBLE);
        strong_point_row.setVisibility(View.VISIBLE);
        worker_num_row.setVisibility(View.VISIBLE);
        tommorow_plant_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);
        
        // The label is filled only when the first level is non-empty; for example, levels a, b and
        // c show "a-b-c", while an empty first level leaves the label blank.
        if(!"".equals(workReport.getF_work_type())){
            strong_point_select.setText(workReport.getF_work_type() + "-" + workReport.getS_work_type() + "-" + workReport.getT_work_type());
        }
        
        // The adapters must be attached before setSpinnerItemSelectedByValue runs below, because
        // it searches the spinner's adapter.
        workstate_select.setAdapter(workStateArrAdapter);
        foodstate_select.setAdapter(foodStateArrAdapter);
        weatherstate_select.setAdapter(weatherStateArrAdapter);
        
        
        /**
         * 数据显示
         */
        setSpinnerItemSelectedByValue(workstate_select, workReport.getWork_state());
        setSpinnerItemSelectedByValue(foodstate_select, workReport.getFood_state());
        setSpinnerItemSelectedByValue(weatherstate_select, workReport.getWeather_state());
        man_num_txt.setText(workReport.getTotal_man_num());
        worker_num_txt.setText(workReport.getWork_num());
        tommorow_plant_txt.setText(workReport.getTomorrow_plant());
        work_detal_txt.setText(workReport.getWork_detail());
    }
    
    
    /**
     * Shows the rows that projectManagerDataSend reads. The progress spinner uses
     * projectProgressAdapter, built in initAdapter.
     */
    public void showProjectManagerUI(WorkReport workReport){
        this.project_progress_row.setVisibility(View.VISIBLE);
        this.man_num_row.setVisibility(View.VISIBLE);
        this.team_leader_num_row.setVisibility(View.VISIBLE);
        this.worker_num_row.setVisibility(View.VISIBLE);
        this.first_part_row.setVisibility(View.VISIBLE);
        this.second_part_row.setVisibility(View.VISIBLE);
        this.work_place_row.setVisibility(View.VISIBLE);
        
        // Attaching the adapter comes first, because the selection below is found by searching
        // this adapter's items.
        this.project_progress_select.setAdapter(this.projectProgressAdapter);
        
        /**
         * 数据显示
         */
        setSpinnerItemSelectedByValue(project_progress_select, workReport.getProject_progress());
        this.man_num_txt.setText(workReport.getTotal_man_num());
        this.team_leader_num_txt.setText(workReport.getTotal_man_num());
        this.worker_num_txt.setText(workReport.getWork_num());
        this.first_part_txt.setText(workReport.getFirst_part());
        this.second_part_txt.setText(workReport.getSecond_part());
        this.work_place_txt.setText(workReport.getWork_place());
    }
    
    /**************************
     * 
     * 镀锌工UI
     * 
     * ************************/
    public void showGalvanizerUI(WorkReport workReport){
        //控件显示 ，几乎都要显示的
        workstate_row.setVisibility(View.VISIBLE);
        // Galvanizer layout, matching the fields galvanizerDataSend reads: leader count and worker
        // condition rows replace the worker count and speciality rows.
        foodstate_row.setVisibility(View.VISIBLE);
        weatherstate_row.setVisibility(View.VISIBLE);
        man_num_row.setVisibility(View.VISIBLE);
        team_leader_num_row.setVisibility(View.VISIBLE);
        worker_condition_row.setVisibility(View.VISIBLE);
        tommorow_plant_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);
        
        //spinner数据填写
        workstate_select.setAdapter(workStateArrAdapter);
        foodstate_select.setAdapter(foodStateArrAdapter);
        weatherstate_select.setAdapter(weatherStateArrAdapter);
        
        //数据结果显示
        setSpinnerItemSelectedByValue(workstate_select, workReport.getWork_state());
        setSpinnerItemSelectedByValue(foodstate_select, workReport.getFood_state());
        setSpinnerItemSelectedByValue(weatherstate_select, workReport.getWeather_state());
        man_num_txt.setText(workReport.getTotal_man_num());
        team_leader_num_txt.setText(workReport.getTotal_man_num());
        worker_condition_txt.setText(workReport.getWorker_condition());
        tommorow_plant_txt.setText(workReport.getTomorrow_plant());
        work_detal_txt.setText(workReport.getWork_detail());
    }
    /**
     * 显示短提示
     */
    public void ToastMsg(String msg) {
        // Uses the activity as context, so it can also be called from the request callback in
        // sendData.
        Toast.makeText(WorkReportModifyActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断网络连接是否可用,不可用返回False
     * 
     * @return
     */
    public boolean isOpenNetwork() {
        // getActiveNetworkInfo returns null when no network is active, which is reported as false;
        // otherwise the result is the active network's isAvailable flag.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
