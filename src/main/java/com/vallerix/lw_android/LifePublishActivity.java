/*
 * Lets a signed-in user publish an entry with one picture in two chained POSTs. Tapping the image
 * opens the gallery, and onActivityResult stores the chosen file path and shows a preview. Tapping
 * ok checks for a picture and a non-blank title, then uploads the file to imgUrl. Only when that
 * reply has error_code 1 does it send the returned image URL, title, text and user id to cururl,
 * which the radio group switches between two string-resource endpoints. The ok button's progress
 * state is driven through okFail and okSuccess.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LifePublishActivity extends Activity {


    /**
     * Form field names shared by both POSTs; each request carries the app key and user id, and
     * only the first carries the file itself.
     */
    public static final String APP_KEY = "app_key";
    /**
     * Field under which the second request sends the image URL returned by the first upload.
     */
    public static final String PIC_PATHS = "type_img";
    private static final String FILE_DATA = "file_data";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "txt";
    private static final String USER_ID = "user_id";
    /**
     * Endpoint for the first step, the image file upload; like the other annotated fields it is
     * null until ViewUtils.inject runs in onCreate.
     */
    @ResInject(id = R.string.IMAGE_UPLOAD_URL, type = ResType.String)
    String imgUrl;

    /**
     * The two publish endpoints the type radio group chooses between for the second step.
     */
    @ResInject(id = R.string.PUBLISH_HAPPYLIFE, type = ResType.String)
    private String happylifeurl;
    @ResInject(id = R.string.PUBLISH_LIFE, type = ResType.String)
    private String lifesafeurl;

    /**
     * Request code for the gallery pick; onActivityResult handles only results that carry it.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    /**
     * How long the button shows its success or error state before it is reset to idle.
     */
    private static final long DELAY_MILLIS = 1000;

    @ViewInject(R.id.header)
    TextView head;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.content_txt)
    EditText content_txt;
    @ViewInject(R.id.type_button)
    RadioGroup type_button;
    @ViewInject(R.id.ok)
    CircularProgressButton ok;

    private BitmapUtils bitmapUtils;
    private String picturePath;
    /**
     * Rebuilt for every second-step request, so values from an earlier attempt never carry over.
     */
    private RequestParams params = new RequestParams();

    /**
     * Target of the second POST; init sets it to lifesafeurl, and the listener changes it only for
     * the two known radio ids, so any other id keeps the last value.
     */
    private String cururl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_publish);
        // Injection must come before init, which reads lifesafeurl and type_button; both stay null
        // until this call.
        ViewUtils.inject(this);
        head.setText("发布生活百科");
        init();
    }

    private void init() {
        bitmapUtils = new BitmapUtils(this);
        // Default endpoint used when the user never touches the radio group.
        cururl = lifesafeurl;

        type_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.radioButton_safe == checkedId) {
                    cururl = lifesafeurl;
                } else if (R.id.radioButton_happylife == checkedId) {
                    cururl = happylifeurl;
                }
            }
        });

    }

    /**
     * The picture is checked first, then the title; content_txt is not validated, so the
     * description may be sent empty.
     */
    @OnClick(R.id.ok)
    public void upload(View view) {
        if (StringUtils.isBlank(picturePath)) {
            ToastUtil.show(this, "请选择图片");
            return;
        }
        if (validate(name)) {
            upload();
        }
    }

    @OnClick(R.id.back)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.img)
    public void imgOnclick(View view) {
        // Asks the gallery for an image from external storage; the choice comes back through
        // onActivityResult with RESULT_LOAD_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * First step: a multipart POST of the picked file. The same HttpUtils instance is handed to
     * the second step.
     */
    private void upload() {
        RequestParams param = new RequestParams();
        param.addBodyParameter(APP_KEY, "YOUR_APP_KEY");
        param.addBodyParameter(FILE_DATA, new File(picturePath));
        param.addBodyParameter(USER_ID, "" + UserService.getuserInfo(this).getUser_id());
        final HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, imgUrl, param, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Puts the button into a spinning in-progress state, which stays until okFail or
                // okSuccess changes it.
                ok.setIndeterminateProgressMode(true);
                ok.setProgress(50);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // The server reports success as error_code 1; any other value shows its "msg".
                    // A reply without "msg" or "url" throws JSONException and falls into the
                    // generic failure toast below.
                    if (object.getInt("error_code") == 1) {
                        upload(object, hu);
                    } else {
                        okFail();
                        ToastUtil.show(LifePublishActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    okFail();
                    ToastUtil.show(LifePublishActivity.this, "上传图片失败，请重新尝试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                okFail();
                ToastUtil.show(LifePublishActivity.this, "上传图片失败，请重新尝试");
            }
        });
    }

    /**
     * Second step. Its JSONException is thrown to the first callback's catch, so a reply without
     * "url" is reported as a failed image upload.
     */
    private void upload(JSONObject object, final HttpUtils hu) throws JSONException {
        params = new RequestParams();
        params.addBodyParameter(PIC_PATHS, object.getString("url"));
        params.addBodyParameter(APP_KEY, "YOUR_APP_KEY");
        // Title and text are read when this step runs, after the image upload finishes, so edits
        // made while uploading are included.
        params.addBodyParameter(TITLE, name.getText().toString());
        params.addBodyParameter(DESCRIPTION, content_txt.getText().toString());
        params.addBodyParameter(USER_ID, "" + UserService.getuserInfo(this).getUser_id());

        hu.send(HttpRequest.HttpMethod.POST, cururl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("error_code") == 1) {
                        okSuccess();
                        ToastUtil.show(LifePublishActivity.this, "信息发布成功，请耐心等待审核！");
                        finish();
                    } else {
                        // A non-1 code here only shows the error state on the button, with no
                        // toast.
                        okFail();
                    }

                } catch (JSONException e) {
                    okFail();
                    ToastUtil.show(LifePublishActivity.this, "上传信息失败，请重新尝试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                okFail();
                ToastUtil.show(LifePublishActivity.this, "上传信息失败，请重新尝试");
            }

        });

    }

    /**
     * Shows the error state (-1), then after DELAY_MILLIS (1000 ms) resets the button to 0 and
     * enables it again.
     */
    public void okFail() {
        ok.setProgress(-1);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }

        }, DELAY_MILLIS);
    }

    /**
     * Same as okFail, but shows the completed state (100) before the delayed reset.
     */
    public void okSuccess() {
        ok.setProgress(100);
        ok.postDelayed(new Runnable() {
            @Override
            public void run() {
                ok.setProgress(0);
                ok.setEnabled(true);
            }

        }, DELAY_MILLIS);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, one without data or one that gives no file path is ignored, so the
        // previous picturePath stays in place.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column gives the file system path, which the upload needs as a File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // A negative index means the provider has no DATA column; the path is then null and
            // the pick is ignored.
            String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            if (path == null) {
                return;
            }
            picturePath = path;
            // CENTER_CROP fills the preview, and bitmapUtils loads the file into it by path.
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(img, picturePath);
        }

    }

    private boolean validate(EditText editText) {
        // Uses a default message for an empty field.
        return validate(editText, "此项不能为空");
    }


    private boolean validate(EditText editText, String msg) {
        boolean success = true;

        // isBlank also rejects whitespace only, so a title of "   " fails and setError shows msg
        // on the field.
        if (StringUtils.isBlank(editText.getText().toString())) {
            success = false;
            editText.setError(msg);
        }


        return success;
    }
}
