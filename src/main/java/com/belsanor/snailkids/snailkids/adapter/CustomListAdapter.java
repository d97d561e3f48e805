/*
 * Shows a list of options labelled by each row's "t_name", each with an indicator image. The index
 * stored through clearSelectionone is applied when rows are bound: that row gets the btnselect
 * background and its index is passed to MainActivity.modle.setBack, while every other row gets
 * btnnotselect. setList appends rows to those already held.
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
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomListAdapter extends BaseAdapter {
    Context context;
    private List<Map<String,String >> list ;
    private final LayoutInflater mInflater;
    ImageItemHolder viewHolder = null;
    private BitmapUtils bitmapUtils;
    /**
     * -1 matches no row, so nothing is marked until clearSelectionone is called.
     */
    private int selectedPosition = -1;// 选中的位置
    public CustomListAdapter(Context context,BitmapUtils bitmapUtils) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.bitmapUtils=bitmapUtils;
    }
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
    /**
     * Stores the index only; rows show the change once getView binds them again, and -1 unmarks
     * all of them.
     */
    public void clearSelectionone(int position) {
        selectedPosition = position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =mInflater.inflate(R.layout.customlistitem,null);
            viewHolder = new ImageItemHolder();
            viewHolder.txt = (TextView) view.findViewById(R.id.txt);
            viewHolder.listbtn = (ImageView) view.findViewById(R.id.listbtn);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ImageItemHolder) view.getTag();
        }
        viewHolder.txt.setText(list.get(position).get("t_name"));
        // The else branch matters for recycled views, which may still show btnselect from the row
        // they held before.
        if (selectedPosition == position) {
            viewHolder.listbtn.setBackgroundResource(R.mipmap.btnselect);
            // Repeats on every bind of the selected row, so setBack may be called many times with
            // the same index.
            MainActivity.modle.setBack(position);
        } else {
            viewHolder.listbtn.setBackgroundResource(R.mipmap.btnnotselect);
        }

        return view;
    }
    class ImageItemHolder {
        public ImageView listbtn;
        public TextView txt;

    }

}
