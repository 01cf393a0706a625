/*
 * Shows the logged-in member's profile and lets them replace their photo. onCreate injects the
 * views and calls init. init builds per-group lists of fields to hide, then GETs the member
 * record. viewInfo reads group_id, hides the rows that don't apply to that group, and hands the
 * JSON to one setter that fills the fields and wires a row to open UserInfoUpdateActivity. The
 * photo flow runs in a fixed order: pick or capture an image, onActivityResult, uploadPhoto, then
 * updatePhoto, with the overlay and progress views toggled along the way.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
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
import com.vallerix.lw_android.entity.BanZhuZhangUser;
import com.vallerix.lw_android.entity.DaiLiUser;
import com.vallerix.lw_android.entity.GongYouUser;
import com.vallerix.lw_android.entity.LaoWuUser;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.entity.ZhiJianUser;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen whose layout holds the fields of every member group; the group reported by the
 * server decides which rows stay visible and which setter fills them.
 */
public class UserInfoActivity extends ActionBarActivity {
    /**
     * Intent extra key under which each setter passes its parsed user entity to
     * UserInfoUpdateActivity.
     */
    public static final String USER_INFO = "userInfo";
    /**
     * Body parameter name updatePhoto uses to send the uploaded image URL back to the profile
     * endpoint.
     */
    public static final String USER_IMG = "user_img";
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.group_name)
    TextView groupName;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.idcard)
    TextView idcard;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.qq)
    TextView qq;
    @ViewInject(R.id.wx)
    TextView wx;
    @ViewInject(R.id.people_type)
    TextView peopleType;
    @ViewInject(R.id.class_level)
    TextView classLevel;
    @ViewInject(R.id.aptitude)
    TextView aptitude;
    @ViewInject(R.id.kill_level)
    TextView killLevel;
    @ViewInject(R.id.job_type)
    TextView jobType;
    @ViewInject(R.id.train_exp)
    TextView trainExp;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.residence)
    TextView residence;
    @ViewInject(R.id.work_status)
    TextView workStatus;
    @ViewInject(R.id.is_work_item)
    TextView isWorkItem;
    @ViewInject(R.id.corporate)
    TextView corporate;
    @ViewInject(R.id.d_area)
    TextView dArea;
    @ViewInject(R.id.d_people)
    TextView dPeople;
    @ViewInject(R.id.d_people_phone)
    TextView dPeoplePhone;
    @ViewInject(R.id.d_wx)
    TextView dWx;
    @ViewInject(R.id.d_qq)
    TextView dQQ;
    @ViewInject(R.id.org_name)
    TextView orgName;
    @ViewInject(R.id.org_address)
    TextView orgAddress;
    @ViewInject(R.id.org_owner)
    TextView orgOwner;
    @ViewInject(R.id.org_owner_phone)
    TextView orgOwnerPhone;
    @ViewInject(R.id.d_sheng_fen)
    TextView dShengFen;
    @ViewInject(R.id.d_shi_fen)
    TextView dShiFen;
    @ViewInject(R.id.d_level)
    TextView dLevel;
    @ViewInject(R.id.org_name_label)
    TextView org_name_label;
    @ViewInject(R.id.org_address_label)
    TextView org_address_label;
    @ViewInject(R.id.name_row)
    TableRow nameRow;
    @ViewInject(R.id.org_name_row)
    TableRow orgNameRow;
    @ViewInject(R.id.header)
    TextView header;
    @ViewInject(R.id.level)
    TextView level;
    @ViewInject(R.id.recommand_user)
    TableRow recommandUser;
    @ViewInject(R.id.recommand_phone)
    TableRow recommandPhone;
    @ViewInject(R.id.recommand_txt_id)
    TextView recommand_txt_id;
    @ViewInject(R.id.p_intro_man)
    TextView p_intro_man;
    @ViewInject(R.id.p_intro_phone)
    TextView p_intro_phone;

    /**
     * Base hide-lists, filled as fixed-size lists by the initPeopleViews, initOrgViews and
     * initDlViews methods; the per-group lists below copy them.
     */
    private List<TextView> peopleViews = new ArrayList<>();
    private List<TextView> orgViews = new ArrayList<>();
    private List<TextView> dlViews = new ArrayList<>();

    /**
     * Per-group hide-lists: visibleViews hides the parent row of each view in the list matching
     * the member's group_id.
     */
    private List<View> gyViews = new ArrayList<>();
    private List<View> bzViews = new ArrayList<>();
    private List<View> zjViews = new ArrayList<>();
    private List<View> lwViews = new ArrayList<>();
    private List<View> dlshiViews = new ArrayList<>();
    private List<View> dlshengViews = new ArrayList<>();

    @ViewInject(R.id.org_website)
    TextView orgWebsite ;

    @ViewInject(R.id.org_website_label)
    TextView org_website_label ;

    /**
     * Endpoint for the profile GET in init; the request appends app_key and user_id as query
     * parameters.
     */
    @ResInject(id = R.string.MEMBER_INFO_URL,type = ResType.String)
    String uri;
    @ResInject(id = R.string.MEMBER_PIC_URL,type = ResType.String)
    String picUrl;
    @ViewInject(R.id.table_layout)
    TableLayout tableLayout;

    /**
     * Created in init with the same placeholder image for loading and for failure; used for the
     * avatar both from remote URLs and from local file paths.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);
        header.setText("个人资料");
        init();
        // imgFile must outlive a recreation of this activity while the camera app is in front;
        // otherwise the camera branch of onActivityResult would have no path to read.
        if (savedInstanceState != null) {
            imgFile = (File) savedInstanceState.getSerializable("imgFile");
        }
    }

    /**
     * Saves the camera target file so onCreate can restore it, keeping the capture result
     * reachable after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("imgFile", imgFile);
    }
    @OnClick(R.id.recommand_phone)
    public void recommandClick(View view){
        Intent intent = new Intent(this,RecommandListActivity.class);
        startActivity(intent);
    }
    /**
     * Builds the hide-lists, then fetches the profile asynchronously. The table stays hidden until
     * a successful response arrives, so an empty form is never shown on failure.
     */
    private void init() {
        inflater= LayoutInflater.from(UserInfoActivity.this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.yi);
        bitmapUtils.configDefaultLoadingImage(R.drawable.yi);
        // Order matters: the base lists must be built from the injected views before the group
        // lists copy them with addAll, because each copy takes the contents the base list has at
        // that moment.
        initPeopleViews();
        initOrgViews();
        initDlViews();
        initGyViews();
        initBzViews();
        initZjViews();
        initLwViews();
        initDlsViews();
        initDlshiViews();

        // The stored login supplies the user_id; for id 42 the request is uri +
        // "?app_key=lwsite&user_id=42".
        User user = UserService.getuserInfo(this);
        tableLayout.setVisibility(View.GONE);
        Integer userId = user.getUser_id();
        final HttpUtils hu=new HttpUtils();
        // A cache expiry of zero stops HttpUtils from serving an earlier response, so each visit
        // shows current server data.
        hu.configCurrentHttpCacheExpiry(0);
        hu.send(HttpRequest.HttpMethod.GET, uri+"?app_key=lwsite&user_id="+userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only error_code 1 counts as success, and only then does the table become
                    // visible; any other code shows the server's msg in a toast.
                    if(object.getInt("error_code")==1) {
                        tableLayout.setVisibility(View.VISIBLE);
                        String datas = object.getString("datas");
                        viewInfo(datas);
                    }else{
                        ToastUtil.show(UserInfoActivity.this,"获取信息失败："+object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(UserInfoActivity.this,"获取信息失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(UserInfoActivity.this,"无法获取信息，请重新进入");
            }
        });
    }


    /**
     * Hides whole rows, not single text views, by hiding each listed view's parent. Group ids with
     * no branch here hide nothing. For example, group 1 hides the rows of the fourteen org and
     * agent fields plus class level and aptitude.
     */
    private void visibleViews(int groupId) {
        if(groupId==1){
            for (View view:gyViews){
                View viewParent = (View) view.getParent();
                viewParent.setVisibility(View.GONE);
            }
        }else if(groupId==2){
            for (View view:bzViews){
                View viewParent = (View) view.getParent();
                viewParent.setVisibility(View.GONE);
            }
        }else if(groupId==8
                || groupId==7
                || groupId==6
                || groupId==5
                || groupId==4
                ){
            for (View view:zjViews){
                View viewParent =(View) view.getParent();
                viewParent.setVisibility(View.GONE);
            }
        }else if(groupId==11
                || groupId==3
                || groupId==14
                || groupId==10
                ){
            // Groups 3, 10, 11 and 14 hide every person field, leaving only the organisation rows.
            for (View view:lwViews){
                View viewParent =(View) view.getParent();
                // The name view sits one level deeper than the other fields, so its grandparent is
                // the row that has to be hidden.
                if(view.getId()==R.id.name){
                    viewParent =(View) view.getParent().getParent();
                }
                viewParent.setVisibility(View.GONE);
            }
            // Among these organisation groups, only 14 gets its own label wording; 3, 10 and 11
            // share the other set.
            peixunlabel(groupId);
        }else if(groupId==12) {
            for (View view:dlshengViews){
                View viewParent =(View) view.getParent();
                viewParent.setVisibility(View.GONE);
            }
        }else if(groupId==13){
            for (View view:dlshiViews){
                View viewParent =(View) view.getParent();
                viewParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewrites the three organisation labels: group 14 gets one wording, and every other caller
     * gets the company wording.
     */
    private void peixunlabel(int groupId) {

        if(groupId==14){
            org_name_label.setText("机构名称：");
            org_address_label.setText("地址：");
            org_website_label.setText("官网：");
        }else{
            org_name_label.setText("公司名称：");
            org_address_label.setText("公司地址：");
            org_website_label.setText("公司官网：");

        }
    }

    /**
     * Despite its name, this list holds the organisation and agent fields, which are hidden for
     * the individual groups 1, 2 and 4 to 8.
     */
    private void initPeopleViews() {
        peopleViews = Arrays.asList(
                orgName,
                orgAddress,
                orgOwner,
                orgOwnerPhone,
                corporate,
                dArea,
                dPeople,
                dPeoplePhone,
                orgWebsite,
                dWx,
                dQQ,
                dShengFen,
                dShiFen,
                dLevel
        );
    }

    /**
     * Holds the person and agent fields, hidden for the organisation groups 3, 10, 11 and 14; it
     * includes name, whose row visibleViews finds through the grandparent.
     */
    private void initOrgViews() {
        orgViews = Arrays.asList(
                name,
                idcard,
                phone,
                peopleType,
                classLevel,
                aptitude,
                killLevel,
                jobType,
                trainExp,
                address,
                residence,
                workStatus,
                wx,
                qq,
                isWorkItem,
                corporate,
                dArea,
                dPeople,
                dPeoplePhone,
                dQQ,
                dWx,
                dShengFen,
                dShiFen,
                dLevel
        );
    }

    /**
     * Holds the person fields plus org address, owner, owner phone and website, hidden for both
     * agent groups; each agent group also hides the province or city field it doesn't use.
     */
    private void initDlViews() {
        dlViews = Arrays.asList(
                name,
                idcard,
                phone,
                peopleType,
                classLevel,
                aptitude,
                killLevel,
                jobType,
                trainExp,
                address,
                residence,
                workStatus,
                wx,
                qq,
                isWorkItem,
                orgAddress,
                orgOwner,
                orgOwnerPhone,
                orgWebsite
        );
    }

    /**
     * Group 1 hides the base list plus the class level and aptitude rows; an entry listed twice is
     * simply set GONE twice.
     */
    private void initGyViews() {
        gyViews.addAll(peopleViews);
        gyViews.add(classLevel);
        gyViews.add(aptitude);
    }

    private void initBzViews() {
        bzViews.addAll(peopleViews);
        bzViews.add(peopleType);
        bzViews.add(aptitude);
    }

    private void initZjViews() {
        zjViews.addAll(peopleViews);
        zjViews.add(peopleType);
        zjViews.add(classLevel);
        zjViews.add(jobType);
    }

    /**
     * The organisation groups hide exactly the orgViews list and nothing more.
     */
    private void initLwViews() {
        lwViews.addAll(orgViews);
    }
    /**
     * Group 12 hides the city row and keeps the province row, which setDlsVal fills.
     */
    private void initDlsViews() {
        dlshengViews.addAll(dlViews);
        dlshengViews.add(dShiFen);
    }
    private void initDlshiViews() {
        dlshiViews.addAll(dlViews);
        dlshiViews.add(dShengFen);
    }

    /**
     * Groups 1, 2 and 4 to 8 show the server's level string; every other group gets empty text,
     * and the view is made visible in both cases.
     */
    private void showlevel(int group, String level_str) {
        // Non-short-circuit | evaluates every comparison; with plain ints this gives the same
        // result as ||.
        boolean flag = group == 8 | group == 7 |group==1|group==2|group==4|group==5|group==6 ;
        if(flag){
            level.setText(level_str);
            level.setVisibility(View.VISIBLE);
        }else{
            level.setText("");
            level.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Dispatches on group_id. Hiding rows first and then filling only that group's fields means
     * hidden rows never need values. A JSONException from a missing key propagates to the caller's
     * catch.
     */
    private void viewInfo(String datas) throws JSONException {
        JSONObject object = new JSONObject(datas);
        int groupId = object.getInt("group_id");
        String level_str = object.getString("level");
        showlevel(groupId,level_str);
        visibleViews(groupId);

        // Hidden by default; only group 1 turns it back on below.
        recommand_txt_id.setVisibility(View.GONE);

        // Individual groups (1, 2, 4 to 8) show both recommend rows. The organisation and agent
        // groups hide them; tapping recommand_phone opens RecommandListActivity.
        if(groupId==1){
            setGyVal(datas);
            recommandUser.setVisibility(View.VISIBLE);recommandPhone.setVisibility(View.VISIBLE);
            recommand_txt_id.setVisibility(View.VISIBLE);
        }else if(groupId==2){
            setBzVal(datas);
            recommandUser.setVisibility(View.VISIBLE);recommandPhone.setVisibility(View.VISIBLE);
        }else if(groupId==8
                || groupId==7
                || groupId==6
                || groupId==5
                || groupId==4
                ){
            setZjVal(datas);
            recommandUser.setVisibility(View.VISIBLE);recommandPhone.setVisibility(View.VISIBLE);
        }else if(groupId==11
                || groupId==3
                || groupId==14
                || groupId==10) {
            setLwVal(datas);
            recommandUser.setVisibility(View.GONE);recommandPhone.setVisibility(View.GONE);
        }else if(groupId==12) {
            setDlsVal(datas);
            recommandUser.setVisibility(View.GONE);recommandPhone.setVisibility(View.GONE);
        }else if(groupId==13){
            setDlshiVal(datas);
            recommandUser.setVisibility(View.GONE);recommandPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Each setter parses the same datas JSON into its own entity type with Gson, so a field the
     * server sends under another name stays null on the entity.
     */
    private void setGyVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final GongYouUser gy = gson.fromJson(datas, GongYouUser.class);
        bitmapUtils.display(img,gy.getUser_img());
        groupName.setText(gy.getGroup_name());
        // For group 1 the name row opens the edit screen; the other setters attach this listener
        // to other rows.
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, gy);
                startActivity(intent);
            }
        });
        name.setText(gy.getP_realname());
        phone.setText(gy.getP_phone());
        idcard.setText(gy.getP_creditcard());
        // The in-org text is appended only when present, so a null doesn't add the text "null"
        // here.
        peopleType.setText(gy.getP_m_people_type()+(gy.getP_m_in_org()==null?"":gy.getP_m_in_org()));
        killLevel.setText(gy.getP_skill_level());
        // Joins three work-type levels with dashes; for example "A", "B" and "C" display as
        // "A-B-C".
        jobType.setText(gy.getF_work_type() + "-" + gy.getS_work_type() + "-" + gy.getT_work_type());
        trainExp.setText(gy.getP_train_exp());
        address.setText(gy.getP_address());
        residence.setText(gy.getP_residence());
        isWorkItem.setText(gy.getP_is_work_item());
        workStatus.setText(gy.getP_work_status());
        wx.setText(gy.getP_wx());
        qq.setText(gy.getP_qq());
        p_intro_phone.setText(gy.getP_intro_phone());
        p_intro_man.setText(gy.getP_intro_name());
        // Group 1 also hides the org name row, which its hide-list doesn't cover.
        orgNameRow.setVisibility(View.GONE);
    }

    /**
     * Same pattern as setGyVal for group 2, but here the clickable row is found through the group
     * name's grandparent.
     */
    private void setBzVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final BanZhuZhangUser bz = gson.fromJson(datas, BanZhuZhangUser.class);
        bitmapUtils.display(img,bz.getUser_img());
        groupName.setText(bz.getGroup_name());
        // The cast assumes groupName sits two levels inside a TableRow; if the layout nesting
        // changes, this throws ClassCastException.
        TableRow parent = (TableRow) groupName.getParent().getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, bz);
                startActivity(intent);
            }
        });
        name.setText(bz.getP_realname());
        phone.setText(bz.getP_phone());
        idcard.setText(bz.getP_creditcard());
        classLevel.setText(bz.getP_b_class_level());
        killLevel.setText(bz.getP_skill_level());
        jobType.setText(bz.getP_job_type());
        trainExp.setText(bz.getP_train_exp());
        address.setText(bz.getP_address());
        residence.setText(bz.getP_residence());
        isWorkItem.setText(bz.getP_is_work_item());
        workStatus.setText(bz.getP_work_status());
        wx.setText(bz.getP_wx());
        qq.setText(bz.getP_qq());
        p_intro_phone.setText(bz.getP_intro_phone());
        p_intro_man.setText(bz.getP_intro_name());
    }

    /**
     * Group 4 to 8 variant: fills aptitude instead of class level and uses the same grandparent
     * row as the edit entry.
     */
    private void setZjVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final ZhiJianUser zj = gson.fromJson(datas, ZhiJianUser.class);
        bitmapUtils.display(img,zj.getUser_img());
        groupName.setText(zj.getGroup_name());
        TableRow parent = (TableRow) groupName.getParent().getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, zj);
                startActivity(intent);
            }
        });
        name.setText(zj.getP_realname());
        phone.setText(zj.getP_phone());
        idcard.setText(zj.getP_creditcard());
        aptitude.setText(zj.getP_z_aptitude());
        killLevel.setText(zj.getP_skill_level());
        jobType.setText(zj.getP_job_type());
        trainExp.setText(zj.getP_train_exp());
        address.setText(zj.getP_address());
        residence.setText(zj.getP_residence());
        isWorkItem.setText(zj.getP_is_work_item());
        workStatus.setText(zj.getP_work_status());
        wx.setText(zj.getP_wx());
        qq.setText(zj.getP_qq());
        p_intro_phone.setText(zj.getP_intro_phone());
        p_intro_man.setText(zj.getP_intro_name());
    }

    /**
     * Organisation groups fill only the org fields; the org name row opens the edit screen with
     * the LaoWuUser entity.
     */
    private void setLwVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final LaoWuUser lw = gson.fromJson(datas, LaoWuUser.class);
        bitmapUtils.display(img,lw.getUser_img());
        groupName.setText(lw.getGroup_name());
        // The listener captures the parsed entity, so the edit screen receives the values shown at
        // load time, not any later ones.
        orgNameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, lw);
                startActivity(intent);
            }
        });
        orgName.setText(lw.getO_org_name());
        orgAddress.setText(lw.getO_org_address());
        orgOwner.setText(lw.getO_principal());
        orgOwnerPhone.setText(lw.getO_tel());
        orgWebsite.setText(lw.getO_website());
    }

    @OnClick(R.id.org_website)
    public void openWebView(View v){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String websiteStr = orgWebsite.getText().toString();
        websiteStr = StringUtils.replace(websiteStr, "：", ":");
        if(!StringUtils.startsWith(websiteStr,"http://") && !StringUtils.startsWith(websiteStr,"https://")){
            websiteStr = "http://"+websiteStr;
        }
        Uri content_url = Uri.parse(websiteStr);
        intent.setData(content_url);
        startActivity(intent);
    }
    /**
     * Province-level agent (group 12): fills the shared agent fields plus the province, and makes
     * the org name's grandparent row the edit entry.
     */
    private void setDlsVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final DaiLiUser dl = gson.fromJson(datas, DaiLiUser.class);
        bitmapUtils.display(img,dl.getUser_img());
        groupName.setText(dl.getGroup_name());
        // Like the other grandparent casts, this depends on orgName being nested two levels inside
        // a TableRow.
        TableRow parent = (TableRow) orgName.getParent().getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, dl);
                startActivity(intent);
            }
        });
        orgName.setText(dl.getD_org_name());
        corporate.setText(dl.getD_corporate());
        dArea.setText(dl.getD_area());
        dPeople.setText(dl.getD_people());
        dPeoplePhone.setText(dl.getD_phone());
        dWx.setText(dl.getD_wx());
        dQQ.setText(dl.getD_qq());
        dShengFen.setText(dl.getD_sheng_fen());
        dLevel.setText(dl.getD_level());
    }
    /**
     * City-level agent (group 13): identical to setDlsVal except that it fills the city field
     * instead of the province, matching the row left visible by dlshiViews.
     */
    private void setDlshiVal(String datas) throws JsonSyntaxException {
        Gson gson = new Gson();
        final DaiLiUser dl = gson.fromJson(datas, DaiLiUser.class);
        bitmapUtils.display(img,dl.getUser_img());
        groupName.setText(dl.getGroup_name());
        TableRow parent = (TableRow) orgName.getParent().getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                intent.putExtra(USER_INFO, dl);
                startActivity(intent);
            }
        });
        orgName.setText(dl.getD_org_name());
        corporate.setText(dl.getD_corporate());
        dArea.setText(dl.getD_area());
        dPeople.setText(dl.getD_people());
        dPeoplePhone.setText(dl.getD_phone());
        dWx.setText(dl.getD_wx());
        dQQ.setText(dl.getD_qq());
        dShiFen.setText(dl.getD_shi_fen());
        dLevel.setText(dl.getD_level());
    }

    /**
     * Set in init; addIntroducer uses it to inflate rows.
     */
    private LayoutInflater inflater;
    @ViewInject(R.id.select_img_layout)
    FrameLayout selectImgLayout;
    @ViewInject(R.id.img_layout)
    LinearLayout imgLayout;
    @ViewInject(R.id.select_opt_layout)
    LinearLayout selectOptLayout;
    @ViewInject(R.id.progress_layout)
    LinearLayout progressLayout;

    /**
     * Holds one inflated user_info_item row, with its label and value views bound by ViewUtils
     * injection against that row.
     */
    static class IntroducerItem{
        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.val)
        TextView val;

        public IntroducerItem(View view){
            ViewUtils.inject(this,view);
        }
    }
    /**
     * Appends two rows per introducer map to the table. Keys containing "phone" fill slot 1 and
     * all other keys fill slot 0, so the name row always comes before the phone row. If one map
     * has two keys of the same kind, the later one replaces the earlier.
     */
    private void addIntroducer(List<Map<String, String>> introducers) {

        for (Map<String,String> introducer:introducers){

            // Arrays.asList gives a fixed-size list of two slots; set() replaces a slot, which is
            // all this loop needs.
            List<View> items =Arrays.asList(null,null);
            Iterator<Map.Entry<String, String>> iterator = introducer.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                View inflate = inflater.inflate(R.layout.user_info_item, null, false);
                IntroducerItem introducerItem = new IntroducerItem(inflate);
                // The key is matched by substring, so any key containing "phone" is treated as the
                // phone entry.
                if(entry.getKey().contains("phone")){
                    introducerItem.label.setText("介绍民工电话：");
                    introducerItem.val.setText(entry.getValue());
                    items.set(1,inflate);
                }else{
                    introducerItem.label.setText("介绍民工：");
                    introducerItem.val.setText(entry.getValue());
                    items.set(0,inflate);
                }
            }
            // Adds the rows in slot order, 0 then 1, at the end of the table.
            Iterator<View> viewIterator = items.iterator();
            while (viewIterator.hasNext()){
                View item = viewIterator.next();
                tableLayout.addView(item);
            }
        }
    }

    @OnClick(R.id.back)
    public void backOnclick(View view){
        this.finish();
    }

    /**
     * Opens the overlay that offers gallery, camera and cancel; tapping outside it or cancel hides
     * it again.
     */
    @OnClick(R.id.img_layout)
    public void openImageSelect(View view){
        selectImgLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.outside_layout)
    public void clickSelectImgLayout(View view){
        selectImgLayout.setVisibility(View.GONE);
    }

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    public static final int RESULT_LOAD_IMAGE=1;
    public static final int RESULT_CAMERA_IMAGE = 2;
    /**
     * Asks a gallery app to pick an image; the chosen content Uri comes back in onActivityResult.
     */
    @OnClick(R.id.to_select_img)
    public void clickInToImage(View view){
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }
    /**
     * Target file for camera captures; kept across recreation through the saved instance state.
     */
    private File imgFile;
    /**
     * Sends the camera app a fixed output file, so each capture overwrites the one before it.
     */
    @OnClick(R.id.to_select_camera)
    public void clickInToCamera(View view){
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定开启系统相机的Action
        i.addCategory(Intent.CATEGORY_DEFAULT);
        File sdcard_root_path = Environment.getExternalStorageDirectory();
        String dirPath = sdcard_root_path.toString()+"/camera";
        String fileName = "lw_img.jpg";
        // Creates the folder first so the camera app can write into it; mkdirs is a no-op when the
        // folder already exists.
        new File(dirPath).mkdirs();
        imgFile = new File(dirPath,fileName);
        Uri uri = Uri.fromFile(imgFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(i, RESULT_CAMERA_IMAGE);
    }
    @OnClick(R.id.to_cancel)
    public void clickCancel(View view){
        selectImgLayout.setVisibility(View.GONE);
    }


    /**
     * Both branches show the image locally first and then start the upload. Any cancelled or
     * failed result falls through and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The gallery branch resolves the returned Uri to a file path through the MediaStore DATA
        // column, because uploadPhoto needs a File.
        if(requestCode==RESULT_LOAD_IMAGE && resultCode== Activity.RESULT_OK && data!=null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A null cursor, or a provider without the DATA column, makes the method return
            // quietly with no toast and no upload.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null) {
                return;
            }

            bitmapUtils.display(img, picturePath);
            uploadPhoto(picturePath);

        }else  if(requestCode==RESULT_CAMERA_IMAGE && resultCode== Activity.RESULT_OK) {
            // The camera branch relies on imgFile being set by clickInToCamera or restored in
            // onCreate; the result Intent isn't read.
            String picturePath = imgFile.toString();
            // The file name is the same on every capture, so the cached bitmap for this path is
            // cleared first; otherwise the old photo would be shown.
            bitmapUtils.clearCache(picturePath);
            bitmapUtils.display(img, picturePath);
            uploadPhoto(picturePath);
        }
    }
    @ResInject(id = R.string.IMAGE_UPLOAD_URL,type = ResType.String)
    String imgUrl ;
    /**
     * First step of a two-step photo change: a multipart POST of the image file with app_key and
     * user_id. On success, updatePhoto stores the returned URL on the profile.
     */
    private void uploadPhoto(String picturePath)  {
        final HttpUtils hu = new HttpUtils();
        RequestParams fileParams =new RequestParams();
        fileParams.addBodyParameter("app_key","lwsite");
        fileParams.addBodyParameter("file_data", new File(picturePath));
        fileParams.addBodyParameter("user_id", ""+UserService.getuserInfo(this).getUser_id());
        // onStart locks the overlay and shows progress. Every failing path below restores the
        // options and hides the progress, while a successful chain leaves that to updatePhoto.
        RequestCallBack<String> fileCallBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                selectImgLayout.setEnabled(false);
                selectOptLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // On success the same HttpUtils is reused for the second request, and the
                    // early return keeps the progress view up until that request finishes.
                    if(object.getInt("error_code")==1){
                        updatePhoto(object,hu);
                        return;
                    }else{
                        ToastUtil.show(UserInfoActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(UserInfoActivity.this,"上传图片失败，请重新尝试");
                }
                // Reached for a non-1 error_code or bad JSON: the options come back so the user
                // can retry.
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            // Transport failure restores the overlay controls; the overlay stays open so another
            // image can be chosen.
            @Override
            public void onFailure(HttpException e, String s) {
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ToastUtil.show(UserInfoActivity.this, "上传图片失败，请重新尝试");
            }
        };
        hu.send(HttpRequest.HttpMethod.POST, imgUrl, fileParams, fileCallBack);
    }

    /**
     * Second step: posts the URL returned by the upload under USER_IMG to the profile picture
     * endpoint with the same user_id and app_key.
     */
    private void updatePhoto(JSONObject object, HttpUtils hu) throws JSONException {
        RequestParams params = new RequestParams();
        // getString throws JSONException if the upload response has no url, and uploadPhoto's
        // catch turns that into a failure toast.
        params.addBodyParameter(USER_IMG, object.getString("url"));
        params.addBodyParameter("user_id", ""+UserService.getuserInfo(UserInfoActivity.this).getUser_id());
        params.addBodyParameter("app_key", "lwsite");
        hu.send(HttpRequest.HttpMethod.POST, picUrl,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only error_code 1 closes the overlay; every other outcome leaves it open
                    // with its options restored.
                    if (jsonObject.getInt("error_code") == 1) {
                        ToastUtil.show(UserInfoActivity.this, "上传信息成功");
                        selectImgLayout.setVisibility(View.GONE);
                        selectImgLayout.setEnabled(true);
                        selectOptLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        return;
                    }
                    ToastUtil.show(UserInfoActivity.this,"上传信息失败，请重新尝试");
                } catch (JSONException e) {
                    ToastUtil.show(UserInfoActivity.this,"上传信息失败，请重新尝试");
                }
                // Shared cleanup for a non-1 code and for unparsable JSON, so the user can try the
                // upload again.
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ToastUtil.show(UserInfoActivity.this,"上传信息失败，请重新尝试");
            }
        });
    }
}
