/*
 * One bill entry for a list, with a selection flag, kind, integer price and time string, each kept
 * private behind a getter and setter.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：账单信息
 *
 */
public class MyBillingInfo {
	//选中标志
	private boolean chooseFlag;
	//账单种类
	private String billKind;
	//价格数目
	private int price;
	//创建时间
	private String time;
	public MyBillingInfo() {
		super();
	}
	/**
	 * Sets all four fields. The no-argument constructor leaves chooseFlag false, price 0 and both
	 * strings null.
	 */
	public MyBillingInfo(boolean chooseFlag, String billKind, int price,
			String time) {
		super();
		this.chooseFlag = chooseFlag;
		this.billKind = billKind;
		this.price = price;
		this.time = time;
	}
	public boolean isChooseFlag() {
		return chooseFlag;
	}
	/**
	 * Changes only this entry's tick, so selecting several bills means setting each entry in turn.
	 */
	public void setChooseFlag(boolean chooseFlag) {

		this.chooseFlag = chooseFlag;
	}
	public String getBillKind() {
		return billKind;
	}
	public void setBillKind(String billKind) {
		this.billKind = billKind;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
