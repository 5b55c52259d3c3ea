/*
 * Single-order reply; its data reuses the OrderInfo type from the unfinished-order list.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：点击订单列表的某一条数据弹出的分装类的实体类
 *
 */
public class MyOrderInfo {

    public String status;
    public String message;
    public UnFinishOrederListIndo.OrderInfo data;

}
