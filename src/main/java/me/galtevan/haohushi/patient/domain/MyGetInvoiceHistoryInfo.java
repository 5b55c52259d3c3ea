/*
 * Reply listing invoices already issued. Here create_time is a long, unlike the string times
 * elsewhere, and amount is an int.
 */
package me.galtevan.haohushi.patient.domain;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：已开发票的历史记录
 *
 */
public class MyGetInvoiceHistoryInfo {

	public String status;
	public String message;
	public ArrayList<InvoiceHistoryInfo> data;

	public class InvoiceHistoryInfo {

		public int amount;

		public long create_time;

		public int order_type;

		public int status;

	}
}
