/*
 * Draft of a standard order, filled field by field and checked before it is submitted.
 */
package me.galtevan.haohushi.patient.bean;

import android.text.TextUtils;

/**
 * 项目名：好护士 类描述：新建订单信息类
 *
 */
public class CommonOrderBean {
	public String setId;// 护理服务中心id
	public String patientId;// 患者信息id
	public String hospitalId;//医院id
	public String scheduleTime;// 新建订单时间
	public String couponId;//优惠券id

	// 必填项都已填写时返回true
	public boolean checkEmpty() {
		// Needs setId, patientId, hospitalId and scheduleTime to be non-empty; couponId is
		// optional, so a null coupon still passes.
		boolean isFilled = false;
		if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(patientId) && !TextUtils.isEmpty(hospitalId) && !TextUtils.isEmpty(scheduleTime)) {
			isFilled = true;
		}
		return isFilled;
	}

	/**
	 * Clears every field, the coupon included, so the shared draft starts empty for the next
	 * order.
	 */
	public void setEmpty() {
		setId = null;
		patientId = null;
		hospitalId = null;
		scheduleTime = null;
		couponId = null;
	}
}
