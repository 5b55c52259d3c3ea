/*
 * Shows the user's unfinished orders on a page inside the inherited order screen, with a link to
 * the order history screen. initView inflates the page, creates a 60-second HTTP client, wires the
 * history link, loads the data and adds the page through the inherited addPager. The same load
 * runs again on every onResume. Each load sends an authorized POST and, on success, replaces the
 * list's adapter with one built from the returned orders.
 */
package me.galtevan.haohushi.patient.orderpager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.adapter.OrderHomeLvAdapter;
import me.galtevan.haohushi.patient.domain.UnFinishOrederListIndo;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.entity.StringEntity;

public class OrderHomeActivity extends BaseOrderActivity {

	private ListView mOrderLv;
	private HttpUtils httpUtils;
	private View view;
	@Override
	public void initView() {
		super.initView();
		view = View.inflate(this, R.layout.activity_orderhome, null);
		// The client is created before initData, which uses it at once.
		httpUtils = new HttpUtils(60000);
		mOrderLv = (ListView)view.findViewById(R.id.lv_orderhome_orderlist);
		view.findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderHomeActivity.this, OrderHistoryActivity.class));
			}
		});

		initData();
		addPager(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that returning from another screen, such as the history screen,
		// shows fresh orders.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// Same header scheme as the history screen: token type, then token, with the text "null"
		// for a missing value.
		params.addHeader("Authorization", (String)SPutils.get(UIUtils.getContext(), SPContans.TOKENTYPE, "null")+SPutils.get(UIUtils.getContext(), SPContans.TOKEN, "null"));
		try {
			params.setBodyEntity(new StringEntity(" "));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, 
				"https://app.escort-service.example:443/api/accompany/user/order/queryUnfinishedList", 
				params, 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						Toast.makeText(OrderHomeActivity.this, message, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Gson gson = new Gson();
						UnFinishOrederListIndo info = gson.fromJson(response.result, UnFinishOrederListIndo.class);
						// The server's message is shown before the status check, so it appears
						// whatever the status is.
						Toast.makeText(OrderHomeActivity.this, info.message, Toast.LENGTH_SHORT).show();
						// A non-SUCCESS status or absent data keeps the previous adapter; an empty
						// list is passed on as is, with no placeholder row.
						if (info.status.equals("SUCCESS")&&info.data!=null) {
							ArrayList<UnFinishOrederListIndo.OrderInfo> list = info.data;
							mOrderLv.setAdapter(new OrderHomeLvAdapter(OrderHomeActivity.this, list));
						

						}

					}
				});

	}
	 
	
}
