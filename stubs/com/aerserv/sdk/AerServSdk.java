// Stand-in for the AerServ ad SDK (cannot be had here): init only records the app id.
package com.aerserv.sdk;

import android.content.Context;

public class AerServSdk
{
	static String appId;

	public static void init(Context context, String id)
	{
		appId = id;
	}
}
