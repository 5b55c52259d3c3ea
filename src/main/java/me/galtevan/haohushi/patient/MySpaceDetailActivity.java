/*
 * Shows the nickname and avatar passed in by the Intent and lets the user edit the nickname or
 * replace the avatar. The new avatar comes from the camera or album, chosen through the photo
 * dialog. onActivityResult stores the chosen picture in photo, and savePersonalInfo reads it.
 * Until a picture is picked, only the nickname is sent. Saving posts one JSON body with the token
 * and closes the screen when the server reports SUCCESS.
 */
package me.galtevan.haohushi.patient;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.patient.domain.MySavePersonalInfo;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.http.HttpInterface;
import me.galtevan.haohushi.patient.personal.DialogUtils;
import me.galtevan.haohushi.patient.utils.ConstansForSysfunc;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示“我的”传来的昵称（nikename）和头像（image），可改昵称、拍照或从相册换头像并保存。
 */
public class MySpaceDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_save;
	private ImageView iv_head;
	private EditText et_nickname;
	private ACProgressFlower dialog;
	private Dialog photoDialog;
	private Bitmap photo; // 新选的头像，保存时随昵称一起上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		// 两个附加值在“我的”取到资料之前是空串
		et_nickname.setText(getIntent().getStringExtra("nikename"));
		// An empty address shows head_icon's placeholder in place of an avatar.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), iv_head,
				ImageloaderOptions.head_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// The nickname is trimmed, so a nickname made only of spaces counts as empty and is
			// rejected.
			String nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				UIUtils.showToastSafe("昵称不能为空");
			} else {
				savePersonalInfo(nickname);
			}
			break;
		case R.id.iv_head:
			// The dialog is kept in a field so onActivityResult can close it once the camera or
			// album returns.
			photoDialog = new DialogUtils().initPhotoDialog(this);
			photoDialog.show();
			break;
		default:
			break;
		}
	}

	private void savePersonalInfo(String nickname) {
		StringEntity entity;
		try {
			JSONObject json = new JSONObject();
			json.put("nickName", nickname);
			// With no new picture, the "photo" key is left out entirely and only the nickname is
			// sent.
			if (photo != null) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				// This uses JPEG quality 90 on a 0 to 100 scale. NO_WRAP keeps the base64 text
				// free of line breaks inside the JSON string.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				json.put("photo", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
			}
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		dialog = new ACProgressFlower.Builder(this).text("正在保存").build();
		// Unlike the loading dialogs elsewhere, this one cannot be closed by touching outside it
		// while the save runs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ApiHttpClient.postJson(HttpInterface.CONFIRMINFO, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					// The whole response is parsed by Gson. Malformed JSON is caught below and
					// leaves the screen open.
					MySavePersonalInfo info = new Gson().fromJson(response.toString(), MySavePersonalInfo.class);
					// Comparing from the literal means a missing status counts as failure, not a
					// NullPointerException.
					if ("SUCCESS".equals(info.status)) {
						UIUtils.showToastSafe(TextUtils.isEmpty(info.message) ? "保存成功" : info.message);
						// “我的”在 onResume 里重新读取资料，返回后显示新昵称
						finish();
					} else {
						dealUnusedToken(response);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				dealFailure(errorResponse);
			}
		});
	}

	/**
	 * 相机返回缩略图（"data"），相册返回图片地址；什么都没选时头像不变
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo dialog is closed on every return, including a cancelled pick.
		if (photoDialog != null) {
			photoDialog.dismiss();
		}
		// A cancelled or empty result leaves both photo and the shown avatar unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picked = null;
		if (requestCode == ConstansForSysfunc.INTENT_CODE_CAMERA) {
			picked = data.getParcelableExtra("data");
		} else if (requestCode == ConstansForSysfunc.INTENT_CODE_ALBUM && data.getData() != null) {
			try {
				// decodeStream returns null for data it cannot decode, which the check below
				// treats as no choice.
				picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Only a successfully decoded picture replaces photo. It is uploaded the next time Save is
		// tapped.
		if (picked != null) {
			photo = picked;
			iv_head.setImageBitmap(photo);
		}
	}

	private void dealUnusedToken(JSONObject response) {
		ApiClientHelper.showFailMessage(this, response);
	}

	private void dealFailure(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}
}
