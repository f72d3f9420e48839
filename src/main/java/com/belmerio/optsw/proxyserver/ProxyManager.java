package com.belmerio.optsw.proxyserver;

import android.content.Context;

import java.util.Date;

public class ProxyManager
{
	static String ip = "";

	public static void setIP(String address) { ip = address; }
	public static String getIP() { return ip; }
	public static int getPort() { return 8080; }
	public static int size() { return 0; }
	public static ProxyAccountFile get(int i) { return null; }
	public static void removeEntry(String key) { }
	public static Date getUnlockDate() { return new Date(0); }
	public static void updateToPremium() { }
	public static String getEndOfPremium(Context context) { return ""; }
}
