/*
 * Reply listing orders that can be invoiced; each entry has a selection flag, id, order type, paid
 * amount as a double and creation time.
 */
package me.galtevan.haohushi.patient.domain;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：可开发票列表的数据
 *
 */
public class MyCanBillListInfo {

	public String status;
	public String message;
	public ArrayList<CanBillInfo> data;

	public class CanBillInfo {
		public boolean chooseFlag;

		public int id;

		public int order_type;

		public double pay_amount;

		public String create_time;
	}

}
