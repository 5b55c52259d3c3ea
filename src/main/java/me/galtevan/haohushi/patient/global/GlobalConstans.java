package me.galtevan.haohushi.patient.global;

/**
 * 微信支付需要的常量
 * 其它的常量，一概放置于此
 *
 */
public interface GlobalConstans {
    /** 你申请的应用 Id */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 微信分配的商户号
     */
    public static final String SHOPNO = "YOUR_WECHAT_MCH_ID";


    /**
     * 支付类型
     */
    public static final String TRADTYPE = "APP";

    /**
     * 设备Id
     */
    public static final String DEVICE_INFO = "asdfadsfasdfadf";

    /**
     * 布局微信支付订单时的商品详情
     */
    public static final String DETAIL = "测试商品";

}
