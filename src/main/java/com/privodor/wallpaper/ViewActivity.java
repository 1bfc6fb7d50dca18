/*
 * Full-screen viewer that reads the "url" extra and downloads the matching HTML page through
 * DmHttp. It cuts the title and the big image address out of the response with jq and shows the
 * image, zoomable, in a PhotoView. Each tap loads the next page by inserting "_2", "_3" and so on
 * before ".html". A long press asks whether to save, then fetches the current image through
 * Picasso into a target that writes it to the gallery. The photo field links the page response to
 * the save step, so a save uses whichever address arrived last.
 */
package com.privodor.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privodor.wallpaper.util.ImgUtils;
import com.privodor.wallpaper.util.StatusBarUtil;
import com.dramenia.DmHttp;
import com.dramenia.HttpTask;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;
import java.util.Random;

public class ViewActivity extends Activity
{
	private PhotoView photoView;
	private ImageLoader imageloader;
	private String photo;
	private TextView titleView;
	private String url;
	/**
	 * Number of the next page a tap will request. It starts at 2 because the first load uses no
	 * suffix, and it rises by one per tap even when that request fails.
	 */
	private int pageIndex=2;
	
	// Picasso holds a target only weakly; this keeps the newest save's target until its picture arrives.
	private Target saveTarget;
	//初始化
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view);
		setStatus();
		photoView=(PhotoView)findViewById(R.id.photo_view);
		titleView=(TextView)findViewById(R.id.activityviewTextView1);
		imageloader=ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		imageloader.init(config.build());
		// getStringExtra gives null when the extra is missing, and jq would then throw on
		// url.contains.
		url=getIntent().getStringExtra("url");
		getHtml("");
		photoView.setOnClickListener(new PhotoClickListener());
		photoView.setOnLongClickListener(new PhotoLongClickListener());
	}
	class PhotoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view)
		{
			getHtml("_" + pageIndex);
			pageIndex++;
		}
	}
	
	class PhotoLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View view)
		{
			save();
			return false;
		}
	}
	private void save(){
		//显示保存Dialog
		new AlertDialog.Builder(this).setTitle("保存图片")
			.setMessage("你想要保存这一张图片吗？")
			.setPositiveButton("保存",new SaveConfirmListener())
			.setNegativeButton("取消", null)
			.create().show();
	}
	
	class SaveConfirmListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			saveImage();
		}
	}
	
	private void saveImage()
	{
		// An empty photo becomes null, which Picasso accepts without starting a download, so
		// nothing is saved; before the first response arrives photo is still null and passes
		// through unchanged.
		Picasso.get()
			.load("".equals(photo) ? null : photo)
			.into(saveTarget = new SaveBitmapTarget());
	}
	
	class SaveBitmapTarget implements Target
	{
		@Override
		public void onPrepareLoad(Drawable p1)
		{
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom p2)
		{
			// nextInt(9999999) gives 0 to 9999998, the modulo leaves that unchanged, and +1 shifts
			// the suffix to 1 through 9999999, so names can repeat across saves.
			String name="photo_" + (new Random().nextInt(9999999) % 9999999 + 1);
			boolean b=ImgUtils.saveImageToGallery(ViewActivity.this, bitmap,name);
			if (b) DmHttp.tc("保存成功，根目录/Pictures", ViewActivity.this);
			else DmHttp.tc("保存失败，请检查权限", ViewActivity.this);
		}

		@Override
		public void onBitmapFailed(Exception p1, Drawable p2)
		{
		}
	}

	private void getHtml(String index){
		DmHttp.j("","正在显示中",ViewActivity.this);
		// With an empty start marker jq keeps the text up to the first ".html"; e.g.
		// "pics/123.html" becomes "pics/123", so the first load requests "pics/123.html" and taps
		// request "pics/123_2.html", then "pics/123_3.html".
		DmHttp.get(jq(url,"",".html") + index + ".html", new HtmlRequestListener());
	}
	
	class HtmlRequestListener implements HttpTask.OnRequestListener
	{

		@Override
		public void onCompleted(String url, String response, String cookie, Map<String, String> headers)
		{
			DmHttp.js();
			// The title is the text between " (" and the next ")</h1>"; if either marker is
			// missing it becomes "".
			titleView.setText(jq(response," (",")</h1>"));
			// The image address is the text between the bigImg tag's src=" and the following
			// onMouseOver marker; if either is missing, jq returns "" and setBitmap shows the
			// failure drawable.
			setBitmap(jq(response,"<img id='bigImg'  alt='' src=\"","\" onMouseOver='S"));
			// The same extraction is repeated, so photo holds exactly the address just displayed.
			ViewActivity.this.photo=jq(response,"<img id='bigImg'  alt='' src=\"","\" onMouseOver='S");
		}

		@Override
		public void onFailed(String code, String message)
		{
			DmHttp.js();
			DmHttp.tc("(" + code + ")错误:" + message, ViewActivity.this);
		}
		
	}
	
	//设置图片
	private void setBitmap(String photo)
	{
		Picasso.get()
			.load(photo.isEmpty() ? null : photo)
			.placeholder(R.drawable.aio_image_fail_round)
			.error(R.drawable.aio_image_fail_round)
			.into(photoView);
	}
	
	//取中间文本
	public String jq(String text, String startText, String endText)
	{
        String result = "";

        // The contains checks scan the whole text, but the end marker is searched again after the
        // start; e.g. jq("x) (A)</h1>", " (", ")</h1>") gives "A", and an end marker found only
        // before the start gives "".
        if (text.contains(startText) && text.contains(endText))
		{
            result = text.substring(text.indexOf(startText) + startText.length());
            result = result.contains(endText) ? result.substring(0, result.indexOf(endText)) : "";
        }else return result;

        return result;
	}
	
	private void setStatus()
	{
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		if (!StatusBarUtil.setStatusBarDarkTheme(this, true))
		{
			// When dark status-bar icons cannot be set, the bar falls back to opaque black.
			StatusBarUtil.setStatusBarColor(this, 0xff000000);
		}
	}
}
