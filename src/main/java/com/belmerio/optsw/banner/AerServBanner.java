package com.belmerio.optsw.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner slot of the ad SDK; kill() takes the banner off the screen.
 */
public class AerServBanner extends FrameLayout
{
	public AerServBanner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void kill()
	{
		removeAllViews();
		setVisibility(View.GONE);
	}
}
