/*
 * Shows the user's members, which the server fetches with a token, in a ListView built from
 * MemberHolder rows. New members come from an inline form sent as JSON, and a long press deletes a
 * member through a token GET. After either request succeeds, the whole list is fetched again
 * rather than patched locally. In picking mode a tap writes the member's id into the shared order
 * bean and returns the name and id to the caller. Every request shows a fresh progress dialog
 * stored in the dialog field, and that request's callback dismisses it.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.patient.adapter.HolderAdapter;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.MemberBean;
import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.MemberHolder;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.http.HttpInterface;
import me.galtevan.haohushi.patient.personal.DialogUtils;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人（关注成员）列表：查看、添加、长按删除。下单界面打开时点一个成员就选中它，
 * 以 mem（名字）和 id 返回；从“我的”带 flag 打开时只管理，不选。
 */
public class ChooseMemberActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_add;
	private ListView lv_member;
	private LinearLayout ll_add;
	private EditText et_name;
	private RadioButton rb_woman;
	private EditText et_id_num;
	private EditText et_phone;
	private TextView tv_relation;
	private Button bt_save;
	private ACProgressFlower dialog;
	/**
	 * The list starts empty so the adapter has data before the first response arrives. It is later
	 * replaced, never edited, and adapter.mDatas is pointed at the same object so that tap
	 * positions index what is on screen.
	 */
	private ArrayList<MemberBean> mMembers = new ArrayList<MemberBean>();
	private HolderAdapter<MemberBean> adapter;
	/** 带 flag 打开时只管理成员 */
	private boolean onlyManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_member);
		// Only the presence of the extra matters. Its value is never read.
		onlyManage = getIntent().hasExtra("flag");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_add = (TextView) findViewById(R.id.tv_add);
		lv_member = (ListView) findViewById(R.id.lv_member);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		et_name = (EditText) findViewById(R.id.et_name);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		et_id_num = (EditText) findViewById(R.id.et_id_num);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		bt_save = (Button) findViewById(R.id.bt_save_member);
	}

	private void initData() {
		tv_title.setText(onlyManage ? "我的成员" : "选择就诊人");
		iv_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_relation.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		// The adapter subclass only chooses MemberHolder. Rows are rebuilt from mDatas on every
		// getView call.
		adapter = new HolderAdapter<MemberBean>(lv_member, mMembers) {
			@Override
			protected BaseHolder<MemberBean> newHolder() {
				return new MemberHolder<MemberBean>();
			}
		};
		lv_member.setAdapter(adapter);
		lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In manage mode a tap does nothing. A long press still deletes in both modes.
				if (!onlyManage) {
					pickMember(mMembers.get(position));
				}
			}
		});
		lv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(mMembers.get(position));
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
		// The first load runs after the adapter exists, because the response callback writes
		// adapter.mDatas.
		getMembers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add:
			// 再点一次收起添加表单
			ll_add.setVisibility(ll_add.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_relation:
			new DialogUtils().initRelationDialog(this, tv_relation).show();
			break;
		case R.id.bt_save_member:
			addMember();
			break;
		default:
			break;
		}
	}

	/**
	 * 选中成员：写进普通订单的 patientId，并把名字和 id 交回下单界面（请求码由它们定）。
	 */
	private void pickMember(MemberBean bean) {
		BaseApplication.getOrderBean().patientId = bean.id;
		Intent intent = new Intent();
		intent.putExtra("mem", bean.getName());
		intent.putExtra("id", bean.id);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showLoading() {
		dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		// The user can close the loading dialog by tapping outside it. The request keeps running,
		// and its callback still calls dismiss.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void getMembers() {
		showLoading();
		// The null params send an empty form. Only the Authorization header identifies whose
		// members to return.
		ApiHttpClient.postParamsWithToken(HttpInterface.SELECT, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					// A missing status or data key throws JSONException, which is caught below. In
					// that case the previous list stays on screen.
					if (response.getString("status").equals("SUCCESS")) {
						Type memberType = new TypeToken<List<MemberBean>>() {
						}.getType();
						// This replaces the field rather than filling the old list. The next line
						// makes the adapter read the same new object.
						mMembers = new Gson().fromJson(response.getJSONArray("data").toString(), memberType);
						adapter.mDatas = mMembers;
						adapter.notifyDataSetChanged();
					} else {
						dealUnusedToken(response);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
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

	private void addMember() {
		String name = et_name.getText().toString().trim();
		String idNum = et_id_num.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String relation = tv_relation.getText().toString();
		// The relation is the text the relation dialog wrote into tv_relation, so it stays empty
		// until the user picks one.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNum) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(relation)) {
			UIUtils.showToastSafe("成员信息没填写完整");
			return;
		}
		// 性别：0 男，1 女（与 MemberBean.getSex 一致）
		MemberBean bean = new MemberBean(name, rb_woman.isChecked() ? "1" : "0", idNum, phone, relation);
		StringEntity entity;
		try {
			// The bean is serialized by Gson and encoded as UTF-8, so Chinese names reach the
			// server intact. If the encoding fails, no request is sent.
			entity = new StringEntity(new Gson().toJson(bean), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		// The loading dialog appears only after the body is built, so an early return never leaves
		// a dialog open.
		showLoading();
		// Passing true makes a successful add clear and hide the form before reloading.
		ApiHttpClient.postJson(HttpInterface.ADDMEM, entity, reloadOnSuccess(true));
	}

	private void clearForm() {
		et_name.setText("");
		et_id_num.setText("");
		et_phone.setText("");
		// The gender radio button is left as it was. Only the text fields are emptied and the form
		// collapsed.
		tv_relation.setText("");
		ll_add.setVisibility(View.GONE);
	}

	private void confirmDelete(final MemberBean bean) {
		// The negative button carries the delete action, and the positive button's listener does
		// nothing.
		new MyAlertDialog(this).builder().setTitle("确定删除成员" + bean.getName() + "？").setMsg("")
				.setCancelable(false).setNegativeButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMember(bean);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void deleteMember(MemberBean bean) {
		showLoading();
		// The id goes in the query string of a token GET. For example, id 12 gives
		// HttpInterface.DELETE + "?id=12".
		ApiHttpClient.get(HttpInterface.DELETE + "?id=" + bean.id, reloadOnSuccess(false));
	}

	/**
	 * 添加或删除成员的回复：成功后重新取成员列表（添加时先清空并收起表单）
	 */
	private JsonHttpResponseHandler reloadOnSuccess(final boolean added) {
		// Add and delete share this handler. It dismisses the current dialog first, because
		// getMembers opens a new one of its own.
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					if (response.getString("status").equals("SUCCESS")) {
						// The form is cleared only after the server confirms, so a failed add
						// keeps the typed values for another try.
						if (added) {
							clearForm();
						}
						getMembers();
					} else {
						// A non-SUCCESS status is handed whole to showFailMessage. An HTTP-level
						// failure goes through dealFailure instead.
						dealUnusedToken(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				dealFailure(errorResponse);
			}
		};
	}

	private void dealUnusedToken(JSONObject response) {
		ApiClientHelper.showFailMessage(this, response);
	}

	private void dealFailure(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}
}
