/*
 * Fills list rows from string maps, one backitem row per map, showing five text fields and a cover
 * image loaded by the BitmapUtils the caller passes in. setList appends to the adapter's own list
 * and listcl empties it. Neither calls notifyDataSetChanged, so the caller has to for the list to
 * redraw. Each row's holder is kept in the view's tag, so recycled rows skip the findViewById
 * lookups.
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

public class BackActivityAdapter extends BaseAdapter {

	Context context;
	private List<Map<String, String>> list;
	private final LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row drawn last.
	 */
	ImageItemHolder viewHolder = null;
	private BitmapUtils bitmapUtils;

	public BackActivityAdapter(Context context, BitmapUtils bitmapUtils) {

		this.context = context;

		mInflater = LayoutInflater.from(context);
		list = new ArrayList<>();
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(List<Map<String, String>> list) {
		// Appends rather than replaces: two calls with 10 maps each give 20 rows.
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
		// The position doubles as the id, so ids shift when the list is cleared and refilled.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default gives every row the same view type.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {


		if (view == null) {
			view = mInflater.inflate(R.layout.backitem, null);
			viewHolder = new ImageItemHolder();
			viewHolder.backtime = (TextView) view.findViewById(R.id.backtime);
			viewHolder.backtxt = (TextView) view.findViewById(R.id.backtxt);
			viewHolder.seenum = (TextView) view.findViewById(R.id.seenum);
			viewHolder.goodnum = (TextView) view.findViewById(R.id.goodnum);
			viewHolder.commentsnum = (TextView) view.findViewById(R.id.commentsnum);
			viewHolder.backimg = (ImageView) view.findViewById(R.id.backimg);

			view.setTag(viewHolder);

		} else {

			viewHolder = (ImageItemHolder) view.getTag();
		}
		// Every field is set on each call, so a recycled view never keeps text from its previous
		// row.
		viewHolder.backtxt.setText(list.get(position).get("title"));
		viewHolder.seenum.setText(list.get(position).get("play_num"));
		viewHolder.goodnum.setText(list.get(position).get("praise_num"));
		viewHolder.commentsnum.setText(list.get(position).get("comment_num"));
		viewHolder.backtime.setText(list.get(position).get("duration"));

		bitmapUtils.display(viewHolder.backimg, list.get(position).get("cover_path"));
		return view;
	}

	public void listcl() {
		list.clear();
	}

	class ImageItemHolder {
		public ImageView backimg;
		public TextView backtxt;
		public TextView backtime;
		public TextView seenum;
		public TextView goodnum;
		public TextView commentsnum;

	}
}
