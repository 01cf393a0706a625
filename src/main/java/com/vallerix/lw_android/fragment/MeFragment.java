/*
 * Shows the "me" tab, switching between a logged-out table and a personal table depending on
 * whether UserService.user holds a user with an id. initdata runs from both onCreateView and
 * onResume. For a logged-in user it shows the stored name at once, then POSTs user_id to the
 * member info URL. A good reply loads the avatar, and showlevel then picks which rows to show from
 * the user's group id and level text. Most click handlers only start other activities. Logout
 * deletes the stored login and clears the static user. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.vallerix.lw_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vallerix.lw_android.AddRecommandActivity;
import com.vallerix.lw_android.FeedbackActivity;
import com.vallerix.lw_android.JobApplyActivity;
import com.vallerix.lw_android.LifePublishActivity;
import com.vallerix.lw_android.LoginActivity;
import com.vallerix.lw_android.MessageActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.RestPswActivity;
import com.vallerix.lw_android.TrainApplyActivity;
import com.vallerix.lw_android.UserInfoActivity;
import com.vallerix.lw_android.WorkReportListActivity;
import com.vallerix.lw_android.entity.User;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class  MeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created in onCreateView and used by the member info reply to load the avatar URL into
     * headImg.
     */
    BitmapUtils bitmapUtils;
    @ViewInject(R.id.personal_recommand_row)
    public TableRow recommandRow;
    //显示工作报告
    @ViewInject(R.id.work_report_row)
    public TableRow workReportRow;
    /*
    未登录统一布局
     */
    @ViewInject(R.id.none_personal_table)
    public TableLayout nonePersonalTable;
    /**
     * After showNoneLogin or showLoginInfo runs, one of this table and nonePersonalTable is
     * visible and the other is gone.
     */
    @ViewInject(R.id.user_personal_table)
    public TableLayout userPersonalTable;

    @ViewInject(R.id.user_name_txt)
    public TextView userNameTxt;
    /**
     * Shows the level text from the reply, and only for personal groups; showlevel hides it for
     * groups 11 and 14.
     */
    @ViewInject(R.id.user_name_txt2)
    public TextView userNameTxt2;

    @ViewInject(R.id.image)
    public ImageView headImg;
    private String mParam1;
    private String mParam2;
    private String level;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    //收工报告
    @ViewInject(R.id.work_report_row)
    public TableRow workReportRo;

    @ViewInject(R.id.add_recommand)
    public TableRow addRecommand;

    @ViewInject(R.id.personal_title)
    public TextView personalTitle;

    @ViewInject(R.id.job_info_row)
    public TableRow job_info_row;


    @OnClick(R.id.modify_info)
    public void modifyInfo(View view) {
        Intent intent=new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.login_row)
    public void loginRowClick(View view){
        loginActivity();
    }
    //收工报告
    @OnClick(R.id.work_report_row)
    public void workReportClick(View view) {
        Intent intent=new Intent(getActivity(), WorkReportListActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.add_recommand)
    public void addRecommandClick(View view) {
        Intent intent=new Intent(getActivity(), AddRecommandActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.job_apply)
    public void jobApplyClick(View view) {
        Intent intent=new Intent(getActivity(), JobApplyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.train_apply)
    public void trainApplyClick(View view) {
        Intent intent=new Intent(getActivity(), TrainApplyActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.modify_psw)
    public void modifyPswClick(View view) {
        Intent intent=new Intent(getActivity(), RestPswActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.my_msg)
    public void myMsgClick(View view) {
        Intent intent=new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.personal_recommand_row)
    public void recommandClick(View view) {
        Intent intent=new Intent(getActivity(), LifePublishActivity.class);
        startActivity(intent);
    }
    public void getUserInfo() {
        //做非空判断
        final User user = UserService.user;
        // Makes the same check as initdata, so a direct call without a logged-in user sends no
        // request.
        if(null == user || null == user.getUser_id()) {
            return;
        }
        HttpUtils http = new HttpUtils();
        String memberInfoURL = getString(R.string.MEMBER_INFO_URL);
        RequestParams params = new RequestParams();
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        // Appending "" turns the id into text for the body parameter.
        params.addBodyParameter("user_id", user.getUser_id() + "");

        http.send(HttpRequest.HttpMethod.POST, memberInfoURL,
            params,
            new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    // Runs on every progress callback, so this toast can appear more than once per
                    // request. A fragment the user has left shows nothing more.
                    if (getActivity() == null) return;
                    if (!isOpenNetwork()) {
                        ToastMsg("网络连接失败，无法获取个人信息");
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Nothing is shown once the user has left or logged out meanwhile.
                    if (getActivity() == null || UserService.user == null) return;
                    String responseText = responseInfo.result;
                    try {
                        JSONObject o = new JSONObject(responseText);
                        // Only an error_code of 1 is success. showLoginInfo runs first, and then
                        // datas, which is itself JSON text, is parsed a second time. A missing key
                        // raises JSONException and ends in the catch below.
                        if (o.getInt("error_code") == 1) {
                            //获取成功
                            showLoginInfo();
                            String datas = o.getString("datas");
                            JSONObject jsonObject = new JSONObject(datas);
                            bitmapUtils.display(
                                headImg,
                                jsonObject.getString("user_img"));
                            level = jsonObject.getString("level");
                            //根据团员等级、岗位 显示界面内容
                            showlevel(user.getGroupId(), jsonObject.getString("level"));
                        } else {

                            // Any other code switches to the logged-out layout but leaves
                            // UserService.user set, so the next onResume fetches again.
                            showNoneLogin();
                            ToastUtil.show(getActivity(), "" + o.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure only shows a toast and keeps whatever layout is
                        // currently shown.
                        ToastUtil.show(getActivity(), "获取信息失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (getActivity() == null) return;
                    ToastUtil.show(getActivity(), "获取信息失败");

                }
            });

    }
    // 根据groupid值改不同界面显示
    private void showlevel(int groupid, String jsonStr){
        // 根据参数，设置界面显示以及内容
        Boolean group = false;

        // 个人用户的分组做如下处理
        group = group
            || (groupid == 1)
            || (groupid == 2)
            || (groupid == 4)
            || (groupid == 5)
            || (groupid == 6)
            || (groupid == 7)
            || (groupid == 8);
        // Groups 1, 2 and 4–8 count as personal. For example, group 5 with level "工友" shows the
        // level text but hides the work report row. A group matching no branch, such as 3 or 9,
        // leaves every row as it was.
        if (group) {
            userNameTxt2.setText(jsonStr);
            userNameTxt2.setVisibility(View.VISIBLE);
            if ("".equals(jsonStr)||"工友".equals(jsonStr)){
                workReportRow.setVisibility(View.GONE);
            }else{
                workReportRow.setVisibility(View.VISIBLE);
            }
            addRecommand.setVisibility(View.VISIBLE);
            personalTitle.setText("个人资料");
            job_info_row.setVisibility(View.VISIBLE);
            return;
        } else {
            // 企业做如下处理
            if (groupid == 11) {
                // Group 11 hides the personal-only rows and the level text, and changes the title.
                addRecommand.setVisibility(View.GONE);
                job_info_row.setVisibility(View.GONE);
                workReportRow.setVisibility(View.GONE);
                userNameTxt2.setVisibility(View.GONE);
                personalTitle.setText("企业资料");
                return;
            }
            // 培训机构做如下处理
            if (groupid == 14) {
                // Group 14 hides the same rows as group 11, with a different title.
                addRecommand.setVisibility(View.GONE);
                job_info_row.setVisibility(View.GONE);
                workReportRow.setVisibility(View.GONE);
                userNameTxt2.setVisibility(View.GONE);
                personalTitle.setText("培训机构资料");
                return;
            }
        }
    }

    @OnClick(R.id.feedback_row)
    public void feedBackClick(View view) {
        Intent intent=new Intent(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }

    //退出登录
    @OnClick(R.id.user_exit)
    public void userExitClick(View view) {
        // Deletes the stored login before clearing the static user. A member info reply that
        // arrives afterwards sees a null user and changes nothing.
        UserService userService = new UserService(getActivity());
        userService.deleteuserLogin();
        UserService.user = null;
        showNoneLogin();
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        // The two strings are stored as arguments and read back into mParam1 and mParam2 in
        // onCreate.
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    public void initdata(){
        User user = UserService.user;
        // Both onCreateView and onResume call this, so the first display sends two member info
        // requests.
        if (null != user&&null != user.getUser_id()){

            getUserInfo();
            // Shows the locally known name right away instead of waiting for the server reply.
            showLoginInfo();
        }else{
            showNoneLogin();
        }
    }
    public void showNoneLogin(){
        nonePersonalTable.setVisibility(View.VISIBLE);
        userPersonalTable.setVisibility(View.GONE);
        // Also resets the avatar to the default drawable, replacing any picture loaded earlier.
        headImg.setImageResource(R.drawable.lw_touxiang1);
        userNameTxt.setText("未登录");
    }

    public void  showLoginInfo(){
        nonePersonalTable.setVisibility(View.GONE);
        userPersonalTable.setVisibility(View.VISIBLE);
        // Dereferences UserService.user directly, so every caller must first confirm that it is
        // non-null.
        userNameTxt.setText(UserService.user.getUserName());
        int group=UserService.user.getGroupId();
        recommandRow.setVisibility(View.VISIBLE);
    }
    public void  loginActivity(){
        Intent intent=new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
    }
    View inflate;
    public MeFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the tab, so a login or logout made in another activity shows up
        // here.
        initdata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_me, container, false);
        ViewUtils.inject(this, inflate);
        // Has to exist before initdata, because a member info reply uses it to show the avatar.
        bitmapUtils = new BitmapUtils(getActivity());
        initdata();
        return inflate;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener gets a ClassCastException naming that host.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    public void ToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Needs an attached activity; the onLoading caller checks getActivity() first. Returns false
     * when there is no active network.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
