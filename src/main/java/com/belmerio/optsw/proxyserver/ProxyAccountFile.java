package com.belmerio.optsw.proxyserver;

/**
 * One login captured by the proxy, as listed on the proxy tab.
 */
public class ProxyAccountFile
{
	public String filename;
	public String key;
	public String date;
	public int wizardId;
	public boolean unlocked;
}
