/*
 * Reply listing bill entries: status, message and nested MyBillingInfo records. The nested class
 * is distinct from the top-level MyBillingInfo, and this list uses the nested one.
 */
package me.galtevan.haohushi.patient.domain;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：可开发票列表的数据
 *
 */
public class MyBillingListInfo {

	public String status;
	public String message;
	public ArrayList<MyBillingInfo> data;

	public class MyBillingInfo {
		public boolean chooseFlag;

		public int id;

		public int order_type;

		public double amount;

		public String create_time;
	}
}
