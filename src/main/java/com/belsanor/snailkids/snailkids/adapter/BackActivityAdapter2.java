/*
 * Builds the same rows as BackActivityAdapter, and also caches cover bitmaps read from numbered
 * files in the snailk/theme2 folder on external storage. Every getView fills in the text, then
 * picks the cover source: BitmapUtils with cover_path while the static lis is shorter than the row
 * list, or lis by position once it has caught up. A loader thread started from getView appends the
 * missing bitmaps in row order, so the rows change over to local images on a later redraw.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackActivityAdapter2 extends BaseAdapter {

	/**
	 * Differs from BackActivityAdapter1 only in the theme2 folder; file names are this prefix plus
	 * a one-based number and ".jpg".
	 */
	private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/snailk/theme2/themedata_";
	Context context;
	private List<Map<String, String>> list;
	private final LayoutInflater mInflater;
	ImageItemHolder viewHolder = null;
	private BitmapUtils bitmapUtils;
	/**
	 * Static and separate from BackActivityAdapter1.lis, so each folder has its own cache; synchronized,
	 * as loader threads add to it while the list reads it.
	 */
	public static List<Bitmap> lis = Collections.synchronizedList(new ArrayList<Bitmap>());
	/**
	 * Shared by loader threads as scratch space for the bitmap being added.
	 */
	Bitmap bitmap;

	public BackActivityAdapter2(Context context, BitmapUtils bitmapUtils) {

		this.context = context;

		mInflater = LayoutInflater.from(context);
		list = new ArrayList<>();
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(List<Map<String, String>> list) {
		// Appends; the loader reads files for the new rows the next time a row is drawn.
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
		viewHolder.backtxt.setText(list.get(position).get("title"));
		viewHolder.seenum.setText(list.get(position).get("play_num"));
		viewHolder.goodnum.setText(list.get(position).get("praise_num"));
		viewHolder.commentsnum.setText(list.get(position).get("comment_num"));
		viewHolder.backtime.setText(list.get(position).get("duration"));
		Log.i("qq", "lis=" + lis.size() + "   ,list=" + list.size());
		// Every row changes source at the same moment: with 6 rows, 5 cached bitmaps still mean
		// network covers everywhere.
		if (lis.size() >= list.size()) {
			viewHolder.backimg.setImageBitmap(lis.get(position));
		} else {
			bitmapUtils.display(viewHolder.backimg, list.get(position).get("cover_path"));
		}
		// Started on every getView call; one run at a time adds one bitmap per row not yet cached,
		// reading file i+1 for row i.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Only one loader at a time can fill the static cache, whichever instance started
				// it; later threads see lis already full and skip the loop.
				synchronized (BackActivityAdapter2.class) {
					try {
						if (lis.size() < list.size()) {
							// Resumes at the first uncached row: with 4 rows and 2 cached, rows 2
							// and 3 read themedata_3.jpg and themedata_4.jpg.
							for (int i = lis.size(); i <list.size(); i++) {
								bitmap = getLoacalBitmap(uploadFile + (i+1) + ".jpg");
								Log.i("qq", "aa=" + bitmap);
								// Null results are added too, so a missing file leaves a gap in
								// the cache instead of shifting the later rows.
								lis.add(bitmap);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();// 启动线程
		return view;
	}
	
	/**
	 * Returns null if opening or reading the file throws an IOException; a file that opens but
	 * cannot be decoded also yields null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		 Bitmap bitmap = null;
		 try {
			  FileInputStream fis = new FileInputStream(url);
			  bitmap = BitmapFactory.decodeStream(fis);//把流转化为Bitmap图片
			  fis.close();
			 } catch (IOException e) {
			  e.printStackTrace();
			 }
		 return bitmap;		 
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
