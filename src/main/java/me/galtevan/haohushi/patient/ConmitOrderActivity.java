/*
 * Shows the details of one submitted nursing-care order and lets the user cancel it. onCreate
 * binds the views first, then requests the order by the "id" intent extra. The success callback
 * parses the response's data object into the order, hospital and patient beans held in fields, and
 * only then fills the text views. Cancelling goes through a confirmation dialog and a second
 * request keyed by the loaded order's id, so it can only proceed after the detail request has
 * succeeded. A successful cancel closes the screen.
 */
package me.galtevan.haohushi.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;

import me.galtevan.haohushi.patient.bean.OrderDetailBean;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已提交订单的界面
 *
 */
public class ConmitOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private Button bt_confirm;
    private TextView tv_ordernum;// 订单号
    private TextView tv_ordertime;// 下单时间
    private TextView tv_address;// 就诊医院
    private TextView tv_nursetime;// 陪护时间
    private TextView tv_ordermem;// 陪护病员
    private TextView tv_ordertype;// 陪护类型
    private TextView tv_orderprivice;// 陪护日价
    private TextView tv_ordercount;// 优惠券
    private TextView tv_ordertotal;// 订单总价
    private StringEntity entity;
    private Button bt_cancelorder;
    /**
     * Set by the detail response and null until then; sendCancel checks it before sending
     * anything.
     */
    private OrderDetailBean bean;
    private OrderDetailBean.hospital hospitalbean;
    private OrderDetailBean.patient patientbean;
    /**
     * Progress spinner for the cancel request; each cancel builds a new instance into this field.
     */
    private ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conmit_order);
        initView();
        // Must run after initView, because the success callback writes straight into the views
        // bound there.
        getDate();
    }

    private void getDate() {
        // A missing "id" extra falls back to 0, which is still sent as the query value.
        int orderid = getIntent().getIntExtra("id", 0);
        ApiHttpClient.postParamsWithToken("https://app.nursing.example:443/service/accompany/user/queryOrderDetails?id=" + orderid,
                null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // status is compared as an object against the string. Any other value goes to
                    // dealUnusedToken, and a missing status throws a JSONException that the outer
                    // catch only logs, leaving the screen unfilled.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        try {
                            // The data object is parsed three times: once for the order itself and
                            // once each for its nested hospital and patient objects, into their
                            // own bean types.
                            bean = gson.fromJson(response.getJSONObject("data").toString(), OrderDetailBean.class);
                            hospitalbean = gson.fromJson(response.getJSONObject("data").getJSONObject("hospital")
                                    .toString(), OrderDetailBean.hospital.class);
                            patientbean = gson.fromJson(response.getJSONObject("data").getJSONObject("patient")
                                    .toString(), OrderDetailBean.patient.class);
                            // Reached only when all three parses succeed; a parse error is only
                            // logged and the views are not filled.
                            initData();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                // HTTP-level failures go to the shared network-error handler together with
                // whatever JSON body came back.
                dealFailure(response);
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_confirm = (Button) findViewById(R.id.bt_post_order);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_nursetime = (TextView) findViewById(R.id.tv_nursetime);
        tv_ordermem = (TextView) findViewById(R.id.tv_ordermem);
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        tv_orderprivice = (TextView) findViewById(R.id.tv_orderprivice);
        tv_ordercount = (TextView) findViewById(R.id.tv_ordercount);
        tv_ordertotal = (TextView) findViewById(R.id.tv_ordertotal);
        bt_cancelorder = (Button) findViewById(R.id.bt_cancelorder);
        // All three clickable views share this activity as their listener, and onClick dispatches
        // on the view id.
        iv_back.setOnClickListener(ConmitOrderActivity.this);
        bt_confirm.setOnClickListener(ConmitOrderActivity.this);
        bt_cancelorder.setOnClickListener(ConmitOrderActivity.this);
    }

    private void initData() {
        // Hospital name and address share one view on two lines, with a smaller text size set for
        // the longer text.
        tv_address.setText(hospitalbean.hospitalName + "\n" + hospitalbean.address);
        tv_address.setTextSize(13);
        tv_ordernum.setText(bean.orderNo);
        tv_ordertime.setText(bean.createTime);
        tv_nursetime.setText(bean.scheduleTime);
        tv_ordermem.setText(patientbean.patientName);
        // The day price is setAmount with a per-4-hours suffix, e.g. setAmount 200 shows
        // "¥200元/4小时".
        tv_orderprivice.setText("¥" + bean.setAmount + "元/4小时");
        // couponValue holds either an amount off or a rate. Values above 1 show as a deduction,
        // e.g. "20" -> "-20". Values up to 1 show as a discount scaled by ten, e.g. "0.8" ->
        // "8.0折" and "1" -> "10.0折". A non-numeric value makes parseFloat throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(bean.couponValue)) {
            if (Float.parseFloat(bean.couponValue) > 1) {
                tv_ordercount.setText("-" + bean.couponValue);
            } else {
                tv_ordercount.setText(Float.parseFloat(bean.couponValue) * 10 + "折");
            }
        } else {
            // A null or empty couponValue means no coupon was applied to the order.
            tv_ordercount.setText("暂未使用优惠券");
        }
        tv_ordertotal.setText("¥" + bean.totalAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // On this screen the post-order button opens the cancel confirmation; it does not
            // submit anything.
            case R.id.bt_post_order:
                showIfDialog();
                break;
            default:
                break;
        }
    }

    private void showIfDialog() {
        // The dialog warns that repeated cancellations block further bookings. The negative button
        // confirms the cancel, and the positive one only closes the dialog. setCancelable(false)
        // makes the user pick one of the two.
        new MyAlertDialog(UIUtils.getActivity())
                .builder()
                .setTitle("多次取消，您将无法继续预订，确认取消？")
                .setMsg("").setCancelable(false)
                .setNegativeButton("确认取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCancel();
                    }
                })
                .setPositiveButton("再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    private void sendCancel() {
        // Nothing to cancel until the order details have loaded.
        if (bean == null) {
            return;
        }
        // Touching outside dismisses the spinner but does not stop the request; both callbacks
        // still call dismiss.
        dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The cancel is a plain GET keyed by bean.id from the detail response.
        ApiHttpClient.get("https://app.nursing.example:443/service/accompany/user/order/cancelOrder?orderId=" + bean.id,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // On SUCCESS a toast is shown and the screen closes. Otherwise the server's
                    // message field is toasted and the screen stays open, so the user can try
                    // again.
                    if (response.get("status").equals("SUCCESS")) {
                        UIUtils.showToastSafe("成功取消订单");
                        finish();
                    } else {
                        UIUtils.showToastSafe(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                dealFailure(errorResponse);
            }
        });
    }

    /**
     * Handles a non-success status from the detail request; the shared helper shows the failure
     * message in this activity's context.
     */
    private void dealUnusedToken(JSONObject response) {
        ApiClientHelper.showFailMessage(this, response);
    }

    /**
     * Handles a transport-level failure from either request.
     */
    private void dealFailure(JSONObject errorResponse) {
        ApiClientHelper.ShowNetUnused(errorResponse);
    }
}
