/*
 * Shows the personal-space screen and switches between a logged-in and a guest state using
 * BaseApplication.is_deadline. When the flag is set, GetMyData requests the profile with the token
 * and fills the name, the head image and the nickname and image fields. When it is clear, the name
 * shows the login prompt and opens LoginActivity. onClick sends guests to LoginActivity from the
 * data, member, coupon and bill rows. onResume checks the flag again, so a login made on another
 * screen appears on return.
 */
package me.galtevan.haohushi.patient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.patient.ChooseMemberActivity;
import me.galtevan.haohushi.patient.CountActivity;
import me.galtevan.haohushi.patient.LoginActivity;
import me.galtevan.haohushi.patient.MySpaceDetailActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.personal.MyBillActivity;
import me.galtevan.haohushi.patient.personal.MySetActivity;
import me.galtevan.haohushi.patient.personal.MyShareActivity;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块 范围 说明
 * 
 * 我的空间 <code>MyspaceFragment</code> 我的空间
 */
public class MyspaceFragment extends Fragment implements View.OnClickListener{

	private View v;
	private RelativeLayout mUserMemberRl, mUserDataRl,mUserCouponRl,mUserBillRl,mUserRecommendRl,mUserSetRl;
	private TextView mUserNameTv;
	private ImageButton mMessageImgBtn;
	private ImageView mHeadImg;
	/**
	 * Set only by a successful profile response with a nickName; handed to MySpaceDetailActivity
	 * and empty until then.
	 */
	public String nickname="";
	public String image="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_patient_my, null);
		
		initView();
		return v;
	}
	private void initView(){
		mHeadImg = (ImageView)v.findViewById(R.id.img_personal_head);
		mUserNameTv = (TextView)v.findViewById(R.id.tv_personal_name);
		mUserDataRl = (RelativeLayout)v.findViewById(R.id.rl_personal_mydata);
		mUserMemberRl = (RelativeLayout)v.findViewById(R.id.rl_person_member);
		mUserCouponRl = (RelativeLayout)v.findViewById(R.id.rl_person_coupon);
		mUserBillRl = (RelativeLayout)v.findViewById(R.id.rl_person_bill);
		

		mMessageImgBtn = (ImageButton)v.findViewById(R.id.imgBtn_personal_message);
		mUserRecommendRl = (RelativeLayout)v.findViewById(R.id.rl_person_share);
		mUserSetRl = (RelativeLayout)v.findViewById(R.id.rl_person_set);
		
		mUserDataRl.setOnClickListener(this);
		mUserMemberRl.setOnClickListener(this);
		mUserCouponRl.setOnClickListener(this);
		mUserBillRl.setOnClickListener(this);
		mUserRecommendRl.setOnClickListener(this);
		mUserSetRl.setOnClickListener(this);
		mMessageImgBtn.setOnClickListener(this);
		if(BaseApplication.is_deadline){
			GetMyData();
			// When logged in, tapping the name does nothing.
			mUserNameTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}else{
			mUserNameTv.setText("登录/注册");
			mUserNameTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {//空间 -左上角名称 -登录注册
					Intent intent = new Intent(UIUtils.getContext(),LoginActivity.class);
					MyspaceFragment.this.startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.is_deadline){
			GetMyData();
			// A login finished since onCreateView: the name no longer opens the login screen.
			mUserNameTv.setOnClickListener(null);
		}else{
			mUserNameTv.setText("登录/注册");
			mUserNameTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(),LoginActivity.class);
					MyspaceFragment.this.startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// Share and settings open without the login check used by the other rows.
		switch (arg0.getId()) {
		case R.id.rl_personal_mydata:
			if(BaseApplication.is_deadline){
				Intent intent = new Intent(getActivity(),MySpaceDetailActivity.class);
				intent.putExtra("nikename", nickname);
				intent.putExtra("image", image);
				startActivity(intent);
			}else{
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		case R.id.rl_person_member:
			if(BaseApplication.is_deadline){
			Intent intent = new Intent(UIUtils.getContext(), ChooseMemberActivity.class);
			// Flag 2 tells ChooseMemberActivity it was opened from this screen's member row.
			intent.putExtra("flag", 2);
			startActivity(intent);
			}else{
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		case R.id.rl_person_coupon:
			if(BaseApplication.is_deadline){
				//我的卡券
				Intent myCouponIntent = new Intent(getActivity(), CountActivity.class);
				myCouponIntent.putExtra("myspace", 1);
				startActivity(myCouponIntent);
			}else{
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		case R.id.rl_person_bill:
			if(BaseApplication.is_deadline){
				//我的账单
				Intent myBillIntent = new Intent(getActivity(), MyBillActivity.class);
				startActivity(myBillIntent);
			}else{
				startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
			}
			break;
		case R.id.rl_person_share:
			//我的分享
			Intent myShareIntent = new Intent(getActivity(), MyShareActivity.class);
			startActivity(myShareIntent);
			break;
		case R.id.rl_person_set:
			//我的设置
			Intent mySetIntent = new Intent(getActivity(), MySetActivity.class);
			startActivity(mySetIntent);
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * @function 得到用户信息数据
	 */
	private void GetMyData(){
		// Sends no parameters; the token added by postParamsWithToken identifies the user.
		ApiHttpClient.postParamsWithToken("https://api.nursing.example:443/app/accompany/user/queryPersonalInfo", null
				, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if(response.get("status").equals("SUCCESS")){
								// A missing or JSON-null nickName clears the shown name but keeps
								// nickname, image and the head image from any earlier response.
								if(!response.getJSONObject("data").isNull("nickName")){
									mUserNameTv.setText((String) response.getJSONObject("data").get("nickName"));
									ImageLoader.getInstance()
									.displayImage(
											response.getJSONObject("data").getString("photo"),
											mHeadImg,
											ImageloaderOptions.fadein_options);
									 nickname=(String) response.getJSONObject("data").get("nickName");
									 image=response.getJSONObject("data").getString("photo");
								}else{
									mUserNameTv.setText("");
								}
							}else{
								// Any status other than SUCCESS shows the server's message as a
								// toast.
								UIUtils.showToastSafe(response.get("message").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures show nothing; the screen keeps its current name and image.
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}
}
