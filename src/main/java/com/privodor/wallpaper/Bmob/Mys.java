/*
 * An Application subclass that opens a private preferences file named "data" and installs the
 * crash handler when the process starts, then serves as a shared helper object. Its typed get and
 * edit methods all go through the `setting` field, which is only assigned in onCreate, so they
 * work only after the framework has created the application. The other helpers are independent of
 * that state: a custom rounded toast, an inclusive rectangle hit test, string and number
 * conversions, a device ID lookup, a random color string, a pressed/focused ColorStateList
 * builder, and a file check under the external storage root.
 */
package com.privodor.wallpaper.Bmob;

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

public class Mys extends Application {


    /**
     * Assigned in onCreate; every get and edit helper dereferences it, so a call made before
     * onCreate runs throws NullPointerException.
     */
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    private Context context;

    /**
     * Captured once when the object is built; isFile concatenates its argument directly, so the
     * argument needs a leading separator, e.g. "/a.jpg" gives "<root>/a.jpg".
     */
    private String path=Environment.getExternalStorageDirectory().getPath()+ "";


    @Override
    public void onCreate() {
        super.onCreate();
        setting = getSharedPreferences("data", Context.MODE_PRIVATE);
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installed first in onCreate, so the crash handler covers everything that runs after
        // application start.
        crashHandler.init(this);
        context = this;
    }

    public void editString(String i, String is) {
        // Each call takes a fresh editor; apply() queues the write asynchronously and reports no
        // success or failure.
        editor = setting.edit();
        editor.putString(i, is).apply();
    }

    public void editBoolean(String i, boolean is) {
        editor = setting.edit();
        editor.putBoolean(i, is).apply();
    }

    public void editint(String i, int is) {
        editor = setting.edit();
        editor.putInt(i, is).apply();
    }

    /**
     * Returns the stored int for key i, or s when the key is absent.
     */
    public int getint(String i, int s) {
        int i1 = setting.getInt(i, s);
        return i1;
    }

    public boolean getBoolean(String i, boolean s) {
        return setting.getBoolean(i, s);
    }

    public String getString(String i, String s) {
        return setting.getString(i, s);

    }

    /**
     * Parses a decimal string, e.g. "42" gives 42; non-numeric text or null throws
     * NumberFormatException.
     */
    public int getS(String s) {
        return Integer.valueOf(s);
    }

    /**
     * Builds a custom toast: an outer rounded layout (toast1) holds an inner padded layout (t),
     * which holds the TextView showing a.
     */
    public void ts(String a)
    {
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 300);
        LinearLayout t=new LinearLayout(this);
        LinearLayout toast1=new LinearLayout(this);

        toast1.addView(t);
        // Read only after addView, because addView assigns default LinearLayout.LayoutParams;
        // before that the view has no params for the cast and margin writes.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) t.getLayoutParams();
        linearParams.topMargin=25;
        linearParams.bottomMargin=25;
        linearParams.leftMargin=50;
        linearParams.rightMargin=50;
        t.setLayoutParams(linearParams);
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        // A 100 px radius rounds the ends of a normal-height toast into a pill shape.
        gradientDrawable.setCornerRadius(100);
        gradientDrawable.setColor(Color.parseColor(""));
        toast1.setBackground(gradientDrawable);
        toast1.setElevation(1);
        t.setGravity(Gravity.CENTER);


        TextView tv_str=new TextView(this);
        t.addView(tv_str);
            tv_str.setText(a);//设置土司内容
            tv_str.setTextColor(Color.parseColor(""));//设置文字颜色
            // setView replaces the toast's standard content with the custom layout built above.
            toast.setView(toast1);
            toast.show();
            //正常土司
    }


    /**
     * The bounds are inclusive on all four sides, e.g. x=5 with minx=0 and maxx=5 counts as
     * inside.
     */
    public boolean isCharacter(int x,int y,int minx,int maxx,int miny,int maxy) {
        if (x >= minx && x <= maxx && y >= miny && y <= maxy)
            return true;
        else {
            return false;
        }
    }


    public boolean noEquals(String a,String b)
    {
        // Throws NullPointerException when a is null; a null b with a non-null a gives true.
        return !a.equals(b);
    }

    public String isStringNull(String a)
    {
        // Turns null into "" and returns every other value unchanged.
        if (a == null) {
            a = "";
        }
        return a;
    }

    public String getImei()
    {
        // getDeviceId needs the phone-state permission; without it the platform throws
        // SecurityException.
        TelephonyManager viewById= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return  viewById.getDeviceId();
    }

    public String getUserRandomColor(){
        // Each channel is (int)(Math.random()*255), so it ranges from 0 to 254. The packed ARGB
        // int has alpha 255, so its decimal string is negative, e.g. rgb(0,0,0) gives "-16777216".
        return  (Color.rgb((int) (Math.random() * 255),(int) (Math.random() * 255),(int) (Math.random() * 255)))+"";
    }

    public ColorStateList createSelector(int p,int nop,int fop,int nofop)
    {

        // ColorStateList uses the first state set that matches, so the order here sets priority:
        // pressed (p), not pressed (nop), focused (fop), then not focused (nofop).
        int [][] state = new int[4][];
        state[0] = new int[]{android.R.attr.state_pressed};
        state[1] = new int[]{-android.R.attr.state_pressed};
        state[2] = new int[]{android.R.attr.state_focused};
        state[3] = new int[]{-android.R.attr.state_focused};
        int[] colors = new int[]{p,nop,fop,nofop};

      return new ColorStateList(state,colors);
    }

    public boolean isFile(String is)
    {
        return  new File(path+is).exists();
    }

}
