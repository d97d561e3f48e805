/*
 * Grid adapter that shows one image per row, loading each row map's "praise_icon_path" through the
 * shared BitmapUtils into a cell inflated from videogriditem. Rows accumulate through setList, and
 * cells are recycled with a holder kept in the view's tag.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoGridAdapter extends BaseAdapter {
	Context context;
	private final LayoutInflater mInflater;
	private List<Map<String, String>> list;
	private BitmapUtils bitmapUtils ;
	
	public VideoGridAdapter(Context context,BitmapUtils bitmapUtils) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 until setList adds rows.
		list = new ArrayList<Map<String,String>>();
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same two rows gives four; the
	 * caller must call notifyDataSetChanged afterwards for the grid to redraw.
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
		public ImageView userphoto;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder viewHolder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.videogriditem, null);
			viewHolder = new ImageItemHolder();
			viewHolder.userphoto = (ImageView) convertView.findViewById(R.id.userphoto);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageItemHolder) convertView.getTag();
		}
		bitmapUtils.display(viewHolder.userphoto , list.get(position).get("praise_icon_path"));
		
		return convertView;
	}
}
