/*
 * Version update info: a version string, download link, title, description and use flag, plus
 * nested share details and a service phone number.
 */
package me.galtevan.haohushi.patient.bean;

/**
 *
 * 类描述：更新版本Bean 类
 *
 */
public class UpdateBean {
	public String roleversion;
	public String url;
	public String title;
	public String descripe;
	public String isuse;
	public share share;
	public service service;
	public static class share {
		public String icon;
		public String url;
		public String desc;
	}

	public static class service {
		public String telnum;

	}

}
