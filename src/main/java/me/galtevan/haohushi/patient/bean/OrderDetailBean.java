/*
 * An order detail record with flat string fields for number, type, status, times and amounts, plus
 * nested static classes for the patient, doctor, nurse and hospital. No field of the outer class
 * has a nested type, so each nested type is used on its own.
 */
package me.galtevan.haohushi.patient.bean;

/**
 * 项目名：好护士 类描述：订单详情Bean类
 *
 */
public class OrderDetailBean {

	public String id;
	public String orderNo;//订单号
	public String orderType;//订单类型
	public String startTime;//陪护开始时间
	public String endTime;//陪护结束时间
	public String scheduleTime;//下单时间
	public String cancelTime;
	public String assignTime;
	public String sendTime;
	public String createTime;
	public String orderStatus;//订单状态
	public String assignFlag;
	public String closedTime;
	public String couponValue;
	public String couponType;
	/**
	 * Amounts are kept as strings; totalAmount, setAmount, overtimeAmount and couponValue must be
	 * parsed before any arithmetic.
	 */
	public String totalAmount;
	public String setAmount;
	public String overtimeAmount;

	public static class patient {
		public String patientName;//患者姓名
		public String patientAge;
		public String patientSex;
		public String patientPhone;
		public String patientPortrait;

	}

	public static class doctor {
		public String doctorName;
		public String doctorSex;
		public String doctorPhone;
		public String doctorPortrait;
		public String identityCard;

	}

	public static class nurse {
		public String nurseName;
		public String nursePhone;
		public String nursePortrait;

	}

	public static class hospital {
		public String hospitalName;
		public String address;

	}

}
