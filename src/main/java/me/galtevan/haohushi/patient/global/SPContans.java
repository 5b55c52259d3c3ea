/*
 * Preference key names for saved login details, first-login and first-guide flags, voice and
 * detail-text settings, token data and hotline number. Callers pass these strings as keys when
 * storing or reading the values, so a renamed string no longer finds values saved under the old
 * key.
 */
package me.galtevan.haohushi.patient.global;

public interface SPContans {
	//用户名
	public final static String USERNAME="username";
	//密码
	public final static String PASSWORD="password";
	//是否是首次登陆
	public final static String FLAG="flag";
	//设置的语音逻辑值
	public static final String SETID="setid";
	//设置的语音值
	public static final String SETVALUE="setvalue";
	//token的类型
	public static final String TOKENTYPE="tokentype";
	//token
	public static final String TOKEN="token";
	//refreshtoken
	public static final String REFRESHTOKEN="refreshtoken";
	//热线电话
	public static final String HOTLINE="hotline";
	//设置的详情文字逻辑值
	public static final String SETID_SP = "setid_sp";
	//设置的详情文字值
	public static final String SETVALUE_SP = "setvalue_sp";
	//是否是首次引导
	public static final String ISGUIDE = "isguide";
}
