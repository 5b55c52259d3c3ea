/*
 * Collects the server's base address and the endpoint paths for personal info, coupons, invoices,
 * orders, suggestions and family members. A full request address is HTTPURL followed by one path.
 * ORDERDETAIL ends in a query key, so the order id goes after it; for example, ORDERDETAIL + 12
 * ends with ?id=12. All of these are compile-time constants, so changing one means rebuilding
 * every class that uses it.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi，所有的后台数据路径地址
 *
 */
public class MyHttpModel {

	/**
	 * Gives scheme, host and explicit port 443, and ends without a slash because each path below
	 * begins with one.
	 */
	public static final String HTTPURL = "https://app.nursing.example:443";

	/** 我的个人信息 */
	public static final String PERSONALMSG = "/quhu/accompany/user/queryPersonalInfo";

	/** 保存个人信息 */
	public static final String SAVEPERSONALMSG = "/quhu/accompany/user/savePersonalInfo";

	/** 我的优惠券列表 */
	public static final String GETCOUPONLIST = "/quhu/accompany/user/coupon/getCouponList";

	/** 我的可开具发票记录 */
	public static final String CANINVOICERECORDS = "/quhu/accompany/user/invoice/getUserCanInvoiceRecords";

	/** 提交开发票信息 */
	public static final String ISSUEINVOICE = "/quhu/accompany/user/invoice/issueInvoice";

	/** 查看已开发票历史记录 */
	public static final String GETINVOICEHISTORY = "/quhu/accompany/user/invoice/queryUserInvoiceHistory";

	/** 查询订单未完成列表数据 */
	public static final String UNOVERORDERLIST = "/quhu/accompany/user/order/queryUnfinishedList";

	/** 查询订单完成列表数据 */
	public static final String OVERORDERLIST = "/quhu/accompany/user/order/queryHistoryList";

	/** 获取订单详情地址 */
 	public static final String ORDERDETAIL = "/quhu/accompany/user/queryOrderDetails?id=";

	/** 发送意见地址 */
	public static final String SENDADVISE = "/quhu/accompany/user/saveSuggest";


	/** 删除一个联系人 */
	public static final String DELMEMBER = "/quhu/accompany/user/deleteUserFamilyMemberById";

	/** 查询所有联系人 */
	public static final String ALLMEMBER = "/quhu/accompany/user/getFamilyList";

	/** 新建一个联系人 */
	public static final String ADDMEMBER = "/quhu/accompany/user/createFamily";

	/** 绑定优惠券 */
	public static final String GETCOUPON = "/quhu/accompany/user/coupon/bindCoupon";

}
