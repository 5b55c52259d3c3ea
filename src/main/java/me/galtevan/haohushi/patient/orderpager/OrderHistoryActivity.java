/*
 * Shows the signed-in user's past orders in a list screen. onCreate sets the layout and calls
 * initView. initView wires the back button, sets the title, creates an HTTP client with a
 * 60-second timeout and then calls initData. initData sends an authorized GET request and, on
 * success, gives the parsed order list to a list adapter, or a one-row placeholder when the list
 * is empty. A failure only shows a toast and logs the error, so the list stays blank.
 */
package me.galtevan.haohushi.patient.orderpager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.adapter.OrderHistioryLvAdapter;
import me.galtevan.haohushi.patient.domain.UnFinishOrederListIndo;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.entity.StringEntity;

public class OrderHistoryActivity extends BaseActivity{
	private View view;
	private ImageButton mBackBtn;
	private ImageButton mHistoryBtn;
	private ImageButton mMessageBtn;
	private TextView mTitleTv;
	private ListView mOrderLv;
	private HttpUtils httpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhistory);
		initView();
	}
	public void initView() {
		mBackBtn = (ImageButton)findViewById(R.id.btn_orderhistory_backarrow);
		mTitleTv = (TextView)findViewById(R.id.tv_orderhistory_title);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderHistoryActivity.this.finish();
			}
		});
		mTitleTv.setText("历史订单");
		// The client must exist before initData runs, because initData sends through it straight
		// away.
		httpUtils = new HttpUtils(60000);
		mOrderLv = (ListView)findViewById(R.id.lv_orderhistory_orderlist);

		initData();
	}
	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// The header value is the stored token type followed directly by the token; if either is
		// missing, the literal text "null" takes its place.
		params.addHeader("Authorization", (String)SPutils.get(UIUtils.getContext(), SPContans.TOKENTYPE, "null")+SPutils.get(UIUtils.getContext(), SPContans.TOKEN, "null"));
		try {
			// Sends a one-space UTF-8 body; if building it throws, the error is only printed and
			// the request still goes out without a body.
			params.setBodyEntity(new StringEntity(" ", "utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.escort-service.example:443/api/accompany/user/order/queryHistoryList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(OrderHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
				Log.e("orderhistory",message+""+exception.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				// response.result is the raw body text, which Gson maps onto the order-list class.
				UnFinishOrederListIndo info = gson.fromJson(response.result, UnFinishOrederListIndo.class);
				// Any other status, or a missing data array, leaves the list as it was and shows
				// no message.
				if (info.status.equals("SUCCESS")&&info.data!=null) {
					ArrayList<UnFinishOrederListIndo.OrderInfo> list = info.data;
					if (list.isEmpty()){
						// An empty list still gets one row: this adapter reports a count of 1 and
						// inflates the empty-order layout for it, so the screen shows a
						// placeholder instead of a blank list.
						mOrderLv.setAdapter(new BaseAdapter() {
							
							@Override
							public long getItemId(int position) {
								return 1;
							}
							
							@Override
							public Object getItem(int position) {
								return null;
							}
							
							@Override
							public int getCount() {
								return 1;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								return View.inflate(UIUtils.getContext(), R.layout.item_null_order, null);
							}
						});
					}else {
						// A nonempty list goes to the history adapter, with the activity as its
						// context.
						mOrderLv.setAdapter(new OrderHistioryLvAdapter(OrderHistoryActivity.this, list));
					}
					

				}

			}
		});

	}

}
