// Stand-in for the ad SDK's banner view (the SDK cannot be had here): an empty frame that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	AdRequest request;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest)
	{
		request = adRequest;
	}
}
