/*
 * Collects a daily work report for a chosen project and posts it as form fields to a URL read from
 * a string resource. onCreate binds views, resources and click handlers through ViewUtils. It then
 * calls initData, which builds the spinner adapters, shows the team leader rows and creates a
 * three-level work type picker. Picking a project in ProjectListActivity sets content_id and its
 * label. The report button then needs a project, a logged-in UserService.user and a third work
 * type level before teamLeaderDataSend builds the request. sendData adds the shared work type and
 * performance fields, sends a POST and closes the screen when the JSON reply has error_code 1.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.vallerix.lw_android.service.UserService;
import com.vallerix.lw_android.widget.WorkTypeSelectWidget;
import com.marshalchen.common.ui.ToastUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作上报
 */
public class WorkReportAddActivity extends Activity {
    /**
     * Request code passed to startActivityForResult when opening the project list;
     * onActivityResult accepts any RESULT_OK result without comparing codes.
     */
    private static final int PROJECT = 1;
    @ResInject(id = R.array.workState, type = ResType.StringArray)
    String[] workStateArr;
    private ArrayAdapter<String> workStateArrAdapter;
    @ResInject(id = R.array.workStateCondition, type = ResType.StringArray)
    String[] workStateConditionArr;
    private ArrayAdapter<String> workStateConditionArrAdapter;
    @ResInject(id = R.array.managerState, type = ResType.StringArray)
    String[] managerStateArr;
    private ArrayAdapter<String> managerStateArrAdapter;
    @ResInject(id = R.array.foodState, type = ResType.StringArray)
    String[] foodStateArr;
    private ArrayAdapter<String> foodStateArrAdapter;
    @ResInject(id = R.array.weatherState, type = ResType.StringArray)
    String[] weatherStateArr;
    private ArrayAdapter<String> weatherStateArrAdapter;
    @ResInject(id = R.array.workunits, type = ResType.StringArray)
    String[] workUnitsStrArr;//单位
    private ArrayAdapter<String> workUnitsAdapter;
    @ResInject(id = R.array.job_type, type = ResType.StringArray)
    String[] workTypeArr;
    private ArrayAdapter<String> workTypeArrAdapter;
    /**
     * Injected from the same job_type array as workTypeArr, so both adapters show the same
     * entries.
     */
    @ResInject(id = R.array.job_type, type = ResType.StringArray)
    String[] strongPointArr;//工种
    private ArrayAdapter<String> strongPointArrAdapter;
    @ResInject(id = R.array.projectProgress, type = ResType.StringArray)
    String[] projectProgressArr;
    private ArrayAdapter<String> projectProgressAdapter;
    @ViewInject(R.id.header)
    public TextView head;
    @ViewInject(R.id.back)
    public TextView back;
    @ViewInject(R.id.report_btn)
    public TextView reportBtn;
    @ViewInject(R.id.workstate_row)
    public TableRow workstate_row;
    @ViewInject(R.id.workstatecondition_row)
    public TableRow workstatecondition_row;
    @ViewInject(R.id.foodstate_row)
    public TableRow foodstate_row;
    @ViewInject(R.id.managerstate_row)
    public TableRow managerstate_row;
    @ViewInject(R.id.weatherstate_row)
    public TableRow weatherstate_row;
    @ViewInject(R.id.man_num_row)
    public TableRow man_num_row;
    @ViewInject(R.id.team_leader_num_row)
    public TableRow team_leader_num_row;
    @ViewInject(R.id.worker_condition_row)
    public TableRow worker_condition_row;
    @ViewInject(R.id.project_progress_row)
    public TableRow project_progress_row;
    @ViewInject(R.id.first_part_row)
    public TableRow first_part_row;
    @ViewInject(R.id.worker_num_row)
    public TableRow worker_num_row;
    @ViewInject(R.id.second_part_row)
    public TableRow second_part_row;
    @ViewInject(R.id.strong_point_row)
    public TableRow strong_point_row;


    @ViewInject(R.id.work_type_row)
    public TableRow work_type_row;

    @ViewInject(R.id.work_place_row)
    public TableRow work_place_row;

    @ViewInject(R.id.work_detal_row)
    public TableRow work_detal_row;
    @ViewInject(R.id.workstate_select)
    public Spinner workstate_select;
    @ViewInject(R.id.foodstate_select)
    public Spinner foodstate_select;
    @ViewInject(R.id.managerstate_select)
    public Spinner managerstate_select;
    @ViewInject(R.id.weatherstate_select)
    public Spinner weatherstate_select;
    @ViewInject(R.id.finished_progress_units)
    public Spinner finished_progress_units;
    @ViewInject(R.id.workstatecondition_select)
    public Spinner workstatecondition_select;
    @ViewInject(R.id.work_type_select)
    public TextView work_type_select;
    @ViewInject(R.id.strong_point_select)
    public TextView strong_point_select;
    @ViewInject(R.id.project_progress_select)
    public Spinner project_progress_select;
    @ViewInject(R.id.project_edit)
    public TextView project_edit;
    @ViewInject(R.id.finished_progress_num)
    public EditText finished_progress_num;
    @ViewInject(R.id.man_num_txt)
    public EditText man_num_txt;
    @ViewInject(R.id.team_leader_num_txt)
    public EditText team_leader_num_txt;
    @ViewInject(R.id.worker_condition_txt)
    public EditText worker_condition_txt;
    @ViewInject(R.id.worker_num_txt)
    public EditText worker_num_txt;
    @ViewInject(R.id.tommorow_plant_txt)
    public EditText tommorow_plant_txt;
    @ViewInject(R.id.work_place_txt)
    public EditText work_place_txt;
    @ViewInject(R.id.first_part_txt)
    public EditText first_part_txt;
    @ViewInject(R.id.finished_progress_row)
    public TableRow finished_progress_row;
    @ViewInject(R.id.tommorow_plant_row)
    public TableRow tommorow_plant_row;
    @ViewInject(R.id.work_detal_txt)
    public EditText work_detal_txt;
    @ViewInject(R.id.second_part_txt)
    public EditText second_part_txt;
    /**
     * Target of every POST in sendData, loaded from a string resource at injection time.
     */
    @ResInject(id = R.string.WORKREPORT_ADD_URL, type = ResType.String)
    String workReportURL;
    /**
     * Picker dialog created in initData; its finish listener writes the three work type levels
     * below.
     */
    private WorkTypeSelectWidget workTypeBuilder;
    /**
     * Id of the chosen project; it stays 0 until onActivityResult receives one, and reportClick
     * will not send while it is 0 or less.
     */
    private Integer content_id =0;
    /**
     * Name of the chosen project, shown in project_edit; it is not sent with the report.
     */
    private String content_title;

    /**
     * The three picker levels stay empty until a selection with a non-empty third level arrives.
     * sendData sends all three, and an empty tWorkType makes teamLeaderDataSend prompt for a
     * choice instead of sending.
     */
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";

    /**
     * Closes the screen without sending; nothing entered is kept.
     */
    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.report_btn)
    public void reportClick(View view) {
        // The user held statically by UserService; null or a null id counts as not logged in.
        User user = UserService.user;
        // The project check comes first, so a user with no project sees that message even when not
        // logged in.
        if(content_id<=0){
            ToastMsg("您未选择现工作项目");
        }else {
            if(user!=null&&user.getUser_id()!=null){
                // Every report goes through the team leader payload, which matches the rows initUI
                // shows.
                teamLeaderDataSend(user.getUser_id(), content_id);
            }else{
                ToastMsg("未登录");
            }
        }
    }

    //工作员
    public void wWorkReportDataSend(final Integer user_id, final Integer content_id) {
        // Builds a payload from the state spinners, the performance text and the detail text, then
        // hands it to sendData for the shared fields and the POST.
        RequestParams params = new RequestParams();
        // Fixed app_key, added to every request built in this file.
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", content_id + "");
        params.addBodyParameter("user_id", user_id + "");
        // getSelectedItem reads the spinners, so one of the show methods must have set their
        // adapters before this runs.
        params.addBodyParameter("work_state", workstate_select.getSelectedItem().toString() + "");
        params.addBodyParameter("work_state_condition", workstatecondition_select.getSelectedItem().toString() + "");
        params.addBodyParameter("food_state", foodstate_select.getSelectedItem().toString() + "");
        params.addBodyParameter("manager_state", managerstate_select.getSelectedItem().toString() + "");
        params.addBodyParameter("performance", finished_progress_num.getText().toString()+ "");
        params.addBodyParameter("work_detail",work_detal_txt.getText().toString()+"");
        sendData(params);

    }

    //班组长
    public void teamLeaderDataSend(final Integer user_id, final Integer content_id) {
        // tWorkType is set only when the picker returns a non-empty third level, so an empty value
        // means no complete selection has been made.
        if("".equals(tWorkType)){
            // Confirming reopens the work type picker so the user can choose; cancelling only
            // closes the prompt, and nothing is sent in either case.
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("请选择擅长工种")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            workTypeBuilder.show();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }else{
            // Fields follow the rows made visible by showTeamLeaderUI; strong_point carries the
            // third work type level.
            RequestParams params = new RequestParams();
            params.addBodyParameter("app_key", "lwsite");
            params.addBodyParameter("content_id", content_id + "");
            params.addBodyParameter("user_id", user_id + "");
            params.addBodyParameter("work_state", workstate_select.getSelectedItem().toString() + "");
            params.addBodyParameter("food_state", foodstate_select.getSelectedItem().toString() + "");
            params.addBodyParameter("weather_state", weatherstate_select.getSelectedItem().toString() + "");
            params.addBodyParameter("total_man_num", man_num_txt.getText().toString() + "");
            params.addBodyParameter("strong_point", tWorkType + "");
            params.addBodyParameter("worker_num", worker_num_txt.getText().toString() + "");
            params.addBodyParameter("tomorrow_plant", tommorow_plant_txt.getText().toString() + "");
            params.addBodyParameter("work_detail", work_detal_txt.getText().toString());
            // Unit chosen for the performance figure that sendData adds.
            params.addBodyParameter("work_units", finished_progress_units.getSelectedItem().toString() + "");
            sendData(params);
        }
    }

    //镀锌工
    public void galvanizerDataSend(final Integer user_id, final Integer content_id) {
        // Payload for the rows shown by showGalvanizerUI: state spinners, head counts, worker
        // condition, plan and detail.
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", content_id + "");
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("work_state", workstate_select.getSelectedItem().toString()+ "");
        params.addBodyParameter("food_state", foodstate_select.getSelectedItem().toString() + "");
        params.addBodyParameter("weather_state", weatherstate_select.getSelectedItem().toString() + "");
        params.addBodyParameter("total_man_num", man_num_txt.getText().toString() + "");
        params.addBodyParameter("total_leader_num", team_leader_num_txt.getText().toString() + "");
        params.addBodyParameter("worker_condition", worker_condition_txt.getText().toString() + "");
        params.addBodyParameter("tomorrow_plant", tommorow_plant_txt.getText().toString() + "");
        params.addBodyParameter("work_detail",work_detal_txt.getText().toString());
        sendData(params);
    }

    //项目经理
    public void projectManagerDataSend(final Integer user_id, final Integer content_id) {
        // Payload for the rows read by showProjectManagerUI's fields: progress, head counts, plan,
        // place and first part.
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "lwsite");
        params.addBodyParameter("content_id", content_id + "");
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("project_progress", project_progress_select.getSelectedItem().toString() + "");
        params.addBodyParameter("total_man_num", man_num_txt.getText().toString() + "");
        params.addBodyParameter("total_leader_num", team_leader_num_txt.getText().toString() + "");
        params.addBodyParameter("worker_num", worker_num_txt.getText().toString() + "");
        params.addBodyParameter("tomorrow_plant", tommorow_plant_txt.getText().toString() + "");
        params.addBodyParameter("work_place", work_place_txt.getText().toString() + "");
        params.addBodyParameter("first_part", first_part_txt.getText().toString() + "");
        sendData(params);
    }

    /**
     * Lets the user reopen the three-level picker at any time; the listener built in initData
     * updates both labels.
     */
    @OnClick(R.id.work_type_select)
    public void workTypeClick(View view) {
        workTypeBuilder.show();
    }

    /**
     * @param params 请求参数对象，传入上报的内容
     */
    public void sendData(RequestParams params) {
        // Adds the fields common to every report; with nothing picked, the three levels go out as
        // empty strings.
        params.addBodyParameter("f_work_type", fWorkType);
        params.addBodyParameter("s_work_type", sWorkType);
        params.addBodyParameter("t_work_type", tWorkType);
        params.addBodyParameter("performance", finished_progress_num.getText().toString());
        // The request runs asynchronously; its outcome arrives in the callback methods below.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, workReportURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    // Runs as progress is reported; when no network is active it shows a toast,
                    // and the request itself is left to fail or finish.
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (!isOpenNetwork())
                            ToastMsg("网络连接失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply body is expected to be a JSON object with error_code and, when
                        // rejected, msg.
                        String result = responseInfo.result;
                        try {
                            JSONObject json = new JSONObject(result);
                            // error_code 1 counts as success: show a toast and close the form. Any
                            // other code shows the server's msg and keeps the form open for
                            // another try.
                            if (json.getInt("error_code") == 1) {
                                ToastUtil.show(WorkReportAddActivity.this, "上报成功");
                                finish();
                            } else {
                                ToastUtil.show(WorkReportAddActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, lacks error_code or, on a non-1
                            // code, lacks msg, is only logged; the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures give a generic toast, and the entered data stays on
                        // screen.
                        ToastMsg("上报失败");
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report_modify);
        // Must run before any annotated field is used: it binds views, resources and the @OnClick
        // handlers that head and initData depend on.
        ViewUtils.inject(this);
        head.setText("今日汇报");
        // Builds adapters, row visibility and the picker; see initData for the login condition.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The project arrives as a Serializable extra under ProjectListActivity.PROJECT_INFO and
        // is cast to Project.
        if (resultCode == RESULT_OK) {
            Serializable info = data.getExtras().getSerializable(ProjectListActivity.PROJECT_INFO);
            if (info != null) {
                Project project = (Project) info;
                // Setting content_id above 0 is what lets reportClick go ahead.
                content_id = project.getId();
                content_title = project.getName();
                project_edit.setText(content_title);
            }
        }
    }

    @OnClick(R.id.project_edit)
    public void selectProjectClick(View view){
        Intent intent = new Intent(this,ProjectListActivity.class);
        // The picked project comes back through onActivityResult.
        startActivityForResult(intent,PROJECT);
    }

    public void initData(){
        User user = UserService.user;
        // Adapters and visible rows are set up only for a logged-in user, while the picker below
        // is built either way.
        if (user != null&&user.getUser_id()!=null) {
            // groupId is passed in, but initUI shows the same team leader rows for every group.
            initUI(user.getGroupId());
        }
        // Both buttons only dismiss the dialog; the selection itself is delivered through the
        // finished-select listener.
        workTypeBuilder = new WorkTypeSelectWidget.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnFinishedSlectListener(new WorkTypeSelectWidget.FinishedSelect() {
                    @Override
                    public void setOnFinishedSeletect(String first, String second, String third) {
                        // An empty third level leaves the previous choice in place. For example,
                        // first "A", second "B" and third "C" stores all three and shows "A-B-C"
                        // in both labels.
                        if(!"".equals(third)){
                            fWorkType = first;
                            sWorkType = second;
                            tWorkType = third;

                            // If any level equals "不限", the three values are still stored and will
                            // be sent, but both labels are cleared.
                            if("不限".equals(first)||"不限".equals(second)||"不限".equals(third)){
                                strong_point_select.setText("");
                                work_type_select.setText("");
                            }else {
                                work_type_select.setText(first + "-" + second + "-" + third);
                                strong_point_select.setText(first + "-" + second + "-" + third);
                            }


                        }
                    }
                }).create();
    }




    //不区分用户组，统一显示班组长界面
    public void initUI(Integer groupID) {
        // The adapters must exist before showTeamLeaderUI assigns them to spinners.
        initAdapter();
        showTeamLeaderUI();
    }

    /**
     * Shows the worker rows and attaches their adapters. The work type label is built from the
     * current levels, so with none chosen it reads "--".
     */
    public void showWorkUi() {
        workstate_row.setVisibility(View.VISIBLE);
        workstate_select.setAdapter(workStateArrAdapter);

        workstatecondition_row.setVisibility(View.VISIBLE);
        workstatecondition_select.setAdapter(workStateConditionArrAdapter);

        managerstate_row.setVisibility(View.VISIBLE);
        managerstate_select.setAdapter(managerStateArrAdapter);

        foodstate_row.setVisibility(View.VISIBLE);
        foodstate_select.setAdapter(foodStateArrAdapter);

        weatherstate_row.setVisibility(View.VISIBLE);
        weatherstate_select.setAdapter(weatherStateArrAdapter);

        work_type_row.setVisibility(View.VISIBLE);
        work_type_select.setText(fWorkType+"-"+sWorkType+"-"+tWorkType);

        finished_progress_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);
        finished_progress_units.setAdapter(workUnitsAdapter);
    }

    public void initAdapter() {
        // Each adapter wraps an injected array with the platform's simple spinner layouts, so the
        // arrays must already be injected.
        workUnitsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workUnitsStrArr);
        workUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        workTypeArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workTypeArr);
        workTypeArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        workStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workStateArr);
        workStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        workStateConditionArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, workStateConditionArr);
        workStateConditionArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        foodStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, foodStateArr);
        foodStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        managerStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, managerStateArr);
        managerStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        weatherStateArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weatherStateArr);
        weatherStateArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        strongPointArrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strongPointArr);
        strongPointArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        projectProgressAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectProgressArr);
        projectProgressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Makes the team leader rows visible and binds the four spinners that teamLeaderDataSend
     * reads; rows not listed keep their layout visibility.
     */
    public void showTeamLeaderUI() {
        workstate_row.setVisibility(View.VISIBLE);
        foodstate_row.setVisibility(View.VISIBLE);
        weatherstate_row.setVisibility(View.VISIBLE);
        man_num_row.setVisibility(View.VISIBLE);
        strong_point_row.setVisibility(View.VISIBLE);
        worker_num_row.setVisibility(View.VISIBLE);
        tommorow_plant_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);

        workstate_select.setAdapter(workStateArrAdapter);
        foodstate_select.setAdapter(foodStateArrAdapter);
        weatherstate_select.setAdapter(weatherStateArrAdapter);
        finished_progress_units.setAdapter(workUnitsAdapter);
    }

    /**
     * Project manager rows: progress, counts, parties and place, plus the progress spinner that
     * projectManagerDataSend reads.
     */
    public void showProjectManagerUI() {
        project_progress_row.setVisibility(View.VISIBLE);
        man_num_row.setVisibility(View.VISIBLE);
        team_leader_num_row.setVisibility(View.VISIBLE);
        worker_num_row.setVisibility(View.VISIBLE);
        first_part_row.setVisibility(View.VISIBLE);
        second_part_row.setVisibility(View.VISIBLE);
        work_place_row.setVisibility(View.VISIBLE);

        finished_progress_units.setAdapter(workUnitsAdapter);
        project_progress_select.setAdapter(projectProgressAdapter);
    }

    /**
     * Galvanizer rows, matching the fields that galvanizerDataSend reads.
     */
    public void showGalvanizerUI() {
        workstate_row.setVisibility(View.VISIBLE);
        foodstate_row.setVisibility(View.VISIBLE);
        weatherstate_row.setVisibility(View.VISIBLE);
        man_num_row.setVisibility(View.VISIBLE);
        team_leader_num_row.setVisibility(View.VISIBLE);
        worker_condition_row.setVisibility(View.VISIBLE);
        tommorow_plant_row.setVisibility(View.VISIBLE);
        work_detal_row.setVisibility(View.VISIBLE);

        finished_progress_units.setAdapter(workUnitsAdapter);
        workstate_select.setAdapter(workStateArrAdapter);
        foodstate_select.setAdapter(foodStateArrAdapter);
        weatherstate_select.setAdapter(weatherStateArrAdapter);
    }

    /**
     * Short toast on this activity, used for local checks and network messages.
     */
    public void ToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network it returns false.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }


}
