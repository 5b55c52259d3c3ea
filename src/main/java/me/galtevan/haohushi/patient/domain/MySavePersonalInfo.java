/*
 * Reply to saving personal details: status, message and a plain string as data.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：保存个人资料之后返回的实体类
 *
 */
public class MySavePersonalInfo {
    public String status;
    public String message;
    public String data;
}
