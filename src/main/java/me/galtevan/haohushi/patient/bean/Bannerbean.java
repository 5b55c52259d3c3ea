/*
 * One home banner: the image address and the link a tap opens.
 */
package me.galtevan.haohushi.patient.bean;

/**
 * 项目名称：HaoHuShi
 * 类描述：首页头部滚动条广告信息
 *
 */
public class Bannerbean {
    public String imgUrl;
    public String linkPath;//点击跳转的链接地址
}
