/*
 * Application-wide helper that, at startup, opens the "data" preferences file and installs the
 * crash handler. Screens reach it by casting getApplication() and use its preference read and
 * write shortcuts, a custom-styled toast, and small string, range, color and file checks. The
 * editor field is shared by the three edit methods, and each replaces it with a fresh editor
 * before writing. Every preference helper depends on onCreate having run first, since that is
 * where setting is assigned.
 */
package com.privodor.wallpaper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodor.wallpaper.util.CrashHandler;

import java.io.File;

public class MyApplication extends Application
{
	private SharedPreferences setting ;
	/**
	 * Base folder under external storage that isFile resolves its relative names against; it
	 * already ends in a slash.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/言笔记/";
	private Context context;
	//初始化
	@Override
	public void onCreate() {
		super.onCreate();
		// Every get and edit helper reads this field, so none may be called before onCreate
		// assigns it.
		setting = this.getSharedPreferences("data", MODE_PRIVATE);
		//捕获错误崩溃日志
		CrashHandler myHandler = CrashHandler.getInstance(); 
		myHandler.init(this);
		context = this;
	}
	
	
	public void editString(String key,String value){
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// later get in the same process already sees the new value.
		editor = setting.edit();
		editor.putString(key, value).apply();
	}
	public void editBoolean(String key,boolean value){
		editor = setting.edit();
		editor.putBoolean(key, value).apply();	
	}
	
	public void editint(String key,int value){
		editor = setting.edit();
		editor.putInt(key, value).apply();	
	}
	
	public int getint(String key,int value){
		return setting.getInt(key, value);
	}
	
	public boolean getBoolean(String key,boolean value){
		return setting.getBoolean(key, value);
	}
	
	public String getString(String key,String oldvalue){
		return setting.getString(key,oldvalue);
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for text that is not a decimal int, e.g. "12"
	 * gives 12 but "12a" throws.
	 */
	public int getS(String src){
		return Integer.valueOf(src).intValue();
	}
	
	public void ts(String text)
	{
		// The toast is created with empty text, and its view is then replaced by the custom layout
		// below, so makeText's own text view is never shown.
		Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 300);
		
		LinearLayout main=new LinearLayout(this);//主布局
		LinearLayout main_in = new LinearLayout(this);//内布局
		main.addView(main_in);
		// The cast holds only because main_in was just added to a LinearLayout, which gives it
		// LinearLayout.LayoutParams; the addView call must come first.
		LinearLayout.LayoutParams join=(LinearLayout.LayoutParams) main_in.getLayoutParams();
	    join.setMargins(50, 25, 50, 25);
	    main_in.setLayoutParams(join);
	    GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);//外形矩 形
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Rounds the corners of the blue background by 100 pixels.
        gradientDrawable.setCornerRadius(100);//圆角
        gradientDrawable.setColor(Color.parseColor("#FF3377F1"));
	    main.setBackground(gradientDrawable);
	    main.setElevation(1);
	    main_in.setGravity(Gravity.CENTER);//设置gravity
		TextView tv = new TextView(this);//文本框
		main_in.addView(tv);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#ffffff"));
		toast.setView(main);
		toast.show();
	}
	private SharedPreferences.Editor editor;
	
	//判断是否在某个范围
	public boolean isCharacter(int X,int Y,int request_x,int request_right,int request_y,int request_bottom){
		// The edges are inclusive: X=10 with request_x=0 and request_right=10 counts as inside.
		if(X>=request_x && X<=request_right && Y>=request_y && Y<=request_bottom){
			return true;
		}else{
			return false;
		}
	}
	
	//判断不相等
	public  boolean noEquals(String aString,String bString){
		// Throws NullPointerException when aString is null; a null bString simply counts as not
		// equal.
		if(!aString.equals(bString)){
		return true;
		}else{
		return false;
		}
	}
	
	//防止字符串传递空值
	public String isStringNull(String aString){
		if(aString == null){
		return "";
		}else{
		return aString;
		}
	}
	
	public String getImei(){
		return ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public String getUserRandomColor(){
		// Each channel is (int)(random*255), so it ranges over 0 to 254. The packed ARGB int is
		// returned as decimal text, e.g. opaque black reads "-16777216".
		return Color.rgb((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255)) + "";
	}
	
	public ColorStateList createSelector(int pressed, int focused, int normal, int unable) {

		// ColorStateList picks the first state row that matches, so order matters. A pressed view
		// gets the pressed color even while it is enabled, and the enabled row is checked before
		// the disabled row, which is marked by the negated attribute.
		int[] colors = new int[] { pressed,  focused, normal,  unable };
		int[][] states = new int[4][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { -android.R.attr.state_enabled };

		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
   }
   
   public boolean isFile(String path){//判断文件是否存在
	    // The argument is appended directly to the base folder, e.g. "a.txt" checks the file a.txt
	    // inside that folder.
	    File file = new File(this.path + path);
	    if (file.exists()) return true;//如果存在则返回真
		return false;//如果不存在则返回假
	}
}
