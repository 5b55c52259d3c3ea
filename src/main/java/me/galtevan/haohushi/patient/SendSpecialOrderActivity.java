/*
 * Confirms a special order with a chosen doctor before payment. The doctor bean, time and address
 * come in as intent extras. The order fields build up in the shared bean from
 * BaseApplication.getSpecialOrderBean(): the schedule time is set here, the patient and coupon
 * come from chooser screens opened for result, and setId is added on confirm. The price starts
 * from the stored SETVALUE_SP amount and is recalculated when a coupon comes back. Confirming
 * serializes the shared bean with Gson and posts it; on success it opens WaitPayActivity with the
 * order number, id and total and finishes, and onDestroy then clears the shared bean.
 */
package me.galtevan.haohushi.patient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.CustomerScrollView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请求类
 *
 */
public class SendSpecialOrderActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_keshi;
    private TextView tv_hospital;
    private TextView tv_address;
    private TextView tv_nursetime;
    private RelativeLayout rl_member;
    private TextView tv_order_mem;
    private RelativeLayout rl_card;
    private TextView tv_count;
    private TextView tv_orderprice;
    private Button bt_confirm_order;
    private StringEntity entity;
    private ImageView flag;
    /**
     * The doctor chosen on the previous screen; it is passed back as the "doc" extra when the user
     * returns to ChooseNumActivity.
     */
    private HotKeshiBean.DDoctorListBean docbean;
    /**
     * Order price that is displayed and forwarded; the subtraction branches clamp it at 0.
     */
    private Float total;
    private ACProgressFlower dialog;
    /**
     * Forwarded as the "name" extra on success.
     */
    private String hospitalname;
    /**
     * Member label from the member chooser, forwarded as the "mem" extra; it stays null until a
     * member is chosen.
     */
    private String mem;
    private TextView tv_doc_name;
    private CustomerScrollView sc;
    private TextView tv_setvalue;
    /**
     * Coupon value as text. It starts at "0", which stands for no coupon, so the first total
     * equals the stored set value.
     */
    private String value = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_special_order);
        initView();
        initData();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        docbean = (HotKeshiBean.DDoctorListBean) getIntent().getSerializableExtra("docbean");
        // The schedule time is BaseApplication.day and the "time" extra joined by one space; for
        // example, day D and time T give "D T".
        BaseApplication.getSpecialOrderBean().scheduleTime = BaseApplication.day + " " + getIntent().getStringExtra("time");
        ImageLoader.getInstance().displayImage(docbean.headPortrait, iv_icon, ImageloaderOptions.fadein_options);
        tv_nursetime.setText(BaseApplication.getSpecialOrderBean().scheduleTime);
        tv_address.setText(getIntent().getStringExtra("address"));
        // This overwrites the text set just above, so the label shows the hospital name and the
        // address on two lines.
        tv_address.setText(docbean.hospitalName + "\n" + getIntent().getStringExtra("address"));
        tv_address.setTextSize(13);
        tv_keshi.setText(docbean.deptName);
        tv_title.setText(docbean.jobTitle);
        tv_doc_name.setText(docbean.name);
        tv_name.setText(docbean.name);
        tv_hospital.setText(docbean.hospitalName);
        hospitalname = docbean.hospitalName;
       tv_setvalue.setText("¥"+SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "") + "/4小时");

        // SETVALUE_SP must hold a numeric string for parseFloat. value is still "0" at this point,
        // so a set value of 100 gives a total of 100.0, shown as ¥100.0.
        if (Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "")) - Float.parseFloat(value) < 0) {
            total = 0.0f;
        } else {
            total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "")) - Float.parseFloat(value);
        }
        tv_orderprice.setText("¥" + total);

        rl_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member and coupon choosers open only while BaseApplication.is_deadline is
                // true; otherwise the login screen opens instead. Request codes 2 and 3 select the
                // branch in onActivityResult.
                if(BaseApplication.is_deadline) {
                    startActivityForResult(new Intent(UIUtils.getContext(), ChooseMemberActivity.class), 2);
                }else {
                    startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
                }
            }
        });
        rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseApplication.is_deadline) {
                    startActivityForResult(new Intent(UIUtils.getContext(), CountActivity.class), 3);
                }else {
                    startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Rebuilds the ChooseNumActivity intent with the doctor under "doc", and with
                // hospitalid only if this screen received one, then finishes. This matches
                // onBackPressed.
                Intent intent = new Intent(UIUtils.getContext(), ChooseNumActivity.class);
                if (getIntent().hasExtra("hospitalid")) {
                    intent.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
                }
                intent.putExtra("doc", getIntent().getSerializableExtra("docbean"));
                startActivity(intent);
                finish();
            }
        });
        bt_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(BaseApplication.is_deadline) {
                     // setId is read from SETID_SP as a string, falling back to 22 when nothing is
                     // stored, just before the completeness check.
                     BaseApplication.getSpecialOrderBean().setId = "" + SPutils.get(UIUtils.getContext(), SPContans.SETID_SP, 22);
                     // sendOrder runs only when checkEmpty() on the shared bean returns true;
                     // otherwise only a toast is shown.
                     if (BaseApplication.getSpecialOrderBean().checkEmpty()) {
                         sendOrder();
                     } else {
                         UIUtils.showToastSafe("订单填写不完整");
                     }
                 }else {
                     startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
                 }

            }
        });
    }

    private void initView() {
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        sc = (CustomerScrollView) findViewById(R.id.sc);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_keshi = (TextView) findViewById(R.id.tv_keshi);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_nursetime = (TextView) findViewById(R.id.tv_nursetime);
        rl_member = (RelativeLayout) findViewById(R.id.rl_member);
        flag = (ImageView) findViewById(R.id.flag);
        tv_order_mem = (TextView) findViewById(R.id.tv_order_mem);
        tv_setvalue=(TextView) findViewById(R.id.tv_setvalue);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        flag = (ImageView) findViewById(R.id.flag);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);
        bt_confirm_order = (Button) findViewById(R.id.bt_confirm_order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       switch (requestCode) {
            case 2:
                // With null data the previous member choice and label stay as they were.
                if (data != null) {
                    BaseApplication.getSpecialOrderBean().patientId = data.getStringExtra("id");
                    tv_order_mem.setText(data.getStringExtra("mem"));
                    mem = data.getStringExtra("mem");
                }
                break;
            case 3:
                if (data != null) {
                    // The coupon id goes into the shared bean, and the returned value drives both
                    // the label and the new total.
                    BaseApplication.getSpecialOrderBean().couponId = data.getStringExtra("id_count");
                    tv_count.setText(data.getStringExtra("value"));
                    value = data.getStringExtra("value");
                    // values above 1 are an amount off, otherwise a discount factor
                    if(Float.parseFloat(value)>1) {
                        // With a set value of 100, a value of 20 gives 80 and 150 clamps to 0; a
                        // factor of 0.8 in the branch below gives 100 × 0.8 = 80.
                        if (Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "")) - Float.parseFloat(value) < 0) {
                            total = 0.0f;
                        } else {
                            total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "")) - Float.parseFloat(value);
                        }
                    } else {
                        total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE_SP, "")) * Float.parseFloat(value);
                    }
                    tv_orderprice.setText("¥" + total);
                    // This break sits inside the null check, so null data falls through to the
                    // recalculation below.
                    break;
                }
               // 未选择优惠券时按当前优惠金额重新计算
               float price = Float.parseFloat((String)SPutils.get(UIUtils.getContext(),SPContans.SETVALUE_SP,""));
               // Subtracts the current value with the same clamp at 0; for example, a set value of
               // 100 with value "0" gives 100.
               total = price - Float.parseFloat(value) < 0 ? 0.0f : price - Float.parseFloat(value);
               break;
            default:
                break;
        }
    }

    /**
     * 发送请求
     */
    private void sendOrder() {
        dialog = new ACProgressFlower.Builder(this).text("正在下单").build();

        // The dialog can't be dismissed by an outside touch, so each callback dismisses it first.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
         Gson gson=new Gson();
             try {
                 // The request body is the shared bean serialized by Gson, carrying the setId,
                 // patientId and couponId written earlier on this screen.
                 entity = new StringEntity(gson.toJson(BaseApplication.getSpecialOrderBean()));
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }

        ApiHttpClient.postJson("https://app.service.example:443/api/accompany/user/order/createSpecialOrder", entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                super.onSuccess(statusCode, headers, response);
               try {
                   // 如果请求成功跳转至待支付界面
                    if (response.getString("status").equals("SUCCESS")) {
                        // The keys "NO", "id" and "value" match the extras PayActivity reads, with
                        // "name" and "mem" added. A JSONException while filling them still opens
                        // the screen with the extras set so far.
                        Intent intent = new Intent(UIUtils.getContext(), WaitPayActivity.class);
                            try {
                                intent.putExtra("NO", response.getJSONObject("data").getString("orderNo"));
                                intent.putExtra("id", response.getJSONObject("data").getString("orderId"));
                                // total is sent as text; for example, 80.0f becomes "80.0".
                                intent.putExtra("value", String.valueOf(total));
                                intent.putExtra("name", hospitalname);
                                intent.putExtra("mem", mem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        jumpWait(intent);
                     }else {
                        dealUnusedToken(response);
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
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply that is not a JSON object ends here.
                dialog.dismiss();
                dealFailure(null);
            }
        });
     }

    private void jumpWait(Intent intent) {
        // Starts the next screen through UIUtils and then finishes, and finishing leads to
        // onDestroy clearing the shared order bean.
        UIUtils.startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared order bean, whether this screen ends after a successful order or
        // through back navigation.
        BaseApplication.getSpecialOrderBean().changeToNull();
    }

    private void dealUnusedToken(JSONObject error) {
        ApiClientHelper.showFailMessage(SendSpecialOrderActivity.this, error);
    }

    /**
     * Handles HTTP or parse failures; it receives null when the reply was not a JSON object.
     */
    private void dealFailure(JSONObject errorResponse) {
        ApiClientHelper.ShowNetUnused(errorResponse);
    }

    @Override
    public void onBackPressed() {
        // Hardware back opens ChooseNumActivity instead of returning to the previous stack entry,
        // carrying the doctor and, if present, the hospitalid.
        Intent intent=new Intent(this,ChooseNumActivity.class);
        intent.putExtra("doc",getIntent().getSerializableExtra("docbean"));
        if (getIntent().hasExtra("hospitalid")){
            intent.putExtra("hospitalid",getIntent().getStringExtra("hospitalid"));
        }
        startActivity(intent);
        finish();
    }
}
