/*
 * Draft of a special-service order, filled in by screens, checked and then cleared.
 */
package me.galtevan.haohushi.patient.bean;

import android.text.TextUtils;
import android.util.Log;

/**
 * 项目名：好护士 类描述：特许服务订单Bean类
 *
 */
public class SpecialOrderBean {
	public String setId;// 护理服务中心id
	public String hospitalId;//医院id
	public String patientId;// 患者信息id
	public String appointId;// 病人可約单一ID
	public String scheduleTime;// 撰写订单时间
	public String orderContents;// 订单描述
	public String couponId;//优惠券id

	public boolean checkEmpty() {
		boolean isMissing = false;
		// No toString override exists here, so this logs Object's class-and-hash form, not the
		// field values.
		Log.i("特许订单对象", toString());
		// appointId, orderContents and couponId are optional; if any of these four is empty, the
		// method returns false.
		if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(patientId)
				|| TextUtils.isEmpty(hospitalId)  || TextUtils.isEmpty(scheduleTime) ) {
			isMissing = true;
		}
		return !isMissing;
	}

	/**
	 * Clears all seven fields, appointId and orderContents included.
	 */
	public void changeToNull() {
		setId = null;
		hospitalId = null;
		patientId = null;
		appointId = null;
		scheduleTime = null;
		orderContents = null;
		couponId = null;
	}

}
