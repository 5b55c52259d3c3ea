package me.galtevan.haohushi.patient.bean;

/**
 * 项目名称 HaoHuShi
 * 类描述：优惠券基类
 *
 */
public class CountBean {
    /**
     * Every field, including value and expireTime, is a string. Parse it before doing arithmetic
     * or date comparisons.
     */
    public String id;
    public String type;//类型
    public String value;//数额
    public String expireTime;//过期时间
    public String isPast;//是否过期
}
