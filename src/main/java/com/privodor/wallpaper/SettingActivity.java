/*
 * Settings screen that sets its layout and makes the status bar translucent with dark icons. It
 * then applies an asset font to the title and places a SettingFragment into the frame container to
 * show the preference list.
 */
package com.privodor.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.privodor.wallpaper.util.StatusBarUtil;

public class SettingActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setStatus();
		TextView title=(TextView)this.findViewById(R.id.activitymainTextView_top);
		this.setFont(this,title);
		getFragmentManager().beginTransaction().replace(R.id.frameLayout,new SettingFragment()).commit();
	}
	
	public void setFont(Context mctx,TextView text)
	{
		// createFromAsset throws if fonts/FONT.TTF is not among the app's assets.
		Typeface mTypeface=Typeface.createFromAsset(mctx.getAssets(),"fonts/FONT.TTF");
		text.setTypeface(mTypeface);
	}
	
	private void setStatus()
	{
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		StatusBarUtil.setTranslucentStatus(this);
		// When dark status-bar icons cannot be set, the bar falls back to opaque black instead.
		if(!StatusBarUtil.setStatusBarDarkTheme(this,true))
		{
			StatusBarUtil.setStatusBarColor(this,0xff000000);
		}
	}
}
