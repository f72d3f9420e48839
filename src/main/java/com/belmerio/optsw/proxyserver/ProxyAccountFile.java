package com.belmerio.optsw.proxyserver;

/**
 * One login captured by the proxy, as listed on the proxy tab. filename (relative to the files dir)
 * is also the key; unlocked is true only for a capture made while premium was running.
 */
public class ProxyAccountFile
{
	public String filename;
	public String key;
	public String date;
	public int wizardId;
	public boolean unlocked;
}
