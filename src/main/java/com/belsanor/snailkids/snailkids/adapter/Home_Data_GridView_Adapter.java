/*
 * Grid of images in which bitmapUtils loads each cell's image from a value in that cell's row map.
 * The adapter stores the list passed to the constructor itself rather than a copy, so getCount and
 * getView see whatever the caller later puts into it. Each cell reads a key built from its
 * position, so row maps must be keyed to their index.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 图片加载2
 */
public class Home_Data_GridView_Adapter extends BaseAdapter {
    private BitmapUtils bitmapUtils;
    private Context context;
    int COUNT;
    List<String> list_imge;
    List<Map<String,String >> data = new ArrayList<>();
    public static List<Bitmap> lis=new ArrayList<>();
    public static Bitmap bitmap;
    private LayoutInflater inflater;

    public Home_Data_GridView_Adapter(List<Map<String,String >> data,
                                       Context context,BitmapUtils bitmapUtils) {
        // Only the reference is stored; the same list object is shared with the caller.
        this.data = data;
        this.context = context;
        try {
            this.inflater = LayoutInflater.from(context);
        } catch (Exception ex) {
        }
        this.bitmapUtils=bitmapUtils;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // COUNT ends up holding the position of the cell bound last.
        COUNT= position;
        ViewHolderCut holder = null;
        if (convertView == null) {
            holder = new ViewHolderCut();
            // The holder keeps the ImageView so that a recycled cell skips findViewById.
            convertView = inflater.inflate(R.layout.home_gridview_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCut) convertView.getTag();
        }
        // Cell 2 reads the key "praise_user_icon2" from its map, so each map must carry the key
        // numbered with its own position.
        bitmapUtils.display(holder.image,data.get(position).get("praise_user_icon"+position));
        return convertView;
    }
    class ViewHolderCut {
        ImageView image;
    }
}
