// Stand-in for the ad SDK's request (the SDK cannot be had here): carries nothing.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
