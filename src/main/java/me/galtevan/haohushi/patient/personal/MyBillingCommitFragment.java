/*
 * Collects invoice details for a set of billing-record ids and posts them as one JSON request.
 * onCreateView inflates the layout, and initView reads the ids from the fragment arguments and the
 * total from SharesUtils under "allPrice". onClick checks the five fields and the id array in
 * order. A total under 200 adds a confirmation dialog before senBillListPost runs. senBillListPost
 * builds a map, serializes it with fastjson and posts it. On a "SUCCESS" status it sends empty
 * message 1 to the Handler given to the constructor.
 */
package me.galtevan.haohushi.patient.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.MyBillingListInfo;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

@SuppressLint("ValidFragment")
public class MyBillingCommitFragment extends Fragment implements OnClickListener{

	private ACProgressFlower dialog;
	private TextView mCommitTv,mPriceTv;
	private View view;
	private String allPrice;
	private EditText mTaitouEdt,mContentEdt,mPhoneEdt,mAddressEdt,mNameEdt;
	private ArrayList<Integer> chooseBillList;
	private HttpUtils httpUtils;
	private SharesUtils shareUtils;
	private Integer[] billIdArrays;
	private StringEntity stringEntity;
	private Handler handler;
	
 /**
  * The handler only ever receives message 1, and only after the server reports "SUCCESS".
  */
 public MyBillingCommitFragment(Handler handler) {
	 this.handler=handler;
}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.pager_my_bill_billing_commit, null);
		initView();
		return view;
	}
	private void initView() {
		shareUtils=new SharesUtils(getActivity());
		mPriceTv=(TextView) view.findViewById(R.id.tv_pager_mybill_details_money);
		mCommitTv=(TextView) view.findViewById(R.id.btn_pager_mybill_details_commit);
		mTaitouEdt=(EditText) view.findViewById(R.id.edt_pager_mybill_details_taitou);
		mContentEdt=(EditText) view.findViewById(R.id.edt_pager_mybill_details_content);
		mPhoneEdt=(EditText) view.findViewById(R.id.edt_pager_mybill_details_tel);
		mAddressEdt=(EditText) view.findViewById(R.id.edt_pager_mybill_details_address);
		mNameEdt=(EditText) view.findViewById(R.id.edt_pager_mybill_details_receiver);
		mCommitTv.setOnClickListener(this);

		// Precondition: the arguments must carry an ArrayList<Integer> under "billIdList", because
		// its size is read two lines below.
		chooseBillList=(ArrayList<Integer>) getArguments().get("billIdList");//消费记录id
		// The total arrives as a string written by MyBillingFragment through writeStrXML, for
		// example "0.3" or "250.0", and is shown after a yuan sign.
		allPrice=shareUtils.readStrXML("allPrice");
		mPriceTv.setText("¥"+allPrice);
		int size=chooseBillList.size();
		// The list is copied to an Integer array so that fastjson writes "orderIds" as a JSON
		// array of numbers.
		billIdArrays=chooseBillList.toArray(new Integer[size]);
		
	}
	@Override
	public void onClick(View v) {
		// Only the first empty field gets a toast, in this order: header, content, phone, address,
		// recipient, then the id array. The length check uses untrimmed text, while the values
		// sent are trimmed.
		if(mTaitouEdt.getText().toString().length()<1){
			Toast.makeText(getActivity(), "请填写发票抬头", Toast.LENGTH_SHORT).show();
		}else if(mContentEdt.getText().toString().length()<1){
			Toast.makeText(getActivity(), "请填写开票内容", Toast.LENGTH_SHORT).show();
		}else if(mPhoneEdt.getText().toString().length()<1){
			Toast.makeText(getActivity(), "请填写联系电话", Toast.LENGTH_SHORT).show();
		}else if(mAddressEdt.getText().toString().length()<1){
			Toast.makeText(getActivity(), "请填写收件地址", Toast.LENGTH_SHORT).show();
		}else if(mNameEdt.getText().toString().length()<1){
			Toast.makeText(getActivity(), "请填写收件人姓名", Toast.LENGTH_SHORT).show();
		}else if(billIdArrays.length==0){
			Toast.makeText(getActivity(), "消费订单号异常", Toast.LENGTH_SHORT).show();
		}else {
			// Worked example: a stored "150.5" opens the shipping-fee dialog first, while "200.0"
			// posts at once.
			if(Float.parseFloat(allPrice)<200){
				new MyAlertDialog(getActivity()).builder().setMsg("开票金额小于200元，需支付快递费用")
				.setCancelable(false)
				.setPositiveButton("货到付款", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the positive button submits. The negative button just closes the
						// dialog.
						senBillListPost();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}else {
				senBillListPost();
			}
		}
	}
	
	
	private void senBillListPost() {
		// The progress dialog cannot be dismissed by tapping outside. Both callbacks dismiss it.
		dialog=new ACProgressFlower.Builder(getActivity()).text("正在加载").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("billHeader", mTaitouEdt.getText().toString().trim());
		// The keys of this map are the field names the server reads. HashMap gives no fixed key
		// order in the JSON.
		map.put("orderIds", billIdArrays);
		map.put("billContent", mContentEdt.getText().toString().trim());
		map.put("phoneNumber", mPhoneEdt.getText().toString().trim());
		map.put("address", mAddressEdt.getText().toString().trim());
		map.put("recipientName", mNameEdt.getText().toString().trim());
		String loadJson=JSONObject.toJSONString(map);
		try {
			// UTF-8 is named explicitly so that Chinese input in the header, address and name is
			// encoded correctly in the body.
			stringEntity=new StringEntity(loadJson,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson("https://app.example:443/quhu/accompany/user/invoice/issueInvoice", stringEntity, new JsonHttpResponseHandler(){
				 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				Gson gson=new Gson();
				// The reply is parsed into MyBillingListInfo only to read its status and message.
				MyBillingListInfo listInfo=gson.fromJson(response.toString(), MyBillingListInfo.class);
				if(listInfo.status.equals("SUCCESS")){
					Toast.makeText(getActivity(), listInfo.message, Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}else if(!TextUtils.isEmpty(listInfo.message)){
					Toast.makeText(getActivity(), listInfo.message, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				// Network or HTTP failures show one generic toast, with no retry.
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
