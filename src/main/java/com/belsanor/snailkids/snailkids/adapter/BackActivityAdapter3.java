/*
 * Binds rows of string maps to the backitem layout, filling title, play, praise and comment counts
 * and duration as text and showing a cover image. The image comes from the static bitmap cache lis
 * once that cache holds at least one entry per row; until then bitmapUtils loads the row's
 * cover_path. Each getView call also starts a loader thread that decodes numbered JPEG files from
 * external storage into lis, so the cache fills in the background and later binds switch to the
 * local images. setList appends rows, and lis is not cleared anywhere in this class.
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

public class BackActivityAdapter3 extends BaseAdapter  {
    Context context;
    /**
     * Scratch slot written by the loader threads with each decoded file just before it is added to
     * lis; it is read only by the log line that follows.
     */
    Bitmap bitmap;
    private List<Map<String,String >> list ;
    /**
     * Shared across all instances; its index i holds the file themedata_(i+1).jpg, so position 0
     * maps to themedata_1.jpg. Synchronized, as loader threads add to it while the list reads it.
     */
    public static List<Bitmap> lis=Collections.synchronizedList(new ArrayList<Bitmap>());
    /**
     * Prefix of the cached image files; the loader appends the one-based row index and ".jpg" to
     * it.
     */
    private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/snailk/theme3/themedata_";
    private final LayoutInflater mInflater;
    /**
     * Holder of the row bound most recently; each getView call reassigns it before use, so it
     * carries nothing from one call to the next.
     */
    ImageItemHolder viewHolder = null;
    private BitmapUtils bitmapUtils;
    public BackActivityAdapter3(Context context,BitmapUtils bitmapUtils) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.bitmapUtils=bitmapUtils;
    }
    /**
     * Appends to the rows already held rather than replacing them: calling it twice with the same
     * three maps gives six rows.
     */
    public void setList(List<Map<String,String >> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =mInflater.inflate(R.layout.backitem,null);
            // The holder is built once per inflated view and stored as its tag, so a recycled view
            // skips the findViewById lookups.
            viewHolder = new ImageItemHolder();
            viewHolder.backtime = (TextView) view.findViewById(R.id.backtime);
            viewHolder.backtxt = (TextView) view.findViewById(R.id.backtxt);
            viewHolder.seenum = (TextView) view.findViewById(R.id.seenum);
            viewHolder.goodnum = (TextView) view.findViewById(R.id.goodnum);
            viewHolder.commentsnum = (TextView) view.findViewById(R.id.commentsnum);
            viewHolder.backimg = (ImageView) view.findViewById(R.id.backimg);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ImageItemHolder) view.getTag();
        }
        viewHolder.backtxt.setText(list.get(position).get("title"));
        viewHolder.seenum.setText(list.get(position).get("play_num"));
        viewHolder.goodnum.setText(list.get(position).get("praise_num"));
        viewHolder.commentsnum.setText(list.get(position).get("comment_num"));
        viewHolder.backtime.setText(list.get(position).get("duration"));

        Log.i("qq", "lis=" + lis.size() + "   ,list=" + list.size());
        // Example: with 5 rows and 3 cached bitmaps the cover is loaded from cover_path; once the
        // loader has added the other two, row i shows lis.get(i). Because lis is static, bitmaps
        // loaded by any instance of this adapter count here too.
        if(lis.size()>= list.size()) {
            viewHolder.backimg.setImageBitmap(lis.get(position));
        }else {
            bitmapUtils.display(viewHolder.backimg,list.get(position).get("cover_path"));
        }
        // Every getView call starts a new thread; the threads fill the cache one at a time, so a
        // later one finds it full and adds nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // Locks the class object rather than this, so loader threads started by every
                    // instance take turns on the shared cache.
                    synchronized (BackActivityAdapter3.class) {
                        try {
                            // The rows not yet cached are loaded in one pass, so after a full run the
                            // cache size equals list.size(); a missing file adds null at its index.
                            if (lis.size() < list.size()) {
                                for (int i = lis.size(); i < list.size(); i++) {
                                    // For i = 0 this opens themedata_1.jpg under snailk/theme3 on
                                    // external storage.
                                    bitmap = getLoacalBitmap(uploadFile + (i + 1) + ".jpg");
                                    Log.i("qq", "aa=" + bitmap);
                                    lis.add(bitmap);
                                }
                            }
                        } catch (Exception e) {
                            // An exception ends the pass; bitmaps added so far stay in lis, and
                            // the thread from a later getView resumes at index lis.size().
                            e.printStackTrace();
                        }
                    }


            }
        }).start();

        return view;
    }
    /**
     * Opens the file, decodes it with BitmapFactory and returns the result; it returns null when
     * the file cannot be opened or its content is not a decodable image, so lis can hold null
     * entries.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Holds the six views of one backitem row, looked up once when the row is inflated.
     */
    class ImageItemHolder {
        public TextView backtime;
        public TextView backtxt;
        public TextView seenum;
        public TextView goodnum;
        public TextView commentsnum;
        public ImageView backimg;
    }
}
