/*
 * Lists the user's coupons and lets them redeem a code for a new one. The list is fetched on open
 * and again after every successful redemption; each fetch replaces the whole list and points the
 * adapter at the new one. Without a "myspace" extra, tapping an unexpired coupon records its id on
 * the application-wide order bean. It also returns the coupon's value and id to the caller with
 * result code 100, so the screen doubles as a coupon picker. Redemption posts the trimmed code as
 * JSON and reports success in a dialog.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.patient.adapter.CountAdapter;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.CountBean;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动的界面
 *
 */
public class CountActivity extends BaseActivity {

    private ListView lv_list;
    private ImageButton bt_bind;
    private EditText et_bind;
    private ImageView iv_back;
    /**
     * Backing list shared by the adapter and the click handler. Each fetch reassigns it to a fresh
     * list, so the adapter's reference must be updated at the same time.
     */
    private ArrayList<CountBean> mCountlist = new ArrayList<CountBean>();
    private CountAdapter<CountBean> adapter;
    /**
     * Progress spinner; every request builds a new one into this field, and its callbacks dismiss
     * whichever one the field holds at that moment.
     */
    private ACProgressFlower dialog;
    private StringEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);
        initView();
        initData();

    }

    private void initData() {
        // The adapter starts on the empty list and is filled once the fetch returns.
        adapter = new CountAdapter<CountBean>(lv_list, mCountlist);
        lv_list.setAdapter(adapter);
        getCountFromHttp();

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the "myspace" extra is present, taps on the list do nothing.
                if (!getIntent().hasExtra("myspace")) {
                    // Only coupons whose isPast is "0" can be picked; any other value, e.g. "1",
                    // leaves the tap without effect.
                    if (mCountlist.get(position).isPast.equals("0")) {
                        // The choice is written to the shared order bean as well as returned in
                        // the intent, so the order bean holds the coupon id whether or not the
                        // caller reads the result.
                        BaseApplication.getOrderBean().couponId = mCountlist.get(position).id;
                        Intent intent = new Intent();
                        intent.putExtra("value", mCountlist.get(position).value);
                        intent.putExtra("id_count", mCountlist.get(position).id);
                        // The caller must check for result code 100 before reading the "value" and
                        // "id_count" extras.
                        setResult(100, intent);
                        finish();
                    }
                }
            }

        });
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, which matches the trimmed code that
                // bindCount sends.
                if (!TextUtils.isEmpty(et_bind.getText().toString().trim())) {
                    bindCount();
                } else {
                    UIUtils.showToastSafe("兑换码不能为空");
                }
            }

        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void getCountFromHttp() {
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ApiHttpClient.postParamsWithToken("https://app.nursing.example:443/service/accompany/user/coupon/getCouponList", null,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                Gson gson = new Gson();
                // TypeToken captures the generic List<CountBean> type, which a plain class literal
                // cannot express because of type erasure.
                Type CountType = new TypeToken<List<CountBean>>() {
                }.getType();
                try {
                    // This replaces the list object. If parsing fails or the data array is
                    // missing, the previous list stays and the refresh below redraws it unchanged.
                    mCountlist = gson.fromJson(response.getJSONArray("data").toString(), CountType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshAdapter();
            }

            private void refreshAdapter() {
                // The adapter's own reference has to be swapped, because the fetch assigned a new
                // list instead of filling the old one.
                adapter.mDatas = mCountlist;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                dealFailure(errorResponse);
            }
        });
    }

    private void showMyDialog(boolean success) {
        if (success) {
            // The success dialog clears the code field once the user confirms.
            new MyAlertDialog(this).builder().setMsg("兑换成功").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            et_bind.setText("");
                        }
                    }).show();
        } else {
            new MyAlertDialog(this).builder().setMsg("优惠码不存在").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void bindCount() {
        JSONObject json = new JSONObject();
        try {
            // The body sent through postJson is {"couponCode": "<trimmed input>"}.
            json.put("couponCode", et_bind.getText().toString().trim());
            entity = new StringEntity(json.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ApiHttpClient.postJson("https://app.nursing.example:443/service/accompany/user/coupon/bindCoupon", entity,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // On success the list is fetched again so the new coupon appears. Any other
                    // status goes to the shared failure-message handler.
                    if (response.get("status").equals("SUCCESS")) {
                        showMyDialog(true);
                        getCountFromHttp();
                    } else {
                        // 是token失效了
                        dealUnusedToken(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                dialog.dismiss();
                dealFailure(response);
            }
        });
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_pager_mycoupon_couponlist);
        bt_bind = (ImageButton) findViewById(R.id.imgbtn_pager_mycoupon_exchange);
        et_bind = (EditText) findViewById(R.id.edt_pager_mycoupon_couponnum);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Takes focus away from the code field when the screen opens.
        et_bind.clearFocus();
    }

    private void dealUnusedToken(JSONObject response) {
        ApiClientHelper.showFailMessage(this, response);
    }

    private void dealFailure(JSONObject response) {
        ApiClientHelper.ShowNetUnused(response);

    }

}
