/*
 * Plain data holders shaped like an order-detail response. A message and status wrapper holds, in
 * data, one order with its nurse, patient, hospital and doctor. The nested types are non-static
 * inner classes, so each one needs an enclosing instance of its outer class.
 */
package me.galtevan.haohushi.patient.orderpager;

public class MyOrderDetailInfo {
	public String message;
	public String status;
	public MyOrderInfo data;

	public class MyOrderInfo {
		public int id;
		public String orderNo;
		public int orderType;
		public String cityId;
		public MyNurseInfo nurse;
		public MyPatientInfo patient;
		public MyHospitalInfo hospital;
		public MyDoctorInfo doctor;
		/**
		 * Money values are doubles: the total, the set and overtime amounts, and the coupon value.
		 * Nothing here combines them.
		 */
		public double totalAmount;
		public double setAmount;
		public double overtimeAmount;
		public int couponType;
		public double couponValue;
		public int payStatus;
		public int orderStatus;
		/**
		 * All order timestamps are kept as raw strings, not parsed dates.
		 */
		public String scheduleTime;
		public String createTime;
		public String startTime;
		public String endTime;
		public String cancelTime;
		public String sendTime;
		public String closedTime;
		public String assignFlag;
		public String assignTime;

		/*护士信息*/
		public class MyNurseInfo {
			public String nurseName;
			public String nursePortrait;
			public String nursePhone;
		}

		/*病患信息*/
		public class MyPatientInfo {
			/**
			 * Patient age is an int, while doctorAge below is a String.
			 */
			public int patientAge;
			public String patientName;
			public String patientSex;
			public String patientPortrait;
			public String patientPhone;
		}

		/*医院信息*/
		public class MyHospitalInfo {
			public String hospitalName;
			public String address;
		}

		/*医生信息*/
		public class MyDoctorInfo {
			public String doctorName;
			public String doctorPortrait;
			public String doctorPhone;
			public String identityCard;
			public String doctorSex;
			public String doctorAge;
		}
	}
}
