/*
 * Shows a scrolling grid of images scraped from category list pages, with three tabs that each
 * pick a category, and checks a remote text for a newer version on start. onCreate binds views and
 * listeners, starts the update check and makes the first list request. Every list request goes
 * through getHtml, which maps currentTab to a category path and list id; ListPageRequestListener
 * then hands the response to getData, which cuts it with jq and appends link/url maps to mdata1,
 * the list given to MyAdapter. pageNumber and currentTab are shared by tab clicks, the scroll
 * listener and AutoLoadCallback, and both must be set before getHtml runs because the request
 * reads them.
 */
package com.privodor.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodor.wallpaper.util.StatusBarUtil;
import com.dramenia.DmHttp;
import com.dramenia.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends Activity {
	private GridView gridView;
	/**
	 * Each entry maps "link" to the image address and "url" to the detail page; tab clicks clear
	 * it and scrolling appends to it.
	 */
	private List<Map<String,String>> mdata1=new ArrayList<Map<String,String>>();
	private MyAdapter adapter;
	private LinearLayout menu;
	private TextView tab1,tab2,tab3;
	/**
	 * The page of the current category that was requested last; the next page is pageNumber + 1.
	 */
	private int pageNumber=1;
	private RelativeLayout mHeader;
	/**
	 * Its execute requests the next page the same way the scroll listener does, and also hides the
	 * header.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadCallback();
	/**
	 * Tab 1, 2 or 3. getHtml treats any other value as tab 1.
	 */
	private int currentTab=1;
	private int touchSlop;
	/**
	 * The top of the first visible child at the last position change or slop-sized move. The
	 * scroll listener compares against it to tell which way the grid moved.
	 */
	private int mLastFirstTop;
	private int mLastFirstPostion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setStatus();
		// Views are looked up before initTab and setTabText run, because both dereference the tab
		// fields.
		setFont(this,(TextView) findViewById(R.id.activitymainTextView_top));
		this.gridView=(GridView) findViewById(R.id.mGridView);
		this.menu=(LinearLayout) findViewById(R.id.activitymainLinearLayout2);
		this.mHeader=(RelativeLayout) findViewById(R.id.activitymainRelativeLayout);
		this.tab1=(TextView) findViewById(R.id.activitymainTextView1);
		this.tab2=(TextView) findViewById(R.id.activitymainTextView2);
		this.tab3=(TextView) findViewById(R.id.activitymainTextView3);
		initTab();
		setTabText(tab1);
		tabOnClick();
		menu.setOnClickListener(new MenuClickListener());
		// The scroll listener uses this as the minimum pixel shift before a move within the same
		// first row toggles the header.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this));
		DmHttp.j("","加载中",this);
		AppUp("https://www.iyuji.cn/iyuji/s/SHARE_ID/NOTE_ID");
		// The adapter is created before the first request, because the response callback calls
		// adapter.notifyDataSetChanged in getData.
		adapter=new MyAdapter(this, mdata1);
		// nextInt(80) gives 0..79, the modulo by 80 leaves that unchanged, and +1 shifts it, so
		// the first page is random in 1..80; for example, 41 becomes page 42.
		pageNumber=new Random().nextInt(80)%(80-1+1)+1; 
		getHtml(pageNumber);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener());
		gridView.setOnScrollListener(new GridScrollListener());
	}
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
			// The row map built by addData; its "url" entry is the detail page passed on to
			// ViewActivity.
			Map<String,String> d=(Map)adapter.getItem(position);
			Intent intent=new Intent();
			intent.setClass(MainActivity.this,ViewActivity.class);
			intent.putExtra("url",d.get("url"));
			startActivity(intent);
		}
	}
	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			PopupMenu popu = new PopupMenu(MainActivity.this,p1);
			MenuInflater menuInflater = popu.getMenuInflater();
			menuInflater.inflate(R.menu.main_menu,
							popu.getMenu());
			popu.setOnMenuItemClickListener(new MenuItemClickListener());
			popu.show();
		}
		class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
			@Override
			public boolean onMenuItemClick(MenuItem p1) {
				if (p1.getItemId() == R.id.main_abouting) {
					final AlertDialog.Builder outdialog =new AlertDialog.Builder(MainActivity.this);
					outdialog.setTitle("关于")
							.setMessage("作者：张三\n本软件可以查看许多精品美图等，点击图片可显示下一张图片，长按图片保存，软件内全部图片均来自网络，如有意见请联系我")
							.setPositiveButton("反馈群",new FeedbackGroupClickListener());
					outdialog.setNegativeButton("关闭", null).create().show();
				} else if (p1.getItemId() == R.id.main_backing) {
					finish();
				}
				// Returning true marks every item as consumed, including ids matched by neither
				// branch.
				return true;
			}
			class FeedbackGroupClickListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface p1, int p2) {
					joining();
				}
			}
		}
	}
	  private void joining() {
		// When no installed app handles the mqqapi scheme, startActivity throws, and the catch
		// turns that into a toast instead of a crash.
		try {
        String str = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=987654321&card_type=group&source=qrcode";
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
		} catch (Exception e) {
		Toast.makeText(this, "转跳失败，未安装手Q或当前版本不支持", Toast.LENGTH_SHORT).show();
		}
	}  

	public void setFont(Context c, TextView t) {
		// The asset is loaded again on each call.
		Typeface Ttf = Typeface.createFromAsset(c.getAssets(),
		"fonts/FONT.TTF");
		t.setTypeface(Ttf);
	}
	private void tabOnClick(){
		tab1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {
					// Each tab handler resets the colours and clears mdata1, then sets currentTab
					// before getHtml, so the request uses the new category. The request listener
					// also captures the new tab, which lets responses for the old tab be dropped.
					// Re-setting the adapter redraws the emptied grid.
					initTab();
					setTabText(tab1);
					pageNumber = 2;
					mdata1.clear();
					currentTab=1;
					getHtml(pageNumber);
					gridView.setAdapter(adapter);
				}
			});
		tab2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {
					initTab();
					setTabText(tab2);
					pageNumber = 2;
					mdata1.clear();
					currentTab=2;
					getHtml(pageNumber);
					gridView.setAdapter(adapter);
				}
			});
		tab3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {
					initTab();
				   setTabText(tab3);
					pageNumber = 2;
					mdata1.clear();
					currentTab=3;
					getHtml(pageNumber);
					gridView.setAdapter(adapter);
				}
			});
	}
	private void autoShowAndHideHeader(boolean isShow) {
		if (isShow) {
			ViewCompat.animate(mHeader).translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).withLayer().start();
		} else {
			// Moving up by getBottom puts the header's bottom edge at its parent's top; a header
			// ending at 150px gets translationY -150. Translation 0 restores it.
			ViewCompat.animate(mHeader).translationY(-mHeader.getBottom()).setDuration(300).setInterpolator(new DecelerateInterpolator()).withLayer().start();
		}
	}
	private void getHtml(int page){
			if(currentTab==1){
				// The list id is passed along with the category to build the page address.
				getListPage("xiezhen", 179, page);
			  }else if(currentTab==2){
				  getListPage("xinggan", 176, page);
			  }else if(currentTab==3){
				  getListPage("mm", 218, page);
			  }else{  
				  getListPage("xiezhen", 179, page);
			  }
	}
	private void getListPage(String category, int listId, int page) {
		// The address is built as category/list_<listId>_<page>.html; tab 2, page 5 gives
		// xinggan/list_176_5.html. The listener records currentTab at this moment.
		DmHttp.get("https://m.tupianzj.com/meinv/" + category + "/list_" + listId + "_" + page + ".html",new ListPageRequestListener());
	}
	private void setTabText(TextView t) {
		t.setTextColor(Color.parseColor("#FFFFFFFF"));
	}
	private void initTab() {
		tab1.setTextColor(Color.parseColor("#FFBABABA"));
		tab2.setTextColor(Color.parseColor("#FFBABABA"));
		tab3.setTextColor(Color.parseColor("#FFBABABA"));
	}
	private void getData(String html) {
		adapter.notifyDataSetChanged();
		// Splitting on the list-item opening tag gives one piece per item. The first piece holds
		// what came before any item and usually yields no image, so it is skipped by the https
		// check.
		String[] ss = html.split("<li><a");
		for(int i=0;i<ss.length;i++){
			String img = jq(ss[i], "lazysrc=\"", "\">");
			String url = jq(ss[i], "href=\"", "\" target=\"_blank\"");
			// Items whose lazysrc is missing come back from jq as "", as do items without an https
			// address. Both are skipped, so no empty row is ever added.
			if(img.contains("https")){
				addData(img,url);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void addData(String img,String url){
		Map<String,String> map = new HashMap<String,String>();
		map.put("link", img);
		map.put("url",url);
		mdata1.add(map);
	}
	class AutoLoadCallback implements AutoLoadListener.AutoLoadCallBack {

		@Override
		public void execute() {
			// The request is sent for pageNumber + 1 before the field is advanced; the response
			// arrives later and appends to mdata1.
			getHtml(pageNumber + 1);
			pageNumber = pageNumber + 1;
			adapter.notifyDataSetChanged();
			autoShowAndHideHeader(false);
		}
	}
	/**
	 * Returns the text between the first startText and the next endText after it, or "" when
	 * either is absent. For example, jq("a[b]c","[","]") gives "b", while jq("]x[y","[","]")
	 * passes the contains check but finds no "]" after "[" and gives "".
	 */
	public String jq(String text, String startText, String endText) {
		   if(!text.contains(startText)||!text.contains(endText)){
			   return "";
		   }else{
		   String result = text.substring(text.indexOf(startText) + startText.length());
		   return result.contains(endText) ? result.substring(0, result.indexOf(endText)) : "";}
	   }
	private void setStatus(){
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		boolean dark = StatusBarUtil.setStatusBarDarkTheme(this, true);
			if (!dark) {
				// A fixed opaque black colour is used only when the helper reports false for the
				// dark theme.
				StatusBarUtil.setStatusBarColor(this,0xff000000);
			}
	 }
	private void AppUp(String url) {
        DmHttp.get(url,new UpdateCheckRequestListener());
	}
	private void showToast(String msg){
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}
	 /**
	  * Unparsable or null input yields 0 after printing the stack trace.
	  */
	 private int StringtoInt(String s) {
        int n = 0;
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return n;
    }
	/**
	 * Returns 0 when the package lookup fails, which the update check then compares like any other
	 * version.
	 */
	public static int getLocalVersion(Context context) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
	private class OpenLinkClickListener implements DialogInterface.OnClickListener{
		String link;
		public OpenLinkClickListener(String link){
			this.link=link;
		}
		@Override
		public void onClick(DialogInterface p1, int p2) {
			// The dialog is dismissed before the view intent for link is started.
			p1.dismiss();
			Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            startActivity(intent);
		}
	}

	private class UpdateClickListener implements DialogInterface.OnClickListener{
		String link;
		public UpdateClickListener(String link){
			this.link=link;
		}
		@Override
		public void onClick(DialogInterface p1, int p2) {
			p1.dismiss();
			Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            startActivity(intent);
		}
	}

	private void UpDialog(String msg,String link) {
		// Skips the dialog when the activity is already finishing, since showing one on a closing
		// window fails.
		if (isFinishing()) return;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("软件更新");
		alertDialog.setMessage("有新版本了\n\n" + msg);
		alertDialog.setPositiveButton("立即更新", new UpdateClickListener(link));
		alertDialog.show();
	}
/**
 * Same extraction as jq; the update check uses it with the bracket pairs.
 */
public String sj(String text, String startText, String endText) {
    if (!text.contains(startText) || !text.contains(endText)) {
        return "";
    }
    String result = text.substring(text.indexOf(startText) + startText.length());
    return result.contains(endText) ? result.substring(0, result.indexOf(endText)) : "";
}
	private class GridScrollListener implements AbsListView.OnScrollListener{

		private int getLastVisiblePosition = 0;
		private int lastVisiblePositionY = 0;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					View lastView = view
							.getChildAt(view.getChildCount() - 1);
					int location[] = new int[2];
					lastView.getLocationOnScreen(location);
					int y = location[1];
					// Both fields are reset to 0 at the end of every idle check, so these
					// comparisons are against 0. The next page loads when the last position and
					// the child's screen y are both nonzero, or both zero.
					if (view.getLastVisiblePosition() != getLastVisiblePosition
							&& lastVisiblePositionY != y) {
						getHtml(pageNumber + 1);
						pageNumber = pageNumber + 1;
						adapter.notifyDataSetChanged();
						return;
					} else if (view.getLastVisiblePosition() == getLastVisiblePosition
							&& lastVisiblePositionY == y) {
						getHtml(pageNumber + 1);
						pageNumber = pageNumber + 1;
						adapter.notifyDataSetChanged();
					}
				}
				// The reset runs after every idle check that does not return early.
				lastVisiblePositionY = getLastVisiblePosition = 0;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With no children yet (an empty grid), there is no top to measure.
			if (view.getChildAt(0) == null) {
							return;
						}
						int top = view.getChildAt(0).getTop();
						if (firstVisibleItem != mLastFirstPostion) {
							// A new first row decides the direction by position alone: a larger
							// index means content moved up, so the header hides. mLastFirstTop is
							// re-based to the new row's top.
							if (firstVisibleItem > mLastFirstPostion) {
								autoShowAndHideHeader(false);
							} else {
								autoShowAndHideHeader(true);
							}
							mLastFirstTop = top;
						} else if (Math.abs(top - mLastFirstTop) > touchSlop) {
							if (top > mLastFirstTop) {
								autoShowAndHideHeader(true);
							} else if (top < mLastFirstTop) {
								autoShowAndHideHeader(false);
							}
							mLastFirstTop = top;
						}
						mLastFirstPostion = firstVisibleItem;
		}
		
	}

	private class ListPageRequestListener implements HttpTask.OnRequestListener {
			/**
			 * Captured when the request is made, so a response that arrives after the user
			 * switched tabs fails the check below and is discarded rather than mixed into the new
			 * tab's list.
			 */
			private final int tab = currentTab;
			@Override
			public void onCompleted(String url, String result, String cookie, Map<String, String> headers) {
				DmHttp.js();
				// Only the block between the list's opening ul and the clearing div is parsed; if
				// either marker is missing, jq yields "" and getData adds nothing.
				if (tab == currentTab) getData(jq(result,"<ul class=\"IndexListult\">","<div class=\"clear\"></div>"));
			}

			@Override
			public void onFailed(String code, String message) {
				DmHttp.js();
				DmHttp.tc("(" + code + ")错误:" + message,MainActivity.this);
			}
	}
	
	private class UpdateCheckRequestListener implements HttpTask.OnRequestListener {
			@Override
			public void onCompleted(String url, String result, String cookie, Map<String, String> headers) {

				// Version code in 【】, update notes in 〖〗, download link in 《》
				try {
                    // An absent 【】 pair makes sj return "", and parseInt then throws, which is
                    // caught below and shown as an update-info error.
                    int netVersion = Integer.parseInt(sj(result, "【", "】"));
                    // A higher remote code offers the update. Otherwise a remote 0 shows a
                    // non-cancelable notice, and anything else reports the app as current. Because
                    // 0 is tested second, a local version of 0 with a remote 0 still reaches the
                    // notice.
                    if (getLocalVersion(MainActivity.this) < netVersion){
                       UpDialog(sj(result, "〖", "〗"), sj(result, "《", "》"));
					}else if(netVersion==0){ 
						showToast("软件已暂停使用");
						 AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("软件提示").setMessage("本软件已经停止使用，详情请联系作者(123456789)").create();
						 dialog.setCancelable(false);
						 dialog.show();
						}
					else{
                        showToast("当前已是最新版本");}
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast("更新信息错误");
                }
			}

			@Override
			public void onFailed(String code, String message) {
				showToast("检查更新失败");
			}
	}
	class AccountMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem p1) {
			if (p1.getItemId() == R.id.main_backing) {
				new AlertDialog.Builder(MainActivity.this).setTitle("关于软件")
						.setMessage("作者：李四\n可以查看许多精品美图等，点击图片可显示下一张图片，长按图片保存。\n\nQQ：123456789")
						.setPositiveButton("确定", new ConfirmClickListener())
						.setNegativeButton("取消", null).create().show();
			} else if (p1.getItemId() == cn.bmob.aar.R.string.bmob_common_network_break_alert) {
				View view = LayoutInflater.from(MainActivity.this)
						.inflate(R.layout.dialog_myusers, null, false);
				new AlertDialog.Builder(MainActivity.this).setTitle("账号资料")
						.setView(view).setPositiveButton("刷新", new RefreshClickListener())
						.setNegativeButton("关闭", null)
						.setNeutralButton("开通会员", null)
						.create().show();
			} else if (p1.getItemId() == R.id.main_abouting) {
				View view = LayoutInflater.from(MainActivity.this)
						.inflate(R.layout.dialog_myuser, null, false);
				new AlertDialog.Builder(MainActivity.this).setTitle("我的账号")
						.setView(view).create().show();
			}
			return true;
		}
		class ConfirmClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p2) {}
		}
		class RefreshClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p2) {}
		}
	}
}
