package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：已完成订单列表数据
 *
 */
public class FinishOrderListInfo {
}
