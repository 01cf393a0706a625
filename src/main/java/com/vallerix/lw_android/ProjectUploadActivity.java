/*
 * Collects a new project's details in a form and publishes them in two HTTP POSTs. First the
 * picked gallery image goes to imgUrl; if that answer's error_code is 1, its returned "url" is
 * added to the form fields, which are then posted to url. upload(View) checks the picture and
 * every text field, rebuilds the shared params and stores the joined labor requirements in it. The
 * private upload methods add the remaining fields and chain both requests on one HttpUtils. Two
 * spinners set type_str and attr_signStatus_str, and labor rows can be added or removed at run
 * time, while the ok button shows progress and then an end state that resets after DELAY_MILLIS.
 */
package com.vallerix.lw_android;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.vallerix.lw_android.service.UserService;
import com.marshalchen.common.ui.ToastUtil;
import com.marshalchen.common.uimodule.circularProgressButton.CircularProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectUploadActivity extends ActionBarActivity {
	public static final String USER_ID = "user_id";
	public static final String APP_KEY = "app_key";
	public static final String ATTR_SIGN_STATUS = "attr_signStatus";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String PIC_PATHS = "picPaths";
	public static final String ATTR_PROJECT_ADDRESS = "attr_projectAddress";
	public static final String ATTR_BUILD_AREA = "attr_buildArea";
	public static final String ATTR_OPEN_DATE = "attr_openDate";
	public static final String ATTR_LABOR_REQUIREMENTS = "attr_laborRequirements";
	public static final String ATTR_SETTLEMENT_REQUIREMENTS = "attr_settlementRequirements";
	public static final String FILE_DATA = "file_data";

	@ResInject(id = R.string.PROJECT_UPLOAD_URL, type = ResType.String)
	String url;
	@ResInject(id = R.array.project_type, type = ResType.StringArray)
	String[] projectType;
	@ViewInject(R.id.header)
	TextView header;
	private ArrayAdapter<String> projectTypeAdapter;
	@ViewInject(R.id.type)
	Spinner type;
	@ResInject(id = R.array.sign_status, type = ResType.StringArray)
	String[] signStatuses;
	@ViewInject(R.id.sign_status)
	Spinner signStatus;
	private ArrayAdapter<String> signStatusAdapter;
	@ViewInject(R.id.img)
	ImageView img;
	@ViewInject(R.id.name)
	EditText name;
	@ViewInject(R.id.address)
	EditText address;
	@ViewInject(R.id.area)
	EditText area;
	@ViewInject(R.id.open_time)
	EditText openTime;
	@ViewInject(R.id.settlement_info)
	EditText settlementInfo;
	/**
	 * One input per labor row, in the same order as the rows in laborLayout; a row's delete button
	 * removes it from both.
	 */
	private List<EditText> labors = new ArrayList<EditText>();
	@ViewInject(R.id.des)
	EditText des;
	@ViewInject(R.id.ok)
	CircularProgressButton ok;
	@ViewInject(R.id.add)
	TextView add;
	@ViewInject(R.id.labor_info_layout)
	LinearLayout laborLayout;

	@ResInject(id = R.string.IMAGE_UPLOAD_URL, type = ResType.String)
	String imgUrl;

	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public final static int DELAY_MILLIS = 1000;

	private BitmapUtils bitmapUtils;
	/**
	 * Local file path of the chosen image. It stays null until a pick yields a path, and while
	 * null the upload is refused.
	 */
	private String picturePath;
	/**
	 * Filled in two steps: labor requirements in upload(View), the other fields in
	 * upload(JSONObject, HttpUtils) just before the second POST.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * Used until the type spinner reports a selection; it equals the value set for the first label
	 * checked in projectTypeItemSelected.
	 */
	private String type_str = "1";
	private String attr_signStatus_str = "已经签约";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_upload);
		ViewUtils.inject(this);
		header.setText("发布工程");
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(this);
		// The first labor row has its delete button hidden and no listener, so at least one labor
		// input always exists.
		View labor = inflater.inflate(R.layout.input_item, null, false);
		InputItem inputItem = new InputItem(labor);
		inputItem.del.setVisibility(View.GONE);
		// Inserted before the layout's last child, so that child stays at the end as rows are
		// added.
		laborLayout.addView(labor, laborLayout.getChildCount() - 1);
		labors.add(inputItem.input);
		initSpinner();
		bitmapUtils = new BitmapUtils(this);
	}

	private LayoutInflater inflater;
	private View labor;

	private void initSpinner() {
		projectTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, projectType);
		projectTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(projectTypeAdapter);

		signStatusAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, signStatuses);
		signStatusAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		signStatus.setAdapter(signStatusAdapter);
	}

	@OnClick(R.id.add)
	public void addLabor(View view) {
		// Each row gets its own final references, so its delete listener removes exactly this row
		// and its input.
		final View labor = inflater.inflate(R.layout.input_item, null, false);
		final InputItem inputItem = new InputItem(labor);
		inputItem.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				labors.remove(inputItem.input);
				laborLayout.removeView(labor);
			}
		});
		laborLayout.addView(labor, laborLayout.getChildCount() - 1);
		labors.add(inputItem.input);
	}

	@OnClick(R.id.ok)
	public void upload(View view) {
		// Checks run in order and stop at the first failure. Because || short-circuits, only the
		// first blank field gets its error shown.
		if (StringUtils.isBlank(picturePath)) {
			ToastUtil.show(this, "请选择图片");
		} else if (!validate(name) || !validate(address) || !validate(area)
				|| !validate(openTime) || !validate(settlementInfo)
				|| !validate(des)) {
			return;
		} else {
			// Each try starts from empty parameters, so a retry sends every field once.
			params = new RequestParams();
			StringBuffer sb = null;
			for (EditText editText : labors) {
				// Any blank labor row cancels the upload. The non-blank texts are appended in row
				// order with no separator between them.
				if (validate(editText)) {
					String string = editText.getText().toString();
					if (sb == null)
						sb = new StringBuffer(string);
					else
						sb.append(string);
				} else
					return;
			}
			if (sb != null)
				params.addBodyParameter(ATTR_LABOR_REQUIREMENTS, sb.toString());
			upload();
		}
	}

	private void upload() {

		// The image goes in its own parameter set; the form params are sent only if this first
		// POST succeeds.
		RequestParams fileParams = new RequestParams();
		fileParams.addBodyParameter(APP_KEY, "APP_KEY_PLACEHOLDER");
		fileParams.addBodyParameter(FILE_DATA, new File(picturePath));
		fileParams.addBodyParameter(USER_ID, UserService
				.getuserInfo(ProjectUploadActivity.this).getUser_id() + "");
		final HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, imgUrl, fileParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Indeterminate mode is shown while both requests run, and okFail or
						// okSuccess ends it.
						ok.setIndeterminateProgressMode(true);
						ok.setProgress(50);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// The second request is started inside this try, so an answer lacking
						// "url" makes upload(JSONObject, HttpUtils) throw and lands in the
						// image-failure toast.
						try {
							JSONObject object = new JSONObject(result);
							// getInt throws JSONException when error_code is missing or not a
							// number. That is handled like a malformed body.
							if (object.getInt("error_code") == 1)
								upload(object, hu);
							else {
								okFail();
								ToastUtil.show(ProjectUploadActivity.this,
										object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							okFail();
							ToastUtil
									.show(ProjectUploadActivity.this, "上传图片失败，请重新尝试");
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						okFail();
						ToastUtil.show(ProjectUploadActivity.this,
								"上传图片失败，请重新尝试");
					}
				});
	}

	private void upload(JSONObject object, HttpUtils hu) throws JSONException {
		// getString throws before anything of the second request is sent if the first answer has
		// no "url".
		params.addBodyParameter(PIC_PATHS, object.getString("url"));
		params.addBodyParameter(APP_KEY, "APP_KEY_PLACEHOLDER");
		params.addBodyParameter(ATTR_SIGN_STATUS, attr_signStatus_str);
		params.addBodyParameter(TYPE, type_str);
		params.addBodyParameter(TITLE, name.getText().toString());
		params.addBodyParameter(DESCRIPTION, des.getText().toString());
		params.addBodyParameter(ATTR_PROJECT_ADDRESS, address.getText()
				.toString());
		params.addBodyParameter(ATTR_BUILD_AREA, area.getText().toString());
		params.addBodyParameter(ATTR_OPEN_DATE, openTime.getText().toString());
		params.addBodyParameter(ATTR_SETTLEMENT_REQUIREMENTS, settlementInfo
				.getText().toString());
		// The user id is read again from UserService, and concatenating with "" turns it into
		// text.
		params.addBodyParameter(USER_ID, UserService.getuserInfo(this)
				.getUser_id() + "");
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("error_code") == 1) {
						// finish() follows okSuccess at once, after the success toast is shown.
						okSuccess();
						ToastUtil.show(ProjectUploadActivity.this, "上传信息成功");
						finish();
					} else {
						okFail();
						ToastUtil.show(ProjectUploadActivity.this, object.getString("msg"));
					}

				} catch (JSONException e) {
					okFail();
					ToastUtil.show(ProjectUploadActivity.this, "上传信息失败，请重新尝试");
				}

			}

			@Override
			public void onFailure(HttpException e, String message) {
				okFail();
				ToastUtil.show(ProjectUploadActivity.this, "上传信息失败，请重新尝试");
			}
		});
	}

	public void okFail() {
		// Progress -1 here and 100 in okSuccess are the two end states. Each is reset to 0 after
		// DELAY_MILLIS (1000 ms), and the button is enabled again.
		ok.setProgress(-1);
		ok.postDelayed(new Runnable() {
			@Override
			public void run() {
				ok.setProgress(0);
				ok.setEnabled(true);
			}
		}, DELAY_MILLIS);
	}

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

	private boolean validate(EditText editText, String msg) {
		// isBlank treats null, empty and whitespace-only text alike, so a field holding only
		// spaces fails.
		if (StringUtils.isBlank(editText.getText().toString())) {
			editText.setError(msg);
			return false;
		} else {
			return true;
		}
	}

	private boolean validate(EditText editText) {
		return validate(editText, "此项不能为空");
	}

	@OnClick(R.id.img)
	public void imgOnclick(View view) {

		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a completed pick for this request code that carries data is handled. Cancelling
		// leaves picturePath as it was.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {

			Uri selectedImage = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// The chosen content URI is resolved to a file path through the MediaStore DATA
			// column, because the upload needs a File.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// getColumnIndex returns -1 when the column is absent. In that case, or when the path
			// is null, the earlier picture is kept.
			String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			if (path == null) {
				return;
			}
			picturePath = path;
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapUtils.display(img, picturePath);
		}
	}

	@OnItemSelected(R.id.type)
	public void projectTypeItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		String item = projectTypeAdapter.getItem(position);
		// Labels are matched by exact text. Any other label leaves type_str at its previous value.
		if ("认证工程".equals(item)) {
			type_str = "1";
		} else if ("获奖工程".equals(item)) {
			type_str = "2";
		}

	}

	@OnItemSelected(R.id.sign_status)
	public void signStatusItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		String item = signStatusAdapter.getItem(position);
		// The spinner label text itself is sent as attr_signStatus.
		attr_signStatus_str = item;
	}

	/**
	 * Holds the delete button and input of one inflated labor row, injected from that row's view
	 * rather than from the activity.
	 */
	static class InputItem {
		@ViewInject(R.id.del)
		TextView del;
		@ViewInject(R.id.input)
		EditText input;

		public InputItem(View view) {
			ViewUtils.inject(this, view);
		}
	}
	
	@OnClick(R.id.back)
	public void backOnClick(View view)
	{
		finish();
	}

}
