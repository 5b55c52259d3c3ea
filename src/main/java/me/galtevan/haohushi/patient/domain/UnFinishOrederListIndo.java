/*
 * Reply listing unfinished orders; its OrderInfo also serves as the single-order type in
 * MyOrderInfo.
 */
package me.galtevan.haohushi.patient.domain;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：未完成订单列表数据 以及订单详情数据
 *
 */
public class UnFinishOrederListIndo {

	public String status;
	public String message;
	public ArrayList<OrderInfo> data;

	public class OrderInfo {

		public int id;

		public String phoneNumber;

		public String doctorName;

		public String patientName;

		public String hospitalName;

		public int orderType;

		public String startTime;

		public String endTime;

		public String totalAmount;

		public String orderNo;

		/**
		 * assignFlag, payStatus and orderStatus are integer codes here, while OrderDetailBean
		 * holds orderStatus and assignFlag as strings; totalAmount stays a string in both.
		 */
		public int assignFlag;

		public int payStatus;

		public int orderStatus;

		public String createTimeStr;

		public String scheduleTime;
	}

}
