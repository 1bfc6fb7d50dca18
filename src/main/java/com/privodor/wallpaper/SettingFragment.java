/*
 * Preference screen built from the setting XML resource. Clicking the "about" entry opens a dialog
 * whose message is a fixed HTML string rendered by Html.fromHtml and closed by its button. The
 * class also holds a dialog that shows the user.txt asset as plain text, a helper that cuts text
 * between two markers, and a lookup of the installed version code.
 */
package com.privodor.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;

import java.io.InputStream;

public class SettingFragment extends PreferenceFragment
{
	private String html="<p><font color=\"#000000\" size=\"12sp\">作者：示例作者<br>QQ：123456789</p><p><font color=\"#ff0000\" size=\"10sp\">本软件图片内容来自于网络，是一款分享美图壁纸的App</p>";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		// findPreference returns null if the XML has no "about" key, and the next line would then
		// throw.
		Preference preferences=findPreference("about");
		preferences.setOnPreferenceClickListener(new AboutClickListener());
		
	}
	
	//软件使用条例
	private void UserDialog()
	{
		try
		{
			InputStream is = getActivity().getAssets().open("user.txt");
			// available() is taken as the whole asset length, and a single read fills the buffer.
			// The count that read returns bounds the string, so a short read leaves no trailing
			// zero bytes in the text.
			int size = is.available();

			byte[] buffer = new byte[size];

			// For an empty asset read returns -1 and the String constructor throws; the catch
			// below swallows it, so no dialog appears.
			int read = is.read(buffer);

			String text = new String(buffer, 0, read);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("软件条例");
			builder.setMessage(text);
			builder.setPositiveButton("关闭",new UserDialogClickListener());
			AlertDialog dialog =builder.create();
			dialog.show();
			
		}
		catch ( Exception ex )
		{
			
		}
	}
	
	//取中间文本
	public String sj(String text, String startText, String endText)
	{
        String result = "";

        if(text.contains(startText) && text.contains(endText))
		{
            // Takes the text after the first startText, then cuts at the first endText after it;
            // e.g. sj("a[b]c[d]", "[", "]") gives "b". An endText found only before startText
            // yields "".
            result = text.substring(text.indexOf(startText) + startText.length());
            result = result.contains(endText) ? result.substring(0, result.indexOf(endText)) : "";
        } 
		else return result;

        return result;
	}
	
	//获取本地版本号
	public static int getLocalVersion(Context context){
        // Stays 0 when the package lookup fails.
        int localVersion = 0;
        try
		{
            PackageInfo packageInfo = context.getApplicationContext()
				.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number from the manifest, not the version name.
            localVersion = packageInfo.versionCode;
        } 
		catch (PackageManager.NameNotFoundException e)
		{
            e.printStackTrace();
        }
        return localVersion;
    }
	
	class AboutClickListener implements Preference.OnPreferenceClickListener
	{
		//软件介绍
		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("关于");
			builder.setMessage(Html.fromHtml(html));
			builder.setPositiveButton("确定", new AboutDialogClickListener());
			builder.show();
			// Returning true marks the click as handled.
			return true;
		}
		class AboutDialogClickListener implements DialogInterface.OnClickListener
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}
	}
	
	class UserDialogClickListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}
	
}
