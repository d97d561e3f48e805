/*
 * List adapter for comment rows: each row map supplies a nickname, text, time and avatar URL,
 * shown in a recycled videoitem view whose holder is kept in the view's tag. Rows only accumulate
 * through setList, and the avatar is loaded through the BitmapUtils passed in by the caller.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter {
	Context context;
	private final LayoutInflater mInflater;
	private List<Map<String, String>> list;
	private BitmapUtils bitmapUtils ;
	
	public VideoListAdapter(Context context,BitmapUtils bitmapUtils) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		list = new ArrayList<Map<String,String>>();
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * Adds to the existing rows instead of replacing them; the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	class ImageItemHolder {
		public ImageView peoplephoto;
		public TextView username;
		public TextView usertxt;
		public TextView usertime;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder viewHolder = null;
		// Only a new view is inflated and has its four child views looked up; a recycled one
		// reuses the holder from its tag.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.videoitem, null);
			viewHolder = new ImageItemHolder();
			viewHolder.peoplephoto = (ImageView) convertView.findViewById(R.id.peoplephoto);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.usertxt = (TextView) convertView.findViewById(R.id.usertxt);
			viewHolder.usertime = (TextView) convertView.findViewById(R.id.usertime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageItemHolder) convertView.getTag();
		}
		
		// Every field is set on each call, recycled views included, so no text from a previous row
		// stays visible.
		viewHolder.username.setText(list.get(position).get("comment_nickname"));
		viewHolder.usertxt.setText(list.get(position).get("comment"));
		viewHolder.usertime.setText(list.get(position).get("comment_time"));
		bitmapUtils.display(viewHolder.peoplephoto , list.get(position).get("comment_icon_path"));
		
		return convertView;
	}
}
