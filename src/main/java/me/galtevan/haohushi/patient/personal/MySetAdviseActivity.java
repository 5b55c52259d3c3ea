/*
 * Collects a feedback text and a contact from the user, caps the feedback with a weighted length
 * count, and posts both as JSON. A TextWatcher trims the feedback box whenever its weighted length
 * passes MAX_COUNT and refreshes the "remaining" label after every edit. The submit button checks
 * both fields before calling submitAdvise. submitAdvise reports the server's message in a toast
 * and closes the screen only when the reply status is "SUCCESS".
 */
package me.galtevan.haohushi.patient.personal;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.MyPostInvoiceInfo;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class MySetAdviseActivity extends BaseActivity implements
		View.OnClickListener {

	private HttpUtils httpUtils;
	private View view;
	private ImageView iv_back;
	private EditText mAdviseEdt;
	private EditText mContactEdt;
	private TextView mTextNumTv;
	private TextView mCommitBtn;
	private Handler handler;
	private StringEntity entity;
	/**
	 * Measured in the units returned by calculateLength, not in Java chars, so up to 600 ASCII
	 * characters fit.
	 */
	private final int MAX_COUNT = 300; // 输入最大限制
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Captures the cursor first, because deletions below are made just before it, removing
			// what was most recently typed.
			editStart = mAdviseEdt.getSelectionStart();
			editEnd = mAdviseEdt.getSelectionEnd();
			// Detached while editing, since s.delete would fire afterTextChanged again on this
			// same watcher; it is reattached once trimming is done.
			mAdviseEdt.removeTextChangedListener(mTextWatcher);
			// Removes one char at a time before the cursor until the weighted length is back
			// within MAX_COUNT, shifting the cursor left with each removal.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Puts the cursor where the last deletion ended.
			mAdviseEdt.setSelection(editStart);
			mAdviseEdt.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}


	};

	private void submitAdvise() {
		Map<String, String> map = new HashMap<String, String>();
		// The server receives the feedback under the key "context" and the contact under
		// "contact", both trimmed.
		map.put("context",mAdviseEdt.getText().toString().trim());
		map.put("contact",mContactEdt.getText().toString().trim());
		String loadJson = JSONObject.toJSONString(map);

		try {
			entity = new StringEntity(loadJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson("https://app.example:443/api/accompany/user/saveSuggest", entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						// The reply is read into MyPostInvoiceInfo; its message is shown whatever
						// the status, and only "SUCCESS" finishes the activity.
						MyPostInvoiceInfo info = gson.fromJson(response.toString(), MyPostInvoiceInfo.class);
						if (info.status.equals("SUCCESS")) {
							Toast.makeText(UIUtils.getContext(),
									info.message,
									Toast.LENGTH_SHORT).show();
							MySetAdviseActivity.this.finish();
						}else{
							Toast.makeText(UIUtils.getContext(),
									info.message,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, org.json.JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Error display on failure is left to ApiClientHelper.
						ApiClientHelper.ShowNetUnused(errorResponse);
					}

				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(MySetAdviseActivity.this, R.layout.pager_my_set_advise, null);
		setContentView(view);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mAdviseEdt = (EditText) view.findViewById(R.id.edt_pager_myset_inputadvise);
		mContactEdt = (EditText) view.findViewById(R.id.edt_pager_myset_contact);
		mTextNumTv = (TextView) view.findViewById(R.id.tv_pager_myset_fontnum);
		mCommitBtn = (TextView) view.findViewById(R.id.btn_pager_myset_commitadvise);

		mAdviseEdt.setSingleLine(false);
		mAdviseEdt.addTextChangedListener(mTextWatcher);
		// Puts the cursor after any existing text.
		mAdviseEdt.setSelection(mAdviseEdt.length());

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the plain String length, not the weighted count: 20 trimmed chars are
				// refused and 21 pass. Only then is an empty contact rejected.
				if (mAdviseEdt.getText().toString().trim().length()>20){
                    if(TextUtils.isEmpty(mContactEdt.getText().toString().trim())){
                        UIUtils.showToastSafe("联系方式不能为空");
                    }
                    else{
                        submitAdvise();
                    }

				}else{
					UIUtils.showToastSafe("不能少于20个字符");
				}
			}
		});

		// Shows the starting label, 300 when the box is empty.
		setLeftCount();
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * 算字符数
	 */
	private long calculateLength(CharSequence c) {
		// Chars 1 to 126 add 0.5 and every other char adds 1, then the total is rounded half up.
		// For example, "abc" gives 1.5, rounded to 2, and "a中" gives 1.5, also 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		// The watcher keeps the count within MAX_COUNT after each edit, so the number shown stays
		// between 0 and 300.
		mTextNumTv.setText("还可以输入"
				+ (MAX_COUNT - getInputCount()) + "个字！");
	}

	private long getInputCount() {
		return calculateLength(mAdviseEdt.getText().toString());
	}

}
