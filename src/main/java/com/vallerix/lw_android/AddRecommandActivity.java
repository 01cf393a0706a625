/*
 * Lets a user recommend a fellow worker by attaching a handheld ID card photo, filling in ID
 * number, name and mobile, picking a three-level work type, and submitting. The photo is picked
 * from the gallery or taken with the camera and posted to the image upload URL, and the URL the
 * server returns is kept in idcardUrl. dataCHeck refuses to submit until that URL exists and the
 * fields pass, then addRecommand posts everything with the user id. Both requests hide the picker
 * options and show a progress layout until an answer or failure arrives.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.vallerix.lw_android.service.UserService;
import com.vallerix.lw_android.utils.IdCardUtils;
import com.vallerix.lw_android.widget.WorkTypeSelectWidget;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecommandActivity extends Activity {

    @ViewInject(R.id.saveBtn)
    CircularProgressButton saveBtn;
    @ResInject(id = R.string.ADD_RECOMMAND_USER, type = ResType.String)
    String add_recommand_user;
    @ResInject(id = R.string.IMAGE_UPLOAD_URL, type = ResType.String)
    String imgUrl;
    @ViewInject(R.id.img_layout)
    LinearLayout imgLayout;
    @ViewInject(R.id.worktype)
    TextView worktype;
    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.idcard_txt)
    EditText idCard;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.header)
    TextView head;
    private BitmapUtils bitmapUtils;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera shot.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    public static final int RESULT_CAMERA_IMAGE = 2;
    private LayoutInflater inflater;
    /**
     * Built once in init; its finished-selection listener fills fWork, sWork and tWork.
     */
    WorkTypeSelectWidget workTypeBuilder;
    @ViewInject(R.id.select_img_layout)
    public FrameLayout selectImgLayout;
    @ViewInject(R.id.addidcardimg)
    public FrameLayout addidcardimg;
    @ViewInject(R.id.progress_layout)
    LinearLayout progressLayout;
    @ViewInject(R.id.select_opt_layout)
    LinearLayout selectOptLayout;
    /**
     * Target file of the last camera request; it is saved and restored across recreation so the
     * camera result can still find it.
     */
    private File imgFile;

    /**
     * Server URL of the uploaded ID photo; it stays null until an upload answers with error_code
     * 1, and submission is blocked while it is blank.
     */
    private String idcardUrl;
    /**
     * Selected first, second and third level work types, sent with the recommendation; they stay
     * empty until a full three-level choice is made.
     */
    private String fWork = "";
    private String sWork = "";
    private String tWork = "";
    private String fWorkType = "";
    private String sWorkType = "";
    private String tWorkType = "";
    /**
     * Form field names for the recommendation request built in addRecommand.
     */
    public static final String USER_IMG = "idcard_url";
    public static final String RECOMMAND_NAME = "real_name";
    public static final String RECOMMAND_MOBILE = "user_mobile";
    public static final String RECOMMAND_F_WORKTYPE = "f_work_type";
    public static final String RECOMMAND_S_WORKTYPE = "s_work_type";
    public static final String RECOMMAND_T_WORKTYPE = "t_work_type";
    public static final String RECOMMAND_IDCARD = "idcard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recommand);
        ViewUtils.inject(this);
        init();
        // Restored after init, since the camera result may arrive in a fresh instance of the
        // activity.
        if (savedInstanceState != null) {
            imgFile = (File) savedInstanceState.getSerializable("imgFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("imgFile", imgFile);
    }

    public void init() {
        head.setText("推荐工友");
        inflater = LayoutInflater.from(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.yi);
        bitmapUtils.configDefaultLoadingImage(R.drawable.yi);
        // The positive and negative buttons only dismiss the dialog; the work type values are
        // delivered through the finished-selection listener instead.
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
                        // A choice with an empty third level is ignored, so the three fields and
                        // the label keep the last complete choice; for example "A", "B", "" leaves
                        // them unchanged, while "A", "B", "C" stores all three and shows
                        // "A->B->C".
                        if (!"".equals(parent3)) {
                            fWork = parent1;
                            sWork = parent2;
                            tWork = parent3;
                            worktype.setText(fWork + "->" + parent2 + "->" + parent3);
                        }
                    }
                }).create();
    }

    @OnClick(R.id.back_btn)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.select_worktype)
    public void selectWorkTypeClick(View view) {
        workTypeBuilder.show();
    }

    @OnClick(R.id.saveBtn)
    public void saveINfoClick(View view) {
        dataCHeck();
    }

    @OnClick(R.id.addidcardimg)
    public void openImageSelectClick(View view) {
        // Opening the overlay only shows it; the photo buttons inside start the actual pick or
        // capture.
        selectImgLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_close)
    public void clickCancelClick(View view) {
        selectImgLayout.setVisibility(View.GONE);
    }

    /**
     * Tapping the overlay itself closes it, the same as the close button.
     */
    @OnClick(R.id.select_img_layout)
    public void clickSelectImgLayoutClick(View view) {
        selectImgLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_openPhoto)
    public void clickInToImage(View view) {
        // ACTION_PICK on the external images collection hands back a content URI in the result,
        // which onActivityResult turns into a file path.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * The checks run in this order and stop at the first failure, so only one error is shown at a
     * time; the photo comes first because submission needs the URL the upload returned.
     */
    public void dataCHeck() {
        String idCardStr = idCard.getText().toString();
        String nameStr = name.getText().toString();
        String mobileStr = mobile.getText().toString();
        String worktypeStr = worktype.getText().toString();
        if (StringUtils.isBlank(idcardUrl)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请上传清晰的手持身份证图片")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (!IdCardUtils.validateCard(idCardStr)) {
            idCard.setError("请填写工友正确的身份证号");
            idCard.requestFocus();
        } else if (nameStr.equals("")) {
            name.setError("请填写工友姓名");
            name.requestFocus();
        } else if (!com.vallerix.lw_android.utils.StringUtils.isValidMobile(mobileStr)) {
            mobile.setError("请填写工友的正确手机号码");
            mobile.requestFocus();
        } else if (worktypeStr.equals("")) {
            // The work type label is filled only by a complete selection; it gets an error mark
            // but no focus request.
            worktype.setError("请选择工友的擅长工种");
        } else {
            saveInfo();
        }
    }

    /**
     * Only delegates to addRecommand; validation has already happened in dataCHeck.
     */
    public void saveInfo() {
        addRecommand();
    }

    @OnClick(R.id.btn_openCamera)
    public void clickInToCamera(View view) {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        File sdcard_root_path = Environment.getExternalStorageDirectory();
        String dirPath = sdcard_root_path.toString() + "/camera";
        String fileName = "lw_img_idcard.jpg";
        // The result of mkdirs is not checked; the camera writes into this folder under the
        // external storage root.
        new File(dirPath).mkdirs();
        // The camera always writes to the same fixed file, so each shot replaces the last. The
        // File is kept in a field, and in the saved state, because the camera result intent does
        // not carry the path back.
        imgFile = new File(dirPath, fileName);
        Uri uri = Uri.fromFile(imgFile);
        // EXTRA_OUTPUT makes the camera write the full image to this file rather than returning a
        // thumbnail in the result intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(i, RESULT_CAMERA_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_LOAD_IMAGE
                && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column holds the file path of the picked item, and the upload needs a real
            // File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A null cursor or a missing path column ends the handling silently, with no preview
            // and no upload.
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
        } else if (requestCode == RESULT_CAMERA_IMAGE && resultCode == RESULT_OK) {
            // Relies on imgFile having been set by clickInToCamera or restored in onCreate.
            String picturePath = imgFile.toString();
            // The path is the same for every shot, so the cached bitmap of an earlier shot is
            // dropped before the new one is shown.
            bitmapUtils.clearCache(picturePath);
            bitmapUtils.display(img, picturePath);
            uploadPhoto(picturePath);
        }
    }

    /**
     * Posts the image as multipart data together with the app key and the current user id; the
     * answer is JSON in which error_code 1 carries the stored image URL under "url".
     */
    private void uploadPhoto(String picturePath) {
        HttpUtils hu = new HttpUtils();
        RequestParams fileParams = new RequestParams();
        fileParams.addBodyParameter("app_key", "YOUR_APP_KEY");
        fileParams.addBodyParameter("file_data", new File(picturePath));
        // The user id comes from the stored user info of the person who is making the
        // recommendation.
        fileParams.addBodyParameter("user_id", UserService.getuserInfo(this).getUser_id() + "");
        // 上传身份证图片地址
        hu.send(HttpRequest.HttpMethod.POST, imgUrl, fileParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabling the overlay and hiding its options blocks a second pick while this
                // upload runs.
                selectImgLayout.setEnabled(false);
                selectOptLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing or non-numeric error_code, or a missing url, throws JSONException
                    // and lands in the catch branch, leaving idcardUrl unchanged.
                    if (object.getInt("error_code") == 1) {
                        ToastUtil.show(AddRecommandActivity.this, "上传信息成功");
                        // On success the overlay closes, leaving the new preview visible.
                        selectImgLayout.setVisibility(View.GONE);
                        selectImgLayout.setEnabled(true);
                        selectOptLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        idcardUrl = object.getString("url");
                    } else {
                        // Any other code shows the server's msg text and keeps the previous
                        // idcardUrl.
                        ToastUtil.show(AddRecommandActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(AddRecommandActivity.this, "上传图片失败，请重新尝试");
                }
                // The options come back after every answer, so a failed upload can be tried again.
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ToastUtil.show(AddRecommandActivity.this, "上传图片失败，请重新尝试");
            }
        });
    }

    // 保存并继续操作询问
    public void saveAndContinue() {
        // "Yes" starts a fresh instance and finishes this one, which clears every field, the
        // picked work type and the stored photo URL for the next recommendation; "No" just closes
        // the screen.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("添加推荐工友成功,是否继续推荐工友?")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(AddRecommandActivity.this, AddRecommandActivity.class));
                        finish();
                    }
                })
                .create().show();
    }

    // 执行添加操作
    private void addRecommand() {
        // Sends the stored photo URL, the form text and the three work type levels; the text
        // fields are read again here, after dataCHeck has passed.
        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter(AddRecommandActivity.USER_IMG, idcardUrl);
        // 姓名
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_NAME, name.getText().toString());
        // 手机号
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_MOBILE, mobile.getText().toString());
        // 一级工种
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_F_WORKTYPE, fWork);
        // 二级工种
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_S_WORKTYPE, sWork);
        // 三级工种
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_T_WORKTYPE, tWork);
        // 身份证号
        params.addBodyParameter(AddRecommandActivity.RECOMMAND_IDCARD, idCard.getText().toString());
        params.addBodyParameter("app_key", "YOUR_APP_KEY");
        params.addBodyParameter("user_id", UserService.getuserInfo(this).getUser_id() + "");
        hu.send(HttpRequest.HttpMethod.POST, add_recommand_user, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

                // Reuses the photo overlay's controls as the busy indicator while the
                // recommendation is posted.
                selectImgLayout.setEnabled(false);
                selectOptLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // error_code 1 means success and asks whether to continue; 20010, 20005 and
                    // 20004 each get their own dialog (number already recommended, an account for
                    // that number already exists, your account is disabled), and any other code
                    // gets a general failure dialog.
                    if (object.getInt("error_code") == 1) {
                        saveAndContinue();
                    } else if (object.getInt("error_code") == 20010) {
                        new AlertDialog.Builder(AddRecommandActivity.this)
                                .setTitle("推荐失败")
                                .setMessage("该手机号已经被推荐过")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    } else if (object.getInt("error_code") == 20005) {
                        new AlertDialog.Builder(AddRecommandActivity.this)
                                .setTitle("推荐失败")
                                .setMessage("该手机号的账号用户已经存在")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    } else if (object.getInt("error_code") == 20004) {
                        new AlertDialog.Builder(AddRecommandActivity.this)
                                .setTitle("推荐失败")
                                .setMessage("你的账号已被禁用")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    } else {
                        new AlertDialog.Builder(AddRecommandActivity.this)
                                .setTitle("推荐失败")
                                .setMessage("推荐失败，请认真填写工友的信息")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(AddRecommandActivity.this, "推荐失败，请重新尝试");
                }
                // These run after every parsed or unparsed answer, so the form stays usable
                // whatever the server replied.
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network or HTTP failure leaves all input in place so the user can submit
                // again.
                selectImgLayout.setEnabled(true);
                selectOptLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ToastUtil.show(AddRecommandActivity.this, "推荐失败，请重新尝试");
            }
        });
    }
}
