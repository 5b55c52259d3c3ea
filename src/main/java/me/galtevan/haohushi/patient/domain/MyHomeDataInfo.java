/*
 * Reply for the personal home page: status, message and one record with id, nickname, photo and an
 * integral count.
 */
package me.galtevan.haohushi.patient.domain;

/**
 * 项目名称：HaoHuShi
 * 类描述：个人首页所需要的数据
 *
 */
public class MyHomeDataInfo {

		public String status;
		public String message;
		public  MyData data;
	public class MyData {

		public String id;

		public String nickName;

		public String photo;

		public int integralIn;

	}
}
