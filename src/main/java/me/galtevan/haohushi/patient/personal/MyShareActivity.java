/*
 * Share screen built on BaseMyActivity: initView inflates a pager holding a share button and hands
 * it to addPager. Each tap requests update info without a token, reads the "data" field into an
 * UpdateBean, and opens the system share chooser. The shared text is the description and URL
 * joined by a space.
 */
package me.galtevan.haohushi.patient.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.UpdateBean;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.http.HttpInterface;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyShareActivity extends BaseMyActivity {
	private View sharePager;
	private TextView mShareTv;
	private DialogUtils dialogUtils;

	@Override
	public void initView() {
		super.initView();
		sharePager = View.inflate(MyShareActivity.this, R.layout.pager_my_share, null);

		mShareTv = (TextView) sharePager.findViewById(R.id.btn_pager_myshare_share);

		dialogUtils=new DialogUtils();

		mShareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requested on every tap, not cached, and no body parameters are sent.
				ApiHttpClient.postParamsWithoutToken(HttpInterface.UPDATA, null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// "data" is read as a JSON string and parsed separately with Gson.
						UpdateBean info = new Gson().fromJson(response.optString("data"), UpdateBean.class);
						Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
								.putExtra(Intent.EXTRA_TEXT, info.share.desc + " " + info.share.url);
						startActivity(Intent.createChooser(send, "分享"));
					}
				});
			}
		});
		// Registers the pager with the base activity after its listener is set.
		addPager(sharePager);
	}

}
