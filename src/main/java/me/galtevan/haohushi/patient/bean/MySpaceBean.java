package me.galtevan.haohushi.patient.bean;

/**
 * 项目名：好护士 类描述个人中心Bean类
 *
 */
public class MySpaceBean {
}
