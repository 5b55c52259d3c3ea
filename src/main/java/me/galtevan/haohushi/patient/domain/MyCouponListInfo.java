/*
 * Reply with the user's coupons. Each entry holds numeric ids, type, value, status and source,
 * plus strings for expiry, creator, creation time, code and a past-expiry flag.
 */
package me.galtevan.haohushi.patient.domain;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：定义我的优惠券列表数据结构
 *
 */
public class MyCouponListInfo {

	public String status;
	public String message;
	public ArrayList<MyCouponInfo> data;

	public class MyCouponInfo {
		public int id;

		public int userId;

		public int type;

		public int value;

		public String expireTime;

		public int status;

		public String creator;

		public String createTime;

		public String isPast;

		public String code;

		public int source;
	}

}
