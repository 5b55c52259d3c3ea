/*
 * Reads the device's Wi-Fi IP address and formats it as dotted-decimal text.
 */
package me.galtevan.haohushi.patient.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils {
	
	/**
	 * Takes the lowest byte first, so 0x0100A8C0 becomes 192.168.0.1.
	 */
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static String getLocalIpAddress(Context context) {
		String ipaddress  ;
		try {
		    WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    int i = wifiInfo.getIpAddress();
		    ipaddress = int2ip(i);
	    } catch (Exception ex) {
	    	// Any failure returns a readable error message instead of an address, so callers
	    	// cannot assume the dotted form.
	    	ipaddress = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
	    }
	    return  ipaddress;
	}
}
