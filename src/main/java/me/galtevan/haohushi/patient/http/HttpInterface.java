/*
 * Collects the server endpoint URLs the client uses. Most are built by appending a path to IP, so
 * changing IP retargets them together. A few are standalone web pages or an address on another
 * host and do not follow IP. QUERYPAY and PAYPALRESULT resolve to the same URL.
 */
package me.galtevan.haohushi.patient.http;

public interface HttpInterface {
/**
 * The base already carries the scheme and an explicit port 443, so every path below is appended
 * directly, starting with a slash.
 */
public static final String IP = "https://app.carehub.example:443";
    /**
     * Paths under /public/ cover home, login, hospital, department, appointment and
     * verification-code calls. Paths under /user/ cover personal info, orders, payment, family
     * members and coupons.
     */
    public static final String INDEX = IP + "/quhu/accompany/public/getHomePageInfo";
    public static final String CONFIRMINFO = IP + "/quhu/accompany/user/savePersonalInfo";//确认信息接口
    public static final String QUERYUSER = IP + "/quhu/accompany/user/queryPersonalInfo";//获取用户信息
    public static final String LOGIN = IP + "/quhu/accompany/public/registerOrRefresh";
    /**
     * This is the endpoint ApiClientHelper.getToken posts the password grant to.
     */
    public static final String GETTOKEN = IP + "/oauth/token";
    public static final String HOSPITAL = IP + "/quhu/accompany/public/getAreaHospitalList";
    public static final String KESHI = IP + "/quhu/accompany/public/getDeptGroupDoctorList";
    public static final String GETKESHIFROMHOS = IP + "/quhu/accompany/public/getDeptDoctorListByHospital";
    public static final String GETDAYNUM = IP + "/quhu/accompany/public/getAppointListAll";
    public static final String CONMITORDER = IP + "/quhu/accompany/user/order/createCommonOrder";
    public static final String GETUNFINISHORDER = IP + "/quhu/accompany/user/order/queryUnfinishedList";
    public static final String ORDERDETAIL = IP + "/quhu/accompany/user/queryOrderDetails";
    public static final String PAY = IP + "/quhu/accompany/user/pay/unifiedorder";
    /**
     * Unlike the API paths, this address uses its own host and plain http rather than IP, so it
     * does not follow changes to IP.
     */
    public static final String PAY_ARG = "http://sr.carehub.example" + "/quhu/accompany/public/pay/APP/wxPayNotify";
    //查询微信或者支付宝是否回调成功支付
    public static final String QUERYPAY = IP + "/quhu/accompany/user/pay/orderquery";
    //保存百度推送过来的ID
    public static final String BAIDUPUSH = IP + "/quhu/accompany/user/saveChannelId";
    //查询关注成员接口
    public static final String SELECT = IP + "/quhu/accompany/user/getFamilyList";
    //删除关注成员接口
    public static final String DELETE = IP + "/quhu/accompany/user/deleteUserFamilyMemberById";
    //修改关注成员
    public static final String UPDATAMEM = IP + "/quhu/accompany/user/updateFamily";
    //添加关注成员
    public static final String ADDMEM = IP + "/quhu/accompany/user/createFamily";
    //取消订单
    public static final String CANCELORDER = IP + "/quhu/accompany/user/order/cancelOrder";
    //关于我们跳转
    public static final String ABOUT = "http://wx.carehub.example/web/#/commonpage/about/android/0";
    //帮助
    public static final String HELP = "http://wx.carehub.example/web/#/userCenter/help/android/0";
   // 提交复诊
   public static final String SENDSPECIAL = IP + "/quhu/accompany/user/order/createSpecialOrder";
//验证码获取接口
    public static final String GETMESSAGE = IP + "/quhu/accompany/public/U/messageCode";
    /**
     * Like ABOUT and HELP, this is a hash-routed page on the web host ending in an android
     * segment, not an API path under IP.
     */
    public static final String SERVICE = "http://wx.carehub.example/web/#/commonpage/agreement/android/0";
    public static final String DOWNLOAD = "";
    // 支付宝提交订单
    public static final String PAYPALGET = IP + "/quhu/accompany/user/pay/alipay/APP/generatePayParams";
    //查询支付宝是否支付成功
    public static final String PAYPALRESULT = IP + "/quhu/accompany/user/pay/orderquery";
    //检测更新
    public static final String UPDATA = IP + "/quhu/accompany/common/versionInfo";
    //优惠券验证绑定
    public static final String BindCount=IP + "/quhu/accompany/user/coupon/bindCoupon";
    //优惠券列表查询
    public static final String Count=IP + "/quhu/accompany/user/coupon/getCouponList";

}
