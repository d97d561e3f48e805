/*
 * Binds theme rows to one of two layouts, chosen per row by its "theme_id": rows whose id is "2"
 * use homelistitem, all others use homelistitemtwo. Both kinds show "theme_name" and
 * "theme_introduce" as text, raise three overlay views above the image and start the frame
 * animation set as zhuzhen's background. Rows of the "2" kind take their image from the static
 * cache lis once it holds one entry per row, and otherwise load "theme_coverPath" through
 * bitmapUtils; the other kind always loads through bitmapUtils. setList appends rows, and listc
 * empties them.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomelistviewAdapter extends BaseAdapter {
    Context context;
    private List<Map<String,String >> list ;
    private final LayoutInflater mInflater;
    ImageItemHolder viewHolder = null;
    private BitmapUtils bitmapUtils;
    private AnimationDrawable anim;
    /**
     * Type codes must stay within 0 to ITEM_TYPE_COUNT - 1, because the list uses them to pick the
     * pool of recycled views.
     */
    private static final int ITEM_TYPE_FROM = 0;
    private static final int ITEM_TYPE_TO = 1;
    private static final int ITEM_TYPE_COUNT = 2;
    String msg;
    public static Bitmap bitmap;
    /**
     * Static, so entries are shared by every instance of this adapter and are read by row
     * position.
     */
    public static List<Bitmap> lis=new ArrayList<>();
    private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/snailk/homelistpicture/homelistpicture_";
    public HomelistviewAdapter(Context context,BitmapUtils bitmapUtils) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.bitmapUtils=bitmapUtils;
    }
    /**
     * Appends the given rows to those held; listc is the way to drop earlier rows first.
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Since getViewTypeCount reports two types, the list only passes back a recycled view of
        // the same type, so the tag cast matches the layout inflated for that type.
        if (ITEM_TYPE_TO ==getItemViewType(position)) {
            if (view == null) {
                view = mInflater.inflate(R.layout.homelistitem, null);
                viewHolder = new ImageItemHolder();
                viewHolder.txtone = (TextView) view.findViewById(R.id.txtone);
                viewHolder.txttwo = (TextView) view.findViewById(R.id.txttwo);
                viewHolder.imgone = (ImageView) view.findViewById(R.id.imgone);
                viewHolder.gai = (ImageView) view.findViewById(R.id.gai);
                viewHolder.zhuzhen = (ImageView) view.findViewById(R.id.zhuzhen);
                viewHolder.xiang=(RelativeLayout)view.findViewById(R.id.xiang);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            // Cached bitmaps are read at position, one per row, once the cache holds list.size().
            if(lis.size()>=list.size()) {
                // Example: with 4 rows, lis must hold at least 4 bitmaps before row 2 uses
                // lis.get(2) instead of loading its cover.
                viewHolder.imgone.setImageBitmap(lis.get(position));
            }else {
                bitmapUtils.display(viewHolder.imgone, list.get(position).get("theme_coverPath"));
            }
            viewHolder.txtone.setText(list.get(position).get("theme_name"));
            viewHolder.txttwo.setText(list.get(position).get("theme_introduce"));
            // bringToFront moves each view to the end of its parent's drawing order, so the later
            // call draws on top: xiang over zhuzhen over gai where they share a parent.
            viewHolder.gai.bringToFront();
            viewHolder.zhuzhen.bringToFront();
            viewHolder.xiang.bringToFront();
            // zhuzhen's background must be an AnimationDrawable for this cast to succeed; the
            // animation is started again on every bind, including recycled rows.
            anim = (AnimationDrawable) viewHolder.zhuzhen
                    .getBackground();
            anim.start();
        }else{
            if (view == null) {
                view = mInflater.inflate(R.layout.homelistitemtwo, null);
                viewHolder = new ImageItemHolder();
                viewHolder.txtone = (TextView) view.findViewById(R.id.txtone);
                viewHolder.txttwo = (TextView) view.findViewById(R.id.txttwo);
                viewHolder.imgone = (ImageView) view.findViewById(R.id.imgone);
                viewHolder.gai = (ImageView) view.findViewById(R.id.gai);
                viewHolder.zhuzhen = (ImageView) view.findViewById(R.id.zhuzhen);
                viewHolder.xiang=(RelativeLayout)view.findViewById(R.id.xiang);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            // Rows of this type never read lis and always load their cover through bitmapUtils.
            bitmapUtils.display(viewHolder.imgone,list.get(position).get("theme_coverPath"));
            viewHolder.txtone.setText(list.get(position).get("theme_name"));
            viewHolder.txttwo.setText(list.get(position).get("theme_introduce"));
            viewHolder.gai.bringToFront();
            viewHolder.zhuzhen.bringToFront();
            viewHolder.xiang.bringToFront();
            anim = (AnimationDrawable) viewHolder.zhuzhen
                    .getBackground();
            anim.start();
        }
        return view;
    }
    @Override
    public int getItemViewType(int position) {
        // Only the exact string "2" selects ITEM_TYPE_TO; "3" or "02" both give ITEM_TYPE_FROM.
        msg=list.get(position).get("theme_id").toString();
        if(msg.equals("2")){
            return ITEM_TYPE_TO;
        }
        return ITEM_TYPE_FROM;
    }
    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }
    /**
     * Both layouts fill the same holder fields, so one holder class serves both view types.
     */
    class ImageItemHolder {
        public TextView txtone;
        public TextView txttwo;
        public ImageView imgone;
        public ImageView gai;
        public ImageView zhuzhen;
        public RelativeLayout xiang;
    }
    /**
     * Removes every row but leaves the static lis cache as it is.
     */
    public void listc(){
        list.clear();
    }
}
