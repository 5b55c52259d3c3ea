/*
 * Loads the user's invoiceable billing records and lets the user pick some of them. It keeps the
 * picked ids and their total up to date and hands the selection to the screen's Handler. Each
 * row's chooseFlag in billingInfoList holds the selection. The row tap and the select-all button
 * change the flags and then call plusPrice. plusPrice rebuilds chooseIdList and allPrice from the
 * flags and updates the select-all icon. The commit button stores the total through SharesUtils
 * and then sends message 3 carrying chooseIdList.
 */
package me.galtevan.haohushi.patient.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.MyCanBillListInfo;
import me.galtevan.haohushi.patient.domain.MyCanBillListInfo.CanBillInfo;
import me.galtevan.haohushi.patient.http.ApiHttpClient;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class MyBillingFragment extends Fragment {

	private ACProgressFlower dialog;
	private ListView mBillListLv;
	private TextView mTotalPriceTv;
	private ImageView mChooseAllBtn;
	private RelativeLayout mCommitBtn;
	private View view;
	/**
	 * This same list object becomes msg.obj on commit. Later toggles therefore change the list
	 * that the message refers to.
	 */
	private ArrayList<Integer> chooseIdList=new ArrayList<Integer>();
	/**
	 * The sum of pay_amount over the chosen rows, rounded to two decimals by plusPrice.
	 */
	private double allPrice;
	private HttpUtils httpUtils;
	private Handler handler;
	private List<CanBillInfo> billingInfoList;
	private BillingAdapter billingAdapter;
	/**
	 * When true, the next select-all press selects every row. It flips on each press whatever the
	 * single rows are set to. So after select-all followed by manual untoggles, the next press
	 * clears all rows.
	 */
	private boolean selectAllFlag=true;
	private Button mChooseAllRl;
	private SharesUtils shareUtils;


 public MyBillingFragment(Handler handler) {
	 this.handler=handler;
}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.pager_my_bill_billing, null);
		mBillListLv=(ListView)view.findViewById(R.id.lv_pager_commitbillinglist);
		mTotalPriceTv=(TextView) view.findViewById(R.id.tv_pager_billing_price);
		mChooseAllBtn=(ImageView) view.findViewById(R.id.imgbtn_pager_billing_allchoose);
		mCommitBtn=(RelativeLayout) view.findViewById(R.id.imgbtn_pager_billing_commit);
		mChooseAllRl=(Button) view.findViewById(R.id.btn_pager_billing_allchoose);
		
		shareUtils=new SharesUtils(getActivity());
		//提交开票
		mCommitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one chosen id is required before anything is sent.
				if(chooseIdList.size()<1){
					Toast.makeText(getActivity(), "请选中消费记录", Toast.LENGTH_SHORT).show();
				}else {
					Message msg=handler.obtainMessage();
					msg.what=3;
					msg.obj=chooseIdList;
					// The total is written before the message is sent, so the receiver can read
					// it. A double concatenates as "0.3" or "100.0".
					shareUtils.writeStrXML("allPrice",allPrice+"");
					handler.sendMessage(msg);
				}
			}
		});
		//全选
		mChooseAllRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
		// The list is fetched again each time the view is created, and the progress dialog blocks
		// until a callback runs.
		getCanBillListPost();
		
		return view;
	}
	
	private void getCanBillListPost() {
		dialog=new ACProgressFlower.Builder(getActivity()).text("正在加载").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The request sends no body parameters. The records come back in the data field of
		// MyCanBillListInfo.
		ApiHttpClient.postParamsWithToken("https://app.example:443/quhu/accompany/user/invoice/getUserCanInvoiceRecords",null, new JsonHttpResponseHandler(){
				 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				Gson gson=new Gson();
				MyCanBillListInfo listInfo=gson.fromJson(response.toString(), MyCanBillListInfo.class);
				// When data is null, no adapter is set and billingInfoList stays null, so
				// selectAll does nothing.
				if(listInfo.data!=null){
					billingInfoList=listInfo.data;
					billingAdapter=new BillingAdapter();
					mBillListLv.setAdapter(billingAdapter);
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * The adapter reads billingInfoList directly, so flag changes appear after
	 * notifyDataSetChanged.
	 */
	public class BillingAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return billingInfoList.size();
		}

		@Override
		public CanBillInfo getItem(int position) {
			return billingInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled. Views are looked up once per new row and kept in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_listview_billinglist, null);
				holder=new ViewHolder();
				holder.mChooseRl=(RelativeLayout) convertView.findViewById(R.id.rl_item_billinglist);
				holder.mBillKindTv=(TextView) convertView.findViewById(R.id.tv_item_billinglist_peizhen);
				holder.mPriceTv=(TextView) convertView.findViewById(R.id.tv_item_billinglist_price);
				holder.mTimeTv=(TextView) convertView.findViewById(R.id.tv_item_billinglist_time);
				holder.mChooseBtn=(ImageView) convertView.findViewById(R.id.imgbtn_item_billinglist_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(!billingInfoList.get(position).chooseFlag){
				holder.mChooseBtn.setImageResource(R.drawable.radiobutton_unpress);
			}else {
				holder.mChooseBtn.setImageResource(R.drawable.radiobutton_press);
			}
			// An order_type of 0 or 1 chooses between the two accompaniment labels.
			if(billingInfoList.get(position).order_type==0){
				holder.mBillKindTv.setText("普通陪诊");
			}else if(billingInfoList.get(position).order_type==1){
				holder.mBillKindTv.setText("专业陪诊");
			}
			holder.mPriceTv.setText(billingInfoList.get(position).pay_amount+"");
			holder.mTimeTv.setText(billingInfoList.get(position).create_time);
			// The listener is rebound on every getView call, so it always toggles the row at the
			// current position.
			holder.mChooseRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CanBillInfo billInfo=billingInfoList.get(position);
					billInfo.chooseFlag=!billInfo.chooseFlag;
					billingInfoList.set(position, billInfo);
					BillingAdapter.this.notifyDataSetChanged();
					// The total and the id list are recomputed from every flag after each toggle,
					// not adjusted by one row.
					plusPrice();
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Example: rows with amounts 0.1 and 0.2 are both chosen. Both ids are added once each, and
	 * the total becomes 0.3 after rounding. If either row is unchosen, its id is removed and flag
	 * becomes false, which turns the select-all icon off.
	 */
	private void plusPrice() {
		allPrice=0;
		boolean flag=true;
		for (CanBillInfo canBillInfo :billingInfoList) {
			if(canBillInfo.chooseFlag){
				if(!chooseIdList.contains(canBillInfo.id)){
					chooseIdList.add(canBillInfo.id);
				}
				allPrice+=canBillInfo.pay_amount;
			}
			if(!canBillInfo.chooseFlag){
				flag=false;
				chooseIdList.remove((Integer)canBillInfo.id);//要以对象的形式移除，否则当作索引处理
			}
			// Rounds the running total to two decimals after each row. For example, 0.1+0.2
			// (0.30000000000000004) becomes 0.3. The point is always '.', as Double.valueOf reads it.
			DecimalFormat df=new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
			allPrice=Double.valueOf(df.format(allPrice));
		}
		// A double is shown as is, for example "0.3" or "100.0".
		mTotalPriceTv.setText(allPrice+"");
		if(!flag){
			mChooseAllBtn.setImageResource(R.drawable.radiobutton_unpress);
		}else {
			mChooseAllBtn.setImageResource(R.drawable.radiobutton_press);
		}
	}

	/**
	 * The press is ignored until the list has loaded.
	 */
	private void selectAll() {
		if(billingInfoList!=null){
			for (CanBillInfo canBillInfo :billingInfoList) {
				if(selectAllFlag){
					canBillInfo.chooseFlag=true;
				}else {
					canBillInfo.chooseFlag=false;
				}
			}
			selectAllFlag=!selectAllFlag;
			plusPrice();
			billingAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		RelativeLayout mChooseRl;
		ImageView mChooseBtn;
		TextView mBillKindTv,mPriceTv,mTimeTv;
	}

}
