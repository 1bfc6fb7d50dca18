/*
 * Launch screen that animates the logo and styles the title, then after a 2-second delay opens
 * MainActivity and finishes itself. On Android M and later, when external-storage write access is
 * not yet granted, it first shows a notice dialog. Its request button asks for the permission with
 * request code 666; a grant in onRequestPermissionsResult starts the delayed launch, a refusal
 * shows the notice again, and the other button closes the screen. All delayed work goes through
 * one Handler, which onDestroy clears so that a pending launch cannot fire once the screen is
 * gone.
 */
package com.privodor.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodor.wallpaper.util.StatusBarUtil;

import java.io.File;

public class SplashActivity extends Activity
{

	/**
	 * Created on the main thread, so the runnables posted to it run on the UI thread.
	 */
	private Handler handler=new Handler();
	private Animation anim;
	//权限申请
	String[] PER_ALL = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};//权限
	//启动之前
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 在内容区域布局
        setContentView(R.layout.activity_splash);
		//设置状态栏
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		if (!StatusBarUtil.setStatusBarDarkTheme(this, true))
		{
			StatusBarUtil.setStatusBarColor(this, 0x55000000);
		}
		final MyApplication mApp=(MyApplication)getApplication();
		ImageView start_img=(ImageView)findViewById(R.id.activitysplashImageView1);
		Animation logologinAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ic_anim_login);
		start_img.startAnimation(logologinAnim);
		//设置字体
		TextView title=(TextView)this.findViewById(R.id.activitysplashTextView1);
		this.setFont(this,title);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//如果SDK版本不低于Android M
		{
			if (needPm())//如果未获得权限
			{
				Notice();//弹窗提示
				// This runs right after the notice is shown, without waiting for the answer;
				// mkdirs returns false rather than throwing when it cannot create the folder.
				File dir=new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/");
				if(!dir.exists())//如果文件夹不存在
				{
					dir.mkdirs();//创建文件夹
				}
			}else
			{LoadAc();}//如果获得权限，直接进入
		}else
		{//如果安卓版本小于M
			LoadAc();//直接进入
		}
	}
	
	//加载页面字体
	public void setFont(Context mctx,TextView text)
	{
		Typeface mTypeface=Typeface.createFromAsset(mctx.getAssets(),"fonts/FONT.TTF");
		text.setTypeface(mTypeface);
	}
	
	//权限申请
	private void PmRequest(String[] Permission,int requestCode)
	{
		//申请权限
		this.requestPermissions(Permission,requestCode);
	}
	
	//是否需要动态申请权限
	private boolean needPm(){
		// The version check also keeps checkSelfPermission, which exists only from M onward, from
		// being called on older systems.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED;
	}

	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		switch(requestCode){
			case 666:
				//设置权限请求完成后的操作
				if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
				{
					LoadAc();
					return;
				}
				Notice();
				break;
			default:
				break;
		}
	}
	
	//缺少必要权限提示、
	private void Notice()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("权限申请");
		builder.setMessage("本软件正常运行需要部分权限，请点击申请按钮，申请必要权限");
		// The request action is on the negative button and cancel is on the positive one.
		builder.setNegativeButton("申请",new PermissionRequestListener());
		builder.setPositiveButton("取消",new ExitClickListener());
		AlertDialog Dialog=builder.create();
		Dialog.show();
	}
	
	class PermissionRequestListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			PmRequest(PER_ALL,666);
		}
	}

	class ExitClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			finish();
		}

	}
	
	@Override
	protected void onDestroy()
	{
		// Passing null removes every pending callback and message, including a MainLaunchRunnable
		// that has not yet run, so MainActivity is not started after this screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//计时页面
	private void LoadAc()
	{
		// Posts the launch to run 2000 ms later on the main thread.
		handler.postDelayed(new MainLaunchRunnable(),2000);//在这里设定Handler停留时间，2000为2秒钟
	}
	
	class MainLaunchRunnable implements Runnable
	{
		@Override
		public void run()
		{
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			// Finishing removes the splash, so going back from MainActivity does not return here.
			finish();
		}
	}
}
