/*
 * Shows the user's invoice history as a list. onCreateView inflates the page, attaches a "no
 * records" view as the list's empty view and starts the request. A progress dialog stays up until
 * the request succeeds or fails. On success, Gson maps the JSON; when data is present, it is
 * stored in billHistoryInfoList and shown through BillHistoryAdapter, which reads that field for
 * every row.
 */
package me.galtevan.haohushi.patient.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.MyBillingListInfo;
import me.galtevan.haohushi.patient.http.ApiHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyBillHistoryFragment extends Fragment{
	private ListView mBillHistoryLv;
	private View view;
	private ACProgressFlower dialog;
	private List<MyBillingListInfo.MyBillingInfo> billHistoryInfoList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pager_my_bill_billhistory, null);
		mBillHistoryLv = (ListView)view.findViewById(R.id.lv_pager_billinglist);
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_null_order, null);
		TextView message =(TextView) emptyView.findViewById(R.id.tv_text);
		message.setText("您还没有开票记录");
		((ViewGroup)mBillHistoryLv.getParent()).addView(emptyView);
		mBillHistoryLv.setEmptyView(emptyView);
		getBillHistoryListPost();
		return view;
	}
	private void getBillHistoryListPost() {
		 dialog = new ACProgressFlower.Builder(getActivity())
		 .text("正在加载").build();
		// Outside touches can't close the dialog, so it goes away only through the success or
		// failure callback.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ApiHttpClient.postParamsWithToken("https://app.escort-service.example:443/api/accompany/user/invoice/queryUserInvoiceHistory",
				null,
				new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						// The dialog is dismissed before parsing, so a parse error still clears
						// it.
						dialog.dismiss();
						try {
							MyBillingListInfo info = gson.fromJson(response.toString(), MyBillingListInfo.class);
							// If data is absent or a JsonSyntaxException is caught, no adapter is
							// set and the empty view stays on screen.
							if (info.data!=null) {
								billHistoryInfoList = info.data;
								mBillHistoryLv.setAdapter(new BillHistoryAdapter());
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						dialog.dismiss();
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					}
				}
				);
	}
	/**
	 * Reads billHistoryInfoList directly, so the list must be assigned before this adapter is set,
	 * as onSuccess does.
	 */
	public class BillHistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return billHistoryInfoList.size();
		}

		@Override
		public MyBillingListInfo.MyBillingInfo getItem(int position) {
			return billHistoryInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its three text views are cached in a
			// ViewHolder tag, while a reused row gets its holder back from that tag.
			if (convertView==null) {
				convertView = View.inflate(getActivity(), R.layout.item_listview_billinghistory, null);
				holder = new ViewHolder();
				holder.mKindTv = (TextView) convertView.findViewById(R.id.tv_item_billinghistory_kind);
				holder.mPriceTv = (TextView) convertView.findViewById(R.id.tv_item_billinghistory_price);
				holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_item_billinghistory_time);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only order types 0 and 1 write a kind label.
			if (billHistoryInfoList.get(position).order_type==0) {
				holder.mKindTv.setText("普通陪诊");
			}else if (billHistoryInfoList.get(position).order_type==1) {
				holder.mKindTv.setText("专业陪诊");
			}
			// Concatenating with an empty string turns the amount into text before setText.
			holder.mPriceTv.setText(""+billHistoryInfoList.get(position).amount);
			holder.mTimeTv.setText(billHistoryInfoList.get(position).create_time);
			return convertView;
		}

	}

	/**
	 * Caches a row's three text views so getView does not look them up again on every reuse.
	 */
	class ViewHolder{
		TextView mKindTv;
		TextView mPriceTv;
		TextView mTimeTv;

	}

}
