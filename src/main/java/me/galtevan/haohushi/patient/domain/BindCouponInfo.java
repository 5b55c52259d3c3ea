/*
 * Reply to binding a coupon: status, message and an empty data object.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：绑定优惠券之后返回的数据
 *
 */
public class BindCouponInfo {

	public String status;
	public String message;
	public CouponInfo data;

	public class CouponInfo {

	}
}
