package com.belmerio.optsw.proxyserver;

public class jProxy
{
	public static boolean reciveData = false;

	public static void startServer() { }
	public static void stopServer() { }
	public static boolean isServerRunning() { return false; }
}
