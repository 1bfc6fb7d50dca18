/*
 * Supplies a list view with one row per map in the list handed to the constructor. Each row is
 * inflated from the main_list layout and shows the picture whose address sits under the map's
 * "link" key. Row count and items come straight from that list, an item's id is just its position,
 * and a nested holder class groups each row's image and layout views.
 */
package com.privodor.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter
{
	/**
	 * The constructor replaces this with the caller's own list, so the adapter reads that list
	 * directly and changes to it show up on the next count or getView call.
	 */
	private List<Map<String,String>> data=new ArrayList<Map<String,String>>();
	Context context;
	private ImageLoader imageloader;
	private WindowManager windowManager;
	private int width;
	
	//在这里定义MyAdapter的构造函数，将数据传递进来 
	public MyAdapter(Context context,List<Map<String,String>> data){ 
		this.data = data; this.context = context;
	}
	
	
	@Override
	public int getCount() {
		// 返回list长度
		return  this.data.size();
	}
	
	@Override
	public Object getItem(int position) {
		// 获得数据项的某个对象
		return this.data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// 获得被View的某个对象的id值
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得每个数据项的view
		//给convertView赋一个布局
		convertView=LayoutInflater.from(context).inflate(R.layout.main_list,null);
		// Each call inflates a fresh row and holder, so a recycled convertView passed in is
		// discarded rather than reused; the tag is set but not read back here.
		ViewHolder viewholder = new ViewHolder();
		viewholder.image = convertView.findViewById(R.id.mainlistImageView1);
		viewholder.linear = convertView.findViewById(R.id.mainlistLinearLayout1);
		convertView.setTag(viewholder);
		// Picasso loads the "link" value asynchronously into the row's image; a map without that
		// key hands null to load.
		Picasso.get()
			.load(this.data.get(position).get("link"))
			.into(viewholder.image);
		
		return convertView;
	}
	
	//对视图的映射
	public class ViewHolder{
		public LinearLayout linear;
		public ImageView image;
	}

}
