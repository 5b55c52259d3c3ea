/*
 * Reply to an invoice submission, carrying only status and message.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：提交自己发票信息之后返回的数据
 *
 */
public class MyPostInvoiceInfo {

	public String status;
	public String message;

}
